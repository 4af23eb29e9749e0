/*
 * Drives level-mode games through Robolectric: winning a level, a swap that makes no line, the
 * idle hint, reshuffling, the exit board, losing on time, and the bomb's effects. The static
 * helpers map board keys to screen centres and wait for GAME_STATUS 6 or 10, which every test
 * treats as ready for input. The pair search copies stone types into an array, and swaps and tests
 * there without touching the board. ArcadeTest reuses waitForInput, findMove, centreX, centreY and
 * setGameTime.
 */
package candy.icecream;

import android.content.Context;
import android.os.Vibrator;

import candy.icecream.GameServer.GameServer;
import candy.icecream.GameServer.ParticleSystemCrashPool;
import candy.icecream.GameServer.myAppData;
import candy.icecream.GameServer.mySprite;

import java.lang.reflect.Method;
import java.util.HashMap;

import org.anddev.andengine.entity.particle.Particle;
import org.anddev.andengine.entity.particle.ParticleSystem;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.extension.physics.box2d.PhysicsConnector;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Play in level mode, and the specials' effects. */
@RunWith(RobolectricTestRunner.class)
public class GamePlayTest {
	/**
	 * The application object that holds mode, level and unlock state; the activity reads it once
	 * started.
	 */
	private myAppData mData;

	@Before
	public void setUp() {
		this.mData = (myAppData) RuntimeEnvironment.getApplication();
		this.mData.GameMode = 0;
	}

	@Test
	public void levelFillsWithItsBlocksAndPlaysToTheWinBoardThenNext() {
		this.mData.currentLevel = 1;
		this.mData.UnLocklevel = 1;
		final GameActivity game = Play.start(GameActivity.class);
		final GameServer board = Play.field(game, "mGame");
		waitForInput(game);
		// Keys 22 and 26 are level 1's blocks, as LevelManageTest also checks. Key 22 is column 1,
		// row 3, so it sits at x 16 + 64 = 80, y 100 + 192 = 292.
		for (final int key : new int[] { 22, 26 }) {
			final mySprite block = board.getHashStone(key);
			assertEquals(80, block.getType());
			assertEquals(16 + key % 7 * 64, block.getX(), 0.01);
			assertEquals(100 + key / 7 * 64, block.getY(), 0.01);
		}
		int moves = 0;
		// Status 10 ends the loop on a win, and the 100-move cap stops it if the level is never
		// won.
		while (game.GAME_STATUS != 10 && moves < 100) {
			final int[] move = findMove(board);
			Play.swipe(game, centreX(move[0]), centreY(move[0]), centreX(move[1]), centreY(move[1]));
			moves++;
			waitForInput(game);
		}
		Play.run(1.5);
		assertEquals("You win!!", ((ChangeableText) Play.field(game, "GameStatusText")).getText());
		assertTrue(((Sprite) Play.field(game, "MessageBoard")).isVisible());
		// Winning stores a score for level 1 and raises UnLocklevel from 1 to 2.
		assertTrue(this.mData.levelData[1] > 0);
		assertEquals(2, this.mData.UnLocklevel);

		final AnimatedSprite next = Play.field(game, "ButtonNext");
		assertTrue(next.isVisible());
		Play.tapCentre(game, next);
		Play.run(0.05);
		waitForInput(game);
		assertEquals("3", ((ChangeableText) Play.field(game, "Level")).getText());
		assertEquals(80, board.getHashStone(30).getType());
	}

