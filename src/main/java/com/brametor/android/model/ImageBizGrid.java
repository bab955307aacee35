/*
 * Declares three private string fields, a URL, an image name and a path, with unknown JSON keys
 * ignored.
 */
package com.brametor.android.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ImageBizGrid {

    private String url;
    private String imageName;
    private String path;

    public ImageBizGrid(String url, String imageName, String path) {
    }
}
