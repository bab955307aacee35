/*
 * Marks the app's Glide module so Glide's annotation processor generates the GlideApp API.
 */
package com.brametor.android.utilities;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public final class MyAppGlideModule extends AppGlideModule {
}
