/*
 * Copies the accountInfo object from server responses into the local AccountTable store, with one
 * static method for each kind of response. Each method reads the nested accountInfo object and
 * picks the row with id 1; five of the eight methods build a new row instead when the table is
 * empty. The method then overwrites only the fields that response carries and calls save() once at
 * the end. Because save() is the last step inside the try block, a missing key stops the method
 * before anything is written. Fields a response does not carry keep whatever the row already held.
 */
package com.brametor.android.utilities;

import android.util.Log;

import com.brametor.android.db.AccountTable;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder of static methods; all shared state lives in the AccountTable store, not in
 * this class.
 */
public class StoreToDB {

    /**
     * Stores the full account record returned at sign-up. Values are read with get().toString(),
     * so numbers and booleans are kept as text, and a JSON null is stored as the text "null".
     */
    public static void SignUp_response(JSONObject response){
        try {

            // getJSONObject throws JSONException when accountInfo is absent or is not an object,
            // so the method jumps to the catch with nothing saved.
            final JSONObject details = response.getJSONObject("accountInfo");

            // The list is used only for its size, to choose between reusing the stored row and
            // creating one.
            final List<AccountTable> selectAll = AccountTable.selectAll();
            Log.e("accounttable size", "Size = "+String.valueOf(selectAll.size()));
            AccountTable acc = null;

            // A non-empty table means the row with id 1 is loaded and overwritten, so a second
            // sign-up updates the same record; an empty table gives a new object that the save()
            // at the end writes out.
            if(selectAll.size()>0){
                acc = AccountTable.getRowById(1L);
            }
            else {
                Log.e("accounttable size", "new table");
                acc = new AccountTable();
            }

            // get() throws JSONException for a missing key, and toString() turns any value into
            // text; for example a numeric credits value of 25 is stored as "25".
            acc.href = details.get("href").toString();
            // The server's "id" key is what goes into uuid.
            acc.uuid = details.get("id").toString();
            acc.token = details.get("token").toString();
            acc.avatarImage = details.get("avatarImage").toString();
            acc.credits = details.get("credits").toString();
            acc.isActive = details.get("isActive").toString();
            acc.lastLoginDate = details.get("lastLoginDate").toString();
            acc.createdDate = details.get("createdDate").toString();
            acc.username = details.get("username").toString();
            acc.email = details.get("email").toString();
            acc.mobileCountryId = details.get("mobileCountryId").toString();
            acc.mobileNum = details.get("mobileNum").toString();
            acc.pushId = details.get("pushId").toString();
            acc.vendor = details.get("vendor").toString();
            acc.osVersion = details.get("osVersion").toString();
            acc.platform = details.get("platform").toString();
            acc.model = details.get("model").toString();
            acc.appVersion = details.get("appVersion").toString();
            acc.screenWidth = details.get("screenWidth").toString();
            acc.screenHeight = details.get("screenHeight").toString();
            // Sign-up sets referrer, but login_response does not, so after a login the stored
            // referrer keeps its sign-up value.
            acc.referrer = details.get("referrer").toString();
            acc.language = details.get("language").toString();
            acc.serviceProvider = details.get("serviceProvider").toString();
            acc.preferredCurrency = details.get("preferredCurrency").toString();
            // Both subscription fields are reset to "0" on every sign-up, whatever the response
            // holds.
            acc.expireDate ="0";
            acc.subscriptionDate = "0";

            //ver
            if(details.has("emailVerified")){
                // Only the presence of emailVerified gates these seven reads. If it is present but
                // any other flag key is missing, getString throws and the whole record stays
                // unsaved. If emailVerified is absent, all seven flags keep what the row already
                // held.
                acc.emailVerified = details.getString("emailVerified");
                acc.facebookVerified = details.getString("facebookVerified");
                acc.mobileVerified = details.getString("mobileVerified");
                acc.idVerified = details.getString("idVerified");
                acc.googleVerified = details.getString("googleVerified");
                acc.businessVerified = details.getString("businessVerified");
                acc.proVerified = details.getString("proVerified");
            }

            // The single write comes after every read, so the stored row is either fully updated
            // or left as it was.
            acc.save();

            Log.d("brametor/signUp","AccountInfo saved to database!");
        }
        catch (Exception ex){
            // Every exception is printed and swallowed, so callers cannot tell whether the record
            // was saved.
            ex.printStackTrace();
        }

    }


