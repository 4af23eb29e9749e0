// Stand-in for AndEngine GLES1 (stubs/): emits from a random point in a rectangle around its
// centre.
package org.anddev.andengine.entity.particle.emitter;

public class RectangleParticleEmitter extends BaseParticleEmitter {
	private final float mWidth;
	private final float mHeight;

	public RectangleParticleEmitter(final float pCenterX, final float pCenterY, final float pWidth, final float pHeight) {
		super(pCenterX, pCenterY);
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	@Override
	public void getPositionOffset(final float[] pOffset) {
		pOffset[0] = this.mCenterX + (RANDOM.nextFloat() - 0.5f) * this.mWidth;
		pOffset[1] = this.mCenterY + (RANDOM.nextFloat() - 0.5f) * this.mHeight;
	}
}
