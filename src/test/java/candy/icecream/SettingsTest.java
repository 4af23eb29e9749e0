/*
 * Checks the options screen by touching its controls in camera coordinates and reading the shared
 * config straight after each touch. The sound slider lies on row 230, music on row 360, the
 * three-step difficulty on row 480 and the vibration toggle at (312, 622). Robolectric gives each
 * test a fresh application, so each starts from the defaults.
 */
package candy.icecream;

import android.view.MotionEvent;

import candy.icecream.GameServer.myAppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private final myAppData mData = (myAppData) RuntimeEnvironment.getApplication();

	@Test
	public void soundAndMusicSlidersSetTheConfigAtOnce() {
		final OptionActivity options = Play.start(OptionActivity.class);
		// On the sound row, x 220 gives 0, a drag to 320 gives a value in between and 420 gives
		// 100. Each value is set on the touch itself, before the release.
		Play.touch(options, MotionEvent.ACTION_DOWN, 220, 230);
		assertEquals(0, mData.config.getSound());
		Play.touch(options, MotionEvent.ACTION_MOVE, 320, 230);
		assertTrue(mData.config.getSound() > 10 && mData.config.getSound() < 95);
		Play.touch(options, MotionEvent.ACTION_MOVE, 420, 230);
		assertEquals(100, mData.config.getSound());
		Play.touch(options, MotionEvent.ACTION_UP, 420, 230);
		assertEquals(100, mData.config.getSound());
		// Music starts at 50, and a tap on its row moves it to 0 without changing sound.
		assertEquals(50, mData.config.getMusic());
		Play.tap(options, 220, 360);
		assertEquals(0, mData.config.getMusic());
		assertEquals(100, mData.config.getSound());
	}

	@Test
	public void difficultySnapsToThreeSteps() {
		mData.config.setDiff(2);
		final OptionActivity options = Play.start(OptionActivity.class);
		// A tap on the sound row must leave the difficulty alone.
		Play.tap(options, 320, 230);
		assertEquals(2, mData.config.getDiff());
		// Difficulty snaps to a step: x 230 gives 0, 415 gives 2 and 330 gives 1.
		Play.tap(options, 230, 480);
		assertEquals(0, mData.config.getDiff());
		Play.tap(options, 415, 480);
		assertEquals(2, mData.config.getDiff());
		Play.tap(options, 330, 480);
		assertEquals(1, mData.config.getDiff());
	}

	@Test
	public void vibrationToggleFlipsOnRelease() {
		final OptionActivity options = Play.start(OptionActivity.class);
		assertTrue(mData.config.getVibra());
		// Vibration starts on and flips only on release, so a press alone changes nothing.
		Play.touch(options, MotionEvent.ACTION_DOWN, 312, 622);
		assertTrue(mData.config.getVibra());
		Play.touch(options, MotionEvent.ACTION_UP, 312, 622);
		assertFalse(mData.config.getVibra());
		Play.tap(options, 312, 622);
		assertTrue(mData.config.getVibra());
	}

	@Test
	public void homeCornerReleaseOrBackLeaves() {
		final OptionActivity options = Play.start(OptionActivity.class);
		Play.touch(options, MotionEvent.ACTION_DOWN, 440, 750);
		assertFalse(options.isFinishing());
		Play.touch(options, MotionEvent.ACTION_UP, 440, 750);
		assertTrue(options.isFinishing());

		final OptionActivity other = Play.start(OptionActivity.class);
		Play.back(other);
		assertTrue(other.isFinishing());
	}
}
