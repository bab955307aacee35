/*
 * Binds one article from JSON: id, title, meta description and a nested Images object, which
 * Jackson maps with that class's own rules. Unknown keys are skipped and null fields are left out
 * on output.
 */
package com.brametor.android.model.articles;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * One blog article.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "title",
        "metadesc",
        "images"
})
public class Article {

    // The id is a String, so it is compared as text, not as a number.
    @JsonProperty("id")
    private String id;
    @JsonProperty("title")
    private String title;
    @JsonProperty("metadesc")
    private String metadesc;
    // Images is a class of this package; a missing images key leaves the field null, so image
    // lookups need a null check.
    @JsonProperty("images")
    private Images images;

    public Article() {
    }

    @JsonProperty("id")
    public String getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(String id) {
        this.id = id;
    }

    @JsonProperty("title")
    public String getTitle() {
        return title;
    }

    @JsonProperty("title")
    public void setTitle(String title) {
        this.title = title;
    }

    @JsonProperty("metadesc")
    public String getMetadesc() {
        return metadesc;
    }

    @JsonProperty("metadesc")
    public void setMetadesc(String metadesc) {
        this.metadesc = metadesc;
    }

    @JsonProperty("images")
    public Images getImages() {
        return images;
    }

    @JsonProperty("images")
    public void setImages(Images images) {
        this.images = images;
    }
}
