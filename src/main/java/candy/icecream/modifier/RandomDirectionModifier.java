package candy.icecream.modifier;

import java.util.Random;

import org.anddev.andengine.entity.particle.Particle;
import org.anddev.andengine.entity.particle.modifier.IParticleModifier;

/**
 * Particle modifier that, on every update, turns each live particle's motion by a random angle of
 * up to the given degrees either way, so the sparks of an explosion wander as they fly.
 */
public class RandomDirectionModifier implements IParticleModifier {
	private final Random mRandom = new Random();
	private final float mMaxDegrees;

	public RandomDirectionModifier(final float pMaxDegrees) {
		this.mMaxDegrees = pMaxDegrees;
	}

	/**
	 * Nothing happens at spawn; the first turn comes on the first update.
	 */
	public void onInitializeParticle(final Particle pParticle) {
	}

	public void onUpdateParticle(final Particle pParticle) {
		// Uniform in [-max, max) degrees. A rotation matrix only changes the heading, so speed is
		// kept: max 10 turns a spark by at most 10° per update.
		final double angle = Math.toRadians((this.mRandom.nextFloat() * 2 - 1) * this.mMaxDegrees);
		final float vx = pParticle.getVelocityX();
		final float vy = pParticle.getVelocityY();
		pParticle.setVelocity((float) (vx * Math.cos(angle) - vy * Math.sin(angle)),
				(float) (vx * Math.sin(angle) + vy * Math.cos(angle)));
	}
}
