package com.brametor.android.utilities.CompressVideo.provider;

import android.support.v4.content.FileProvider;

/**
 * Adds nothing to FileProvider. Its own class name lets it be registered separately in the
 * manifest.
 */
public class GenericFileProvider extends FileProvider {
    // Just a class inherit FileProvider
}
