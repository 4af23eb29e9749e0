// Stand-in for AndEngine GLES1 (stubs/): the view the engine renders to. Nothing is drawn;
// setRenderer hooks the view's touches to the engine.
package org.anddev.andengine.opengl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.anddev.andengine.engine.Engine;

public class RenderSurfaceView extends View {
	public RenderSurfaceView(final Context pContext) {
		super(pContext);
	}

	public RenderSurfaceView(final Context pContext, final AttributeSet pAttrs) {
		super(pContext, pAttrs);
	}

	/**
	 * Unlike AndEngine, no GL renderer is installed here; the engine only receives this view's
	 * touches.
	 */
	public void setRenderer(final Engine pEngine) {
		this.setOnTouchListener(pEngine);
	}
}
