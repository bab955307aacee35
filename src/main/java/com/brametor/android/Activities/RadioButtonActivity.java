/*
 * Shows a single-choice list built from a JSON-style string extra and returns the chosen label and
 * its index. onCreate reads the extras, init() turns the string into labels with parseEntries()
 * and adds one RadioButton per label, and sendAnswer() is the only exit, used by both a tap and
 * Back. rbList keeps the buttons in entry order, so an index into it equals the entry position
 * sent back.
 */
package com.brametor.android.Activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Single-choice twin of CheckBoxActivity. It builds one RadioButton per entry of the RADIO_BTN
 * extra (a JSON array string, the same format CheckBoxActivity reads), ticks the one equal to
 * RADIO_BTN_CURRENT_ANSWER and returns the picked label and its position as RADIO_BTN_ANSWER and
 * RADIO_BTN_ANSWER_POS as soon as one is tapped. Back returns the current answer unchanged, with
 * position -1 when it is none of the entries (the callers then show their warning icon).
 */
public class RadioButtonActivity extends AppCompatActivity implements ConstantUtil {

    /**
     * Style for every generated button; FONT_SIZE is in scaled pixels, the unit setTextSize uses
     * by default.
     */
    private static final String FONT_FAMILY = "sans-serif-light";
    private static final int FONT_SIZE = 20;

    /**
     * Buttons in the order they were added, searched by onBackPressed for the checked one.
     */
    List<RadioButton> rbList = new ArrayList<>();
    RadioGroup radioGroup;
    TextView header;
    String arrayJson;
    /**
     * Starts empty, so a missing extra matches no entry and Back returns an empty answer with
     * position -1.
     */
    String currentAnswer = "";
    String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_button);

        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Window window = getWindow();
            View decorView = window.getDecorView();
            if (Build.VERSION.SDK_INT >= 23) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decorView.setSystemUiVisibility(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.back));

        radioGroup = (RadioGroup) findViewById(R.id.radio_button_group);
        header = (TextView) findViewById(R.id.header);

        if (getIntent().hasExtra("RADIO_BTN")) {
            arrayJson = getIntent().getStringExtra("RADIO_BTN");
        }
        if (getIntent().hasExtra("RADIO_BTN_CURRENT_ANSWER")) {
            currentAnswer = getIntent().getStringExtra("RADIO_BTN_CURRENT_ANSWER");
        }
        if (getIntent().hasExtra("RADIO_BTN_TITLE")) {
            title = getIntent().getStringExtra("RADIO_BTN_TITLE");
        }

        init();
    }

    private void init() {
        // A missing title extra leaves the header blank.
        header.setText(title);

        try {
            List<String> entries = parseEntries(arrayJson);

            // One params object is shared by all buttons; the margins are raw pixels, not dp.
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(20, 10, 20, 40);

            for (int i = 0; i < entries.size(); i++) {
                final RadioButton radioButton = new RadioButton(this);
                // Each button needs its own id because RadioGroup tracks the checked child by id
                // to keep only one checked.
                radioButton.setId(View.generateViewId());
                radioButton.setLayoutParams(params);
                radioButton.setTextSize(FONT_SIZE);
                radioButton.setTypeface(Typeface.create(FONT_FAMILY, Typeface.NORMAL));
                radioButton.setText(entries.get(i));
                radioGroup.addView(radioButton);
                rbList.add(radioButton);

                // The match is exact and case-sensitive; if several entries equal the answer, the
                // last of them ends up checked, since each is already in the group when checked.
                if (radioButton.getText().toString().equals(currentAnswer)) {
                    radioButton.setChecked(true);
                }

                final int position = i;
                // A tap returns at once; there is no confirm step.
                radioButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendAnswer(radioButton.getText().toString(), position);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * org.json reads the single-quoted entries of the questionnaire, e.g. ['Dog','Cat']. An entry
     * holding its own apostrophe breaks that parse; the list is then split on "','" instead, so
     * ['Dog's bed','Cat'] gives "Dog's bed" and "Cat".
     */
    private List<String> parseEntries(String raw) {
        List<String> entries = new ArrayList<>();
        try {
            // Each element is turned to text with toString, so a number or nested value becomes
            // its JSON text, then trimmed.
            JSONArray array = new JSONArray(raw);
            for (int i = 0; i < array.length(); i++) {
                entries.add(array.get(i).toString().trim());
            }
        } catch (JSONException e) {
            // Only the outer brackets are removed here; after the split, the first part keeps its
            // opening quote and the last part its closing one, which the two checks below strip.
            String s = raw.trim();
            if (s.startsWith("[")) s = s.substring(1);
            if (s.endsWith("]")) s = s.substring(0, s.length() - 1);
            for (String part : s.split("'\\s*,\\s*'")) {
                part = part.trim();
                if (part.startsWith("'")) part = part.substring(1);
                if (part.endsWith("'")) part = part.substring(0, part.length() - 1);
                entries.add(part.trim());
            }
        }
        return entries;
    }

    private void sendAnswer(String answer, int position) {
        Log.e("RADIO_BTN_ANSWER", answer + " " + position);
        Intent returnIntent = new Intent();
        returnIntent.putExtra("RADIO_BTN_ANSWER", answer);
        returnIntent.putExtra("RADIO_BTN_ANSWER_POS", position);
        // Back also ends with RESULT_OK, so callers always get a result carrying both extras.
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }

    @Override
    public void onBackPressed() {
        // Finds the index of the checked button, or -1 when none is checked.
        int position = -1;
        for (int i = 0; i < rbList.size(); i++) {
            if (rbList.get(i).isChecked()) {
                position = i;
                break;
            }
        }
        // super.onBackPressed is never called; sendAnswer's finish() closes the screen instead.
        if (position != -1) {
            sendAnswer(rbList.get(position).getText().toString(), position);
        } else {
            sendAnswer(currentAnswer, -1);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the Up arrow, runs the same result logic as the back key.
        onBackPressed();
        return true;
    }
}
