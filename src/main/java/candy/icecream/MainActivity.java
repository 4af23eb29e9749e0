/*
 * Runs the game's main menu on AndEngine, with a shared application object (myAppData) that holds
 * the current game mode, level and config. LayoutGameActivity calls onLoadEngine, onLoadResources
 * and onLoadScene in that order, so mData and its config are set before the volumes and assets
 * that depend on them are used. The scene shows a rocking logo with a pulsing light and three
 * tappable menu sprites. Releasing a sprite pauses the music, plays a click, then starts level
 * selection, starts a random arcade level, or shows the HUD board. Settings come from
 * SharedPreferences at engine load and are written back in onDestroy.
 */
package candy.icecream;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;

import candy.icecream.GameServer.myAppData;

import java.io.IOException;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.music.MusicFactory;
import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.WakeLockOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.RotationModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.SpriteBackground;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.ui.activity.LayoutGameActivity;
import org.anddev.andengine.util.Debug;

public class MainActivity extends LayoutGameActivity implements Scene.IOnSceneTouchListener,Scene.IOnAreaTouchListener {
	protected Camera mCamera;
	protected Scene mScene;

	protected Typeface mface;
	protected Music mMusic;
	protected Sound mMenuSound;

	protected Texture mFontTexture;
	protected Font mFont;

	protected TextureRegion mTitleTextureRegion;

	protected Texture mMenuTexture;
	
	protected Texture mMessageTexture;
	protected Sprite ExitMessage;
	protected Sprite MessBack;
	
	protected Texture mBackgroundTexture;
	protected TextureRegion mBackgroundTextureRegion;
	private static final int FONT_SIZE = 30;	
	myAppData mData;
	private AnimatedSprite ButtonYes,ButtonNo;

	private Sprite mMenu1,mMenu2,mMenu3,mLogo,mLight;
	private TextureRegion mLogoRegion;
	private TextureRegion mLightRegion;
	private TextureRegion  mMenu1Region,mMenu2Region,mMenu3Region;
    private HUD hud;
	private ChangeableText fps;
	private ADBoard10 mADboard;
	/**
	 * Builds a 480x128 board at y 800, the bottom edge of the 480x800 camera, and gives it the
	 * HUD, engine and activity through init. The board is also attached to the HUD, which becomes
	 * the camera's overlay.
	 */
	private void createHUD() {
		  hud = new HUD();
		  mADboard = new ADBoard10(0, 0, 480, 128);
		  mADboard.setPosition(0,800);
		  mADboard.init(hud, this.mEngine,MainActivity.this);
		  hud.attachChild(mADboard);
		  mCamera.setHUD(hud);
		}
	/**
	 * Consecutive menu ids from 0 to 5, each one more than the previous.
	 */
	protected static final int MENU_LEVELMODE = 0;
	protected static final int MENU_ARCADEMODE = MENU_LEVELMODE + 1;
	protected static final int MENU_OPTION = MENU_ARCADEMODE + 1;
	protected static final int MENU_HELP= MENU_OPTION + 1;
	protected static final int MENU_QUIT= MENU_HELP + 1;
	protected static final int MENU_TEST= MENU_QUIT + 1;

	private boolean BACK = true;
	@Override
	public void onBackPressed()
	{
	     // super is not called, so Back does not close the activity; it shows the same board as
	     // the third menu.
	     mADboard.show();
	}        
	
	@Override
	protected int getLayoutID()
	{
		return R.layout.main;
	}

	@Override
	protected int getRenderSurfaceViewID()
	{
		return R.id.xmllayoutexample_rendersurfaceview;
	}	
	
	@Override
	public Engine onLoadEngine() { 
		// This cast only works if the manifest's application class is myAppData; any other class
		// throws ClassCastException here.
		mData = (myAppData) this.getApplicationContext();
		mData.setMainState();
		//Load system config
		loadConfig();
		
		//Create engine
		this.mCamera = new Camera(0, 0, 480, 800);
		// The ratio policy keeps the 480:800 aspect on any screen, and all coordinates in this
		// class are in that 480x800 space.
		final EngineOptions engineOptions = new EngineOptions(true, EngineOptions.ScreenOrientation.PORTRAIT, new RatioResolutionPolicy(480, 800), this.mCamera).setNeedsSound(true);
		// Touch callbacks run on the update thread, so the handlers below change sprites and start
		// activities on the same thread as scene updates.
		engineOptions.getTouchOptions().setRunOnUpdateThread(true);
		engineOptions.setWakeLockOptions(WakeLockOptions.SCREEN_ON);
		engineOptions.setNeedsMusic(true);
		
		return new Engine(engineOptions);
	}	
	
