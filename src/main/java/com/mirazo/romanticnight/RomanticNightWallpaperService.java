package com.mirazo.romanticnight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.service.wallpaper.WallpaperService;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.livewallpaper.AndroidApplicationLW;
import com.eightbitmage.gdxlw.LibdgxWallpaperService;

public class RomanticNightWallpaperService extends LibdgxWallpaperService {
	RomanticNightWallpaper wallpaper;
	
	@Override
	public WallpaperService.Engine onCreateEngine() {
				
		// The first engine registers the receiver for the service's lifetime; onDestroy unregisters it.
		if (wallpaper == null) {
			// The settings screen sends this action to reload the custom background.
			registerReceiver(receiver, new IntentFilter(WallpaperSettings.RELOAD_BG_INTENT_ACTION));
			
			IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
			// Media-mounted broadcasts carry a file: URI, and a filter without this scheme would not
			// match them. Remounted storage then triggers a background reload.
			intentFilter.addDataScheme("file");
			registerReceiver(receiver, intentFilter);
		}
		
		return new FlyingHeartsWallpaperEngine(this);
	}

	public class FlyingHeartsWallpaperEngine extends LibdgxWallpaperEngine {
		private final RomanticNightWallpaper engineWallpaper;

		public FlyingHeartsWallpaperEngine(LibdgxWallpaperService libGdxWallpaperService) {
			super(libGdxWallpaperService);
			engineWallpaper = wallpaper;
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			// The engine on screen takes the field back, so a closed preview hands it to the live one.
			if (visible) wallpaper = engineWallpaper;
		}

		@Override
		protected void initialize(AndroidApplicationLW appLW) {
			// Each engine creates a new wallpaper; the field keeps the latest, or the one last shown,
			// and the receiver reloads that one.
			wallpaper = new RomanticNightWallpaper(getResources(), getSharedPreferences(RomanticNightWallpaper.SHARED_PREFS_NAME, MODE_PRIVATE));
			setWallpaperListener(wallpaper);
			AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
			config.useAccelerometer = false;
			config.useCompass = false;
			appLW.initialize(wallpaper, config);
		}
	}
	
	@Override
	public void onDestroy() {
		if (wallpaper != null) unregisterReceiver(receiver);
		super.onDestroy();
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
			wallpaper.reloadCustomBackground();
	    }
	};
}
