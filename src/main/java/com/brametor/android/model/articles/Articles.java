/*
 * Binds one page of a paged article list: the Article objects of that page plus two page counters.
 * Unknown keys are skipped.
 */
package com.brametor.android.model.articles;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;

/**
 * One page of blog articles.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "articles",
        "pagesCurrent",
        "pagesTotal"
})
public class Articles {

    // Null when the key is absent; an empty JSON array gives an empty list instead.
    @JsonProperty("articles")
    private ArrayList<Article> articles;
    // Both counters are ints and default to 0 when missing: for {"pagesCurrent":2} pagesTotal
    // stays 0. Both are always written back, because primitives are never null.
    @JsonProperty("pagesCurrent")
    private int pagesCurrent;
    @JsonProperty("pagesTotal")
    private int pagesTotal;

    public Articles() {
    }

    @JsonProperty("articles")
    public ArrayList<Article> getArticles() {
        return articles;
    }

    @JsonProperty("articles")
    public void setArticles(ArrayList<Article> articles) {
        this.articles = articles;
    }

    @JsonProperty("pagesCurrent")
    public int getPagesCurrent() {
        return pagesCurrent;
    }

    @JsonProperty("pagesCurrent")
    public void setPagesCurrent(int pagesCurrent) {
        this.pagesCurrent = pagesCurrent;
    }

    @JsonProperty("pagesTotal")
    public int getPagesTotal() {
        return pagesTotal;
    }

    @JsonProperty("pagesTotal")
    public void setPagesTotal(int pagesTotal) {
        this.pagesTotal = pagesTotal;
    }
}
