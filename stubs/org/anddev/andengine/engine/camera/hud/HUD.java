// Stand-in for AndEngine GLES1 (stubs/): a scene fixed to the camera, touched before the game's
// scene.
package org.anddev.andengine.engine.camera.hud;

import org.anddev.andengine.entity.scene.Scene;

public class HUD extends Scene {
}
