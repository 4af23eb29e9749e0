package candy.icecream;

import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.pool.GenericPool;

/**
 * Pool of Shell sprites. Each one is attached to the game scene once, when first created, and is
 * then hidden and shown instead of being re-created.
 */
public class ObjectPool extends GenericPool<Shell> {
	 protected final GameActivity mParent;	
	 private TextureRegion mTextureRegion; 
    public ObjectPool(final TextureRegion pTextureRegion,final GameActivity pParent) {
             if(pTextureRegion == null) {
                     throw new IllegalArgumentException("The texture region must not be NULL");
             }
             mTextureRegion = pTextureRegion;
             this.mParent = pParent;
    }

    @Override
    public synchronized Shell obtainPoolItem() {
            final Shell bullet = super.obtainPoolItem();
            bullet.reset();
            return bullet;
    }
    
    @Override
    public synchronized void recyclePoolItem(final Shell bullet) {
        // Parking off-screen with updates ignored keeps a recycled shell inert while it stays in
        // the scene.
        bullet.clearEntityModifiers();
        bullet.setVisible(false);
        bullet.setPosition(0,-700);
        bullet.setIgnoreUpdate(true);
        bullet.restDead();

        super.recyclePoolItem(bullet);
    }
    @Override
    protected Shell onAllocatePoolItem( ) {
    	// New items start off-screen. The caller sets the real position and visibility.
    	final Shell bullet = new Shell(0f,-580f, this.mTextureRegion);
 
    	bullet.setCullingEnabled(true);


    	bullet.setZIndex(200);
   		mParent.mScene.attachChild(bullet);
	   	// Re-sorts so the z-index of 200 takes effect. This runs only on allocation, not on reuse.
	   	mParent.mScene.sortChildren();
    	return bullet;
    }
    public Shell obtainNinjaSprite(final float pX, final float pY) {
    	final Shell bs = this.obtainPoolItem();
    	// Undoes the state set in recyclePoolItem; newly allocated items never had it, so this is
    	// harmless for them.
    	bs.setIgnoreUpdate(false);
    	bs.setVisible(true);
        bs.setPosition(pX, pY);
        bs.renewTime();
        
		return bs;
	}

}
