// Stand-in for Google Play services Places (play-services-places, not served): the place picker
// screen. Google's place search is not reachable here, so the user types the place's name; "OK"
// returns it as the picked place (RESULT_OK), "Cancel" or back returns RESULT_CANCELED, and an
// empty name returns RESULT_ERROR with a status saying so.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class PlaceAutocompleteActivity extends Activity {

    private static final int STATUS_INVALID_REQUEST = 8;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);

        final EditText name = new EditText(this);
        name.setHint("Place");
        name.setSingleLine(true);
        double[] bounds = getIntent().getDoubleArrayExtra(PlacePicker.EXTRA_BOUNDS);
        if (bounds != null) {
            // The bounds only change the hint to the average of their corner coordinates; no
            // search is limited to them, unlike the Places picker, which opens a map of that area.
            name.setHint("Place near " + ((bounds[0] + bounds[2]) / 2) + ", " + ((bounds[1] + bounds[3]) / 2));
        }
        content.addView(name);

        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = name.getText().toString().trim();
                if (text.isEmpty()) {
                    setResult(PlaceAutocomplete.RESULT_ERROR, new Intent()
                            .putExtra(PlaceAutocomplete.EXTRA_STATUS_CODE, STATUS_INVALID_REQUEST)
                            .putExtra(PlaceAutocomplete.EXTRA_STATUS_MESSAGE, "No place was entered"));
                } else {
                    setResult(RESULT_OK, new Intent().putExtra(PlaceAutocomplete.EXTRA_PLACE_NAME, text));
                }
                finish();
            }
        });
        content.addView(ok);

        Button cancel = new Button(this);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        content.addView(cancel);
        setContentView(content);
    }
}
