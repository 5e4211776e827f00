/*
 * Opens WallpaperSettings beside the running wallpaper that WallpaperHost starts, with
 * MediaStoreProvider answering media store queries. choose replays the list dialog's steps, so the
 * screen's change listener can veto a value as it would for a user. The tests check what the
 * screen shows, that changes reach the wallpaper, and what a finished or cancelled pick does to
 * the background.
 */
package com.mirazo.romanticnight;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.provider.MediaStore;

import com.badlogic.gdx.graphics.Texture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The settings screen beside a running wallpaper. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperSettingsTest extends WallpaperHost {
	/**
	 * The one media item the provider knows; its path is heart.png's.
	 */
	static final Uri PICTURE = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");

	/** Answers for the media store: the data column of each item is the path of heart.png. */
	public static class MediaStoreProvider extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Any other URI gives an empty cursor with the requested columns.
			MatrixCursor cursor = new MatrixCursor(projection);
			if (uri.equals(PICTURE)) cursor.addRow(new Object[] {new File("src/main/assets/heart.png").getAbsolutePath()});
			return cursor;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	WallpaperSettings screen;

	@Before
	public void openTheScreen() {
		// Registered under the media store's authority before the screen opens, so the screen's
		// query resolves here.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		screen = Robolectric.setupActivity(WallpaperSettings.class);
	}

	<T> T preference(int key) {
		// Unchecked cast: the caller names the preference type it expects.
		return (T) screen.findPreference(screen.getString(key));
	}

	/** Picks a value as the list's dialog does. */
	void choose(int key, String value) {
		ListPreference list = preference(key);
		Preference.OnPreferenceChangeListener listener = list.getOnPreferenceChangeListener();
		// As the list's dialog does, the value is stored only when there is no listener or the
		// listener accepts it.
		if (listener == null || listener.onPreferenceChange(list, value)) list.setValue(value);
		// Idling lets main-looper work started by the change, such as a reload broadcast, run
		// before the test asserts.
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void showsTheFourSettingsWithTheirStoredValues() {
		set(R.string.heart_no_key, 20);
		set(R.string.stars_enabled_key, false);
		// Reopened so the screen reads the values set above.
		screen = Robolectric.setupActivity(WallpaperSettings.class);
		assertEquals(4, screen.getPreferenceScreen().getPreferenceCount());
		// With nothing stored, the background list shows "0", the bundled picture, and the star
		// count is 30.
		assertEquals("0", this.<ListPreference>preference(R.string.background_type_key).getValue());
		assertEquals("How many hearts rise at once: 20", this.<ListPreference>preference(R.string.heart_no_key).getSummary());
		assertFalse(this.<CheckBoxPreference>preference(R.string.stars_enabled_key).isChecked());
		assertEquals("30", this.<ListPreference>preference(R.string.stars_no_key).getValue());
		// Every offered count fits the wallpaper's fixed arrays.
		for (CharSequence hearts : this.<ListPreference>preference(R.string.heart_no_key).getEntryValues())
			assertTrue(Integer.parseInt(hearts.toString()) <= 40);
		for (CharSequence stars : this.<ListPreference>preference(R.string.stars_no_key).getEntryValues())
			assertTrue(Integer.parseInt(stars.toString()) <= 30);
	}

	@Test
	public void aChangeReachesTheRunningWallpaper() throws Exception {
		choose(R.string.heart_no_key, "5");
		// The checkbox stores its new value straight away, with no listener involved.
		this.<CheckBoxPreference>preference(R.string.stars_enabled_key).setChecked(false);
		frames(2);
		assertEquals(5, batch.of(textures().heartTextures[0]).size());
		assertEquals(0, batch.of(textures().starAnimation.texture).size());
	}

	@Test
	public void aPickedGalleryImageBecomesTheBackground() throws Exception {
		// The listener vetoes "1" and starts the picker instead.
		choose(R.string.background_type_key, "1");
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Hands back the PICTURE URI, for which MediaStoreProvider returns heart.png's path.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(PICTURE));
		shadowOf(getMainLooper()).idle();
		// The screen sets "1" itself once the path is stored.
		assertEquals("1", this.<ListPreference>preference(R.string.background_type_key).getValue());
		// 64 is heart.png's width, so the reload broadcast has already swapped the background.
		assertEquals(64, textures().backgroundTexture.getWidth());
		frames(1);
		assertEquals(1, batch.of(textures().backgroundTexture).size());
	}

	@Test
	public void aCancelledPickChangesNothing() throws Exception {
		Texture bundled = textures().backgroundTexture;
		choose(R.string.background_type_key, "1");
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		// A cancelled result carries no data and is ignored.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_CANCELED, null);
		shadowOf(getMainLooper()).idle();
		// Still "0", because the listener returned false when "1" was chosen.
		assertEquals("0", this.<ListPreference>preference(R.string.background_type_key).getValue());
		assertFalse(prefs.contains(screen.getString(R.string.gallery_background_key)));
		assertSame(bundled, textures().backgroundTexture);
	}
}
