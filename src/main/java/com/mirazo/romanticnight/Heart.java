/*
 * Heart sprite that moves by direction times velocity on each update, in pixels per call rather
 * than per second. Once its bottom edge passes the top of the screen it marks itself invisible so
 * its owner can respawn it.
 */
package com.mirazo.romanticnight;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

public class Heart {

	public int textureId = 0;
	public float size = 0;
	public float velocity = 0;
	public Vector2 direction = null;
	public boolean isVisible = true;
	public Sprite heartSprite = null;
	
	public Heart(){
		direction = new Vector2();
		isVisible = true;
		heartSprite = new Sprite();
	}
	
	public void update() {
		heartSprite.setY(heartSprite.getY() + direction.y * velocity);
		heartSprite.setX(heartSprite.getX() + direction.x * velocity);
		// getY is the sprite's bottom edge, so the heart is hidden only after it has fully left
		// the screen.
		if(heartSprite.getY() > Gdx.graphics.getHeight()) isVisible = false;
	}
	
	public void draw(SpriteBatch spriteBatch) {
		heartSprite.draw(spriteBatch);
	}
	
    public void reset() {
		heartSprite.setRotation(0);
    }
    
    public void setTexture(Texture texture){
    	int srcWidth = texture.getWidth();
    	int srcHeight = texture.getHeight();
		heartSprite.setTexture(texture);
		heartSprite.setRegion(0, 0, srcWidth, srcHeight);
		heartSprite.setColor(1.0f, 1.0f, 1.0f, 1);
		// The sprite starts at the texture's full pixel size; the wallpaper resizes it afterwards
		// with setBounds.
		heartSprite.setSize(Math.abs(srcWidth), Math.abs(srcHeight));
		// Integer division: a texture 65 pixels wide puts the origin at 32.
		heartSprite.setOrigin(srcWidth / 2, srcHeight / 2);
    }
}
