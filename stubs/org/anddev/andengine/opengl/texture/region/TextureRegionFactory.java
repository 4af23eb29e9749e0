// Stand-in for AndEngine GLES1 (stubs/): makes regions of the real size of their asset images,
// read from the asset's header; a missing asset, or one that leaves its texture, fails.
package org.anddev.andengine.opengl.texture.region;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.anddev.andengine.opengl.texture.Texture;

public class TextureRegionFactory {
	private static String sAssetBasePath = "";

	/**
	 * Any path is taken here; AndEngine rejects one that is neither empty nor ends in '/'.
	 */
	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	public static TextureRegion createFromAsset(final Texture pTexture, final Context pContext, final String pAssetPath, final int pTexturePositionX, final int pTexturePositionY) {
		final String path = sAssetBasePath + pAssetPath;
		final BitmapFactory.Options size = readSize(pContext, path);
		checkBounds(pTexture, path, pTexturePositionX, pTexturePositionY, size);
		return new TextureRegion(pTexture, path, size.outWidth, size.outHeight);
	}

	public static TiledTextureRegion createTiledFromAsset(final Texture pTexture, final Context pContext, final String pAssetPath, final int pTexturePositionX, final int pTexturePositionY, final int pTileColumns, final int pTileRows) {
		final String path = sAssetBasePath + pAssetPath;
		final BitmapFactory.Options size = readSize(pContext, path);
		checkBounds(pTexture, path, pTexturePositionX, pTexturePositionY, size);
		return new TiledTextureRegion(pTexture, path, size.outWidth, size.outHeight, pTileColumns, pTileRows);
	}

	private static BitmapFactory.Options readSize(final Context pContext, final String pPath) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try (InputStream in = pContext.getAssets().open(pPath)) {
			BitmapFactory.decodeStream(in, null, options);
		} catch (final IOException e) {
			throw new IllegalArgumentException("Missing asset: " + pPath, e);
		}
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			throw new IllegalArgumentException("Not an image: " + pPath);
		}
		return options;
	}

	private static void checkBounds(final Texture pTexture, final String pPath, final int pX, final int pY, final BitmapFactory.Options pSize) {
		if (pX < 0 || pY < 0 || pX + pSize.outWidth > pTexture.getWidth() || pY + pSize.outHeight > pTexture.getHeight()) {
			throw new IllegalArgumentException(pPath + " must not exceed the bounds of its texture.");
		}
	}
}
