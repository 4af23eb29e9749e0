// Stand-in for AndEngine GLES1 (stubs/): keeps the fonts that are loaded.
package org.anddev.andengine.opengl.font;

import java.util.HashSet;

public class FontManager {
	private final HashSet<Font> mFontsLoaded = new HashSet<Font>();

	public void loadFonts(final Font... pFonts) {
		for (final Font font : pFonts) {
			this.mFontsLoaded.add(font);
		}
	}
}
