// Stand-in for AndEngine GLES1 (stubs/): tints particles over part of their life.
package org.anddev.andengine.entity.particle.modifier;

import org.anddev.andengine.entity.particle.Particle;

public class ColorModifier extends LifeSpanModifier {
	private final float mFromRed;
	private final float mToRed;
	private final float mFromGreen;
	private final float mToGreen;
	private final float mFromBlue;
	private final float mToBlue;

	public ColorModifier(final float pFromRed, final float pToRed, final float pFromGreen, final float pToGreen, final float pFromBlue, final float pToBlue, final float pFromTime, final float pToTime) {
		super(pFromTime, pToTime);
		this.mFromRed = pFromRed;
		this.mToRed = pToRed;
		this.mFromGreen = pFromGreen;
		this.mToGreen = pToGreen;
		this.mFromBlue = pFromBlue;
		this.mToBlue = pToBlue;
	}

	@Override
	protected void onSetValues(final Particle pParticle, final float pPercentage) {
		pParticle.setColor(between(this.mFromRed, this.mToRed, pPercentage), between(this.mFromGreen, this.mToGreen, pPercentage), between(this.mFromBlue, this.mToBlue, pPercentage));
	}
}
