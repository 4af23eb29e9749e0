package candy.icecream;

import java.util.Random;

import org.anddev.andengine.engine.camera.Camera;

/**
 * Camera that can shake: for the given seconds each update moves the view by up to the given
 * number of pixels at random, then the view comes back to where it was.
 */
public class ShakeCamera extends Camera {
	private final Random mRandom = new Random();
	private boolean mShaking = false;
	private float mDuration;
	private float mIntensity;
	private float mSecondsElapsed;
	private float mCenterX;
	private float mCenterY;

	public ShakeCamera(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY, pWidth, pHeight);
	}

	public void shake(final float pDuration, final float pIntensity) {
		// A shake that starts during another keeps the resting centre of the first.
		if (!this.mShaking) {
			this.mCenterX = this.getCenterX();
			this.mCenterY = this.getCenterY();
		}
		this.mShaking = true;
		this.mDuration = pDuration;
		this.mIntensity = pIntensity;
		this.mSecondsElapsed = 0;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		// Engine camera updates run first; the shake offset is then laid over them.
		super.onUpdate(pSecondsElapsed);
		if (this.mShaking) {
			this.mSecondsElapsed += pSecondsElapsed;
			if (this.mSecondsElapsed < this.mDuration) {
				// Each axis gets its own offset, uniform in [-intensity, intensity): intensity 10
				// keeps the centre within 10 px of rest.
				this.setCenter(this.mCenterX + (this.mRandom.nextFloat() * 2 - 1) * this.mIntensity,
						this.mCenterY + (this.mRandom.nextFloat() * 2 - 1) * this.mIntensity);
			} else {
				this.mShaking = false;
				// Restores the centre saved when the shake began, overwriting any centre change
				// made during the shake.
				this.setCenter(this.mCenterX, this.mCenterY);
			}
		}
	}
}
