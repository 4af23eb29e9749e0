// Stand-in for AndEngine GLES1 (stubs/): moves particle values from their start to their end
// while a particle's age runs from pFromTime to pToTime.
package org.anddev.andengine.entity.particle.modifier;

import org.anddev.andengine.entity.particle.Particle;

public abstract class LifeSpanModifier implements IParticleModifier {
	private final float mFromTime;
	private final float mToTime;

	protected LifeSpanModifier(final float pFromTime, final float pToTime) {
		this.mFromTime = pFromTime;
		this.mToTime = pToTime;
	}

	protected static float between(final float pFrom, final float pTo, final float pPercentage) {
		return pFrom + (pTo - pFrom) * pPercentage;
	}

	protected abstract void onSetValues(Particle pParticle, float pPercentage);

	@Override
	public void onInitializeParticle(final Particle pParticle) {
		this.onSetValues(pParticle, 0);
	}

	@Override
	public void onUpdateParticle(final Particle pParticle) {
		final float lifeTime = pParticle.getLifeTime();
		if (lifeTime >= this.mFromTime && lifeTime <= this.mToTime) {
			this.onSetValues(pParticle, (lifeTime - this.mFromTime) / (this.mToTime - this.mFromTime));
		}
	}
}
