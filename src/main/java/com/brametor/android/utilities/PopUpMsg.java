/*
 * Most popups start from the private pretty() helper, which fills a PrettyDialog with title,
 * message and icon. Each method then adds buttons whose callbacks dismiss the popup and then start
 * an intent through start(), hand off to Controller or SendUserReportTask, or finish the activity.
 * Wrappers funnel down, for example msgWithContinueActionNew to msgWithCustomActionNew to
 * msgWithCustomAction2New to customAction. No state is kept between calls; the one shared value
 * written is MyApplication.sendMessageSupportAuto. Most builders print and swallow exceptions, but
 * CustomePopupPermission and ProgressDialog guard only show().
 */
package com.brametor.android.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametor.android.Activities.InviteYourFriendsJoinActivity;
import com.brametor.android.Activities.RapidShopActivity;
import com.brametor.android.Activities.supportChat.SupportChatUser;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.controller.Controller;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.task.SendUserReportTask;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

/**
 * The app's popups. The "New" methods and most others use PrettyDialog (title, message, the oops
 * icon and one or more buttons); msgWithOkButton, msgWithCustomAction2, msgWithYesNoAction and
 * ServerMsg use the plain framework AlertDialog. A popup that cannot be shown (for example for a
 * context that is not an Activity, or an Activity that is finishing) is skipped and the error
 * printed.
 */
public class PopUpMsg implements ConstantUtil {

    /**
     * Package name looked up in the PackageManager to decide whether the Facebook link can open in
     * that app.
     */
    private static final String FACEBOOK_APP_PACKAGE = "com.facebook.katana";

    /**
     * Click callback for the popup icon, so tapping the icon does nothing.
     */
    private static PrettyDialogCallback nothing() {
        return new PrettyDialogCallback() {
            @Override
            public void onClick() {
            }
        };
    }

    /**
     * Common base of every PrettyDialog popup. A null or empty title and a null message are
     * skipped, so the library's defaults stay in place. The oops icon is always set, with no tint
     * (null) and a do-nothing click. The dialog is returned unshown.
     */
    private static PrettyDialog pretty(Context context, String title, String message) {
        PrettyDialog pDialog = new PrettyDialog(context);
        if (title != null && !title.equals("")) {
            pDialog.setTitle(title);
        }
        if (message != null) {
            pDialog.setMessage(message);
        }
        pDialog.setIcon(R.drawable.oops_small, null, nothing());
        return pDialog;
    }

