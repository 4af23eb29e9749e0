// Stand-in for AndEngine GLES1 (stubs/): emits from a random point in a circle.
package org.anddev.andengine.entity.particle.emitter;

public class CircleParticleEmitter extends BaseParticleEmitter {
	private final float mRadius;

	public CircleParticleEmitter(final float pCenterX, final float pCenterY, final float pRadius) {
		super(pCenterX, pCenterY);
		this.mRadius = pRadius;
	}

	@Override
	public void getPositionOffset(final float[] pOffset) {
		final double angle = RANDOM.nextDouble() * 2 * Math.PI;
		final double distance = RANDOM.nextDouble() * this.mRadius;
		pOffset[0] = this.mCenterX + (float) (Math.cos(angle) * distance);
		pOffset[1] = this.mCenterY + (float) (Math.sin(angle) * distance);
	}
}
