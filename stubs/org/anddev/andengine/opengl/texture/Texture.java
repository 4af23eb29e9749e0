// Stand-in for AndEngine GLES1 (stubs/): an atlas that regions are placed in; a region must fit
// inside it.
package org.anddev.andengine.opengl.texture;

public class Texture {
	private final int mWidth;
	private final int mHeight;

	/**
	 * Any size is taken here; AndEngine's Texture rejects a side that is not a power of two.
	 */
	public Texture(final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	public int getWidth() {
		return this.mWidth;
	}

	public int getHeight() {
		return this.mHeight;
	}
}