	@Test
	public void aSwapThatMakesNoLineSwapsBackAndAnIdleBoardHints() {
		final GameActivity game = Play.start(GameActivity.class);
		final GameServer board = Play.field(game, "mGame");
		waitForInput(game);
		// A neighbour pair whose swap makes no line, so the game must undo it.
		final int[] pair = findNoMove(board);
		final mySprite first = board.getHashStone(pair[0]);
		final mySprite second = board.getHashStone(pair[1]);
		final int score = board.getScore();
		Play.tap(game, centreX(pair[0]), centreY(pair[0]));
		Play.tap(game, centreX(pair[1]), centreY(pair[1]));
		// Just after the second tap the two stones have already traded places; only after the
		// animation settles are they put back.
		assertSame(first, board.getHashStone(pair[1]));
		waitForInput(game);
		assertSame(first, board.getHashStone(pair[0]));
		assertSame(second, board.getHashStone(pair[1]));
		assertEquals(score, board.getScore());

		final ParticleSystem glow = Play.field(game, "SFire");
		// No hint glow after 4 idle seconds, but one by 5.5 seconds, so the hint appears somewhere
		// between.
		Play.run(4);
		assertFalse(glow.isParticlesSpawnEnabled());
		Play.run(1.5);
		assertTrue(glow.isParticlesSpawnEnabled());
		// The glow's user data is the stone at FindOne, the key the game chose to hint.
		assertSame(board.getHashStone((Integer) Play.field(game, "FindOne")), glow.getUserData());
	}

	@Test
	public void aBoardWithNoMoveLeftIsReshuffled() {
		final GameActivity game = Play.start(GameActivity.class);
		final GameServer board = Play.field(game, "mGame");
		waitForInput(game);
		final HashMap<Integer, mySprite> before = new HashMap<Integer, mySprite>();
		for (int key = 0; key < 63; key++) {
			final mySprite stone = board.getHashStone(key);
			// Type (row + 2 × column) mod 6 steps by 2 across a row and by 1 down a column. Key 0
			// gives 0, key 1 gives 2 and key 7 gives 1, and the Find_key check below confirms the
			// board has no move.
			final mySprite stuck = new mySprite(stone.getX(), stone.getY(), game.gStoneTextureRegion[0], (key / 7 + 2 * (key % 7)) % 6);
			board.StoneList.put(key, stuck);
			before.put(key, stuck);
		}
		assertEquals(-1, board.Find_key());
		game.GAME_STATUS = 7;
		Play.run(1.5);
		int moved = 0;
		for (int key = 0; key < 63; key++) {
			if (board.getHashStone(key) != before.get(key)) {
				moved++;
			}
		}
		// The check asks for more than 50 of the 63 cells rather than all of them, since a shuffle
		// can leave some stones in place.
		assertTrue(moved > 50);
	}

	@Test
	public void backOpensTheExitBoardWhereNoResumesAndYesQuits() {
		final GameActivity game = Play.start(GameActivity.class);
		waitForInput(game);
		Play.back(game);
		Play.run(2.5);
		final Sprite board = Play.field(game, "menuBoardSprite");
		assertEquals(400 - board.getHeight() / 2, board.getY(), 0.5);
		// The scene ignoring updates is how the pause while the board is up is observed.
		assertTrue(game.mScene.isIgnoreUpdate());
		final Sprite no = Play.field(game, "menuNoSprite");
		Play.tapCentre(game, no);
		assertFalse(game.mScene.isIgnoreUpdate());
		Play.run(1.5);
		assertEquals(-board.getHeight(), board.getY(), 0.5);

		Play.back(game);
		Play.run(2.5);
		final Sprite yes = Play.field(game, "menuYesSprite");
		Play.tapCentre(game, yes);
		assertTrue(game.isFinishing());
	}

	@Test
	public void timeRunningOutShowsTheLoseBoardAndReplayRestarts() {
		final GameActivity game = Play.start(GameActivity.class);
		waitForInput(game);
		final int start = Play.field(game, "GameTime");
		Play.run(1);
		assertEquals(start - 20, (int) (Integer) Play.field(game, "GameTime"));
		setGameTime(game, 10);
		Play.run(2);
		assertEquals("You lose!", ((ChangeableText) Play.field(game, "GameStatusText")).getText());
		assertFalse(((AnimatedSprite) Play.field(game, "ButtonNext")).isVisible());
		final AnimatedSprite replay = Play.field(game, "ButtonReplay");
		Play.tapCentre(game, replay);
		Play.run(0.2);
		assertEquals(2, game.GAME_STATUS);
		assertFalse(((Sprite) Play.field(game, "MessageBoard")).isVisible());
	}

