/*
 * Stand-in for the live-wallpaper library for libGDX, which no registry serves.
 */
package com.badlogic.gdx.backends.android.livewallpaper;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

public class AndroidApplicationLW {

	public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config) {
	}
}
