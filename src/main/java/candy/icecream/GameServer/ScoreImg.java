/*
 * Shows floating score pop-ups. The constructor packs eight images into one atlas, and loadScore
 * makes one hidden sprite per image, attaches it to the scene and keys it by score value, with key
 * 1 for the changeposition image. show puts one sprite at a point at full opacity, and a repeating
 * timer fades it and lifts it until it hides. Only one sprite is shown at a time, tracked by
 * showScore.
 */
package candy.icecream.GameServer;

import android.content.Context;

import java.util.HashMap;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;

public class ScoreImg {

    // ===========================================================
    // Fields
    // ===========================================================
	
    private Engine mEngine;

	private Context mContext;
	private Scene mScene;
	private Texture mScoreTextureAtlas;
	private TextureRegion mScore10TextureRegion;
	private TextureRegion mScore20TextureRegion;
	private TextureRegion mScore30TextureRegion;
	private TextureRegion mScore100TextureRegion;
	private TextureRegion mScore200TextureRegion;
	private TextureRegion mScore500TextureRegion;
	private TextureRegion mScore1000TextureRegion;
	private TextureRegion mChangepositionTextureRegion;

	private Sprite S10;
	private Sprite S20;
	private Sprite S30;
	private Sprite S100;
	private Sprite S200;
	private Sprite S500;
	private Sprite S1000;
	private Sprite SC;
	/**
	 * Key of the sprite being shown; 0 means none, since 0 is never a key in ScoreList.
	 */
	private int showScore=0;
	public HashMap<Integer,Sprite> ScoreList=new HashMap<Integer,Sprite>();;

    // 构造函数
    // ===========================================================

    public ScoreImg(Engine mEngine,Context mContext) {
    	this.mEngine=mEngine;
    	this.mContext=mContext;
		mScoreTextureAtlas = new Texture(256, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        // Static base path shared with other TextureRegionFactory loads, so it is set right before
        // these.
        TextureRegionFactory.setAssetBasePath("gfx/");
        // Each image has its own offset in the 256 by 512 atlas, so the regions must not overlap.
        this.mScore10TextureRegion=TextureRegionFactory.createFromAsset(this.mScoreTextureAtlas,this.mContext, "score10.png",0,0);
        this.mScore20TextureRegion=TextureRegionFactory.createFromAsset(this.mScoreTextureAtlas,this.mContext, "score20.png",160,64);
        this.mScore30TextureRegion=TextureRegionFactory.createFromAsset(this.mScoreTextureAtlas,this.mContext, "score30.png",160,96);
        this.mScore100TextureRegion=TextureRegionFactory.createFromAsset(this.mScoreTextureAtlas,this.mContext, "score100.png",128,0);
        this.mScore200TextureRegion=TextureRegionFactory.createFromAsset(this.mScoreTextureAtlas,this.mContext, "score200.png",0,128);
        this.mScore500TextureRegion=TextureRegionFactory.createFromAsset(this.mScoreTextureAtlas,this.mContext, "score500.png",0,64);
        this.mScore1000TextureRegion=TextureRegionFactory.createFromAsset(this.mScoreTextureAtlas,this.mContext, "score1000.png",0,192);
        this.mChangepositionTextureRegion=TextureRegionFactory.createFromAsset(this.mScoreTextureAtlas,this.mContext, "changeposition.png",0,256);
        this.mEngine.getTextureManager().loadTexture(this.mScoreTextureAtlas);
		
	}

    public void loadScore(Scene mScene,int Layer){
    	this.mScene=mScene;
    	S10=new Sprite(300,300,mScore10TextureRegion);
    	S20=new Sprite(300,300,mScore20TextureRegion);
    	S30=new Sprite(300,300,mScore30TextureRegion);
    	S100=new Sprite(300,300,mScore100TextureRegion);
    	S200=new Sprite(300,300,mScore200TextureRegion);
    	S500=new Sprite(300,300,mScore500TextureRegion);
    	S1000=new Sprite(300,300,mScore1000TextureRegion);
    	SC=new Sprite(300,300,mChangepositionTextureRegion);
    	// All sprites share the caller's layer and start hidden at (300,300); show moves them into
    	// place.
    	S10.setZIndex(Layer);
    	S20.setZIndex(Layer);
    	S30.setZIndex(Layer);
    	S100.setZIndex(Layer);
    	S200.setZIndex(Layer);
    	S500.setZIndex(Layer);
    	S1000.setZIndex(Layer);
    	SC.setZIndex(Layer);
    	S10.setVisible(false);
    	S20.setVisible(false);
    	S30.setVisible(false);
    	S100.setVisible(false);
    	S200.setVisible(false);
    	S500.setVisible(false);
    	S1000.setVisible(false);
    	SC.setVisible(false);
    	// Only the changeposition image is drawn 1.5 times larger.
    	SC.setScale(1.5f);
    	this.mScene.attachChild(S10);
    	this.mScene.attachChild(S20);
    	this.mScene.attachChild(S30);
    	this.mScene.attachChild(S100);
    	this.mScene.attachChild(S200);
    	this.mScene.attachChild(S500);
    	this.mScene.attachChild(S1000);
    	this.mScene.attachChild(SC);
    	ScoreList.put(10, S10);
    	ScoreList.put(20, S20);
    	ScoreList.put(30, S30);
    	ScoreList.put(100, S100);
    	ScoreList.put(200, S200);
    	ScoreList.put(500, S500);
    	ScoreList.put(1000, S1000);
    	ScoreList.put(1, SC);
    	// fade the shown score out while moving it upwards
    	mScene.registerUpdateHandler(new TimerHandler(0.05f, true, new ITimerCallback(){
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				// Each 0.05 s tick lowers alpha by 0.08 and lifts the sprite 5 px. Starting from
				// 1, alpha is 0.12 after 11 ticks and 0.04 after 12, so the sprite hides after
				// about 0.6 s, 60 px higher.
				Sprite ss=ScoreList.get(showScore);
				if(ss!=null) {
					ss.setAlpha(ss.getAlpha()-0.08f);
					ss.setPosition(ss.getX(), ss.getY()-5);
					if(ss.getAlpha()<=0.1f)	{
						ss.setVisible(false);
						showScore=0;
					}
				}
			}
		}));
    
    }

    public void show(float x,float y,int score) {
    	Sprite SS;
    	// Hides the previous pop-up first so only one is visible; the new one replaces it even
    	// before its fade ends.
    	if (this.showScore !=0) ScoreList.get(showScore).setVisible(false);
    	// A score with no image returns null and nothing is shown; showScore keeps its old key, so
    	// the timer keeps fading that hidden sprite until it resets to 0.
    	SS=ScoreList.get(score);
    	if(SS!=null){
    		// Centres the sprite horizontally on x, with y as its top edge; alpha goes back to 1
    		// because the timer lowered it.
    		SS.setPosition(x-SS.getWidth()/2, y);
    		SS.setAlpha(1);
    		SS.setVisible(true);
    		this.showScore=score;
    	}
    	
    }
}
