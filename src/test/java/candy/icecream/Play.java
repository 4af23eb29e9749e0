package candy.icecream;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.time.Duration;

import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.opengl.view.RenderSurfaceView;
import org.anddev.andengine.ui.activity.LayoutGameActivity;
import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/** Drives a screen the way a player does: its real activity, touches on its view, the clock. */
final class Play {
	private Play() {
	}

	/** Shows the screen and lets its engine run its first update. */
	static <T extends LayoutGameActivity> T start(final Class<T> pActivity) {
		// 0.02 s covers one 60 fps frame, which is about 16.7 ms.
		final T activity = Robolectric.buildActivity(pActivity).setup().get();
		run(0.02);
		return activity;
	}

	static void run(final double pSeconds) {
		// Advances the paused main looper's clock and runs every post that falls due meanwhile.
		// For example, 0.05 s is 50 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (pSeconds * 1000)));
	}

	/** Sends a touch at camera coordinates (480x800) to the screen's render view. */
	static void touch(final Activity pActivity, final int pAction, final float pX, final float pY) {
		// If the window holds no RenderSurfaceView, find gives null and this line fails.
		final View view = find(pActivity.getWindow().getDecorView());
		final long now = SystemClock.uptimeMillis();
		// Camera coordinates are scaled to view pixels. The view must have been laid out with a
		// size, or every touch lands at 0, 0.
		final MotionEvent event = MotionEvent.obtain(now, now, pAction, pX * view.getWidth() / 480f, pY * view.getHeight() / 800f, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
		// Runs whatever the touch posted before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void tap(final Activity pActivity, final float pX, final float pY) {
		touch(pActivity, MotionEvent.ACTION_DOWN, pX, pY);
		touch(pActivity, MotionEvent.ACTION_UP, pX, pY);
	}

	static void tapCentre(final Activity pActivity, final Shape pShape) {
		final float[] at = pShape.getSceneCenterCoordinates();
		tap(pActivity, at[0], at[1]);
	}

	/** Presses Back on a screen that handles it in onKeyDown. */
	static void back(final Activity pActivity) {
		pActivity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	static void swipe(final Activity pActivity, final float pFromX, final float pFromY, final float pToX, final float pToY) {
		touch(pActivity, MotionEvent.ACTION_DOWN, pFromX, pFromY);
		// One MOVE jumps straight to the end point, with no steps in between.
		touch(pActivity, MotionEvent.ACTION_MOVE, pToX, pToY);
		touch(pActivity, MotionEvent.ACTION_UP, pToX, pToY);
	}

	/** Reads a private field of the screen or game object, as the screen itself holds it. */
	@SuppressWarnings("unchecked")
	static <T> T field(final Object pOwner, final String pName) {
		try {
			Class<?> type = pOwner.getClass();
			// Walks up the superclasses so that fields declared in a parent class are found. A
			// missing name fails the test as an AssertionError.
			while (true) {
				try {
					final Field field = type.getDeclaredField(pName);
					field.setAccessible(true);
					return (T) field.get(pOwner);
				} catch (final NoSuchFieldException e) {
					type = type.getSuperclass();
					if (type == null) {
						throw e;
					}
				}
			}
		} catch (final ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static View find(final View pView) {
		if (pView instanceof RenderSurfaceView) {
			return pView;
		}
		if (pView instanceof ViewGroup) {
			final ViewGroup group = (ViewGroup) pView;
			for (int i = 0; i < group.getChildCount(); i++) {
				final View found = find(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
