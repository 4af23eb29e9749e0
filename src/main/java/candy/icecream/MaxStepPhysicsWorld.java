/*
 * Box2D physics world that caps each update's step at one fixed slice, so a long frame slows the
 * simulation rather than advancing it by the whole frame time. Each update runs queued runnables,
 * then the step, then the physics connectors.
 */
package candy.icecream;

import com.badlogic.gdx.math.Vector2;

import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;

public class MaxStepPhysicsWorld extends PhysicsWorld {
	/**
	 * Set to 1/pStepsPerSecond; e.g. 60 gives about 0.0167 s.
	 */
	private final float mStepLength;
	public static final int STEPSPERSECOND_DEFAULT = 60;	
	public MaxStepPhysicsWorld(final int pStepsPerSecond, final Vector2 pGravity, final boolean pAllowSleep) {
		super(pGravity, pAllowSleep);
		
		this.mStepLength = 1.0f / pStepsPerSecond;
	}

	public MaxStepPhysicsWorld(final int pStepsPerSecond, final Vector2 pGravity, final boolean pAllowSleep, final int pVelocityIterations, final int pPositionIterations) {
		super(pGravity, pAllowSleep, pVelocityIterations, pPositionIterations);
		
		this.mStepLength = 1.0f / pStepsPerSecond;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		this.mRunnableHandler.onUpdate(pSecondsElapsed);
		// At 60 steps per second, a 0.05 s frame still advances only 0.0167 s, while shorter
		// frames step by their own length.
		if(pSecondsElapsed>=this.mStepLength){
			this.mWorld.step(this.mStepLength, this.mVelocityIterations, this.mPositionIterations);

		}else{
			this.mWorld.step(pSecondsElapsed, this.mVelocityIterations, this.mPositionIterations);
		}
		this.mPhysicsConnectorManager.onUpdate(pSecondsElapsed);
	}
}