	@Test
	public void aMatchedBombFiresAtItsOwnCellWithShakeVibrationAndFallingDebris() throws Exception {
		// With vibration off, the first bomb must not vibrate; the second run turns it on and
		// expects 50 ms.
		this.mData.config.setVibra(false);
		final GameActivity game = Play.start(GameActivity.class);
		final GameServer board = Play.field(game, "mGame");
		final ShakeCamera camera = Play.field(game, "mCamera");
		final Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
		waitForInput(game);
		// A match along row 4 whose first stone carries the bomb: it fires at (2, 4), not at the
		// match's last stone (4, 4).
		treatMatch(game, board, 2, 3, 4);
		Play.run(0.05);
		assertEquals(0, shadowOf(vibrator).getMilliseconds());
		// The bomb marks the neighbours of (2, 4), while (4, 3), a neighbour of the last stone
		// only, stays unmarked.
		assertTrue(board.inDeadList(2, 3));
		assertTrue(board.inDeadList(2, 5));
		assertTrue(board.inDeadList(1, 4));
		assertFalse(board.inDeadList(4, 3));
		// Any centre other than 240, 400 shows that the shake has started.
		assertTrue(camera.getCenterX() != 240 || camera.getCenterY() != 400);

		final ParticleSystem sparks = Play.field(game, "Bombp");
		Play.run(0.1);
		final Particle spark = sparks.getParticles().get(0);
		final double heading = Math.atan2(spark.getVelocityY(), spark.getVelocityX());
		Play.run(0.05);
		// A spark's heading changes between updates, which RandomDirectionModifier does to every
		// live particle.
		assertNotEquals(heading, Math.atan2(spark.getVelocityY(), spark.getVelocityX()), 1e-6);

		Play.run(0.5);
		assertEquals(240, camera.getCenterX(), 0.001);
		assertEquals(400, camera.getCenterY(), 0.001);
		final PhysicsWorld world = Play.field(game, "mPhysicsWorld");
		final PhysicsConnector debris = world.getPhysicsConnectorManager().get(world.getPhysicsConnectorManager().size() - 1);
		final float speed = debris.getBody().getLinearVelocity().y;
		Play.run(1);
		// Over one second the body's downward speed grows by the world's gravity, 14.7 within 0.5.
		assertEquals(14.7, debris.getBody().getLinearVelocity().y - speed, 0.5);
		// At 32 pixels per world unit, the debris sprite's scene centre must follow its body, in x
		// here and in y below.
		assertEquals(debris.getBody().getPosition().x * 32, debris.getShape().getSceneCenterCoordinates()[0], 0.5);
		assertEquals(debris.getBody().getPosition().y * 32, debris.getShape().getSceneCenterCoordinates()[1], 0.5);

		waitForInput(game);
		this.mData.config.setVibra(true);
		treatMatch(game, board, 2, 3, 4);
		Play.run(0.05);
		assertEquals(50, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void twoBurstsAtOnceEachStayAtTheirOwnCell() {
		final GameActivity game = Play.start(GameActivity.class);
		final ParticleSystemCrashPool pool = Play.field(game, "PARTICLESYSTEMCRASH_POOL");
		final ParticleSystem first = pool.obtainParticleSystem(80, 164);
		pool.obtainParticleSystem(400, 612);
		final float[] at = new float[2];
		first.getParticleEmitter().getPositionOffset(at);
		// The tolerance is half a cell, so the first system must stay near its own cell after a
		// second is taken from the pool.
		assertEquals(80, at[0], 32);
		assertEquals(164, at[1], 32);
	}

	/** Treats a match of the given columns along row 4 whose first stone carries a bomb. */
	private static void treatMatch(final GameActivity pGame, final GameServer pBoard, final int... pColumns) throws Exception {
		// Clearing first makes this match the only one treated.
		pBoard.deadstone.clear();
		for (final int column : pColumns) {
			// Row 4 starts at key 28. Spec 1 is put on the first column's stone and the others get
			// 0, so only that stone carries the bomb.
			pBoard.getHashStone(4 * 7 + column).setSpec(column == pColumns[0] ? 1 : 0);
			pBoard.deadstone.add(new android.graphics.Point(column, 4));
		}
		// treatDeadstone is private, so it is reached by reflection.
		final Method treat = GameActivity.class.getDeclaredMethod("treatDeadstone");
		treat.setAccessible(true);
		treat.invoke(pGame);
	}

	static void setGameTime(final GameActivity pGame, final int pTicks) {
		try {
			final java.lang.reflect.Field time = GameActivity.class.getDeclaredField("GameTime");
			time.setAccessible(true);
			time.setInt(pGame, pTicks);
		} catch (final ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static void waitForInput(final GameActivity pGame) {
		// Each step runs 0.25 seconds, so the wait gives up after 120 steps, 30 seconds of game
		// time.
		for (int i = 0; i < 120 && pGame.GAME_STATUS != 6 && pGame.GAME_STATUS != 10; i++) {
			Play.run(0.25);
		}
		assertTrue(pGame.GAME_STATUS == 6 || pGame.GAME_STATUS == 10);
	}

	static float centreX(final int pKey) {
		// Left margin 16, cells 64 wide, plus half a cell. Key 10 is column 3, so 16 + 192 + 32 =
		// 240.
		return 16 + pKey % 7 * 64 + 32;
	}

	static float centreY(final int pKey) {
		// Top margin 100. Key 10 is row 1, so 100 + 64 + 32 = 196.
		return 100 + pKey / 7 * 64 + 32;
	}

	/** A neighbouring pair whose swap makes a line of three, found the way a player looks. */
	static int[] findMove(final GameServer pBoard) {
		final int[] pair = pair(pBoard, true);
		assertNotNull("no move on the board", pair);
		return pair;
	}

	private static int[] findNoMove(final GameServer pBoard) {
		return pair(pBoard, false);
	}

	private static int[] pair(final GameServer pBoard, final boolean pMakesLine) {
		final int[] types = new int[63];
		for (int key = 0; key < 63; key++) {
			final mySprite stone = pBoard.getHashStone(key);
			// Spec-6 stones count as 80, so the check below skips them just like blocks.
			types[key] = stone.getSpec() == 6 ? 80 : stone.getType();
		}
		for (int key = 0; key < 63; key++) {
			// The right neighbour unless in the last column, and the one below unless in the last
			// row; -1 marks a side to skip, so each pair is tried once.
			for (final int other : new int[] { key % 7 < 6 ? key + 1 : -1, key + 7 < 63 ? key + 7 : -1 }) {
				// Types of 7 or more, blocks and spec-6 stones, never take part in a swap.
				if (other < 0 || types[key] >= 7 || types[other] >= 7) {
					continue;
				}
				swap(types, key, other);
				final boolean line = line(types, key) || line(types, other);
				// Swapping back restores the array, so later pairs are tried on the real layout.
				swap(types, key, other);
				// Returns the first pair in key order whose outcome matches what was asked for, or
				// null when none does.
				if (line == pMakesLine) {
					return new int[] { key, other };
				}
			}
		}
		return null;
	}

	private static void swap(final int[] pTypes, final int pA, final int pB) {
		final int type = pTypes[pA];
		pTypes[pA] = pTypes[pB];
		pTypes[pB] = type;
	}

	private static boolean line(final int[] pTypes, final int pKey) {
		final int x = pKey % 7;
		final int y = pKey / 7;
		int across = 1;
		// Counts equal types to the left and right in the same row, then up and down in the
		// column. For example, 3 3 3 across gives 3.
		for (int i = x - 1; i >= 0 && pTypes[y * 7 + i] == pTypes[pKey]; i--) {
			across++;
		}
		for (int i = x + 1; i < 7 && pTypes[y * 7 + i] == pTypes[pKey]; i++) {
			across++;
		}
		int down = 1;
		for (int i = y - 1; i >= 0 && pTypes[i * 7 + x] == pTypes[pKey]; i--) {
			down++;
		}
		// Rows run 0 to 8, since the board is 9 rows of 7.
		for (int i = y + 1; i < 9 && pTypes[i * 7 + x] == pTypes[pKey]; i++) {
			down++;
		}
		return across >= 3 || down >= 3;
	}
}
