// Stand-in for AndEngine GLES1 (stubs/): the game only declares fields of this type.
package org.anddev.andengine.entity.scene.menu;

import org.anddev.andengine.entity.scene.Scene;

public class MenuScene extends Scene {
}
