// Stand-in for AndEngine GLES1 (stubs/): touches always run on the main looper, which is also the
// update thread here.
package org.anddev.andengine.engine.options;

public class TouchOptions {
	public TouchOptions setRunOnUpdateThread(final boolean pRunOnUpdateThread) {
		return this;
	}
}
