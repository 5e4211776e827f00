package com.mirazo.romanticnight;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.service.wallpaper.WallpaperService;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The wallpaper as its host runs it: service, engine, surface, visibility and frames. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperServiceTest {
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
			frames++;
			textures.clear();
			boxes.clear();
			super.begin();
		}

		@Override
		public void draw(Texture texture, float x, float y, float width, float height) {
			record(texture, x, y, width, 0);
			super.draw(texture, x, y, width, height);
		}

		@Override
		public void draw(Texture texture, float[] v, int offset, int count) {
			record(texture, v[offset], v[offset + 1], v[offset + 10] - v[offset], v[offset + 3]);
			super.draw(texture, v, offset, count);
		}

		void record(Texture texture, float... box) {
			textures.add(texture);
			boxes.add(box);
		}

		List<float[]> of(Texture texture) {
			List<float[]> drawn = new ArrayList<>();
			for (int i = 0; i < textures.size(); i++) if (textures.get(i) == texture) drawn.add(boxes.get(i));
			return drawn;
		}
	}

	@Before
	public void startAsTheHostDoes() throws Exception {
		service = Robolectric.setupService(RomanticNightWallpaperService.class);
		prefs = service.getSharedPreferences(RomanticNightWallpaper.SHARED_PREFS_NAME, 0);
		startEngine();
	}

	void startEngine() throws Exception {
		engine = service.onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());
		engine.onSurfaceCreated(engine.getSurfaceHolder());
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, WIDTH, HEIGHT);
		Field spriteBatch = RomanticNightWallpaper.class.getDeclaredField("spriteBatch");
		spriteBatch.setAccessible(true);
		spriteBatch.set(service.wallpaper, batch = new Recorder());
		engine.onVisibilityChanged(true);
	}

	TextureHolder textures() throws Exception {
		Field holder = RomanticNightWallpaper.class.getDeclaredField("textureHolder");
		holder.setAccessible(true);
		return (TextureHolder) holder.get(service.wallpaper);
	}

	static void frames(int count) {
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(25L * count));
	}

	void set(int key, Object value) {
		SharedPreferences.Editor editor = prefs.edit();
		if (value instanceof Boolean) editor.putBoolean(service.getString(key), (Boolean) value);
		else editor.putString(service.getString(key), value.toString());
		editor.commit();
	}

	void broadcast(Intent intent) {
		service.sendBroadcast(intent);
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void drawsTheNightWithRisingHeartsAndTwinklingStars() throws Exception {
		frames(2);
		assertEquals(2, batch.frames);
		TextureHolder holder = textures();
		// The bundled 960x800 picture fits the screen's height and overflows its width.
		float[] background = batch.of(holder.backgroundTexture).get(0);
		assertArrayEquals(new float[] {0, 0, HEIGHT * 1.2f, 0}, background, 0.5f);
		Texture heart = holder.heartTextures[0], star = holder.starAnimation.texture;
		List<float[]> hearts = batch.of(heart), stars = batch.of(star);
		assertEquals(15, hearts.size());
		assertEquals(30, stars.size());

		boolean returned = false, twinkled = false, respawned = false;
		for (int i = 0; i < 1000 && !(returned && twinkled && respawned); i++) {
			frames(1);
			List<float[]> nextHearts = batch.of(heart), nextStars = batch.of(star);
			for (int h = 0; h < 15; h++) {
				float[] was = hearts.get(h), now = nextHearts.get(h);
				if (now[1] < was[1]) {
					// Left through the top, back wholly below the screen.
					assertTrue(was[1] > HEIGHT - 3.5f && now[1] + now[2] <= 0);
					returned = true;
				} else {
					assertTrue(now[1] >= was[1] + 1 && now[0] > was[0]);
				}
			}
			for (int s = 0; s < 30; s++) {
				float[] was = stars.get(s), now = nextStars.get(s);
				twinkled |= now[3] != was[3];
				respawned |= now[0] != was[0] || now[1] != was[1];
			}
			hearts = nextHearts;
			stars = nextStars;
		}
		assertTrue(returned && twinkled && respawned);
	}

	@Test
	public void scrollingPansTheBackground() throws Exception {
		engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, -60, 0);
		frames(1);
		Texture background = textures().backgroundTexture;
		assertEquals((WIDTH - HEIGHT * 1.2f) * 0.5f, batch.of(background).get(0)[0], 1);

		// A picture narrower than the screen's ratio is enlarged by a tenth and centred vertically.
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 480, 200);
		frames(1);
		assertArrayEquals(new float[] {(480 - 528) * 0.5f, -(440 - 200) / 2f, 528, 0}, batch.of(background).get(0), 1);
	}

	@Test
	public void settingsApplyWhileItRuns() throws Exception {
		Texture heart = textures().heartTextures[0], star = textures().starAnimation.texture;
		set(R.string.heart_no_key, 5);
		frames(2);
		assertEquals(5, batch.of(heart).size());
		set(R.string.heart_no_key, 40);
		frames(2);
		assertEquals(40, batch.of(heart).size());

		set(R.string.stars_enabled_key, false);
		frames(2);
		assertEquals(0, batch.of(star).size());
		set(R.string.stars_no_key, 10);
		set(R.string.stars_enabled_key, true);
		frames(2);
		assertEquals(10, batch.of(star).size());
	}

	@Test
	public void aNewEngineStartsWithTheStoredSettings() throws Exception {
		set(R.string.heart_no_key, 7);
		set(R.string.stars_enabled_key, false);
		set(R.string.gallery_background_key, new File("src/main/assets/heart.png").getAbsolutePath());
		set(R.string.background_type_key, 1);
		startEngine();
		frames(2);
		assertEquals(64, textures().backgroundTexture.getWidth());
		assertEquals(7, batch.of(textures().heartTextures[0]).size());
		assertEquals(0, batch.of(textures().starAnimation.texture).size());
	}

	@Test
	public void aCustomBackgroundLoadsAndFallsBack() throws Exception {
		File picture = File.createTempFile("picture", ".png"), unreadable = File.createTempFile("unreadable", ".png");
		Files.copy(Paths.get("src/main/assets/heart.png"), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
		set(R.string.gallery_background_key, picture.getAbsolutePath());
		assertEquals(64, textures().backgroundTexture.getWidth());
		frames(1);
		assertEquals(1, batch.of(textures().backgroundTexture).size());

		set(R.string.gallery_background_key, "/no/such/picture.png");
		assertEquals(960, textures().backgroundTexture.getWidth());
		Files.write(unreadable.toPath(), new byte[] {1, 2, 3});
		set(R.string.gallery_background_key, unreadable.getAbsolutePath());
		assertEquals(960, textures().backgroundTexture.getWidth());

		// The reload broadcasts read the picture again, only while the gallery type is chosen.
		set(R.string.gallery_background_key, picture.getAbsolutePath());
		set(R.string.background_type_key, 1);
		Files.copy(Paths.get("src/main/assets/star.png"), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
		broadcast(new Intent(WallpaperSettings.RELOAD_BG_INTENT_ACTION));
		assertEquals(576, textures().backgroundTexture.getWidth());
		Files.copy(Paths.get("src/main/assets/heart.png"), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
		broadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///sdcard")));
		assertEquals(64, textures().backgroundTexture.getWidth());

		set(R.string.background_type_key, 0);
		Texture bundled = textures().backgroundTexture;
		broadcast(new Intent(WallpaperSettings.RELOAD_BG_INTENT_ACTION));
		broadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///sdcard")));
		assertSame(bundled, textures().backgroundTexture);
	}

	@Test
	public void goesOnAfterPauseAndALostSurfaceAndFreesAllOnDestroy() throws Exception {
		frames(1);
		engine.onVisibilityChanged(false);
		frames(5);
		assertEquals(1, batch.frames);
		engine.onVisibilityChanged(true);
		frames(1);
		assertEquals(2, batch.frames);

		TextureHolder holder = textures();
		Texture heart = holder.heartTextures[0];
		int handle = heart.getTextureObjectHandle();
		engine.onSurfaceDestroyed(engine.getSurfaceHolder());
		frames(5);
		assertEquals(2, batch.frames);
		engine.onSurfaceCreated(engine.getSurfaceHolder());
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, WIDTH, HEIGHT);
		frames(1);
		assertEquals(3, batch.frames);
		assertNotEquals(handle, heart.getTextureObjectHandle());
		assertEquals(15, batch.of(heart).size());

		engine.onDestroy();
		frames(5);
		assertEquals(3, batch.frames);
		for (Texture texture : new Texture[] {holder.backgroundTexture, heart, holder.starAnimation.texture}) {
			assertEquals(0, texture.getTextureObjectHandle());
			assertTrue(((PixmapTextureData) texture.getTextureData()).consumePixmap().isDisposed());
		}
	}
}
