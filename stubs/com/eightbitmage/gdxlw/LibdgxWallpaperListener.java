/*
 * Stand-in for the live-wallpaper library for libGDX, which no registry serves:
 * the wallpaper calls a listener gets beside libGDX's ApplicationListener.
 */
package com.eightbitmage.gdxlw;

public interface LibdgxWallpaperListener {
	void offsetChange(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset);

	void setIsPreview(boolean preview);
}
