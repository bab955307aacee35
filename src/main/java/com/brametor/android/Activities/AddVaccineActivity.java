/*
 * Collects a vaccine name and a date-time, either blank or prefilled from intent extras for an
 * edit, and hands them back to the calling activity as a ServiceAddVaccinePet in the result
 * intent. onCreate reads the extras that set isEdit, the record id and the list position, then
 * wires the date field to a bottom-sheet picker that fills both the shown text and dateAdd. The
 * save button checks both fields and calls processAdd, which builds the record and finishes with
 * RESULT_OK. No server call is made here; the caller receives the record and decides what to do
 * with it.
 */
package com.brametor.android.Activities;

import android.app.Activity;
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
import android.widget.TextView;

import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;
import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.addMyService.ServiceAddVaccinePet;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.JsonUtil;

import java.util.Date;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class AddVaccineActivity extends AppCompatActivity implements ConstantUtil {

    Button addVaccine;

    EditText nameVaccine, dateVaccine;
    TextView titleNameVaccine, titleDateVaccine;

    /**
     * dateAdd holds the date in "yyyy-MM-dd HH:mm:ss" form for the record, while the field shows a
     * display format; when editing it starts as the incoming string unchanged.
     */
    String idVaccine, editdateVaccine, editnameVaccine, days, month, years, dateAdd;

    boolean isEdit = false;

    /**
     * List index of the record being edited, sent back so the caller can find that entry; stays 0
     * when the extra is absent.
     */
    int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_vaccine);

        // Portrait is requested on every API level except exactly 26; any failure is only logged,
        // so the screen still loads.
        try {
            if (Build.VERSION.SDK_INT < 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            else if (Build.VERSION.SDK_INT > 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Window window = getWindow();
            View decor = getWindow().getDecorView();

            // On API 23 and up the status bar turns white with dark icons; older levels lack the
            // light-status-bar flag, so only plain visibility is set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        titleDateVaccine = (TextView) findViewById(R.id.title_date_vaccine);
        titleNameVaccine = (TextView) findViewById(R.id.title_name_vaccine);
        dateVaccine = (EditText) findViewById(R.id.date_vaccine);
        nameVaccine = (EditText) findViewById(R.id.name_vaccine);
        addVaccine = (Button) findViewById(R.id.add_vaccine_pet);

        // Each extra is read only when present, so in add mode the id, name and date stay null and
        // position stays 0.
        if (getIntent().hasExtra("EDIT_VACCINE")) {
            isEdit = getIntent().getBooleanExtra("EDIT_VACCINE", false);
        }

        if (getIntent().hasExtra("EDIT_ID_VACCINE")) {
            idVaccine = getIntent().getStringExtra("EDIT_ID_VACCINE");
        }

        if (getIntent().hasExtra("EDIT_NAME_VACCINE")) {
            editnameVaccine = getIntent().getStringExtra("EDIT_NAME_VACCINE");
        }

        if (getIntent().hasExtra("EDIT_DATE_VACCINE")) {
            editdateVaccine = getIntent().getStringExtra("EDIT_DATE_VACCINE");
        }

        if (getIntent().hasExtra("POSITION_VACCINE")) {
            position = getIntent().getIntExtra("POSITION_VACCINE", 0);
        }

        if (isEdit) {
            getSupportActionBar().setTitle(getString(R.string.edit_vaccine_record));
        } else {
            getSupportActionBar().setTitle(getString(R.string.add_vaccine_record));
        }

        if (isEdit) {
            addVaccine.setText(getString(R.string.update));
            // The incoming date is reformatted for display only; dateAdd keeps the raw incoming
            // string, so saving without picking a new date sends the original value back.
            dateVaccine.setText(DateUtils.convertToNormalTimezone2(editdateVaccine, "dd LLL yyyy '@' hh:mm a"));
            dateAdd = editdateVaccine;
            nameVaccine.setText(editnameVaccine);
        }

        // With focus disabled the keyboard never opens and a click opens the picker instead, so
        // the picker is the only way to enter a date.
        dateVaccine.setFocusable(false);
        dateVaccine.setClickable(true);

        dateVaccine.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                new SingleDateAndTimePickerDialog.Builder(AddVaccineActivity.this)
                        .bottomSheet()
                        .curved()
                        .mainColor(getResources().getColor(R.color.black))
                        .displayAmPm(true)
                        .displayListener(new SingleDateAndTimePickerDialog.DisplayListener() {
                            @Override
                            public void onDisplayed(SingleDateAndTimePicker picker) {
                                try {
                                    View rootView = picker.getRootView();

                                    // Relabels the picker's OK button as "done"; a missing view or
                                    // a wrong cast is caught and only logged, leaving the default
                                    // label.
                                    if (rootView != null) {
                                        TextView updateBtn = (TextView) rootView.findViewById(R.id.buttonOk);

                                        updateBtn.setText(getResources().getString(R.string.done));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .listener(new SingleDateAndTimePickerDialog.Listener() {
                            @Override
                            public void onDateSelected(Date date) {
                                Log.e("checkDate", "" + date);
                                Log.e("checkDate", "" + date.getDate());
                                String convertDateFormat = DateUtils.convertToNormalTimezone3(date, "dd LLL yyyy '@' hh:mm a");
                                dateVaccine.setText(convertDateFormat);
                                // These follow java.util.Date rules: getDay is the day of the week
                                // with 0 for Sunday, getMonth counts from 0 and getYear counts
                                // from 1900, so a pick in March 2021 gives month "2" and years
                                // "121".
                                days = String.valueOf(date.getDay());
                                month = String.valueOf(date.getMonth());
                                years = String.valueOf(date.getYear());
                                // dateAdd is set in the same callback as the shown text, so each
                                // pick keeps the display and the saved value in step.
                                dateAdd = DateUtils.convertToNormalTimezone3(date, "yyyy-MM-dd HH:mm:ss");
                            }
                        })
                        .display();
            }
        });

        addVaccine.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The name is checked before the date, so only the first failing check shows an
                // error; processAdd runs only when both fields hold non-blank text.
                if (nameVaccine.getText().toString().trim().equals("")) {
                    nameVaccine.setError(getString(R.string.vaccine_name_error));
                    nameVaccine.requestFocus();
                } else if (dateVaccine.getText().toString().trim().equals("")) {
                    nameVaccine.setError(getString(R.string.vaccine_date_error));
                    nameVaccine.requestFocus();
                } else {
                    processAdd();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Every menu item, the home/up arrow included, is handled as going back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The reverse animation is set after super.onBackPressed starts the close, so it applies
        // to this exit.
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }

    /**
     * Id "0" marks a new record and an edit carries the incoming id. Start and end are both
     * dateAdd, and the other fields are fixed values. The record travels as an intent extra, which
     * requires ServiceAddVaccinePet to be Parcelable or Serializable.
     */
    private void processAdd() {
        ServiceAddVaccinePet serviceAddVaccinePet = new ServiceAddVaccinePet();
        if(isEdit){
            serviceAddVaccinePet.setId(idVaccine);
        }else{
            serviceAddVaccinePet.setId("0");
        }
        serviceAddVaccinePet.setTitle(nameVaccine.getText().toString());
        serviceAddVaccinePet.setReminderDescription("Be gentle");
        serviceAddVaccinePet.setStartDateTime(dateAdd);
        serviceAddVaccinePet.setEndDateTime(dateAdd);
        serviceAddVaccinePet.setSchedule("1");
        serviceAddVaccinePet.setIsMonthly("0");
        serviceAddVaccinePet.setIsYearly("0");
        serviceAddVaccinePet.setType("1");

        Log.e("Veccine", JsonUtil.toJson(serviceAddVaccinePet));

        Intent i = new Intent();
        i.putExtra("INFO_ADD_VACCINE", serviceAddVaccinePet);
        // The position extra is added only in edit mode, so the caller can tell an update from a
        // new entry by whether it is present.
        if(isEdit){
            i.putExtra("POSITION_VACCINE_SAVE", position);
        }
        setResult(Activity.RESULT_OK, i);
        finish();
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
    }

    /**
     * Shows a yes/no dialog: yes dismisses it and finishes the given activity, and no only
     * dismisses it.
     */
    public void popUp(final Activity activity, String title, String desc) {
        final PrettyDialog pDialog = new PrettyDialog(activity);
        pDialog.setTitle(title)
                .setMessage(desc)
                .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                    @Override
                    public void onClick() {}
                })
                .addButton(
                        getString(R.string.yes),
                        R.color.pdlg_color_white,
                        R.color.brametor_accent_color,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                pDialog.dismiss();
                                activity.finish();
                            }
                        })
                .addButton(
                        getString(R.string.no),
                        R.color.pdlg_color_white,
                        R.color.button_dismiss,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                pDialog.dismiss();
                            }
                        })
                .show();
    }

    /**
     * Requests a garbage collection when the screen stops; System.gc and Runtime.gc are only hints
     * that the VM may ignore.
     */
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
}
