// Stand-in for AndEngine GLES1 (stubs/): something the engine updates once a frame.
package org.anddev.andengine.engine.handler;

public interface IUpdateHandler {
	void onUpdate(float pSecondsElapsed);

	void reset();
}
