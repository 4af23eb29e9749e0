/*
 * Shows a paged level picker: chapters of 20 levels drawn as 4x5 grids, swiped sideways, where a
 * tap on an unlocked cell starts GameActivity. Progress, meaning the highest unlocked level and
 * one value per level, is read from the "gamedata" preferences into the shared application object
 * in onLoadScene and written back on each resume. TEXT holds at most three pages at once:
 * previous, current and next. Each page is a Text header whose children are the grid sprites, so
 * moving the headers moves whole pages. Touch handling drags the pages and sums the offset in
 * subBase; after release, a 30 Hz timer snaps them back, or shifts BASE and builds the new
 * neighbour page once the offset passes a full width.
 */
package candy.icecream;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;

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

public class LevelSeleActivity extends LayoutGameActivity 
	implements Scene.IOnSceneTouchListener {
	protected static final String TAG = "devuser"; 
	protected boolean firstload=true;
	protected TextureRegion mBackgroundTextureRegion;
	/**
	 * Indices 0 to 3 are unlocked tiles, picked by a level's stored value; index 4 is the locked
	 * tile.
	 */
	protected TextureRegion[] mLevelTextureRegion = new TextureRegion[6]; 
	protected TextureRegion mHomeTextureRegion; 
	protected TextureRegion mDotTextureRegion; 
	protected TextureRegion mDotseleTextureRegion; 

	private static final int FONT_SIZE = 35;
	private Camera mCamera;
	private Font mFont;
	private Texture mFontTexture;
	private Texture mSeleTexture;
	
 	private int mTotallevel;
	private LevelManage mLevel;

	/**
	 * Index of the chapter shown at rest; its levels run from BASE*20 to BASE*20+19.
	 */
	private int BASE=0;
	private int MaxGroup ;
	private ArrayList<Sprite> SELE= new ArrayList<Sprite>();
	private ArrayList<Text> TEXT= new ArrayList<Text>();
	private float TouchStartX;
	private float MAXWIDTH,MAXHIGHT;
	private Scene mScene;
	/**
	 * Pixels per timer tick applied to the pages while snapping: 16 in either direction, or 0 once
	 * done.
	 */
	private float Xvolicity ;
 
	private TimerHandler Timer;
	/**
	 * Set on release after a drag; while true, the timer keeps animating the pages.
	 */
	private boolean TouchMove=false;
	/**
	 * True once a move event has shifted the pages, so the release is treated as a drag rather
	 * than a tap.
	 */
	private boolean Moved=false;
	/**
	 * Horizontal offset of all pages from their rest position, summed by moveXway; 0 means the
	 * current chapter is in place.
	 */
	private float subBase=0;

	protected Sound mMenuSound;
	protected Sound mPaperSound;
	protected Sound mLuckSound;
	protected MenuScene mMenuScene; 

 	protected int getLayoutID() {return R.layout.main;}
	protected int getRenderSurfaceViewID() {return R.id.xmllayoutexample_rendersurfaceview;	}
	protected myAppData mData;

	@Override
	public Engine onLoadEngine() {
		mCamera = new Camera(0, 0 , 480 , 800);
		final EngineOptions engineOptions = new EngineOptions(true,EngineOptions.ScreenOrientation.PORTRAIT,
				new RatioResolutionPolicy(480, 800), mCamera).setNeedsSound(true);
			// Touch events run on the update thread, the same thread as the snap timer and the
			// scene changes they make.
			engineOptions.getTouchOptions().setRunOnUpdateThread(true); 
			engineOptions.setWakeLockOptions(WakeLockOptions.SCREEN_ON);
		return new Engine(engineOptions);
	}

	@Override
	public void onLoadResources() {
		// Requires the application class to be myAppData; progress is shared with other activities
		// through it.
		mData = (myAppData)getApplicationContext();
		
		SoundFactory.setAssetBasePath("mfx/");
		try {
			// Each sound's volume comes from the config setting; an IOException is only logged.
			this.mMenuSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this,"menusound.ogg");
			this.mMenuSound.setVolume(mData.config.getSound());
			this.mPaperSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this,"drop1.ogg");
			this.mPaperSound.setVolume(mData.config.getSound());
			this.mLuckSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this,"glug2.ogg");
			this.mLuckSound.setVolume(mData.config.getSound());

		} catch (IOException e) {
			Debug.e(e);
		}

		this.mFontTexture = new Texture(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
 		FontFactory.setAssetBasePath("font/");
		this.mFont = FontFactory.createFromAsset(this.mFontTexture,this, "gamefont.ttf", FONT_SIZE, true, Color.WHITE);
 
		this.mEngine.getTextureManager().loadTextures(this.mFontTexture);
		this.mEngine.getFontManager().loadFonts(this.mFont);
		
		TextureRegionFactory.setAssetBasePath("menu/");
 		// One 512x1024 atlas holds every menu image: the background at the origin, the level tiles
 		// in a row at y 801 spaced 128 apart, the locked and home tiles at y 900, and the dots at
 		// x 481.
 		this.mSeleTexture = new Texture(512, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);

 		this.mBackgroundTextureRegion = TextureRegionFactory.createFromAsset(this.mSeleTexture, this, "tipbackground.png", 0, 0);
 		this.mLevelTextureRegion[0] = TextureRegionFactory.createFromAsset(this.mSeleTexture, this, "level0.png", 0, 801);
 		
		this.mLevelTextureRegion[1] = TextureRegionFactory.createFromAsset(this.mSeleTexture, this, "level1.png", 128, 801);
 		this.mLevelTextureRegion[2] = TextureRegionFactory.createFromAsset(this.mSeleTexture, this, "level2.png", 256, 801);
 		this.mLevelTextureRegion[3] = TextureRegionFactory.createFromAsset(this.mSeleTexture, this, "level3.png", 384, 801);
 		this.mLevelTextureRegion[4] = TextureRegionFactory.createFromAsset(this.mSeleTexture, this, "luck.png", 0, 900);
		this.mHomeTextureRegion = TextureRegionFactory.createFromAsset(this.mSeleTexture, this, "home.png", 128, 900);
		this.mDotTextureRegion = TextureRegionFactory.createFromAsset(this.mSeleTexture, this, "dot.png", 481, 0);
 		this.mDotseleTextureRegion = TextureRegionFactory.createFromAsset(this.mSeleTexture, this, "dotsele.png", 481, 16);
 		this.mEngine.getTextureManager().loadTexture(this.mSeleTexture);
 		
		mLevel = new LevelManage(this);
		// getLevelData in onLoadScene loops up to this count, so it must be set before the scene
		// loads.
		mTotallevel = mLevel.getMaxlevel();

	}

	@Override
	public Scene onLoadScene() {
 		mScene = new Scene(1);
		mScene.setBackground(new ColorBackground(0.7f, 0.90f, 0.3f));
		mScene.setOnSceneTouchListener(this);
	
		Sprite background = new Sprite(0, 0, mBackgroundTextureRegion);  
		mScene.attachChild(background);
		Sprite mquit = new Sprite(400, 720, mHomeTextureRegion); 
		mScene.attachChild(mquit);
		mquit.setZIndex(80);
		
		
		MAXWIDTH = 480;
		MAXHIGHT = 800;
		// Fills mData from preferences; this must come before the BASE line below, which reads
		// UnLocklevel.
		getLevelData();
		TouchMove=false;
		Moved=false;
		// Opens the chapter holding the highest unlocked level: for example, UnLocklevel 45 gives
		// 45/20 = 2, the third chapter.
		BASE=mData.UnLocklevel/20 ;
		Xvolicity=0;
		subBase=0;


		// MaxGroup is the last chapter index, e.g. 60 total levels give 2.
		MaxGroup = (mTotallevel-1)/20  ;
		 
		initSele();
 	 	
		mScene.setOnSceneTouchListener(this);
		// after a swipe, snap the pages back or on to the next chapter
		Timer= new TimerHandler( 1.0f/30, true, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) { 
				if(TouchMove){
					// A drag past a full width to the right makes the previous chapter current:
					// the offset drops by 480, and insertPage builds the page left of the new
					// current one.
					if((subBase > MAXWIDTH-1)&&(BASE>0)){
		 	 			subBase-=MAXWIDTH;
		 	 			BASE-- ;
				 		insertPage(BASE);
		 	 		}
					// Mirror case to the left, with addPage building the page to the right.
					if((subBase < -MAXWIDTH+1)&&(BASE<MaxGroup)){
		 	 			subBase+=MAXWIDTH;
		 	 			BASE++  ;
				 		addPage(BASE);
 		 	 		}
					// Within a quarter width (120 px) of rest, the pages head back to it at 16 px
					// per tick, against the sign of subBase.
					if(Math.abs(subBase) < MAXWIDTH/4){
					 	Xvolicity = -16*((subBase)/Math.abs(subBase));
 					}else{
						// Farther out, they keep going towards the neighbouring chapter unless
						// none exists: at BASE 0 a rightward drag is sent back, and at the last
						// chapter a leftward one is.
						Xvolicity=16;
						if(subBase>0){
							if(BASE==0)Xvolicity=-Xvolicity;
						}else{
							if(BASE<MaxGroup)Xvolicity=-Xvolicity;
						}
					}
					 
					// Example: a release at subBase -200 with BASE 0 and MaxGroup 2 moves 16 px
					// left per tick to -488. That passes the threshold and becomes -8 after
					// BASE++. Being under 10, the last step moves by exactly -subBase, so the
					// offset ends at 0 and the animation stops.
					if(Math.abs(subBase) < 10){
						Xvolicity=0;
						moveXway((-subBase));
						TouchMove=false;
					}else{
						moveXway(Xvolicity);
					}
				}
			} });
		mScene.registerUpdateHandler(Timer); 
		return mScene;
	}

	public void onLoadComplete() {
	}

	@Override
	public void onResumeGame() {
		super.onResumeGame();
	 	
 		// Writes back progress that the game may have changed in mData, then picks the chapter
 		// again from the unlock count.
 		saveLevelData();
  		BASE=mData.UnLocklevel/20 ;

		// The first resume follows onLoadScene, which already built the pages; later resumes
		// rebuild them on the update thread, first removing any pages that onPause left, as after
		// a focus change without a pause.
		if(firstload){
			firstload=false;
  		}else{
 			runOnUpdateThread(new Runnable() {
				public void run() {
					clearAllSelection();
					initSele();
				}
			});
  		}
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
		// Detaches every page; onResumeGame builds them again.
		clearAllSelection();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
 	if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
  		this.mMenuSound.play() ; 
  		this.finish();
   	   }
 		// Every key returns false; back also plays the menu sound and closes the screen.
 		return false;
	}
	/**
	 * Builds the current chapter's page at 161,113, then its right and left neighbours, leaving
	 * TEXT as [left, current, right]. The current header must be in TEXT first, because addPage
	 * and insertPage place new pages relative to TEXT's ends.
	 */
	private void initSele(){
		Text tt = new Text(161, 113,mFont , "Chapter : "+ Integer.toString(BASE+1));
 		mScene.attachChild(tt);
		tt.setColor(0.9600f, 0.8200f, 0.2000f);
		TEXT.add(tt);
		tt.setZIndex(30);
 
		addSele(tt,BASE);
		addPage(BASE);
 		insertPage(BASE);
		mScene.sortChildren();
	}
	/**
	 * Lays a 4x5 grid of tiles under mainText, 100 px apart across and 110 px down, starting 60
	 * below it. The -115 shift puts the columns at header x -115, -15, 85 and 185. For a header at
	 * 161 that is 46, 146, 246 and 346, matching the tap ranges in onSceneTouchEvent.
	 */
	private void addSele(final Text mainText,int base){
		float xadd = 100 , yadd = 110,ystart=60;
		float xx,yy; 
 		for (int iy = 0; iy < 5; iy++) 
		 	for (int ix = 0; ix < 4; ix ++){  
				  xx=ix*xadd; yy=ystart+iy*yadd;
				  int templevel = base *20 + (iy*4+ix);
				  int mark ;
				 
 				  // Levels above UnLocklevel get the locked tile and no number; UnLocklevel itself
 				  // counts as playable.
 				  if(templevel > this.mData.UnLocklevel ){
					  mark=4;
 					  final Sprite ss= new Sprite(xx-115,yy, mLevelTextureRegion[mark]);
					  mainText.attachChild(ss);
  				  }else{
  					  // The tile index is the stored value divided by 1800, capped at 3. For
  					  // example, 4000 gives 2, so level2.png; anything under 1800 gives
  					  // level0.png.
  					  mark=this.mData.levelData[templevel] /(30 * 60) ;
 					  if (mark>3)mark=3;
  					  final Sprite ss= new Sprite(xx-115,yy, mLevelTextureRegion[mark]);
					  mainText.attachChild(ss);
					  
 					  // Shows the 1-based level number centred near the tile's top, scaled to 70%.
 					  final Text tt = new Text(28, 10, mFont , Integer.toString(templevel+1));
					  tt.setPosition(ss.getWidth()/2-tt.getWidth()/2, 10);
					  tt.setScale(0.7f);
					  ss.attachChild(tt);
 				  }
 				 

		 	}
 
		 mScene.sortChildren();
 
	}

	private void addLogo(final Text mainText){
 

	}
	/**
	 * Prepends the page left of TEXT's first one. For base above 0 it is chapter base-1, labelled
	 * base because labels are 1-based; at base 0 a black "end" text is placed instead. Dropping
	 * the rightmost page keeps TEXT at three entries.
	 */
	private void insertPage(int base){
		Text lastText =  TEXT.get(0);
		Text tt;
		if(base>0){
 			tt = new Text(lastText.getX()-MAXWIDTH , 113,mFont , "Chapter : "+ Integer.toString(base));
				mScene.attachChild(tt);
  			 tt.setZIndex(30);
			 tt.setColor(0.9600f, 0.8200f, 0.2000f);
 			addSele(tt,base-1);
		}else{
			 tt = new Text(50-MAXWIDTH,-90, mFont, "end");
 			mScene.attachChild(tt);
			 tt.setZIndex(30);
			 tt.setColor(0.0f, 0.0f, 0.0f);

 		}
		 TEXT.add(0, tt);
		if(TEXT.size()>3){
			Text delT =  TEXT.get(TEXT.size()-1);
			mScene.detachChild(delT);
			TEXT.remove(TEXT.size()-1);
		}
   		mScene.sortChildren();
 
	}
	/**
	 * Appends the page right of TEXT's last one: chapter base+1, labelled base+2, or an "end" text
	 * after the last chapter. The leftmost page is dropped once TEXT exceeds three.
	 */
	private void addPage(int base){
		Text lastText =  TEXT.get(TEXT.size()-1);
		Text tt;
		if(base<MaxGroup){
 			tt = new Text(lastText.getX() + MAXWIDTH , 113,mFont , "Chapter : "+ Integer.toString(base+2));
				mScene.attachChild(tt);
			 tt.setZIndex(30);
			addSele(tt,base+1);
			tt.setColor(0.9600f, 0.8200f, 0.2000f);
		}else{
	 		tt = new Text(50+MAXWIDTH, -90,mFont , "end");
 			mScene.attachChild(tt);
 			tt.setZIndex(30);
			addLogo(tt); 
 		}
 		TEXT.add(tt);
		if(TEXT.size()>3){
			Text delT =  TEXT.get(0);
			mScene.detachChild(delT);
  			TEXT.remove(0);
		}
   		mScene.sortChildren();
 
	}
	private void clearAllSelection(){
		while(TEXT.size()>0){
			Text tt =  TEXT.get(0);
		 	mScene.detachChild(tt);
			TEXT.remove(0);
		}
	}
	public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent) {
 		float x =  pSceneTouchEvent.getX();
 		float y =  pSceneTouchEvent.getY();
 		// The bottom-right corner is the home sprite placed at 400,720; a release there closes the
 		// activity.
 		if((x>400)&&(y>720)&&pSceneTouchEvent.isActionUp()){
  			this.mMenuSound.play();
  			this.finish();
 		}
 		// A release in the home corner also reaches the ACTION_UP branch below, but y above 720
 		// lies outside every grid row, so no level starts.
 		switch(pSceneTouchEvent.getAction())
		{   		
 		case MotionEvent.ACTION_DOWN:
 			TouchStartX = x;
  			break;
		case MotionEvent.ACTION_MOVE:
  	    	float 	xchange = (x - TouchStartX);
			// The pages follow the finger only in steps of more than 30 px; the anchor is reset at
			// each step, so the same distance is not applied twice.
			if(Math.abs(xchange) > 30){ 
				TouchStartX = x;
				this.mPaperSound.play();
				moveXway(xchange);
				Moved =true;
			}
			break;
		case MotionEvent.ACTION_UP:
 			xchange = (x - TouchStartX);
 			if(Moved){
				this.mPaperSound.play();
 				// The last partial movement since the anchor is applied before the timer takes
 				// over.
 				moveXway(xchange);
				Moved =false;
 				TouchMove =true;
 			}else{
				// map the touch point to a cell of the 4x5 level grid
				int ix=-1,iy=-1;
				if((x > 45) && (x < 135))ix=0;
				else if((x > 145) && (x < 235))ix=1;
				else if((x > 245) && (x < 335))ix=2;
				else if((x > 345) && (x < 435))ix=3;
				if((y > 152) && (y < 242))iy=0;
				else if((y > 262) && (y < 352))iy=1;
				else if((y > 372) && (y < 462))iy=2;
				else if((y > 482) && (y < 572))iy=3;
				else if((y > 592) && (y < 682))iy=4;
 				if((ix>=0)&&(iy>=0)){
  				  // Example: on BASE 1, a tap in column 2, row 3 gives 20 + 3*4 + 2 = 34, shown as
  				  // level 35. A tap in a gap between ranges starts nothing; a tap on a locked
  				  // level plays the luck sound instead.
  				  int tempL=BASE *20 + (iy*4+ix);
  				  if(tempL<=this.mData.UnLocklevel){ 
 	 				this.mData.currentLevel=tempL;
  					StartGame(tempL);
  				  }else this.mLuckSound.play() ;
				}
  			}
			break;
		}
 		// Returns false in every case.
 		return false;
	}
	/**
	 * Shifts every page header, together with its child tiles, by x, and adds x to subBase so the
	 * timer knows how far the pages are from rest.
	 */
	private void moveXway( float x){	
		subBase += x;
	 	for(int i=0;i<SELE.size();i++){
  			 Sprite ss =SELE.get(i);
			 ss.setPosition(ss.getX()+x,ss.getY());
		}
		for(int i=0;i<TEXT.size();i++){
 			 Text tt =TEXT.get(i);
			 tt.setPosition(tt.getX()+x,tt.getY());
		}
 	}

	/**
	 * The chosen level reaches GameActivity only through mData.currentLevel; the intent carries no
	 * extras.
	 */
	private void StartGame(int level){
 		this.mData.currentLevel = level;
 		this.mMenuSound.play();
  		
		Intent intent = new Intent(LevelSeleActivity.this,GameActivity.class);
  		startActivity(intent);  
	}
	private void getLevelData(){
    	// Keys are "l" plus the zero-padded index, so index 7 is "l00007". Only indices below
    	// UnLocklevel are read and the rest are set to 0, so mData.levelData needs at least
    	// mTotallevel entries.
    	SharedPreferences DATA = getSharedPreferences("gamedata", 0);
 		mData.UnLocklevel = DATA.getInt("UnLocklevel", 0);
 		int i=0;
		for(i=0;i<mTotallevel;i++ ){
			if(i<mData.UnLocklevel){
	      		String ss=String.format("l%05d", i);
	     		mData.levelData[i] = DATA.getInt(ss, 0);
			}else {
				mData.levelData[i]=0;
 			}
 			 
		} 
 	} 
	/**
	 * Saves UnLocklevel and the values of levels 0 to UnLocklevel-1 under the same keys
	 * getLevelData reads; commit writes synchronously.
	 */
	private void saveLevelData(){
 		SharedPreferences settings = getSharedPreferences("gamedata", 0);
    	SharedPreferences.Editor editor = settings.edit();
 	
    	editor.putInt("UnLocklevel",mData.UnLocklevel);
 		int i=0;
		for(i=0;i<mData.UnLocklevel;i++ ){
	      		String ss=String.format("l%05d", i);
	      		editor.putInt(ss,mData.levelData[i]);
 		} 
   		editor.commit();
 	}
 	
}
