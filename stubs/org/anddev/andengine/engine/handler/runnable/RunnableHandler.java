// Stand-in for AndEngine GLES1 (stubs/): the physics world's queue of runnables for the update
// thread. This game posts none, so an update has nothing to run.
package org.anddev.andengine.engine.handler.runnable;

import org.anddev.andengine.engine.handler.IUpdateHandler;

public class RunnableHandler implements IUpdateHandler {
	@Override
	public void onUpdate(final float pSecondsElapsed) {
	}

	@Override
	public void reset() {
	}
}
