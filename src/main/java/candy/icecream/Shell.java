/*
 * A sprite that flags itself dead once its lifetime has passed since creation, checked whenever
 * update is called.
 */
package candy.icecream;

import java.util.Random;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

//糖果的外壳
public class Shell extends Sprite{

	private Random random=new Random();
	private boolean dead=false;//判断自己是否死亡
	/**
	 * nextInt(7) + 3 gives 3 to 9, so the lifetime is 1500 to 4500 ms in 500 ms steps.
	 */
	private long lifeTime=(random.nextInt(7)+3)*500;//生存时间
	private long creationTime=System.currentTimeMillis();//创建时间
	
	public Shell(float px, float py, TextureRegion textureRegion) {
		super(px, py, textureRegion);	
		
	}
	
	public void update(){
		//判断生存时间
		if(System.currentTimeMillis()-creationTime>=lifeTime){
			dead=true;
		}
	}
	
	
	public void setDead(){
		dead=true;
	}
	public boolean isDead(){
		return dead;
	}
	public void restDead(){
		dead=false;
	}
	public void renewTime(){
		creationTime=System.currentTimeMillis();
	}
	
	/**
	 * The time is in milliseconds, measured from creationTime, not from this call.
	 */
	public void setLifeTime(int time){
		lifeTime=time;
	}

}
