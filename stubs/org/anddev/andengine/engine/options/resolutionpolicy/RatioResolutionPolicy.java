// Stand-in for AndEngine GLES1 (stubs/): the camera's aspect ratio; nothing is rendered.
package org.anddev.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy {
	public RatioResolutionPolicy(final float pWidthRatio, final float pHeightRatio) {
	}
}
