package com.brametor.android.Activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.retrieveDealDetail.Question;
import com.brametor.android.utilities.EmojiUtil;
import java.util.ArrayList;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

/**
 * Story screen whose back handling warns about losing unsaved answers, or goes back directly when
 * nothing would be lost.
 */
public class StoryActivity3 extends AppCompatActivity implements ConstantUtil {

    /*variable for comparing*/
    private String firstTimeDataInputBox;
    private String firstTimeDatacheckBox;
    private String firstTimeRadioButton;
    private String radioBtn;
    private String checkBox;

    public boolean isEdit = false;
    public boolean isRequestEdit = false;
    private boolean usingLocationSitter;

    private boolean storyFromBiz;
    EditText ed;

    TextView tv_cb;
    TextView tv_rb;
    ArrayList<Question> questions;

    SharedPreferences sharedPreferencesRequest;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        try {
            if (storyFromBiz) {
                String et_data = ed.getText().toString().trim();
                String textBox2 = et_data;
                String dataTypeCeckBox;
                String dataTypeRadio;
                if (tv_cb != null) {
                    dataTypeCeckBox = tv_cb.getText().toString().trim();
                    checkBox = dataTypeCeckBox;
                } else {
                    // With no checkbox view, "1" is what gets compared against the saved checkbox
                    // reply.
                    dataTypeCeckBox = "1";
                    checkBox = "1";
                }
                if (tv_rb != null) {
                    dataTypeRadio = tv_rb.getText().toString().trim();
                    radioBtn = dataTypeRadio;
                } else {
                    dataTypeRadio = "1";
                    radioBtn = "1";
                }
                if (isEdit) {
                    if (questions != null) {
                        for (int i = 0; i < questions.size(); i++) {

                            String datatype = questions.get(i).getType();

                            // Switching on a null type throws NullPointerException, which the
                            // catch at the end only logs, so back then does nothing.
                            switch (datatype) {
                                case "budget":
                                case "inputBox":
                                case "numberBox":
                                    if (questions.get(i).getReply() != null) {
                                        // Only text-type replies are emoji-decoded, so that the
                                        // decoded box text can match them; radio and checkbox
                                        // replies are compared as stored.
                                        firstTimeDataInputBox = EmojiUtil.decode(questions.get(i).getReply().trim());
                                    }
                                    break;
                                case "radioButtonSelector":
                                    if (questions.get(i).getReply() != null) {
                                        firstTimeRadioButton = questions.get(i).getReply().trim();
                                    }
                                    break;
                                case "checkBoxSelector":
                                    if (questions.get(i).getReply() != null) {
                                        firstTimeDatacheckBox = questions.get(i).getReply().trim();
                                    }
                                    break;
                            }
                        }

                    } else {
                        super.onBackPressed();
                    }
                    // The saved replies stay null when no question of that type has a reply, and
                    // equals(null) is false, so a missing reply always shows the warning instead
                    // of going back.
                    if (!(textBox2.equals(firstTimeDataInputBox) && (dataTypeRadio.equals(firstTimeRadioButton)) && (dataTypeCeckBox.equals(firstTimeDatacheckBox)))) {

                        popUp(this, getString(R.string.reminder_title), getString(R.string.lose_data));

                    } else {
                        super.onBackPressed();
                    }
                } else {
                    // When not editing, leaving always asks for confirmation, since nothing can be
                    // compared.
                    popUp(this, getString(R.string.reminder_title), getString(R.string.lose_data));
                }


            } else
                // Edit the  Request , complete it and press back button, to back the after request activity.
                if (MyApplication.fromSuccesRequestEdit && isRequestEdit) {

                    // The flag is reset before navigating so a later back press takes the normal
                    // path.
                    MyApplication.fromSuccesRequestEdit = false;

                    Intent i = new Intent(this, AfterRequestActivity.class);
                    i.putExtra("REQUEST_INFO", MyApplication.savingRequestInfo);
                    // CLEAR_TASK drops the whole back stack, so AfterRequestActivity becomes the
                    // only screen and back from it leaves the task.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

                } else if (MyApplication.makeRequest) {

                    // BookAgain is reset as soon as the warning opens, even if the user then picks
                    // "not now".
                    if (MyApplication.BookAgain){
                        MyApplication.BookAgain=false;
                    }
                    popUpMakeRequest(this, getString(R.string.reminder_title), getString(R.string.lose_data));

                } else {
                    if (MyApplication.changeTitleButtonBookAgain){
                        MyApplication.changeTitleButtonBookAgain=false;
                    }
                    super.onBackPressed();
                    MyApplication.myAddress = null;
                    overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);

                }


        } catch (IllegalStateException ex) {
            // IllegalStateException is logged under its own tag to tell it apart from other
            // failures.
            Log.e("ILLEGAL", "Exception", ex);
        } catch (Exception e) {
            Log.e("Exception", "Exception", e);
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, not only the home arrow, triggers the back logic.
        onBackPressed();// the action for the back button in the bar is the same as for the physical button


        return super.onOptionsItemSelected(item);

    }

    public void popUpMakeRequest(final Activity activity, String title, String message) {

        try {
            final PrettyDialog pDialog = new PrettyDialog(activity);
            // The icon callback is empty, so tapping the icon does nothing.
            pDialog.setTitle(title).setMessage(message).setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                @Override
                public void onClick() {

                }
            }).addButton(getString(R.string.yes), R.color.pdlg_color_white, R.color.brametor_accent_color, new PrettyDialogCallback() {
                @Override
                public void onClick() {
                    pDialog.dismiss();
                    // The activity finishes first; the static request flags are then reset so the
                    // next screen does not resume this request.
                    activity.finish();
                    MyApplication.myAddress = null;
                    MyApplication.changeTitleButtonBookAgain = false;
                    if (MyApplication.usingLocationSitter) {
                        MyApplication.usingLocationSitter = false;
                    }
                    if (MyApplication.makeRequest) {
                        MyApplication.makeRequest = false;
                    }
                    try {
                        sharedPreferencesRequest = getSharedPreferences("SAVE_SERVICE_ID_REQUEST", 0);
                        // clear() empties every key in this preferences file, not only the service
                        // id, and runs only when that id is non-empty.
                        if (!sharedPreferencesRequest.getString("SERVICE_ID_REQUEST", "").equals("")) {
                            SharedPreferences.Editor editor = sharedPreferencesRequest.edit();
                            editor.clear();
                            editor.apply();
                        }
                    } catch (Exception getVal) {
                        getVal.printStackTrace();
                    }
                    // Called right after finish so the closing uses the reverse animation.
                    overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);

                }
            }).addButton(getString(R.string.not_now), R.color.pdlg_color_white, R.color.button_dismiss, new PrettyDialogCallback() {
                @Override
                public void onClick() {
                    pDialog.dismiss();
                }
            }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void popUp(final Activity activity, String title, String message) {

        try {
            final PrettyDialog pDialog = new PrettyDialog(activity);
            pDialog.setTitle(title).setMessage(message).setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                @Override
                public void onClick() {

                }
            }).addButton(getString(R.string.yes), R.color.pdlg_color_white, R.color.brametor_accent_color, new PrettyDialogCallback() {
                @Override
                public void onClick() {
                    pDialog.dismiss();
                    // Unlike popUpMakeRequest, only the address is reset; the makeRequest and
                    // location flags are kept.
                    activity.finish();
                    MyApplication.myAddress = null;
                    overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
                }
            }).addButton(getString(R.string.not_now), R.color.pdlg_color_white, R.color.button_dismiss, new PrettyDialogCallback() {
                @Override
                public void onClick() {
                    pDialog.dismiss();

                }
            }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
