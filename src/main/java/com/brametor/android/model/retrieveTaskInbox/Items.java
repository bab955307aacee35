/*
 * Maps one conversation of the job inbox from JSON: the message fields, two selection values, a
 * nested TaskInfo for the job, and a RequestorInfo from the retrieveTasks package for the other
 * user. TaskInbox holds a list of these. There is no Parcel or Serializable code here, so the
 * class is used only as a Jackson bean.
 */
package com.brametor.android.model.retrieveTaskInbox;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import com.brametor.android.model.retrieveTasks.RequestorInfo;

/**
 * One conversation of the job inbox: the last message, its job and the other user.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "href",
        "id",
        "clientId",
        "content",
        "contentType",
        "createdDate",
        "read",
        "selected",
        "isSelected",
        "taskInfo",
        "userInfo"
})
public class Items {

    // Both the fields and the accessors carry the JSON key, so renaming a Java member does not
    // change the key it binds to.
    @JsonProperty("href")
    private String href;
    @JsonProperty("id")
    private int id;
    @JsonProperty("clientId")
    private String clientId;
    @JsonProperty("content")
    private String content;
    @JsonProperty("contentType")
    private String contentType;
    // Kept as the raw string from the JSON; nothing here turns it into a date.
    @JsonProperty("createdDate")
    private String createdDate;
    // read, selected and id are primitive ints, so each defaults to 0 when its key is missing and
    // always appears in JSON output. The string and object fields stay null instead.
    @JsonProperty("read")
    private int read;
    // selected and isSelected are separate keys, one an int and one a boolean. Jackson sets each
    // only from its own key, so selected can be 1 while isSelected is false.
    @JsonProperty("selected")
    private int selected;
    @JsonProperty("isSelected")
    private boolean isSelected;
    @JsonProperty("taskInfo")
    private TaskInfo taskInfo;
    // The key is userInfo but the type is RequestorInfo, so the JSON object under userInfo is
    // parsed using RequestorInfo's properties.
    @JsonProperty("userInfo")
    private RequestorInfo userInfo;

    public Items() {
    }

    @JsonProperty("href")
    public String getHref() {
        return href;
    }

    @JsonProperty("href")
    public void setHref(String href) {
        this.href = href;
    }

    @JsonProperty("id")
    public int getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(int id) {
        this.id = id;
    }

    @JsonProperty("clientId")
    public String getClientId() {
        return clientId;
    }

    @JsonProperty("clientId")
    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    @JsonProperty("content")
    public String getContent() {
        return content;
    }

    @JsonProperty("content")
    public void setContent(String content) {
        this.content = content;
    }

    @JsonProperty("contentType")
    public String getContentType() {
        return contentType;
    }

    @JsonProperty("contentType")
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    @JsonProperty("createdDate")
    public String getCreatedDate() {
        return createdDate;
    }

    @JsonProperty("createdDate")
    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    @JsonProperty("read")
    public int getRead() {
        return read;
    }

    @JsonProperty("read")
    public void setRead(int read) {
        this.read = read;
    }

    @JsonProperty("selected")
    public int getSelected() {
        return selected;
    }

    @JsonProperty("selected")
    public void setSelected(int selected) {
        this.selected = selected;
    }

    @JsonProperty("isSelected")
    public boolean getIsSelected() {
        return isSelected;
    }

    @JsonProperty("isSelected")
    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    @JsonProperty("taskInfo")
    public TaskInfo getTaskInfo() {
        return taskInfo;
    }

    @JsonProperty("taskInfo")
    public void setTaskInfo(TaskInfo taskInfo) {
        this.taskInfo = taskInfo;
    }

    @JsonProperty("userInfo")
    public RequestorInfo getUserInfo() {
        return userInfo;
    }

    @JsonProperty("userInfo")
    public void setUserInfo(RequestorInfo userInfo) {
        this.userInfo = userInfo;
    }
}
