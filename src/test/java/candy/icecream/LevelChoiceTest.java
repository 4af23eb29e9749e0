/*
 * Drives the level-choice screen through Play, which starts the real activity, taps in 480x800
 * camera coordinates and advances the main looper. Each test seeds progress into the gamedata
 * preferences before the screen loads it. It then checks the scene's entities, the intent the
 * shadow activity recorded, or the shared application object. Pages are found by their chapter
 * title, and tiles are that title's children.
 */
package candy.icecream;

import android.content.SharedPreferences;

import candy.icecream.GameServer.myAppData;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LevelChoiceTest {
	/**
	 * The application also holds the shared game state, and the chosen level lands here, so
	 * results are read from it.
	 */
	private final myAppData mData = (myAppData) RuntimeEnvironment.getApplication();
	private final SharedPreferences mPrefs = RuntimeEnvironment.getApplication().getSharedPreferences("gamedata", 0);

	@Before
	public void progress() {
		// This runs before each screen is built, so the screen loads 3 as the unlocked level and
		// 4000 as the score of level index 0. The key holds the index as five digits, as l00003
		// below shows.
		mPrefs.edit().putInt("UnLocklevel", 3).putInt("l00000", 4000).commit();
	}

	@Test
	public void openTileStartsItsLevel() {
		final LevelSeleActivity choice = Play.start(LevelSeleActivity.class);
		// (290, 197) is the first row's third tile, index 2, which is open, so a game starts with
		// 2 as the current level.
		Play.tap(choice, 290, 197);
		assertEquals(GameActivity.class.getName(), shadowOf(choice).getNextStartedActivity().getComponent().getClassName());
		assertEquals(2, mData.currentLevel);
	}

	@Test
	public void badgesByScoreAndLocksAboveTheUnlockedLevel() {
		final LevelSeleActivity choice = Play.start(LevelSeleActivity.class);
		final Text chapter = chapter(choice.getEngine().getScene(), "Chapter : 1");
		assertEquals(161, chapter.getX(), 0);
		// A chapter's twenty tiles are children of its title, so tile i of chapter c is level (c -
		// 1) * 20 + i.
		assertEquals(20, chapter.getChildCount());
		// Index 0, with score 4000, gets the level2 badge. Open tiles without a score show level0
		// and their number. From index 4 on, tiles show the lock and no number.
		assertTile(chapter.getChild(0), "menu/level2.png", "1");
		assertTile(chapter.getChild(1), "menu/level0.png", "2");
		assertTile(chapter.getChild(3), "menu/level0.png", "4");
		assertTile(chapter.getChild(4), "menu/luck.png", null);
		assertTile(chapter.getChild(19), "menu/luck.png", null);
	}

	@Test
	public void lockedTileOnlyPlaysTheLockSound() {
		final LevelSeleActivity choice = Play.start(LevelSeleActivity.class);
		assertFalse(Play.<Sound>field(choice, "mLuckSound").isPlaying());
		Play.tap(choice, 90, 307);
		assertNull(shadowOf(choice).getNextStartedActivity());
		assertTrue(Play.<Sound>field(choice, "mLuckSound").isPlaying());
	}

	@Test
	public void swipeLeftPagesToTheNextChapter() {
		final LevelSeleActivity choice = Play.start(LevelSeleActivity.class);
		final Scene scene = choice.getEngine().getScene();
		// The drag is 300 pixels left and not yet settled. Chapter 2 follows the finger from one
		// screen width (480) right of 161, so it sits at 161 + 480 - 300 = 341.
		Play.swipe(choice, 400, 400, 100, 400);
		assertEquals(161 + 480 - 300, chapter(scene, "Chapter : 2").getX(), 0.01);
		Play.run(2);
		assertEquals(161, chapter(scene, "Chapter : 2").getX(), 0.01);
		assertEquals(161 - 480, chapter(scene, "Chapter : 1").getX(), 0.01);
	}

	@Test
	public void theLastChapterEndsThePages() {
		// With 199 unlocked, two more full-width left swipes still leave chapter 10 centred. Its
		// first tile opens level 180, that is 9 * 20 + 0.
		mPrefs.edit().putInt("UnLocklevel", 199).commit();
		final LevelSeleActivity choice = Play.start(LevelSeleActivity.class);
		final Scene scene = choice.getEngine().getScene();
		Play.swipe(choice, 470, 400, 10, 400);
		Play.swipe(choice, 470, 400, 10, 400);
		Play.run(3);
		assertEquals(161, chapter(scene, "Chapter : 10").getX(), 0.01);
		Play.tap(choice, 90, 197);
		assertEquals(180, mData.currentLevel);
	}

	@Test
	public void focusBackWithoutAPauseKeepsOneSetOfPages() {
		final LevelSeleActivity choice = Play.start(LevelSeleActivity.class);
		// The engine calls onResumeGame again when the window regains focus.
		choice.onResumeGame();
		Play.run(0.05);
		final Scene scene = choice.getEngine().getScene();
		int pages = 0;
		// Chapter pages are the scene's Text children. Three are expected, so building them a
		// second time would raise the count.
		for (int i = 0; i < scene.getChildCount(); i++) {
			if (scene.getChild(i) instanceof Text) {
				pages++;
			}
		}
		assertEquals(3, pages);
	}

	@Test
	public void homeCornerOrBackLeaves() {
		final LevelSeleActivity choice = Play.start(LevelSeleActivity.class);
		Play.tap(choice, 440, 760);
		assertTrue(choice.isFinishing());
		assertNull(shadowOf(choice).getNextStartedActivity());

		final LevelSeleActivity other = Play.start(LevelSeleActivity.class);
		Play.back(other);
		assertTrue(other.isFinishing());
	}

	@Test
	public void resumeSavesTheProgress() {
		final ActivityController<LevelSeleActivity> controller = Robolectric.buildActivity(LevelSeleActivity.class).setup();
		// These are changed in memory after setup, so only a save during the pause or resume can
		// reach the preferences. Index 0 keeps 4000 because setup loaded it.
		mData.UnLocklevel = 4;
		mData.levelData[3] = 7000;
		controller.pause().resume();
		assertEquals(4, mPrefs.getInt("UnLocklevel", -1));
		assertEquals(4000, mPrefs.getInt("l00000", -1));
		assertEquals(7000, mPrefs.getInt("l00003", -1));
	}

	private static Text chapter(final Scene pScene, final String pTitle) {
		for (int i = 0; i < pScene.getChildCount(); i++) {
			final Entity child = pScene.getChild(i);
			if (child instanceof Text && pTitle.equals(((Text) child).getText())) {
				return (Text) child;
			}
		}
		throw new AssertionError("no " + pTitle);
	}

	/**
	 * MapTest uses this too. A tile is a Sprite whose texture names its badge, and only open tiles
	 * carry a Text child with their number.
	 */
	static void assertTile(final Entity pTile, final String pBadge, final String pNumber) {
		assertEquals(pBadge, ((Sprite) pTile).getTextureRegion().getAssetPath());
		if (pNumber == null) {
			assertEquals(0, pTile.getChildCount());
		} else {
			assertEquals(pNumber, ((Text) pTile.getChild(0)).getText());
		}
	}
}