    /**
     * Starting an activity from a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK,
     * otherwise startActivity throws. Any failure, such as no app handling the intent, is printed,
     * and the popup flow carries on.
     */
    private static void start(Context context, Intent intent) {
        try {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Title, message and an OK button that closes the popup.
     */
    public static void DialogServerMsg(Context context, String title, String message) {
        try {
            // pDialog is final so the button callback can close it. addButton returns the dialog,
            // so show() chains straight on.
            final PrettyDialog pDialog = pretty(context, title, message);
            pDialog.addButton(context.getString(R.string.ok),
                    R.color.pdlg_color_white,
                    R.color.brametor_accent_color,
                    new PrettyDialogCallback() {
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

    /**
     * This method and msgWithOkButtonNew2 both pass their arguments unchanged to DialogServerMsg.
     */
    public static void msgWithOkButtonNew(Context context, String title, String message) {
        DialogServerMsg(context, title, message);
    }

    public static void msgWithOkButtonNew2(Context context, String title, String message) {
        DialogServerMsg(context, title, message);
    }

    /**
     * Returns the popup unshown, with title, message and icon set, for the caller to add its own
     * buttons.
     */
    public static PrettyDialog showDialogCustome(Context context, String title, String message) {
        return pretty(context, title, message);
    }

    /**
     * Framework AlertDialog with an OK button.
     */
    public static void msgWithOkButton(Context context, String title, String message) {
        try {
            // The framework builder takes the title and message as given, with none of pretty()'s
            // null or empty checks.
            new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes its arguments unchanged to msgWithOkButton.
     */
    public static void ServerMsg(Context context, String title, String message) {
        msgWithOkButton(context, title, message);
    }

    /**
     * OK closes the popup and finishes the activity.
     */
    public static void msgWithFinishButtonNew(final Activity activity, String title, String message) {
        try {
            final PrettyDialog pDialog = pretty(activity, title, message);
            // Not cancelable, so back and outside taps cannot close the popup. OK is the only way
            // out, and it always finishes the activity.
            pDialog.setCancelable(false);
            pDialog.addButton(activity.getString(R.string.ok),
                    R.color.pdlg_color_white,
                    R.color.brametor_accent_color,
                    new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            // The popup is dismissed before finish() so it is not left attached to
                            // an activity that is closing.
                            pDialog.dismiss();
                            activity.finish();
                        }
                    })
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Continue opens the given screen; Later only closes the popup.
     */
    public static void msgWithContinueActionNew(final Activity activity, String title, String message, final Class<?> cls) {
        // Button labels come from string resources. Everything else passes through to
        // msgWithCustomActionNew.
        msgWithCustomActionNew(activity, title, message, activity.getString(R.string.Continue),
                activity.getString(R.string.later), cls);
    }

    /**
     * Yes opens the given screen; No only closes the popup.
     */
    public static void msgWithYesNoActionNew(final Activity activity, String title, String message, final Class<?> cls) {
        msgWithCustomActionNew(activity, title, message, activity.getString(R.string.yes),
                activity.getString(R.string.no), cls);
    }

    /**
     * The first button opens the given screen, the second only closes the popup.
     */
    public static void msgWithCustomActionNew(final Activity activity, String title, String message,
                                              String positive, String negative, final Class<?> cls) {
        // Builds an explicit Intent for cls with no extras, then continues with the intent-based
        // variant.
        msgWithCustomAction2New(activity, title, message, positive, negative, new Intent(activity, cls));
    }

    /**
     * The first button starts the intent, the second only closes the popup.
     */
    public static void msgWithCustomAction2New(final Activity activity, String title, String message,
                                               String positive, String negative, final Intent intent) {
        customAction(activity, title, message, positive, negative, intent, false);
    }

    /**
     * Like msgWithCustomAction2New, but either button also finishes the activity.
     */
    public static void msgWithCustomActionWithFinishNew(final Activity activity, String title, String message,
                                                        String positive, String negative, final Intent intent) {
        customAction(activity, title, message, positive, negative, intent, true);
    }

    /**
     * Shared by msgWithCustomAction2New (finish false) and msgWithCustomActionWithFinishNew
     * (finish true). setCancelable is not called, so the popup keeps PrettyDialog's default. If it
     * is closed without a button, neither callback runs and the activity is not finished, even
     * with finish true.
     */
    private static void customAction(final Activity activity, String title, String message,
                                     String positive, String negative, final Intent intent, final boolean finish) {
        try {
            final PrettyDialog pDialog = pretty(activity, title, message);
            pDialog.addButton(positive,
                    R.color.pdlg_color_white,
                    R.color.brametor_accent_color,
                    new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            // The order is dismiss, then start the next screen, then finish. The
                            // new screen is therefore launched while the calling activity is still
                            // alive.
                            pDialog.dismiss();
                            start(activity, intent);
                            if (finish) {
                                activity.finish();
                            }
                        }
                    })
                    .addButton(negative,
                            R.color.pdlg_color_white,
                            R.color.button_dismiss,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    pDialog.dismiss();
                                    if (finish) {
                                        activity.finish();
                                    }
                                }
                            })
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Framework AlertDialog: the positive button starts the intent, the negative one closes.
     */
    public static void msgWithCustomAction2(final Activity activity, String title, String message,
                                            String positive, String negative, final Intent intent) {
        try {
            new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // start() receives an Activity here, so it adds no task flag.
                            start(activity, intent);
                        }
                    })
                    .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Framework AlertDialog: Yes opens the given screen, No closes.
     */
    public static void msgWithYesNoAction(final Activity activity, String title, String message, final Class<?> cls) {
        // Framework AlertDialog counterpart of msgWithYesNoActionNew, built from the yes and no
        // strings and an explicit Intent for cls.
        msgWithCustomAction2(activity, title, message, activity.getString(R.string.yes),
                activity.getString(R.string.no), new Intent(activity, cls));
    }

    /**
     * Limit popup: "why premium" opens RapidShopActivity, "free credits" opens the invite screen
     * where credits are earned, "later" closes. With finishActivity true, each button also
     * finishes the activity.
     */
    public static void businessLimitNew(final Activity activity, final boolean finishActivity, String title, String message,
                                        String whyPremium, String freeCredits, String later) {
        try {
            final PrettyDialog pDialog = pretty(activity, title, message);
            // With finishActivity true the popup cannot be cancelled, so the user must press a
            // button, and every button finishes the activity. With false, back can close it
            // without running any button.
            pDialog.setCancelable(!finishActivity);
            pDialog.addButton(whyPremium,
                    R.color.pdlg_color_white,
                    R.color.brametor_accent_color,
                    new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            pDialog.dismiss();
                            // The first two buttons each start a fixed screen: RapidShopActivity
                            // or InviteYourFriendsJoinActivity. Only the third button leaves
                            // without navigating.
                            start(activity, new Intent(activity, RapidShopActivity.class));
                            if (finishActivity) {
                                activity.finish();
                            }
                        }
                    })
                    .addButton(freeCredits,
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    pDialog.dismiss();
                                    start(activity, new Intent(activity, InviteYourFriendsJoinActivity.class));
                                    if (finishActivity) {
                                        activity.finish();
                                    }
                                }
                            })
                    .addButton(later,
                            R.color.pdlg_color_white,
                            R.color.button_dismiss,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    pDialog.dismiss();
                                    if (finishActivity) {
                                        activity.finish();
                                    }
                                }
                            })
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the provider to rate the app in the store (Controller.toPlayStore records it).
     * referenceId names the job the rating follows; the store needs none of it.
     */
    public static void customeRateDialog(final Activity activity, String title, String message,
                                         String referenceId, final MyApplication globV) {
        // Shows the same popup as ownerReview.
        ownerReview(activity, title, message, globV);
    }

    /**
     * Asks the owner to rate the app in the store (Controller.toPlayStore records it).
     */
    public static void ownerReview(final Activity activity, String title, String message, final MyApplication globV) {
        try {
            final PrettyDialog pDialog = pretty(activity, title, message);
            pDialog.addButton(activity.getString(R.string.rate_brametor),
                    R.color.pdlg_color_white,
                    R.color.brametor_accent_color,
                    new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            pDialog.dismiss();
                            // The popup is closed first; then Controller.toPlayStore takes over
                            // with the activity and globV.
                            Controller.toPlayStore(activity, globV);
                        }
                    })
                    .addButton(activity.getString(R.string.not_now),
                            R.color.pdlg_color_white,
                            R.color.button_dismiss,
                            new PrettyDialogCallback() {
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

    /**
     * Asks for a recommendation on the Facebook page (Controller.toFacebookRecommend records it).
     */
    public static void recommendedFB(final Activity activity, String title, String message, final MyApplication globV) {
        try {
            final PrettyDialog pDialog = pretty(activity, title, message);
            pDialog.addButton(activity.getString(R.string.share_on_facebook),
                    R.color.pdlg_color_white,
                    R.color.brametor_accent_color,
                    new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            pDialog.dismiss();
                            // Same pattern as ownerReview, handing the activity and globV to
                            // Controller.toFacebookRecommend.
                            Controller.toFacebookRecommend(activity, globV);
                        }
                    })
                    .addButton(activity.getString(R.string.not_now),
                            R.color.pdlg_color_white,
                            R.color.button_dismiss,
                            new PrettyDialogCallback() {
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

    /**
     * The Facebook page, opened in the Facebook app when it is installed, else in the browser.
     */
    public static String getFacebookPageURL(Context context) {
        try {
            context.getPackageManager().getPackageInfo(FACEBOOK_APP_PACKAGE, 0);
            return "fb://facewebmodal/f?href=" + FacebookURL;
        } catch (PackageManager.NameNotFoundException e) {
            return FacebookURL;
        } catch (Exception e) {
            e.printStackTrace();
            return FacebookURL;
        }
    }

    /**
     * Reporting a user (or, when isPost, one of the user's posts of the given type and id): the
     * user types the reason and Report sends it through SendUserReportTask; the outcome is shown
     * in a popup.
     */
    public static void customeReport(final Activity activity, String title, String message, final String reportedUuid,
                                     final int postId, final boolean isPost, final String postType, final MyApplication globV) {
        try {
            // Built from plain views in code: a title, the message, a multi-line reason field, and
            // a right-aligned row with Cancel and Report.
            final Dialog dialog = new Dialog(activity);
            dialog.setTitle(title);
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            // 16 dp converted to pixels. For example, a density of 2.0 gives 32 px.
            int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
            layout.setPadding(pad, pad, pad, pad);

            TextView titleView = new TextView(activity);
            titleView.setText(title);
            titleView.setTextSize(18);
            layout.addView(titleView);

            TextView messageView = new TextView(activity);
            messageView.setText(message);
            layout.addView(messageView);

            final EditText reason = new EditText(activity);
            reason.setMinLines(3);
            reason.setGravity(Gravity.TOP | Gravity.START);
            layout.addView(reason, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            LinearLayout buttons = new LinearLayout(activity);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            buttons.setGravity(Gravity.END);
            Button cancel = new Button(activity);
            cancel.setText(activity.getString(R.string.cancel));
            Button send = new Button(activity);
            send.setText(activity.getString(R.string.report));
            buttons.addView(cancel);
            buttons.addView(send);
            layout.addView(buttons);

            cancel.setOnClickListener(new com.brametor.android.util.OnSingleClickListener() {
                @Override
                public void onSingleClick(android.view.View v) {
                    dialog.dismiss();
                }
            });
            send.setOnClickListener(new com.brametor.android.util.OnSingleClickListener() {
                @Override
                public void onSingleClick(android.view.View v) {
                    String comment = reason.getText().toString().trim();
                    // An empty or whitespace-only reason shows an error on the field and keeps the
                    // dialog open; nothing is sent.
                    if (comment.equals("")) {
                        reason.setError(activity.getString(R.string.report_alert_message));
                        return;
                    }
                    if (isPost) {
                        // A post report travels as a user report with a prefix. For example,
                        // postType "photo", postId 12 and reason "spam" give "[photo 12] spam".
                        comment = "[" + postType + " " + postId + "] " + comment;
                    }
                    dialog.dismiss();
                    // callApi sends the comment with reportedUuid, and the reply comes back in
                    // OnApiResult. The report dialog is already closed by then, so the result
                    // popup stands alone.
                    new SendUserReportTask(activity, true) {
                        @Override
                        public void OnApiResult(int statusCode, int type, String msg) {
                            // Type 1 counts as success and shows the fixed confirmation. Any other
                            // type shows the returned msg under the alert title.
                            if (type == 1) {
                                DialogServerMsg(activity, activity.getString(R.string.report),
                                        activity.getString(R.string.your_report_has_been_sent));
                            } else {
                                DialogServerMsg(activity, activity.getString(R.string.alert), msg);
                            }
                        }
                    }.callApi(comment, reportedUuid);
                }
            });
            dialog.setContentView(layout);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells the user the booked job can only be cancelled through support. Contact support opens
     * the support chat with a prepared message naming the job reference.
     */
    public static void customeSendReasonCancel(final Context context, String title, String message, final String jobReference) {
        try {
            final PrettyDialog pDialog = pretty(context, title, message);
            pDialog.addButton(context.getString(R.string.contact_support2),
                    R.color.pdlg_color_white,
                    R.color.brametor_accent_color,
                    new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            // Shared static flag, set to true just before the support chat starts,
                            // together with the USER_MESSAGE extra.
                            MyApplication.sendMessageSupportAuto = true;
                            Intent intent = new Intent(context, SupportChatUser.class);
                            // jobReference fills the placeholder in the format string resource.
                            intent.putExtra("USER_MESSAGE", String.format(
                                    context.getResources().getString(R.string.i_need_help_booking_cancel_message), jobReference));
                            // This is the one popup taking a plain Context, so start() adds
                            // FLAG_ACTIVITY_NEW_TASK when the context is not an Activity. Here the
                            // chat is started before the popup is dismissed, the reverse of the
                            // other popups.
                            start(context, intent);
                            pDialog.dismiss();
                        }
                    })
                    .addButton(context.getString(R.string.not_now),
                            R.color.pdlg_color_white,
                            R.color.button_dismiss,
                            new PrettyDialogCallback() {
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

    /**
     * Offers to write an email (the user picks the app and the address); OK only closes.
     */
    public static void openEmail(final Activity activity, final String title, final String message) {
        try {
            final PrettyDialog pDialog = pretty(activity, title, message);
            pDialog.addButton(activity.getString(R.string.send_email_via),
                    R.color.pdlg_color_white,
                    R.color.brametor_accent_color,
                    new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            pDialog.dismiss();
                            // ACTION_SENDTO with a bare "mailto:" limits the choices to email apps
                            // and leaves the recipient empty for the user to fill in. The popup's
                            // own title and message become the draft's subject and body.
                            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                            intent.putExtra(Intent.EXTRA_SUBJECT, title);
                            intent.putExtra(Intent.EXTRA_TEXT, message);
                            // Started directly on the activity instead of through start(). If no
                            // app can handle it, the error is printed and nothing opens.
                            try {
                                activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.send_email_via)));
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .addButton(activity.getString(R.string.ok),
                            R.color.pdlg_color_white,
                            R.color.button_dismiss,
                            new PrettyDialogCallback() {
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

    /**
     * OK opens the web page in the browser; Not now closes.
     */
    public static void openWeb(final Activity activity, String title, String message, final String url) {
        try {
            final PrettyDialog pDialog = pretty(activity, title, message);
            pDialog.addButton(activity.getString(R.string.ok),
                    R.color.pdlg_color_white,
                    R.color.brametor_accent_color,
                    new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            pDialog.dismiss();
                            // Uri.parse does not reject a malformed url. If no app can view the
                            // result, start() prints the error and the popup is already gone.
                            start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        }
                    })
                    .addButton(activity.getString(R.string.not_now),
                            R.color.pdlg_color_white,
                            R.color.button_dismiss,
                            new PrettyDialogCallback() {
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

    /**
     * Explains the permissions the app asks for. The popup is shown and returned; the caller
     * closes it from its button, R.id.btn_understood.
     */
    public static Dialog CustomePopupPermission(Activity activity) {
        // The views are built outside any try, and only show() is guarded, so the dialog is
        // returned even when showing it failed. Because it is not cancelable, only the caller's
        // handler on R.id.btn_understood can close it.
        final Dialog dialog = new Dialog(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        TextView text = new TextView(activity);
        text.setText(activity.getString(R.string.permission_rationale));
        layout.addView(text);
        Button understood = new Button(activity);
        // The fixed id lets the caller find this button with
        // dialog.findViewById(R.id.btn_understood) and attach its click handler.
        understood.setId(R.id.btn_understood);
        understood.setText(activity.getString(R.string.btn_understood));
        layout.addView(understood);
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    /**
     * A shown, non-cancelable loading popup with the layout custome_bar_dialog (iv_icon, tv_title,
     * tv_message, percent, progressBar), which the callers fill with the upload's progress; the
     * caller dismisses it.
     */
    public static Dialog ProgressDialog(Activity activity) {
        Dialog progressDialog = new Dialog(activity);
        // requestWindowFeature must be called before setContentView, otherwise the framework
        // throws. tv_message is then found in the inflated layout and set to the loading text.
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.custome_bar_dialog);
        ((TextView) progressDialog.findViewById(R.id.tv_message)).setText(activity.getString(R.string.loading));
        // Not cancelable, so back cannot hide the progress. The caller must dismiss the dialog
        // when the upload ends or fails.
        progressDialog.setCancelable(false);
        try {
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return progressDialog;
    }

    /**
     * Button background in the given color that turns darker while pressed.
     */
    public static StateListDrawable makeSelector(Context context, int color) {
        StateListDrawable res = new StateListDrawable();
        // Fades out over 200 ms when leaving the pressed state.
        res.setExitFadeDuration(200);
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Only the brightness (value) drops to 80%, so a value of 0.5 becomes 0.4. Hue and
        // saturation stay the same, and the original alpha is passed back in.
        hsv[2] *= 0.8f;
        // The pressed entry is added before the empty state set. StateListDrawable uses the first
        // entry that matches, and the empty set matches every state.
        res.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.HSVToColor(Color.alpha(color), hsv)));
        res.addState(new int[]{}, new ColorDrawable(color));
        return res;
    }
}
