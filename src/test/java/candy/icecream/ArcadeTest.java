/*
 * Plays one arcade game under Robolectric. A swipe found by GamePlayTest's helpers must raise the
 * score and give back time on the clock. The test then forces the clock low and checks the score
 * board, and that the best score was saved to shared preferences and shown.
 */
package candy.icecream;

import candy.icecream.GameServer.GameServer;
import candy.icecream.GameServer.myAppData;

import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Play in arcade mode, on the clock. */
@RunWith(RobolectricTestRunner.class)
public class ArcadeTest {
	@Test
	public void pointsBuyTimeAndTimesUpShowsTheScoreAndKeepsTheBest() {
		final myAppData data = (myAppData) RuntimeEnvironment.getApplication();
		// Mode 1 is arcade, and it is set before the activity starts so the game finds it in
		// place.
		data.GameMode = 1;
		data.currentLevel = 3;
		final GameActivity game = Play.start(GameActivity.class);
		final GameServer board = Play.field(game, "mGame");
		GamePlayTest.waitForInput(game);

		final int score = board.getScore();
		final int time = Play.field(game, "GameTime");
		final int[] move = GamePlayTest.findMove(board);
		Play.swipe(game, GamePlayTest.centreX(move[0]), GamePlayTest.centreY(move[0]), GamePlayTest.centreX(move[1]), GamePlayTest.centreY(move[1]));
		Play.run(3);
		GamePlayTest.waitForInput(game);
		final int gained = board.getScore() - score;
		assertTrue(gained >= 20);
		// The clock falls 20 ticks a second in GamePlayTest, so 3 seconds with no bonus would cost
		// 60 ticks. Any drop under 60 means the match added time.
		final int ticks = time - (Integer) Play.field(game, "GameTime");
		assertTrue("the match bought no time", ticks < 60);

		// At 20 ticks a second, 10 ticks run out well within the next 2 seconds.
		GamePlayTest.setGameTime(game, 10);
		Play.run(2);
		assertEquals("Time's UP!", ((ChangeableText) Play.field(game, "GameStatusText")).getText());
		assertEquals("Your Score: " + board.getScore(), ((ChangeableText) Play.field(game, "TimeBonus")).getText());
		assertFalse(((AnimatedSprite) Play.field(game, "ButtonNext")).isVisible());
		// The default of -1 makes the check fail when nothing was stored under bestscore.
		assertEquals(board.getScore(), RuntimeEnvironment.getApplication().getSharedPreferences("gamejewel", 0).getInt("bestscore", -1));
		assertEquals(String.valueOf(board.getScore()), ((ChangeableText) Play.field(game, "Best")).getText());
	}
}
