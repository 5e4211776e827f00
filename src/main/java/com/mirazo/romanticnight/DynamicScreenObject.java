/*
 * Base for animated sprites: setAnimationData builds a looping animation from shared frames,
 * update picks the frame for a given time and sizes the sprite around its center, and draw renders
 * it.
 */
package com.mirazo.romanticnight;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public abstract class DynamicScreenObject {

	public int textureId = 0;
	public float size = 0;
	public boolean isVisible = true;
	public Sprite objectSprite = null;
	public Animation<TextureRegion> objectAnimation = null;
	public AnimationData animationData = null;
	
	public DynamicScreenObject(){
		isVisible = true;
		objectSprite = new Sprite();
	}
	
	public void update(float stateTime) {
		// setAnimationData must have run first, or objectAnimation is null; looping mode wraps a
		// stateTime past the animation's end back to its start.
		objectSprite.setRegion(objectAnimation.getKeyFrame(stateTime, true));
		objectSprite.setColor(1.0f, 1.0f, 1.0f, 1);
		objectSprite.setSize(size, size);
		objectSprite.setOrigin(size / 2f, size / 2f);
	}
	
	public void draw(SpriteBatch spriteBatch) {
		// A new Sprite has no texture until update sets a region, so an object is skipped until
		// its first update.
		if(objectSprite != null && objectSprite.getTexture() != null ){
			objectSprite.draw(spriteBatch);
		}
	}
	
    public void reset() {
		objectSprite.setRotation(0);
    }
	
	public void setAnimationData(AnimationData aniData, float delta){
		animationData = aniData;
		objectAnimation = new Animation<TextureRegion>(delta, aniData.frames);
	}

}
