/*
 * Holds string constants naming the app's custom permissions, so Java code can refer to them by
 * field.
 */
package com.brametor.android;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE = "com.brametor.android.permission.MAPS_RECEIVE";
        public static final String pushnotification = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.brametor.android.pushnotification";
    }
}
