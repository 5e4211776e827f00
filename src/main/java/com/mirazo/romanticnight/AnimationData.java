/*
 * Holds a sprite-sheet texture and frame regions cut from it in a grid; dispose frees only the
 * texture, which the regions point into.
 */
package com.mirazo.romanticnight;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Disposable;

public class AnimationData implements Disposable{
	
	public AnimationData() { }
	
	public Texture texture;
	public TextureRegion[] frames;
	public int framesHorizontally;
	public int framesVertically;

	@Override
	public void dispose() {
		texture.dispose();
	}
	
}
