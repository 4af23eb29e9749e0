// Stand-in for AndEngine GLES1 (stubs/): a queue of runnables for the update thread; each update
// runs them in the order they were posted, and those they post in turn.
package org.anddev.andengine.engine.handler.runnable;

import java.util.ArrayList;

import org.anddev.andengine.engine.handler.IUpdateHandler;

public class RunnableHandler implements IUpdateHandler {
	private final ArrayList<Runnable> mRunnables = new ArrayList<Runnable>();

	/**
	 * Unlike AndEngine's, not synchronized.
	 */
	public void postRunnable(final Runnable pRunnable) {
		this.mRunnables.add(pRunnable);
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		while (!this.mRunnables.isEmpty()) {
			this.mRunnables.remove(0).run();
		}
	}

	@Override
	public void reset() {
		this.mRunnables.clear();
	}
}
