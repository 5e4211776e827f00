/*
 * Texture data for one pixmap that libGDX keeps and can upload again whenever its textures are
 * invalidated.
 */
package com.mirazo.romanticnight;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;

/**
 * Managed pixmap data: libGDX reloads the texture from the kept pixmap after a lost GL context.
 * The pixmap is never disposed on upload; MTexture frees it in its dispose.
 */
public class ManagedPixmapTextureData extends PixmapTextureData {

	public ManagedPixmapTextureData(Pixmap pixmap, Pixmap.Format format, boolean useMipMaps) {
		// The two arguments after the mipmap flag are disposePixmap false and managed true.
		super(pixmap, format, useMipMaps, false, true);
	}
}
