/*
 * Pools crash particle systems so effects are reused instead of recreated. Each new system is
 * attached to the parent's scene once and stays attached. obtainParticleSystem makes a pooled one
 * visible, updating and spawning at a given point, and recyclePoolItem hides and freezes it
 * off-screen before it goes back to the pool.
 */
package candy.icecream.GameServer;

import candy.icecream.GameActivity;

import org.anddev.andengine.entity.particle.ParticleSystem;
import org.anddev.andengine.entity.particle.emitter.BaseParticleEmitter;
import org.anddev.andengine.entity.particle.emitter.RectangleParticleEmitter;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.pool.GenericPool;

//将地图上的精灵碰撞时产生消零特效添加到pool管理，供桌面上所有精灵在碰触消零时获取

public class ParticleSystemCrashPool extends GenericPool<ParticleSystem> {

    // ===========================================================
    // Fields
    // ===========================================================
	
    protected final GameActivity mParent;
    private TextureRegion mTextureRegion;

    // ===========================================================
    // Constructors
    // ===========================================================

    public ParticleSystemCrashPool(final TextureRegion pTextureRegion,final GameActivity pParent) {
        if(pTextureRegion == null)
            throw new IllegalArgumentException("The texture region must not be NULL");
        this.mTextureRegion = pTextureRegion;
        this.mParent = pParent;
    }

    // ===========================================================
    // Method for Superclass
    // ===========================================================

    @Override
    public synchronized ParticleSystem obtainPoolItem() {
        final ParticleSystem particleSystem = super.obtainPoolItem();
        // reset is applied to every system leaving the pool, whether it is new or recycled.
        particleSystem.reset();
        return particleSystem;
    }

    @Override
    public synchronized void recyclePoolItem(final ParticleSystem particleSystem) {
    	
        particleSystem.setParticlesSpawnEnabled(false);
        // Update handlers a caller added are dropped so they cannot act on the system after it is
        // reused.
        particleSystem.clearUpdateHandlers();
        particleSystem.setVisible(false);
        // Moving the entity to (-200,-200) and ignoring updates keeps the hidden system off-screen
        // and out of the update loop while it waits in the pool.
        particleSystem.setPosition(-200, -200);
        particleSystem.setIgnoreUpdate(true);
        super.recyclePoolItem(particleSystem);
    }

    @Override
    protected ParticleSystem onAllocatePoolItem() {
        // Each system has its own emitter, so moving the centre of one leaves the others in place.
        final ParticleSystem particleSystem = new ParticleSystem(new RectangleParticleEmitter(0, 0, 64, 64), 220, 280, 800, mTextureRegion);
        // The parent's scene must exist whenever the pool grows.
        this.mParent.mScene.attachChild(particleSystem);
        return particleSystem;
    }

    public ParticleSystem obtainParticleSystem(final float pX, final float pY) {
        final ParticleSystem particleSystem = this.obtainPoolItem();
        particleSystem.setIgnoreUpdate(false);
        particleSystem.setVisible(true);       
		// The emitter centre, not the entity position, sets where new particles appear.
		BaseParticleEmitter baseEmitter = (BaseParticleEmitter) particleSystem.getParticleEmitter();
		baseEmitter.setCenter(pX, pY);
		particleSystem.setParticlesSpawnEnabled(true);
        return particleSystem;
    }
}
