// Stand-in for AndEngine GLES1 (stubs/): fades particles over part of their life.
package org.anddev.andengine.entity.particle.modifier;

import org.anddev.andengine.entity.particle.Particle;

public class AlphaModifier extends LifeSpanModifier {
	private final float mFromAlpha;
	private final float mToAlpha;

	public AlphaModifier(final float pFromAlpha, final float pToAlpha, final float pFromTime, final float pToTime) {
		super(pFromTime, pToTime);
		this.mFromAlpha = pFromAlpha;
		this.mToAlpha = pToAlpha;
	}

	@Override
	protected void onSetValues(final Particle pParticle, final float pPercentage) {
		pParticle.setAlpha(between(this.mFromAlpha, this.mToAlpha, pPercentage));
	}
}
