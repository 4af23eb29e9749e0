// Stand-in for AndEngine GLES1 (stubs/): a music track; nothing is heard, its volume, looping and
// play state are kept.
package org.anddev.andengine.audio.music;

public class Music {
	private float mVolume = 1;
	private boolean mLooping;
	private boolean mPlaying;

	public void play() {
		this.mPlaying = true;
	}

	public void pause() {
		this.mPlaying = false;
	}

	public boolean isPlaying() {
		return this.mPlaying;
	}

	public void setLooping(final boolean pLooping) {
		this.mLooping = pLooping;
	}

	public float getVolume() {
		return this.mVolume;
	}

	public void setVolume(final float pVolume) {
		this.mVolume = pVolume;
	}
}
