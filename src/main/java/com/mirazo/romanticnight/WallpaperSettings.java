/*
 * Settings screen that intercepts the gallery choice in the background list. onPreferenceChange
 * vetoes that choice and opens the image picker. onActivityResult then stores the picked file's
 * path, selects the gallery entry itself and broadcasts a reload to the running wallpaper. The
 * preference framework saves other values of that list, and all other settings, in the usual way.
 */
package com.mirazo.romanticnight;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.MediaStore;

/**
 * The wallpaper's settings, kept in its own preferences file. Choosing the gallery background
 * opens the image picker; the picked picture's path is saved and the wallpaper told to reload.
 */
public class WallpaperSettings extends PreferenceActivity implements Preference.OnPreferenceChangeListener {
	public static final String RELOAD_BG_INTENT_ACTION = "com.mirazo.romanticnight.RELOAD_BG";
	/**
	 * The background list's entry value that means a picture from the gallery.
	 */
	private static final String GALLERY_BACKGROUND = "1";
	private static final int PICK_IMAGE_REQUEST = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before addPreferencesFromResource so the preferences load from and save to the
		// file the wallpaper reads.
		getPreferenceManager().setSharedPreferencesName(RomanticNightWallpaper.SHARED_PREFS_NAME);
		addPreferencesFromResource(R.xml.preferences);
		findPreference(getString(R.string.background_type_key)).setOnPreferenceChangeListener(this);
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if (!GALLERY_BACKGROUND.equals(newValue)) return true;
		// The gallery type is stored only once a picture is picked; the wallpaper reads it by path.
		requestPermissions(new String[] {Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
				? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
		startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE_REQUEST);
		// Returning false keeps the old value, so a cancelled pick leaves the background type as
		// it was.
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result, or a result for another request, changes nothing.
		if (requestCode != PICK_IMAGE_REQUEST || resultCode != RESULT_OK) return;
		try (Cursor cursor = getContentResolver().query(data.getData(), new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
			cursor.moveToFirst();
			getPreferenceManager().getSharedPreferences().edit()
					.putString(getString(R.string.gallery_background_key), cursor.getString(0)).commit();
		}
		((ListPreference) findPreference(getString(R.string.background_type_key))).setValue(GALLERY_BACKGROUND);
		sendBroadcast(new Intent(RELOAD_BG_INTENT_ACTION));
	}
}
