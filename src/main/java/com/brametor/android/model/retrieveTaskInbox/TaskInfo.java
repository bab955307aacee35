/*
 * Plain bean that Jackson fills from one task inbox entry through its setters, skipping unknown
 * keys, where the primitive status fields read 0 and the strings stay null when a key is missing.
 */
package com.brametor.android.model.retrieveTaskInbox;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class TaskInfo {

    String href;
    /**
     * A missing key and a sent 0 both leave 0 here, so callers cannot tell them apart.
     */
    int acceptanceStatus;
    int completionStatus;
    String taskDescription;
    String userServiceName;
    String id;

    public String getTaskDescription() {
        return taskDescription;
    }

    public void setTaskDescription(String taskDescription) {
        this.taskDescription = taskDescription;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getAcceptanceStatus() {
        return acceptanceStatus;
    }

    public void setAcceptanceStatus(int acceptanceStatus) {
        this.acceptanceStatus = acceptanceStatus;
    }

    public int getCompletionStatus() {
        return completionStatus;
    }

    public void setCompletionStatus(int completionStatus) {
        this.completionStatus = completionStatus;
    }

    public String getUserServiceName() {
        return userServiceName;
    }

    public void setUserServiceName(String userServiceName) {
        this.userServiceName = userServiceName;
    }
}
