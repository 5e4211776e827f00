/*
 * Drives the wallpaper through WallpaperHost and checks what each frame draws. The tests cover the
 * background's scale and pan, heart and star motion, settings changed while running or before a
 * new engine, gallery pictures and their fallback, and pausing, surface loss and disposal.
 * Expected widths come from the bundled 960x800 picture, the 64-wide heart.png and the 576-wide
 * star.png.
 */
package com.mirazo.romanticnight;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperServiceTest extends WallpaperHost {
	@Test
	public void drawsTheNightWithRisingHeartsAndTwinklingStars() throws Exception {
		frames(2);
		assertEquals(2, batch.frames);
		TextureHolder holder = textures();
		// The bundled 960x800 picture fits the screen's height and overflows its width.
		float[] background = batch.of(holder.backgroundTexture).get(0);
		// The scale is 400 / 800 = 0.5, so the drawn width is 960 * 0.5 = 480 = HEIGHT * 1.2, at x
		// and y 0.
		assertArrayEquals(new float[] {0, 0, HEIGHT * 1.2f, 0}, background, 0.5f);
		Texture heart = holder.heartTextures[0], star = holder.starAnimation.texture;
		List<float[]> hearts = batch.of(heart), stars = batch.of(star);
		// 15 hearts and 30 stars are drawn when no count is stored.
		assertEquals(15, hearts.size());
		assertEquals(30, stars.size());

		boolean returned = false, twinkled = false, respawned = false;
		// Runs up to 1000 frames, stopping once a wrap, a twinkle and a move have all been seen.
		for (int i = 0; i < 1000 && !(returned && twinkled && respawned); i++) {
			frames(1);
			List<float[]> nextHearts = batch.of(heart), nextStars = batch.of(star);
			for (int h = 0; h < 15; h++) {
				float[] was = hearts.get(h), now = nextHearts.get(h);
				// A lower y than in the last frame can only mean the heart wrapped around.
				if (now[1] < was[1]) {
					// Left through the top, back wholly below the screen.
					assertTrue(was[1] > HEIGHT - 3.5f && now[1] + now[2] <= 0);
					returned = true;
				} else {
					// Otherwise each heart rose by at least a pixel and moved right.
					assertTrue(now[1] >= was[1] + 1 && now[0] > was[0]);
				}
			}
			for (int s = 0; s < 30; s++) {
				float[] was = stars.get(s), now = nextStars.get(s);
				// A changed first u means another animation frame; a changed x or y means the star
				// was placed anew.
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
		// An xOffset of 0.5 centres the overflow: x = (240 - 480) * 0.5 = -120.
		engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, -60, 0);
		frames(1);
		Texture background = textures().backgroundTexture;
		assertEquals((WIDTH - HEIGHT * 1.2f) * 0.5f, batch.of(background).get(0)[0], 1);

		// A picture narrower than the screen's ratio is enlarged by a tenth and centred vertically.
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 480, 200);
		frames(1);
		// At 480x200, fitting the height would give only 240 wide. Instead the width becomes 480 *
		// 1.1 = 528 and the height 528 / 1.2 = 440. With the same pan, x = (480 - 528) * 0.5 =
		// -24, and y = -(440 - 200) / 2 = -120.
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
		// Storing a path reloads the background at once, before any frame and with the type still
		// unset.
		assertEquals(64, textures().backgroundTexture.getWidth());
		frames(1);
		assertEquals(1, batch.of(textures().backgroundTexture).size());

		set(R.string.gallery_background_key, "/no/such/picture.png");
		// A missing file falls back to the bundled 960-wide picture, and so does a file that is
		// not an image.
		assertEquals(960, textures().backgroundTexture.getWidth());
		Files.write(unreadable.toPath(), new byte[] {1, 2, 3});
		set(R.string.gallery_background_key, unreadable.getAbsolutePath());
		assertEquals(960, textures().backgroundTexture.getWidth());

		// The reload broadcasts read the picture again, only while the gallery type is chosen.
		set(R.string.gallery_background_key, picture.getAbsolutePath());
		set(R.string.background_type_key, 1);
		// The path stays the same but the contents change, so only a reread can yield star.png's
		// width.
		Files.copy(Paths.get("src/main/assets/star.png"), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
		broadcast(new Intent(WallpaperSettings.RELOAD_BG_INTENT_ACTION));
		assertEquals(576, textures().backgroundTexture.getWidth());
		Files.copy(Paths.get("src/main/assets/heart.png"), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// A media-mounted broadcast rereads the picture too.
		broadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///sdcard")));
		assertEquals(64, textures().backgroundTexture.getWidth());

		set(R.string.background_type_key, 0);
		Texture bundled = textures().backgroundTexture;
		broadcast(new Intent(WallpaperSettings.RELOAD_BG_INTENT_ACTION));
		broadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///sdcard")));
		// With the bundled type chosen, neither broadcast replaces the texture object.
		assertSame(bundled, textures().backgroundTexture);
	}

	@Test
	public void goesOnAfterPauseAndALostSurfaceAndFreesAllOnDestroy() throws Exception {
		frames(1);
		// While hidden for five frame times, no frame is drawn.
		engine.onVisibilityChanged(false);
		frames(5);
		assertEquals(1, batch.frames);
		engine.onVisibilityChanged(true);
		frames(1);
		assertEquals(2, batch.frames);

		TextureHolder holder = textures();
		Texture heart = holder.heartTextures[0];
		int handle = heart.getTextureObjectHandle();
		// A lost surface stops frames, as hiding does.
		engine.onSurfaceDestroyed(engine.getSurfaceHolder());
		frames(5);
		assertEquals(2, batch.frames);
		engine.onSurfaceCreated(engine.getSurfaceHolder());
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, WIDTH, HEIGHT);
		frames(1);
		assertEquals(3, batch.frames);
		// The new surface invalidates managed textures, which upload again and get fresh handles.
		assertNotEquals(handle, heart.getTextureObjectHandle());
		assertEquals(15, batch.of(heart).size());

		engine.onDestroy();
		frames(5);
		assertEquals(3, batch.frames);
		for (Texture texture : new Texture[] {holder.backgroundTexture, heart, holder.starAnimation.texture}) {
			// Disposal zeroes the handle and frees the pixmap kept for uploads.
			assertEquals(0, texture.getTextureObjectHandle());
			assertTrue(((PixmapTextureData) texture.getTextureData()).consumePixmap().isDisposed());
		}
	}
}