    /**
     * Updates only preferredCurrency on the row with id 1 and never creates a row. Only
     * JSONException is caught here, so any other runtime exception reaches the caller.
     */
    public static void Edit_Currency_Response(JSONObject response){

        try {
            final JSONObject details = response.getJSONObject("accountInfo");

            AccountTable acc = AccountTable.getRowById(1L);
            // getString throws when the key is missing, which skips the save and leaves the old
            // currency in place.
            acc.preferredCurrency = details.getString("preferredCurrency");
            acc.save();

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Partial update after a profile edit. Token, credits, device fields and verification flags
     * are left untouched, and this is the only method that sets notificationSound.
     */
    public static void Edit_Profile_response(JSONObject response){
        try {

            final JSONObject details = response.getJSONObject("accountInfo");

            final List<AccountTable> selectAll = AccountTable.selectAll();
            Log.e("accounttable size", "Size = "+String.valueOf(selectAll.size()));
            AccountTable acc = null;

            // Same row choice as sign-up; on an empty table the new row gets only the fields set
            // below before it is saved.
            if(selectAll.size()>0){
                acc = AccountTable.getRowById(1L);
            }
            else {
                Log.e("accounttable size", "new table");
                acc = new AccountTable();
            }

            acc.href = details.get("href").toString();
            acc.uuid = details.get("id").toString();

            acc.avatarImage = details.get("avatarImage").toString();

            acc.username = details.get("username").toString();

            acc.language = details.get("language").toString();

            acc.email = details.get("email").toString();
            acc.mobileCountryId = details.get("mobileCountryId").toString();
            acc.mobileNum = details.get("mobileNum").toString();
            // notificationSound is read only here; the login and sign-up methods never change it.
            acc.notificationSound = details.get("notificationSound").toString();

            // Written once after all reads succeed, so a missing profile key leaves the stored
            // profile unchanged.
            acc.save();

            Log.d("brametor/signUp","AccountInfo saved to database!");
        }
        catch (Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * Stores the full account record after a normal login. It reads the same keys as sign-up
     * except referrer, which stays as stored.
     */
    public static void login_response(JSONObject response) {
        try {

            final JSONObject details = response.getJSONObject("accountInfo");

            final List<AccountTable> selectAll = AccountTable.selectAll();
            Log.e("accounttable size", "Size = "+String.valueOf(selectAll.size()));
            AccountTable acc = null;

            // Reuses the row with id 1 when any row exists, so each login refreshes one record
            // rather than keeping one per login.
            if(selectAll.size()>0){
                acc = AccountTable.getRowById(1L);
            }
            else {
                Log.e("accounttable size", "new table");
                acc = new AccountTable();
            }

            acc.href = details.get("href").toString();
            acc.uuid = details.get("id").toString();
            // The token is replaced on every login with the one in the response.
            acc.token = details.get("token").toString();
            acc.avatarImage = details.get("avatarImage").toString();
            acc.credits = details.get("credits").toString();
            acc.isActive = details.get("isActive").toString();
            acc.lastLoginDate = details.get("lastLoginDate").toString();
            acc.createdDate = details.get("createdDate").toString();
            acc.username = details.get("username").toString();
            acc.email = details.get("email").toString();
            acc.mobileCountryId = details.get("mobileCountryId").toString();
            acc.mobileNum = details.get("mobileNum").toString();
            acc.pushId = details.get("pushId").toString();
            acc.vendor = details.get("vendor").toString();
            acc.osVersion = details.get("osVersion").toString();
            acc.platform = details.get("platform").toString();
            acc.model = details.get("model").toString();
            acc.appVersion = details.get("appVersion").toString();
            acc.screenWidth = details.get("screenWidth").toString();
            acc.screenHeight = details.get("screenHeight").toString();
            acc.language = details.get("language").toString();
            acc.serviceProvider = details.get("serviceProvider").toString();
            acc.preferredCurrency = details.get("preferredCurrency").toString();
            // Subscription fields are reset to "0" on each login as well.
            acc.expireDate ="0";
            acc.subscriptionDate = "0";

            //ver
            if(details.has("emailVerified")){
                // Same gate as in sign-up: emailVerified decides, and any other missing flag
                // aborts the whole save.
                acc.emailVerified = details.getString("emailVerified");
                acc.facebookVerified = details.getString("facebookVerified");
                acc.mobileVerified = details.getString("mobileVerified");
                acc.idVerified = details.getString("idVerified");
                acc.googleVerified = details.getString("googleVerified");
                acc.businessVerified = details.getString("businessVerified");
                acc.proVerified = details.getString("proVerified");
            }

            // Nothing reaches the store unless every required key above was present.
            acc.save();

            Log.d("brametor/login","AccountInfo updated in database!");
        }
        catch (Exception ex){
            // Failures are only printed; the previous stored record stays as it was.
            ex.printStackTrace();
        }

    }

    /**
     * Login through Facebook: stores the Facebook profile fields, then the same account fields as
     * login_response.
     */
    public static void fb_login_response(JSONObject response) {
        try {

            final JSONObject details = response.getJSONObject("accountInfo");

            final List<AccountTable> selectAll = AccountTable.selectAll();
            Log.e("accounttable size", "Size = "+String.valueOf(selectAll.size()));
            AccountTable acc = null;

            if(selectAll.size()>0){
                acc = AccountTable.getRowById(1L);
            }
            else {
                Log.e("accounttable size", "new table");
                acc = new AccountTable();
            }

            //FB INFO
            acc.fbId = details.getString("fbId");
            // Every Facebook key is read with getString and so is required here; if one is
            // missing, the method stops before the core fields are even read.
            acc.fbEmail = details.getString("fbEmail");
            acc.fbFirstName = details.getString("fbFirstName");
            acc.fbLastName = details.getString("fbLastName");
            acc.fbName = details.getString("fbName");
            acc.fbGender = details.getString("fbGender");
            acc.fbLink = details.getString("fbLink");
            acc.fbLocale = details.getString("fbLocale");
            acc.fbTimezone = details.getString("fbTimezone");
            acc.fbUpdateTime = details.getString("fbUpdateTime");
            acc.fbVerified = details.getString("fbVerified");

            // The core account fields match login_response, again without referrer.
            acc.href = details.get("href").toString();
            acc.uuid = details.get("id").toString();
            acc.token = details.get("token").toString();
            acc.avatarImage = details.get("avatarImage").toString();
            acc.credits = details.get("credits").toString();
            acc.isActive = details.get("isActive").toString();
            acc.lastLoginDate = details.get("lastLoginDate").toString();
            acc.createdDate = details.get("createdDate").toString();
            acc.username = details.get("username").toString();

            acc.email = details.get("email").toString();
            acc.mobileCountryId = details.get("mobileCountryId").toString();
            acc.mobileNum = details.get("mobileNum").toString();

            acc.pushId = details.get("pushId").toString();
            acc.vendor = details.get("vendor").toString();
            acc.osVersion = details.get("osVersion").toString();
            acc.platform = details.get("platform").toString();
            acc.model = details.get("model").toString();
            acc.appVersion = details.get("appVersion").toString();
            acc.screenWidth = details.get("screenWidth").toString();
            acc.screenHeight = details.get("screenHeight").toString();
            acc.language = details.get("language").toString();
            acc.serviceProvider = details.get("serviceProvider").toString();
            acc.preferredCurrency = details.get("preferredCurrency").toString();

            // Subscription fields are reset to "0" as in the other login paths.
            acc.expireDate ="0";
            acc.subscriptionDate = "0";

            //ver
            if(details.has("emailVerified")){
                // Verification flags are copied only when emailVerified is present, under the same
                // all-or-nothing rule.
                acc.emailVerified = details.getString("emailVerified");
                acc.facebookVerified = details.getString("facebookVerified");
                acc.mobileVerified = details.getString("mobileVerified");
                acc.idVerified = details.getString("idVerified");
                acc.googleVerified = details.getString("googleVerified");
                acc.businessVerified = details.getString("businessVerified");
                acc.proVerified = details.getString("proVerified");
            }

            // One save for Facebook and core fields together, so they are stored as a single
            // update.
            acc.save();

            Log.d("brametor/login","AccountInfo updated in database!");
        }
        catch (Exception ex){
            // Any failure leaves the stored row unchanged and is only printed.
            ex.printStackTrace();
        }

    }


    /**
     * Login through Google: stores the Google profile fields, then the same account fields as
     * login_response.
     */
    public static void gplus_login_response(JSONObject response) {
        try {

            final JSONObject details = response.getJSONObject("accountInfo");

            final List<AccountTable> selectAll = AccountTable.selectAll();
            Log.e("accounttable size", "Size = "+String.valueOf(selectAll.size()));
            AccountTable acc = null;

            if(selectAll.size()>0){
                acc = AccountTable.getRowById(1L);
            }
            else {
                Log.e("accounttable size", "new table");
                acc = new AccountTable();
            }

            //GP INFO
            acc.gpName = details.getString("gpName");
            // Each Google key is required; a missing one aborts before any field is saved.
            acc.gpEmail = details.getString("gpEmail");
            acc.gpLink = details.getString("gpLink");
            acc.gpId = details.getString("gpId");
            acc.gpAvatar = details.getString("gpAvatar");

            // The core account fields are the same set as in the other login methods.
            acc.href = details.get("href").toString();
            acc.uuid = details.get("id").toString();
            acc.token = details.get("token").toString();
            acc.avatarImage = details.get("avatarImage").toString();
            acc.credits = details.get("credits").toString();
            acc.isActive = details.get("isActive").toString();
            acc.lastLoginDate = details.get("lastLoginDate").toString();
            acc.createdDate = details.get("createdDate").toString();
            acc.username = details.get("username").toString();

            acc.email = details.get("email").toString();
            acc.mobileCountryId = details.get("mobileCountryId").toString();
            acc.mobileNum = details.get("mobileNum").toString();

            acc.pushId = details.get("pushId").toString();
            acc.vendor = details.get("vendor").toString();
            acc.osVersion = details.get("osVersion").toString();
            acc.platform = details.get("platform").toString();
            acc.model = details.get("model").toString();
            acc.appVersion = details.get("appVersion").toString();
            acc.screenWidth = details.get("screenWidth").toString();
            acc.screenHeight = details.get("screenHeight").toString();
            acc.language = details.get("language").toString();
            acc.serviceProvider = details.get("serviceProvider").toString();
            acc.preferredCurrency = details.get("preferredCurrency").toString();

            // Subscription fields are reset to "0" here too.
            acc.expireDate ="0";
            acc.subscriptionDate = "0";

            //ver
            if(details.has("emailVerified")){
                // Same emailVerified gate for the seven verification flags.
                acc.emailVerified = details.getString("emailVerified");
                acc.facebookVerified = details.getString("facebookVerified");
                acc.mobileVerified = details.getString("mobileVerified");
                acc.idVerified = details.getString("idVerified");
                acc.googleVerified = details.getString("googleVerified");
                acc.businessVerified = details.getString("businessVerified");
                acc.proVerified = details.getString("proVerified");
            }

            // Google and core fields are written together in one save.
            acc.save();

            Log.d("brametor/login","AccountInfo updated in database!");
        }
        catch (Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * Links Facebook data to the existing account. Unlike the login methods, it never creates a
     * row and only updates the row with id 1.
     */
    public static void fb_verify_response(JSONObject response) {
        try {

            final JSONObject details = response.getJSONObject("accountInfo");
            Log.d("brametor/verifyFB","Start saving fb data!");
            AccountTable acc = null;


            // There is no empty-table check here, unlike the login methods.
            acc = AccountTable.getRowById(1L);

            //FB INFO
            acc.fbId = details.getString("fbId");
            acc.fbEmail = details.getString("fbEmail");
            acc.fbFirstName = details.getString("fbFirstName");
            acc.fbLastName = details.getString("fbLastName");
            acc.fbName = details.getString("fbName");
            acc.fbGender = details.getString("fbGender");
            acc.fbLink = details.getString("fbLink");
            acc.fbLocale = details.getString("fbLocale");
            acc.fbTimezone = details.getString("fbTimezone");
            acc.fbUpdateTime = details.getString("fbUpdateTime");
            acc.fbVerified = details.getString("fbVerified");

            // facebookVerified is forced to "1" regardless of any flag in the response. Only the
            // Facebook fields and this flag change; every other field keeps its stored value.
            acc.facebookVerified = "1";
            // Saved only after all eleven Facebook keys were read successfully.
            acc.save();

            Log.d("brametor/login","AccountInfo updated in database!");
        }
        catch (Exception ex){
            ex.printStackTrace();
        }

    }


    /**
     * Links Google data to the existing account by updating only the row with id 1.
     */
    public static void gplus_verify_response(JSONObject response) {
        try {

            final JSONObject details = response.getJSONObject("accountInfo");
            Log.d("brametor/verifyFB","Start saving gplus data!");
            AccountTable acc = null;


            // No row is created here; the row with id 1 is loaded directly.
            acc = AccountTable.getRowById(1L);

            //GP INFO
            acc.gpName = details.getString("gpName");
            acc.gpEmail = details.getString("gpEmail");
            acc.gpLink = details.getString("gpLink");
            acc.gpId = details.getString("gpId");
            acc.gpAvatar = details.getString("gpAvatar");

            // googleVerified is set to "1" whatever the response holds; no other verification flag
            // changes.
            acc.googleVerified = "1";
            acc.save();

            Log.d("brametor/login","AccountInfo updated in database!");
        }
        catch (Exception ex){
            // A missing key leaves the row unchanged and is only printed.
            ex.printStackTrace();
        }

    }

}