	@Override
	public void onLoadResources()
	{
		SoundFactory.setAssetBasePath("mfx/");
		try {
			// If the asset fails to load, the error is only logged and mMenuSound stays null.
			this.mMenuSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "menusound.ogg");
			// The volume comes from the config that loadConfig filled in during onLoadEngine.
			this.mMenuSound.setVolume(mData.config.getSound());
		} catch (final IOException e) {
			Debug.e(e);
		}
		
		MusicFactory.setAssetBasePath("mfx/");
		try {
			this.mMusic = MusicFactory.createMusicFromAsset(this.mEngine.getMusicManager(), this, "background2.ogg");
			this.mMusic.setLooping(true);
			this.mMusic.setVolume(mData.config.getMusic());
		} catch (final IOException e) {
			Debug.e(e);
		}
		
		//Load font
		this.mFontTexture = new Texture(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		FontFactory.setAssetBasePath("font/");
		this.mFont = FontFactory.createFromAsset(this.mFontTexture, this,"gamefont.ttf", FONT_SIZE, true, Color.WHITE);		
		
		this.mEngine.getTextureManager().loadTextures(this.mFontTexture);
		this.mEngine.getFontManager().loadFonts(this.mFont);  

		//Load bitmap.
		TextureRegionFactory.setAssetBasePath("menu/");
		// Packs three menu images side by side at x 0, 300 and 600 in one 1024x128 texture, so
		// each image fits only if it is at most 300 px wide and 128 px tall.
		mMenuTexture = new Texture(1024, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA); 
		mMenu1Region = TextureRegionFactory.createFromAsset(mMenuTexture, this, "menu1.png", 0, 0);
		mMenu2Region = TextureRegionFactory.createFromAsset(mMenuTexture, this, "menu2.png", 300, 0);
		mMenu3Region = TextureRegionFactory.createFromAsset(mMenuTexture, this, "menu3.png", 600, 0);
		this.mEngine.getTextureManager().loadTexture(mMenuTexture);		
		
		// mMenuTexture is reused for each new atlas. Earlier atlases stay loaded in the texture
		// manager, and the field keeps only the latest one.
		mMenuTexture = new Texture(512, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA); 
		mLogoRegion = TextureRegionFactory.createFromAsset(mMenuTexture, this, "logo.png", 0,0);
		this.mEngine.getTextureManager().loadTexture(mMenuTexture);		
				
		mMenuTexture = new Texture(128, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA); 
		mLightRegion = TextureRegionFactory.createFromAsset(mMenuTexture, this, "light.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(mMenuTexture);	

		this.mEngine.getTextureManager().loadTexture(mMenuTexture);	
		
		mBackgroundTexture = new Texture(512, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA); 
		mBackgroundTextureRegion = TextureRegionFactory.createFromAsset(mBackgroundTexture, this, "background.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(mBackgroundTexture);
	}
	
	@Override
	public Scene onLoadScene() {
		this.mScene = new Scene(1);
		//SET BACKGROUND
		Sprite bk = new Sprite(0,0,mBackgroundTextureRegion);
		bk.setIgnoreUpdate(true);
		mScene.setBackground(new SpriteBackground(bk));
		//init logo
		mLogo = new Sprite ((480.0f - mLogoRegion.getWidth()) / 2,100, mLogoRegion);
		mScene.attachChild(mLogo);
		// A loop count of -1 repeats forever, rocking the logo from -2 to 2 degrees and back, 0.9
		// s each way.
		mLogo.registerEntityModifier(new LoopEntityModifier(null,-1,null,new SequenceEntityModifier(new RotationModifier(0.9f,-2,2),new RotationModifier(0.9f,2,-2))));
				
		//init light
		mLight = new Sprite(111,111, mLightRegion);
		mLogo.attachChild(mLight);
        // Fades the light between 20% and full opacity in a 1.6 s cycle.
        mLight.registerEntityModifier(new LoopEntityModifier(null,-1,null,
        		new SequenceEntityModifier(
						new AlphaModifier(0.8f, 0.2f, 1.0f),
			      		new AlphaModifier(0.8f, 1.0f, 0.2f))));
        
		//ADD menu		
		mMenu1 = new Sprite ((480.0f - mMenu1Region.getWidth()) / 2, 375, mMenu1Region)
		{
			// A press grows the sprite to 1.1x. Release restores it and triggers the action, and
			// returning true consumes every touch on the sprite.
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
			{			
				if (pSceneTouchEvent.isActionDown()) {
					this.setScale(1.1f);
				}
				if (pSceneTouchEvent.isActionUp()) {
					this.setScale(1);
					MainActivity.this.mMusic.pause();
					MainActivity.this.mMenuSound.play();
					//Start level selection activity
					mData.GameMode = myAppData.LEVELMODE;
					Intent i1 = new Intent(getApplicationContext(),LevelSeleActivity.class);
					startActivity(i1);
				}				
				return true;
			}
		};		
		mScene.attachChild(mMenu1);
		mScene.registerTouchArea(mMenu1);
		
		//ADD menu		
		mMenu2 = new Sprite ((480.0f - mMenu2Region.getWidth()) / 2, mMenu1.getY()+mMenu1.getHeight()+25, mMenu2Region)
		{
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
			{			
				if (pSceneTouchEvent.isActionDown()) {
					this.setScale(1.1f);
				}
				if (pSceneTouchEvent.isActionUp()) {
					this.setScale(1);
					MainActivity.this.mMusic.pause();
					MainActivity.this.mMenuSound.play();
					//Start game play activity
					mData.currentLevel = mData.rdm.nextInt(10);
					mData.GameMode = myAppData.ARCADEMODE;
					Intent i1 = new Intent(getApplicationContext(),GameActivity.class);
					startActivity(i1);					
				}				
				return true;
			}
		};		
		mScene.attachChild(mMenu2);
		mScene.registerTouchArea(mMenu2);
	
		//ADD menu3		
		mMenu3 = new Sprite ((480.0f - mMenu3Region.getWidth()) / 2, mMenu2.getY()+mMenu2.getHeight()+25, mMenu3Region)
		{
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
			{			
				if (pSceneTouchEvent.isActionDown()) {
					this.setScale(1.1f);
				}
				if (pSceneTouchEvent.isActionUp()) {
					this.setScale(1);
					MainActivity.this.mMusic.pause();
					MainActivity.this.mMenuSound.play();
					// Shows the HUD board rather than opening a new activity.
					mADboard.show();
				}				
				return true;
			}
		};		
		mScene.attachChild(mMenu3);
		mScene.registerTouchArea(mMenu3);		
		
		
		//start music
		mMusic.play();
		
		//add listener		
		mScene.setOnSceneTouchListener(this);	
		this.mScene.setOnAreaTouchListener(this);
		
		this.createHUD();
		return mScene;
	}

	@Override
	public void onLoadComplete() {		
	}
	
	@Override
	public void onResumeGame()
	{
		super.onResumeGame();
		// Reapplies the config volumes, so changes made to mData.config while the menu was paused
		// take effect on return.
		this.mMusic.setVolume(mData.config.getMusic());
		this.mMusic.setLooping(true);
		mMusic.play();
		this.mMenuSound.setVolume(mData.config.getSound());		
	}
	
	@Override
	public void onDestroy()
	{	
		super.onDestroy();
		// Settings are saved only when the activity is destroyed, not on pause.
		saveConfig();
		mScene.unregisterUpdateHandler(mScene);
		mScene.clearUpdateHandlers();
		mScene.detachSelf();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Pauses on every pause, including when a menu sprite opens another activity; onResumeGame
		// starts the music again.
		this.mMusic.pause();
	}
	
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent)
	{
		// Returning false leaves scene-level touches unhandled; the menu sprites handle their own
		// touches.
		return false;
	}		
	
	private void loadConfig()
	{
		// On first run the stored keys are missing, so Sound and Music default to 50, Diff to 1
		// and Vibration to true.
		SharedPreferences settings = getSharedPreferences("sysconfig",MODE_PRIVATE);
		mData.config.setSound(settings.getLong("Sound", 50));
		mData.config.setMusic(settings.getLong("Music", 50));
		mData.config.setDiff(settings.getLong("Diff", 1));
		mData.config.setVibra(settings.getBoolean("Vibration",true));
	}
	
	private void saveConfig()
	{
		SharedPreferences settings = getSharedPreferences("sysconfig", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong("Sound", mData.config.getSound());
		editor.putLong("Music", mData.config.getMusic());
		editor.putLong("Diff", mData.config.getDiff());
		editor.putBoolean("Vibration", mData.config.getVibra());
		// commit writes the values synchronously, and its success result is not checked.
		editor.commit();
	}
	
	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, Scene.ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		// The activity-level area listener consumes nothing and leaves the work to each sprite's
		// own onAreaTouched.
		return false;
	}
}
