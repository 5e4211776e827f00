/*
 * Base for Robolectric tests. The service is created, its engine is walked through the create,
 * surface and visibility calls, and the wallpaper's private spriteBatch is swapped by reflection
 * for a Recorder. Tests then advance the main looper with frames and read what the last frame
 * drew. set writes to the same preferences file the wallpaper reads.
 */
package com.mirazo.romanticnight;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Runs the wallpaper as its host does: service, engine, surface, visibility and frames. */
public abstract class WallpaperHost {
	static final int WIDTH = 240, HEIGHT = 400;

	RomanticNightWallpaperService service;
	WallpaperService.Engine engine;
	SharedPreferences prefs;
	Recorder batch;

	/** Records each frame's draws: texture, and x, y, width and first u. */
	static class Recorder extends SpriteBatch {
		int frames;
		final List<Texture> textures = new ArrayList<>();
		final List<float[]> boxes = new ArrayList<>();

		@Override
		public void begin() {
			// Clearing here leaves only the latest frame's draws, while frames counts every begin.
			frames++;
			textures.clear();
			boxes.clear();
			super.begin();
		}

		@Override
		public void draw(Texture texture, float x, float y, float width, float height) {
			// A plain texture draw has no animation frame, so its u is recorded as 0.
			record(texture, x, y, width, 0);
			super.draw(texture, x, y, width, height);
		}

		@Override
		public void draw(Texture texture, float[] v, int offset, int count) {
			// Vertices hold five floats per corner (x, y, colour, u, v). Offset 10 is the third
			// corner's x, the right edge for a sprite, so the width is that minus the first x.
			// Offset 3 is the first u, which tells animation frames apart.
			record(texture, v[offset], v[offset + 1], v[offset + 10] - v[offset], v[offset + 3]);
			super.draw(texture, v, offset, count);
		}

		void record(Texture texture, float... box) {
			textures.add(texture);
			boxes.add(box);
		}

		List<float[]> of(Texture texture) {
			List<float[]> drawn = new ArrayList<>();
			// Textures are compared by identity, so only draws of that very texture object count.
			for (int i = 0; i < textures.size(); i++) if (textures.get(i) == texture) drawn.add(boxes.get(i));
			return drawn;
		}
	}

	@Before
	public void startAsTheHostDoes() throws Exception {
		service = Robolectric.setupService(RomanticNightWallpaperService.class);
		prefs = service.getSharedPreferences(RomanticNightWallpaper.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		startEngine();
	}

	void startEngine() throws Exception {
		engine = service.onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());
		engine.onSurfaceCreated(engine.getSurfaceHolder());
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, WIDTH, HEIGHT);
		Field spriteBatch = RomanticNightWallpaper.class.getDeclaredField("spriteBatch");
		spriteBatch.setAccessible(true);
		// Set after onSurfaceChanged, where the listener's create runs, and before visibility
		// starts frames, so every frame draws into the Recorder.
		spriteBatch.set(service.wallpaper, batch = new Recorder());
		engine.onVisibilityChanged(true);
	}

	TextureHolder textures() throws Exception {
		Field holder = RomanticNightWallpaper.class.getDeclaredField("textureHolder");
		holder.setAccessible(true);
		return (TextureHolder) holder.get(service.wallpaper);
	}

	static void frames(int count) {
		// 25 ms per frame matches the engine's FRAME_MILLIS, so count frames render.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(25L * count));
	}

	void set(int key, Object value) {
		SharedPreferences.Editor editor = prefs.edit();
		// List preferences keep strings, so numbers are stored as text: 5 becomes "5".
		if (value instanceof Boolean) editor.putBoolean(service.getString(key), (Boolean) value);
		else editor.putString(service.getString(key), value.toString());
		editor.commit();
	}

	void broadcast(Intent intent) {
		service.sendBroadcast(intent);
		// Idling the looper delivers the broadcast to registered receivers before the test
		// asserts.
		shadowOf(getMainLooper()).idle();
	}

}
