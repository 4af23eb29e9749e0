/*
 * Splash screen: shows the logo and title on black, reveals a "Touch the screen to start..."
 * prompt once loading finishes, and starts MainActivity when a touch is released. AndEngine calls
 * onLoadResources, onLoadScene and onLoadComplete in that order, so the font and atlas exist
 * before the sprites and the prompt use them. A press shows "Loading..." before the release
 * launches the next screen.
 */
package candy.icecream;

import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;

import candy.icecream.GameServer.myAppData;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.WakeLockOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.entity.text.TickerText;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.ui.activity.LayoutGameActivity;
import org.anddev.andengine.util.HorizontalAlign;

public class LoadActivity extends LayoutGameActivity 
	implements Scene.IOnSceneTouchListener {  
protected static final String TAG = "devuser"; 
private static final int FONT_SIZE = 30;
private Camera mCamera;
private Font mFont;
private Texture mFontTexture;
private Texture mLogoTexture;

private Scene mScene;  
	private myAppData mData;
protected TextureRegion mGameTitleTextureRegion;
protected TextureRegion mGameLogoTextureRegion;


protected int getLayoutID() { return R.layout.load;}
protected int getRenderSurfaceViewID() { return R.id.mianlayout; }
 
@Override
public Engine onLoadEngine() {
	mCamera = new Camera(0, 0, 480, 800);
	final EngineOptions engineOptions = new EngineOptions(true,EngineOptions.ScreenOrientation.PORTRAIT,
			new RatioResolutionPolicy(480, 800), mCamera)
			.setNeedsSound(true);
		// Touch events run on the update thread, so onSceneTouchEvent attaches Text to the scene
		// directly from there.
		engineOptions.getTouchOptions().setRunOnUpdateThread(true); 
		engineOptions.setWakeLockOptions(WakeLockOptions.SCREEN_ON);
	return new Engine(engineOptions);
}

@Override
public void onLoadResources() {
	// A new myAppData instance is made here, not the application context that the level screen
	// casts.
	mData = new myAppData();
 	this.mFontTexture = new Texture(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
 		FontFactory.setAssetBasePath("font/");
	this.mFont = FontFactory.createFromAsset(this.mFontTexture,this, "gamefont.ttf", FONT_SIZE, true, Color.WHITE);
	
	this.mEngine.getTextureManager().loadTextures(this.mFontTexture);
	this.mEngine.getFontManager().loadFonts(this.mFont);
	  
	TextureRegionFactory.setAssetBasePath("gfx/");
	
 	 // A 256x512 atlas holds the first-page image at the top and the title at y 256.
 	 mLogoTexture = new Texture(256, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
 	 mGameLogoTextureRegion = TextureRegionFactory.createFromAsset(mLogoTexture, this, "firstpage.jpg", 0, 0);
   	 mGameTitleTextureRegion = TextureRegionFactory.createFromAsset(mLogoTexture, this, "gametitle.png", 0, 256);
 
	this.mEngine.getTextureManager().loadTexture(mLogoTexture);
 	
}

@Override
public Scene onLoadScene() {
	mScene = new Scene(1);
	mScene.setBackground(new ColorBackground(0, 0, 0));
	 mScene.setOnSceneTouchListener(this);
	 

		
		// Both sprites are placed from the logo region's size. The logo is its centred position on
		// the 480x800 camera moved 80 left and 50 up. The title uses that same centred origin
		// moved 40 right and 130 up.
		Sprite logo = new Sprite(240-mGameLogoTextureRegion.getWidth()/2-80, 400-mGameLogoTextureRegion.getHeight()/2-50, mGameLogoTextureRegion);  
		mScene.attachChild(logo);
		
		Sprite title = new Sprite(240-mGameLogoTextureRegion.getWidth()/2+40, 400-mGameLogoTextureRegion.getHeight()/2-130, mGameTitleTextureRegion); 
		mScene.attachChild(title); 
		title.setScale(1.2f);
 
 		 
 
		return mScene;
	} 

public void onLoadComplete() {
  
// Reveals 25 characters per second. The x,y given here are replaced by setPosition, which centres
// the text on the 480-wide camera once its width is known.
final Text text = new TickerText(30, 60, this.mFont, "Touch the screen to start...", HorizontalAlign.CENTER, 25f);
	text.setColor(0.7f, 0.7f, 0.2f);
	text.setPosition(240-text.getWidth()/2, 550);
	// Premultiplied-alpha blending, as the font texture is loaded premultiplied, so the ticker's
	// transparent pixels blend over the black background.
	text.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
	mScene.attachChild(text);

}
public void onResumeGame() { 
	super.onResumeGame();
 
 	// Closes this screen if mData reports the main state as set, and otherwise sets it; mData is
 	// the instance made in onLoadResources.
 	if(mData.getMainState()) finish();
 	else mData.setMainState();
 	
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
}

@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	
if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
 
 	 finish();
 } 
 // Every key returns false; back only closes the screen.
 return false;
}

public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent) {
	switch(pSceneTouchEvent.getAction())
	{   		
	case MotionEvent.ACTION_MOVE:
			break;
	case MotionEvent.ACTION_DOWN:
		// Each press attaches another "Loading..." Text, centred at y 650.
		final Text text = new Text(30, 60, mFont, "Loading...");
		text.setColor(0.7f, 0.7f, 0.2f);
		text.setPosition(240-text.getWidth()/2, 650);
  		mScene.attachChild(text);
 		break;
	case MotionEvent.ACTION_UP:
 		  // MainActivity starts on release, in a new task; this activity is not finished here.
 		  Intent intent = new Intent(this,MainActivity.class);
  	      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
  	      startActivity(intent);
  	      break;
}
 return false;
}
 

}
