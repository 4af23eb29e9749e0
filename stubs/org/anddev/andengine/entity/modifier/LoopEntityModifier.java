// Stand-in for AndEngine GLES1 (stubs/): runs a modifier pLoopCount times, or for ever with -1.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.Entity;

public class LoopEntityModifier extends EntityModifier {
	public interface ILoopEntityModifierListener {
	}

	private static final int LOOP_CONTINUOUS = -1;

	private final int mLoopCount;
	private final EntityModifier mModifier;
	private int mLoop;

	/**
	 * Both listener arguments are ignored, so no listener is ever called, unlike AndEngine, which
	 * notifies them as each loop and the whole modifier start and finish.
	 */
	public LoopEntityModifier(final IEntityModifierListener pEntityModifierListener, final int pLoopCount, final ILoopEntityModifierListener pLoopModifierListener, final EntityModifier pModifier) {
		this.mLoopCount = pLoopCount;
		this.mModifier = pModifier;
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final Entity pEntity) {
		float used = 0;
		while (!this.isFinished() && used < pSecondsElapsed) {
			final float step = this.mModifier.onUpdate(pSecondsElapsed - used, pEntity);
			used += step;
			if (!this.mModifier.isFinished()) {
				break;
			}
			this.mLoop++;
			if (this.mLoopCount != LOOP_CONTINUOUS && this.mLoop >= this.mLoopCount) {
				this.setFinished(true);
			} else {
				this.mModifier.reset();
				if (step == 0) {
					break;
				}
			}
		}
		return used;
	}

	@Override
	public void reset() {
		super.reset();
		this.mLoop = 0;
		this.mModifier.reset();
	}
}
