/*
 * Shows the level map screen: a map picture wider than the view, which the player drags sideways,
 * with ten house buttons that each carry a lock sprite until unlocked. onLoadResources loads the
 * sounds, the texture atlas, the level count and the saved progress. onLoadScene builds the
 * sprites and a repeating timer. Each resume after the first saves progress, then hides the locks
 * of unlocked houses. Scene touches pan the map and set Moved, which blocks house taps until the
 * timer has counted movecount down. Tapping an open house stores its index in the shared
 * application object and opens SelectActivity, while tapping a locked one plays a sound and
 * wobbles its lock.
 */
package candy.icecream;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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

public class MapActivity extends LayoutGameActivity implements Scene.IOnSceneTouchListener,Scene.IOnAreaTouchListener {
	protected final static String TAG="maptag";
	/**
	 * Application-wide object shared with other screens; it holds UnLocklevel, levelData and the
	 * fields LoadSele writes before starting SelectActivity.
	 */
	protected myAppData mData; 
	/**
	 * True until the first onResumeGame, so the first resume skips saving the data that was just
	 * loaded.
	 */
	protected boolean firstload=true;
	private Camera mCamera;

	//显示字体
	private static final int FONT_SIZE = 35;
	private Font mFont;
	private Text messageText;
	
	
	//更新计时器，循环播放某些动画
	private TimerHandler Timer;
	
	//关卡数量
	private LevelManage mLevel;
	private int mTotallevel;

	
	//音效区
	protected Sound mMenuSound;
	protected Sound mPaperSound;
	protected Sound mLockSound;
	protected Sound mUnlockSound;
		
	//场景与纹理
	private Scene mScene;
	private Texture mFontTexture;
	private Texture mMapTexture;
	
	//Game menu图源
	protected TextureRegion mMapTextureRegion;
	protected TextureRegion mMapBoardUpTextureRegion;
	protected TextureRegion mMapBoardDownTextureRegion;
	protected TextureRegion mStarthouseTextureRegion;
	protected TextureRegion mHouseTextureRegion;
	protected TextureRegion mFinalhouseTextureRegion;
	protected TextureRegion mHomebuttonTextureRegion;
	protected TextureRegion mLockedTextureRegion;
	protected TextureRegion mTouchTextureRegion;
	protected TextureRegion mMessageTextureRegion;

	
	private Sprite Map;
	private Sprite Upboard;
	private Sprite Downboard; 
	private Sprite Messageboard;
	
	private Sprite homebutton;
	/**
	 * Index of the last house whose lock is hidden, set in initMap from UnLocklevel/20.
	 */
	private int BASE=0;
	
	private ArrayList<Sprite> Lock=new ArrayList<Sprite>();
	
	/**
	 * Houses in map order, from index 0 (the start house) to 9 (the final house); initMap hides
	 * locks by this index.
	 */
	private ArrayList<Sprite> Touch=new ArrayList<Sprite>();
	
	private boolean TouchMove=false;
	/**
	 * X where the current drag step began; it is reset at each 50 px pan step during a move, so
	 * each pan uses the distance since the last step.
	 */
	private float TouchStartX;
	
	/**
	 * Set once a touch has panned the map; while it is true, onAreaTouched ignores taps, so
	 * lifting a drag over a house doesn't open it. The timer clears it when movecount reaches
	 * zero.
	 */
	private boolean Moved=false;


	private float subBase=0;
	/**
	 * Furthest the map may slide left; moveXway keeps Map's X between -MAXWIDTH and 0.
	 */
	private float MAXWIDTH;
	private float MAXHIGHT;
	
	/**
	 * Flips on each timer tick, so the message board shifts 3 px right and then back left.
	 */
	private boolean Bmove=true;
	/**
	 * Timer ticks left before Moved clears; each pan resets it to 5, so with 0.125 s ticks, taps
	 * work again about 0.625 s after the last pan.
	 */
	private int movecount=5;
	/**
	 * Remaining wobble ticks for rlock; a tap on a locked house sets it to 3.
	 */
	private int lockstep=0;
	
