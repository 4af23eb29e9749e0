// Stand-in for AndEngine GLES1 (stubs/): changes an entity over time on each update until it is
// finished.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.Entity;

public abstract class EntityModifier {
	public interface IEntityModifierListener {
	}

	private boolean mFinished;

	public boolean isFinished() {
		return this.mFinished;
	}

	protected void setFinished(final boolean pFinished) {
		this.mFinished = pFinished;
	}

	/** Returns the seconds of pSecondsElapsed it used; the rest is left for what follows it. */
	public abstract float onUpdate(float pSecondsElapsed, Entity pEntity);

	public void reset() {
		this.mFinished = false;
	}
}
