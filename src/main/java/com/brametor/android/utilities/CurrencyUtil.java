/*
 * Maps stored currency ids to display codes through two parallel string arrays, and formats
 * amounts for display beside those codes. getCurrency feeds the preferred currency id from DbUtils
 * into the same lookup.
 */
package com.brametor.android.utilities;

import android.content.Context;

import com.brametor.android.R;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Currency ids (as the server and the account store them) and their ISO codes. The resource
 * arrays currency_country_id_array and currency_codes are parallel: entry i of each names the
 * same currency.
 */
public class CurrencyUtil {

    /**
     * The code ("MYR", "USD" ...) of the currency with the given id, "" when the id is unknown.
     */
    public static String getCurrencyPlusId(Context context, String currencyId) {
        if (currencyId == null) {
            return "";
        }
        try {
            String[] ids = context.getResources().getStringArray(R.array.currency_country_id_array);
            String[] codes = context.getResources().getStringArray(R.array.currency_codes);
            // The loop stops at the shorter array, and the id is trimmed before comparing. No
            // match, or a resource error, gives "".
            for (int i = 0; i < ids.length && i < codes.length; i++) {
                if (ids[i].equals(currencyId.trim())) {
                    return codes[i];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The code of the signed-in user's preferred currency, "" while it is not known.
     */
    public static String getCurrency(Context context) {
        return getCurrencyPlusId(context, new DbUtils().getPreferredCurrency());
    }

    /**
     * An amount as shown next to its currency: whole amounts without decimals ("25"), others with
     * two ("25.50"). Text that is not a number is returned unchanged.
     */
    public static String offerAmountDefault(String amount) {
        if (amount == null) {
            return "";
        }
        try {
            BigDecimal value = new BigDecimal(amount.trim());
            // Zero is handled first, so "0.00" gives "0" whatever stripTrailingZeros does with
            // zero. "25.00" strips to scale 0 and prints "25", and "1E+3" has scale -3 and prints
            // "1000". "25.5" keeps scale 1 and becomes "25.50", and "2.505" rounds half-up to
            // "2.51".
            if (value.signum() == 0 || value.stripTrailingZeros().scale() <= 0) {
                return value.setScale(0, RoundingMode.HALF_UP).toPlainString();
            }
            return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            // Also covers "" and blank text, which come back as given.
            return amount;
        }
    }
}
