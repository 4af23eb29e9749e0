/*
 * Shows a portrait settings screen with sound, music and difficulty sliders, a vibration toggle
 * and a home sprite, and writes each change straight into the config held by the application
 * object. The engine is built first, then sounds, font and textures are loaded, then onLoadScene
 * builds Bar and Button widgets that attach themselves to mScene and read the shared font and
 * texture regions. Touch down and move drag the slider under the finger through setSlide, which
 * moves the sprites and calls setConfig; touch up handles the toggle and the home corner. A
 * repeating 0.05 s timer counts SoundDelay down so slider preview sounds play at most every 0.25
 * s.
 */
package candy.icecream;

import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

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
import org.anddev.andengine.entity.scene.background.SpriteBackground;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.ui.activity.LayoutGameActivity;
import org.anddev.andengine.util.Debug;

public class OptionActivity extends LayoutGameActivity implements Scene.IOnSceneTouchListener {
	protected static final String TAG= "devuser";
	
	// ===========================================================
	// Constants
	// ===========================================================

	private static final int FONT_SIZE = 40;
	/**
	 * Changed only by the three difficulty bands in setSlide, and saved as it stands by setConfig.
	 */
	protected int Diff=1;//0 easy,1normal,2hard
	// ===========================================================
	// Fields
	// ===========================================================

	private Scene mScene;
	// 游戏其他部件
	private Texture mFontTexture;
	private Font mFont;
	
	// 选项对话框
	private Texture mMenuTexture;
	protected TextureRegion mMenuBoardTextureRegion;
	private TextureRegion mBackgroundTextureRegion;//mSetBackgroundTextureAtlas
	private TextureRegion mCrackmTextureRegion;//mControlTextureAtlas
	private TextureRegion mCracksTextureRegion;//mControlTextureAtlas
	private TextureRegion mBarTextureRegion;//mSetBackgroundTextureAtlas	
	private Texture mControlTextureAtlas;
	protected TiledTextureRegion mBTMusicTextureRegion;//mControlTextureAtlas
	protected TiledTextureRegion mBTSoundTextureRegion;//mControlTextureAtlas
	protected TiledTextureRegion mBTVibraTextureRegion;//mControlTextureAtlas
	private TextureRegion mSlidebaseTextureRegion;//mControlTextureAtlas	
	private TextureRegion mSelect1TextureRegion;//mControlTextureAtlas	
	private TextureRegion mSelect2TextureRegion;//mControlTextureAtlas	
	private TextureRegion mSelectButtonTextureRegion;//mControlTextureAtlas
	private Texture mSetBackgroundTextureAtlas;
	// 音效和音乐
	protected Sound mMenuSound;
	protected Sound mCoinSound;

	
	// 游戏用基本结构
	private myAppData mData;
	private Camera mCamera;
	/**
	 * Registered on the scene in onLoadScene and unregistered in onDestroy.
	 */
	private TimerHandler ControlTime;
	
	// 记录一些控件信息
	private ArrayList< Bar >	BarSet=new ArrayList< Bar >();
	private Button	BtVibra;
	/**
	 * Counts 0.05 s timer ticks; a preview sound plays only when it is 0, which then resets it to
	 * 5.
	 */
	private int SoundDelay;
	@Override
	protected int getLayoutID() {
		return R.layout.main;
	}

	@Override
	protected int getRenderSurfaceViewID() {
		return R.id.xmllayoutexample_rendersurfaceview;
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================	
	@Override
	public Engine onLoadEngine() {
		// Fixed 480x800 world coordinates; each hard-coded position and hit box below, such as the
		// home corner at x>400, y>700, assumes this size.
		mCamera = new Camera(0, 0, 480, 800);

		final EngineOptions engineOptions = new EngineOptions(true, EngineOptions.ScreenOrientation.PORTRAIT, 
				new RatioResolutionPolicy(480, 800), 
				mCamera).setNeedsSound(true);
		// Touch events run on the update thread, so setSlide and the timer callback read and write
		// SoundDelay and the sprites from the same thread.
		engineOptions.getTouchOptions().setRunOnUpdateThread(true);
		engineOptions.setWakeLockOptions(WakeLockOptions.SCREEN_ON);//电源管理设置屏幕常量
		
		return new Engine(engineOptions);
	}

	@Override
	public void onLoadResources() {
		/* Load Sound */
		SoundFactory.setAssetBasePath("mfx/");
		try {
			// If either asset fails to load, the IOException is only logged and any sound field
			// not yet assigned stays null.
			this.mMenuSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this,"menusound.ogg");
			this.mCoinSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this,"ok.ogg");

		} catch (final IOException e) {
			Debug.e(e);
		}
	
