/*
 * Carries the account's profile fields and counters, which come either from JSON through Jackson
 * or from the local ResumeInfoTable row with id 1. The no-arg constructor loads that row. Jackson
 * also uses this constructor, so keys missing from the JSON keep their stored values. Numeric
 * fields are kept in the table as strings: store and update turn each int into text, and the
 * constructor reads it back with Integer.parseInt. update writes to row 1 when the table has rows
 * and otherwise falls back to store to insert one. unreadSupportMessage is neither loaded nor
 * saved, so it exists only in memory.
 */
package com.brametor.android.model.ResumeInfoModel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.brametor.android.db.ResumeInfoTable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ResumeInfo {

    String href;
    String avatarImage;
    String username;
    int unreadCount;
    int unreadJobsMessage;
    int unreadRequestsMessage;
    int requestsCount;
    int jobsCount;
    int maxPhoto;
    int maxLocation;
    int remainingRequest;
    int remainingBiz;
    int hasVerifiedReview;
    /**
     * The only field that the constructor, store and update all skip, so its value comes only from
     * its setter or from JSON.
     */
    int unreadSupportMessage;
    String appVersion;
    int jobBlock;
    int unreadNotifications;
    int cacheVersion;


    /**
     * Fields keep Java defaults (0 or null) when the table is empty.
     */
    public ResumeInfo() {
        try {
            // Checks that the table has rows before fetching row 1.
            if (ResumeInfoTable.selectAll().size() > 0) {
                // Reads only the row with id 1, so this class treats the table as holding one
                // record.
                ResumeInfoTable resumeInfoTable = ResumeInfoTable.getRowById(1L);
                this.setHref(resumeInfoTable.href);
                this.setAvatarImage(resumeInfoTable.avatarImage);
                // parseInt throws on null or non-numeric text. The catch below then leaves the
                // earlier fields set and the later ones at their defaults. For example, if
                // jobsCount holds "abc", href through unreadRequestsMessage are filled, while
                // jobsCount and every field after it stay 0 or null.
                this.setUnreadJobsMessage(Integer.parseInt(resumeInfoTable.unreadJobsMessage));
                this.setUnreadRequestsMessage(Integer.parseInt(resumeInfoTable.unreadRequestsMessage));
                this.setJobsCount(Integer.parseInt(resumeInfoTable.jobsCount));
                this.setRequestsCount(Integer.parseInt(resumeInfoTable.requestsCount));
                this.setUnreadCount(Integer.parseInt(resumeInfoTable.unreadCount));
                this.setUsername(resumeInfoTable.username);
                this.setMaxLocation(Integer.parseInt(resumeInfoTable.maxLocation));
                this.setMaxPhoto(Integer.parseInt(resumeInfoTable.maxPhoto));
                this.setRemainingBiz(Integer.parseInt(resumeInfoTable.remainingBiz));
                this.setRemainingRequest(Integer.parseInt(resumeInfoTable.remainingRequest));
                this.setAppVersion(resumeInfoTable.appVersion);
                this.setHasVerifiedReview(Integer.parseInt(resumeInfoTable.hasVerifiedReview));
                this.setJobBlock(Integer.parseInt(resumeInfoTable.jobBlock));
                this.setUnreadNotifications(Integer.parseInt(resumeInfoTable.unreadNotifications));
                this.setCacheVersion(Integer.parseInt(resumeInfoTable.cacheVersion));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Always builds a new row and saves it, with no check for an existing one. update calls it
     * only when the table is empty.
     */
    public void store()
    {
        ResumeInfoTable resumeInfoTable = new ResumeInfoTable();
        resumeInfoTable.href = this.getHref();
        resumeInfoTable.avatarImage = this.getAvatarImage();
        resumeInfoTable.username = this.getUsername();
        // Turns the int into its decimal text, for example 5 becomes "5", which the constructor
        // later reads back with parseInt.
        resumeInfoTable.unreadCount = getUnreadCount() + "";
        resumeInfoTable.unreadJobsMessage = getUnreadJobsMessage() + "";
        resumeInfoTable.unreadRequestsMessage = getUnreadRequestsMessage() + "";
        resumeInfoTable.jobsCount = getJobsCount() + "";
        resumeInfoTable.requestsCount = getRequestsCount() + "";
        resumeInfoTable.maxLocation = getMaxLocation() + "";
        resumeInfoTable.maxPhoto = getMaxPhoto() + "";
        resumeInfoTable.remainingRequest = getRemainingRequest() + "";
        resumeInfoTable.remainingBiz = getRemainingBiz() + "";
        // String concatenation turns a null appVersion into the text "null", and the constructor
        // reads that back as text, not as null.
        resumeInfoTable.appVersion = getAppVersion()+"";
        resumeInfoTable.hasVerifiedReview = getHasVerifiedReview()+"";
        resumeInfoTable.jobBlock = getJobBlock()+"";
        resumeInfoTable.unreadNotifications = getUnreadNotifications()+"";
        resumeInfoTable.cacheVersion = getCacheVersion()+"";
        resumeInfoTable.save();
    }

    /**
     * Writes to row 1 when the table has any rows, and otherwise calls store to insert the first
     * row.
     */
    public void update()
    {
        try {
            if (ResumeInfoTable.selectAll().size() > 0) {
                // Loads the existing row and overwrites all its stored columns with this object's
                // values before saving.
                ResumeInfoTable resumeInfoTable = ResumeInfoTable.getRowById(1L);
                resumeInfoTable.href = this.getHref();
                resumeInfoTable.avatarImage = this.getAvatarImage();
                resumeInfoTable.username = this.getUsername();
                resumeInfoTable.unreadCount = getUnreadCount() + "";
                resumeInfoTable.unreadJobsMessage = getUnreadJobsMessage() + "";
                resumeInfoTable.unreadRequestsMessage = getUnreadRequestsMessage() + "";
                resumeInfoTable.jobsCount = getJobsCount() + "";
                resumeInfoTable.requestsCount = getRequestsCount() + "";
                resumeInfoTable.maxLocation = getMaxLocation() + "";
                resumeInfoTable.maxPhoto = getMaxPhoto() + "";
                resumeInfoTable.remainingRequest = getRemainingRequest() + "";
                resumeInfoTable.remainingBiz = getRemainingBiz() + "";
                resumeInfoTable.appVersion = getAppVersion()+"";
                resumeInfoTable.hasVerifiedReview = getHasVerifiedReview()+"";
                resumeInfoTable.jobBlock = getJobBlock()+"";
                resumeInfoTable.unreadNotifications = getUnreadNotifications()+"";
                resumeInfoTable.cacheVersion = getCacheVersion()+"";
                resumeInfoTable.save();
            } else {
                store();
            }
        }catch(SecurityException ex)
        {
            ex.printStackTrace();
        }catch(Exception exx)
        {
            exx.printStackTrace();
        }
    }

    public int getRemainingBiz() {
        return remainingBiz;
    }

    public void setRemainingBiz(int remainingBiz) {
        this.remainingBiz = remainingBiz;
    }

    public int getRemainingRequest() {
        return remainingRequest;
    }

    public void setRemainingRequest(int remainingRequest) {
        this.remainingRequest = remainingRequest;
    }

    public int getMaxLocation() {
        return maxLocation;
    }

    public void setMaxLocation(int maxLocation) {
        this.maxLocation = maxLocation;
    }

    public int getMaxPhoto() {
        return maxPhoto;
    }

    public void setMaxPhoto(int maxPhoto) {
        this.maxPhoto = maxPhoto;
    }


    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getAvatarImage() {
        return avatarImage;
    }

    public void setAvatarImage(String avatarImage) {
        this.avatarImage = avatarImage;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }


    public int getJobsCount() {
        return jobsCount;
    }

    public void setJobsCount(int jobsCount) {
        this.jobsCount = jobsCount;
    }

    public int getRequestsCount() {
        return requestsCount;
    }

    public void setRequestsCount(int requestsCount) {
        this.requestsCount = requestsCount;
    }

    public int getUnreadJobsMessage() {
        return unreadJobsMessage;
    }

    public void setUnreadJobsMessage(int unreadJobsMessage) {
        this.unreadJobsMessage = unreadJobsMessage;
    }

    public int getUnreadRequestsMessage() {
        return unreadRequestsMessage;
    }

    public void setUnreadRequestsMessage(int unreadRequestsMessage) {
        this.unreadRequestsMessage = unreadRequestsMessage;
    }

    public int getUnreadSupportMessage() {
        return unreadSupportMessage;
    }

    public void setUnreadSupportMessage(int unreadSupportMessage) {
        this.unreadSupportMessage = unreadSupportMessage;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public int getHasVerifiedReview() {
        return hasVerifiedReview;
    }

    public void setHasVerifiedReview(int hasVerifiedReview) {
        this.hasVerifiedReview = hasVerifiedReview;
    }

    public int getJobBlock() {
        return jobBlock;
    }

    public void setJobBlock(int jobBlock) {
        this.jobBlock = jobBlock;
    }

    public int getUnreadNotifications() {
        return unreadNotifications;
    }

    public void setUnreadNotifications(int unreadNotifications) {
        this.unreadNotifications = unreadNotifications;
    }

    public int getCacheVersion() {
        return cacheVersion;
    }

    public void setCacheVersion(int cacheVersion) {
        this.cacheVersion = cacheVersion;
    }
}
