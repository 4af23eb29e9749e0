/*
 * Builds preconfigured AndEngine particle systems that all draw the same dot texture, then moves
 * or toggles them. Each builder returns a system with its emitter, initializers and modifiers
 * already set, mostly with spawning off; start, stop and setPosition drive it afterwards. Systems
 * that follow something read it from user data on each update: fast fire follows a mySprite, and
 * the dot trail follows a Box2D Body. The two explosion builders share the BombTime counter, which
 * shuts a burst off after a few timer ticks.
 */
package candy.icecream.GameServer;

import android.content.Context;

import candy.icecream.modifier.RandomDirectionModifier;

import com.badlogic.gdx.physics.box2d.Body;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.particle.ParticleSystem;
import org.anddev.andengine.entity.particle.emitter.BaseParticleEmitter;
import org.anddev.andengine.entity.particle.emitter.CircleParticleEmitter;
import org.anddev.andengine.entity.particle.emitter.IParticleEmitter;
import org.anddev.andengine.entity.particle.emitter.RectangleParticleEmitter;
import org.anddev.andengine.entity.particle.initializer.AlphaInitializer;
import org.anddev.andengine.entity.particle.initializer.VelocityInitializer;
import org.anddev.andengine.entity.particle.modifier.AlphaModifier;
import org.anddev.andengine.entity.particle.modifier.ColorModifier;
import org.anddev.andengine.entity.particle.modifier.ExpireModifier;
import org.anddev.andengine.entity.particle.modifier.ScaleModifier;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;

public class MyParticleSystem {

    // ===========================================================
    // Fields
    // ===========================================================
    private Engine mEngine;
    private Texture mParticleTextureAtlas;
    private Context mContext;
    private TextureRegion mDotTextureRegion;
	private ColorModifier dotcolormodifier;
	/**
	 * Last sprite read by a fast-fire update handler; one field shared by every fast-fire system
	 * built here.
	 */
	private mySprite sp;
	/**
	 * Ticks left in an explosion burst, reset to 4; one counter shared by every explosion system
	 * this instance builds.
	 */
	private int BombTime;
	
    // ===========================================================
    // Constructors
    // ===========================================================

