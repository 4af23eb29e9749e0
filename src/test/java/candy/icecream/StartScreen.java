/*
 * Prints, rather than asserts, what the launcher screen shows after two seconds: the background
 * sprite, the scene entities and the HUD entities, each with its type, text or texture asset, and
 * scene position. The launcher activity is resolved from the manifest, so the test follows
 * whichever class the manifest names, provided it is a LayoutGameActivity.
 */
package candy.icecream;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.SpriteBackground;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.ui.activity.LayoutGameActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the manifest's launcher activity in Robolectric, lets the engine run two seconds and
 * prints a line for each visible entity of its screen. Run with: mvn -q test -Dtest=StartScreen
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreen {
	@Test
	public void start() throws Exception {
		final Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("candy.icecream");
		// The first match is taken. With no match, get(0) throws, and asSubclass below throws
		// ClassCastException if the class is not a LayoutGameActivity.
		final ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
		final Class<? extends LayoutGameActivity> type = Class.forName(info.activityInfo.name).asSubclass(LayoutGameActivity.class);
		final LayoutGameActivity activity = Play.start(type);
		Play.run(2);
		final Scene scene = activity.getEngine().getScene();
		System.out.println(type.getSimpleName() + " after two seconds:");
		if (scene.getBackground() instanceof SpriteBackground) {
			print(((SpriteBackground) scene.getBackground()).getSprite(), "background ");
		}
		print(scene, "");
		if (activity.getEngine().getCamera().getHUD() != null) {
			print(activity.getEngine().getCamera().getHUD(), "hud ");
		}
	}

	private static void print(final Entity pEntity, final String pPrefix) {
		// An invisible entity hides its whole subtree, so its children are skipped too.
		if (!pEntity.isVisible()) {
			return;
		}
		final float[] at = pEntity.convertLocalToSceneCoordinates(0, 0);
		Class<?> kind = pEntity.getClass();
		// Anonymous subclasses have an empty simple name, so the first named superclass is printed
		// instead.
		while (kind.isAnonymousClass()) {
			kind = kind.getSuperclass();
		}
		String what = "";
		if (pEntity instanceof Text) {
			what = " \"" + ((Text) pEntity).getText() + "\"";
		} else if (pEntity instanceof Sprite) {
			what = " " + ((Sprite) pEntity).getTextureRegion().getAssetPath();
		}
		// Scenes are only containers here: their children print, but the scene itself does not.
		if (!(pEntity instanceof Scene)) {
			System.out.println(pPrefix + kind.getSimpleName() + what + String.format(" at (%.0f, %.0f)", at[0], at[1]));
		}
		for (int i = 0; i < pEntity.getChildCount(); i++) {
			print(pEntity.getChild(i), pPrefix);
		}
	}
}
