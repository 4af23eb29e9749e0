// Stand-in for AndEngine GLES1 (stubs/): music is made through it; nothing is heard.
package org.anddev.andengine.audio.music;

public class MusicManager {
}
