/*
 * Extends the engine's animated sprite with per-piece game data: a type fixed at construction, a
 * mutable spec value and ID, and separate X and Y speeds that callers read and update.
 */
package candy.icecream.GameServer;

import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class mySprite extends AnimatedSprite {
	/**
	 * Spec and ID stay 0 until their setters are called.
	 */
	private int Spec;
	private int type;
	private int ID;
	private float Xspeed;
	private float Yspeed;

	/**
	 * Speeds start at zero, and type has no setter, so it never changes after construction.
	 */
	public mySprite(float pX, float pY, TiledTextureRegion gStoneTextureRegion,
			int type) {
		super(pX, pY, gStoneTextureRegion);
		this.type = type;
		Xspeed = 0;
		Yspeed = 0;
	}

	public int getSpec() {
		return this.Spec;
	}

	public void setSpec(int s) {
		this.Spec = s;
	}

	public int getType() {
		return this.type;
	}

	public float getYspeed() {
		return this.Yspeed;
	}

	public float getXspeed() {
		return this.Xspeed;
	}

	public void setYspeed(float s) {
		this.Yspeed = s;
	}

	public void setXspeed(float s) {
		this.Xspeed = s;
	}

	public void setID(int id) {
		this.ID = id;
	}

	public int getID() {
		return this.ID;
	}
}
