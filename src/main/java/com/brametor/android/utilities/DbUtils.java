/*
 * Gives read access to the signed-in account's fields stored in the local ActiveAndroid
 * AccountTable. Every getter goes through account(), which runs a fresh select and takes the first
 * row. Nothing is cached, so each getter call queries the database again. A missing row or a query
 * error makes every getter return null, which CurrencyUtil.getCurrency relies on.
 */
package com.brametor.android.utilities;

import com.activeandroid.query.Select;
import com.brametor.android.db.AccountTable;

import java.util.List;

/**
 * Reads the signed-in account from the local AccountTable row that StoreToDB writes. Each getter
 * reads the row again, so a DbUtils kept in a field sees later logins and edits. Every getter
 * returns null while no account row is stored.
 */
public class DbUtils {

    /**
     * Holds no state, so instances are cheap and interchangeable.
     */
    public DbUtils() {
    }

    /**
     * Only the first row counts; any further rows are ignored. Query exceptions are printed and
     * treated as no account.
     */
    private AccountTable account() {
        try {
            List<AccountTable> rows = new Select().from(AccountTable.class).execute();
            if (rows != null && rows.size() > 0) {
                return rows.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getUuid() {
        AccountTable a = account();
        return a == null ? null : a.uuid;
    }

    /**
     * Read on each call, so a token replaced after a new login is picked up without a new DbUtils.
     */
    public String getToken() {
        AccountTable a = account();
        return a == null ? null : a.token;
    }

    public String getUsername() {
        AccountTable a = account();
        return a == null ? null : a.username;
    }

    public String getEmail() {
        AccountTable a = account();
        return a == null ? null : a.email;
    }

    public String getAboutme() {
        AccountTable a = account();
        return a == null ? null : a.aboutme;
    }

    public String getAvatarImage() {
        AccountTable a = account();
        return a == null ? null : a.avatarImage;
    }

    public String getCredits() {
        AccountTable a = account();
        return a == null ? null : a.credits;
    }

    public String getMobileCountryId() {
        AccountTable a = account();
        return a == null ? null : a.mobileCountryId;
    }

    public String getMobileNum() {
        AccountTable a = account();
        return a == null ? null : a.mobileNum;
    }

    public String getLanguage() {
        AccountTable a = account();
        return a == null ? null : a.language;
    }

    public String getServiceProvider() {
        AccountTable a = account();
        return a == null ? null : a.serviceProvider;
    }

    /**
     * Holds a currency id, not a code; CurrencyUtil.getCurrencyPlusId turns it into the display
     * code.
     */
    public String getPreferredCurrency() {
        AccountTable a = account();
        return a == null ? null : a.preferredCurrency;
    }

    /**
     * These social-login fields are null both when no row exists and when the stored field is
     * null; the two cases cannot be told apart here.
     */
    public String getFbId() {
        AccountTable a = account();
        return a == null ? null : a.fbId;
    }

    public String getFbEmail() {
        AccountTable a = account();
        return a == null ? null : a.fbEmail;
    }

    public String getFbName() {
        AccountTable a = account();
        return a == null ? null : a.fbName;
    }

    public String getFbVerified() {
        AccountTable a = account();
        return a == null ? null : a.fbVerified;
    }

    public String getGpEmail() {
        AccountTable a = account();
        return a == null ? null : a.gpEmail;
    }

    /**
     * The verification flags come back as the stored strings, so callers compare text, not
     * booleans.
     */
    public String getEmailVerified() {
        AccountTable a = account();
        return a == null ? null : a.emailVerified;
    }

    public String getFacebookVerified() {
        AccountTable a = account();
        return a == null ? null : a.facebookVerified;
    }

    public String getGoogleVerified() {
        AccountTable a = account();
        return a == null ? null : a.googleVerified;
    }

    public String getMobileVerified() {
        AccountTable a = account();
        return a == null ? null : a.mobileVerified;
    }

    public String getIdVerified() {
        AccountTable a = account();
        return a == null ? null : a.idVerified;
    }

    public String getSelfieVerified() {
        AccountTable a = account();
        return a == null ? null : a.selfieVerified;
    }

    public String getParentAuthorisation() {
        AccountTable a = account();
        return a == null ? null : a.parentAuthorisation;
    }

    public String getProVerified() {
        AccountTable a = account();
        return a == null ? null : a.proVerified;
    }

    public String getThirdPartyVerified() {
        AccountTable a = account();
        return a == null ? null : a.thirdPartyVerified;
    }
}
