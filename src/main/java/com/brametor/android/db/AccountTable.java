/*
 * Maps one ActiveAndroid model onto the "accountInfo" SQLite table, holding a user's profile,
 * device details, social-login fields and verification flags, each stored as a text column. The
 * static helpers read rows back through ActiveAndroid's Select builder, either all rows at once or
 * one row by id. clearContent blanks a loaded row in place and saves it, so the row survives with
 * empty values. Because every value is a String, numeric or flag-like columns such as credits,
 * screenWidth or the *Verified fields must be parsed by callers, and a cleared row holds "" rather
 * than null in each of them.
 */
package com.brametor.android.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

/**
 * The SQL table is named accountInfo rather than after the class, so raw queries against it must
 * use that name.
 */
@Table(name = "accountInfo")
public class AccountTable extends Model {

    @Column(name = "href")
    public String href;

    @Column(name = "uuid")
    public String uuid;

    @Column(name = "token")
    public String token;

    @Column(name = "gender")
    public String gender;

    @Column(name = "aboutme")
    public String aboutme;

    @Column(name = "avatarImage")
    public String avatarImage;

    /**
     * Kept as text like every other column, so arithmetic needs parsing first, and
     * Integer.parseInt on the "" left by clearContent throws NumberFormatException.
     */
    @Column(name = "credits")
    public String credits;

    @Column(name = "isActive")
    public String isActive;

    @Column(name = "lastLoginDate")
    public String lastLoginDate;

    @Column(name = "createdDate")
    public String createdDate;

    @Column(name = "username")
    public String username;

    @Column(name = "email")
    public String email;

    @Column(name = "mobileCountryId")
    public String mobileCountryId;

    @Column(name = "mobileNum")
    public String mobileNum;

    @Column(name = "pushId")
    public String pushId;

    @Column(name = "vendor")
    public String vendor;

    @Column(name = "osVersion")
    public String osVersion;

    @Column(name = "platform")
    public String platform;

    @Column(name = "model")
    public String model;

    @Column(name = "screenWidth")
    public String screenWidth;

    @Column(name = "screenHeight")
    public String screenHeight;

    @Column(name = "appVersion")
    public String appVersion;

    @Column(name = "referrer")
    public String referrer;

    @Column(name = "language")
    public String language;

    @Column(name = "serviceProvider")
    public String serviceProvider;

    @Column(name = "preferredCurrency")
    public String preferredCurrency;

    @Column(name = "fbId")
    public String fbId;

    @Column(name = "fbEmail")
    public String fbEmail;

    @Column(name = "fbFirstName")
    public String fbFirstName;

    @Column(name = "fbLastName")
    public String fbLastName;

    @Column(name = "fbName")
    public String fbName;

    @Column(name = "fbGender")
    public String fbGender;

    @Column(name = "fbLink")
    public String fbLink;

    @Column(name = "fbLocale")
    public String fbLocale;

    @Column(name = "fbTimezone")
    public String fbTimezone;

    @Column(name = "fbUpdateTime")
    public String fbUpdateTime;

    @Column(name = "fbVerified")
    public String fbVerified;

    @Column(name = "emailVerified")
    public String emailVerified;

    @Column(name = "facebookVerified")
    public String facebookVerified;

    @Column(name = "mobileVerified")
    public String mobileVerified;

    @Column(name = "idVerified")
    public String idVerified;

    @Column(name = "googleVerified")
    public String googleVerified;

    @Column(name = "businessVerified")
    public String businessVerified;

    @Column(name = "parentAuthorisation")
    public String parentAuthorisation;

    @Column(name = "proVerified")
    public String proVerified;

    @Column(name = "thirdPartyVerified")
    public String thirdPartyVerified;

    @Column(name = "gpName")
    public String gpName;

    @Column(name = "gpAvatar")
    public String gpAvatar;

    @Column(name = "gpEmail")
    public String gpEmail;

    @Column(name = "gpId")
    public String gpId;

    @Column(name = "gpLink")
    public String gpLink;

    @Column(name = "subscriptionDate")
    public String subscriptionDate;

    @Column(name = "expireDate")
    public String expireDate;

    @Column(name = "notificationSound")
    public String notificationSound;

    @Column(name = "selfieVerified")
    public String selfieVerified;

    /**
     * Returns every row of the table; the list is empty when the table has no rows.
     */
    public static List<AccountTable> selectAll()
    {
        // Builds a SELECT over accountInfo with no filter and no ordering, so rows come back in
        // whatever order SQLite returns them.
        return new Select().from(AccountTable.class).execute();
    }

    /**
     * Looks up one row by the id column ActiveAndroid manages; executeSingle yields null when no
     * row has that id, so callers must check before reading fields.
     */
    public static AccountTable getRowById(long rowID)
    {
        AccountTable table = new Select()
                .from(AccountTable.class)
                .where("id = ?", rowID)
                .executeSingle();
        return table;
    }
    /**
     * Sets every column field to "" rather than null and saves, so the row and its id stay in the
     * table instead of being deleted; table must be non-null or the first assignment throws
     * NullPointerException. A later getRowById with the same id returns an object whose fields are
     * all empty strings.
     */
    public static void clearContent(AccountTable table)
    {
        table.href = "";
        table.uuid = "";
        table.token = "";
        table.gender = "";
        table.aboutme = "";
        table.avatarImage = "";
        table.credits = "";
        table.isActive = "";
        table.lastLoginDate = "";
        table.createdDate = "";
        table.username = "";
        table.email = "";
        table.mobileCountryId = "";
        table.mobileNum = "";
        table.pushId = "";
        table.vendor = "";
        table.osVersion = "";
        table.platform = "";
        table.model = "";
        table.screenWidth = "";
        table.screenHeight = "";
        table.appVersion = "";
        table.referrer = "";
        table.language = "";
        table.serviceProvider = "";
        table.preferredCurrency = "";
        table.fbId = "";
        table.fbEmail = "";
        table.fbFirstName = "";
        table.fbLastName = "";
        table.fbName = "";
        table.fbGender = "";
        table.fbLink = "";
        table.fbLocale = "";
        table.fbTimezone = "";
        table.fbUpdateTime = "";
        table.fbVerified = "";
        table.emailVerified = "";
        table.facebookVerified = "";
        table.mobileVerified = "";
        table.idVerified = "";
        table.googleVerified = "";
        table.businessVerified = "";
        table.parentAuthorisation = "";
        table.proVerified = "";
        table.thirdPartyVerified = "";
        table.gpName = "";
        table.gpAvatar = "";
        table.gpEmail = "";
        table.gpId = "";
        table.gpLink = "";
        table.subscriptionDate = "";
        table.expireDate = "";
        table.notificationSound = "";
        table.selfieVerified = "";
        // Writes the blanked values to the database; without this the changes would exist only in
        // this object.
        table.save();
    }
}
