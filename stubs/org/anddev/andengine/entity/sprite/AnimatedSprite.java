// Stand-in for AndEngine GLES1 (stubs/): a sprite showing one tile of its tiled region, stepping
// through the tiles while animated.
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class AnimatedSprite extends Sprite {
	private static final int LOOP_CONTINUOUS = -1;

	private int mCurrentTileIndex;
	private boolean mAnimationRunning;
	private float mFrameSeconds;
	private float mAnimationSeconds;
	private int mLoopCount;

	public AnimatedSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pTiledTextureRegion.getTileWidth(), pTiledTextureRegion.getTileHeight(), pTiledTextureRegion);
	}

	public void setCurrentTileIndex(final int pTileIndex) {
		this.mCurrentTileIndex = pTileIndex;
	}

	public void animate(final long pFrameDurationEach, final boolean pLoop) {
		this.animate(pFrameDurationEach, pLoop ? LOOP_CONTINUOUS : 0);
	}

	/** Plays the tiles once, then pLoopCount more times; -1 loops for ever. */
	public void animate(final long pFrameDurationEach, final int pLoopCount) {
		this.mFrameSeconds = pFrameDurationEach / 1000f;
		this.mLoopCount = pLoopCount;
		this.mAnimationSeconds = 0;
		this.mCurrentTileIndex = 0;
		this.mAnimationRunning = true;
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (this.mAnimationRunning && this.mFrameSeconds > 0) {
			this.mAnimationSeconds += pSecondsElapsed;
			final int tileCount = ((TiledTextureRegion) this.getTextureRegion()).getTileCount();
			final int frame = (int) (this.mAnimationSeconds / this.mFrameSeconds);
			if (this.mLoopCount != LOOP_CONTINUOUS && frame >= tileCount * (this.mLoopCount + 1)) {
				this.mCurrentTileIndex = tileCount - 1;
				this.mAnimationRunning = false;
			} else {
				this.mCurrentTileIndex = frame % tileCount;
			}
		}
	}
}
