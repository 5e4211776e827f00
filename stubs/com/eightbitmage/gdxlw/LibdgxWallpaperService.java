/*
 * Stand-in for the live-wallpaper library for libGDX, which no registry serves.
 */
package com.eightbitmage.gdxlw;

import android.service.wallpaper.WallpaperService;

import com.badlogic.gdx.backends.android.livewallpaper.AndroidApplicationLW;

public abstract class LibdgxWallpaperService extends WallpaperService {

	public abstract class LibdgxWallpaperEngine extends Engine {
		protected LibdgxWallpaperListener wallpaperListener;

		public LibdgxWallpaperEngine(LibdgxWallpaperService service) {
		}

		protected abstract void initialize(AndroidApplicationLW appLW);

		public void setWallpaperListener(LibdgxWallpaperListener listener) {
			wallpaperListener = listener;
		}
	}
}
