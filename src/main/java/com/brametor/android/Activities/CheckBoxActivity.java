/*
 * Shows a screen of check boxes built from a list passed in the launching intent, pre-checks those
 * whose labels match an earlier comma-separated answer, and hands the checked labels back to the
 * caller. onCreate reads the intent extras into fields and then calls init. init parses the list
 * and adds one box per element to the layout, keeping each box in cbList. onBackPressed walks
 * cbList in that same order, so each index put in SELECTED_INDEX is the element's position in the
 * list passed in. The toolbar button and the back key both end there.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.utilities.PopUpMsg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CheckBoxActivity extends AppCompatActivity implements ConstantUtil {

    private static final String FONT_FAMILY = "sans-serif-light";
    private static final int FONT_SIZE = 20;
    /**
     * Every box created by init, in list order; onBackPressed reads positions from here, so its
     * indices match the list elements.
     */
    List<CheckBox> cbList = new ArrayList<>();
    /**
     * Holds only the most recently created box; every box is also kept in cbList and in the
     * layout.
     */
    CheckBox checkBox;
    /**
     * Positions of the checked boxes, collected by onBackPressed and returned as SELECTED_INDEX;
     * the ABOUT_ME path adds -1 when nothing is checked.
     */
    ArrayList<Integer> myList = new ArrayList<Integer>();
    LinearLayout checkBoxlayout;
    /**
     * Checked labels joined with ", ", built up in onBackPressed.
     */
    String answerToSend = "";
    TextView header;
    String title;
    /**
     * Comma-separated labels of an earlier answer; it stays empty when the extra is absent, and an
     * empty string splits to a single empty entry.
     */
    String prevPos = "";
    /**
     * One layout params object shared by every box: full width, wrap height, and margins of 20,
     * 10, 20 and 40 pixels set in onCreate.
     */
    LinearLayout.LayoutParams params;
    String arrayJson;
    /**
     * Count of checked boxes seen by onBackPressed; zero selects the empty-selection branch.
     */
    private int cbChecked = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_box);

        try {
            // Portrait is requested below API 26 and above it; API 26 itself matches neither
            // condition.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                this.setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                this.setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            Window window = this.getWindow();

            // On API 23 and up the status bar gets dark icons on a white background; older
            // versions clear the system UI flags.
            if (Build.VERSION.SDK_INT >= 23) {

                View decorView = getWindow().getDecorView();
                decorView.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

                int statusBarColor = getResources().getColor(R.color.white);
                window.setStatusBarColor(statusBarColor);


            } else {

                View decorView = getWindow().getDecorView();
                decorView.setSystemUiVisibility(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        //to enable action bar just call this
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.back));


        checkBoxlayout = (LinearLayout) findViewById(R.id.checkBoxLayout);
        header = (TextView) findViewById(R.id.header);

        // Each extra is optional. A missing CHECKBOX leaves arrayJson null, so the first string
        // call in init throws, the exception is caught, and the layout gets no boxes.
        if (getIntent().hasExtra("CHECKBOX")) {
            arrayJson = getIntent().getStringExtra("CHECKBOX");

        }
        if (getIntent().hasExtra("CHECKBOX_ANSWER_PREV_POS")) {
            prevPos = getIntent().getStringExtra("CHECKBOX_ANSWER_PREV_POS");
            //set prev checked on inflate
        }

        if (getIntent().hasExtra("CHECKBOX_TITLE")) {
            title = getIntent().getStringExtra("CHECKBOX_TITLE");
        }

        params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.setMargins(20, 10 , 20, 40);

        // Must run after the extras and params are set, since init reads title, arrayJson, prevPos
        // and params.
        init();

    }

    private void init() {

        header.setText(title);


        try {


            String json;
            //replace ''
            json = arrayJson.replaceAll("','", ",");
            json = json.replace("['", "[");
            json = json.replace("']", "]");
            Log.e("checkJsonRadio1", json);

            // Apostrophes inside labels are swapped for the %@ marker, then every comma and
            // bracket gets quotes again so JSONArray reads each element as a string. Example:
            // ['Tom's','Dog'] becomes [Tom's,Dog], then [Tom%@s,Dog], then ['Tom%@s','Dog'].
            if (json.contains("'")) {

                String removeQuotes;

                removeQuotes = json.replaceAll("'", "%@");

                removeQuotes = removeQuotes.replaceAll(",", "','");

                removeQuotes = removeQuotes.replace("[", "['");
                removeQuotes = removeQuotes.replace("]", "']");
                //whole de array dalam single quote

                Log.e("checkJsonRadio1", removeQuotes);

                JSONArray array = new JSONArray(removeQuotes);

                String textString = prevPos;
                Log.e("STRING", textString);

                // The earlier answer is split on commas with any surrounding spaces, so "Tom's,
                // Dog" gives Tom's and Dog.
                List<String> list = Arrays.asList(textString.split("\\s*,\\s*"));

                // inflate check boxes
                for (int i = 0; i < array.length(); i++) {
                    checkBox = new CheckBox(this);

                    checkBox.setLayoutParams(params);

                    checkBox.setTextSize(FONT_SIZE);

                    checkBox.setTypeface(Typeface.create(FONT_FAMILY, Typeface.NORMAL));

                    // The shown label has the marker turned back into an apostrophe, so the box
                    // reads Tom's.
                    checkBox.setText(array.get(i).toString().trim().replace("%@", "'"));

                    for (int z = 0; z < list.size(); z++) {

                        // A box is checked when its trimmed label, with or without the marker
                        // restored, equals one earlier entry; further matches only check it again.
                        if (((array.get(i).toString()).replace("%@", "'")).trim().equals(list.get(z))) {
                            checkBox.setChecked(true);
                            Log.e("CHECKED", list.get(z));
                        } else if ((array.get(i).toString()).trim().equals(list.get(z))) {
                            checkBox.setChecked(true);
                            Log.e("CHECKED", list.get(z));

                        }
                    }

                    checkBoxlayout.addView(checkBox);
                    cbList.add(checkBox);
                }


            } else {

                // Without inner apostrophes the raw extra is parsed unchanged, not the stripped
                // json string.
                JSONArray array = new JSONArray(arrayJson);

                String textString = prevPos;
                Log.e("STRING", textString);

                List<String> list = Arrays.asList(textString.split("\\s*,\\s*"));

                // inflate check boxes
                for (int i = 0; i < array.length(); i++) {
                    checkBox = new CheckBox(this);

                    checkBox.setLayoutParams(params);

                    checkBox.setTextSize(FONT_SIZE);

                    checkBox.setTypeface(Typeface.create(FONT_FAMILY, Typeface.NORMAL));

                    checkBox.setText(array.get(i).toString().trim());

                    for (int z = 0; z < list.size(); z++) {

                        if ((array.get(i).toString()).trim().equals(list.get(z))) {
                            checkBox.setChecked(true);
                            Log.e("CHECKED", list.get(z));
                        }
                    }

                    checkBoxlayout.addView(checkBox);
                    cbList.add(checkBox);
                }


            }


        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ne) {
            ne.printStackTrace();
        }


    }

    @Override
    public void onBackPressed() {

        try {
            // ABOUT_ME callers accept an empty selection, while other callers require at least one
            // checked box.
            if (getIntent().hasExtra("ABOUT_ME")) {
                for (int i = 0; i < cbList.size(); i++) {
                    Log.e("sizecheck", String.valueOf(cbList.size()));
                    if (cbList.get(i).isChecked()) {
                        // The first checked label gets no separator. If boxes 0 and 2 are checked
                        // with labels A and C, the answer is "A, C" and the indices are [0, 2].
                        if (i == 0 || answerToSend.equals("")) {
                            answerToSend = answerToSend + cbList.get(i).getText().toString();
                        } else {
                            answerToSend = answerToSend + ", " + cbList.get(i).getText().toString();
                        }
                        cbChecked++;
                        myList.add(i);
                    }
                }

                // With nothing checked, the result carries the select_all_that_apply text as the
                // answer and [-1] as the index list.
                if (cbChecked == 0) {
                    String checkAnswer = getString(R.string.select_all_that_apply);
                    int noIndex = -1;
                    myList.add(noIndex);
                    //If user select nothing
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("CHECKBOX_ANSWER", checkAnswer);
                    returnIntent.putIntegerArrayListExtra("SELECTED_INDEX", myList);
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                    overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
                }else{
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("CHECKBOX_ANSWER", answerToSend);
                    returnIntent.putIntegerArrayListExtra("SELECTED_INDEX", myList);
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                    overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
                }

            }else{
                for (int i = 0; i < cbList.size(); i++) {
                    if (cbList.get(i).isChecked()) {
                        if (i == 0 || answerToSend.equals("")) {
                            answerToSend = answerToSend + cbList.get(i).getText().toString();
                        } else {
                            answerToSend = answerToSend + ", " + cbList.get(i).getText().toString();
                        }
                        cbChecked++;
                        myList.add(i);
                    }
                }

                // Nothing is returned here: a tip dialog asks for a choice and the activity stays
                // open.
                if (cbChecked == 0) {
                    PopUpMsg.msgWithOkButtonNew(CheckBoxActivity.this, getString(R.string.tips), getString(R.string.please_select_one));
                }else{
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("CHECKBOX_ANSWER", answerToSend);
                    returnIntent.putIntegerArrayListExtra("SELECTED_INDEX", myList);
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                    overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
                }

            }
            overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Any menu item, including the toolbar's home arrow, goes through onBackPressed, so the same
     * result rules apply.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Requests a garbage collection when the screen stops, and again on destroy.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }
}
