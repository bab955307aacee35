/*
 * Lets the user fill a message template's "{...}?" placeholder with a chosen date and time and
 * then hands the finished text to a chat screen. The template comes from the MESSAGE_TYPE_2 extra
 * and is shown in the title view. selectDate and selectTime open bottom-sheet pickers, and each
 * rewrites that preview text using the other field's current value, so either can be picked first.
 * The send button requires both fields and builds the final text from the original template, not
 * from the preview. sendMessage then sets shared flags on MyApplication and opens the request or
 * task chat, depending on which intent flag was set.
 */
package com.brametor.android.Activities.MessageTemplate;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;
import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.fragments.Chat.RequestChatFragment2;
import com.brametor.android.fragments.Chat.taskChatFragment2;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.FontManager;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ThemeHelper;

import java.util.Date;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class MessageTemplateDateTimeActivity extends AppCompatActivity implements ConstantUtil {

    TextView title_message_date_time,pick_the_date,pick_the_time,icon_back_message_date_time;
    Button send_message_date_time;
    MyApplication globV;
    String message = "";
    /**
     * Set from the launching intent's boolean extras. They decide which chat screen sendMessage
     * opens; if both are false, sending does nothing.
     */
    boolean fromRequest, fromJobs;
    // matches the "{...}?" placeholder in the template text
    String regexTime = "\\{(.*?)\\}\\?";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        new ThemeHelper(getApplicationContext(),this);
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_message_template_date_time_layout);

        try {
            if (Build.VERSION.SDK_INT < 26)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            else if (Build.VERSION.SDK_INT > 26)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Window window = getWindow();

            View view = getWindow().getDecorView();
            if (Build.VERSION.SDK_INT >= 23) {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else
                view.setSystemUiVisibility(0);

        } catch (Exception e) {
            e.printStackTrace();
        }

        globV = (MyApplication) getApplicationContext();
        // The layout provides its own back icon, so the action bar is hidden.
        getSupportActionBar().hide();
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        title_message_date_time = findViewById(R.id.title_message_date_time);
        pick_the_date = findViewById(R.id.pick_the_date);
        pick_the_time = findViewById(R.id.pick_the_time);
        send_message_date_time = findViewById(R.id.send_message_date_time);
        icon_back_message_date_time = findViewById(R.id.icon_back_message_date_time);
        Typeface iconFont = FontManager.getTypeface(this, "fonts/fontawesome-webfont.ttf");
        // The back control is a text view rendered with the icon font, which is why it is a
        // TextView and not an image.
        FontManager.markAsIconContainer(findViewById(R.id.icon_back_message_date_time), iconFont);

        // The raw template is kept in message for sending, while the title view holds the preview
        // that the pickers keep rewriting.
        if (getIntent().hasExtra("MESSAGE_TYPE_2")) {
            message = getIntent().getStringExtra("MESSAGE_TYPE_2");
            title_message_date_time.setText(message);
        }

        if (getIntent().hasExtra("MESSAGE_TEMPLATE_DATE_TIME_REQUEST"))
            fromRequest = getIntent().getBooleanExtra("MESSAGE_TEMPLATE_DATE_TIME_REQUEST", false);

        if (getIntent().hasExtra("MESSAGE_TEMPLATE_DATE_TIME_JOBS"))
            fromJobs = getIntent().getBooleanExtra("MESSAGE_TEMPLATE_DATE_TIME_JOBS", false);


        pick_the_date.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                selectDate();
            }
        });

        pick_the_time.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                selectTime();
            }
        });

        icon_back_message_date_time.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onBackPressed();
            }
        });

        send_message_date_time.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                try{

                    // Both fields must be filled; either gap shows the same "not selected" dialog.
                    if (pick_the_date.getText().toString().trim().equals(""))
                        PopUpMsg.msgWithOkButtonNew2(MessageTemplateDateTimeActivity.this,
                                getResources().getString(R.string.oops),
                                getResources().getString(R.string.message_template_date_time_not_selected));
                    else if (pick_the_time.getText().toString().trim().equals(""))
                        PopUpMsg.msgWithOkButtonNew2(MessageTemplateDateTimeActivity.this,
                                getResources().getString(R.string.oops),
                                getResources().getString(R.string.message_template_date_time_not_selected));

                    else if (!message.equals("")) {
                        // The replacement starts from the untouched template, so earlier preview
                        // edits never leak in. With time "3:05 PM", "Meet on {when}?" becomes
                        // "Meet on <date> @ 3:05 PM". A template without the placeholder is sent
                        // unchanged, and an empty template sends nothing.
                        String changeToFormat = message.replaceAll(regexTime, pick_the_date.getText().toString().trim() + " @ " +
                                pick_the_time.getText().toString().trim());

                        sendMessage(changeToFormat);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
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
     * The parameter shadows the field of the same name, so everything below uses the finished text
     * passed in.
     */
    public void sendMessage(String message) {

        try{

            if (!message.equals("")) {
                // Sets shared static state that the opened chat screen is expected to read. It is
                // set before the branch, so it stays true even when neither fromRequest nor
                // fromJobs picks a target.
                MyApplication.sendMessageTemplateDateTime = true;

                // fromRequest is checked first and wins if both flags are true. Each branch sets
                // the inbox flags to the opposite of the other branch's values before starting its
                // screen.
                if (fromRequest) {
                    MyApplication.isRequestInboxTrigger = true;
                    MyApplication.fromRequestInbox = true;
                    MyApplication.fromTaskInbox = false;
                    Intent intentRequest = new Intent(MessageTemplateDateTimeActivity.this, RequestChatFragment2.class);
                    intentRequest.putExtra("SELECTED_MESSAGE_TEMPLATE", message);
                    // NEW_TASK with SINGLE_TOP lets an existing top instance of the chat screen
                    // receive the template through onNewIntent instead of a new copy being
                    // stacked. This screen then finishes so that back does not return here.
                    intentRequest.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intentRequest);
                    overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
                    finish();
                } else if (fromJobs) {
                    MyApplication.updateTaskInbox = true;
                    MyApplication.fromRequestInbox = false;
                    MyApplication.fromTaskInbox = true;
                    Intent intentTasks = new Intent(MessageTemplateDateTimeActivity.this, taskChatFragment2.class);
                    intentTasks.putExtra("SELECTED_MESSAGE_TEMPLATE", message);
                    intentTasks.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intentTasks);
                    overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
                    finish();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Asks for confirmation before sending: "Send" calls sendMessage and closes the dialog, and
     * "Pick Another" only closes it, leaving both picked fields as they are.
     */
    public void messageType2(String changeToFormat) {
        try {
            final PrettyDialog pDialog = new PrettyDialog(this);
            pDialog.setTitle("Send this a message?")
                    .setMessage(changeToFormat)
                    .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                        // The icon tap is given an empty callback, so tapping the icon does
                        // nothing.
                        @Override
                        public void onClick() {
                        }
                    })
                    .addButton(
                            getResources().getString(R.string.send_forgot_password),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color, new PrettyDialogCallback() {
                                @Override
                                public void onClick() {

                                    sendMessage(changeToFormat);
                                    pDialog.dismiss();
                                }
                            })

                    .addButton(
                            "Pick Another",
                            R.color.pdlg_color_white,
                            R.color.button_dismiss
                            , new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    pDialog.dismiss();
                                }
                            })
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void selectDate() {
        try {
            // Only day, month and year columns are shown; the picked value is formatted with "d
            // LLL yyyy", meaning the day number, the short month name and the four-digit year.
            new SingleDateAndTimePickerDialog.Builder(MessageTemplateDateTimeActivity.this)
                    .bottomSheet()
                    .curved()
                    .displayMinutes(false)
                    .displayHours(false)
                    .displayDays(false)
                    .displayMonth(true)
                    .displayYears(true)
                    .displayDaysOfMonth(true)
                    .displayListener(new SingleDateAndTimePickerDialog.DisplayListener() {
                        @Override
                        public void onDisplayed(SingleDateAndTimePicker picker) {
                            try {
                                // Renames the picker's OK button to the app's "select" text; a
                                // missing root view just keeps the library label.
                                View customView = picker.getRootView();
                                if (customView != null) {
                                    TextView btnOk = customView.findViewById(R.id.buttonOk);
                                    btnOk.setText(getResources().getString(R.string.btn_select));
                                }
                                picker.setIsAmPm(DateFormat.is24HourFormat(MessageTemplateDateTimeActivity.this));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .mainColor(getResources().getColor(R.color.black))
                    .listener(new SingleDateAndTimePickerDialog.Listener() {
                        @Override
                        public void onDateSelected(Date date) {
                            String formattedDate = DateUtils.convertToNormalTimezone3(date, "d LLL yyyy");
                            Log.i("DateAdd", formattedDate);
                            String changeToFormat = "";
                            // The preview is rewritten according to which fields are already
                            // filled. With neither filled, the placeholder becomes the date. With
                            // only a date, the old date is swapped. With only a time, the time is
                            // replaced by the date and " @ time" is appended, so "Meet 3:05 PM"
                            // becomes "Meet <date> @ 3:05 PM". With both filled, the old date is
                            // swapped if the time is still in the text; otherwise the date and
                            // time are appended.
                            if (pick_the_time.getText().toString().trim().equals("")) {
                                if (pick_the_date.getText().toString().trim().equals("")) {
                                    changeToFormat = title_message_date_time.getText().toString().trim().replaceAll(regexTime, formattedDate);
                                } else
                                    changeToFormat = title_message_date_time.getText().toString().trim().replaceAll(pick_the_date.getText().toString().trim(), formattedDate);
                            } else if (pick_the_date.getText().toString().trim().equals("")) {
                                changeToFormat = title_message_date_time.getText().toString().trim().replaceAll(pick_the_time.getText().toString().trim(), formattedDate);

                                changeToFormat = changeToFormat + " @ " + pick_the_time.getText().toString().trim();
                            } else if (title_message_date_time.getText().toString().trim().contains(pick_the_time.getText().toString().trim()))
                                changeToFormat = title_message_date_time.getText().toString().trim().replaceAll(pick_the_date.getText().toString().trim(), formattedDate);
                            else
                                changeToFormat = title_message_date_time.getText().toString().trim() + formattedDate + " @ " + pick_the_time.getText().toString().trim();


                            // The new date is stored only after the preview is rebuilt, because
                            // the branches above need the previous value to find and replace it.
                            pick_the_date.setText(formattedDate);
                            title_message_date_time.setText(changeToFormat);
                        }
                    }).display();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void selectTime() {

        try {
            // Only hour and minute columns are shown; the result is formatted with "h:mm a", for
            // example "3:05 PM".
            new SingleDateAndTimePickerDialog.Builder(MessageTemplateDateTimeActivity.this)
                    .bottomSheet()
                    .curved()
                    .displayMinutes(true)
                    .displayHours(true)
                    .displayDays(false)
                    .displayMonth(false)
                    .displayYears(false)
                    .displayDaysOfMonth(false)
                    .displayListener(new SingleDateAndTimePickerDialog.DisplayListener() {
                        @Override
                        public void onDisplayed(SingleDateAndTimePicker picker) {
                            try {
                                View customView = picker.getRootView();
                                if (customView != null) {
                                    TextView btnOk = customView.findViewById(R.id.buttonOk);
                                    btnOk.setText(getResources().getString(R.string.btn_select));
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

                            String formattedDate = DateUtils.convertToNormalTimezone3(date, "h:mm a");
                            Log.i("DateAdd", formattedDate);
                            String changeToFormat = "";
                            // Mirrors selectDate. With no date, the placeholder becomes the time,
                            // or the old time is swapped. With a date but no time, " @ time" is
                            // appended, so "Meet <date>" becomes "Meet <date> @ 3:05 PM". With
                            // both, the old time is swapped if it is still in the text, or
                            // appended otherwise.
                            if (pick_the_date.getText().toString().trim().equals("")) {
                                if (pick_the_time.getText().toString().trim().equals("")) {
                                    changeToFormat = title_message_date_time.getText().toString().trim().replaceAll(regexTime, formattedDate);
                                } else
                                    changeToFormat = title_message_date_time.getText().toString().trim().replaceAll(pick_the_time.getText().toString().trim(), formattedDate);
                            } else if (pick_the_time.getText().toString().trim().equals("")) {
                                changeToFormat = title_message_date_time.getText().toString().trim();

                                changeToFormat = changeToFormat + " @ " + formattedDate;
                            } else if (title_message_date_time.getText().toString().trim().contains(pick_the_time.getText().toString().trim()))
                                changeToFormat = title_message_date_time.getText().toString().trim().replaceAll(pick_the_time.getText().toString().trim(), formattedDate);
                            else
                                changeToFormat = title_message_date_time.getText().toString().trim() + " @ " + formattedDate;

                            // As in selectDate, the field is updated last because the branches
                            // above look up the previous time text in the preview.
                            pick_the_time.setText(formattedDate);
                            title_message_date_time.setText(changeToFormat);
                        }

                    }).display();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