	private Sprite rlock;
	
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
		// Fixed 480x800 portrait view; RatioResolutionPolicy scales it to the screen and keeps
		// that ratio.
		this.mCamera = new Camera(0, 0, 480,800);
		EngineOptions engineOptions=new EngineOptions(true, EngineOptions.ScreenOrientation.PORTRAIT,
                new RatioResolutionPolicy(480,800), this.mCamera).setNeedsSound(true);
		// Touch callbacks run on the update thread, the same thread as the timer, so Moved,
		// movecount and lockstep are shared between them without locking.
		engineOptions.getTouchOptions().setRunOnUpdateThread(true);
        engineOptions.setWakeLockOptions(WakeLockOptions.SCREEN_ON);

		return new Engine(engineOptions);
	}

	
	@Override
	public void onLoadResources() {
		this.mData = ((myAppData) this.getApplicationContext());
		SoundFactory.setAssetBasePath("mfx/");
		try {
            this.mMenuSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "menusound.ogg");                      
            // Volume comes from the shared config once, at load time.
            this.mMenuSound.setVolume(mData.config.getSound());
            this.mPaperSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "paper.ogg");                      
            this.mPaperSound.setVolume(mData.config.getSound());                          
            this.mLockSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "glug2.ogg");                      
            this.mLockSound.setVolume(mData.config.getSound());                          
            this.mUnlockSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "doorsound.ogg");                      
            this.mUnlockSound.setVolume(mData.config.getSound());                          
        } catch (final IOException e) {
            // A missing or unreadable asset is only logged; any sound after the failing one in
            // this block is left unset.
            Debug.e(e);
        }

        this.mFontTexture = new Texture(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		FontFactory.setAssetBasePath("font/"); 
		this.mFont = FontFactory.createFromAsset(this.mFontTexture, this, "gamefont.ttf", FONT_SIZE, true, Color.WHITE);
		this.mEngine.getTextureManager().loadTextures(this.mFontTexture);
		this.mEngine.getFontManager().loadFonts(this.mFont);
		

		//图片
		TextureRegionFactory.setAssetBasePath("menu/");
		// All map images share one 1024x1024 atlas, and each region sits at its given pixel
		// offset, so the offsets must keep the regions apart, e.g. the upper board at (0,640) and
		// the lower board at (480,640).
		this.mMapTexture = new Texture(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);					
		this.mMapTextureRegion=TextureRegionFactory.createFromAsset(this.mMapTexture, this, "map.jpg",0,0);
		this.mMapBoardUpTextureRegion=TextureRegionFactory.createFromAsset(this.mMapTexture, this, "mapboard1.png",0,640);
		this.mMapBoardDownTextureRegion=TextureRegionFactory.createFromAsset(this.mMapTexture, this, "mapboard2.png",480,640);
		this.mStarthouseTextureRegion=TextureRegionFactory.createFromAsset(this.mMapTexture, this, "house1.png",0,768);
		this.mHouseTextureRegion=TextureRegionFactory.createFromAsset(this.mMapTexture, this, "house2.png",160,768);
		this.mFinalhouseTextureRegion=TextureRegionFactory.createFromAsset(this.mMapTexture, this, "final.png",0,864);
		this.mLockedTextureRegion=TextureRegionFactory.createFromAsset(this.mMapTexture, this, "lock_s.png",160,864);
		this.mHomebuttonTextureRegion=TextureRegionFactory.createFromAsset(this.mMapTexture, this, "homebutton.png",0,928);
		this.mMessageTextureRegion=TextureRegionFactory.createFromAsset(this.mMapTexture, this, "msgboard.png",224,864);
		// The atlas is loaded once, after every region has been placed in it.
		this.mEngine.getTextureManager().loadTexture(this.mMapTexture);
		
		mLevel=new LevelManage(this);
		// The level count must be known before getLevelData runs, because it loops over that
		// count.
		mTotallevel=mLevel.getMaxlevel();
		
		getLevelData();

	}

	@Override
	public Scene onLoadScene() {	
		mScene = new Scene(1);
		mScene.setBackground(new ColorBackground(0.1f , 0.1f , 0.1f));
		mScene.setOnSceneTouchListener(this);

		// The map starts at X 0 below the top area and is wider than the 480 px view (houses sit
		// at X up to 822); panning only changes its X.
		Map=new Sprite(0,80,this.mMapTextureRegion);
		mScene.attachChild(Map);
		Map.setZIndex(10);

		// The boards get Z 50 against the map's 10, so the map slides beneath them.
		Upboard= new Sprite(0,0,this.mMapBoardUpTextureRegion);
		mScene.attachChild(Upboard);		
		Upboard.setZIndex(50);
		
		Downboard= new Sprite(0,710,this.mMapBoardDownTextureRegion);
		mScene.attachChild(Downboard);		
		Downboard.setZIndex(50);
		
		
		//返回主菜单按钮
		homebutton = new Sprite(340,40,this.mHomebuttonTextureRegion);
		// The button is a child of the lower board, so its position is relative to the board and
		// it doesn't pan with the map.
		Downboard.attachChild(homebutton);
		Text tp= new Text(22,1,this.mFont, "Return");
		tp.setColor(0, 0, 0);
		homebutton.attachChild(tp);
		// Registered so that onAreaTouched receives it, where it is matched by reference.
		mScene.registerTouchArea(homebutton);
		
		
		//一些说明
		Messageboard= new Sprite(20,50,this.mMessageTextureRegion);
		// A child of the map, so the message board pans along with it.
		Map.attachChild(Messageboard);		
		Messageboard.setZIndex(80);					

		Text t=new Text(5,15,this.mFont,"Start!");
		Messageboard.attachChild(t);
		t.setColor(0x56/256.0f,0x36/256.0f,0x06/256.0f);


		//设置每个关的按钮
		Sprite T,lo;
		//START
		T= new Sprite(130,45,this.mStarthouseTextureRegion);
		Map.attachChild(T);
		Touch.add(T);
		mScene.registerTouchArea(T);
		
		lo= new Sprite(30,15,this.mLockedTextureRegion);
		T.attachChild(lo);
		T.setUserData(lo);
		lo.setUserData(0);
		// Locks rest at -15 degrees; the timer's wobble ends on the same angle.
		lo.setRotation(-15);
		
		//1
		T=new Sprite(280,108,this.mHouseTextureRegion);
		Map.attachChild(T);
		Touch.add(T);
		mScene.registerTouchArea(T);
		
		lo= new Sprite(35,10,this.mLockedTextureRegion);
		T.attachChild(lo);
		T.setUserData(lo);
		lo.setUserData(1);
		lo.setRotation(-15);
		
		//2
		T=new Sprite(72,250,this.mHouseTextureRegion);
		Map.attachChild(T);
		Touch.add(T);
		mScene.registerTouchArea(T);
		
		lo= new Sprite(35,10,this.mLockedTextureRegion);
		T.attachChild(lo);
		T.setUserData(lo);
		lo.setUserData(2);
		lo.setRotation(-15);
		
		//3
		T=new Sprite(128,394,this.mHouseTextureRegion);
		Map.attachChild(T);
		Touch.add(T);
		mScene.registerTouchArea(T);
		
		lo= new Sprite(35,10,this.mLockedTextureRegion);
		T.attachChild(lo);
		T.setUserData(lo);
		lo.setUserData(3);
		lo.setRotation(-15);
		
		//4
		T=new Sprite(346,470,this.mHouseTextureRegion);
		Map.attachChild(T);
		Touch.add(T);
		mScene.registerTouchArea(T);
		
		lo= new Sprite(35,10,this.mLockedTextureRegion);
		T.attachChild(lo);
		T.setUserData(lo);
		lo.setUserData(4);
		lo.setRotation(-15);
		
		//5
		T=new Sprite(649,542,this.mHouseTextureRegion);
		Map.attachChild(T);
		Touch.add(T);
		mScene.registerTouchArea(T);
		
		lo= new Sprite(35,10,this.mLockedTextureRegion);
		T.attachChild(lo);
		T.setUserData(lo);
		lo.setUserData(5);
		lo.setRotation(-15);
		
		//6
		T=new Sprite(650,416,this.mHouseTextureRegion);
		Map.attachChild(T);
		Touch.add(T);
		mScene.registerTouchArea(T);
		
		lo= new Sprite(35,10,this.mLockedTextureRegion);
		T.attachChild(lo);
		T.setUserData(lo);
		lo.setUserData(6);
		lo.setRotation(-15);
	
		//7
		T= new Sprite(822,328,this.mHouseTextureRegion);
		Map.attachChild(T);
		Touch.add(T);
		mScene.registerTouchArea(T);
		
		lo= new Sprite(35,10,this.mLockedTextureRegion);
		T.attachChild(lo);
		T.setUserData(lo);
		lo.setUserData(7);
		lo.setRotation(-15);		
		
		//8
		T=new Sprite(794,142,this.mHouseTextureRegion);
		Map.attachChild(T);
		Touch.add(T);
		mScene.registerTouchArea(T);
		
		lo= new Sprite(35,10,this.mLockedTextureRegion);
		T.attachChild(lo);
		T.setUserData(lo);
		lo.setUserData(8);
		lo.setRotation(-15);
		
		//FINAL
		T=new Sprite(585,120,this.mFinalhouseTextureRegion);
		Map.attachChild(T);
		Touch.add(T);
		mScene.registerTouchArea(T);
		
		lo= new Sprite(60,5,this.mLockedTextureRegion);
		T.attachChild(lo);
		T.setUserData(lo);
		lo.setUserData(9);
		lo.setRotation(-15);
		
		
		mScene.setOnAreaTouchListener(this);  
		
		// The pan limit equals the view width, so the map can slide left by at most 480 px.
		MAXWIDTH=480;MAXHIGHT=800;

		TouchMove=false;
		Moved=false;
		Xvolicity=0;
		subBase=0;
		mScene.setOnSceneTouchListener(this); 				
		// Runs every 0.125 s for the scene's life: it jitters the message board, counts movecount
		// down to clear Moved, and steps a lock wobble.
		Timer = new TimerHandler(0.125f, true, new ITimerCallback() { 
			public void onTimePassed(final TimerHandler pTimerHandler) { 
					if(Bmove){
						Messageboard.setPosition(Messageboard.getX()+3, Messageboard.getY());
						Bmove=false;
					}else{
						Messageboard.setPosition(Messageboard.getX()-3, Messageboard.getY());
						Bmove=true;
					}
					// Counts down only while above zero; the tick that reaches zero clears Moved,
					// so taps work again.
					if(movecount>0){
						movecount--;
						if(movecount==0) Moved=false;
					}
					if(lockstep>0){
						float cx,cy;
						cx=rlock.getWidth()/2;
						cy=rlock.getHeight()/2;
						// Pivot set to the lock's centre, in the lock's own coordinates.
						rlock.setRotationCenter(cx,cy);
						// With lockstep 3, the ticks set -15, then 15, then -15, so the lock
						// shakes and ends back at its resting -15.
						switch(lockstep){
						case 1:
						case 3:
						case 5:
							rlock.setRotation(-15);
							break;
						case 2:
						case 4:
						case 6:
							rlock.setRotation(15);
							break;
						}
						lockstep--;
					}
			    }
			});
		mScene.registerUpdateHandler(Timer);			

		
		return mScene;
	}

	@Override
	public void onLoadComplete() {
	}
	
	
	/**
	 * Runs on every resume, including the return from SelectActivity. After the first resume it
	 * writes the shared progress to preferences, then hides the locks of every house now unlocked.
	 */
	public void onResumeGame() {
		super.onResumeGame();
		if(firstload)
			firstload=false;
		else{//game view resume, except the first time
			saveLevelData();
		}
		
		initMap();

	}
	@Override
	public void onDestroy(){
		super.onDestroy();	
		mScene.unregisterUpdateHandler(mScene);
		mScene.clearUpdateHandlers();
		mScene.detachSelf();
	}
	
	@Override
	public void onPause(){
		super.onPause();
	}
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{ 
	  // Only the first Back press, not key repeats, plays the menu sound and closes the map; every
	  // key returns false.
	  if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) 
      {
        	mMenuSound.play();
        	this.finish();
        	return false;
       }
	  return false;
	} 

	
	
	/**
	 * Hides the lock on houses 0 through UnLocklevel/20; e.g. UnLocklevel 45 gives BASE 2, which
	 * opens the start house and houses 1 and 2. House 0 opens even at UnLocklevel 0, and locks are
	 * never shown again here.
	 */
	private void initMap(){
		BASE=mData.UnLocklevel/20;
		for(int i=0;i<=BASE;i++){
			Sprite h= Touch.get(i);
			Sprite lo=(Sprite)h.getUserData();
			lo.setVisible(false);
		}
	}
	
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final Scene.ITouchArea pTouchArea, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {	
		// Taps are ignored while a pan is recent. The home button acts on press; houses act on
		// release.
		if(Moved) return false;

	   	if(pSceneTouchEvent.isActionDown()){
	   		 Sprite face = (Sprite) pTouchArea;  
	   		 if (face == homebutton){
	   	       this.mMenuSound.play();                 
	   		   // Shifts the button 2 px as press feedback before the activity closes.
	   		   face.setPosition(face.getX()+2,face.getY()+2);
	   		   finish();
	   		   return true;
	   		 }
	   	} else if(pSceneTouchEvent.isActionUp()){
	   		 Sprite face = (Sprite) pTouchArea;  
	   		 // Home was handled on press; its release is consumed here so the house handling
	   		 // below, which reads lock user data, is not applied to it.
	   		 if (face == homebutton) return true;
		     Sprite lock=(Sprite)face.getUserData();
		     int lv=(Integer)lock.getUserData();
		     Log.i(TAG,"Touched "+lv); 		     
		     // A visible lock means the house is still closed: play the lock sound and start a
		     // three-tick wobble instead of opening it.
		     if(lock.isVisible()){ 
		    	 Log.i(TAG,"locked!");
		    	 this.mLockSound.play();
		    	 rlock=lock;
		    	 lockstep=3;
		     }else{
		    	 Log.i(TAG,"unlock!");
		         this.mUnlockSound.play();                 
		    	 LoadSele(lv);
		     }	    	
		   	return true;
			}
		return false;
	}
	
	
	private float Xvolicity;
	
	/**
	 * Pans the map sideways from scene touches and always returns false. During a move, each time
	 * the drag passes 50 px from the last step, the map pans by the whole distance and the start
	 * resets. On release, the remainder is applied only if Moved is set or it exceeds 50 px.
	 * Example: press at 100, move to 170 pans +70 and restarts at 170, then release at 190 adds
	 * 20.
	 */
	public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent) {
        final float X = pSceneTouchEvent.getX();
        final float Y = pSceneTouchEvent.getY();
		switch (pSceneTouchEvent.getAction()) {
		case TouchEvent.ACTION_DOWN:
			TouchStartX=X;
			break;
		case TouchEvent.ACTION_UP:
			float xchange2 = X- TouchStartX;
			if(Moved){
				moveXway(xchange2);
				TouchMove = true;
				movecount=5;

			}else if (Math.abs(xchange2) > 50) {
				moveXway(xchange2);
				Moved = true;
				TouchMove = true;
				movecount=5;

			}
			break;	
		case TouchEvent.ACTION_MOVE:
			float xchange = X- TouchStartX;
			if (Math.abs(xchange) > 50) {
				TouchStartX = X;
				moveXway(xchange);
				Moved = true;
				movecount=5;

			}
			break;
		}
        return false;
	}
	
	/**
	 * Passes the chosen house index to SelectActivity through the shared application object rather
	 * than the Intent; this activity is not finished, so it stays beneath.
	 */
	private void LoadSele(int levelbase){			
		mData.GameMode=myAppData.LEVELMODE;
		mData.levelbase=levelbase;
		mData.FROMMAP=true;
        Intent intent = new Intent(this, SelectActivity.class);
        startActivity(intent); 
	}
	private void moveXway(float x){
		// Clamps the new X to the range -MAXWIDTH to 0; e.g. at X -100, a +150 drag gives 50,
		// which is clamped to 0.
		float xadd=Map.getX()+x;
		if(xadd<-MAXWIDTH) xadd=-MAXWIDTH;
		if(xadd>0) xadd=0;
		Map.setPosition(xadd,Map.getY());
	}
	
	private void getLevelData(){
		//读取数据到全局变量
		
		SharedPreferences DATA=getSharedPreferences("gamedata", 0);
		mData.UnLocklevel = DATA.getInt("UnLocklevel", 0);
		String ss;
		for(int i=0;i<mTotallevel;i++){
			if(i<mData.UnLocklevel){
				 ss=String.format("l%05d",i);
				mData.levelData[i]=DATA.getInt(ss, 0);			
			}else{
				mData.levelData[i]=0;
			}
			Log.i(TAG, "L["+i+"]="+mData.levelData[i]);
		}		
	}
	private void saveLevelData(){
		//保存全局变量到SharedPreferences
		String ss;
		// Writes back the same keys that getLevelData reads, but only for levels below
		// UnLocklevel; commit writes synchronously.
		SharedPreferences settings = getSharedPreferences("gamedata", 0);
		SharedPreferences.Editor editor=settings.edit();
		editor.putInt("UnLocklevel", mData.UnLocklevel);
		
		for(int i=0;i<mData.UnLocklevel;i++){
			ss=String.format("l%05d",i);
			editor.putInt(ss, mData.levelData[i]);
			Log.i(TAG,"save L["+i+"]="+mData.levelData[i]);
		}			
		
		editor.commit();
	}
	
}
