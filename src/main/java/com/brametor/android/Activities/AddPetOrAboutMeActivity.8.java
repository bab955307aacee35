package com.brametor.android.Activities;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.task.DeletePetTask;
import com.brametor.android.task.SendUserReportTask;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.RapidLogger;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class AddPetOrAboutMeActivity extends AppCompatActivity implements ConstantUtil, DatePickerDialog.OnDateChangedListener {


    /**
     * Asks the user to confirm deleting the pet with this id. The path argument is shown as the
     * message text. Yes starts the delete and No only closes the dialog. Any exception while
     * building the dialog is printed and swallowed, so nothing is shown.
     */
    public void deleteDialog(Context ctx, String title, String path, final int id) {
        try {
            // Declared final so the button callbacks below can dismiss it.
            final PrettyDialog dialog = new PrettyDialog(ctx);
            dialog.setTitle(title)
                    .setMessage(path)
                    .setIcon(R.drawable.oops_small, null,
                            new PrettyDialogCallback() {
                                // The icon callback is intentionally empty, so tapping the icon
                                // does nothing.
                                @Override
                                public void onClick() {
                                }
                            })
                    .addButton(
                            getString(R.string.yes),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    deleteItem(id);
                                    dialog.dismiss();
                                }
                            }
                    )
                    .addButton(
                            getString(R.string.no),
                            R.color.pdlg_color_white,
                            R.color.button_dismiss,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    dialog.dismiss();
                                }
                            }
                    )
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteItem(final int id) {
        DeletePetTask deleteTask = new DeletePetTask(this, false) {
            @Override
            public void OnApiResult(int mRequestCode, int mResultCode, String mError) {
                // A result code of 1 means success. A failure with a null error is shown as a
                // network problem, and otherwise the server's message is shown.
                if (mResultCode == 1) {
                    RapidLogger.e("PET","success delete");
                    // Sets the shared flag before this screen closes.
                    MyApplication.addedPetToWall = true;
                    Toast.makeText(AddPetOrAboutMeActivity.this, "Pet deleted", Toast.LENGTH_SHORT).show();
                    // The screen closes only on success, so after a failure the user stays here.
                    AddPetOrAboutMeActivity.this.finish();
                } else if (mError==null) {
                    PopUpMsg.DialogServerMsg(AddPetOrAboutMeActivity.this, AddPetOrAboutMeActivity.this.getString(R.string.alert), AddPetOrAboutMeActivity.this.getString(R.string.network_problem));
                } else
                    PopUpMsg.DialogServerMsg(AddPetOrAboutMeActivity.this, AddPetOrAboutMeActivity.this.getString(R.string.alert), mError);

            }
        };
        // The id is sent as its decimal text, e.g. 42 becomes "42".
        deleteTask.callApi(String.valueOf(id));

    }

    private void reportCommentTask(Context ctx, String userReportCate, String comment) {
        SendUserReportTask sendUserReportTask = new SendUserReportTask(ctx, true) {
            @Override
            public void OnApiResult(int arg1, int arg2, String arg3) {
                // The same rule as the delete result: 1 is success, and a null message falls back
                // to the network-problem text.
                if (arg2 == 1) {
                    RapidLogger.e("REPORT","report success");
                    Toast.makeText(ctx, "Report sent", Toast.LENGTH_SHORT).show();
                } else {
                    if (arg3 != null)
                        PopUpMsg.DialogServerMsg(ctx, AddPetOrAboutMeActivity.this.getString(R.string.alert), arg3);
                    else
                        PopUpMsg.DialogServerMsg(ctx, AddPetOrAboutMeActivity.this.getString(R.string.alert), AddPetOrAboutMeActivity.this.getString(R.string.network_problem));
                }
            }
        };
        sendUserReportTask.callApi(userReportCate, comment);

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

    @Override
    public void onDateChanged() {
    }
}
