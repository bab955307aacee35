/*
 * Lists the comments of one post and lets the user add a comment, delete their own, or report
 * someone else's. It keeps counters and flags in MyApplication's static fields current so other
 * screens can refresh. onCreate reads the post id and user id from the intent and asks
 * GetCommentTask for the comments. On success the result is kept in cmmInfo, and init attaches the
 * list adapter and the long-press handling. sendComment and deleteComment change cmmInfo's item
 * list and then refill the adapter from it, so list positions refer to cmmInfo's items. A long
 * press offers delete or report, chosen by comparing the comment's author id with the id from
 * DbUtils.
 */
package com.brametor.android.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.listAdapter.CommentListAdapter;
import com.brametor.android.model.WallComment.CommentInfo;
import com.brametor.android.model.WallComment.Item;
import com.brametor.android.task.AddMyCommentTask;
import com.brametor.android.task.DeleteCommentTask;
import com.brametor.android.task.GetCommentTask;
import com.brametor.android.task.SendUserReportTask;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.RapidLogger;

import java.util.ArrayList;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class CommentActivity extends AppCompatActivity {

    private ListView listView;
    private ImageButton send_btn;
    private EditText input_edit_text;
    private CommentInfo cmmInfo;
    /**
     * User id and post id from the intent; both default to empty, and an empty post id skips
     * loading.
     */
    private String xUUID = "", postId = "";
    /**
     * Created by init after a successful load; deleteComment is reached only through the
     * long-press listener that init also sets, so the adapter exists by then.
     */
    private CommentListAdapter adapter;
    private LinearLayout no_comment;
    /**
     * Set from FROM_ITEM_DETAIL; onBackPressed uses it to decide whether to return an explicit
     * RESULT_OK.
     */
    private boolean isFromItemDetail = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);

        // Portrait is requested below API 26 and above it; API 26 itself matches neither
        // condition.
        try {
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
        getSupportActionBar().setTitle(R.string.comments);

        listView = (ListView) findViewById(R.id.custom_list);
        input_edit_text = (EditText) findViewById(R.id.input_edit_text);
        send_btn = (ImageButton) findViewById(R.id.send_btn);
        no_comment = (LinearLayout) findViewById(R.id.no_comment);

        // Stays hidden until a load reports no comments or there is no post id.
        no_comment.setVisibility(View.GONE);

        // Counters start fresh for this screen: each added comment raises commentCount and each
        // delete lowers it.
        MyApplication.commentCount = 0;
        MyApplication.resetCommentCount = false;

        if (getIntent().hasExtra("COMMENT_UUID"))
            xUUID = getIntent().getStringExtra("COMMENT_UUID");
        if (getIntent().hasExtra("POST_ID"))
            postId = getIntent().getStringExtra("POST_ID");

        // Without a post id there is nothing to request, so the empty-state view is shown straight
        // away.
        if (!postId.equals("")) {
            getComment(xUUID, postId);
        } else {
            no_comment.setVisibility(View.VISIBLE);
        }

        if (getIntent().hasExtra("FROM_ITEM_DETAIL"))
            isFromItemDetail = getIntent().getBooleanExtra("FROM_ITEM_DETAIL", false);

        // Every watcher callback is empty, so typing has no effect until the send button is
        // pressed.
        input_edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // An empty message is ignored. The field is cleared right after sendComment is called,
        // before the result is known.
        send_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                String message = input_edit_text.getText().toString();
                if (!message.equals("")) {
                    sendComment(message, postId);
                    input_edit_text.setText("");
                }
            }
        });

    }

    private void getComment(String xUUID, String postId) {
        // Result 1 means comments arrived in the task's commentInfo field, and result 2 means the
        // post has none. Any other value shows the server's message, or a network-problem text
        // when there is none.
        new GetCommentTask(this, true) {
            @Override
            public void OnApiResult(int apiResultCode, int result, String errorMessage) {
                if (result == 1) {
                    cmmInfo = commentInfo;
                    init();
                } else if (result == 2) {
                    no_comment.setVisibility(View.VISIBLE);
                    // Tells other screens to reset their comment count, because this post has no
                    // comments.
                    MyApplication.resetCommentCount = true;
                } else {
                    if (errorMessage != null) {
                        PopUpMsg.DialogServerMsg(CommentActivity.this, getString(R.string.alert), errorMessage);
                    } else {
                        PopUpMsg.DialogServerMsg(CommentActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    }
                }
            }
        }.callApi(xUUID, postId);
    }

    private void init() {

        no_comment.setVisibility(View.GONE);

        // DbUtils supplies the current user's id for the author check in the long-press listener.
        final DbUtils dbUtils = new DbUtils();

        adapter = new CommentListAdapter(CommentActivity.this, cmmInfo.getItems());

        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> familyAdapterView, View familyView, int position, long id) {

                //If is self profile
                if (cmmInfo.getItems().get(position).getUserInfo().getId().equals(dbUtils.getUuid())) {
                    optionSelflongClick(postId, cmmInfo.getItems().get(position).getId(), position);

                } else {
                    optionlongClick(cmmInfo.getItems().get(position).getUserInfo().getId(), cmmInfo.getItems().get(position).getId());
                }

                // Returning false leaves the long press unconsumed.
                return false;
            }

        });
    }

    private void sendComment(final String message, String postId) {
        new AddMyCommentTask(this, true) {
            @Override
            public void OnApiResult(int apiResultCode, int result, String errorMessage) {

                if (result == 1) {

                    // If comments were loaded, the item returned by the task is appended to
                    // cmmInfo and the adapter is refilled from it. If nothing was loaded yet, for
                    // example when the first load found no comments, the comments are fetched
                    // again so init builds the adapter.
                    if (cmmInfo != null) {

                        ArrayList<Item> currentItems = cmmInfo.getItems();

                        currentItems.add(item);

                        adapter.getData().clear();
                        adapter.getData().addAll(currentItems);
                        adapter.notifyDataSetChanged();
                        listView.invalidateViews();
                        listView.refreshDrawableState();

                    } else {
                        getComment(xUUID, CommentActivity.this.postId);
                    }

                    // Tells other screens there is one more comment, that no reset is needed, and
                    // that wall and comment views need updating.
                    MyApplication.commentCount++;
                    MyApplication.resetCommentCount = false;
                    MyApplication.updateWall = true;
                    MyApplication.updateComment = true;
                } else {
                    if (errorMessage != null) {
                        PopUpMsg.DialogServerMsg(CommentActivity.this, getString(R.string.alert), errorMessage);
                    } else {
                        PopUpMsg.DialogServerMsg(CommentActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    }
                }
            }
        }.callApi(message, postId);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Any menu item, including the toolbar's home arrow, goes through onBackPressed.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // From the item detail screen, an explicit RESULT_OK with no extras is set before
        // finishing; otherwise the default back handling runs.
        if (isFromItemDetail) {
            Intent returnIntent = new Intent();

            setResult(Activity.RESULT_OK, returnIntent);
            finish();
            overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Offers a single delete button for the current user's own comment; it opens a confirmation
     * dialog before any request is sent.
     */
    private void optionSelflongClick(final String postId, final int commentId, final int pos) {

        final PrettyDialog pDialog = new PrettyDialog(this);
        pDialog
                .setIcon(
                        R.drawable.oops_small,     // icon resource
                        null,      // icon tint
                        new PrettyDialogCallback() {        // icon OnClick listener
                            @Override
                            public void onClick() {
                            }
                        }
                )
                .addButton(
                        getString(R.string.list_swipe_delete),      // button text
                        R.color.pdlg_color_white,      // button text color
                        R.color.brametor_accent_color,      // button background color
                        new PrettyDialogCallback() {        // button OnClick listener
                            @Override
                            public void onClick() {
                                // The title and message are fixed English text here, not string
                                // resources.
                                deleteDialog(CommentActivity.this, "Delete Comment", "Are you sure you want to delete this comment?", postId, commentId, pos);
                                pDialog.dismiss();
                            }
                        }
                )
                .show();
    }


    /**
     * Offers a single report button for another user's comment; xUUID here is the comment author's
     * id, not the one from the intent.
     */
    private void optionlongClick(final String xUUID, final int commentId) {

        final PrettyDialog pDialog = new PrettyDialog(this);
        pDialog
                .setIcon(
                        R.drawable.oops_small,     // icon resource
                        null,      // icon tint
                        new PrettyDialogCallback() {        // icon OnClick listener
                            @Override
                            public void onClick() {
                            }
                        }
                )
                .addButton(
                        getString(R.string.report),      // button text
                        R.color.pdlg_color_white,      // button text color
                        R.color.brametor_accent_color,      // button background color
                        new PrettyDialogCallback() {        // button OnClick listener
                            @Override
                            public void onClick() {
                                reportDialog(CommentActivity.this, xUUID, commentId);
                                pDialog.dismiss();

                            }
                        }
                )
                .show();
    }

    /**
     * Asks for confirmation: only yes calls deleteComment, and both buttons dismiss the dialog.
     * Errors while building the dialog are printed and swallowed.
     */
    public void deleteDialog(Context context, String title, String message, final String postId, final int commentId, final int pos) {

        try {
            final PrettyDialog pDialog = new PrettyDialog(context);
            pDialog
                    .setTitle(title)
                    .setMessage(message)
                    .setIcon(
                            R.drawable.oops_small,
                            null,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                }
                            }
                    )
                    .addButton(
                            context.getString(R.string.yes),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    deleteComment(postId, commentId, pos);
                                    pDialog.dismiss();
                                }
                            }
                    )
                    .addButton(
                            context.getString(R.string.no),
                            R.color.pdlg_color_white,
                            R.color.button_dismiss,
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

    /**
     * Collects the report text in a plain AlertDialog. Empty text sends nothing; otherwise the
     * comment id is put in front, so id 12 with text spam becomes "[comment 12]spam", sent with
     * the author's id.
     */
    public void reportDialog(Context context, final String xUUID, final int commentId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(context, R.layout.dialog_report, null);
        final EditText reportEdit = (EditText) view.findViewById(R.id.report_text);

        builder.setView(view);
        builder.setPositiveButton(context.getString(R.string.report), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (!reportEdit.getText().toString().equals("")) {
                    String report = "[comment " + commentId + "]" + reportEdit.getText().toString();
                    reportCommentTask(report, xUUID);
                }


            }
        });

        builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });

        builder.show();

    }

    /**
     * The position is the one captured when the long press opened the dialogs, and it indexes
     * cmmInfo's items.
     */
    private void deleteComment(String postId, int commentId, final int position) {
        new DeleteCommentTask(this, true) {
            @Override
            public void OnApiResult(int apiResultCode, int result, String errorMessage) {
                if (result == 1) {
                    ArrayList<Item> currentItems = cmmInfo.getItems();

                    // Removing shifts later items down, and the adapter is then refilled, so
                    // positions stay aligned with the shown rows.
                    currentItems.remove(position);

                    adapter.getData().clear();
                    adapter.getData().addAll(currentItems);
                    adapter.notifyDataSetChanged();
                    listView.invalidateViews();
                    listView.refreshDrawableState();

                    MyApplication.commentCount--;

                    // After the last comment is removed, the empty-state view returns and other
                    // screens are told to reset their count.
                    if (currentItems.size() == 0) {
                        no_comment.setVisibility(View.VISIBLE);
                        MyApplication.resetCommentCount = true;

                    } else {
                        no_comment.setVisibility(View.GONE);
                        MyApplication.resetCommentCount = false;
                    }

                } else {
                    if (errorMessage != null) {
                        PopUpMsg.DialogServerMsg(CommentActivity.this, getString(R.string.alert), errorMessage);
                    } else {
                        PopUpMsg.DialogServerMsg(CommentActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    }
                }
            }
        }.callApi(postId, String.valueOf(commentId));
    }

    /**
     * Sends the report text with the reported user's id; on success it logs and shows a short
     * toast, and otherwise it shows the server's message or a network-problem text.
     */
    private void reportCommentTask(String report, String xUUID) {
        new SendUserReportTask(this, true) {
            @Override
            public void OnApiResult(int apiResultCode, int result, String errorMessage) {
                if (result == 1) {
                    RapidLogger.e(getLocalClassName(), "report success");
                    Toast.makeText(getApplicationContext(), "Report sent", Toast.LENGTH_SHORT).show();
                } else {
                    if (errorMessage != null) {
                        PopUpMsg.DialogServerMsg(CommentActivity.this, getString(R.string.alert), errorMessage);
                    } else {
                        PopUpMsg.DialogServerMsg(CommentActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    }
                }
            }
        }.callApi(report, xUUID);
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
