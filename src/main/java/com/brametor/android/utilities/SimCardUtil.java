/*
 * Resolves a country for the device from telephony and locale data and maps its ISO code to
 * entries of the parallel resource arrays. getMobileCountry falls back from SIM to network to
 * locale; getMobileCountryID and setMobileCountry feed its result through the array lookups, while
 * the two slot methods ask SubscriptionManager about a single SIM slot. idOfIso is the shared
 * lookup, matching case-insensitively and returning the first hit. Telephony reads can throw, so
 * each is wrapped and a failure falls through to the next source or to an empty result.
 */
package com.brametor.android.utilities;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;

import java.util.Locale;

/**
 * Reads the country of the phone's SIM card(s) and turns it into the server's country id. The
 * resource arrays country_iso_array, country_ids_array and country_codes_array are parallel:
 * entry i of each describes the same country ("MY", its id, "+60").
 */
public class SimCardUtil {

    /**
     * ISO code (upper case, e.g. "MY") of the SIM card; without a SIM, of the mobile network;
     * without either, of the device locale. "" when none is known.
     */
    public static String getMobileCountry(Context context) {
        String iso = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                iso = tm.getSimCountryIso();
                // Null and empty both mean no SIM country, so the network country is tried next.
                if (iso == null || iso.isEmpty()) {
                    iso = tm.getNetworkCountryIso();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached also when the telephony reads threw, so the locale is the last fallback.
        if (iso == null || iso.isEmpty()) {
            iso = Locale.getDefault().getCountry();
        }
        // Locale.US keeps upper-casing free of locale-specific rules, such as a Turkish locale
        // changing how "i" is capitalised.
        return iso == null ? "" : iso.toUpperCase(Locale.US);
    }

    /**
     * Server country id of getMobileCountry. A found id is also stored in
     * MyApplication.selectedCountryID. Null when the country has no id.
     */
    public static String getMobileCountryID(Context context) {
        String id = idOfIso(context, getMobileCountry(context));
        // Stored only on a match, so a device with no known country keeps the previous
        // selectedCountryID.
        if (id != null) {
            MyApplication.selectedCountryID = id;
        }
        return id;
    }

    /**
     * Server country id of the SIM in the first slot, "" when there is none.
     */
    public static String getMobileCountryIDSIM1(Context context) {
        return idOfSlot(context, 0);
    }

    /**
     * Server country id of the SIM in the second slot, "" when there is none.
     */
    public static String getMobileCountryIDSIM2(Context context) {
        return idOfSlot(context, 1);
    }

    /**
     * Shows the country of getMobileCountry as "MY +60". The text view is left as it is when the
     * country is not in the list.
     */
    public static void setMobileCountry(Context context, TextView textView) {
        try {
            String iso = getMobileCountry(context);
            String[] isoArray = context.getResources().getStringArray(R.array.country_iso_array);
            String[] codeArray = context.getResources().getStringArray(R.array.country_codes_array);
            // Stopping at the shorter array keeps both indices valid if the arrays differ in
            // length.
            for (int i = 0; i < isoArray.length && i < codeArray.length; i++) {
                if (isoArray[i].equalsIgnoreCase(iso)) {
                    textView.setText(isoArray[i] + " " + codeArray[i]);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String idOfSlot(Context context, int slot) {
        String iso = null;
        try {
            // SubscriptionManager exists from API 22; below it only slot 0 can be read, through
            // TelephonyManager, and slot 1 always yields "".
            if (Build.VERSION.SDK_INT >= 22) {
                SubscriptionManager sm = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                if (sm != null) {
                    // Null for an empty slot or one without an active subscription, which ends as
                    // "".
                    SubscriptionInfo info = sm.getActiveSubscriptionInfoForSimSlotIndex(slot);
                    if (info != null) {
                        iso = info.getCountryIso();
                    }
                }
            } else if (slot == 0) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    iso = tm.getSimCountryIso();
                }
            }
        } catch (Exception e) {
            // Reading the subscriptions needs the phone state permission.
            e.printStackTrace();
        }
        // Unlike getMobileCountry, a slot with no ISO code does not fall back to the network or
        // the locale.
        if (iso == null || iso.isEmpty()) {
            return "";
        }
        String id = idOfIso(context, iso);
        // The lookup's null becomes "", so both slot methods never return null.
        return id == null ? "" : id;
    }

    /**
     * Returns null for a missing ISO code, an unknown country or a resource failure; callers
     * decide whether that becomes "" or stays null.
     */
    private static String idOfIso(Context context, String iso) {
        if (iso == null || iso.isEmpty()) {
            return null;
        }
        try {
            String[] isoArray = context.getResources().getStringArray(R.array.country_iso_array);
            String[] idArray = context.getResources().getStringArray(R.array.country_ids_array);
            for (int i = 0; i < isoArray.length && i < idArray.length; i++) {
                if (isoArray[i].equalsIgnoreCase(iso)) {
                    // First match wins, so a duplicated ISO code resolves to its earliest id.
                    return idArray[i];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
