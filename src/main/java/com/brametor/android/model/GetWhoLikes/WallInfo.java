/*
 * Maps one post's like details from JSON: the description, like state, counts, photo paths, author
 * and the list of liking users. Nested objects map to the GetWhoLikes types, so each photo keeps
 * only its file path and the author reuses UserWhoLikes. Reference fields stay null when their key
 * is absent and are left out on output under NON_NULL. The primitive id and isLiked default to 0
 * and are always written.
 */
package com.brametor.android.model.GetWhoLikes;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;

/**
 * One wall post with its likes: the post's author (userInfo) and the users who like it
 * (userWhoLikes).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "itemDescription",
        "isLiked",
        "totalLikes",
        "totalComments",
        "mediaInfo",
        "userInfo",
        "userWhoLikes"
})
public class WallInfo {

    @JsonProperty("id")
    private int id;
    @JsonProperty("itemDescription")
    private String itemDescription;
    // Reads 0 both when the key is missing and when the JSON sends 0, so the two cases cannot be
    // told apart.
    @JsonProperty("isLiked")
    private int isLiked;
    // Counts are Strings. totalLikes is not derived from userWhoLikes, so the two can disagree and
    // must be read separately.
    @JsonProperty("totalLikes")
    private String totalLikes;
    @JsonProperty("totalComments")
    private String totalComments;
    @JsonProperty("mediaInfo")
    private ArrayList<MediaInfo> mediaInfo;
    // The author object maps onto UserWhoLikes, so only its id, username and avatarImage keys are
    // kept.
    @JsonProperty("userInfo")
    private UserWhoLikes userInfo;
    // Null when the key is absent and empty for an empty JSON array. The getter returns this same
    // list, not a copy.
    @JsonProperty("userWhoLikes")
    private ArrayList<UserWhoLikes> userWhoLikes;

    public WallInfo() {
    }

    @JsonProperty("id")
    public int getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(int id) {
        this.id = id;
    }

    @JsonProperty("itemDescription")
    public String getItemDescription() {
        return itemDescription;
    }

    @JsonProperty("itemDescription")
    public void setItemDescription(String itemDescription) {
        this.itemDescription = itemDescription;
    }

    @JsonProperty("isLiked")
    public int getIsLiked() {
        return isLiked;
    }

    @JsonProperty("isLiked")
    public void setIsLiked(int isLiked) {
        this.isLiked = isLiked;
    }

    @JsonProperty("totalLikes")
    public String getTotalLikes() {
        return totalLikes;
    }

    @JsonProperty("totalLikes")
    public void setTotalLikes(String totalLikes) {
        this.totalLikes = totalLikes;
    }

    @JsonProperty("totalComments")
    public String getTotalComments() {
        return totalComments;
    }

    @JsonProperty("totalComments")
    public void setTotalComments(String totalComments) {
        this.totalComments = totalComments;
    }

    @JsonProperty("mediaInfo")
    public ArrayList<MediaInfo> getMediaInfo() {
        return mediaInfo;
    }

    @JsonProperty("mediaInfo")
    public void setMediaInfo(ArrayList<MediaInfo> mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    @JsonProperty("userInfo")
    public UserWhoLikes getUserInfo() {
        return userInfo;
    }

    @JsonProperty("userInfo")
    public void setUserInfo(UserWhoLikes userInfo) {
        this.userInfo = userInfo;
    }

    @JsonProperty("userWhoLikes")
    public ArrayList<UserWhoLikes> getUserWhoLikes() {
        return userWhoLikes;
    }

    @JsonProperty("userWhoLikes")
    public void setUserWhoLikes(ArrayList<UserWhoLikes> userWhoLikes) {
        this.userWhoLikes = userWhoLikes;
    }
}
