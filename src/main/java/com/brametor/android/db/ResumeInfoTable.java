/*
 * Maps the "ResumeInfoTable" ActiveAndroid table, which keeps counters, limits and profile values
 * as text columns, with helpers to read all rows, read one by id, and blank a row while keeping
 * it. clearContent resets every column except href before saving, so a cleared row still carries
 * its href.
 */
package com.brametor.android.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "ResumeInfoTable")
public class ResumeInfoTable extends Model {

    @Column(name = "hasVerifiedReview")
        public String hasVerifiedReview;

    @Column(name = "unreadCount")
        public String unreadCount;

    @Column(name = "jobsCount")
        public String jobsCount;

    @Column(name = "href")
        public String href;

    @Column(name = "appVersion")
        public String appVersion;

    @Column(name = "unreadJobsMessage")
        public String unreadJobsMessage;

    @Column(name = "jobBlock")
        public String jobBlock;

    @Column(name = "unreadRequestsMessage")
        public String unreadRequestsMessage;

        @Column(name = "cacheVersion")
        public String cacheVersion;

    @Column(name = "requestsCount")
        public String requestsCount;

    @Column(name = "avatarImage")
        public String avatarImage;

    @Column(name = "username")
        public String username;

    @Column(name = "maxLocation")
        public String maxLocation;

    @Column(name = "maxPhoto")
        public String maxPhoto;

    @Column(name = "remainingRequest")
        public String remainingRequest;

    @Column(name = "remainingBiz")
        public String remainingBiz;

    @Column(name = "unreadNotifications")
        public String unreadNotifications;

        /**
         * The rows are typed as plain Model, so callers must cast each element to ResumeInfoTable.
         */
        public static List<Model> selectAll()
        {
            return new Select().from(ResumeInfoTable.class).execute();
        }

        /**
         * Same id lookup as for accountInfo: executeSingle gives null when no row matches.
         */
        public static ResumeInfoTable getRowById(long rowID)
        {
            ResumeInfoTable table = new Select()
                    .from(ResumeInfoTable.class)
                    .where("id = ?", rowID)
                    .executeSingle();
            return table;
        }

        /**
         * Sets sixteen of the seventeen columns to "", leaving href untouched, then saves the row
         * in place; table must be non-null.
         */
        public static void clearContent(ResumeInfoTable table)
        {
            table.unreadCount = "";
            table.jobsCount = "";
            table.unreadJobsMessage = "";
            table.unreadRequestsMessage = "";
            table.requestsCount = "";
            table.avatarImage = "";
            table.username = "";
            table.maxLocation = "";
            table.maxPhoto = "";
            table.remainingRequest = "";
            table.remainingBiz = "";
            table.appVersion = "";
            table.hasVerifiedReview = "";
            table.jobBlock = "";
            table.unreadNotifications = "";
            table.cacheVersion = "";

            table.save();
        }
}
