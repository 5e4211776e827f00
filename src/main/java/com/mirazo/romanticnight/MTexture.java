/*
 * Texture built from pixmap data; on dispose it frees the GL texture and then the pixmap it came
 * from.
 */
package com.mirazo.romanticnight;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;

public class MTexture extends Texture {
	
	public MTexture(PixmapTextureData data) {
		super(data);
	}

	@Override
	public void dispose() {
		super.dispose();
		getTextureData().consumePixmap().dispose();
	}
}
