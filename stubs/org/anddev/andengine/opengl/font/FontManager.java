// Stand-in for AndEngine GLES1 (stubs/): fonts need no loading, as nothing is drawn.
package org.anddev.andengine.opengl.font;

public class FontManager {
	public void loadFonts(final Font... pFonts) {
	}
}
