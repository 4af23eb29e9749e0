/*
 * Checks the splash screen: its background, title and typing ticker, the Loading text on press,
 * the start of the main menu on release, and that it finishes on Back or when resumed after a
 * pause.
 */
package candy.icecream;

import android.view.MotionEvent;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.entity.text.TickerText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
	@Test
	public void pressShowsLoadingAndReleaseStartsTheMenu() {
		final LoadActivity splash = Play.start(LoadActivity.class);
		// A second lets the ticker reveal some of its characters.
		Play.run(1);
		final Scene scene = splash.getEngine().getScene();
		assertEquals("gfx/firstpage.jpg", ((Sprite) scene.getChild(0)).getTextureRegion().getAssetPath());
		assertEquals("gfx/gametitle.png", ((Sprite) scene.getChild(1)).getTextureRegion().getAssetPath());
		final TickerText ticker = (TickerText) scene.getChild(2);
		assertEquals("Touch the screen to start...", ticker.getText());
		assertTrue(ticker.getCharactersVisible() > 0);

		Play.touch(splash, MotionEvent.ACTION_DOWN, 240, 400);
		// The press adds the Loading text as the scene's last child, before any screen starts.
		assertEquals("Loading...", ((Text) scene.getChild(scene.getChildCount() - 1)).getText());
		assertNull(shadowOf(splash).getNextStartedActivity());
		Play.touch(splash, MotionEvent.ACTION_UP, 240, 400);
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backOrALaterResumeFinishes() {
		final ActivityController<LoadActivity> controller = Robolectric.buildActivity(LoadActivity.class).setup();
		assertFalse(controller.get().isFinishing());
		// The resume inside setup does not finish the splash; a resume after a pause does.
		controller.pause().resume();
		assertTrue(controller.get().isFinishing());

		final LoadActivity splash = Play.start(LoadActivity.class);
		Play.back(splash);
		assertTrue(splash.isFinishing());
	}
}
