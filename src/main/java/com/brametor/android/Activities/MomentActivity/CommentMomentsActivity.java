/*
 * Shows the comments on one moment and lets the user post a comment, delete their own comments and
 * report other people's. The moment id comes from the COMMENT_ID_MOMENTS intent extra. onCreate
 * passes it to getCommentMoments, whose task callback stores the fetched list and calls init to
 * bind the adapter and a long-press handler. A long press opens a delete menu for the user's own
 * comments or a report menu for anyone else's, and each leads through a dialog to deleteComment or
 * reportCommentTask. Each network call is an anonymous task subclass whose OnApiResult treats
 * result code 1 as success and otherwise shows an alert, while static MyApplication fields carry
 * comment counters and update flags.
 */
package com.brametor.android.Activities.MomentActivity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.util.Log;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.listAdapter.MomentAdapter.CommentMomentsListAdapter;
import com.brametor.android.model.Moments.CommentsMoments;
import com.brametor.android.model.Moments.ListCommentsMoments;
import com.brametor.android.task.DeleteCommentTask;
import com.brametor.android.task.SendUserReportTask;
import com.brametor.android.task.moments.AddMyCommentMomentTask;
import com.brametor.android.task.moments.GetMomentsCommentsTask;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.RapidLogger;

import java.util.ArrayList;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class CommentMomentsActivity extends AppCompatActivity {

    /**
     * Holds the last list fetched from the server and stays null until a fetch succeeds with data.
     * sendComment checks it for null to choose between adding the new comment locally and fetching
     * everything again. deleteComment removes entries from its data by list position.
     */
    private ListCommentsMoments listCommentsMoments;
    /**
     * Created in init for each fetch that succeeds. sendComment and deleteComment replace its data
     * in place instead of building a new adapter.
     */
    private CommentMomentsListAdapter adapter;

    private ListView listView;
    private EditText input_edit_text;
    private ImageButton send_btn;

    private LinearLayout no_comment;
    /**
     * Starts as an empty string rather than null, so the equals check in onCreate works when the
     * extra is absent. An empty id means nothing is fetched and the empty-state view is shown.
     */
    private String momentsID = "";
    /**
     * Set only from the FROM_MOMENTS extra. It decides whether onBackPressed returns RESULT_OK to
     * the caller or does a plain back.
     */
    private boolean isFromMoments = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);


        try {
            // Locks the screen to portrait on every API level except exactly 26, where neither
            // branch runs and the orientation is left alone.
            if (Build.VERSION.SDK_INT < 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            final Window window = getWindow();
            View view = getWindow().getDecorView(); // this is to show icon from status bar dark for android M and higher
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                // Below Marshmallow the light-status-bar flag does not exist, so all system UI
                // flags are cleared instead.
                view.setSystemUiVisibility(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.comments);

        listView = (ListView) findViewById(R.id.custom_list);
        input_edit_text = (EditText) findViewById(R.id.input_edit_text);
        send_btn = (ImageButton) findViewById(R.id.send_btn);

        no_comment = (LinearLayout) findViewById(R.id.no_comment);
        no_comment.setVisibility(View.GONE);

        // These static fields are shared across the whole app. Opening this screen zeroes the
        // comment counter and clears the reset flag, and the fetch, send and delete callbacks
        // below then adjust them.
        MyApplication.commentCount = 0;
        MyApplication.resetCommentCount = false;

        // With the extra present, the id is fetched right away. Without it the empty id skips the
        // fetch and only the no-comment view appears.
        if(getIntent().hasExtra("COMMENT_ID_MOMENTS")) {
            momentsID = getIntent().getStringExtra("COMMENT_ID_MOMENTS");
        }


        if(!momentsID.equals("")) {
            getCommentMoments(momentsID);
        }else{
            no_comment.setVisibility(View.VISIBLE);
        }

        // The back-navigation flag is read after the fetch has started. That ordering is harmless
        // because the flag is only used when leaving the screen.
        if(getIntent().hasExtra("FROM_MOMENTS")){
            isFromMoments = getIntent().getBooleanExtra("FROM_MOMENTS",false);
        }


        input_edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {



            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        send_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Only an exactly empty string is blocked, so whitespace-only text is still sent.
                // The text is not trimmed before sending.
                String message = input_edit_text.getText().toString();
                if(!message.equals("")){
                    sendComment(message, momentsID);
                    // The field is cleared as soon as the request is dispatched, before the server
                    // answers. If the send fails, the typed text is gone and only the alert is
                    // shown.
                    input_edit_text.setText("");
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
        // Every menu item, including the action-bar up arrow enabled above, is routed to
        // onBackPressed, so the up arrow gets the same result handling as the back key.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        // When opened from moments, the activity sets RESULT_OK with an empty intent so the
        // caller's activity-result callback fires, then finishes and plays the reverse slide
        // animations. Otherwise the default back behaviour runs.
        if(isFromMoments) {
            Intent returnIntent = new Intent();
            setResult(RESULT_OK, returnIntent);
            finish();
            overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
        }else{
            super.onBackPressed();
        }

    }


    @Override
    protected void onStop() {
        super.onStop();
        // Both lifecycle hooks only ask the JVM to collect garbage. The call is a hint, and the
        // runtime may ignore it.
        System.gc();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }



    //listview interface and methods
    public void init() {
        // Binds the stored list to a new adapter and hides the empty-state view. It does nothing
        // while listCommentsMoments is null, and any exception is caught and printed.
        try {

            if (listCommentsMoments != null) {

                no_comment.setVisibility(View.GONE);

                // A single DbUtils is captured by the listener so each long press can compare the
                // comment author's uuid with the current user's.
                final DbUtils dbUtils = new DbUtils();

                adapter = new CommentMomentsListAdapter(CommentMomentsActivity.this, listCommentsMoments.getData());
                listView.setAdapter(adapter);
                listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {


                        // The position is used directly as an index into listCommentsMoments'
                        // data. If the author's uuid matches the stored one, the delete menu opens
                        // with the comment id and position; any other author gets the report menu
                        // with the id alone.
                        if(listCommentsMoments.getData().get(position).getUser().getUuid().equals(dbUtils.getUuid())){
                            optionSelflongClick(listCommentsMoments.getData().get(position).getId(), position);

                        }else{
                            optionlongClick(listCommentsMoments.getData().get(position).getId());
                        }


                        // Returning false leaves the long press unconsumed.
                        return false;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fetches all comments for the moment. The task's getListCommentsMoments supplies the parsed
     * result inside the callback.
     */
    private void getCommentMoments(final String momentsId) {
        try {

            new  GetMomentsCommentsTask(this, true) {

                @Override
                public void OnApiResult(int requestCode, int resultCode, String message) {

                    // 1 = success, 2 = no comments
                    if (resultCode == 1) {

                        Log.e("checkComment", String.valueOf(getListCommentsMoments()));

                        // A success code with a null list changes nothing, so the view stays as it
                        // was.
                        if (getListCommentsMoments() != null) {

                            listCommentsMoments = getListCommentsMoments();
                            init();

                        }
                    } else if(resultCode == 2){
                        no_comment.setVisibility(View.VISIBLE);
                        // An empty moment raises the app-wide resetCommentCount flag alongside
                        // showing the empty-state view.
                        MyApplication.resetCommentCount = true;


                    } else {
                        // A server-supplied message takes priority. The generic network-problem
                        // text is used only when the message is null.
                        if (message != null) {
                            PopUpMsg.DialogServerMsg(CommentMomentsActivity.this, getString(R.string.alert), message);
                        } else {
                            PopUpMsg.DialogServerMsg(CommentMomentsActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                        }

                    }
                }
            }.callApi(momentsId);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts one comment. On success it puts the new comment at the top of the list without
     * refetching, as long as a list was already loaded.
     */
    private void sendComment(final String comment, final String momentsId) {
        try {


            new  AddMyCommentMomentTask(this, true) {

                @Override
                public void OnApiResult(int requestCode, int resultCode, String message) {

                    if (resultCode == 1) {




                        if (listCommentsMoments != null) {

                            // A fresh list is built with the new comment first and the old ones
                            // after it. For example, existing comments [A, B] become [New, A, B].
                            // Building a separate list means clearing the adapter's data next
                            // cannot wipe the items being copied.
                            ArrayList<CommentsMoments> arrListComment = listCommentsMoments.getData();
                            ArrayList<CommentsMoments> arrListCommentNew = new ArrayList<CommentsMoments>();
                            // The task's item field is preferred, and getItem() is used only when
                            // that field is null.
                            if(item != null){
                                arrListCommentNew.add(item);
                                arrListCommentNew.addAll(arrListComment);

                            }else{
                                if(getItem() != null) {
                                    arrListCommentNew.add(getItem());
                                    arrListCommentNew.addAll(arrListComment);
                                }

                            }

                            adapter.getData().clear();
                            adapter.getData().addAll(arrListCommentNew);
                            adapter.notifyDataSetChanged();
                            // After notifyDataSetChanged, the visible rows are also invalidated so
                            // they redraw with the reordered data.
                            listView.invalidateViews();
                            listView.refreshDrawableState();


                        }else{
                            // With no list loaded yet, for example when the moment had no
                            // comments, the whole list is fetched again so the new comment shows
                            // through init.
                            getCommentMoments(momentsID);
                        }

                        // These static counters and flags change only on a successful post and are
                        // not undone on failure.
                        MyApplication.commentCountMoments ++;
                        MyApplication.updateCommentMoments = true;
                        MyApplication.updateCommentMomentsDetails = true;


                    } else {
                        if (message != null) {
                            PopUpMsg.DialogServerMsg(CommentMomentsActivity.this, getString(R.string.alert), message);
                        } else {
                            PopUpMsg.DialogServerMsg(CommentMomentsActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                        }
                    }
                }
            }.callApi(comment, momentsId);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }






    /**
     * Builds the menu shown for the user's own comment. Its single delete button closes this
     * dialog and opens the confirmation, passing on the comment id and list position.
     */
    private void optionSelflongClick(final int commentId, final int pos) {
        try {

            final PrettyDialog pDialog = new PrettyDialog(CommentMomentsActivity.this);
            pDialog.setIcon(R.drawable.oops_small, null,
                    new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                        }
                    })
                    .addButton(
                            getString(R.string.list_swipe_delete), R.color.pdlg_color_white, R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    deleteDialog(CommentMomentsActivity.this, getResources().getString(R.string.list_swipe_delete),getResources().getString(R.string.delete_confirmation), commentId, pos);
                                    pDialog.dismiss();
                                }
                            }
                    )
                    .show();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the menu shown for another user's comment. Its single report button closes this
     * dialog and opens the report form for that comment id.
     */
    private void optionlongClick(final int commentId) {
        try {

            final PrettyDialog pDialog = new PrettyDialog(CommentMomentsActivity.this);
            pDialog.setIcon(R.drawable.oops_small, null,
                    new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                        }
                    })
                    .addButton(
                            getString(R.string.report), R.color.pdlg_color_white, R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    reportDialog(commentId);
                                    pDialog.dismiss();
                                }
                            }
                    )
                    .show();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Asks for confirmation before deleting. Only the yes button calls deleteComment, and the no
     * button just closes the dialog. The title and message are passed in, so this method is not
     * tied to the delete strings.
     */
    private void deleteDialog(final Context context, String title, String message, final int commentId, final int pos) {

        try {
            final PrettyDialog pDialog = new PrettyDialog(context);
            pDialog
                    .setTitle(title)
                    .setMessage(message)
                    .setIcon(R.drawable.oops_small, null,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                }
                            })
                    .addButton(
                            context.getString(R.string.yes), R.color.pdlg_color_white, R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    deleteComment(commentId, pos);
                                    pDialog.dismiss();
                                }
                            }
                    )
                    .addButton(
                            context.getString(R.string.no), R.color.pdlg_color_white, R.color.button_dismiss,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    pDialog.dismiss();
                                }
                            }
                    )
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    private void reportDialog(final int commentId) {
        try {

                // A plain Dialog with a custom layout is used, sized and styled by hand to match
                // the look of the other dialogs.
                final Dialog dialog = new Dialog(CommentMomentsActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.custome_report_dialog);
                dialog.setCanceledOnTouchOutside(true);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                float deviceWidth = getResources().getDisplayMetrics().widthPixels;

                // The width is three quarters of the screen width. For example, 1080 px becomes
                // 810 px, and the height wraps the content.
                dialog.getWindow().setLayout((int) (deviceWidth*.75), ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.pdlg_default_animation;

                LinearLayout contentTemp = (LinearLayout) dialog.findViewById(R.id.ll_content);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

                // The content is pushed down by half the icon size and padded by 1.25 times half
                // of it. With a 100 px icon, that gives a 50 px margin and 62 px of top padding
                // (62.5 truncated by the int cast).
                params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.pdlg_icon_size) / 2, 0, 0); // this is to put space between top and top Title

                contentTemp.setLayoutParams(params);
                contentTemp.setPadding(0, (int)(getResources().getDimensionPixelSize(R.dimen.pdlg_icon_size) * 1.25 / 2), 0, getResources().getDimensionPixelSize(R.dimen.pdlg_space_1_0x));


                int control_size = getResources().getDimensionPixelSize(R.dimen.pdlg_space_1_0x);
                LinearLayout.LayoutParams paramsTemp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // One shared params object gives the edit text and both buttons the same full
                // width and side and top margins, with no bottom margin.
                paramsTemp.setMargins(control_size, control_size, control_size, 0);

                ImageView icon = (ImageView) dialog.findViewById(R.id.iv_icon);
                icon.setImageResource(R.drawable.pencil);



                TextView tvTitle = ((TextView) dialog.findViewById(R.id.tv_title));
                TextView tvMsg = ((TextView) dialog.findViewById(R.id.tv_message));
                // The title, message, hint and button label all come from the string resources
                // named here.
                tvMsg.setText(getResources().getString(R.string.msg_add_voucher));
                tvTitle.setText(getResources().getString(R.string.title_add_voucher));
                final EditText editText = (EditText) dialog.findViewById(R.id.report_message);
                editText.setLayoutParams(paramsTemp);
                editText.setHint(getResources().getString(R.string.hint_add_voucher));

                final Button btnAdd = (Button) dialog.findViewById(R.id.report_now);
                btnAdd.setText(getResources().getString(R.string.add_string));
                btnAdd.setTextColor(getResources().getColor(R.color.pdlg_color_white));
                btnAdd.setBackgroundDrawable(PopUpMsg.makeSelector(CommentMomentsActivity.this, getResources().getColor(R.color.brametor_accent_color)));
                btnAdd.setLayoutParams(paramsTemp);



                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The add button tracks whether the trimmed text is empty. It only updates
                        // after the first edit, so the button starts enabled.
                        if (editText.getText().toString().trim().equals("")) {
                            btnAdd.setEnabled(false);
                        } else {
                            btnAdd.setEnabled(true);
                        }
                    }
                });


                btnAdd.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {

                        // Because the button can be pressed before any edit, the click checks for
                        // empty text again and shows an error on the field instead of sending.
                        if (editText.getText().toString().trim().equals("")) {
                            editText.setError(getResources().getString(R.string.email_validation_dialog));
                        } else {


                            dialog.dismiss();
                            // The comment id is prefixed in brackets before the user's text. For
                            // example, id 42 and text "Spam" become "[comment 42]Spam", and the id
                            // is also sent separately as a string.
                            String message = "["+"comment "+commentId+"]" + editText.getText().toString();
                            reportCommentTask(message, String.valueOf(commentId));


                        }
                    }
                });

                Button btnClose = (Button) dialog.findViewById(R.id.close_report);
                btnClose.setText(getResources().getString(R.string.close));
                btnClose.setTextColor(getResources().getColor(R.color.pdlg_color_white));
                btnClose.setBackgroundDrawable(PopUpMsg.makeSelector(CommentMomentsActivity.this, getResources().getColor(R.color.button_dismiss)));
                btnClose.setLayoutParams(paramsTemp);
                btnClose.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(final View v) {

                        // Closing sends nothing, and touching outside the dialog dismisses it the
                        // same way because of setCanceledOnTouchOutside.
                        dialog.dismiss();


                    }
                });

                dialog.show();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Asks the server to delete the comment by id. On success it removes the same comment locally
     * using the list position captured when the long press happened.
     */
    private void deleteComment(final int commentId, final int position) {
        try {



            new DeleteCommentTask(this, true) {

                @Override
                public void OnApiResult(int requestCode, int resultCode, String message) {
                        if(resultCode == 1){

                            ArrayList<CommentsMoments>  arrListCommentNew = listCommentsMoments.getData();

                            // remove(int) removes by index, not by object. Position 0 drops the
                            // first comment shown.
                            arrListCommentNew.remove(position);

                            // This in-place clear-and-refill mirrors sendComment, followed by a
                            // redraw of the visible rows.
                            adapter.getData().clear();
                            adapter.getData().addAll(arrListCommentNew);
                            adapter.notifyDataSetChanged();
                            listView.invalidateViews();
                            listView.refreshDrawableState();

                            // The shared counter goes down by one per successful delete and can
                            // drop below zero, since onCreate set it to zero.
                            MyApplication.commentCount --;
                            // Deleting the last comment shows the empty-state view and sets the
                            // reset flag. Any remaining comments clear both.
                            if(arrListCommentNew.size() == 0){
                                no_comment.setVisibility(View.VISIBLE);
                                MyApplication.resetCommentCount = true;
                            }else{
                                no_comment.setVisibility(View.GONE);
                                MyApplication.resetCommentCount = false;
                            }

                        } else {
                            if (message != null) {
                                PopUpMsg.DialogServerMsg(CommentMomentsActivity.this, getString(R.string.alert), message);
                            } else {
                                PopUpMsg.DialogServerMsg(CommentMomentsActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                            }
                        }
                }
            }.callApi(String.valueOf(commentId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends a report built by reportDialog. Success only logs and shows a short toast, and failure
     * shows the same alert fallback as the other tasks.
     */
    private void reportCommentTask(String comment,  String id){

        new SendUserReportTask(this, true) {

            @Override
            public void OnApiResult(int requestCode, int resultCode, String message) {

                if (resultCode == 1) {
                    RapidLogger.e(getLocalClassName(), "report success");
                    // The application context is used for the toast, so the toast does not depend
                    // on this activity still being shown.
                    Toast.makeText(getApplicationContext(),"Report sent", Toast.LENGTH_SHORT).show();

                } else {
                    if (message != null) {
                        PopUpMsg.DialogServerMsg(CommentMomentsActivity.this, getString(R.string.alert), message);
                    } else {
                        PopUpMsg.DialogServerMsg(CommentMomentsActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    }
                }
            }
        }.callApi(comment, id);

    }
}
