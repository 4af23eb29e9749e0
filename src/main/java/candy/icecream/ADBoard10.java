/*
 * Builds an exit panel whose size and resting spots come from the camera, then slides it between a
 * hidden y and a shown y with one eased move. init must run before show, because show reads mHud
 * and mShownY, which only init sets. The two text controls are children of the board and are
 * registered as HUD touch areas, so they move with it. show and hide set and clear a HUD scene
 * listener that answers true to every touch.
 */
package candy.icecream;

import android.app.Activity;
import android.graphics.Color;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.util.modifier.ease.EaseStrongOut;

/**
 * Exit board of the menu. It waits just below the camera; show() slides it up into view with the
 * question and two controls, one that finishes the activity and one that slides the board away
 * again. While it is up, the HUD keeps touches from reaching the scene below.
 */
public class ADBoard10 extends Rectangle {
	/**
	 * Pixel size of the one font that the message and both controls share.
	 */
	private static final int FONT_SIZE = 30;
	private HUD mHud;
	/**
	 * Y at which the board's bottom edge meets the camera's bottom edge. For example, a camera 800
	 * tall and a board 200 tall give 600.
	 */
	private float mShownY;
	/**
	 * The camera height, so at this y the board's top edge lies on the bottom of the view and none
	 * of it shows.
	 */
	private float mHiddenY;

	// Swallows every touch that no control of the board took.
	private final Scene.IOnSceneTouchListener mModalListener = new Scene.IOnSceneTouchListener() {
		public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent) {
			return true;
		}
	};

	public ADBoard10(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY, pWidth, pHeight);
		this.setColor(0.25f, 0.1f, 0.35f);
	}

	public void init(final HUD pHud, final Engine pEngine, final Activity pActivity) {
		this.mHud = pHud;
		// The hidden spot comes from the camera and not from the pY given to the constructor, so
		// the first hide can move the board.
		this.mHiddenY = pEngine.getCamera().getHeight();
		this.mShownY = this.mHiddenY - this.getHeight();

		// The font's glyphs are drawn into this texture, and both the texture and the font must be
		// loaded into their managers before the texts can render.
		final Texture fontTexture = new Texture(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		FontFactory.setAssetBasePath("font/");
		final Font font = FontFactory.createFromAsset(fontTexture, pActivity, "gamefont.ttf", FONT_SIZE, true, Color.WHITE);
		pEngine.getTextureManager().loadTexture(fontTexture);
		pEngine.getFontManager().loadFonts(font);

		final Text message = new Text(0, 12, font, pActivity.getString(R.string.MSG_string));
		// The text is centred only after it is built, because its width is known only then. A
		// 480-wide board and 200-wide text give x 140.
		message.setPosition((this.getWidth() - message.getWidth()) / 2, 12);
		this.attachChild(message);

		final Text exit = new Text(0, 0, font, pActivity.getString(R.string.MSG_exit)) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				// Only the finger's lift acts, so a press that slides off does not quit. Returning
				// true for every action keeps the event from going on to other areas.
				if (pSceneTouchEvent.isActionUp()) {
					pActivity.finish();
				}
				return true;
			}
		};
		exit.setColor(0.4f, 1.0f, 0.4f);
		// Centred on the left quarter of the board, and stay on the right quarter; a 480-wide
		// board puts them at 120 and 360.
		exit.setPosition(this.getWidth() / 4 - exit.getWidth() / 2, 72);
		this.attachChild(exit);
		pHud.registerTouchArea(exit);

		final Text stay = new Text(0, 0, font, pActivity.getString(R.string.MSG_notexit)) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionUp()) {
					ADBoard10.this.hide();
				}
				return true;
			}
		};
		stay.setColor(1.0f, 0.6f, 0.6f);
		stay.setPosition(this.getWidth() * 3 / 4 - stay.getWidth() / 2, 72);
		this.attachChild(stay);
		pHud.registerTouchArea(stay);
	}

	public void show() {
		this.slideTo(this.mShownY);
		this.mHud.setOnSceneTouchListener(this.mModalListener);
	}

	private void hide() {
		this.slideTo(this.mHiddenY);
		this.mHud.setOnSceneTouchListener(null);
	}

	private void slideTo(final float pY) {
		// Dropping any running slide first makes a new one replace it. Because the slide starts
		// from the current getY, a reversed slide begins where the board already is.
		this.clearEntityModifiers();
		this.registerEntityModifier(new MoveModifier(0.5f, this.getX(), this.getX(), this.getY(), pY, EaseStrongOut.getInstance()));
	}
}
