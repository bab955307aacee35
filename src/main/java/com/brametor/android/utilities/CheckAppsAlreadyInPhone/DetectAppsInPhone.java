/*
 * Reports whether a package is installed by asking PackageManager for its info, treating only
 * NameNotFoundException as absent, so any other exception propagates.
 */
package com.brametor.android.utilities.CheckAppsAlreadyInPhone;

import android.content.pm.PackageManager;

public class DetectAppsInPhone {

    public static boolean isPackageInstalled(String packagename, PackageManager packageManager) {

        boolean found = true;
        try {
            packageManager.getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            found = false;
        }

        return found;

    }
}
