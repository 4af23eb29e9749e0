/*
 * Shows one page of twenty levels as a four-by-five grid of tiles and starts the game when an
 * unlocked tile is released. The page, unlock limit, per-level scores and chosen level all live in
 * the shared myAppData object, which this activity reads and writes. The grid is built on resume
 * and torn down on pause, both queued on the update thread that also receives touches. The back
 * key or a release in the bottom-right home corner closes the screen.
 */
package candy.icecream;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.KeyEvent;

import candy.icecream.GameServer.LevelManage;
import candy.icecream.GameServer.myAppData;

import java.io.IOException;
import java.util.ArrayList;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.WakeLockOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.scene.menu.MenuScene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.ui.activity.LayoutGameActivity;
import org.anddev.andengine.util.Debug;

public class SelectActivity extends LayoutGameActivity implements
		Scene.IOnSceneTouchListener,Scene.IOnAreaTouchListener{

	protected static final String TAG="zhangyi";
	private static final int FONT_SIZE = 35;
	
	protected boolean firstload=true;
	/*****load element*****/
	protected myAppData mData;
	protected MenuScene mMenuScene;
	protected Sound mMenuSound,munLockSound,mLockSound;

	protected TextureRegion mRboardTextureRegion;
	protected TextureRegion mLboardTextureRegion;
	/**
	 * Slots 0 to 3 hold score images from lowest to highest, and slot 4 holds the image for a
	 * locked tile.
	 */
	protected TextureRegion[] mLevelTextureRegion=new TextureRegion[6];
	protected TextureRegion mDotTextureRegion,mDotseleTextureRegion;
	protected TextureRegion mMylogoTextureRegion;
	protected TextureRegion mEndTextureRegion;
	protected TextureRegion mHomeTextureRegion;
	protected TextureRegion mBackgroundTextureRegion;
	/*****select game level*****/
	private ArrayList<Sprite> SELE=new ArrayList<Sprite>();
	private int mTotallevel;

	/*****show element*****/
	private Scene mScene;
	private Font mFont;
	private Texture mFontTexture;
	private Texture mSeleTexture;
	private Camera mCamera;
	private TimerHandler Timer;
	private LevelManage mLevel;
	private float MAXWIDTH,MAXHIGHT;
	private int MaxGroup;

	/********Touch event*********/
	private float Xvolicity,TouchStartX;
	private boolean TouchMove=false;
	private boolean Moved=false;
	private float subBase=0;
	
	
	
	@Override
	protected int getLayoutID() {
		return R.layout.main;
	}

	@Override
	protected int getRenderSurfaceViewID() {
		return R.id.xmllayoutexample_rendersurfaceview;
	}

	@Override
	public Engine onLoadEngine() {
		// The camera and the RatioResolutionPolicy both use 480x800, so every coordinate in this
		// class is in that space on any screen size.
		mCamera = new Camera(0, 0, 480,
				800);

		final EngineOptions engineOptions = new EngineOptions(true,
				EngineOptions.ScreenOrientation.PORTRAIT, 
				new RatioResolutionPolicy(480, 800),
				mCamera).setNeedsSound(true);
		// Touches are delivered on the update thread, the same thread that runs the queued grid
		// rebuild and clear.
		engineOptions.getTouchOptions().setRunOnUpdateThread(true);
		engineOptions.setWakeLockOptions(WakeLockOptions.SCREEN_ON);
		return new Engine(engineOptions);
	}

	@Override
	public void onLoadResources() {
		// The application object must be a myAppData for this cast to succeed.
		mData = (myAppData) getApplicationContext();
		SoundFactory.setAssetBasePath("mfx/");
		try {
			this.mMenuSound = SoundFactory.createSoundFromAsset(mEngine
					.getSoundManager(), this, "menusound.ogg");
			this.mMenuSound.setVolume(mData.config.getSound());
			this.munLockSound = SoundFactory.createSoundFromAsset(mEngine
					.getSoundManager(), this, "effect1.ogg");
			this.munLockSound.setVolume(mData.config.getSound());
			this.mLockSound = SoundFactory.createSoundFromAsset(mEngine
					.getSoundManager(), this, "glug2.ogg");
			this.mLockSound.setVolume(mData.config.getSound());
		} catch (final IOException e) {
			Debug.e(e);
		}
		/* load font */
		mFontTexture = new Texture(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		FontFactory.setAssetBasePath("font/");
		mFont = FontFactory.createFromAsset(mFontTexture, this, "gamefont.ttf",
				FONT_SIZE, true, -1);
		mEngine.getTextureManager().loadTextures(mFontTexture);
		mEngine.getFontManager().loadFonts(mFont);
		
		/* load select scene resource */
		TextureRegionFactory.setAssetBasePath("menu/");
		// Each region gets its own offset: the background at the origin, four score tiles in a row
		// at y=801, then the lock and home images at y=900.
		mSeleTexture = new Texture(512, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mBackgroundTextureRegion = TextureRegionFactory.createFromAsset(
				mSeleTexture, this, "tipbackground.png", 0, 0);
		mLevelTextureRegion[0] = TextureRegionFactory.createFromAsset(
				mSeleTexture, this, "level0.png", 0, 801);
		mLevelTextureRegion[1] = TextureRegionFactory.createFromAsset(
				mSeleTexture, this, "level1.png", 128, 801);
		mLevelTextureRegion[2] = TextureRegionFactory.createFromAsset(
				mSeleTexture, this, "level2.png", 256, 801);
		mLevelTextureRegion[3] = TextureRegionFactory.createFromAsset(
				mSeleTexture, this, "level3.png", 384, 801);
		mLevelTextureRegion[4] = TextureRegionFactory.createFromAsset(
				mSeleTexture, this, "luck.png", 0, 900);
		mHomeTextureRegion = TextureRegionFactory.createFromAsset(mSeleTexture,
				this, "home1.jpg", 128, 900);
		mEngine.getTextureManager().loadTexture(mSeleTexture);
	}

	@Override
	public Scene onLoadScene() {
		
		// Creates a scene with two layers.
		mScene = new Scene(2);
		mScene.setBackground(new ColorBackground(0.7f, 0.9f, 0.3f));
		mScene.setOnSceneTouchListener(this);
		
		Sprite bk=new Sprite(120, 200, mBackgroundTextureRegion);
		mScene.attachChild(bk);
		bk.setScale(2f);
		
		Sprite mquit = new Sprite(400, 720, mHomeTextureRegion);
		mScene.attachChild(mquit);
		// The z-index only takes effect once sortChildren runs at the end of showselepage.
		mquit.setZIndex(80);// in the top
		MAXWIDTH=480;
		MAXHIGHT = 800;
				
			
		
		mScene.setOnSceneTouchListener(this);	
		// Registers a timer that fires every 1/30 s with an empty callback.
		Timer=new TimerHandler(1/30.0f, true, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				
			}
		});
		mScene.registerUpdateHandler(Timer);
		
		return mScene;
	}

	@Override
	public void onLoadComplete() {
	}

	@Override
	public void onResumeGame() {
		super.onResumeGame();
		// The grid is rebuilt on every resume because onPause removes it. This keeps the lock
		// state and score images current after returning from a game. Both run on the update
		// thread, in order, so the engine never iterates the scene while they change it.
		runOnUpdateThread(new Runnable() {
			public void run() {
				showselepage();
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mScene.unregisterUpdateHandler(mScene);
		mScene.clearUpdateHandlers();
		mScene.detachSelf();
		
	}
	@Override
	public void onPause() {
		super.onPause();
		// Removes the grid that onResumeGame builds, queued on the update thread so it never runs
		// while the engine walks the scene.
		runOnUpdateThread(new Runnable() {
			public void run() {
				clearAllSele();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means only the first press acts, so holding the key does not replay
		// the sound.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			mMenuSound.play();
			finish();
		}
		return false;
	}
	
	/**
	 * Places tile (ix, iy) at x = 50 + 100*ix and y = 120 + 110*iy. For example, with levelbase 1,
	 * iy = 2 and ix = 3 give level index 20 + 8 + 3 = 31 at (350, 340), labelled 32.
	 */
	private void showselepage(){
		float xadd=100;
		float yadd=110;
		float xstart=50;
		float ystart=120;
	
		float xx,yy;
		int ix,iy;
		// Unless FROMMAP is set, the page comes from currentLevel. For example, currentLevel 45
		// gives levelbase 2, which shows indices 40 to 59.
		if(!mData.FROMMAP)
			mData.levelbase=mData.currentLevel/20;		
		for(iy=0;iy<5;iy++){
			for(ix=0;ix<4;ix++){
				xx=xstart+ix*xadd;
				yy=ystart+iy*yadd;
				int templevel=mData.levelbase*20+iy*4+ix;
				int mark=0;
				Sprite ss;
				// Only indices above UnLocklevel are locked. For example, with UnLocklevel 5,
				// indices 0 to 5 are open.
				if(templevel > mData.UnLocklevel){
					mark=4;
					ss=new Sprite(xx,yy,mLevelTextureRegion[mark]);
					mScene.attachChild(ss);
				}
				else{
					Log.i(TAG,"ldata["+templevel+"]="+mData.levelData[templevel]);
					// The score picks the image: below 3000 gives slot 0, 4500 gives slot 1, 7000
					// gives slot 2, and 9000 or more gives slot 3.
					if(mData.levelData[templevel] < 3000)
						mark=0;
					else if(mData.levelData[templevel] < 6000)
						mark=1;
					else if(mData.levelData[templevel] < 9000)
						mark=2;
					else
						mark=3;
					ss=new Sprite(xx,yy,mLevelTextureRegion[mark]);
					mScene.attachChild(ss);
					// The label shows the 1-based level number, centred across the tile and 10 px
					// from its top.
					Text tt=new Text(28,10,mFont,Integer.toString( templevel+1));
					tt.setPosition(ss.getWidth()/2-tt.getWidth()/2,10);
					tt.setScale(0.7f);
					ss.attachChild(tt);
				}				
						
				// The user data stores the slot 0 to 19 within the page, not the absolute level.
				// onAreaTouched adds levelbase*20 back.
				ss.setUserData(iy*4+ix); 
				SELE.add(ss);
				mScene.registerTouchArea(ss);
			}
		}
		mScene.setOnAreaTouchListener(this);
		// Applies z-indices so the home sprite draws above the newly added tiles.
		mScene.sortChildren();
	}

	/**
	 * Detaches and unregisters each tile and removes it from SELE until the list is empty. An
	 * empty list does nothing.
	 */
	private void clearAllSele(){
		while(SELE.size()>0){
			Sprite face=SELE.get(0);
			mScene.detachChild(face);
			mScene.unregisterTouchArea(face);
			SELE.remove(0);
		}
	}


	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			Scene.ITouchArea pTouchArea, float pTouchAreaLocalX,
			float pTouchAreaLocalY) {
		boolean handle=false;
		// Only a release is acted on. Down and move events return false.
		if(pSceneTouchEvent.isActionUp()){
			// Only tile sprites are registered as touch areas, so this cast holds.
			Sprite face=(Sprite)pTouchArea;
			int lv=(Integer)face.getUserData();
			Log.i(TAG,"lv="+lv);
			// For example, levelbase 1 and slot 6 give level index 26.
			int levels=mData.levelbase*20+lv;
			if(levels > mData.UnLocklevel){//locked
				Log.i(TAG,"Locked level");
				mLockSound.play();
			}
			else{
				munLockSound.play();
				Log.i(TAG,"unLocked level");
				StartGame(levels);
			}
			handle=true;
		}
		return handle;
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		
		float x = pSceneTouchEvent.getX();
		float y = pSceneTouchEvent.getY();
		// The bottom-right corner (x>400, y>720) matches where the home sprite is placed in
		// onLoadScene. A release there closes this screen.
		if (x > 400 && y > 720 && pSceneTouchEvent.isActionUp()) {
			mMenuSound.play();
			finish();
		}				
		return false;
	}
	
	private void StartGame(int level){
		// Clearing FROMMAP makes the next grid build take its page from this level.
		mData.currentLevel=level;
		mData.FROMMAP=false;
		mMenuSound.play();
		Intent intent = new Intent(this, GameActivity.class);
		// This activity stays underneath the game, and onResumeGame redraws the grid with fresh
		// lock and score state on return.
		startActivity(intent);
	}
	private void saveLevelData(){
		// Mode 0 is Context.MODE_PRIVATE.
		SharedPreferences settings = getSharedPreferences("gamedata", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("UnLocklevel", mData.UnLocklevel);
		for(int i=0;i < mData.UnLocklevel;i++){
			// Each score is keyed by "l" plus the zero-padded index. For example, index 7 gives
			// "l00007".
			String ss=String.format("l%05d", i);
			editor.putInt(ss, mData.levelData[i]);
			}
		editor.commit();
	}
}
