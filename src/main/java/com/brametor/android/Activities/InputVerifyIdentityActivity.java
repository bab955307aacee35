/*
 * Collects a full name, an ID number and a birth date for an identity document and uploads them,
 * with one or two image names, through SendDocumentUploadTask2. onCreate reads the image names and
 * a create-listing flag from the launching Intent, makes three views open the same date picker,
 * and checks the form on submit. The picker writes a readable date into input_date and a
 * dd-MM-yyyy copy into dateAdd, and only dateAdd is sent. successCreateListing picks the upload:
 * the selfie upload leads to ReviewShareActivity, the other to backToProfileTrustPoint. Each
 * success path sets idVerified to "2" on the local account row and sets static MyApplication flags
 * before it starts the next screen.
 */
package com.brametor.android.Activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;
import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.db.AccountTable;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.task.SendDocumentUploadTask2;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.PopUpMsg;

import java.util.Calendar;
import java.util.Date;

public class InputVerifyIdentityActivity extends AppCompatActivity implements ConstantUtil {

    LinearLayout linear_input_date;
    TextView full_name_id,number_id,date_id;
    TextView title_birth_of_date;
    EditText input_full_name,input_number,input_date;
    Button submit_id;
    String imageName;
    String imageSelfie;
    boolean isEdit = false;
    boolean successCreateListing = false;
    int position =0;
    /**
     * dateAdd holds the birth date as it is sent (dd-MM-yyyy). It is set by the picker or restored
     * from saved state, and stays null until either happens. days, month and years are never read
     * in this class.
     */
    String days,month,years,dateAdd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verify_identity_activity);
        // Restores the chosen date so that a recreated activity still sends it. Without this,
        // submit would pass a null date even though input_date may still show text.
        if (savedInstanceState != null) {
            dateAdd = savedInstanceState.getString("dateAdd");
        }

        try {
            // Portrait is requested on every API level except exactly O (26), where the
            // orientation is left alone. The try block logs any exception from
            // setRequestedOrientation and keeps onCreate running.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Window window = getWindow();
            View decor = getWindow().getDecorView();
            // From M on, the light-status-bar flag turns the status bar icons dark so they stay
            // visible on the white bar. Older versions clear all system UI flags instead.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decor.setSystemUiVisibility(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The Up arrow arrives in onOptionsItemSelected, which sends it through onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.verify_identity));

        // The document image name is also stored in the static MyApplication.fileNameImage, so
        // code outside this activity can read it.
        if (this.getIntent().hasExtra("IMAGE_UPLOAD_DOCUMENT_NAME")) {
            imageName = this.getIntent().getStringExtra("IMAGE_UPLOAD_DOCUMENT_NAME");
            MyApplication.fileNameImage = this.getIntent().getStringExtra("IMAGE_UPLOAD_DOCUMENT_NAME");
        }
        if (this.getIntent().hasExtra("IMAGE_UPLOAD_DOCUMENT_SELFIE")) {
            imageSelfie = this.getIntent().getStringExtra("IMAGE_UPLOAD_DOCUMENT_SELFIE");
        }
        // If the extra is absent, successCreateListing stays false and submit uses the upload
        // without a selfie.
        if (this.getIntent().hasExtra("ADD_PHOTOID_CREATE_LISTING")) {
            successCreateListing = this.getIntent().getBooleanExtra("ADD_PHOTOID_CREATE_LISTING", false);
        }

        linear_input_date = (LinearLayout)findViewById(R.id.linear_input_date);

        full_name_id = (TextView)findViewById(R.id.full_name_id);
        number_id = (TextView)findViewById(R.id.number_id);
        date_id = (TextView)findViewById(R.id.date_id);

        input_full_name = (EditText)findViewById(R.id.input_full_name);
        input_number = (EditText)findViewById(R.id.input_number);
        input_date = (EditText)findViewById(R.id.input_date);

        submit_id = (Button)findViewById(R.id.submit_id);

        title_birth_of_date = (TextView)findViewById(R.id.title_birth_of_date);


        // input_date is not focusable in touch mode, so a tap opens the picker instead of the
        // keyboard. The container and the label below open the same picker, which makes the whole
        // row tappable.
        input_date.setEnabled(true);
        input_date.setFocusableInTouchMode(false);
        input_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDate();
            }
        });

        linear_input_date.setEnabled(true);
        linear_input_date.setFocusableInTouchMode(false);
        linear_input_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDate();
            }
        });

        title_birth_of_date.setEnabled(true);
        title_birth_of_date.setFocusableInTouchMode(false);
        title_birth_of_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDate();
            }
        });

        // Fields are checked in order: name, then number, then date. Only the first empty one gets
        // an error and focus, and nothing is sent. Whitespace-only text counts as empty, yet the
        // untrimmed text is what gets sent.
        submit_id.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    if(input_full_name.getText().toString().trim().equals("")){
                        input_full_name.setError(getResources().getString(R.string.required));
                        input_full_name.requestFocus();
                    }else if (input_number.getText().toString().trim().equals("")){
                        input_number.setError(getResources().getString(R.string.required));
                        input_number.requestFocus();
                    }else if (input_date.getText().toString().trim().equals("")){
                        input_date.setError(getResources().getString(R.string.required));
                        input_date.requestFocus();
                    }else {
                        String name = input_full_name.getText().toString();
                        String number = input_number.getText().toString();
                        // The sent date comes from dateAdd, not from input_date. The field shows
                        // the "LLL d, yyyy" form, while dateAdd holds the "dd-MM-yyyy" form. For
                        // example, 5 March 1990 appears as "Mar 5, 1990" in the field and is sent
                        // as "05-03-1990".
                        String date = dateAdd;

                        if (successCreateListing){
                            // The selfie upload needs both names to be non-empty. If either one is
                            // missing, both are replaced by the static MyApplication.imageID and
                            // imageIDSelfie, and those replacements are not checked before
                            // sending.
                            if (imageName != null && !imageName.equals("") && imageSelfie != null && !imageSelfie.equals("")) {
                                sendInformationSelfie(imageName, imageSelfie, name, number, date);
                            } else {
                                imageName = MyApplication.imageID;
                                imageSelfie = MyApplication.imageIDSelfie;
                                sendInformationSelfie(imageName, imageSelfie, name, number, date);
                            }
                        }else {
                            // If no document name came in the Intent, the static
                            // MyApplication.imageID is used and sent as it is.
                            if (imageName != null && !imageName.equals("")) {
                                sendInformation(imageName, name, number, date);
                            } else {
                                imageName = MyApplication.imageID;
                                sendInformation(imageName, name, number, date);
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });



    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including Up, goes through onBackPressed, so the user sees the same
        // popup and stays on this screen.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so Back only shows a message asking the user to
        // submit. The screen is left only when an upload succeeds and its callback starts another
        // activity.
        PopUpMsg.msgWithOkButtonNew2(InputVerifyIdentityActivity.this,getResources().getString(R.string.oops),"please fill and then submit it");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves dateAdd so the restore at the top of onCreate can bring it back.
        outState.putString("dateAdd", dateAdd);
    }

    @Override
    protected void onStop() {
        super.onStop();
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    /**
     * Sends the document image name and the form fields with a leading "1". The callback treats
     * ServiceResult 1 as success. On success, account row 1 gets idVerified "2"; if that database
     * update throws, it is only logged, and the toast and navigation still happen. Any other
     * result shows a failure dialog and leaves the form filled, so the user can submit again.
     */
    private void sendInformation(String image,String fullname,String number,String date){
        try {
            new SendDocumentUploadTask2(InputVerifyIdentityActivity.this,true) {
                @Override
                public void OnApiResult( int mainurlcode, int ServiceResult, String msg) {
                    if (ServiceResult == 1) {
                        Log.e("Identification","Uploaded");
                        try {
                            AccountTable acc = AccountTable.getRowById(1L);
                            acc.idVerified = "2";
                            acc.save();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Toast.makeText(InputVerifyIdentityActivity.this,getResources().getString(R.string.saved_successfully),Toast.LENGTH_SHORT).show();
                        backToProfileTrustPoint();
                    } else {
                        PopUpMsg.DialogServerMsg(InputVerifyIdentityActivity.this, getString(R.string.alert), getString(R.string.service_image_upload_failed));
                    }
                }
            }.callApi("1",image,fullname,number,date);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like sendInformation but also sends the selfie name. On success it sets four
     * MyApplication flags, starts ReviewShareActivity with clear-top and clear-task flags, and
     * finishes this activity.
     */
    private void sendInformationSelfie(String image,String selfie,String fullname,String number,String date){
        try {
            new SendDocumentUploadTask2(InputVerifyIdentityActivity.this,true) {
                @Override
                public void OnApiResult( int mainurlcode, int ServiceResult, String msg) {
                    if (ServiceResult == 1) {
                        Log.e("Identification","Uploaded create listing");
                        try {
                            AccountTable acc = AccountTable.getRowById(1L);
                            acc.idVerified = "2";
                            acc.save();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Toast.makeText(InputVerifyIdentityActivity.this,getResources().getString(R.string.saved_successfully),Toast.LENGTH_SHORT).show();

                        MyApplication.addBusinessSuccess = true;
                        MyApplication.updateTaskList = true;
                        MyApplication.goToShareReview = true;
                        MyApplication.addPopupAfterUploadID = true;
                        startActivity(new Intent(InputVerifyIdentityActivity.this,ReviewShareActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        overridePendingTransition(R.anim.anim_in,R.anim.anim_out);
                        finish();
                    } else {
                        PopUpMsg.DialogServerMsg(InputVerifyIdentityActivity.this, getString(R.string.alert), getString(R.string.service_image_upload_failed));
                    }
                }
            }.callApi("1",image,selfie,fullname,number,date);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the screen to return to after a successful upload without a selfie.
     * from3StepsProfile is reset to false before use, so later uploads go to the trust point
     * screen unless the flag is set again. Each branch sets its own popup flag for the destination
     * screen.
     */
    private void backToProfileTrustPoint() {
        if(MyApplication.from3StepsProfile){
            MyApplication.from3StepsProfile = false;
            MyApplication.from3StepsPopupAfterUploadID = true;
            startActivity(new Intent(InputVerifyIdentityActivity.this, ThreeStepsAcceptJobsActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }else {
            MyApplication.addPopupAfterUploadID = true;
            MyApplication.backToIdentityVerify = true;
            startActivity(new Intent(InputVerifyIdentityActivity.this, MyProfileTrustPoint.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
    }

    /**
     * The picker shows only day of month, month and year. Its maximum is the current moment, so a
     * future birth date cannot be picked, and no minimum is set.
     */
    private void selectDate(){
        try {
            Date currentDate = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(currentDate);
            new SingleDateAndTimePickerDialog.Builder(this)
                    .bottomSheet()
                    .curved()
                    .displayMinutes(false)
                    .displayHours(false)
                    .displayDays(false)
                    .displayMonth(true)
                    .displayYears(true)
                    .displayDaysOfMonth(true)
                    .maxDateRange(calendar.getTime())
                    .displayListener(new SingleDateAndTimePickerDialog.DisplayListener() {
                        @Override
                        public void onDisplayed(SingleDateAndTimePicker picker) {
                            // Once the dialog is shown, the label of its OK button is replaced
                            // with the "done" string. If the button cannot be found or cast, the
                            // exception is only logged and the default label stays.
                            try {
                                View view = picker.getRootView();
                                if (view != null){
                                    TextView btn = (TextView)view.findViewById(R.id.buttonOk);
                                    btn.setText(InputVerifyIdentityActivity.this.getResources().getString(R.string.done));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .mainColor(getResources().getColor(R.color.black))
                    .listener(new SingleDateAndTimePickerDialog.Listener() {
                        @Override
                        public void onDateSelected(Date date) {
                            Log.e("checkDate",""+date);
                            Log.e("checkDate",""+date.getDate());
                            String output = DateUtils.convertToNormalTimezone3(date,"LLL d, yyyy");
                            input_date.setText(output);
                            dateAdd = DateUtils.convertToNormalTimezone3(date,"dd-MM-yyyy");
                        }
                    }).display();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
