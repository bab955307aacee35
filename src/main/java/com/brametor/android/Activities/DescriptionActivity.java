/*
 * Edits the free-text description of a listing. toJson wraps the text as a single biz_titles
 * entry. readText flattens such JSON back into paragraphs to prefill the box. isEdit, read from
 * the intent, decides the Next action. In edit mode save sends text and JSON to the server and
 * closes on success. In create mode nextPage stores both in the listing being built and in draft
 * preferences, then opens RateListActivity.
 */
package com.brametor.android.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.addMyService.ServiceInfo;
import com.brametor.android.task.EditMyServiceTask2;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.PopUpMsg;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Free-text description of a listing, for services without a questionnaire (the listing twin of
 * StoryActivity3 FOR_BIZ). The text is kept as a "biz_titles" description JSON, which is how
 * NewBusinessDetailsActivity2 knows to open this screen again.
 * Creating (ADD_SERVICE): the JSON goes into the listing being built and the flow continues to
 * RateListActivity, as from the questionnaire.
 * Editing (EDIT_SERVICE_DESC with CURRENT_SERVICE_DESC): the JSON is saved with EditMyServiceTask2
 * for the listing in MyApplication.userServiceId.
 */
public class DescriptionActivity extends AppCompatActivity implements ConstantUtil {

    EditText descInput;
    Button nextBtn;
    /**
     * Listing under construction from ADD_SERVICE. It stays null when the extra is absent, for
     * example in edit mode; nextPage then skips filling it and forwards null.
     */
    ServiceInfo serviceInfo;
    /**
     * True only when EDIT_SERVICE_DESC is present and true. It picks both the button label and
     * which path the click takes.
     */
    boolean isEdit = false;
    SharedPreferences sharedpreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_description);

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
            View decor = window.getDecorView();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decor.setSystemUiVisibility(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.busines_desc);

        descInput = (EditText) findViewById(R.id.description_input);
        nextBtn = (Button) findViewById(R.id.description_next_btn);

        if (getIntent().hasExtra("EDIT_SERVICE_DESC")) {
            isEdit = getIntent().getBooleanExtra("EDIT_SERVICE_DESC", false);
        }
        if (getIntent().hasExtra("ADD_SERVICE")) {
            serviceInfo = getIntent().getParcelableExtra("ADD_SERVICE");
        }
        if (getIntent().hasExtra("CURRENT_SERVICE_DESC")) {
            // A value that is not JSON, or has no biz_titles array, makes readText return "", so
            // the box starts empty.
            descInput.setText(readText(getIntent().getStringExtra("CURRENT_SERVICE_DESC")));
        }

        nextBtn.setText(isEdit ? R.string.save : R.string.next);
        nextBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                String text = descInput.getText().toString().trim();
                // Empty or whitespace-only text is refused before any JSON is built or anything is
                // saved.
                if (text.equals("")) {
                    descInput.setError(getString(R.string.please_enter_description));
                    return;
                }
                // The JSON is built once and both paths receive it alongside the plain text.
                String json = toJson(text);
                if (isEdit) {
                    save(text, json);
                } else {
                    nextPage(text, json);
                }
            }
        });
    }

    /**
     * {"biz_titles":[{"title":"...","content":"..."}]}: one entry holding the description.
     */
    private String toJson(String text) {
        // The entry title is the localized busines_desc string, so the stored title follows the
        // device language. For example, "We cut hair" becomes
        // {"biz_titles":[{"title":<busines_desc>,"content":"We cut hair"}]}. On a JSON exception
        // the method returns "", and that empty string is what gets saved or forwarded.
        try {
            JSONObject entry = new JSONObject();
            entry.put("title", getString(R.string.busines_desc));
            entry.put("content", text);
            JSONArray titles = new JSONArray();
            titles.put(entry);
            JSONObject json = new JSONObject();
            json.put("biz_titles", titles);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The text of a description JSON made by toJson: the contents of its biz_titles entries, one
     * per paragraph.
     */
    private String readText(String json) {
        try {
            // Only the content fields are read and the titles are ignored. Entries with contents
            // "A", "" and "B" give "A\n\nB". Empty contents are skipped, so no blank paragraphs
            // appear.
            JSONArray titles = new JSONObject(json).getJSONArray("biz_titles");
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < titles.length(); i++) {
                String content = titles.getJSONObject(i).optString("content", "");
                if (content.equals("")) {
                    continue;
                }
                // The blank-line separator is added only between two non-empty contents, never
                // before the first.
                if (text.length() > 0) {
                    text.append("\n\n");
                }
                text.append(content);
            }
            return text.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Same bookkeeping as the questionnaire's next step: the description is stored for a resumed
     * draft and the draft position moves to the rates.
     */
    private void nextPage(String text, String json) {
        if (serviceInfo != null) {
            serviceInfo.setUserServiceDescription(text);
            serviceInfo.setUserServiceDescriptionJson(json);
        }
        try {
            // Both SAVE_JSON and SAVE_SERVICE_DESCRIPTION receive the JSON, not the plain text.
            // They are written in the SAVE_JSON_CREATE_LISTING preferences with apply, which
            // writes asynchronously.
            sharedpreferences = getSharedPreferences("SAVE_JSON_CREATE_LISTING", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString("SAVE_JSON", json);
            editor.putString("SAVE_SERVICE_DESCRIPTION", json);
            editor.apply();

            // Draft position "2" is recorded only while a listing is being created or continued.
            // This read must come before the flags are reset below.
            if (MyApplication.createListing || MyApplication.continueCreate) {
                SharedPreferences position = getSharedPreferences("SAVE_JSON_POSITION", Context.MODE_PRIVATE);
                position.edit().putString("POSITION_NOW", "2").apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Whatever the two flags were before, continueCreate ends up false and createListing true.
        MyApplication.continueCreate = false;
        MyApplication.createListing = true;

        // The unit and service types come from MyApplication statics, not from this intent. This
        // screen is not finished, so back from the rates returns here.
        Intent intent = new Intent(this, RateListActivity.class);
        intent.putExtra("ADD_SERVICE", serviceInfo);
        intent.putExtra("UNIT_TYPE", MyApplication.unitType);
        intent.putExtra("SERVICE_TYPE", MyApplication.serviceType);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
    }

    private void save(String text, String json) {
        // Sends "1" with the text and JSON. dialogType 1 means success: it sets
        // MyApplication.isProfileEdited and updateBizDetail, then closes. Any other result shows
        // the server message, or network_problem when the message is null or empty, and the screen
        // stays open for another try.
        new EditMyServiceTask2(this, true) {
            @Override
            public void OnApiResult(int resultCode, int dialogType, String message) {
                if (dialogType == 1) {
                    MyApplication.isProfileEdited = true;
                    MyApplication.updateBizDetail = true;
                    finish();
                } else if (message == null || message.equals("")) {
                    PopUpMsg.DialogServerMsg(DescriptionActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                } else {
                    PopUpMsg.DialogServerMsg(DescriptionActivity.this, getString(R.string.alert), message);
                }
            }
        }.callApi("1", text, json);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }
}
