// Stand-in for AndEngine GLES1's Engine (stubs/): nothing is drawn. It updates its handlers, the
// scene and the camera about 60 times a second on the main looper, timed by SystemClock, and
// routes the touches of the view it renders to, in camera coordinates, to the HUD, then the scene.
// Runnables handed to runOnUpdateThread run, in order, at the start of the next update.
package org.anddev.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.anddev.andengine.audio.music.MusicManager;
import org.anddev.andengine.audio.sound.SoundManager;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.handler.UpdateHandlerList;
import org.anddev.andengine.engine.handler.runnable.RunnableHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.FontManager;
import org.anddev.andengine.opengl.texture.TextureManager;

public class Engine implements View.OnTouchListener {
	private static final int FRAMES_PER_SECOND = 60;

	private final Camera mCamera;
	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	private final SoundManager mSoundManager = new SoundManager();
	private final MusicManager mMusicManager = new MusicManager();
	private final UpdateHandlerList mUpdateHandlers = new UpdateHandlerList();
	private final RunnableHandler mUpdateThreadRunnableHandler = new RunnableHandler();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Scene mScene;
	private boolean mRunning;
	private long mStartTime;
	private long mLastTickTime;
	private int mFrame;

	private final Runnable mFrameRunnable = new Runnable() {
		@Override
		public void run() {
			final long now = SystemClock.uptimeMillis();
			final float secondsElapsed = (now - Engine.this.mLastTickTime) / 1000f;
			Engine.this.mLastTickTime = now;
			Engine.this.onUpdate(secondsElapsed);
			if (Engine.this.mRunning) {
				Engine.this.scheduleNextFrame();
			}
		}
	};

	public Engine(final EngineOptions pEngineOptions) {
		this.mCamera = pEngineOptions.getCamera();
	}

	public void start() {
		if (!this.mRunning) {
			this.mRunning = true;
			this.mStartTime = SystemClock.uptimeMillis();
			this.mLastTickTime = this.mStartTime;
			this.mFrame = 0;
			this.scheduleNextFrame();
		}
	}

	public void stop() {
		this.mRunning = false;
		this.mHandler.removeCallbacks(this.mFrameRunnable);
	}

	private void scheduleNextFrame() {
		this.mFrame++;
		final long due = this.mStartTime + this.mFrame * 1000L / FRAMES_PER_SECOND;
		this.mHandler.postAtTime(this.mFrameRunnable, Math.max(due, SystemClock.uptimeMillis()));
	}

	public void runOnUpdateThread(final Runnable pRunnable) {
		this.mUpdateThreadRunnableHandler.postRunnable(pRunnable);
	}

	protected void onUpdate(final float pSecondsElapsed) {
		this.mUpdateThreadRunnableHandler.onUpdate(pSecondsElapsed);
		this.mUpdateHandlers.onUpdate(pSecondsElapsed);
		if (this.mScene != null) {
			this.mScene.onUpdate(pSecondsElapsed);
		}
		this.mCamera.onUpdate(pSecondsElapsed);
	}

	public void onLoadComplete(final Scene pScene) {
		this.mScene = pScene;
	}

	public Scene getScene() {
		return this.mScene;
	}

	public Camera getCamera() {
		return this.mCamera;
	}

	public TextureManager getTextureManager() {
		return this.mTextureManager;
	}

	public FontManager getFontManager() {
		return this.mFontManager;
	}

	public SoundManager getSoundManager() {
		return this.mSoundManager;
	}

	public MusicManager getMusicManager() {
		return this.mMusicManager;
	}

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		this.mUpdateHandlers.add(pUpdateHandler);
	}

	public void unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) {
		this.mUpdateHandlers.remove(pUpdateHandler);
	}

	/**
	 * Touches are converted and routed even while the engine is stopped, and true is always
	 * returned. AndEngine's Engine returns false when it is not running, and otherwise what its
	 * touch controller reports.
	 */
	@Override
	public boolean onTouch(final View pView, final MotionEvent pMotionEvent) {
		final float scaleX = pView.getWidth() > 0 ? this.mCamera.getWidth() / pView.getWidth() : 1;
		final float scaleY = pView.getHeight() > 0 ? this.mCamera.getHeight() / pView.getHeight() : 1;
		final float cameraX = pMotionEvent.getX() * scaleX;
		final float cameraY = pMotionEvent.getY() * scaleY;
		final int action = pMotionEvent.getActionMasked();
		boolean handled = false;
		if (this.mCamera.getHUD() != null) {
			handled = this.mCamera.getHUD().onSceneTouchEvent(new TouchEvent(action, cameraX, cameraY));
		}
		if (!handled && this.mScene != null) {
			this.mScene.onSceneTouchEvent(new TouchEvent(action, cameraX + this.mCamera.getMinX(), cameraY + this.mCamera.getMinY()));
		}
		return true;
	}
}
