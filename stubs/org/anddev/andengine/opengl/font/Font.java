// Stand-in for AndEngine GLES1 (stubs/): a typeface at a size; text is measured with Paint.
package org.anddev.andengine.opengl.font;

import android.graphics.Paint;
import android.graphics.Typeface;

import org.anddev.andengine.opengl.texture.Texture;

public class Font {
	private final Paint mPaint = new Paint();
	private final int mLineHeight;

	public Font(final Texture pTexture, final Typeface pTypeface, final float pSize, final boolean pAntiAlias, final int pColor) {
		this.mPaint.setTypeface(pTypeface);
		this.mPaint.setTextSize(pSize);
		this.mPaint.setAntiAlias(pAntiAlias);
		this.mPaint.setColor(pColor);
		final Paint.FontMetrics metrics = this.mPaint.getFontMetrics();
		final float height = metrics.descent - metrics.ascent;
		// Robolectric's legacy graphics measure no font height; the font's size stands in then.
		this.mLineHeight = (int) Math.ceil(height > 0 ? height : pSize);
	}

	public int getLineHeight() {
		return this.mLineHeight;
	}

	public float getStringWidth(final String pText) {
		return this.mPaint.measureText(pText);
	}
}
