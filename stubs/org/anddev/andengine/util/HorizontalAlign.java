// Stand-in for AndEngine GLES1 (stubs/): how a text's lines align.
package org.anddev.andengine.util;

public enum HorizontalAlign {
	/**
	 * Unlike AndEngine, this stub has no RIGHT value.
	 */
	LEFT, CENTER
}
