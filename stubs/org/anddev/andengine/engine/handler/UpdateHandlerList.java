// Stand-in for AndEngine GLES1 (stubs/): update handlers in registration order; a handler may
// unregister itself or others while the list runs.
package org.anddev.andengine.engine.handler;

import java.util.ArrayList;

public class UpdateHandlerList extends ArrayList<IUpdateHandler> implements IUpdateHandler {
	@Override
	public void onUpdate(final float pSecondsElapsed) {
		for (final IUpdateHandler handler : this.toArray(new IUpdateHandler[0])) {
			if (this.contains(handler)) {
				handler.onUpdate(pSecondsElapsed);
			}
		}
	}

	@Override
	public void reset() {
		for (final IUpdateHandler handler : this.toArray(new IUpdateHandler[0])) {
			handler.reset();
		}
	}
}
