// Stand-in for AndEngine GLES1 (stubs/): no wake lock is taken.
package org.anddev.andengine.engine.options;

public enum WakeLockOptions {
	SCREEN_ON
}
