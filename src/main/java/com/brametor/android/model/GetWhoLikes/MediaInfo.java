/*
 * Keeps only a photo's file path from JSON, and ignoreUnknown drops every other key of the photo
 * object. Unlike the GetPet photo type, it cannot be parceled.
 */
package com.brametor.android.model.GetWhoLikes;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * One photo of a wall post.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "filePath"
})
public class MediaInfo {

    // Null when the photo object has no filePath key.
    @JsonProperty("filePath")
    private String filePath;

    public MediaInfo() {
    }

    @JsonProperty("filePath")
    public String getFilePath() {
        return filePath;
    }

    @JsonProperty("filePath")
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
