// Stand-in for AndEngine GLES1 (stubs/): what the Box2D extension reads and moves of a shape.
package org.anddev.andengine.entity.shape;

public interface IShape {
	float getWidth();

	float getHeight();

	float getWidthScaled();

	float getHeightScaled();

	float[] getSceneCenterCoordinates();

	void setPosition(float pX, float pY);

	void setRotation(float pRotation);
}
