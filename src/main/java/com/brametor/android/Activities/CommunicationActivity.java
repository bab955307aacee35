/*
 * Lets the user enter WeChat, WhatsApp and LINE contact handles, prefilled from values held in
 * MyApplication, and saves them through AccountEditTask5. The Save button is wired only after
 * GetCountryInfoTask succeeds, because the country code decides whether LINE is required (TH and
 * TW). The static flag MyApplication.fromProfiletoCommunicate splits two flows. When it is set,
 * saving returns to HomeActivity and no skip menu is shown. Otherwise the screen is one step in a
 * sequence, and both saving and skipping go through nextInListing, which picks the next screen
 * from the stored email and about-me text.
 */
package com.brametor.android.Activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.share.widget.ShareDialog;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.CountryInfo.CountryInfoJson2;
import com.brametor.android.task.account.AccountEditTask5;
import com.brametor.android.task.getcountryinfotask.GetCountryInfoTask;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.PopUpMsg;

public class CommunicationActivity extends AppCompatActivity implements ConstantUtil {
    EditText weChatId, wsNum, lineId;
    /**
     * Snapshot of the three inputs, taken on each Save tap and passed to the edit task; empty
     * strings are sent as they are.
     */
    String contactWeChat, contactWhatsapp, contactLine;
    Button btnSave;
    /**
     * Set by the country lookup and null until it succeeds; the fallback branch of the Save check
     * reads it.
     */
    CountryInfoJson2 countryInfoJson;
    CallbackManager callbackManager;
    ShareDialog shareDialog;
    DbUtils dbUtils = new DbUtils();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed on entry even though the layout starts with editable fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_communication);

        try {
            // Portrait is requested on every API level except exactly 26, where no orientation is
            // requested; any exception here is only logged.
            if (Build.VERSION.SDK_INT < 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Window window = CommunicationActivity.this.getWindow();
            View decor = getWindow().getDecorView();

            // From API 23 the status bar is white with dark icons; older levels keep the default
            // visible system UI.
            if (Build.VERSION.SDK_INT >= 23) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.other_sm_view_title);
        weChatId = findViewById(R.id.weChat_id);
        wsNum = findViewById(R.id.ws_num);
        lineId = findViewById(R.id.line_id);
        btnSave = findViewById(R.id.btn_save);
        // check if contact info is exist
        if (MyApplication.contactWechat != null && !MyApplication.contactWechat.equals("null"))
            weChatId.append(MyApplication.contactWechat);
        // Stored values equal to the literal string "null" count as absent, so the field stays
        // empty instead of showing that word.
        if (MyApplication.contactWhatsapp != null && !MyApplication.contactWhatsapp.equals("null"))
            wsNum.append(MyApplication.contactWhatsapp);
        if (MyApplication.contactLine != null && !MyApplication.contactLine.equals("null"))
            lineId.append(MyApplication.contactLine);
        // Until this lookup succeeds Save has no listener; on failure only the reason is logged,
        // and tapping Save then does nothing.
        getCountryInfo();
    }

    /**
     * The skip item's view is found by its menu item id and recolored to the accent color only if
     * it is a TextView; a missing view or another view type is left untouched.
     */
    private void styleMenuButton() {
        View view = findViewById(R.id.skip_btn);
        if (view != null) {
            if (view instanceof TextView) {
                final TextView txt = (TextView) view;
                txt.setTextColor(getResources().getColor(R.color.brametor_accent_color));
            }
        }
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        final boolean result = super.onPrepareOptionsMenu(menu);
        // Runs on each menu preparation, so the skip item is restyled whenever the menu is
        // rebuilt.
        styleMenuButton();
        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The skip menu appears only in the sequence flow; when opened from the profile the menu
        // stays empty, and returning true still displays it.
        if (!MyApplication.fromProfiletoCommunicate) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.pet_menu, menu);
            // The shared menu resource also carries a question item, which this screen hides.
            menu.findItem(R.id.questionBtn).setVisible(false);
        }
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Skip moves to the next step without saving; every other item, including the Up arrow,
        // acts as Back.
        switch (item.getItemId()) {
            case R.id.skip_btn:
                nextInListing();
                break;
            default:
                onBackPressed();
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Clears the profile flag so a later visit counts as part of the sequence, then plays the
        // reverse transition.
        if (MyApplication.fromProfiletoCommunicate)
            MyApplication.fromProfiletoCommunicate = false;
        super.onBackPressed();
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void getCountryInfo() {
        new GetCountryInfoTask(getApplicationContext(), false) {
            @Override
            public void OnApiResult(int requestId, int result, String reason) {
                // On success the country code is stored globally before init so the Save check can
                // read it; a null JSON skips init entirely.
                if (result == 1) {
                    countryInfoJson = getJson();

                    if (countryInfoJson != null) {
                        MyApplication.countryCode = countryInfoJson.getCountry_code();
                        init();
                    }
                } else {
                    try {
                        Log.e("Failreaseon", reason);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.callApi();
    }

    private void init() {
        btnSave.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Fields are read at tap time, so edits made after the country lookup are
                // included.
                contactWeChat = weChatId.getText().toString();
                contactWhatsapp = wsNum.getText().toString();
                contactLine = lineId.getText().toString();

                //if country code for Thailand and Taiwan, validation of having input account and number is a must
                try {
                    // For TH and TW an empty LINE field sets an inline error and nothing is sent;
                    // other countries send even when all three fields are empty. For example,
                    // country TW with WeChat filled but LINE empty stops here.
                    if (MyApplication.countryCode.equals("TH") || MyApplication.countryCode.equals("TW")) {
                        if (contactLine.equals("")) {
                            lineId.setError(getString(R.string.please_fill_this_field));
                            return;
                        } else {
                            sendToServer();
                        }
                    } else {
                        sendToServer();
                    }
                } catch (NullPointerException np) {
                    if (countryInfoJson != null) {
                        if ("TH".equals(countryInfoJson.getCountry_code()) || "TW".equals(countryInfoJson.getCountry_code())) {
                            if (contactLine.equals("")) {
                                lineId.setError(getString(R.string.please_fill_this_field));
                                return;
                            } else {
                                sendToServer();
                            }
                        } else {
                            sendToServer();
                        }
                    } else {
                        if (MyApplication.countryCode.equals("TH") || MyApplication.countryCode.equals("TW")) {
                            if (contactLine.equals("")) {
                                lineId.setError(getString(R.string.please_fill_this_field));
                                return;
                            } else {
                                sendToServer();
                            }
                        } else {
                            sendToServer();
                        }
                    }
                } catch (Exception r) {
                    r.printStackTrace();
                }
            }
        });
    }

    private void sendToServer() {
        new AccountEditTask5(this, true) {
            @Override
            public void OnApiResult(int requestId, int result, String reason) {
                // Opened from the profile, a success toast is shown, the flag is cleared and
                // HomeActivity is started before this screen closes; in the sequence flow
                // nextInListing picks the next step. A failure shows the server's reason in a
                // dialog and keeps the screen open.
                if (result == 1) {
                    if (MyApplication.fromProfiletoCommunicate) {
                        Toast.makeText(ctx, getString(R.string.saved_successfully), Toast.LENGTH_SHORT).show();
                        MyApplication.fromProfiletoCommunicate = false;
                        Intent i = new Intent(getApplicationContext(), HomeActivity.class);
                        startActivity(i);
                        finish();
                    } else {
                        nextInListing();
                    }
                } else {
                    {

                        PopUpMsg.DialogServerMsg(CommunicationActivity.this,
                                getString(R.string.alert), reason);

                    }
                }
            }
        }.callApi(contactWeChat, contactWhatsapp, contactLine);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only requests a collection; the runtime is free to ignore it.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    /**
     * Chooses the screen that follows. When MyApplication.checkEmailPhoneForRequest is set, this
     * screen was started for a result and only returns RESULT_OK to its caller.
     */
    public void nextInListing() {
        try {
            if(MyApplication.checkEmailPhoneForRequest){
                setResult(RESULT_OK, new Intent());
                finish();
            }else{
                // An empty stored email is handled first, by AddEmailActivity.
                if(dbUtils.getEmail().equals("")){
                    Intent k = new Intent(getApplicationContext(), AddEmailActivity.class);
                    startActivity(k);
                }else{
                    // About-me text that is null, the literal "null", empty or shorter than 10
                    // characters opens AddPetOrAboutMeActivity in editable about-me mode and sets
                    // isAboutMeNull. For example, "Hi there" (8 characters) goes there, while text
                    // of 10 or more characters leads to BrowseCategoryActivity.
                    if (dbUtils.getAboutme() != null && !dbUtils.getAboutme().equals("null")
                            && !dbUtils.getAboutme().equals("")) {
                        if(dbUtils.getAboutme().length()<10){
                            Log.e("about me",""+dbUtils.getAboutme());
                            MyApplication.isAboutMeNull = true;
                            Intent i = new Intent(getApplicationContext(), AddPetOrAboutMeActivity.class);
                            i.putExtra("ABOUT_ME", true);
                            i.putExtra("READ_ONLY", false);
                            startActivity(i);
                        }else{
                            Intent i = new Intent(getApplicationContext(), BrowseCategoryActivity.class);
                            startActivity(i);
                        }
                    } else {
                        Log.e("about me",""+dbUtils.getAboutme());
                        MyApplication.isAboutMeNull = true;
                        Intent i = new Intent(getApplicationContext(), AddPetOrAboutMeActivity.class);
                        i.putExtra("ABOUT_ME", true);
                        i.putExtra("READ_ONLY", false);
                        startActivity(i);
                    }
                }
                // This screen closes after whichever of the three screens was started, so Back
                // from that screen does not return here.
                finish();
            }

        } catch (Exception e) {
            // An exception while choosing is only logged, and the screen then stays open.
            e.printStackTrace();

        }


    }
}
