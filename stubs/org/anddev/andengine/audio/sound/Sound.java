// Stand-in for AndEngine GLES1 (stubs/): a sound effect; nothing is heard, its volume and play
// state are kept.
package org.anddev.andengine.audio.sound;

public class Sound {
	private float mVolume = 1;
	private boolean mPlaying;

	public void play() {
		this.mPlaying = true;
	}

	public boolean isPlaying() {
		return this.mPlaying;
	}

	public void setVolume(final float pVolume) {
		this.mVolume = pVolume;
	}
}
