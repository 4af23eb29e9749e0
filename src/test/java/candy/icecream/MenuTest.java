/*
 * Checks the main menu: its music and swinging logo, the play and arcade buttons, the settings it
 * loads from and saves to the sysconfig preferences, and the exit board on the camera's HUD.
 * Buttons are tapped at x 240: 415 for play, 520 for arcade and 625 for quit. Results are read
 * from the intent the shadow activity recorded and from the shared application object.
 */
package candy.icecream;

import android.content.Intent;
import android.content.SharedPreferences;

import candy.icecream.GameServer.myAppData;

import java.util.HashSet;
import java.util.Set;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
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
public class MenuTest {
	private final myAppData mData = (myAppData) RuntimeEnvironment.getApplication();

	@Test
	public void musicPlaysAndPlayStartsLevelMode() {
		final MainActivity menu = Play.start(MainActivity.class);
		assertTrue(Play.<Music>field(menu, "mMusic").isPlaying());
		// Setting arcade mode first shows that play resets the mode to 0 rather than leaving it as
		// it was.
		mData.GameMode = 1;
		Play.tap(menu, 240, 415);
		assertEquals(LevelSeleActivity.class.getName(), next(menu).getComponent().getClassName());
		assertEquals(0, mData.GameMode);
	}

	@Test
	public void settingsAreReadFromSysconfigAndSavedOnDestroy() {
		final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("sysconfig", 0);
		// Sound, Music and Diff are stored as longs and Vibration as a boolean. The screen reads
		// them into the shared config during setup.
		prefs.edit().putLong("Sound", 20).putLong("Music", 30).putLong("Diff", 2).putBoolean("Vibration", false).commit();
		final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(20, mData.config.getSound());
		assertEquals(30, mData.config.getMusic());
		assertEquals(2, mData.config.getDiff());
		assertFalse(mData.config.getVibra());
		// The music volume takes the stored value as it stands, 30, without scaling.
		assertEquals(30, Play.<Music>field(controller.get(), "mMusic").getVolume(), 0);

		mData.config.setSound(70);
		mData.config.setMusic(0);
		mData.config.setDiff(0);
		mData.config.setVibra(true);
		// The changed config must be in the preferences by the time destroy has run.
		controller.pause().stop().destroy();
		assertEquals(70, prefs.getLong("Sound", -1));
		assertEquals(0, prefs.getLong("Music", -1));
		assertEquals(0, prefs.getLong("Diff", -1));
		assertTrue(prefs.getBoolean("Vibration", false));
	}

	@Test
	public void logoSwingsWithinTwoDegrees() {
		final MainActivity menu = Play.start(MainActivity.class);
		final Sprite logo = (Sprite) menu.getEngine().getScene().getChild(0);
		assertEquals("menu/logo.png", logo.getTextureRegion().getAssetPath());
		// Both start at 0. The swing must stay within ±2 degrees, with 0.01 of float slack, yet
		// span more than 3 degrees, so a still logo fails.
		float min = 0, max = 0;
		for (int i = 0; i < 40; i++) {
			Play.run(0.1);
			min = Math.min(min, logo.getRotation());
			max = Math.max(max, logo.getRotation());
		}
		assertTrue(min >= -2.01f && max <= 2.01f);
		assertTrue(max - min > 3);
	}

	@Test
	public void arcadeStartsTheGameOnOneOfTheFirstTenLevels() {
		final MainActivity menu = Play.start(MainActivity.class);
		final Set<Integer> levels = new HashSet<Integer>();
		// getNextStartedActivity removes the intent it returns, so each of the 30 taps is checked
		// against its own start. More than one distinct level shows the pick is not fixed.
		for (int i = 0; i < 30; i++) {
			Play.tap(menu, 240, 520);
			assertEquals(GameActivity.class.getName(), next(menu).getComponent().getClassName());
			assertEquals(1, mData.GameMode);
			assertTrue(mData.currentLevel >= 0 && mData.currentLevel < 10);
			levels.add(mData.currentLevel);
		}
		assertTrue(levels.size() > 1);
	}

	@Test
	public void backRaisesTheExitBoardWhoseYesQuits() {
		final MainActivity menu = Play.start(MainActivity.class);
		final Entity board = menu.getEngine().getCamera().getHUD().getChild(0);
		// The board waits at y 800, the bottom edge of the camera, and rises to 672 within a
		// second.
		assertEquals(800, board.getY(), 0);
		menu.onBackPressed();
		Play.run(1);
		assertEquals(672, board.getY(), 0.01);
		assertFalse(menu.isFinishing());
		// While the board is up, the play and arcade buttons beneath it must start nothing.
		Play.tap(menu, 240, 415);
		Play.tap(menu, 240, 520);
		assertNull(next(menu));
		tapText(menu, board, menu.getString(R.string.MSG_exit));
		assertTrue(menu.isFinishing());
	}

	@Test
	public void quitButtonRaisesTheBoardAndNoSendsItAway() {
		final MainActivity menu = Play.start(MainActivity.class);
		final Entity board = menu.getEngine().getCamera().getHUD().getChild(0);
		Play.tap(menu, 240, 625);
		Play.run(1);
		assertEquals(672, board.getY(), 0.01);
		// Not exit lowers the board back to 800 and frees the menu buttons again.
		tapText(menu, board, menu.getString(R.string.MSG_notexit));
		Play.run(1);
		assertEquals(800, board.getY(), 0.01);
		assertFalse(menu.isFinishing());
		Play.tap(menu, 240, 415);
		assertEquals(LevelSeleActivity.class.getName(), next(menu).getComponent().getClassName());
	}

	private static Intent next(final MainActivity pMenu) {
		return shadowOf(pMenu).getNextStartedActivity();
	}

	/**
	 * Finds a board control by its label and taps its centre, or fails with that label.
	 */
	private static void tapText(final MainActivity pMenu, final Entity pBoard, final String pText) {
		for (int i = 0; i < pBoard.getChildCount(); i++) {
			final Entity child = pBoard.getChild(i);
			if (child instanceof Text && pText.equals(((Text) child).getText())) {
				Play.tapCentre(pMenu, (Text) child);
				return;
			}
		}
		throw new AssertionError("no control " + pText);
	}
}
