package com.mirazo.romanticnight;

public class WallpaperSettings {
	public static final String RELOAD_BG_INTENT_ACTION = "com.mirazo.romanticnight.RELOAD_BG";
}
