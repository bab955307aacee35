/*
 * Reuses the whole address form and adds two things once the form has built its views: an optional
 * reference to a tip box, and a Save label on the form's next button in edit mode.
 */
package com.brametor.android.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.brametor.android.R;

/**
 * Edits one location of an existing listing: AddressFormActivity in edit mode (the callers pass
 * ADD_SERVICE, ADDR_MODEL and ADDR_EDIT), which saves the address with EditMyLocationTask2 and
 * returns RESULT_OK. Its views are those of the form (see FillAddressActivity_ViewBinding); tips is
 * the form's tip box, when the layout has one.
 */
public class FillAddressActivity extends AddressFormActivity {

    LinearLayout tips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View tipsView = findViewById(R.id.tips);
        // instanceof is also false for null, so tips stays null when the layout has no R.id.tips
        // view or that view is another type.
        if (tipsView instanceof LinearLayout) {
            tips = (LinearLayout) tipsView;
        }
        // When ADDR_EDIT is missing or false, next keeps the label the form gave it.
        if (getIntent().getBooleanExtra("ADDR_EDIT", false)) {
            next.setText(getString(R.string.save));
        }
    }
}
