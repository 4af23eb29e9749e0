// Stand-in for AndEngine GLES1 (stubs/): textures need no loading, as nothing is drawn.
package org.anddev.andengine.opengl.texture;

public class TextureManager {
	public void loadTexture(final Texture pTexture) {
	}

	public void loadTextures(final Texture... pTextures) {
	}
}
