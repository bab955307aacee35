/*
 * Each factory builds an explicit Intent for one maker's settings activity through open, so
 * nothing is resolved until the caller starts it. Phones from other makers lack these packages, so
 * callers must expect the start to fail. The Oppo and Vivo alternatives differ only in package or
 * class name.
 */
package com.brametor.android.utilities.AutoStart;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

/**
 * Intents that open the "auto-start" (background start) settings of phone makers that stop apps
 * in the background. The settings screen differs between system versions, so Oppo and Vivo have
 * three candidates each, tried in turn by AutoStartApps.OpenIntent; starting one that the phone
 * does not have throws ActivityNotFoundException.
 */
public class ChooseBrand {

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application, start the
     * intent. A new Intent is made on every call, so flags one caller adds do not carry into the
     * next.
     */
    private static Intent open(String packageName, String className) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, className));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent ChooseBrandOppo1() {
        return open("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity");
    }

    public static Intent ChooseBrandOppo2() {
        return open("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity");
    }

    public static Intent ChooseBrandOppo3() {
        return open("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity");
    }

    public static Intent ChooseBrandVivo1() {
        return open("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity");
    }

    public static Intent ChooseBrandVivo2() {
        return open("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity");
    }

    public static Intent ChooseBrandVivo3() {
        return open("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager");
    }

    public static Intent ChoosebrandAsus() {
        Intent intent = open("com.asus.mobilemanager", "com.asus.mobilemanager.entry.FunctionActivity");
        // Besides the component, the Asus target gets a data URI naming its AutoStart entry; the
        // other makers get none.
        intent.setData(Uri.parse("mobilemanager://function/entry/AutoStart"));
        return intent;
    }

    public static Intent ChoosebrandHuawei() {
        return open("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
    }

    public static Intent ChoosebrandSamsung() {
        return open("com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity");
    }
}
