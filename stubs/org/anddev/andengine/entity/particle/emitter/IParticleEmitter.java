// Stand-in for AndEngine GLES1 (stubs/): where a new particle starts.
package org.anddev.andengine.entity.particle.emitter;

public interface IParticleEmitter {
	void getPositionOffset(float[] pOffset);
}
