// Stand-in for AndEngine GLES1 (stubs/): runs modifiers one after another.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.Entity;

public class SequenceEntityModifier extends EntityModifier {
	private final EntityModifier[] mModifiers;
	private int mCurrentIndex;

	public SequenceEntityModifier(final EntityModifier... pModifiers) {
		this.mModifiers = pModifiers;
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final Entity pEntity) {
		float used = 0;
		// A zero-second update still runs the current modifier and passes any that finish at once,
		// unlike AndEngine, which does nothing for it.
		while (!this.isFinished() && (used < pSecondsElapsed || pSecondsElapsed == 0)) {
			final EntityModifier current = this.mModifiers[this.mCurrentIndex];
			used += current.onUpdate(pSecondsElapsed - used, pEntity);
			if (!current.isFinished()) {
				break;
			}
			this.mCurrentIndex++;
			this.setFinished(this.mCurrentIndex == this.mModifiers.length);
		}
		return used;
	}

	@Override
	public void reset() {
		super.reset();
		this.mCurrentIndex = 0;
		for (final EntityModifier modifier : this.mModifiers) {
			modifier.reset();
		}
	}
}
