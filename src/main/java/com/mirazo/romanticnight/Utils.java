/*
 * Builds a display string for the app's version from the package manager, or returns an empty
 * string when the lookup of this package fails.
 */
package com.mirazo.romanticnight;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class Utils {
    public static String getAppVersion(final Context thisContext) {
        String versionName = "";
        try {
            PackageInfo packageInfo = thisContext.getPackageManager().getPackageInfo(thisContext.getPackageName(), PackageManager.GET_META_DATA);
            // A version name of 1.2 becomes "V. 1.2".
            versionName = "V. " + packageInfo.versionName;
        } catch (final PackageManager.NameNotFoundException ignored) {}
        return versionName;
    }
}