		/* Load font. */
		this.mFontTexture = new Texture(512, 512,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		FontFactory.setAssetBasePath("font/");
		// The font is rasterized at 40 px, antialiased and white into the 512x512 texture; each
		// Text tints it with setColor.
		this.mFont = FontFactory.createFromAsset(this.mFontTexture, this, "gamefont.ttf",FONT_SIZE, true,0xFFFFFFFF);
		this.mEngine.getTextureManager().loadTextures(this.mFontTexture);
		this.mEngine.getFontManager().loadFonts(this.mFont);
		
		// /////////////////////////////////////////////////////////////////
		/* Load picture. */
		TextureRegionFactory.setAssetBasePath("menu/");
		mMenuTexture = new Texture(128, 128,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mMenuBoardTextureRegion = TextureRegionFactory.createFromAsset(mMenuTexture, this, "home.png", 0, 0);
		mEngine.getTextureManager().loadTexture(this.mMenuTexture);
		// 选项对话框部件
		mSetBackgroundTextureAtlas = new Texture(256, 512,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mBackgroundTextureRegion = TextureRegionFactory.createFromAsset(mSetBackgroundTextureAtlas, this, "settingboard.jpg", 0, 0);
		// field.png sits at y 416 in the same 256x512 atlas, below the board image.
		mBarTextureRegion = TextureRegionFactory.createFromAsset(mSetBackgroundTextureAtlas, this, "field.png", 0, 416);
		mEngine.getTextureManager().loadTexture(mSetBackgroundTextureAtlas);

		mControlTextureAtlas= new Texture(256, 256,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// Each tiled region is two tiles side by side; for the vibration button tile 0 shows on
		// and tile 1 off.
		mBTMusicTextureRegion = TextureRegionFactory.createTiledFromAsset(mControlTextureAtlas, this, 
				"bt_music.png", 0, 0, 2, 1);
		mBTSoundTextureRegion = TextureRegionFactory.createTiledFromAsset(mControlTextureAtlas, this, 
				"bt_sound.png", 128, 0, 2, 1);
		mBTVibraTextureRegion = TextureRegionFactory.createTiledFromAsset(mControlTextureAtlas, this, 
				"bt_vibration.png", 0, 64, 2, 1);
		mCrackmTextureRegion = TextureRegionFactory.createFromAsset(mControlTextureAtlas, this, "cracksmid.png", 128, 64);
		mCracksTextureRegion = TextureRegionFactory.createFromAsset(mControlTextureAtlas, this, "crackssmall.png", 192, 64);
		mSlidebaseTextureRegion = TextureRegionFactory.createFromAsset(mControlTextureAtlas, this, "slidebarbase.png", 0, 128);
		mSelect1TextureRegion = TextureRegionFactory.createFromAsset(mControlTextureAtlas, this, "select1.png", 64, 160);
		mSelect2TextureRegion = TextureRegionFactory.createFromAsset(mControlTextureAtlas, this, "select2.png", 64, 192);
		mSelectButtonTextureRegion = TextureRegionFactory.createFromAsset(mControlTextureAtlas, this, "slidebutton.png", 0, 160);
		
		mEngine.getTextureManager().loadTexture(mControlTextureAtlas);
	}

	@Override
	public Scene onLoadScene() {
		mScene = new Scene(1);
		mScene.setBackground(new ColorBackground(0.3f, 0.9f, 0.1f));
		
		
		final Sprite background = new Sprite(0, 0, mBackgroundTextureRegion);
		// Stretches the board image to fill the whole 480x800 camera whatever its pixel size.
		background.setWidth(480);
		background.setHeight(800);
		background.setIgnoreUpdate(true);
		mScene.setBackground(new SpriteBackground(background));
		
		Sprite box1 = new Sprite(50, 700, mCrackmTextureRegion);
		mScene.attachChild(box1);
		box1.setScale(2);

		Sprite box2 = new Sprite(400, 100, mCracksTextureRegion);
		mScene.attachChild(box2);
		box2.setScale(3);

		// Centers the title bar: half the camera width minus half the region width.
		float startx=480/2-mBarTextureRegion.getWidth()/2;
		Sprite ftBar= new Sprite(startx, 100, mBarTextureRegion);
		mScene.attachChild(ftBar);
		ftBar.setScale(1.5f);
		
		Text tt = new Text(30, -15, this.mFont, "Game Setting");
		tt.setScale(0.7f);
		tt.setColor(0.9f, 0.8f, 0.1f);
		// Centers the title within the bar; the coordinates are relative to ftBar because the text
		// is its child.
		tt.setPosition(ftBar.getWidth()/2-tt.getWidth()/2+2, -5);
		ftBar.attachChild(tt);
		
		// The cast needs the application object to be a myAppData; every setting is read from and
		// written to its config.
		mData=(myAppData)this.getApplicationContext();
		mScene.setOnSceneTouchListener(this);
		
		// Home sprite at the bottom right; onSceneTouchEvent treats any release with x>400 and
		// y>700 as a tap on it.
		Sprite mquit = new Sprite(400, 700, this.mMenuBoardTextureRegion);
		
		mScene.attachChild(mquit);

		SoundDelay=0;

		//Sound&Music
		Bar SA= new Bar(80,220,mData.config.getSound()*100/myAppData.SysConfig.MAXSOUND, getResources().getString(R.string.Op_Sound));
		// List order fixes each index's meaning, 0 sound, 1 music, 2 difficulty, which setSlide
		// and setConfig rely on.
		BarSet.add(SA);
		// The stored music level maps onto the bar's 0..100 scale as sound does; a stored value of
		// half MAXMUSIC gives 50.
		SA=new Bar(80,350,mData.config.getMusic()*100/myAppData.SysConfig.MAXMUSIC, getResources().getString(R.string.Op_Music));
		BarSet.add(SA);	
		// Difficulty 0..MAXDIFF maps onto the same 0..100 scale, and setSlide snaps it back into
		// three bands. Diff starts from the saved value, since every slider touch writes it back.
		Diff=(int)mData.config.getDiff();
		SA=new Bar(80,470,mData.config.getDiff()*100/(myAppData.SysConfig.MAXDIFF), getResources().getString(R.string.Op_Diff));
		BarSet.add(SA);	
		//Vibration
		Log.i(TAG,"get Vibration="+mData.config.getVibra());
		// The starting tile comes from the saved vibration flag; its 64x64 hit box is tested in
		// onSceneTouchEvent.
		this.BtVibra= new Button(280,590,mData.config.getVibra(),this.mBTVibraTextureRegion,"Vibration:");
		
		// 逆向计时器...完成其他工作
		ITimerCallback ControlTimeCallback=new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				// Stops at 0, the state setSlide waits for before it plays a preview.
				if(SoundDelay>0)
					SoundDelay--;
			}
		};
		// Repeats every 0.05 s, so the reset value of 5 ticks lasts about 0.25 s.
		ControlTime = new TimerHandler(0.05f, true, ControlTimeCallback);

		this.mScene.registerUpdateHandler(ControlTime);
		
		return mScene;
	}

	@Override
	public void onLoadComplete() {
		
	}
	
	@Override
	public void onResumeGame() {
		super.onResumeGame();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.mScene.unregisterUpdateHandler(mScene);
		this.mScene.unregisterUpdateHandler(ControlTime);
		this.mScene.clearUpdateHandlers();
		this.mScene.detachSelf();
		
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public boolean onKeyDown(final int pKeyCode, final KeyEvent pEvent) {
		// Only the first back press closes the screen; held-key repeats are ignored. The method
		// returns false in every case.
		if(pKeyCode == KeyEvent.KEYCODE_BACK && pEvent.getRepeatCount() == 0) {
			this.buttonSound();
			finish();
		}
		return false;
	}



	/**
	 * Moves the slider under the touch point, derives its 0..100 value, applies that bar's side
	 * effect and saves all settings; called for both down and move events.
	 */
	private void setSlide(float x,float y){
		for(int j=0; j<BarSet.size();j++){
			Bar b=BarSet.get(j);
			// A bar's touch band is the 40 px strip starting at its starty.
			if(y>b.getY() && y< b.getY()+40){
				// Touches within half a knob width of either end of the base are ignored, and the
				// break ends the search, so no other bar is tried.
				if( x< b.Base.getX()+b.CButton.getWidth()/2
						|| x>=b.Base.getX()+b.Base.getWidth()-b.CButton.getWidth()/2)
					break;
				float ttt=x-b.CButton.getWidth()/2;
				b.CButton.setPosition(ttt, b.CButton.getY());
				// Fill width is x minus startx, minus the 4 px cap offset, minus the cap width.
				ttt=x-b.startx-4;
				float w=b.Sele1.getWidth();
				ttt=ttt-w;
				b.Sele2.setWidth(ttt);
				// Scales the fill to 0..100 of the knob's travel; with barXtotal 200, a fill of
				// 196 gives 98, which snaps to 100, and a fill of 16 gives 8, which snaps to 0.
				b.volume=ttt*100.0f/b.barXtotal;
				if(b.volume>95)
					b.volume=100;
				else if(b.volume<10)
					b.volume=0;
				if(j==0){
					// Preview uses the coin sound at the level the bar stands for, in the units
					// setConfig stores.
					this.mCoinSound.setVolume(b.volume*myAppData.SysConfig.MAXSOUND/100);				
					if(SoundDelay==0){
						SoundDelay=5;//delay 0.25sec
						this.mCoinSound.play();
					}
				}else if(j==1){
					// The music bar also previews with the coin sound, scaled to MAXMUSIC.
					this.mCoinSound.setVolume(b.volume*myAppData.SysConfig.MAXMUSIC/100);				
					if(SoundDelay==0){
						SoundDelay=5;//delay 0.25sec
						this.mCoinSound.play();
					}
				}else if(j==2){
					// Three bands: below 35 easy, above 64 hard, otherwise normal; knob and fill
					// jump to start, end or middle, while b.volume keeps the raw value.
					if(b.volume<35.0f){
						b.CButton.setPosition(b.startx, b.CButton.getY());
						b.Sele2.setWidth(0);
						Diff=0;
					}
					else if(b.volume>64.0f){
						b.CButton.setPosition(b.startx+b.barXtotal, b.CButton.getY());
						b.Sele2.setWidth(b.Base.getWidth()-20);
						Diff=2;
					}else{
						b.CButton.setPosition(b.startx-4+b.barXtotal/2, b.CButton.getY());
						b.Sele2.setWidth(b.Base.getWidth()/2.0f);
						Diff=1;
					}
					
					
					
				}
				// Each accepted touch writes all three settings, not only the bar that moved.
				this.setConfig();
				break;
			}
		}
	}
	
	@Override
	public boolean onSceneTouchEvent(final Scene pScene,final TouchEvent pSceneTouchEvent) {
		final float x = pSceneTouchEvent.getX();
		final float y = pSceneTouchEvent.getY();
		
		// Down and move both drag; up is used only for taps, so the toggle and home corner act on
		// release.
		switch(pSceneTouchEvent.getAction()){
		case MotionEvent.ACTION_DOWN:
			setSlide(x,y);
			break;
		case MotionEvent.ACTION_MOVE:
			setSlide(x,y);
			break;
		case MotionEvent.ACTION_UP:
			// Hit box is the 64x64 square from the toggle's corner, where its sprite is drawn.
			if(x>this.BtVibra.startx && x<this.BtVibra.startx+64 ){
				if(y>this.BtVibra.starty && y<this.BtVibra.starty+64 ){
					this.BtVibra.ButtonPush();
					buttonSound();
				}
			}else if(x>400 && y>700){
				buttonSound();
				finish();
			}
			break;
		}
		return false;
	}
		
	// ===========================================================
	// Methods
	// ===========================================================
	
	private void setConfig(){
		// Converts the 0..100 bar values back to config units, truncating with the long cast; if
		// MAXSOUND were 10, a bar at 57 would store 5.
		Bar btd;
		btd=BarSet.get(0);
		mData.config.setSound((long)(btd.volume*myAppData.SysConfig.MAXSOUND/100));
		btd=BarSet.get(1);
		mData.config.setMusic((long)(btd.volume*myAppData.SysConfig.MAXMUSIC/100));
		mData.config.setDiff(Diff);
		
		
	}

	private void buttonSound(){
		// Plays at the stored sound level without scaling it. setSlide scales to MAXSOUND/100 for
		// its preview instead.
		mMenuSound.setVolume(mData.config.getSound());
		mMenuSound.play();
	}
	
	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================
	
	public class Bar{
		/**
		 * startx is the base sprite's left edge, 120 px right of the given x, leaving room for the
		 * title text.
		 */
		private float startx,starty;
		private  Sprite Base,Sele1,CButton,Sele2;
		/**
		 * barXtotal is the knob's travel range, buttonXend the knob offset and first fill width
		 * for the starting value, middleY the base's vertical center.
		 */
		private float barXtotal,buttonXend,buttonXstart,middleY;
		/**
		 * Kept on a 0..100 scale; setSlide snaps it to 0 or 100 near the ends.
		 */
		private float volume;
		private Text myText;

		public Bar(float x,float y,float v,String title){
			this.startx=x+120;
			this.starty=y;
			this.volume=v;
			myText = new Text(x-40, y-10, mFont, title);
			mScene.attachChild(myText);
			myText.setColor(0.3f, 0.3f, 0.1f);
			this.myText.setZIndex(100);
			
			this.Base=new Sprite(startx,y, mSlidebaseTextureRegion);
			mScene.attachChild(Base);
			this.Base.setZIndex(100);
			// Vertical center of the base, used to center the cap, fill and knob on it.
			this.middleY=this.Base.getHeight()/2+y;
			
			this.Sele1=new Sprite(startx+4,
					middleY-mSelect1TextureRegion.getHeight()/2, 
					mSelect1TextureRegion);
			mScene.attachChild(this.Sele1);
			this.Sele1.setZIndex(120);
			
			// Travel is base width minus knob width, so the knob's left edge runs from startx to
			// startx+barXtotal.
			this.barXtotal=this.Base.getWidth()-mSelectButtonTextureRegion.getWidth();
			// Values above 100 are clamped; negative values are not.
			if(volume>100.0f)
				volume=100.0f;
			this.buttonXend=this.barXtotal*volume/100.0f;
			this.buttonXstart=startx+this.buttonXend;

			this.CButton=new Sprite(this.buttonXstart,
					middleY-mSelectButtonTextureRegion.getHeight()/2, 
					mSelectButtonTextureRegion);
			mScene.attachChild(this.CButton);
			this.CButton.setZIndex(130);
			
			// Fill starts right after the left cap and is stretched to buttonXend wide.
			this.Sele2=new Sprite(startx+4+this.Sele1.getWidth(),
					middleY-mSelect1TextureRegion.getHeight()/2, 
					mSelect2TextureRegion);
			this.Sele2.setWidth(buttonXend);
			mScene.attachChild(this.Sele2);
			this.Sele2.setZIndex(110);
			
			// Applies the z-indices set above, so bottom to top the stack is base, fill, cap,
			// knob; the title shares the base's index.
			mScene.sortChildren();
		}
		
		/**
		 * Top edge of the bar, used by setSlide for its 40 px touch band.
		 */
		public float getY(){
			return this.starty;
		}

		
		
	}
	/**
	 * A two-state toggle. on holds the state, and the tile index shows it.
	 */
	public class Button{
		public float startx,starty;
		public boolean on;
		public  AnimatedSprite Bt;

		/**
		 * v is the starting state; the label is drawn 240 px left of the button.
		 */
		public Button(float x,float y,boolean v,TiledTextureRegion t, String s){
			this.startx=x;
			this.starty=y;
			this.on=v;
			this.Bt=new AnimatedSprite(x, y, t);
			mScene.attachChild(this.Bt);
			if(v)
				this.Bt.setCurrentTileIndex(0);
			else
				this.Bt.setCurrentTileIndex(1);
			
			Text tt = new Text(x-240, y, mFont, s);
			tt.setColor(0.3f, 0.3f, 0.1f);
			mScene.attachChild(tt);
		}
		
		

		/**
		 * Flips the state, swaps the tile and saves the new vibration flag to the config at once;
		 * returns the new state.
		 */
		public boolean ButtonPush(){
			this.on=!this.on;			
			if(this.on)
				this.Bt.setCurrentTileIndex(0);
			else
				this.Bt.setCurrentTileIndex(1);

			mData.config.setVibra(this.isOn());
			return this.on;
		}
		public boolean isOn(){
			return this.on;
		}
		
	}

	
}