    public MyParticleSystem(Engine pEngine,Context pContext) {
    	mEngine=pEngine;
    	mContext=pContext;
    	mParticleTextureAtlas = new Texture(256, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        // The asset base path is a static setting of TextureRegionFactory, so it must be set
        // before createFromAsset and stays in force for later loads elsewhere.
        TextureRegionFactory.setAssetBasePath("menu/");
        mDotTextureRegion=TextureRegionFactory.createFromAsset(mParticleTextureAtlas, mContext, "point3.png",196,0);  
        BombTime=4;
   	 	mEngine.getTextureManager().loadTexture(this.mParticleTextureAtlas);
    }

    public ParticleSystem sfireBuild(){
    	IParticleEmitter PtEmitter=new CircleParticleEmitter(240, 700, 40);//特效中心,半径
    	float lifetime=0.9f;
    	float slifetime=0.7f;
    	float endRed = 255.0f;
    	float endGre=255.0f;
    	float endBlue = 122.0f;
    	float startRed=132.0f;
    	float startGre=90.0f;
    	float startBlue=136.0f;
        // Spawns 50 to 80 particles per second, with at most 1500 alive at once.
        final ParticleSystem particleSystem = new ParticleSystem(PtEmitter,50,80, 1500, mDotTextureRegion);
		// GL_ONE as the destination factor makes the blending additive, so overlapping dots
		// brighten.
		particleSystem.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		particleSystem.addParticleInitializer(new VelocityInitializer(-8,8,-8,8));
		// Particles live 0.7 to 0.9 s, and over the full 0.9 s they shrink from scale 5 to 1 and
		// shift from (132,90,136)/255 to (255,255,122)/255, so shorter-lived ones vanish before
		// finishing; alpha stays at 1.
		particleSystem.addParticleModifier(new ScaleModifier(5,1, 0, lifetime));
		particleSystem.addParticleModifier(new AlphaModifier(1,1,0,lifetime));
		particleSystem.addParticleModifier(new ExpireModifier(slifetime,lifetime));
		//颜色变化顺序同创建顺序
		particleSystem.addParticleModifier(new ColorModifier(startRed/255, endRed/255,startGre/255, endGre/255, startBlue/255, endBlue/255, 0, lifetime));  
		// Built idle; start or connectSpritetoPraticle turns spawning on.
		particleSystem.setParticlesSpawnEnabled(false);
    	return particleSystem;    	
    }
    public ParticleSystem sFastfireBuild(){
    	IParticleEmitter PtEmitter=new CircleParticleEmitter(240, 700, 40);//特效中心和半径
    	float lifetime=0.9f;
    	float slifetime=0.7f;
    	float endRed = 255.0f;
    	float endGre=255.0f;
    	float endBlue = 122.0f;
    	float startRed=132.0f;
    	float startGre=90.0f;
    	float startBlue=136.0f;
        final ParticleSystem particleSystem = new ParticleSystem(PtEmitter,50,70, 2000, mDotTextureRegion);
		particleSystem.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		// Same colours as sfireBuild but faster: velocities reach 30 on each axis, particles start
		// larger (scale 6 to 2), and up to 2000 can be alive.
		particleSystem.addParticleInitializer(new VelocityInitializer(-30,30,-30,30));
		particleSystem.addParticleModifier(new ScaleModifier(6,2, 0, lifetime));
		particleSystem.addParticleModifier(new AlphaModifier(1,1,0,lifetime));
		particleSystem.addParticleModifier(new ExpireModifier(slifetime,lifetime));
		//颜色变化顺序同创建顺序
		particleSystem.addParticleModifier(new ColorModifier(startRed/255, endRed/255,startGre/255, endGre/255, startBlue/255, endBlue/255, 0, lifetime));  
		particleSystem.setParticlesSpawnEnabled(false);
		particleSystem.registerUpdateHandler(new IUpdateHandler() {
			
			@Override
			public void reset() {

			}
			
			@Override
			public void onUpdate(float pSecondsElapsed) {
		    	// Each frame while spawning, the emitter is re-centred on the sprite that
		    	// connectSpritetoPraticle stored as user data; with no sprite it stays where it
		    	// was.
		    	if(particleSystem.isParticlesSpawnEnabled()){		    		
	    			sp=(mySprite)particleSystem.getUserData();
	    			if(sp!=null)   setPosition(particleSystem, sp.getX()+sp.getWidth()/2, sp.getY()+sp.getHeight()/2);
		    	}
			}
		});
    	return particleSystem;
    }
    public ParticleSystem dotBuild(){
    	IParticleEmitter PtEmitter=new CircleParticleEmitter(0, 0, 20);//特效中心
    	float lifetime=0.3f;
    	float slifetime=0.1f;
        // Dot trail: 80 to 180 particles per second, up to 2800, drifting mostly sideways (x
        // -20..20, y 0..5), gone within 0.1 to 0.3 s and fading from yellow (1,1,0) to a dim
        // (0.2,0.2,0.1).
        final ParticleSystem particleSystem = new ParticleSystem(PtEmitter,80,180, 2800, mDotTextureRegion);
		particleSystem.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		particleSystem.addParticleInitializer(new VelocityInitializer(-20,20,0,5));
		particleSystem.addParticleInitializer(new AlphaInitializer(0.7f));
		particleSystem.addParticleModifier(new ScaleModifier(8,3, 0, 0.3f));
		particleSystem.addParticleModifier(new AlphaModifier(1,0.1f,0,0.3f));
		particleSystem.addParticleModifier(new ExpireModifier(slifetime,lifetime));
		//颜色变化顺序同创建顺序
		dotcolormodifier=new ColorModifier(1,0.2f,1,0.2f,0,0.1f, 0, 0.3f);
		particleSystem.addParticleModifier(dotcolormodifier); 
		// Unlike the other builders, spawning is not switched off here, so user data must hold a
		// Body whenever spawning is on; the body position is scaled by 32 to scene pixels and
		// shifted 5 left.
		particleSystem.registerUpdateHandler(new IUpdateHandler() {
			
			@Override
			public void reset() {

			}
			
			@Override
			public void onUpdate(float pSecondsElapsed) {
		    	if(particleSystem.isParticlesSpawnEnabled()){		    		
		    		Body bb=(Body)particleSystem.getUserData();
		    		setPosition(particleSystem, (bb.getPosition().x)*32.0f-5, (bb.getPosition().y)*32.0f);
		    	}
				
			}
		});
    	return particleSystem;
    }
    public ParticleSystem ExplosionBuild(){
    	IParticleEmitter PtEmitter=new CircleParticleEmitter(200, 300, 30);//特效中心
    	float slifetime=0.3f;
    	float lifetime=0.5f;
        // A dense burst: 200 to 250 particles per second, up to 500, each living 0.3 to 0.5 s
        // while growing from scale 8 to 35 and fading from alpha 1 to 0.1 between 0.1 s and 0.5 s.
        final ParticleSystem particleSystem = new ParticleSystem(PtEmitter,200,250, 500, mDotTextureRegion);
		particleSystem.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		particleSystem.addParticleInitializer(new VelocityInitializer(-20,20,-20,20));
		particleSystem.addParticleModifier(new RandomDirectionModifier(3));
		particleSystem.addParticleModifier(new ExpireModifier(slifetime,lifetime));
		particleSystem.addParticleModifier(new AlphaModifier(1,0.1f,0.1f,lifetime));
		particleSystem.addParticleModifier(new ScaleModifier(8,35, 0, lifetime));
		// The two colour modifiers split the 0.5 s life at 0.25 s and meet at the same value: red
		// 240→128→50, green 224→100→44, blue 151→26→6, each over 255.
		particleSystem.addParticleModifier(new ColorModifier(240f/255,128f/255,224f/255, 100f/255,151f/255,26f/255,0, lifetime/2));  
		particleSystem.addParticleModifier(new ColorModifier(128f/255,50f/255,100f/255, 44f/255,26f/255,6f/255,lifetime/2,lifetime));  
		particleSystem.setParticlesSpawnEnabled(false);
		// Every 0.05 s while spawning, BombTime counts down 3, 2, 1, 0; at 0 spawning stops and
		// the counter goes back to 4, so a burst lasts about four ticks, roughly 0.2 s.
		particleSystem.registerUpdateHandler(new TimerHandler(0.05f, true, new ITimerCallback(){

			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				if(particleSystem.isParticlesSpawnEnabled()){
					BombTime--;
					if (BombTime==0){					
						particleSystem.setParticlesSpawnEnabled(false);
						BombTime=4;
					}
				}
			}
			
			
		}));
    	return particleSystem;
    }
    public ParticleSystem ExplosionBuild2(){
    	// Same burst as ExplosionBuild, emitted from a tall 32 by 420 rectangle centred at the
    	// origin, with a mostly vertical spread (x -5..5, y -30..30).
    	IParticleEmitter PtEmitter=new RectangleParticleEmitter(0, 0, 32, 420);//特效中心
    	float lifetime=0.5f;
    	float slifetime=0.3f;
        final ParticleSystem particleSystem = new ParticleSystem(PtEmitter,200,250, 500, mDotTextureRegion);
		particleSystem.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		particleSystem.addParticleInitializer(new VelocityInitializer(-5,5,-30,30));
		particleSystem.addParticleModifier(new RandomDirectionModifier(3));
		particleSystem.addParticleModifier(new ExpireModifier(slifetime,lifetime));
		particleSystem.addParticleModifier(new AlphaModifier(1,0.1f,0.1f,lifetime));
		particleSystem.addParticleModifier(new ScaleModifier(8,35, 0, lifetime));
		particleSystem.addParticleModifier(new ColorModifier(240f/255,128f/255,224f/255, 100f/255,151f/255,26f/255,0, lifetime/2));  
		particleSystem.addParticleModifier(new ColorModifier(128f/255,50f/255,100f/255, 44f/255,26f/255,6f/255,lifetime/2,lifetime));  
		particleSystem.setParticlesSpawnEnabled(false);
		particleSystem.registerUpdateHandler(new TimerHandler(0.05f, true, new ITimerCallback(){

			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				// Uses the same BombTime field as ExplosionBuild, and every running burst
				// decrements it on each of its ticks.
				if(particleSystem.isParticlesSpawnEnabled()){
					BombTime--;
					if (BombTime==0){					
						particleSystem.setParticlesSpawnEnabled(false);
						BombTime=4;
					}
				}
			}
			
			
		}));
		
