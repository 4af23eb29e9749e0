// Stand-in for AndEngine GLES1 (stubs/): sounds are made through it; nothing is heard.
package org.anddev.andengine.audio.sound;

public class SoundManager {
}
