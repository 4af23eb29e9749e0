/*
 * Runs one match-three board screen on AndEngine. It loads sounds, fonts and texture atlases,
 * builds a 7-column grid scene over a Box2D world, and drives play from a timer that fires every
 * 0.05 s. The timer callback is a state machine keyed on GAME_STATUS, and most transitions pass
 * through GAME_DELAY, which waits delay_count extra ticks and then switches to NEXT_GAME_STATUS.
 * Touches select or swipe stones and start swaps; clears found by GameServer are scored here, may
 * fire a special effect, and throw pooled physics fragments that are recycled after five seconds.
 * Round start, win, lose and vibration are posted to myHandler, and both modes end in the same
 * sliding result dialog.
 */
package candy.icecream;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.opengl.GLES10;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import candy.icecream.GameServer.GameServer;
import candy.icecream.GameServer.LevelManage;
import candy.icecream.GameServer.MyParticleSystem;
import candy.icecream.GameServer.ParticleSystemCrashPool;
import candy.icecream.GameServer.myAppData;
import candy.icecream.GameServer.mySprite;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.util.HashMap;
import java.util.Random;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.WakeLockOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.modifier.RotationModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.particle.ParticleSystem;
import org.anddev.andengine.entity.particle.initializer.AccelerationInitializer;
import org.anddev.andengine.entity.particle.initializer.AlphaInitializer;
import org.anddev.andengine.entity.particle.initializer.VelocityInitializer;
import org.anddev.andengine.entity.particle.modifier.AlphaModifier;
import org.anddev.andengine.entity.particle.modifier.ExpireModifier;
import org.anddev.andengine.entity.particle.modifier.ScaleModifier;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.SpriteBackground;
import org.anddev.andengine.entity.scene.menu.MenuScene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.extension.physics.box2d.PhysicsConnector;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.StrokeFont;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.opengl.view.RenderSurfaceView;
import org.anddev.andengine.ui.activity.LayoutGameActivity;
import org.anddev.andengine.util.Debug;
import org.anddev.andengine.util.modifier.ease.EaseBounceOut;
import org.anddev.andengine.util.modifier.ease.EaseElasticOut;
import org.anddev.andengine.util.modifier.ease.EaseStrongIn;
import org.anddev.andengine.util.modifier.ease.EaseStrongOut;