    	return particleSystem;
    }
	public void stop(ParticleSystem pParticle){
		pParticle.setParticlesSpawnEnabled(false);
	}
	public void start(ParticleSystem pParticle){
    	pParticle.setParticlesSpawnEnabled(true);
    	// Clearing ignore-update lets a system paused with setIgnoreUpdate(true) update and spawn
    	// again.
    	pParticle.setIgnoreUpdate(false);
	}
	public void setPosition(ParticleSystem pParticle, float x,float y){
		// Moves only the emitter centre, not the entity; the cast holds for the circle and
		// rectangle emitters built here.
		BaseParticleEmitter emitter = (BaseParticleEmitter) pParticle.getParticleEmitter();
		emitter.setCenter(x, y);
	}
	
	public void connectSpritetoPraticle(mySprite sp,ParticleSystem pParticle){
		
    	float xs=sp.getXspeed();
    	float ys=sp.getYspeed();
    	// The sprite stored here is what the fast-fire update handler follows.
    	pParticle.setUserData(sp);
		// The first centre is the sprite's centre offset by its x and y speed.
		setPosition(pParticle, sp.getX()+sp.getWidth()/2+xs, sp.getY()+sp.getHeight()/2+ys);
		start(pParticle);
	}
	public void disconnectBodytoParticle(ParticleSystem pParticle){
		// Only spawning stops; particles already emitted play out, and the user data is kept.
		stop(pParticle);
	}
}
