// Stand-in for AndEngine GLES1 (stubs/): each particle dies at a random age within bounds.
package org.anddev.andengine.entity.particle.modifier;

import java.util.Random;

import org.anddev.andengine.entity.particle.Particle;

public class ExpireModifier implements IParticleModifier {
	private static final Random RANDOM = new Random();

	private final float mMinLifeTime;
	private final float mMaxLifeTime;

	public ExpireModifier(final float pMinLifeTime, final float pMaxLifeTime) {
		this.mMinLifeTime = pMinLifeTime;
		this.mMaxLifeTime = pMaxLifeTime;
	}

	@Override
	public void onInitializeParticle(final Particle pParticle) {
		pParticle.setDeathTime(this.mMinLifeTime + RANDOM.nextFloat() * (this.mMaxLifeTime - this.mMinLifeTime));
	}

	@Override
	public void onUpdateParticle(final Particle pParticle) {
	}
}
