// Stand-in for AndEngine GLES1 (stubs/): an emitter around a centre that can be moved.
package org.anddev.andengine.entity.particle.emitter;

import java.util.Random;

public abstract class BaseParticleEmitter implements IParticleEmitter {
	protected static final Random RANDOM = new Random();

	protected float mCenterX;
	protected float mCenterY;

	protected BaseParticleEmitter(final float pCenterX, final float pCenterY) {
		this.mCenterX = pCenterX;
		this.mCenterY = pCenterY;
	}

	public void setCenter(final float pCenterX, final float pCenterY) {
		this.mCenterX = pCenterX;
		this.mCenterY = pCenterY;
	}
}
