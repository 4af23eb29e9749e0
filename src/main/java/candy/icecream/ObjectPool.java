/*
 * Reuses Shell sprites instead of making new ones each time. A new Shell is attached to the
 * parent's scene once, at Z 200, and stays attached. Recycling hides it off-screen with updates
 * off, and obtainShell resets it, turns updates and drawing back on, and places it.
 */
package candy.icecream;

import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.pool.GenericPool;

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
            final Shell shell = super.obtainPoolItem();
            // Every shell handed out is reset, whether it is new or recycled.
            shell.reset();
            return shell;
    }
    
    @Override
    public synchronized void recyclePoolItem(final Shell shell) {
        shell.clearEntityModifiers();
        shell.setVisible(false);
        // Parked above the view, hidden and skipping updates, until it is obtained again.
        shell.setPosition(0,-700);
        shell.setIgnoreUpdate(true);
        shell.restDead();

        super.recyclePoolItem(shell);
    }
    @Override
    protected Shell onAllocatePoolItem( ) {
    	final Shell shell = new Shell(0f,-580f, this.mTextureRegion);
 
    	shell.setCullingEnabled(true);


    	shell.setZIndex(200);
   		mParent.mScene.attachChild(shell);
	   	// Re-sorts the scene so the new child's Z 200 takes effect.
	   	mParent.mScene.sortChildren();
    	return shell;
    }
    public Shell obtainShell(final float pX, final float pY) {
    	final Shell shell = this.obtainPoolItem();
    	shell.setIgnoreUpdate(false);
    	shell.setVisible(true);
        shell.setPosition(pX, pY);
        shell.renewTime();
        
		return shell;
	}

}
