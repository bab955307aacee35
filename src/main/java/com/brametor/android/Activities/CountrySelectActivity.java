/*
 * Reuses the country list of countrySelectionActivity. On a pick it stores the chosen name in the
 * static MyApplication.countrySelected and closes with the reverse slide.
 */
package com.brametor.android.Activities;

import com.brametor.android.MyApplication;
import com.brametor.android.R;

/**
 * The country list of countrySelectionActivity for the address form: the picked country's name is
 * left in MyApplication.countrySelected, which AddressFormActivity shows when it resumes.
 */
public class CountrySelectActivity extends countrySelectionActivity {

    @Override
    protected void onCountryPicked(int index) {
        // An index outside countryNames is only logged. The screen still closes, and
        // countrySelected keeps its previous value.
        try {
            MyApplication.countrySelected = countryNames[index];
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }
}