public class GameActivity extends LayoutGameActivity implements
		Scene.IOnSceneTouchListener {

	/**
	 * Current state of the game tick. The tick's switch acts on GAME_PLAYING, GAME_DELAY,
	 * GAME_CHANGE, GAME_FALLCHECK, GAME_CHECK, GAME_INPUT and GAME_LIGHT. GAME_MSG stops the
	 * clock, and the touch handler reads GAME_INPUT, GAME_PAUSE and GAME_MSG. GAME_LOADING,
	 * GAME_WIN, GAME_LOSE, GAME_CHANGE and the three GAME_VB values also serve as myHandler
	 * message codes.
	 */
	protected int GAME_STATUS;
	protected static final int GAME_LOADING = 0;
	protected static final int GAME_DELAY = 1;
	protected static final int GAME_PLAYING = 2;
	protected static final int GAME_CHANGE = 3;
	protected static final int GAME_PREPARE = 4;
	protected static final int GAME_FALLCHECK = 5;
	protected static final int GAME_INPUT = 6;
	protected static final int GAME_CHECK = 7;
	protected static final int GAME_WIN = 8;
	protected static final int GAME_LOSE = 9;
	protected static final int GAME_MSG= 10;
	protected static final int GAME_TOOL= 11;
	protected static final int GAME_SHOP= 12;
	protected static final int GAME_PAUSE=13;
	protected static final int GAME_VIBRATION=14;
	protected static final int GAME_LIGHT=15;
	protected static final int GAME_VB50=16;
	protected static final int GAME_VB100=17;
	protected static final int GAME_VB300=18;

	/**
	 * State entered once a GAME_DELAY countdown finishes. The tick overwrites it with
	 * GAME_FALLCHECK whenever stones are reported falling, so a pending target can change while
	 * the delay runs.
	 */
	protected int NEXT_GAME_STATUS=0;
	/**
	 * Extra ticks spent in GAME_DELAY. A value of n is decremented over n ticks and the switch
	 * happens on tick n+1, so 8 gives 9 ticks, about 0.45 s at 0.05 s per tick.
	 */
	protected int delay_count=0;
	/**
	 * Clears counted since the finger last lifted. Every ACTION_UP resets it to 0, and
	 * treatDeadstone adds 1000 points for each step beyond the first.
	 */
	private int combo=0;
	

	
	protected static final String TAG="candytag";
	/**
	 * Static pools for the six large fragment shapes used by addExplodeObject. onLoadScene
	 * replaces them on every scene build, so they refer to the textures of the latest scene.
	 */
	private static ObjectPool BODY1_POOL;
	private static ObjectPool BODY2_POOL;
	private static ObjectPool BODY3_POOL;
	private static ObjectPool BODY4_POOL;
	private static ObjectPool BODY5_POOL;
	private static ObjectPool BODY6_POOL;

	/**
	 * Pools for the six small tinted fragments thrown from each cleared stone by
	 * addExplodeObjectOneStone.
	 */
	private static ObjectPool BODYA1_POOL;
	private static ObjectPool BODYA2_POOL;
	private static ObjectPool BODYA3_POOL;
	private static ObjectPool BODYA4_POOL;
	private static ObjectPool BODYA5_POOL;
	private static ObjectPool BODYA6_POOL;

	
	/**
	 * Arguments are density, elasticity, friction and sensor flag. The large fragments use density
	 * 1.
	 */
	private static final FixtureDef OBJECT_BODY_FIXTURE_DEF = PhysicsFactory
			.createFixtureDef(1f, 0.8f, 0.1f, false);
	/**
	 * Same bounce and friction but density 3; used for the small per-stone fragments.
	 */
	private static final FixtureDef OBJECT_BODY2_FIXTURE_DEF = PhysicsFactory
			.createFixtureDef(3f, 0.8f, 0.1f, false);

	private static final int FONT_SIZE = 60;
	/**
	 * Tags stored as user data on ButtonNext by ShowMessage, marking it as a Next or a Skip
	 * button.
	 */
	private static final int Next=0;
	private static final int Skip=1;
	
	private Texture mBackTexture;
	protected TiledTextureRegion mExploreTextureRegion;
	protected TextureRegion mExplosionTextureRegion;
	protected TextureRegion mParticleCrashTextureRegion;
	
	protected TextureRegion mBackgroundTextureRegion;
	protected TextureRegion mProgressBarBackTextureRegion;
	protected TextureRegion mProgressBarMidTextureRegion;
	protected TextureRegion mProgressBarFrontTextureRegion;
	protected TextureRegion mTimeBarBackTextureRegion;
	protected TextureRegion mTimeBarMidTextureRegion;
	protected TextureRegion mTimeBarFrontTextureRegion;

	private Texture gGameTexture;
	/**
	 * Tiled stone regions. onLoadResources fills slots 0 to 7, and slot 7 holds the block graphic
	 * placed by loadGamelevel.
	 */
	protected TiledTextureRegion[] gStoneTextureRegion=new TiledTextureRegion[16];
	/**
	 * Special-stone icons. Slot n-1 holds the icon drawn by addOnestone for spec n, for n from 1
	 * to 5.
	 */
	protected TextureRegion[] mSpecTextureRegion=new TextureRegion[8];
	protected TextureRegion mB1TextureRegion;
	protected TextureRegion mB2TextureRegion;
	protected TextureRegion mB3TextureRegion;
	protected TextureRegion mB4TextureRegion;
	protected TextureRegion mB5TextureRegion;
	protected TextureRegion mB6TextureRegion;
	protected TextureRegion mA1TextureRegion;
	protected TextureRegion mA2TextureRegion;
	protected TextureRegion mA3TextureRegion;
	protected TextureRegion mA4TextureRegion;
	protected TextureRegion mA5TextureRegion;
	protected TextureRegion mA6TextureRegion;
	private TextureRegion mBoardTextureRegion;
	private TextureRegion mYesTextureRegion;
	private TextureRegion mNoTextureRegion;
	private Texture mMenuTexture;
	private Texture mFontTexture;
	private Texture mMsgTexture;
	private Texture mSpecTexture;
	protected TiledTextureRegion mFireTextureRegion;
	protected TiledTextureRegion mLightTextureRegion;
	protected TiledTextureRegion mLight2TextureRegion;
	protected TiledTextureRegion mLight3TextureRegion;
	protected TextureRegion mMenuBoardTextureRegion;
	protected TextureRegion mMsgBoardTextureRegion;
	protected TextureRegion mMsgBackTextureRegion;
	protected TextureRegion mMsgNostarTextureRegion;
	protected TextureRegion mMsgStarTextureRegion;
	protected TiledTextureRegion mMsgBTreplayTextureRegion;
	protected TiledTextureRegion mMsgBTnextTextureRegion;
	protected MenuScene mMenuScene;
	private Sprite menuBoardSprite;
	private Sprite menuYesSprite;
	private Sprite menuNoSprite;
	private HUD hud;
	public Scene mScene;
	private MaxStepPhysicsWorld mPhysicsWorld;
	private ShakeCamera mCamera;
	private StrokeFont mFont;
	private StrokeFont mFontSmall;
	/**
	 * Ticks left on the clock. Each tick outside GAME_MSG subtracts one, arcade clears and CLOCK
	 * add to it, and both additions are capped at myAppData.GAMETIME.
	 */
	private int GameTime;
	protected Sound[] mStoneSound = new Sound[3];
	protected Sound mEffectSound;
	protected Sound mBellSound;
	protected Sound mClockSound;
	protected Sound mRemoveSound;
	protected Sound mGlugSound;
	protected Sound mMenuSound;
	protected Sound mlightSound;
	protected Sound mMoveSound;
	protected Sound mTimeSound;
	protected Sound mBombSound;
	/**
	 * Board model. Stone lookup, matching, swaps and score are held by GameServer; this activity
	 * sequences its calls and draws the results.
	 */
	private GameServer mGame;
	private LevelManage  mLevel;
    /**
     * Zero-based level index. The HUD shows it plus one, the Next button increments it, and it
     * indexes mData.levelData.
     */
    private int currentLevel=0;
	/**
	 * Idle ticks allowed in GAME_INPUT before findoneAuto lights the suggested stone. It is reset
	 * on every release over the board and whenever GAME_CHECK enters GAME_INPUT.
	 */
	private int InputTime=myAppData.INPUTDELAY;
	/**
	 * Cell index returned by mGame.Find_key and lit after the idle time; -1 makes GAME_CHECK
	 * reshuffle the board.
	 */
	private int FindOne=-1;
	/**
	 * True between a player swap and the next GAME_CHECK, so a swap that leads to no clear is
	 * passed back through changePosition.
	 */
	private boolean  ChangePosition=false;
	/**
	 * Selected pair as cell indices; only slots 0 and 1 are used. PC[0] is the first pick and
	 * PC[1] its partner.
	 */
	private int[] PC=new int[10];
	/**
	 * Number of selected stones. While it is non-zero, GAME_CHECK does not look for a suggested
	 * stone and the idle countdown does not run.
	 */
	private int Pcount=0;
	/**
	 * Cell under ACTION_DOWN (p1) and under ACTION_UP (p2), both stored as row*7+column.
	 */
	private int p1=0;
	private int p2=0;
	/**
	 * Special earned by the last clear. addOnestone applies it to the next stone it spawns and
	 * then resets it to 0.
	 */
	private int SPEC=0;
	/**
	 * Strikes left in a spec 6 chain. It is set to 8 when the chain starts and counted down by
	 * SPEC_ONE.
	 */
	private int SPEC_COUNT=10;
	private Random rdm=new Random();
	protected myAppData mData;
	

	
	/**
	 * Particle systems built once per scene and started, stopped or moved per effect. SFire marks
	 * the suggested stone, SFFire is stopped on every check, and Bombp and Bombcross show the BOMB
	 * and CROSSBOMB blasts.
	 */
	private ParticleSystem SFire;
	private ParticleSystem SFFire;
	private ParticleSystem Bombp;
	private ParticleSystem Bombcross;
	/**
	 * Lighting is the row flash used by LIGHTING, and Lighting3 is the strike used by SPEC_ONE.
	 * Both wait outside the view while hidden.
	 */
	private AnimatedSprite Lighting;
	private AnimatedSprite Lighting3;
	private MyParticleSystem mParticle;
	/**
	 * Pool of short-lived particle systems for CrashExplode; each one is returned one second after
	 * it is taken.
	 */
	private ParticleSystemCrashPool PARTICLESYSTEMCRASH_POOL;
	
	
	/**
	 * Star1 to Star3 are earned-star sprites laid exactly over the empty-star sprites nstar1 to
	 * nstar3 in the result dialog.
	 */
	private Sprite Star1;
	private Sprite Star2;
	private Sprite Star3;
	private Sprite nstar1;
	private Sprite nstar2;
	private Sprite nstar3;
	/**
	 * Middle layers of the time bar (TBar) and the level progress bar (PBar); setprogressbar
	 * changes their width in pixels.
	 */
	private Sprite TBar;
	private  Sprite PBar;
	private ChangeableText Level;
	private ChangeableText Best;
	private ChangeableText Score;
	private ChangeableText ComboText;
	private Text BestUIText;
	private Text LevelUIText;
	private Text ScoreUIText;
	private Text TimeUIText;
	
	/**
	 * Result-dialog texts and buttons. They are children of MessageDialog, so they slide with it.
	 */
	private ChangeableText GameStatusText;
	private ChangeableText GameStatusBackText;
	private ChangeableText LevelScore;
	private ChangeableText TimeBonus;
	private ChangeableText TotalScore;
	private ChangeableText ScoreText;
	private AnimatedSprite ButtonReplay;
	private AnimatedSprite ButtonNext;
	private AnimatedSprite Diamon;
	private Sprite MessageBoard;
	private Sprite MessageDialog;
	private Text StarText;
	private Text NextText;
	private Text SkipText;

	

	
	private static final String AD_UNIT_ID = "YOUR_BANNER_AD_UNIT_ID";
	public AdView adView;

	private InterstitialAd interstitialAd;
	private static final String FULLAD_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
	
	/**
	 * Shows the interstitial only if a load has finished; otherwise nothing is shown and no retry
	 * is scheduled. Both ad methods go through runOnUiThread because they are called from the
	 * engine's update thread.
	 */
	public void showInterstitialAds() {
		runOnUiThread(new Runnable() {
			public void run() {
				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
				}
			}
		});
	}

	/**
	 * Requests the first interstitial. Later loads are requested by the listener in
	 * onSetContentView each time an ad closes.
	 */
	public void loadInterstitialAds() {
		runOnUiThread(new Runnable() {
			public void run() {
				interstitialAd.loadAd(new AdRequest.Builder().build());
			}
		});
	}

	/**
	 * Builds the view tree in code: a RelativeLayout with the render surface centred and the
	 * banner pinned to the top. The banner is added last, so it draws over the game surface
	 * instead of taking space from it.
	 */
	@Override
	protected void onSetContentView() {
        final RelativeLayout relativeLayout = new RelativeLayout(this);
        final FrameLayout.LayoutParams relativeLayoutLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
              
        interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(FULLAD_UNIT_ID);
		// Every closed ad starts the next load, so a later showInterstitialAds call can find one
		// loaded.
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				interstitialAd.loadAd(new AdRequest.Builder().build());
			}
		});
		
        adView=new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(AD_UNIT_ID);
        adView.refreshDrawableState();
        adView.setVisibility(View.VISIBLE);
        adView.loadAd(new AdRequest.Builder().build());

        adView.setBackgroundColor(Color.TRANSPARENT);
        mRenderSurfaceView = new RenderSurfaceView(this);
        // The surface renders through mEngine, which AndEngine creates from onLoadEngine before
        // the content view is set.
        mRenderSurfaceView.setRenderer(mEngine);

        // Both parameter sets start from the engine's surface layout params. The banner's are then
        // changed to wrap its height across the full width.
        final RelativeLayout.LayoutParams surfaceViewLayoutParams = new RelativeLayout.LayoutParams(super.createSurfaceViewLayoutParams());
        surfaceViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        final RelativeLayout.LayoutParams adViewLayoutParams = new RelativeLayout.LayoutParams(super.createSurfaceViewLayoutParams());
        adViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        adViewLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        adViewLayoutParams.width = RelativeLayout.LayoutParams.FILL_PARENT;

        relativeLayout.addView(mRenderSurfaceView, surfaceViewLayoutParams);

        relativeLayout.addView(adView, adViewLayoutParams);
        
        setContentView(relativeLayout, relativeLayoutLayoutParams);
    }


	
	private static final String MYPREFS = "gamejewel";
	/**
	 * Raises the stored best to the current score when the score is higher, then writes it.
	 * Example: a score of 1200 over a best of 900 saves 1200, while a score of 800 keeps 900.
	 * Called from onDestroy and from the arcade result dialog.
	 */
	private void savePreferences() {
		SharedPreferences settings = getSharedPreferences(MYPREFS, 0);
		SharedPreferences.Editor editor = settings.edit();
		if (this.mGame.getScore() > this.mGame.getBestscore()) {
			this.mGame.setBestscore(this.mGame.getScore());
		}
		editor.putInt("bestscore", this.mGame.getBestscore());
		editor.commit();
	}
	

	/**
	 * Reads the best score, defaulting to 0 on first run. It writes into mGame, so it can only run
	 * after GameServer is created in onLoadScene.
	 */
	private void loadPreferences() {
		SharedPreferences settings = getSharedPreferences(MYPREFS, 0);
		this.mGame.setBestscore(settings.getInt("bestscore", 0));

	}

	@Override
	protected int getLayoutID() {
		return R.layout.main;
	}

	@Override
	protected int getRenderSurfaceViewID() {
		return R.id.xmllayoutexample_rendersurfaceview;
	}

	/**
	 * Fixes a 480×800 portrait camera. RatioResolutionPolicy scales the view to the screen while
	 * keeping that ratio, so every coordinate in this class is in 480×800 space.
	 */
	@Override
	public Engine onLoadEngine() {
		this.mCamera = new ShakeCamera(0, 0, 480, 800);
		final EngineOptions engineOptions = new EngineOptions(true,
				EngineOptions.ScreenOrientation.PORTRAIT, new RatioResolutionPolicy(480, 800),
				this.mCamera).setNeedsSound(true);
		// Touch events run on the update thread, the same thread as the game tick, so
		// onSceneTouchEvent and the timer never change GAME_STATUS at the same time.
		engineOptions.getTouchOptions().setRunOnUpdateThread(true);
		engineOptions.setWakeLockOptions(WakeLockOptions.SCREEN_ON);

		return new Engine(engineOptions);
	}

	/**
	 * Loads every asset before the scene exists. mData must be set first, because each sound takes
	 * its volume from mData.config. Each atlas region is cut at a fixed pixel offset, so an image
	 * that grows past the next region's offset would overlap it.
	 */
	@Override
	public void onLoadResources() {

		mData = (myAppData) getApplicationContext();
		
		SoundFactory.setAssetBasePath("mfx/");
		// A failing sound file is logged and ends the block early, leaving that sound and every
		// later one in the list null.
		try {
			this.mMenuSound = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "menusound.ogg");
			this.mMenuSound.setVolume(mData.config.getSound());
			this.mStoneSound[0] = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "drop3.ogg");
			this.mStoneSound[0].setVolume(mData.config.getSound());
			this.mStoneSound[1] = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "drop4.ogg");
			this.mStoneSound[1].setVolume(mData.config.getSound());
			this.mStoneSound[2] = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "drop5.ogg");
			this.mStoneSound[2].setVolume(mData.config.getSound());
			this.mRemoveSound = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "remove.ogg");
			this.mRemoveSound.setVolume(mData.config.getSound());
			this.mGlugSound = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "glug2.ogg");
			this.mGlugSound.setVolume(mData.config.getSound());
			this.mlightSound = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "lightsound.ogg");
			this.mlightSound.setVolume(mData.config.getSound());
			this.mBellSound= SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "bellsound.ogg");
			this.mBellSound.setVolume(mData.config.getSound());
			this.mClockSound= SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "clocksound.ogg");
			this.mClockSound.setVolume(mData.config.getSound());
			this.mBombSound=SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "bomb.ogg");
			this.mBombSound.setVolume(mData.config.getSound());
			this.mMoveSound=SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "golddrop.ogg");
			this.mMoveSound.setVolume(mData.config.getSound());
			this.mTimeSound= SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "time.ogg");
			this.mTimeSound.setVolume(mData.config.getSound());
		} catch (final IOException e) {
			Debug.e(e);
		}

		// Two stroke fonts from the same typeface, each on its own 512×512 texture: size 60 and
		// size 30. mFontTexture is reused, so afterwards it refers to the small font's texture.
		this.mFontTexture = new Texture(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mFont = new StrokeFont(mFontTexture, Typeface.createFromAsset(this.getAssets(), "font/gamefont.ttf"),
				FONT_SIZE, true, Color.WHITE, 3,
				Color.BLACK);
		this.mEngine.getTextureManager().loadTextures(this.mFontTexture);
		this.mEngine.getFontManager().loadFonts(this.mFont);

		this.mFontTexture = new Texture(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mFontSmall = new StrokeFont(mFontTexture, Typeface.createFromAsset(this.getAssets(), "font/gamefont.ttf"),
				FONT_SIZE/2, true, Color.WHITE, 2,
				Color.BLACK);
		this.mEngine.getTextureManager().loadTextures(this.mFontTexture);
		this.mEngine.getFontManager().loadFonts(this.mFontSmall);
		
		TextureRegionFactory.setAssetBasePath("menu/");
		// Menu and result-dialog art is read from menu/; the base path applies to every
		// createFromAsset call until it is changed again.
		this.mMenuTexture = new Texture(128, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mMenuBoardTextureRegion = TextureRegionFactory.createFromAsset( 
				this.mMenuTexture, this, "home.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mMenuTexture);
		this.mMsgTexture = new Texture(512, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mMsgBoardTextureRegion = TextureRegionFactory.createFromAsset( 
				this.mMsgTexture, this, "board.png", 0, 0);
		this.mMsgBackTextureRegion = TextureRegionFactory.createFromAsset( 
				this.mMsgTexture, this, "dialogue_vinette.png", 448, 0);
		this.mMsgNostarTextureRegion = TextureRegionFactory.createFromAsset( 
				this.mMsgTexture, this, "star.png", 0, 700);
		this.mMsgStarTextureRegion = TextureRegionFactory.createFromAsset( 
				this.mMsgTexture, this, "star_0.png", 128, 700);
		// Both buttons are cut from the same two-tile image. Tile 0 is shown at rest and tile 1
		// while pressed, as set by the touch handler.
		this.mMsgBTreplayTextureRegion=TextureRegionFactory.createTiledFromAsset( 
				this.mMsgTexture, this, "button.png", 256, 700, 1, 2);
		this.mMsgBTnextTextureRegion=TextureRegionFactory.createTiledFromAsset( 
				this.mMsgTexture, this, "button.png", 256, 900, 1, 2);
		this.mEngine.getTextureManager().loadTexture(this.mMsgTexture);

		TextureRegionFactory.setAssetBasePath("gfx/");
		// Stone atlas of 64-pixel tiles, four to a row on 256×256. For example stone5, at column 1
		// and row 1, sits at offset (64, 64).
		this.gGameTexture = new Texture(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.gStoneTextureRegion[0] = TextureRegionFactory.createTiledFromAsset(
				this.gGameTexture, this, "stone0.png", 0, 0,1,1);
		this.gStoneTextureRegion[1] = TextureRegionFactory.createTiledFromAsset(
				this.gGameTexture, this, "stone1.png", 64, 0,1,1);
		this.gStoneTextureRegion[2] = TextureRegionFactory.createTiledFromAsset(
				this.gGameTexture, this, "stone2.png", 128, 0,1,1);
		this.gStoneTextureRegion[3] = TextureRegionFactory.createTiledFromAsset(
				this.gGameTexture, this, "stone3.png", 192, 0,1,1);
		this.gStoneTextureRegion[4] = TextureRegionFactory.createTiledFromAsset(
				this.gGameTexture, this, "stone4.png", 0, 64,1,1);
		this.gStoneTextureRegion[5] = TextureRegionFactory.createTiledFromAsset(
				this.gGameTexture, this, "stone5.png", 64, 64,1,1);
		this.gStoneTextureRegion[6] = TextureRegionFactory.createTiledFromAsset(
				this.gGameTexture, this, "stone6.png", 128, 64,1,1);
		this.gStoneTextureRegion[7] = TextureRegionFactory.createTiledFromAsset(
				this.gGameTexture, this, "block.png", 192, 64,1,1);
		this.mEngine.getTextureManager().loadTexture(this.gGameTexture);

		// gGameTexture is reused for each atlas. Each one is handed to the texture manager before
		// the field moves on, so the manager keeps them all.
		this.gGameTexture = new Texture(256, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mSpecTextureRegion[0] = TextureRegionFactory.createFromAsset(
				this.gGameTexture, this, "bomb.png", 0, 0);
		this.mSpecTextureRegion[1] = TextureRegionFactory.createFromAsset(
				this.gGameTexture, this, "light.png", 64, 0);
		this.mSpecTextureRegion[2] = TextureRegionFactory.createFromAsset(
				this.gGameTexture, this, "crossbomb.png", 128, 0);
		this.mSpecTextureRegion[3] = TextureRegionFactory.createFromAsset(
				this.gGameTexture, this, "bell.png", 0, 64);
		this.mSpecTextureRegion[4] = TextureRegionFactory.createFromAsset(
				this.gGameTexture, this, "clock.png", 64, 64);
	
		this.mEngine.getTextureManager().loadTexture(this.gGameTexture);

		this.gGameTexture = new Texture(16,16, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this. mParticleCrashTextureRegion = TextureRegionFactory.createFromAsset(
				this.gGameTexture, this, "particleCrash.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.gGameTexture);
		
		this.gGameTexture = new Texture(256,256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mB1TextureRegion = TextureRegionFactory.createFromAsset(
				this.gGameTexture, this, "b1.png", 0,0);
		this.mB2TextureRegion = TextureRegionFactory.createFromAsset(
				this.gGameTexture, this, "b2.png", 64,0);
		this.mB3TextureRegion = TextureRegionFactory.createFromAsset(
				this.gGameTexture, this, "b3.png", 128,0);
		this.mB4TextureRegion = TextureRegionFactory.createFromAsset(
				this.gGameTexture, this, "b4.png", 192,0);
		this.mB5TextureRegion = TextureRegionFactory.createFromAsset(
				this.gGameTexture, this, "b5.png", 0,64);
		this.mB6TextureRegion = TextureRegionFactory.createFromAsset(
				this.gGameTexture, this, "b6.png", 64,64);
		this.mEngine.getTextureManager().loadTexture(this.gGameTexture);
		
		
		// Small fragment atlas: six pieces at 21-pixel steps across and 32 pixels down in a 64×64
		// texture.
		this.gGameTexture = new Texture(64,64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mA1TextureRegion = TextureRegionFactory.createFromAsset(
				this.gGameTexture, this, "a1.png", 0,0);
		this.mA2TextureRegion = TextureRegionFactory.createFromAsset(
				this.gGameTexture, this, "a2.png", 21,0);
		this.mA3TextureRegion = TextureRegionFactory.createFromAsset(
				this.gGameTexture, this, "a3.png", 42,0);
		this.mA4TextureRegion = TextureRegionFactory.createFromAsset(
				this.gGameTexture, this, "a4.png", 0,32);
		this.mA5TextureRegion = TextureRegionFactory.createFromAsset(
				this.gGameTexture, this, "a5.png", 21,32);
		this.mA6TextureRegion = TextureRegionFactory.createFromAsset(
				this.gGameTexture, this, "a6.png", 42,32);
		this.mEngine.getTextureManager().loadTexture(this.gGameTexture);
		
		
		this.gGameTexture = new Texture(512, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mBoardTextureRegion = TextureRegionFactory.createFromAsset(
				this.gGameTexture, this, "menuboard.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.gGameTexture);

		this.gGameTexture = new Texture(128, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mYesTextureRegion = TextureRegionFactory.createFromAsset(
				this.gGameTexture, this, "menuyes.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.gGameTexture);
		
		this.gGameTexture = new Texture(128, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mNoTextureRegion = TextureRegionFactory.createFromAsset(
				this.gGameTexture, this, "menuno.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.gGameTexture);
		
		
		// Background and the bar layers share one 512×1024 atlas, with the bar pieces at offsets
		// from y 810 down.
		this.mBackTexture = new Texture(512, 1024,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mBackgroundTextureRegion = TextureRegionFactory.createFromAsset(
				this.mBackTexture, this, "background1.png", 0, 0);	
		this.mProgressBarBackTextureRegion = TextureRegionFactory.createFromAsset(
				this.mBackTexture, this, "progressbarback.png", 0, 810);
		this.mProgressBarMidTextureRegion = TextureRegionFactory.createFromAsset(
				this.mBackTexture, this, "progressbarmid.png", 250, 810);
		this.mProgressBarFrontTextureRegion = TextureRegionFactory.createFromAsset(
				this.mBackTexture, this, "progressbarfront.png", 0,850);
		this.mTimeBarBackTextureRegion = TextureRegionFactory.createFromAsset(
				this.mBackTexture, this, "timebarback.png", 250, 850);
		this.mTimeBarMidTextureRegion = TextureRegionFactory.createFromAsset(
				this.mBackTexture, this, "timebarmid.png", 0, 900);
		this.mTimeBarFrontTextureRegion = TextureRegionFactory.createFromAsset(
				this.mBackTexture, this, "timebarfront.png", 250, 900);
		this.mEngine.getTextureManager().loadTexture(this.mBackTexture);

		this.mBackTexture=new Texture(512,128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// Explosion sheet of 6 columns by 2 rows. changDeadstoneTexture passes it to the stones
		// being cleared.
		this.mExploreTextureRegion=TextureRegionFactory.createTiledFromAsset(
				this.mBackTexture, this, "bombbang.jpg", 0, 0, 6, 2);
		this.mEngine.getTextureManager().loadTexture(this.mBackTexture);
		
		this.mSpecTexture=new Texture(512, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mLightTextureRegion =TextureRegionFactory.createTiledFromAsset(
				this.mSpecTexture, this, "lightings.png", 0, 0, 1, 5);	
		this.mEngine.getTextureManager().loadTexture(this.mSpecTexture);
		
		this.mSpecTexture=new Texture(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		
		// lighting3 is four frames across. lighting2 starts at y 900 in the same atlas and is the
		// animated overlay on spec 6 stones.
		this.mLight3TextureRegion =TextureRegionFactory.createTiledFromAsset(
				this.mSpecTexture, this, "lighting3.png", 0, 0, 4, 1);
		this.mLight2TextureRegion=TextureRegionFactory.createTiledFromAsset(
				this.mSpecTexture, this, "lighting2.jpg", 0, 900, 4, 1);
		this.mEngine.getTextureManager().loadTexture(this.mSpecTexture);
		
		// Both helpers receive the activity. mParticle builds the particle systems attached in
		// onLoadScene.
		mLevel=new LevelManage(this);
		mParticle=new MyParticleSystem(mEngine,this);

	}

	/**
	 * Starts the first round by posting GAME_LOADING rather than filling the board here; the
	 * handler then runs the reset on the update thread.
	 */
	@Override
	public void onLoadComplete() {
		Message message = new Message();
		message.what = GAME_LOADING;
		myHandler.sendMessage(message);

	}

	/**
	 * Builds the scene in order: physics world, background, bars, board model, dialog, HUD texts,
	 * particle systems, fragment pools and exit HUD. It then registers physics and the game tick.
	 * InitProgressBar needs mData to pick the mode, and loadPreferences needs mGame.
	 */
	@Override
	public Scene onLoadScene() {

		loadInterstitialAds();

		
		// One layer, so drawing order comes from z-indexes: bars and labels 30, stones 50,
		// lightning 80, and dialog and popup texts 200.
		this.mScene = new Scene(1);
		this.mPhysicsWorld = new MaxStepPhysicsWorld(16, new Vector2(0,
				14.709975f), true);

		// Level chosen before this screen opened. Replay and Next change only this field.
		currentLevel=mData.currentLevel;
		this.PARTICLESYSTEMCRASH_POOL =new ParticleSystemCrashPool(mParticleCrashTextureRegion,this);
		
		// The background is one sprite drawn behind all scene children.
		Sprite background=new Sprite(0, 0, this.mBackgroundTextureRegion);
		this.mScene.setBackground(new SpriteBackground(background));
		this.mScene.setOnSceneTouchListener(this);
		
		InitProgressBar();
		
		this.mGame=new GameServer( mScene);


		LoadMessage();
		
		// Must run before Best is filled from getBestscore below.
		loadPreferences();
		

		// Arcade shows a Best label and level mode a Level label, both at the same spot on the
		// first label row.
		if(mData.GameMode==myAppData.ARCADEMODE){
		BestUIText=new Text(22,709, this.mFontSmall,"Best");
		this.BestUIText.setColor(0.94509804f, 0.9137255f, 0.050980393f);
		BestUIText.setZIndex(30);
		this.mScene.attachChild(BestUIText);
		}
		
		if(mData.GameMode==myAppData.LEVELMODE){
			LevelUIText=new Text(22,709, this.mFontSmall,"Level");
			this.LevelUIText.setColor(0.94509804f, 0.9137255f, 0.050980393f);
			LevelUIText.setZIndex(30);
			this.mScene.attachChild(LevelUIText);
		}
		
		ScoreUIText=new Text(22,737, this.mFontSmall,"Score");
		this.ScoreUIText.setColor(0.94509804f, 0.9137255f, 0.050980393f);
		ScoreUIText.setZIndex(30);
		this.mScene.attachChild(ScoreUIText);

		TimeUIText=new Text(22,765, this.mFontSmall,"Time");
		this.TimeUIText.setColor(0.94509804f, 0.9137255f, 0.050980393f);
		TimeUIText.setZIndex(30);
		this.mScene.attachChild(TimeUIText);
		
		
		// The floating score and combo texts start at (1000,1000), outside the 480×800 view;
		// showScore and showCombo move them in.
		this.ScoreText=new ChangeableText(1000,1000, this.mFont,"0000",5);
		this.ScoreText.setColor(0.94509804f, 0.9137255f, 0.050980393f);
		this.ScoreText.setZIndex(200);
		this.mScene.attachChild(ScoreText);

		this.ComboText=new ChangeableText(1000,1000, this.mFont,"COMBO x1",10);
		this.ComboText.setColor(0.94509804f, 0.9137255f, 0.050980393f);
		this.ComboText.setZIndex(200);
		this.mScene.attachChild(ComboText);
		
		// Level and Best share one position, and only one shows text in each mode: Level is
		// blanked in arcade and Best is hidden in level mode.
		Level=new ChangeableText(135,709, this.mFontSmall,"0000",5);
		Level.setColor(1, 1, 1);
		Level.setZIndex(30);
		this.mScene.attachChild(Level);
		
		Best=new ChangeableText(135,709, this.mFontSmall,"000000000",9);
		Best.setColor(1, 1, 1);
		Best.setZIndex(30);
		this.Best.setText(String.valueOf(this.mGame.getBestscore()));		
		this.mScene.attachChild(Best);
		
		Score=new ChangeableText(135,737, this.mFontSmall,"000000000",9);
		Score.setColor(1, 1, 1);
		Score.setZIndex(30);
		this.mScene.attachChild(Score);
		
		// Level mode shows neither the running score nor the best score; PBar shows progress
		// instead.
		if(mData.GameMode==myAppData.LEVELMODE){
			Best.setVisible(false);
			Score.setVisible(false);
		}

		// Particle systems are attached once here and then started or stopped per effect, not
		// created for each clear.
		SFire=this.mParticle.sfireBuild();
		SFire.setZIndex(50);
		this.mScene.attachChild(SFire);
		
		SFFire=this.mParticle.sFastfireBuild();
		SFFire.setZIndex(50);
		this.mScene.attachChild(SFFire);
	
		Bombp=this.mParticle.ExplosionBuild();
		Bombp.setZIndex(50);
		this.mScene.attachChild(Bombp);
		
		Bombcross=this.mParticle.ExplosionBuild2();
		Bombcross.setZIndex(50);
		this.mScene.attachChild(Bombcross);
		

		
		// Lightning sprites wait below the 800-pixel view until an effect places them; culling
		// skips drawing them while they are off camera.
		this.Lighting3=new AnimatedSprite(160, 480+850,mLight3TextureRegion);
		this.mScene.attachChild(Lighting3);
		this.Lighting3.setZIndex(80);
		this.Lighting3.setCullingEnabled(true);
		this.Lighting3.setVisible(false);
		
		this.Lighting=new AnimatedSprite(9, 1310, mLightTextureRegion);
		this.mScene.attachChild(Lighting);
		this.Lighting.setZIndex(80);
		// The row flash loops every 200 ms the whole time; LIGHTING only moves it and shows it.
		this.Lighting.animate(200, true);
		this.Lighting.setCullingEnabled(true);
		this.Lighting.setVisible(false);
		
	
		// Static pools are replaced on each scene build.
		BODY1_POOL = new ObjectPool(mB1TextureRegion,this);
		BODY2_POOL = new ObjectPool(mB2TextureRegion,this);
		BODY3_POOL = new ObjectPool(mB3TextureRegion,this);
		BODY4_POOL = new ObjectPool(mB4TextureRegion,this);
		BODY5_POOL = new ObjectPool(mB5TextureRegion,this);
		BODY6_POOL = new ObjectPool(mB6TextureRegion,this);
		
		BODYA1_POOL = new ObjectPool(mA1TextureRegion,this);
		BODYA2_POOL = new ObjectPool(mA2TextureRegion,this);
		BODYA3_POOL = new ObjectPool(mA3TextureRegion,this);
		BODYA4_POOL = new ObjectPool(mA4TextureRegion,this);
		BODYA5_POOL = new ObjectPool(mA5TextureRegion,this);
		BODYA6_POOL = new ObjectPool(mA6TextureRegion,this);
		createHUD();
		
	
		// Physics is an update handler of the scene, so setIgnoreUpdate in showExitMenu freezes
		// the fragments as well as the tick.
		this.mScene.registerUpdateHandler(this.mPhysicsWorld);

		// Game tick: counts down the time and drives the game state machine.
		this.mScene.registerUpdateHandler(new TimerHandler(0.05f, true,
				new ITimerCallback() {

					// Size of the dead-stone list; only read within the same GAME_CHECK tick that
					// sets it.
					int deadsize=0;
					
					// Each tick runs in the same order: clock, fall check, then one state step.
					// Example: a swap sets GAME_DELAY with 8 and GAME_CHECK next, so the check
					// runs on the ninth tick after it.
					public void onTimePassed(TimerHandler pTimerHandler) {
						
						// The clock runs in every state except GAME_MSG, so it also drains during
						// delays and effects. There are 20 ticks a second, and the time bar is
						// GameTime*230/GAMETIME pixels wide, so half the time left gives 115.
						if(GAME_STATUS!=GAME_MSG){
						GameTime=GameTime-1;
						setprogressbar(TBar,GameTime*230/myAppData.GAMETIME);
						// The warning plays once when 260 ticks (13 s) remain. It is armed again
						// when time gains lift the clock to half or more.
						if (GameTime<=260&& istimeupsoundplayed==false) {
							istimeupsoundplayed=true;
							mTimeSound.play();
						}
						
						// GameTime falls by exactly one per tick and the state becomes GAME_MSG
						// right here, so the lose message is posted once. The lightning sprites
						// are parked off the view in case an effect was showing.
						if(GameTime==0){
							Message message = new Message();
							message.what = GAME_LOSE;
							myHandler.sendMessage(message);
							GAME_STATUS=GAME_MSG;
							Lighting3.setVisible(false);
							Lighting.setVisible(false);
							Lighting3.setPosition(-1000, -1000);
							Lighting.setPosition(Lighting.getX(), -1000);
						}
						}
						// Whenever GameServer reports stones to fall, the pending next state
						// becomes GAME_FALLCHECK, replacing whatever a running delay was heading
						// to.
						if(mGame.stonetofall()){
							mStoneSound[mData.rdm.nextInt(3)].play();
							NEXT_GAME_STATUS=GAME_FALLCHECK;
						}
						switch (GAME_STATUS) {
						
						// Refills the board with one stone per tick until GameServer.TOTAL stones
						// exist, then checks for clears on the next tick.
						case GAME_PLAYING:
							
							if (mGame.totalStone<GameServer.TOTAL) {
								addOnestone();
							}else{
								GAME_STATUS=GAME_DELAY;
								delay_count=0;
								NEXT_GAME_STATUS=GAME_CHECK;
							}
							break;
						// A delay_count of 0 switches on the very next tick.
						case GAME_DELAY:
							if(delay_count>0){
								delay_count--;
							}else{
								GAME_STATUS=NEXT_GAME_STATUS;
							}
							break;
						// Reshuffles every stone after Find_key found nothing, then checks the new
						// layout for clears it already contains.
						case GAME_CHANGE:	
							mGame.changeAllposition();
							GAME_STATUS=GAME_DELAY;
							delay_count=8;
							NEXT_GAME_STATUS=GAME_CHECK;
							break;
						// Hides effect sprites, passes the dead stones to removeDeadstone and
						// returns to refilling. The HUD score and best are refreshed here, once
						// per clear.
						case GAME_FALLCHECK:
							Lighting.setVisible(false);
							Lighting3.setVisible(false);
							mGame.removeDeadstone();
							GAME_STATUS=GAME_DELAY;
							delay_count=0;
							NEXT_GAME_STATUS=GAME_PLAYING;
							
							Score.setText(String.valueOf(mGame.getScore()));
							if (mGame.getScore()>mGame.getBestscore()) {
								mGame.setBestscore(  mGame.getScore()   );
                                Best.setText(String.valueOf(mGame.getBestscore()));
							}

							break;
						// Recomputes clears from scratch. Three or more dead stones make a clear;
						// fewer lead to undoing a player swap, finding a suggested stone, or
						// reshuffling.
						case GAME_CHECK:
							mParticle.stop(SFFire);
							mGame.deadstone.clear();
							mGame.CheckDead();
							deadsize=mGame.deadstone.size();
							if (deadsize<3) {
								// The player's swap cleared nothing: the same pair goes back
								// through changePosition, and input resumes after a 9-tick delay.
								if (ChangePosition) {
									mGame.changePosition(PC[0],PC[1]);
									GAME_STATUS=GAME_DELAY;
									delay_count=8;
									NEXT_GAME_STATUS=GAME_INPUT;
									
									ChangePosition=false;
								}else {
								
									
								// Only runs with nothing selected; with a selection the state
								// stays GAME_CHECK and the next tick checks again.
								if (Pcount==0) {
									FindOne=mGame.Find_key();
									// Find_key found nothing: wait 5 ticks, then GAME_CHANGE
									// reshuffles.
									if(FindOne==-1){	
										GAME_STATUS=GAME_DELAY;
										delay_count=4;
										NEXT_GAME_STATUS=GAME_CHANGE;
									}
									else{
										GAME_STATUS=GAME_INPUT;
										InputTime=myAppData.INPUTDELAY;
									}
								}
							}
							}else{

								treatDeadstone();
							}

							break;
						case GAME_INPUT:
							// Progress is checked only in GAME_INPUT, that is, once the board has
							// settled and is waiting for a move.
							if (mData.GameMode==myAppData.LEVELMODE) {
								int p=mGame.getProgress();
								// In level mode, reaching 174 on getProgress wins. The progress bar is
								// scaled to 227 px, so 87 gives 113 px. The next level is unlocked
								// only when playing the highest unlocked level.
								if (p>=174) {
									p=174;
									if (currentLevel==mData.UnLocklevel) {
										mData.UnLocklevel++;
									}
									Message message = new Message();
									message.what = GAME_WIN;
									myHandler.sendMessage(message);
									GAME_STATUS=GAME_MSG;

								}
								setprogressbar(PBar,p*227/174);
							}
							// The idle countdown only runs with nothing selected. When it reaches
							// 0, findoneAuto lights FindOne and also selects it, so the next tap
							// is taken as its swap partner.
							if (Pcount==0) {
							if (InputTime>0) {
								InputTime--;
								if (InputTime==0) {
									findoneAuto(FindOne);
								}
							}
							}
							break;
						// Next strike of a spec 6 chain. SPEC sets its own delay and next state,
						// and the case then reaches the default break.
						case GAME_LIGHT:
							SPEC();
							
						default:
							break;
						}
					}

				}));

		return this.mScene;
	}

	@Override
	public void onResumeGame() {

		super.onResumeGame();

	}

	
	
	/**
	 * Saves the best score first. It then clears the board model, detaches the sprites in rFire
	 * and rStone from the scene, removes every scene update handler including the game tick, and
	 * destroys the banner.
	 */
	@Override
	public void onDestroy() {
		savePreferences();
		super.onDestroy();
		mGame.clearData();
		// Both lists are drained from the front, and each sprite is detached from the scene as it
		// is removed.
		while (mGame.rFire.size() > 0) {
			mySprite aa = mGame.rFire.get(0);
			mGame.rFire.remove(0);
			this.mScene.detachChild(aa);
		}
	
		while (mGame.rStone.size() > 0) {
			mySprite aa = mGame.rStone.get(0);
			mGame.rStone.remove(0);
			this.mScene.detachChild(aa);
		}
	
		mGame.removeHashStone();
		
		this.mScene.unregisterUpdateHandler(this.mScene);
		this.mScene.clearUpdateHandlers();
		this.mScene.detachSelf();
		adView.destroy();
	}

	@Override
	public void onPause() {

		super.onPause();
	}


	/**
	 * Back opens the exit menu only on its first press, and only while the menu is closed. Returns
	 * false for every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (isexitmenushowed==false) {
				showExitMenu();
			}
		}
		return false;
	}
	
	/**
	 * ACTION_DOWN records the pressed cell or shows a pressed dialog button. ACTION_UP tells a tap
	 * from a swipe on the board, or acts on the dialog buttons. Board cells are 64 pixels from
	 * (16,100), 7 across and 9 down, indexed row*7+column.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		float x = pSceneTouchEvent.getX();
		float y = pSceneTouchEvent.getY();
		switch (pSceneTouchEvent.getAction()) {
		case TouchEvent.ACTION_MOVE:
			break;
		case TouchEvent.ACTION_DOWN:
			switch(GAME_STATUS){
			case GAME_INPUT:
				// Example: a press at (100, 230) gives column (100-16)/64 = 1 and row (230-100)/64
				// = 2, so p1 = 15. A press outside the board keeps the previous p1.
				if (y>100&&y<676&&x>16&&x<464) {
					int ix=(int) ((x-16)/64);
					int iy=(int)((y-100)/64);
					p1=iy*7+ix;
				}
				break;
			case GAME_MSG:
				// Only shows the pressed tile; the action waits for an ACTION_UP within the same
				// bounds.
				if (y>500+13&&y<500+13+this.ButtonReplay.getHeight()) {
				if (x>90&&x<90+this.ButtonReplay.getWidth()) {
					this.ButtonReplay.setCurrentTileIndex(1);
					}else if (x>285&&x<this.ButtonNext.getX()+this.ButtonNext.getWidth()
							&&this.ButtonNext.isVisible()) {
					this.ButtonNext.setCurrentTileIndex(1);
					}
					
				
				}
				break;
			default:
				break;
			}
			break;
		case TouchEvent.ACTION_UP:
			// Any lift ends the combo chain, so combos count the clears that follow one move.
			combo=0;
			switch(GAME_STATUS){
			case GAME_INPUT:
			// Releases over the board count in GAME_PAUSE as well as GAME_INPUT.
			case GAME_PAUSE:
				// Each release resets the idle countdown. x is not range-checked here: a release
				// right of 464 gives column 7, which is clamped to 6, and one left of 16 truncates
				// toward zero and gives column 0.
				if (y>100&&y<676) {
					InputTime = myAppData.INPUTDELAY;
					int ix=(int) ((x-16)/64);
					if (ix==7) {
						ix=6;
					}
					int iy=(int)((y-100)/64);
					
					Point cur=new Point(ix,iy);
					p2=iy*7+ix;
					// Press and release in the same cell is a tap. With nothing selected the tap
					// selects; otherwise the tapped cell becomes the partner of PC[0].
					if(p1==p2){
						if (Pcount==0) {
						findone(p1);
						}else{
							PC[1]=p1;
							// A spec 6 stone in the pair starts an 8-strike chain at that stone
							// instead of a swap; PC[0] is tested before PC[1].
							if (this.mGame.getHashStone(PC[0]).getSpec()==6) {
								SPEC_COUNT=8;
								SPEC_ONE(PC[0]);
								Pcount = 0;
							}else if (this.mGame.getHashStone(PC[1]).getSpec()==6) {
								SPEC_COUNT=8;
								SPEC_ONE(PC[1]);
								Pcount = 0;
							}
							else{mMoveSound.play();
							// If changePosition accepts the pair, the wobble stops and GAME_CHECK
							// follows after 9 ticks. If not, the tapped stone is selected through
							// findone.
							if (mGame.changePosition(PC[0],PC[1])) {
								mParticle.stop(SFire);
								mGame.StoneList.get(p1).clearEntityModifiers();
								Pcount=0;
								GAME_STATUS=GAME_DELAY;
								delay_count=8;
								NEXT_GAME_STATUS=GAME_CHECK;
								ChangePosition=true;
							}else{
								findone(p1);
							}
							}
						}
					}else{
						// Swipe: swap with the neighbour in the swipe direction
						int P1_x=p1%7;
						// A swipe moves one cell from p1 toward p2 along a shared column or row,
						// and p2 is rewritten to that neighbour. Example: p1 = 15 (column 1, row
						// 2) and a release at p2 = 29 (column 1, row 4) give row 3, so p2 = 22.
						int P1_y=p1/7;
						int P2_x=p2%7;
						int P2_y=p2/7;
						
						// A diagonal swipe sets move to false and does nothing; the rewritten p2
						// is then not used.
						boolean move=true;
							if (P1_x==P2_x) {
								if (P1_y>P2_y) {
									P2_y=P1_y-1;
								}
								else{
									P2_y=P1_y+1;
								}
								}else{
							if (P1_y==P2_y) {
								if (P1_x>P2_x) {
									P2_x=P1_x-1;
								}
								else{
									P2_x=P1_x+1;
								}
							}else{
								move=false;
							}}
							p2=P2_y*7+P2_x;
							
							if (move) {
							
								// Swipes bypass tap selection: the pair goes straight to
								// startchange, and any wobble on the destination stone is cleared.
								PC[0]=p1;
								PC[1]=p2;
								if (this.mGame.getHashStone(PC[0]).getSpec()==6) {
									SPEC_COUNT=8;
									SPEC_ONE(PC[0]);
									Pcount = 0;
								}else if (this.mGame.getHashStone(PC[1]).getSpec()==6) {
									SPEC_COUNT=8;
									SPEC_ONE(PC[1]);
									Pcount = 0;
								}
								else{

								mParticle.stop(SFire);

								mMoveSound.play();
								mGame.startchange(p1,p2);
								mGame.StoneList.get(p2).clearEntityModifiers();
								GAME_STATUS=GAME_DELAY;
								delay_count=8;
								NEXT_GAME_STATUS=GAME_CHECK;
	                            ChangePosition=true;
								}
								
							}
							// Every swipe clears the selection, whether or not it moved a stone.
							Pcount=0;
					}
				}
				break;
			
			case GAME_MSG:
				// Replay reloads the same level; Next increments currentLevel before the reload.
				// Next only responds while visible, which ShowMessage allows only after a
				// level-mode win.
				if (y>500+13&&y<500+13+this.ButtonReplay.getHeight()) {
				if (x>90&&x<90+this.ButtonReplay.getWidth()) {
					
					Message message = new Message();
					message.what = GAME_LOADING;
					myHandler.sendMessage(message);
					ClearMessage();	
				}else if (x>285&&x<285+this.ButtonNext.getWidth()&&this.ButtonNext.isVisible()) {
					currentLevel++;
					Message message = new Message();
					message.what = GAME_LOADING;
					myHandler.sendMessage(message);
					this.MessageBoard.setVisible(false);
					ClearMessage();
				}
			}

				

				// Any release in GAME_MSG puts both buttons back on tile 0, including when the
				// finger slid off a button.
				this.ButtonReplay.setCurrentTileIndex(0);
				this.ButtonNext.setCurrentTileIndex(0);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}

		return false;
	}

	/**
	 * Set once the low-time warning has played. GAME_LOADING, treatDeadstone and CLOCK arm it
	 * again.
	 */
	private boolean  istimeupsoundplayed=false;
	
	/**
	 * Adds a bonus of two points per remaining tick, stores the total as the level's record when
	 * higher, and picks stars by threshold. Example: 5000 points with 600 ticks left gives a bonus
	 * of 1200 and a total of 6200, which is 2 stars.
	 */
	private void ShowWinMessage(int scores){

		int timeb=GameTime*2;
		int total=scores+timeb;
		if (total>mData.levelData[currentLevel]) {
			mData.levelData[currentLevel]=total;
		}
		int star;
		if (total<3000) {
			star=0;
			
		}else if(total<6000)	{
			star=1;
		}else if(total<9000)	{
			star=2;
		}else{
			star=3;
		}
		ShowMessage(scores, star, timeb, total);
		
		
	}
	
	/**
	 * Passes all zeros, which ShowMessage takes as the lose layout in level mode.
	 */
	private void ShowLoseMessage(){

		
		ShowMessage(0, 0, 0, 0);
		
		
	}
	
	/**
	 * Builds the result dialog once per scene: a full-screen backdrop, and a dialog parked at y
	 * -1000 with text, stars and buttons as children. The status line is drawn twice, black
	 * underneath and coloured 2 pixels up and left, to give a shadow.
	 */
	private void LoadMessage(){
		
		this.MessageBoard=new Sprite(0, 0, this.mMsgBackTextureRegion);
		this.MessageBoard.setWidth(480);
		this.MessageBoard.setHeight(800);
		this.MessageBoard.setZIndex(200);
		this.mScene.attachChild(MessageBoard);
		
		// Centred horizontally by its texture width and parked above the view until ShowMessage
		// drops it.
		this.MessageDialog=new Sprite((480f-mMsgBoardTextureRegion.getWidth())/2f, -1000, this.mMsgBoardTextureRegion);
		this.MessageDialog.setZIndex(200);
		this.MessageDialog.setCullingEnabled(true);
		this.mScene.attachChild(MessageDialog);

		
		GameStatusBackText=new ChangeableText(0, 0, this.mFont,"You win!!",9);
		this.GameStatusBackText.setScale(0.9f);
		this.GameStatusBackText.setColor(0, 0, 0);
		this.GameStatusBackText.setPosition((this.MessageDialog.getWidth()/2-this.GameStatusBackText.getWidth()/2)-2, 253);
		this.MessageDialog.attachChild(GameStatusBackText);
		
		GameStatusText=new ChangeableText(0, 0, this.mFont,"You win!!",9);
		this.GameStatusText.setScale(0.9f);
		this.GameStatusText.setColor(0.9f, 0.1f, 0.1f);
		this.GameStatusText.setPosition(GameStatusBackText.getX()-2, GameStatusBackText.getY()-2);
		this.MessageDialog.attachChild(GameStatusText);
		
		LevelScore=new ChangeableText(65, 342, this.mFontSmall,"Level Score:   00000");
		this.LevelScore.setColor(0.96f, 0.82f, 0.2f);
		this.MessageDialog.attachChild(LevelScore);
		
		TimeBonus=new ChangeableText(65, 377, this.mFontSmall,"Time Bonus:   00000");
		this.TimeBonus.setColor(0.96f, 0.82f, 0.2f);
		this.MessageDialog.attachChild(TimeBonus);
		
		TotalScore=new ChangeableText(65, 412, this.mFontSmall,"Total SCore:   00000");
		this.TotalScore.setColor(0.96f, 0.82f, 0.2f);
		this.MessageDialog.attachChild(TotalScore);
		
		// Star rows start at x 80 and step 88 pixels; each earned star sits exactly on its empty
		// star.
		float x=80,y=455;
		float xadd=88;
		nstar1=new Sprite(x, y, this.mMsgNostarTextureRegion);
		this.MessageDialog.attachChild(nstar1);
		nstar2=new Sprite(x+xadd, y, this.mMsgNostarTextureRegion);
		this.MessageDialog.attachChild(nstar2);
		nstar3=new Sprite(x+xadd*2, y, this.mMsgNostarTextureRegion);
		this.MessageDialog.attachChild(nstar3);
		
		Star1=new Sprite(x, y, this.mMsgStarTextureRegion);
		this.MessageDialog.attachChild(Star1);
		Star1.setVisible(false);
		Star2=new Sprite(x+xadd, y, this.mMsgStarTextureRegion);
		this.MessageDialog.attachChild(Star2);
		Star2.setVisible(false);
		Star3=new Sprite(x+xadd*2, y, this.mMsgStarTextureRegion);
		this.MessageDialog.attachChild(Star3);
		Star3.setVisible(false);
		
		// Each button label is scaled to half the large font and centred on its button.
		ButtonReplay=new AnimatedSprite(70,555,this.mMsgBTreplayTextureRegion);
		this.MessageDialog.attachChild(ButtonReplay);
		ButtonReplay.setCurrentTileIndex(0);
		Text t1=new Text(0, 0, this.mFont, "Replay");
		ButtonReplay.attachChild(t1);
		t1.setScale(0.5f);
		t1.setColor(0.96f, 0.82f, 0.2f);
		t1.setPosition((ButtonReplay.getWidth()-t1.getWidth())/2, (ButtonReplay.getHeight()-t1.getHeight())/2);

		// Both buttons come from the same image, so the pair spans x 70 to 370 in the dialog.
		ButtonNext=new AnimatedSprite(370-ButtonReplay.getWidth(),555,this.mMsgBTnextTextureRegion);
		this.MessageDialog.attachChild(ButtonNext);
		ButtonNext.setCurrentTileIndex(0);
		NextText=new Text(0, 0, this.mFont, "Next");
		ButtonNext.attachChild(NextText);
		NextText.setScale(0.5f);
		NextText.setColor(0.96f, 0.82f, 0.2f);
		NextText.setPosition((ButtonNext.getWidth()-NextText.getWidth())/2, (ButtonNext.getHeight()-NextText.getHeight())/2);
	
		// The Next and Skip labels overlay the same button; ShowMessage sets which label shows and
		// the user-data tag.
		ButtonNext.setUserData(Next);
	    SkipText=new Text(0, 0, this.mFont, "Skip");
	    ButtonNext.attachChild(SkipText);
	    SkipText.setScale(0.5f);
	    SkipText.setColor(0.96f, 0.82f, 0.2f);
	    SkipText.setPosition((ButtonNext.getWidth()-SkipText.getWidth())/2, (ButtonNext.getHeight()-SkipText.getHeight())/2);
	    SkipText.setVisible(false);
		
		// The backdrop starts hidden; ShowMessage and showExitMenu show it.
		this.MessageBoard.setVisible(false);
	}
	
	/**
	 * Fills the dialog in one of three layouts, arcade time-up, level lose (score 0) or level win,
	 * then drops it into view. It stops both fire particles and re-sorts the scene so the dialog's
	 * z-index 200 takes effect.
	 */
	private void ShowMessage(int score,int star,int timebonus,int totalscore){
		mParticle.stop(SFire);
		mParticle.stop(SFFire);
		this.MessageBoard.setVisible(true);
		
		this.mScene.sortChildren();
		String ss;
		if (mData.GameMode==myAppData.ARCADEMODE) {
			this.GameStatusBackText.setText("Time's UP!");
			this.GameStatusText.setText("Time's UP!");
			this.NextText.setVisible(false);
			this.SkipText.setVisible(false);
			this.ButtonNext.setUserData(Skip);
			this.ButtonNext.setVisible(false);
			this.LevelScore.setVisible(false);
			
			
			
			// Arcade reuses the TimeBonus line for the final score, and saves the best score
			// before refreshing the Best label.
			this.TimeBonus.setText("Your Score: "+ String.valueOf(this.mGame.getScore()));
			this.TotalScore.setVisible(false);
			
			nstar1.setVisible(false);
			nstar2.setVisible(false);
			nstar3.setVisible(false);
			
			
			
			savePreferences();
			Best.setText(String.valueOf(this.mGame.getBestscore()));
			// In half of arcade and lose results on average, an interstitial is scheduled 0.8 s
			// later; the timer unregisters itself after firing.
			if (rdm.nextBoolean()) {
				mEngine.registerUpdateHandler(new TimerHandler(0.8f, new ITimerCallback() {
					public void onTimePassed(TimerHandler pTimerHandler) {						
						showInterstitialAds();
						mEngine.unregisterUpdateHandler(pTimerHandler);
					}
				}));
			}
			
			
			
		}else if (score==0) {

			this.GameStatusBackText.setText("You lose!");
			this.GameStatusText.setText("You lose!");
			this.NextText.setVisible(false);
			this.SkipText.setVisible(false);
			this.ButtonNext.setUserData(Skip);
			this.ButtonNext.setVisible(false);
			this.LevelScore.setText("Level Score:  "+String.format("%05d",score));
			this.TimeBonus.setText("Time Bonus:  "+String.format("%05d",timebonus));
			this.TotalScore.setText("Total Score:  "+String.format("%05d",totalscore));
			if (rdm.nextBoolean()) {
				mEngine.registerUpdateHandler(new TimerHandler(0.8f, new ITimerCallback() {
					public void onTimePassed(TimerHandler pTimerHandler) {
						showInterstitialAds();
						mEngine.unregisterUpdateHandler(pTimerHandler);
					}
				}));
			}
		}else{
			this.GameStatusBackText.setText("You win!!");
			this.GameStatusText.setText("You win!!");
			this.ButtonNext.setVisible(true);
			this.NextText.setVisible(true);
			this.SkipText.setVisible(false);
			this.ButtonNext.setUserData(Next);
			
		  ss=String.format("%05d",(score  ));
			this.LevelScore.setText("Level Score:  "+ss);
			
			 ss=String.format("%05d",(timebonus  ));
			this.TimeBonus.setText("Time Bonus:  "+ss);

			 ss=String.format("%05d",(totalscore  ));
			this.TotalScore.setText("Total Score:  "+ss);
			// After a win, an ad is scheduled only on zero-based levels above 2 that are multiples
			// of 5, such as 5 and 10.
			if (currentLevel>2) {
				if (currentLevel%5==0) {
						mEngine.registerUpdateHandler(new TimerHandler(0.8f, new ITimerCallback() {
							public void onTimePassed(TimerHandler pTimerHandler) {						
								showInterstitialAds();
								mEngine.unregisterUpdateHandler(pTimerHandler);
							}
						}));

				}
			}

		}
		
		// Each case runs on into the next, so 3 shows all three stars, 2 shows Star1 and Star2, 1
		// shows Star1, and 0 shows none.
		switch (star) {
		case 3:
			this.Star3.setVisible(true);
		case 2:
			this.Star2.setVisible(true);
		case 1:
			this.Star1.setVisible(true);

		default:
			break;
		}

		// Drops the dialog from one dialog height above the view to y -20 over one second with a
		// bounce; ClearMessage parks it again.
		this.MessageDialog.registerEntityModifier(new MoveModifier(1, this.MessageDialog.getX(), this.MessageDialog.getX(), -this.MessageDialog.getHeight(), -20, EaseBounceOut.getInstance()));

		
	}
	
	/**
	 * Hides the stars, backdrop and dialog; the texts and button states stay until the next
	 * ShowMessage sets them.
	 */
	private void ClearMessage(){
		this.Star1.setVisible(false);
		this.Star2.setVisible(false);
		this.Star3.setVisible(false);
		this.MessageBoard.setVisible(false);
		this.MessageDialog.setPosition(MessageDialog.getX(), -1000);
		
	}
	
	/**
	 * Places the fixed blocks of a level, reusing sprites from rBlock before creating new ones.
	 * Each block counts toward getProgress.
	 */
	private void loadGamelevel(int level){
		int startX = 16;
		int startY = 100;
		LevelManage.LData mlData = mLevel.getLevelData(level);
		
		int n=mlData.getNumber();
		for (int j = 0; j < n; j++) {
			int tmpd = mlData.d[j];
			int ix = tmpd % 7;
			int iy = tmpd / 7;
			// A block on a column's current spawn cell moves that column's spawn point down one
			// row (7 cells), so new stones appear beneath it. Example: a block at 3 with
			// startPosition[3] = 3 moves the spawn point to 10.
			if(tmpd==mGame.startPosition[ix]){
				mGame.startPosition[ix]=mGame.startPosition[ix] + 7;
			}

			 mySprite aa;
				// Block sprites are reused from rBlock when available. New ones get type 80, which
				// findone (type below 10) and SPEC (type below 80) both skip.
				if (mGame.rBlock.size() > 0) {
					aa = mGame.rBlock.get(0);
					mGame.rBlock.remove(0);
					aa.setPosition(ix * 64 + startX, iy * 64
							+ startY);
				} else {
					aa = new mySprite(ix * 64 + startX, iy * 64
							+ startY, gStoneTextureRegion[7], 80);
					this.mScene.attachChild(aa);
					aa.setZIndex(30);
				}
				aa.setVisible(true);
				mGame.addHashStone(tmpd, aa);
				mGame.addLeft();
		}
	
	}

	/**
	 * Spawns one stone at the spawn cell of the column chosen by addFreeStoneposition, and returns
	 * false when that call gives a negative value. The type comes from the difficulty setting and
	 * the special from SPEC.
	 */
	private boolean addOnestone() {

		int startX = 16;
		int startY = 100;
		
		int freePos=mGame.addFreeStoneposition();
		
		if (freePos>=0) {
			// The type range widens with difficulty. At diff 0, nextInt(MAXTYPE-2) never picks the
			// top two types; results past MAXTYPE-1 are clamped to it, so at diff 3 the last type
			// is drawn twice as often. The bound must stay positive for nextInt.
			int type = mData.rdm.nextInt(mGame.MAXTYPE-2+(int) mData.config.getDiff());
			if (type >= mGame.MAXTYPE)
				type = mGame.MAXTYPE - 1;
			// A recycled sprite from getRstone is reused when one exists; otherwise a new sprite
			// is attached and the scene re-sorted to apply its z-index 50.
			mySprite aa = mGame.getRstone(type);
			int stp=mGame.startPosition[freePos];
			int ix = stp % 7;
			int iy = stp / 7;
			
			if (aa != null) {
				aa.setPosition(ix * 64 + startX, iy * 64
						+ startY);
				aa.setVisible(true);
			} else {
				aa = new mySprite(ix * 64 + startX, iy * 64
						+ startY, gStoneTextureRegion[type],type);
				aa.setZIndex(50);
				this.mScene.attachChild(aa);
				this.mScene.sortChildren();
			}
			
			// A recycled sprite may still carry an earlier special's icon or overlay, so its
			// children are removed before the new special is set.
			if (aa.getSpec()>0) {
				aa.detachChildren();
			}
			aa.setSpec(SPEC);
			
			// Specs 1 to 5 add their icon 12 pixels in from the corner; 6 adds an animated overlay
			// with additive-style blending. Any other value, including 0, leaves the stone plain
			// with spec 0.
			switch(SPEC){
			case 1:
				Sprite  SP=new Sprite(12, 12, mSpecTextureRegion[SPEC-1]);
				aa.attachChild(SP);
				break;
			case 2:
				SP=new Sprite(12, 12, mSpecTextureRegion[SPEC-1]);
				aa.attachChild(SP);
				break;
			case 3:
				SP=new Sprite(12, 12, mSpecTextureRegion[SPEC-1]);
				aa.attachChild(SP);

				break;
			case 4:
				SP=new Sprite(12, 12, mSpecTextureRegion[SPEC-1]);
				aa.attachChild(SP);
				break;
			case 5:
				SP=new Sprite(12, 12, mSpecTextureRegion[SPEC-1]);
				aa.attachChild(SP);
				break;
			case 6:
				AnimatedSprite L=new AnimatedSprite(0, 0, mLight2TextureRegion);
				aa.attachChild(L);
				L.setBlendFunction(GLES10.GL_ONE,GLES10.GL_ONE_MINUS_SRC_COLOR);
				L.animate(200, true);
				break;
			default:
				SPEC=0;
				aa.setSpec(SPEC);
				break;
			}
			// SPEC is used by exactly one spawned stone.
			SPEC=0;
			mGame.addHashStone(stp, aa);
			mGame.addLeft();

			return true;
		}
		return false;

	}

	private void stoneMove() {

		int startX = 16;
		int startY = 100;
		
		for (int i = 0; i < mGame.fallStoneSprite.size(); i++) {
			mySprite aa = mGame.fallStoneSprite.get(i);
			float vy = aa.getYspeed();
			float y = aa.getY();
			float x = aa.getX();

			int ix = ((int) (x - startX)) / 64;
			if (((y - startY) % 64) == 0) {
				int iy = ((int) (y - startY)) / 64;
				if (mGame.freeStone(ix, iy)) {
					aa.setPosition(x, y + vy);
				} else {
					if (jump(ix, iy)) {
					aa.setPosition(x, y + vy+vy);
					}
					else{
						mStoneSound[mData.rdm.nextInt(3)].play();
					mGame.fallStoneSprite.remove(i);
					i--;
					int stoneID = iy * 7 + ix;
					mGame.addHashStone(stoneID, aa);
					}
				}
			} else {
				aa.setPosition(x, y + vy);
			}
		}
	}
	
	
	private boolean  jump(int x,int y){
		for (int iiy = 8; iiy > y; iiy--) {
			int tmpID = iiy * 7 + x;
			mySprite tmpS = mGame.getHashStone(tmpID);
			if (tmpS==null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Each bar is three stacked sprites: a back, a middle fill whose width is the value, and a
	 * front frame. The progress fill starts 23 pixels in at width 2, and the time fill at width 0
	 * until a tick or GAME_LOADING sets it. Arcade hides the progress bar.
	 */
	private void InitProgressBar() {
		Sprite ss=new Sprite(100, 742, this.mProgressBarBackTextureRegion);
		ss.setZIndex(30);
		this.mScene.attachChild(ss);
		
		PBar=new Sprite(123, 742, this.mProgressBarMidTextureRegion);
		PBar.setZIndex(30);
		this.mScene.attachChild(PBar);
		PBar.setWidth(2);
		
		Sprite fs=new Sprite(100, 742, this.mProgressBarFrontTextureRegion);
		fs.setZIndex(30);
		this.mScene.attachChild(fs);
		
		if (mData.GameMode==myAppData.ARCADEMODE) {
			ss.setVisible(false);
			PBar.setVisible(false);
			fs.setVisible(false);
		}
		
		
		Sprite tss=new Sprite(100, 768, this.mTimeBarBackTextureRegion);
		tss.setZIndex(30);
		this.mScene.attachChild(tss);
		
		TBar=new Sprite(100, 768, this.mTimeBarMidTextureRegion);
		TBar.setZIndex(30);
		this.TBar.setWidth(0);
		this.mScene.attachChild(TBar);
		
		tss=new Sprite(100, 768, this.mTimeBarFrontTextureRegion);
		tss.setZIndex(30);
		this.mScene.attachChild(tss);
		
		this.mScene.sortChildren();
	}

	/**
	 * Sets the fill width in pixels. Callers scale their values first: time to 0–230, progress to
	 * 0–227.
	 */
	private void setprogressbar(Sprite ss,int p ) {

		ss.setWidth(p);
	}
	
	/**
	 * Selects the stone only if its type is below 10, so blocks cannot be picked. The wobble rocks
	 * ±8 degrees over 1 s and repeats 4 times. Pcount is incremented rather than set.
	 */
	private void findone(int p){
		mySprite sp=mGame.StoneList.get(p);
		if (sp.getType()<10) {
			PC[0]=p;
			Pcount=Pcount+1;
			mGame.StoneList.get(p).registerEntityModifier(new LoopEntityModifier(null,4,null, 
					new SequenceEntityModifier(
							new RotationModifier(0.25f, 0, 8),
							new RotationModifier(0.25f, 8, 0),
							new RotationModifier(0.25f, 0, -8),
							new RotationModifier(0.25f, -8, 0)
							))
				);
		}
		
	}
	/**
	 * Same selection rule as findone, but marks the stone with the SFire particles instead of a
	 * wobble; used when the idle countdown expires.
	 */
	private void findoneAuto(int p){
		mySprite sp=mGame.StoneList.get(p);
		if (sp.getType()<10) {
			PC[0]=p;
			Pcount=Pcount+1;
			mParticle.connectSpritetoPraticle(mGame.StoneList.get(p), SFire);
		}
	}
	
	/**
	 * Handles one clear: resets the selection, throws fragments from every dead stone, fires the
	 * highest special among them, then scores by clear size and combo. GAME_CHECK calls it only
	 * with at least three dead stones.
	 */
	private void treatDeadstone(){
		int deadsize=this.mGame.deadstone.size();
		float x=0,y=0;
		int ID;
		float r=1,g=1,b=1;
		Point p;
		int tps=0;
		int thisSpec=0;
		int SX=-10,SY=-10;
		PC[0]=0;PC[1]=0;
		Pcount=0;
		ChangePosition=false;
		int i;
		for ( i = 0; i < deadsize; i++) {
			// x and y add up the cells' top-left corners; fragments and pushes use the cell
			// centres, 32 pixels further in.
			p = mGame.deadstone.get(i);
			x=x+p.x*64+16;			
			y=y+p.y*64+100;
			ID=p.x+p.y*7;
			mySprite sp=mGame.StoneList.get(ID);
			// Fragment tint by stone type; every type outside 1 to 6 gets the default tint.
			switch(sp.getType()){
			case 1:
				r=0.23137255f;g=0.9607843f;b=0.039215688f;
				break;
			case 2:
				r=1.0f;g=0.08627451f;b=0.0627451f;
				break;
			case 3:
				r=0.9647059f;g=0.8784314f;b=0.12156863f;
				break;
			case 4:
				r=0.7647059f;g=0.03137255f;b=0.96862745f;
				break;
			case 5:
				r=0.98039216f;g=0.5411765f;b=0.0f;
				break;
			case 6:
				r=0.8156863f;g=0.8392157f;b=0.8392157f;
				break;
				default:
				r=0.047058824f;g=0.92941177f;b=0.9529412f;
				break;
			}
			this.addExplodeObjectOneStone(p.x*64+16+32, p.y*64+100+32,r,g,b);
			// Pushes bodies within 3 physics units (96 pixels) with a force of up to 4.
			this.launchBomb(p.x*64+16+32, p.y*64+100+32, 4, 3f);
		    tps=sp.getSpec();
		    // SX and SY keep the cell of the stone holding the highest special, where it fires.
		    if (tps>thisSpec) {
		    	thisSpec=tps;
		    	SX=p.x;
		    	SY=p.y;
		    	
			}
		}
		// i equals deadsize here, so x and y become the mean top-left corner. Example: cells
		// (0,0), (1,0) and (2,0) give x = (16+80+144)/3 = 80 and y = 100.
		x=x/i;y=y/i;
		// Only the highest special fires, at SX, SY. Case 5 has no break, so after CLOCK the
		// shared branch below also runs: it plays the removal sound, swaps the dead textures and
		// enters the delay toward GAME_FALLCHECK.
		switch(thisSpec){
		case 1:
			BOMB(SX,SY);
			break;
		case 2:
			LIGHTING(SX,SY);
			break;
		case 3:
			CROSSBOMB(SX,SY);
			break;
		case 4:
			BELL(SX,SY);
			break;
		case 5:
			CLOCK(SX,SY);
		case 0:
		default:
			mRemoveSound.play();
			this.mGame.changDeadstoneTexture(mExploreTextureRegion);
			this.GAME_STATUS=GAME_DELAY;
			this.delay_count=6;
			this.NEXT_GAME_STATUS=GAME_FALLCHECK;
			break;
		}
		
		int addS;
		// Points and the earned special depend on the dead-stone count: 3 gives 20; 4 gives 30 and
		// spec 1; 5 gives 100 and spec 3; 6 gives 200 and spec 2; 7 gives 500 and spec 4; 8 gives
		// 1000 and spec 5; more gives 1000 and spec 6. A 3-clear leaves SPEC unchanged.
		switch(mGame.deadstone.size()){
		case 3:
			addS=20;
			break;
		case 4:
			SPEC=1;
			addS=30;
			break;
		case 5:
			addS=100;
			SPEC=3;
			break;
		case 6:
			addS=200;
			SPEC=2;
			break;
		case 7:
			addS=500;
			SPEC=4;
			break;
		case 8:
			addS=1000;
			SPEC=5;
			break;
			default:
				addS=1000;
				SPEC=6;
				break;
		}
		// From the second clear of a move onward, each step adds 1000 and shows a combo banner
		// numbered combo-1. Example: a 4-clear as the second clear scores 30+2000-1000 = 1030 and
		// shows COMBO x1.
		this.combo++;
		if (this.combo>1) {
			addS=addS+this.combo*1000-1000;
			showCombo(x, y,combo-1);
		}
		
		
		mGame.addScore(addS);
		showScore(x-40, y-20,addS);
		
		// Arcade turns points into time at one tick per 20 points, capped at the full clock, so
		// 1030 points add 51 ticks. Reaching half the clock arms the low-time warning again.
		if (mData.GameMode==myAppData.ARCADEMODE) {
			GameTime=GameTime+addS/20;
			if (GameTime>myAppData.GAMETIME) {
				GameTime=myAppData.GAMETIME;
			}
			if (GameTime>=myAppData.GAMETIME*10/20) {
				istimeupsoundplayed=false;
			}
		}
	}
	
	/**
	 * Calls mGame.Bomb for the cell, then plays the blast: particles at the cell centre, large
	 * fragments, a push within 20 units (640 pixels) with force up to 40, a camera shake and a 50
	 * ms vibration. Like the other specials, it waits 7 ticks and then goes to GAME_FALLCHECK.
	 */
	private void BOMB(int ix,int iy){
		mGame.Bomb(ix, iy);			
		mParticle.setPosition(Bombp, ix*64+16+32, iy*64+100+32);
		mParticle.start(Bombp);
		this.mBombSound.play();
		this.GAME_STATUS=GAME_DELAY;
		this.delay_count=6;
		this.NEXT_GAME_STATUS=GAME_FALLCHECK;
		this.mGame.changDeadstoneTexture(mExploreTextureRegion);
		this.addExplodeObject(ix*64+16+32, iy*64+100+32);
		this.launchBomb(ix*64+16+32, iy*64+100+32, 40, 20f);
		this.mCamera.shake(0.3f, 5f);
		VB(50);
	}
	
	/**
	 * Moves the row flash to the special's row at iy*64+53, keeping its x, and vibrates for 300
	 * ms.
	 */
	private void LIGHTING(int ix, int iy){
		mGame.Lighting(ix, iy);
		Lighting.setPosition(this.Lighting.getX(), iy*64+53);
		Lighting.setVisible(true);
		mlightSound.play();
		this.GAME_STATUS=GAME_DELAY;
		this.delay_count=6;
		this.NEXT_GAME_STATUS=GAME_FALLCHECK;
		this.mGame.changDeadstoneTexture(mExploreTextureRegion);
		VB(300);
	}
	
	/**
	 * The cross particles take the cell's column centre but a fixed y of 338, whatever the row.
	 */
	private void CROSSBOMB(int ix,int iy){
		mGame.CrossBomb(ix, iy);
		mParticle.setPosition(Bombcross, ix*64+16+32, 338);
		mParticle.start(Bombcross);
		mBombSound.play();
		this.GAME_STATUS=GAME_DELAY;
		this.delay_count=6;
		this.NEXT_GAME_STATUS=GAME_FALLCHECK;
		this.mGame.changDeadstoneTexture(mExploreTextureRegion);
		this.addExplodeObject(ix*64+16+32, iy*64+100+32);
		this.launchBomb(ix*64+16+32, iy*64+100+32, 40, 20f);
		this.mCamera.shake(0.3f, 5f);
		VB(100);
	}
	
	/**
	 * No particles or vibration, and a longer 9-tick delay than the other specials.
	 */
	private void BELL(int ix ,int iy){
		mGame.Bell(ix, iy);
		mBellSound.play();
		this.GAME_STATUS=GAME_DELAY;
		this.delay_count=8;
		this.NEXT_GAME_STATUS=GAME_FALLCHECK;
		this.mGame.changDeadstoneTexture(mExploreTextureRegion);
	}
	
	/**
	 * Adds 300 ticks (15 s), capped at the full clock. It sets the delay count and next state but
	 * not GAME_STATUS; the shared branch that runs after it in treatDeadstone enters the delay.
	 */
	private void CLOCK(int ix, int iy){
		mClockSound.play();
		GameTime=GameTime+300;
		if (GameTime>myAppData.GAMETIME) {
			GameTime=myAppData.GAMETIME;
		}
				this.delay_count=16;
				this.NEXT_GAME_STATUS=GAME_FALLCHECK;
				this.mGame.changDeadstoneTexture(mExploreTextureRegion);
				if (GameTime>=myAppData.GAMETIME*10/20) {
					istimeupsoundplayed=false;
				}
	}
	
	// Strikes a random non-block stone.
	private void SPEC(){
		// Draws again until a strike lands: cells holding blocks (type 80 and up) and stones
		// already dead are redrawn. getHashStone must return a stone for every index below
		// GameServer.TOTAL.
		int sps=-1;
		while (sps<0) {
			sps = rdm.nextInt(GameServer.TOTAL);
			mySprite ss=mGame.getHashStone(sps);
			if (ss.getType()<80) {
				sps=SPEC_ONE(sps);
			}else{
				sps=-1;
			}
		} 
		VB(100);
	}

	// Returns the struck position, or -1 if it was already marked dead.
	private int SPEC_ONE(int ss){
		int ix;
		int iy;
				iy = ss / 7;
				ix = ss % 7;
				mParticle.stop(SFire);
				// A new strike adds the cell to the dead list, shows Lighting3 over it and waits 5
				// ticks. With strikes left the next state is GAME_LIGHT, otherwise GAME_FALLCHECK.
				// Example: starting from 8, the eighth strike that lands brings SPEC_COUNT to 0
				// and ends the chain.
				if (!mGame.inDeadList(ix, iy)) {
					mGame.addDeadstone(ix,iy);
					Lighting3.setPosition(ix*64+16+32-Lighting3.getWidth()*0.5f, iy*64+100+64-668);
					Lighting3.setVisible(true);
					Lighting3.animate(100, false);
					CrashExplode(ix*64+16+32, iy*64+100+32);
					this.mBombSound.play();
					this.mCamera.shake(0.1f, 3f);
					this.GAME_STATUS=GAME_DELAY;
					this.mGame.changDeadstoneTexture(mExploreTextureRegion);
					this.delay_count=4;
					SPEC_COUNT=SPEC_COUNT-1;
					if (SPEC_COUNT>0) {
						this.NEXT_GAME_STATUS=GAME_LIGHT;
					}else{
						this.NEXT_GAME_STATUS=GAME_FALLCHECK;
					}
				}else{
					ss=-1;
				}
				return ss;
	}
	
	/**
	 * Vibrates only when enabled in the config. 50 and 100 map to their own codes, and any other
	 * duration uses the 300 ms code.
	 */
	private void VB(int tm){
		if (mData.config.getVibra()) {
			Message message = new Message();
			if(tm==50){
			message.what=GAME_VB50;
			}else if(tm==100){
				message.what=GAME_VB100;	
			}else{
				message.what=GAME_VB300;
			}
			myHandler.sendMessage(message);
		}
	}
	

	/**
	 * The handler runs on the thread that created the activity. The update thread reaches these
	 * branches by posting messages: round reset, win, lose, reshuffle and vibration. Each branch
	 * is handed back to the update thread, so it never runs while a tick reads the board.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Copied into a final local because the Message may be recycled after handleMessage
			// returns, before the posted runnable runs.
			final int what = msg.what;
			runOnUpdateThread(new Runnable() {
			public void run() {
			switch (what) {
			case GAME_LOADING:

				// Clears the board before the HUD reads the score. In level mode the progress bar
				// empties and the time bar is drawn full.
				mGame.clearData();
				
				Score.setText(String.valueOf(mGame.getScore()));
				
				if (mData.GameMode == myAppData.LEVELMODE)
					{
					Level.setText(String.valueOf(currentLevel+1));
					setprogressbar(PBar,0);
					setprogressbar(TBar,230);
					}else{
						Level.setText("");
					}
				
				// Blocks are placed while GAME_STATUS still holds its old value; it becomes
				// GAME_PLAYING only after they are in place.
				loadGamelevel(currentLevel);
				
				// A round starts by filling the board. The clock resets to 2600 ticks (130 s) and
				// the time-up warning is rearmed.
				GAME_STATUS=GAME_PLAYING;
				GameTime=myAppData.GAMETIME;
				istimeupsoundplayed=false;
				Pcount=0;
				InputTime=myAppData.INPUTDELAY;
				break;
			// GAME_WIN and GAME_LOSE set GAME_MSG again here, though the tick already set it when
			// posting them.
			case GAME_WIN:
				GAME_STATUS=GAME_MSG;
				ShowWinMessage(mGame.getScore());
				break;
			case GAME_LOSE:
				GAME_STATUS=GAME_MSG;
				ShowLoseMessage();
				break;
			// Same reshuffle as the tick's GAME_CHANGE case, for a posted message.
			case GAME_CHANGE:
				mGame.changeAllposition();
				GAME_STATUS=GAME_DELAY;
				delay_count=8;
				NEXT_GAME_STATUS=GAME_CHECK;
				break;
			case GAME_VB50:
				((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(50);
				break;
			case GAME_VB100:
				((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(100);
				break;
			case GAME_VB300:
				((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(300);
				break;
			default:
				break;
			}
			}
			});
			super.handleMessage(msg);
		}

	};

	
	/**
	 * Takes a pooled particle system at the point with additive blending, lets it spawn for 0.2 s,
	 * and returns it to the pool 1 s after the start. Particles start upward at 10–30 pixels a
	 * second against a downward acceleration of 100 and expire after 0.5–1 s.
	 */
	public void CrashExplode(float pX, float pY) {

		final ParticleSystem particleSystem = this.PARTICLESYSTEMCRASH_POOL.obtainParticleSystem(pX, pY);
		particleSystem.setBlendFunction(GLES10.GL_SRC_ALPHA, GLES10.GL_ONE);

		particleSystem.addParticleInitializer(new VelocityInitializer(-20, 20, -10, -30));
		particleSystem.addParticleInitializer(new AlphaInitializer(0.6f));
		particleSystem.addParticleInitializer(new AccelerationInitializer(0, 100));
          
		particleSystem.addParticleModifier(new ScaleModifier(1.4f, 0.2f, 0, 1.0f));
		particleSystem.addParticleModifier(new AlphaModifier(0.7f, 0, 0, 1.0f));
		particleSystem.addParticleModifier(new ExpireModifier(0.5f,1.0f));


		this.mEngine.registerUpdateHandler(new TimerHandler(0.2f,
				new ITimerCallback() {
					public void onTimePassed(TimerHandler pTimerHandler) {
						particleSystem.setParticlesSpawnEnabled(false);
						GameActivity.this.mEngine
								.unregisterUpdateHandler(pTimerHandler);
					}
				}));

		this.mEngine.registerUpdateHandler(new TimerHandler(1f,
				new ITimerCallback() {
					public void onTimePassed(TimerHandler pTimerHandler) {
						PARTICLESYSTEMCRASH_POOL.recyclePoolItem(particleSystem);
						GameActivity.this.mEngine
								.unregisterUpdateHandler(pTimerHandler);
					}
				}));
	}
	
	@SuppressWarnings("unused")
	private void addTextbox(float x, float y) {

		final Rectangle box = new Rectangle(x, y, 80, 80);
		this.mScene.attachChild(box);

		final Body mbody = PhysicsFactory.createBoxBody(this.mPhysicsWorld,
				box, BodyType.DynamicBody, OBJECT_BODY_FIXTURE_DEF);

		this.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(box,
				mbody, true, true));
	}

	private float getDistance(Vector2 src, Vector2 des) {
		return (float) Math.sqrt((des.x - src.x) * (des.x - src.x)
				+ (des.y - src.y) * (des.y - src.y));
	}

	// Pushes every physics body within maxDistance away from (x, y).
	private void launchBomb(float x, float y, int maxForce, float maxDistance) {
		for (final Body b : this.mPhysicsWorld.getBodies()) {
			// Pixels are converted to physics units at 32 per unit before being compared with body
			// positions.
			final Vector2 b2TouchPosition = new Vector2(x / 32, y / 32);
			final Vector2 b2BodyPosition = new Vector2(b.getPosition().x,
					b.getPosition().y);
			final Random mRandom = new Random();
			final float distance = Math.abs(getDistance(b2BodyPosition,
					b2TouchPosition));
			if (distance < maxDistance) {

				// The push falls off linearly with distance. Example: a body 1 unit away with
				// maxDistance 3 and maxForce 4 gets 4*(3-1)/3, about 2.67.
				final float strength = (maxDistance - distance) / maxDistance;
				final float force = Math.abs(strength) * maxForce;
				float angle = (float) Math.atan2(b2TouchPosition.y - b2BodyPosition.y,
						b2TouchPosition.x - b2BodyPosition.x);
				// The angle points from the body to the blast. Taking its absolute value and
				// negating both parts makes the horizontal push point away from the blast and the
				// vertical push always point up the screen, since y grows downward.
				angle = Math.abs(angle);
				// Random spin from -10 to 9.
				b.applyAngularImpulse(mRandom.nextInt(20) - 10, true);
				b.applyLinearImpulse(new Vector2((float) Math.cos(angle) * force / -1,
						(float) Math.sin(angle) * force / -1), b.getPosition(), true);
			}
		}
	}

	/**
	 * Throws six large fragments in two columns and three rows around (x, y), each with a circle
	 * body linked to its sprite. For each piece a one-shot 5 s timer unlinks it, destroys its body
	 * and returns the sprite to its pool; if the link can no longer be found, nothing is released.
	 */
	private void addExplodeObject(float x, float y) {
		final float dx = 64;
	    final float dy = 32;
	    
		final float bodyLifeTime = 5f;
		
		// One tag map is shared by all six bodies.
		final HashMap<String, String> userData = new HashMap<String, String>();
		userData.put("type", "bodyobject");

		
		final Shell face1 = BODY1_POOL.obtainShell(x-dx-5, y-3f*dy-5);
		final Body body1 = PhysicsFactory.createCircleBody(this.mPhysicsWorld,
				face1, BodyType.DynamicBody, OBJECT_BODY_FIXTURE_DEF);
		body1.setUserData(userData);
		this.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(face1,
				body1, true, true));
		getEngine().registerUpdateHandler(new TimerHandler(bodyLifeTime, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				final PhysicsConnector facePhysicsConnector = GameActivity.this.mPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(face1);

					if (facePhysicsConnector != null) {
					GameActivity.this.mPhysicsWorld.unregisterPhysicsConnector(facePhysicsConnector);
					GameActivity.this.mPhysicsWorld.destroyBody(body1);
					
					BODY1_POOL.recyclePoolItem(face1);

							GameActivity.this.getEngine().unregisterUpdateHandler(pTimerHandler);
				}
			}
		}));
		
		
		
		final Shell face2 = BODY2_POOL.obtainShell(x+5, y-3f*dy-5);
		final Body body2 = PhysicsFactory.createCircleBody(this.mPhysicsWorld,
				face2, BodyType.DynamicBody, OBJECT_BODY_FIXTURE_DEF);
		body2.setUserData(userData);
		this.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(face2,
				body2, true, true));
		getEngine().registerUpdateHandler(new TimerHandler(bodyLifeTime, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				final PhysicsConnector facePhysicsConnector = GameActivity.this.mPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(face2);

					if (facePhysicsConnector != null) {
					GameActivity.this.mPhysicsWorld.unregisterPhysicsConnector(facePhysicsConnector);
					GameActivity.this.mPhysicsWorld.destroyBody(body2);
					
					BODY2_POOL.recyclePoolItem(face2);

							GameActivity.this.getEngine().unregisterUpdateHandler(pTimerHandler);
					}
			}
		}));

		final Shell face3 = BODY3_POOL.obtainShell(x-dx-32, y-dy);
		final Body body3 = PhysicsFactory.createCircleBody(this.mPhysicsWorld,
				face3, BodyType.DynamicBody, OBJECT_BODY_FIXTURE_DEF);
		body3.setUserData(userData);
		this.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(face3,
				body3, true, true));
		getEngine().registerUpdateHandler(new TimerHandler(bodyLifeTime, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				final PhysicsConnector facePhysicsConnector = GameActivity.this.mPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(face3);

					if (facePhysicsConnector != null) {
					GameActivity.this.mPhysicsWorld.unregisterPhysicsConnector(facePhysicsConnector);
					GameActivity.this.mPhysicsWorld.destroyBody(body3);
					
					BODY3_POOL.recyclePoolItem(face3);

							GameActivity.this.getEngine().unregisterUpdateHandler(pTimerHandler);
					}
			}
		}));
		
		final Shell face4 = BODY4_POOL.obtainShell(x+32, y-dy);
		final Body body4 = PhysicsFactory.createCircleBody(this.mPhysicsWorld,
				face4, BodyType.DynamicBody, OBJECT_BODY_FIXTURE_DEF);
		body4.setUserData(userData);
		this.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(face4,
				body4, true, true));
		getEngine().registerUpdateHandler(new TimerHandler(bodyLifeTime, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				final PhysicsConnector facePhysicsConnector = GameActivity.this.mPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(face4);

					if (facePhysicsConnector != null) {
					GameActivity.this.mPhysicsWorld.unregisterPhysicsConnector(facePhysicsConnector);
					GameActivity.this.mPhysicsWorld.destroyBody(body4);
					
					BODY4_POOL.recyclePoolItem(face4);

							GameActivity.this.getEngine().unregisterUpdateHandler(pTimerHandler);
					}
			}
		}));
		
		
		final Shell face5 = BODY5_POOL.obtainShell(x-dx-5, y+dy+5);
		final Body body5 = PhysicsFactory.createCircleBody(this.mPhysicsWorld,
				face5, BodyType.DynamicBody, OBJECT_BODY_FIXTURE_DEF);
		body5.setUserData(userData);
		this.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(face5,
				body5, true, true));
		getEngine().registerUpdateHandler(new TimerHandler(bodyLifeTime, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				final PhysicsConnector facePhysicsConnector = GameActivity.this.mPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(face5);

					if (facePhysicsConnector != null) {
					GameActivity.this.mPhysicsWorld.unregisterPhysicsConnector(facePhysicsConnector);
					GameActivity.this.mPhysicsWorld.destroyBody(body5);
					
					BODY5_POOL.recyclePoolItem(face5);

							GameActivity.this.getEngine().unregisterUpdateHandler(pTimerHandler);
					}
			}
		}));
		
		final Shell face6 = BODY6_POOL.obtainShell(x+5, y+dy+5);
		final Body body6 = PhysicsFactory.createCircleBody(this.mPhysicsWorld,
				face6, BodyType.DynamicBody, OBJECT_BODY_FIXTURE_DEF);
		body6.setUserData(userData);
		this.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(face6,
				body6, true, true));
		getEngine().registerUpdateHandler(new TimerHandler(bodyLifeTime, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				final PhysicsConnector facePhysicsConnector = GameActivity.this.mPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(face6);

					if (facePhysicsConnector != null) {
					GameActivity.this.mPhysicsWorld.unregisterPhysicsConnector(facePhysicsConnector);
					GameActivity.this.mPhysicsWorld.destroyBody(body6);
					
					BODY6_POOL.recyclePoolItem(face6);

							GameActivity.this.getEngine().unregisterUpdateHandler(pTimerHandler);
					}
			}
		}));
		
		
	}

	
	/**
	 * Same lifecycle as addExplodeObject, for six smaller fragments within 32 pixels of (x, y),
	 * tinted with the stone's colour and three times as dense.
	 */
	private void addExplodeObjectOneStone(float x, float y,float r,float g,float b) {
		float bodyLifeTime = 5f;
		final HashMap<String, String> userData = new HashMap<String, String>();
		userData.put("type", "bodyobject");

		final Shell face1 = BODYA1_POOL.obtainShell(x-32, y-32);
		face1.setColor(r, g, b);
		final Body body1 = PhysicsFactory.createCircleBody(this.mPhysicsWorld,
				face1, BodyType.DynamicBody, OBJECT_BODY2_FIXTURE_DEF);
		body1.setUserData(userData);
		this.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(face1,
				body1, true, true));
		getEngine().registerUpdateHandler(new TimerHandler(bodyLifeTime, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				final PhysicsConnector facePhysicsConnector = GameActivity.this.mPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(face1);

					if (facePhysicsConnector != null) {
					GameActivity.this.mPhysicsWorld.unregisterPhysicsConnector(facePhysicsConnector);
					GameActivity.this.mPhysicsWorld.destroyBody(body1);
					
					BODYA1_POOL.recyclePoolItem(face1);

							GameActivity.this.getEngine().unregisterUpdateHandler(pTimerHandler);
				}
			}
		}));
		
		
		final Shell face2 = BODYA2_POOL.obtainShell(x-10, y-32);
		face2.setColor(r, g, b);
		final Body body2 = PhysicsFactory.createCircleBody(this.mPhysicsWorld,
				face2, BodyType.DynamicBody, OBJECT_BODY2_FIXTURE_DEF);
		body2.setUserData(userData);
		this.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(face2,
				body2, true, true));
		getEngine().registerUpdateHandler(new TimerHandler(bodyLifeTime, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				final PhysicsConnector facePhysicsConnector = GameActivity.this.mPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(face2);

					if (facePhysicsConnector != null) {
					GameActivity.this.mPhysicsWorld.unregisterPhysicsConnector(facePhysicsConnector);
					GameActivity.this.mPhysicsWorld.destroyBody(body2);
					
					BODYA2_POOL.recyclePoolItem(face2);

							GameActivity.this.getEngine().unregisterUpdateHandler(pTimerHandler);
					}
			}
		}));

		final Shell face3 = BODYA3_POOL.obtainShell(x+10, y-32);
		face3.setColor(r, g, b);
		final Body body3 = PhysicsFactory.createCircleBody(this.mPhysicsWorld,
				face3, BodyType.DynamicBody, OBJECT_BODY2_FIXTURE_DEF);
		body3.setUserData(userData);
		this.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(face3,
				body3, true, true));
		getEngine().registerUpdateHandler(new TimerHandler(bodyLifeTime, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				final PhysicsConnector facePhysicsConnector = GameActivity.this.mPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(face3);

					if (facePhysicsConnector != null) {
					GameActivity.this.mPhysicsWorld.unregisterPhysicsConnector(facePhysicsConnector);
					GameActivity.this.mPhysicsWorld.destroyBody(body3);
					
					BODYA3_POOL.recyclePoolItem(face3);

							GameActivity.this.getEngine().unregisterUpdateHandler(pTimerHandler);
					}
			}
		}));
		
		final Shell face4 = BODYA4_POOL.obtainShell(x, y+10);
		face4.setColor(r, g, b);
		final Body body4 = PhysicsFactory.createCircleBody(this.mPhysicsWorld,
				face4, BodyType.DynamicBody, OBJECT_BODY2_FIXTURE_DEF);
		body4.setUserData(userData);
		this.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(face4,
				body4, true, true));
		getEngine().registerUpdateHandler(new TimerHandler(bodyLifeTime, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				final PhysicsConnector facePhysicsConnector = GameActivity.this.mPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(face4);

					if (facePhysicsConnector != null) {
					GameActivity.this.mPhysicsWorld.unregisterPhysicsConnector(facePhysicsConnector);
					GameActivity.this.mPhysicsWorld.destroyBody(body4);
					
					BODYA4_POOL.recyclePoolItem(face4);

							GameActivity.this.getEngine().unregisterUpdateHandler(pTimerHandler);
					}
			}
		}));
		
		
		final Shell face5 = BODYA5_POOL.obtainShell(x-10, y+10);
		face5.setColor(r, g, b);
		final Body body5 = PhysicsFactory.createCircleBody(this.mPhysicsWorld,
				face5, BodyType.DynamicBody, OBJECT_BODY2_FIXTURE_DEF);
		body5.setUserData(userData);
		this.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(face5,
				body5, true, true));
		getEngine().registerUpdateHandler(new TimerHandler(bodyLifeTime, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				final PhysicsConnector facePhysicsConnector = GameActivity.this.mPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(face5);

					if (facePhysicsConnector != null) {
					GameActivity.this.mPhysicsWorld.unregisterPhysicsConnector(facePhysicsConnector);
					GameActivity.this.mPhysicsWorld.destroyBody(body5);
					
					BODYA5_POOL.recyclePoolItem(face5);

							GameActivity.this.getEngine().unregisterUpdateHandler(pTimerHandler);
					}
			}
		}));
		
		final Shell face6 = BODYA6_POOL.obtainShell(x+10, y+10);
		face6.setColor(r, g, b);
		final Body body6 = PhysicsFactory.createCircleBody(this.mPhysicsWorld,
				face6, BodyType.DynamicBody, OBJECT_BODY2_FIXTURE_DEF);
		body6.setUserData(userData);
		this.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(face6,
				body6, true, true));
		getEngine().registerUpdateHandler(new TimerHandler(bodyLifeTime, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				final PhysicsConnector facePhysicsConnector = GameActivity.this.mPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(face6);

					if (facePhysicsConnector != null) {
					GameActivity.this.mPhysicsWorld.unregisterPhysicsConnector(facePhysicsConnector);
					GameActivity.this.mPhysicsWorld.destroyBody(body6);
					
					BODYA6_POOL.recyclePoolItem(face6);

							GameActivity.this.getEngine().unregisterUpdateHandler(pTimerHandler);
					}
			}
		}));
		 
		
	}

	/**
	 * Clamps x to 0–380 so the text stays on screen, floats it up 90 pixels over 1.5 s, then snaps
	 * it above the view. Clearing modifiers first restarts the animation if an earlier score is
	 * still rising.
	 */
	private void showScore(float pX,float pY,int score){
		this.ScoreText.clearEntityModifiers();
		this.ScoreText.setText("+"+String.valueOf(score));
		if (pX<0) {
			pX=0;
		}
		
		if (pX>380) {
			pX=380;
		}
		this.ScoreText.registerEntityModifier(
				new SequenceEntityModifier(
						new MoveModifier(1.5f, pX, pX, pY, pY-90,EaseStrongOut.getInstance()),
						new MoveModifier(0.1f, pX, pX, -400, -200,EaseStrongIn.getInstance())
						)
				);
	}
	
	/**
	 * Always appears at (100, 400) and scales from 0.3 to 1.2; pX only sets the x of the final
	 * move off the view.
	 */
	private void showCombo(float pX,float pY,int combo){
		this.ComboText.clearEntityModifiers();
		this.ComboText.setText("COMBO x"+String.valueOf(combo));
		this.ComboText.setPosition(100, 400);
		this.ComboText.registerEntityModifier(
				new SequenceEntityModifier(
						new org.anddev.andengine.entity.modifier.ScaleModifier(1.5f, 0.3f, 1.2f,EaseElasticOut.getInstance()),
						new MoveModifier(0.1f, pX, pX, -400, -200,EaseStrongIn.getInstance())
						)
				);
	}

	
	/**
	 * The exit confirmation sits on the camera HUD, so it draws above the scene and keeps taking
	 * touches while the scene ignores updates. Yes posts exit through exitHandler; No slides the
	 * board away.
	 */
	private void createHUD() {
		this.hud = new HUD();
		
		this.menuBoardSprite = new Sprite(0, 0, this.mBoardTextureRegion);
		
		// Starts just above the view, one board height up.
		this.menuBoardSprite.setPosition((480 - this.menuBoardSprite.getWidth()) * 0.5f, -this.menuBoardSprite.getHeight());
		
		this.hud.attachChild(this.menuBoardSprite);
		
		this.menuYesSprite = new Sprite(50, 127, this.mYesTextureRegion) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown()) {
					this.setScale(1.1f);
				}
				if(pSceneTouchEvent.isActionUp()) {
					this.setScale(1.0f);
					// finish is posted to the main-thread handler instead of being called from the
					// touch callback.
					exitHandler.post(exitRunnable);

				}
				return true;
			};
		};
		
		this.hud.registerTouchArea(this.menuYesSprite);
		this.menuBoardSprite.attachChild(this.menuYesSprite);
				
		this.menuNoSprite = new Sprite(282, 127-6, this.mNoTextureRegion) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown()) {
					this.setScale(1.1f);
				}
				if(pSceneTouchEvent.isActionUp()) {
					this.setScale(1.0f);
					hideExitMenu();
				}
				return true;
			};
		};
		
		this.hud.registerTouchArea(this.menuNoSprite);
		this.menuBoardSprite.attachChild(this.menuNoSprite);
		
		this.mCamera.setHUD(this.hud);
		
	}
	
	/**
	 * Guards onKeyDown so the menu is not started again while it is open.
	 */
	private boolean isexitmenushowed = false;
	/**
	 * Shows the backdrop, slides the board so its centre lands at y 400 over 2 s, and pauses the
	 * scene: the game tick, clock and physics stop while the HUD keeps running.
	 */
	private void showExitMenu() {
		isexitmenushowed = true;
		MessageBoard.setVisible(true);
		this.menuBoardSprite.clearEntityModifiers();
		this.menuBoardSprite.registerEntityModifier(new MoveModifier(2, this.menuBoardSprite.getX(), this.menuBoardSprite.getX(), this.menuBoardSprite.getY(), 400 - this.menuBoardSprite.getHeight() * 0.5f, EaseStrongOut.getInstance()));
		this.mScene.setIgnoreUpdate(true);
	}
	/**
	 * Slides the board back above the view over 1 s and resumes scene updates.
	 */
	private void hideExitMenu() {
		// The backdrop stays while the win or lose dialog is up.
		MessageBoard.setVisible(GAME_STATUS==GAME_MSG);
		this.menuBoardSprite.clearEntityModifiers();
		this.menuBoardSprite.registerEntityModifier(new MoveModifier(1, this.menuBoardSprite.getX(), this.menuBoardSprite.getX(), this.menuBoardSprite.getY(), -this.menuBoardSprite.getHeight(), EaseStrongOut.getInstance()));
		isexitmenushowed = false;
		this.mScene.setIgnoreUpdate(false);
	}

	/**
	 * Created during construction, so it posts to the main thread.
	 */
	private final Handler exitHandler = new Handler(); 
	final Runnable exitRunnable = new Runnable(){	
        @Override
        public void run() {
			exit();             
        }	
	};
	private void exit() {
		this.finish();
	}
	
}
