/*
 * Stand-in for the live-wallpaper library for libGDX, which no registry serves: a wallpaper
 * service whose engine drives a libGDX ApplicationListener the way a phone's GL view would, with
 * frames rendered on the main looper.
 */
package com.eightbitmage.gdxlw;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.livewallpaper.AndroidApplicationLW;
import com.badlogic.gdx.graphics.Texture;

public abstract class LibdgxWallpaperService extends WallpaperService {
	static final long FRAME_MILLIS = 25;

	public abstract class LibdgxWallpaperEngine extends Engine {
		protected final AndroidApplicationLW app;
		protected LibdgxWallpaperListener wallpaperListener;
		private final Handler handler = new Handler(Looper.getMainLooper());
		private boolean created, visible, surfaceLost;
		private long lastFrameMillis;

		/**
		 * Frames come from main-looper posts every FRAME_MILLIS rather than from a GL render
		 * thread as on a device, so tests run them by idling the looper.
		 */
		private final Runnable frame = new Runnable() {
			@Override
			public void run() {
				long now = SystemClock.uptimeMillis();
				app.setDeltaTime((now - lastFrameMillis) / 1000f);
				lastFrameMillis = now;
				app.getApplicationListener().render();
				handler.postDelayed(this, FRAME_MILLIS);
			}
		};

		public LibdgxWallpaperEngine(LibdgxWallpaperService service) {
			app = new AndroidApplicationLW(service);
			initialize(app);
		}

		protected abstract void initialize(AndroidApplicationLW appLW);

		public void setWallpaperListener(LibdgxWallpaperListener listener) {
			wallpaperListener = listener;
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			try {
				wallpaperListener.setIsPreview(isPreview());
			} catch (RuntimeException notAttached) {
				// An engine the system has not attached cannot tell whether it is a preview.
			}
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			// A new surface after a lost one is a new GL context: managed textures upload again.
			if (surfaceLost) Texture.invalidateAllTextures(Gdx.app);
			surfaceLost = false;
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			app.setSize(width, height);
			if (!created) app.getApplicationListener().create();
			created = true;
			app.getApplicationListener().resize(width, height);
			scheduleFrames();
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			surfaceLost = true;
			scheduleFrames();
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			this.visible = visible;
			if (visible) app.getApplicationListener().resume();
			else app.getApplicationListener().pause();
			scheduleFrames();
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
				int xPixelOffset, int yPixelOffset) {
			wallpaperListener.offsetChange(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
		}

		@Override
		public void onDestroy() {
			visible = false;
			scheduleFrames();
			if (created) app.getApplicationListener().dispose();
			super.onDestroy();
		}

		/** Frames run only while the listener is created, visible and on a live surface. */
		private void scheduleFrames() {
			handler.removeCallbacks(frame);
			if (created && visible && !surfaceLost) {
				lastFrameMillis = SystemClock.uptimeMillis();
				handler.postDelayed(frame, FRAME_MILLIS);
			}
		}
	}
}
