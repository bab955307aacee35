/*
 * Shows the user's profile tab: avatar, counters, a three-step progress bar, shortcut regions and
 * a list of the user's service listings. GetProfileInfoTask2 fills the app-wide cache read through
 * globV.getMyProfileInfo(). mRunnable then parses that JSON into accountInfo, and init() rebuilds
 * the views from it. Refreshes come from onResume through resumeTask and mRunnable2, from
 * setUserVisibleHint, from pull-to-refresh and from the retry button, and static flags on
 * MyApplication choose which refresh runs and whether progress UI is shown. Tapping the avatar
 * runs a pick, crop, save and upload chain through onActivityResult and two async tasks, and each
 * listing's options dialog leads to list, unlist, pause or close requests.
 */
package com.brametor.android.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.desmond.squarecamera.CameraActivity;
import com.facebook.FacebookSdk;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brametor.android.Activities.AddPetOrAboutMeActivity;
import com.brametor.android.Activities.DisclaimerActivity;
import com.brametor.android.Activities.EditProfileActivity;
import com.brametor.android.Activities.HelpCenterActivity;
import com.brametor.android.Activities.InviteYourFriendsJoinActivity;
import com.brametor.android.Activities.ListOfPetsActivity;
import com.brametor.android.Activities.MyFavoriteActivity;
import com.brametor.android.Activities.MyProfileTrustPoint;
import com.brametor.android.Activities.MyReviewActivity2;
import com.brametor.android.Activities.MyStuffsListActivity;
import com.brametor.android.Activities.NotificationListActivity;
import com.brametor.android.Activities.PaymentAccountActivity;
import com.brametor.android.Activities.PostListActivity;
import com.brametor.android.Activities.RapidShopActivity;
import com.brametor.android.Activities.RateListActivity;
import com.brametor.android.Activities.ServiceNamingActivity;
import com.brametor.android.Activities.SettingActivity;
import com.brametor.android.Activities.SponsorItemActivity;
import com.brametor.android.Activities.StoryActivity3;
import com.brametor.android.Activities.TaskListProfileActivity;
import com.brametor.android.Activities.ThreeStepsAcceptJobsActivity;
import com.brametor.android.Activities.VoucherBookConfirmationActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.controller.click.ControllerClick;
import com.brametor.android.fragments.MainFragment.RequestInboxFragment2;
import com.brametor.android.fragments.MainFragment.TaskInboxFragment2;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.listAdapter.MyListingAdapter;
import com.brametor.android.model.AccountInfo.AccountInfo;
import com.brametor.android.model.AccountInfo.ReviewInfo;
import com.brametor.android.model.AccountInfo.Service;
import com.brametor.android.model.AccountInfo.ServiceInfo;
import com.brametor.android.model.addMyService.RatesInfo;
import com.brametor.android.model.imageModel.ImageModel;
import com.brametor.android.task.EditMyServiceTask2;
import com.brametor.android.task.GetProfileInfoTask2;
import com.brametor.android.task.GetResumeInfoTask2;
import com.brametor.android.task.SaveBitmapToSdcardTask;
import com.brametor.android.task.ServiceDeleteTask2;
import com.brametor.android.task.UserAvatarUploadTask2;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.CameraHelper;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.EmojiUtil;
import com.brametor.android.utilities.FontManager;
import com.brametor.android.utilities.ImageUtils;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.LocaleUtility;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ProgressDialogHelper;
import com.brametor.android.utilities.TipsWindow;
import com.brametor.android.utilities.TooltipHelper;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import id.zelory.compressor.Compressor;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import me.toptas.fancyshowcase.FancyShowCaseView;

import org.json.JSONArray;

/**
 * Implements ConstantUtil so its constants, such as CLICKELAPSED used by the add-listing tap guard
 * in init(), can be used here without qualification.
 */
public class MyProfileFragment extends Fragment implements ConstantUtil {
    /**
     * Host activity stored in onAttach. Code throughout this class falls back to it wherever
     * getActivity() returns null, for example when picking a context for the application object,
     * for dialogs and for UI-thread posts in callUnread.
     */
    public Activity MyProfileAcctivity;
    NestedScrollView profile_layout;
    private TextView credit_count;
    private TextView trust_point;
    private TextView subscribe_status;
    private TextView username;
    private TextView new_message_indicator;
    SimpleDraweeView profile_avatar;
    private ProgressBar spinner;
    private TextView review_count;
    private TextView about_me_text;
    private ImageView pro_badge;
    private ImageView setting;
    private LinearLayout reviews_layout;
    private LinearLayout credits_layout;
    private LinearLayout trust_point_layout;
    private TextView btnEditProfile;
    /**
     * Items of the per-listing options dialog, rebuilt on every showOptionsDialog call. Index 0 is
     * always the list, unlist or resume entry; index 1, when present, is pause or close.
     */
    public CharSequence[] cs;
    /**
     * List of the user's service listings, bound to a new MyListingAdapter on every init(). Its
     * visibility also decides whether showTooltip may show the add-listing hint, which it does
     * only while this list is GONE.
     */
    private RecyclerView business_listView;
    private View separator_listview;
    public boolean fromHome = false;
    /**
     * Current add-listing tooltip, or null when none is showing; the tooltip callbacks reset it so
     * that a later call can show a new one.
     */
    TooltipHelper tooltipHelper;

    /**
     * Parsed profile model. init() and setUserVisibleHint reassign it from the cached JSON each
     * time they run, and loadAvatar reads its avatar image, so loadAvatar depends on one of them
     * having run first.
     */
    public AccountInfo accountInfo;
    /**
     * First listing of the profile. init() sets it only when the listing list is non-empty; with
     * no listings it keeps whatever value it had before.
     */
    public Service services;
    public ImageView arrow_right;
    TextView notification_icon, unread_notif, info_icon;
    /**
     * Compared against SystemClock.elapsedRealtime() by the tap guard on the add-listing region in
     * init().
     */
    public long mLastClickTime = 0;

    LinearLayout support_chat_region;
    TextView refferal_program_icon_above,
            my_stuffs_icon_above,
            balance_icon_above, chat_icon_above, text_my_stuffs;
    LinearLayout balance_region,
            refferal_program_region,
            my_stuffs_linear;

    EmojiconTextView refferal_program_icon,
            my_stuffs_icon, balance_icon, chat_icon;
    LinearLayout  no_internet,
            add_pet_layout_txt;

    EmojiconTextView my_stuffs_my_pet_icon, my_stuffs_my_favorite_icon, my_stuffs_my_badges, my_stuffs_my_rewards_icon;
    TextView my_stuffs_my_pet_icon_above, my_stuffs_my_favorite_icon_above, my_stuffs_my_badges_above, my_stuffs_my_rewards_icon_above;

    LinearLayout add_business_layout;
    Button retry_btn;

    /**
     * Sub-objects of accountInfo captured by init(). serviceInfo backs the listing adapter and
     * every position lookup in the options-dialog handlers, so a position is only meaningful
     * against the list that init() bound most recently.
     */
    ServiceInfo serviceInfo;
    ReviewInfo reviewInfo;
    private MyListingAdapter adapter;
    private String lang, script;
    /**
     * Unread support-message count copied from the resume-info response in callUnread.
     */
    int unread = 0;
    /**
     * Starts at 1 and is replaced in init() by the remaining-service count from the profile's
     * service info.
     */
    int remainingServices = 1;
    /**
     * Trust points and their maximum from the profile, handed to MyListingAdapter when init()
     * builds it.
     */
    int tPoint;
    int totalTPoint;
    /**
     * Copied from the profile by init(): the expiry date, which is written to the log, and the
     * request count.
     */
    String expired_date = "", my_request_count = "";
    /**
     * myRefCode receives the referral code from the profile in init().
     */
    String lat, lng, myRefCode;

    /**
     * Bitmap decoded back from the saved crop file in saveBitmapTaskCompleted; this is the image
     * that UserAvatarUploadTask2 sends.
     */
    public Bitmap updatedBitmap;
    /**
     * Copy of the cropped image made with Compressor at a maximum width of 1080 pixels in
     * onActivityResult; its byte count is written to the log.
     */
    private Bitmap compressedImage;
    SwipeRefreshLayout.OnRefreshListener swipeRefreshListner;
    /**
     * Pull-to-refresh container. Its spinner is stopped in callProfileApi's result handler, both
     * on the normal path and when a NullPointerException is caught.
     */
    SwipeRefreshLayout swiperContainer;
    LinearLayout about_me_region;
    LinearLayout my_pet_region, my_post_region;

    /**
     * Three-segment bar showing how many steps remain before the user can accept jobs. The step
     * logic in init() and setUserVisibleHint paints each segment either in the accent color or in
     * light gray and hides the bar when nothing is left.
     */
    RelativeLayout relative_status_step;
    View steps_1_status;
    View steps_2_status;
    View steps_3_status;
    TextView status_steps;
    View line_steps;

    /**
     * Request codes given to startActivityForResult for the camera and the gallery;
     * onActivityResult treats both the same and forwards the picked image to the cropper.
     */
    final private int SELECT_CAMERA_REQUEST_CODE = 1;
    final private int SELECT_GALLERY_REQUEST_CODE = 2;

    /**
     * Used by the language switch in onCreateView to push the chosen locale into this fragment's
     * Resources configuration.
     */
    DisplayMetrics dm;
    Configuration conf;
    Resources res;
    Locale locale;
    ProgressDialog pd;
    /**
     * Handles on the two preference files that keep a half-finished listing draft:
     * SAVE_JSON_CREATE_LISTING holds the draft fields and SAVE_JSON_POSITION holds the step to
     * resume at under POSITION_NOW.
     */
    SharedPreferences sharedPreferencesJSON;
    SharedPreferences sharedPreferencesPOSITION;
    DbUtils dbUtils;
    /**
     * Progress dialog shown when a crop result arrives in onActivityResult and dismissed in the
     * avatar upload callback once the server answers.
     */
    ProgressDialogHelper progressDialogHelper;

    /**
     * Runtime permissions checked by hasPermissions before opening the camera and the gallery from
     * selectImage.
     */
    String[] PERMISSIONS_CAM = {Manifest.permission.CAMERA};
    String[] PERMISSIONS_STO = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Request codes that let onRequestPermissionsResult tell which picker to open once the
     * matching permission is granted.
     */
    private final int REQUEST_CAMERA_PERMISSION = 123;
    private final int REQUEST_STORAGE_PERMISSION = 124;

    /**
     * Application object holding the cached profile JSON, the language code and the personal-item
     * count that init() and callUnread read and write.
     */
    MyApplication globV;
    /**
     * Returns false at the first permission that is not granted. It returns true when every
     * permission is granted, when context or permissions is null, and on API levels below 16,
     * where neither branch runs; the API 23+ and API 16+ branches perform the same check.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Stores the host activity so that onCreate and later callbacks can fall back to it when
     * getActivity() is null. Any exception from the superclass call is printed and swallowed.
     */
    @Override
    public void onAttach(Activity activity) {
        try {
            super.onAttach(activity);
            MyProfileAcctivity = activity;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Resolves the application object and builds the ControllerClick used by the info icon; both
     * need an activity, so each takes getActivity() or the one saved in onAttach.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        globV = (MyApplication) (getActivity() != null ? getActivity() : MyProfileAcctivity).getApplicationContext();
        controllerClick = new ControllerClick((getActivity() != null ? getActivity() : MyProfileAcctivity));
    }


    /**
     * Click controller built in onCreate; only the info icon's handler uses it, to start its
     * approval flow.
     */
    ControllerClick controllerClick;
    Dialog d;

    /**
     * Wires the retry and settings buttons. It relies on onCreateView having already looked up
     * retry_btn and setting, which holds because the fragment lifecycle creates the view before
     * this callback.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        globV = (MyApplication) (getActivity() != null ? getActivity() : MyProfileAcctivity).getApplicationContext();

        retry_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry asks the task to show its progress UI, unlike pull-to-refresh, which
                // passes false because the swipe spinner is already visible.
                callProfileApi(true);
            }
        });

        setting.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View button) {
                Intent intent = new Intent(getActivity()
                        .getApplicationContext(), SettingActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Shows the sponsor prompt. The learn-more button closes the dialog and opens
     * SponsorItemActivity with SPONSOR_PROFILE set to true; the later button only closes the
     * dialog. Errors while building or showing the dialog are printed and swallowed.
     */
    public void popUp(final Activity activity, String title, String msg, int decission) {

        try {
            final PrettyDialog pDialog = new PrettyDialog(activity);
            pDialog.setTitle(title)
                    .setMessage(msg)
                    .setIcon(R.drawable.oops_small,
                            null,
                            new PrettyDialogCallback() {
                                // The icon callback is empty, so tapping the icon leaves the
                                // dialog open.
                                @Override
                                public void onClick() {
                                }
                            }
                    )
                    .addButton(
                            getResources().getString(R.string.learn_more),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    pDialog.dismiss();
                                    // The intent's context comes from
                                    // FacebookSdk.getApplicationContext(), but startActivity is
                                    // still the fragment's, so the fragment must be attached when
                                    // this button is tapped.
                                    Intent intent = new Intent(FacebookSdk.getApplicationContext(), SponsorItemActivity.class);
                                    intent.putExtra("SPONSOR_PROFILE", true);
                                    startActivity(intent);
                                }
                            }
                    ).addButton(
                    getString(R.string.later),
                    R.color.pdlg_color_white,
                    R.color.button_dismiss,
                    new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            pDialog.dismiss();
                        }
                    }
            ).show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Inflates the profile layout and looks up its views, hides the pro badge, offline panel and
     * spinner, wires the shortcut regions that need no profile data, chooses emoji rendering by
     * API level, sizes the step bar to the screen and applies the selected language. Handlers that
     * depend on profile data are attached later in init(), which runs after data arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_my_profile_new3, container, false);
        profile_layout = v.findViewById(R.id.profile_layout);
        swiperContainer = v.findViewById(R.id.swipeContainer);
        profile_avatar = v.findViewById(R.id.profile_avatar);
        pro_badge = v.findViewById(R.id.pro_badge);
        setting = v.findViewById(R.id.setting);
        review_count = v.findViewById(R.id.review_count_num);
        username = v.findViewById(R.id.username);
        new_message_indicator = v.findViewById(R.id.unread_indicator);
        chat_icon = v.findViewById(R.id.chat_icon);
        balance_icon = v.findViewById(R.id.balance_icon);
        refferal_program_icon = v.findViewById(R.id.refferal_program_icon);
        chat_icon_above = v.findViewById(R.id.chat_icon_above);
        balance_icon_above = v.findViewById(R.id.balance_icon_above);
        my_stuffs_icon_above = v.findViewById(R.id.my_stuffs_icon_above);
        refferal_program_icon_above = v.findViewById(R.id.refferal_program_icon_above);
        credit_count = v.findViewById(R.id.credit_count);
        trust_point = v.findViewById(R.id.verification_txt);
        subscribe_status = v.findViewById(R.id.sub_status);
        btnEditProfile = v.findViewById(R.id.btnEditProfile);
        about_me_text = v.findViewById(R.id.about_me_text);
        my_stuffs_icon = v.findViewById(R.id.my_stuffs_icon);
        spinner = v.findViewById(R.id.service_profile_progress_bar);
        no_internet = v.findViewById(R.id.layout_no_internet);
        add_business_layout = v.findViewById(R.id.add_business_layout);
        my_stuffs_linear = v.findViewById(R.id.my_stuffs_linear);
        my_stuffs_my_pet_icon = v.findViewById(R.id.my_stuffs_my_pet_icon);
        my_stuffs_my_favorite_icon = v.findViewById(R.id.my_stuffs_my_favorite_icon);
        my_stuffs_my_badges = v.findViewById(R.id.my_stuffs_my_badges);

        my_stuffs_my_pet_icon_above = v.findViewById(R.id.my_stuffs_my_pet_icon_above);
        my_stuffs_my_favorite_icon_above = v.findViewById(R.id.my_stuffs_my_favorite_icon_above);
        my_stuffs_my_badges_above = v.findViewById(R.id.my_stuffs_my_badges_above);

        text_my_stuffs = v.findViewById(R.id.text_my_stuffs);

        // Fills the my-stuff label from a format string whose two arguments are the localized pets
        // and rewards strings.
        text_my_stuffs.setText(String.format(getResources().getString(R.string.my_pets_rewards), getResources().getString(R.string.my_pets), getResources().getString(R.string.rewards)));

        support_chat_region = v.findViewById(R.id.support_chat_region);

        my_pet_region = v.findViewById(R.id.my_pet_region);
        my_post_region = v.findViewById(R.id.my_post_region);

        credits_layout = v.findViewById(R.id.credits_layout);
        reviews_layout = v.findViewById(R.id.reviews_layout);
        trust_point_layout = v.findViewById(R.id.trust_point_layout);
        about_me_region = v.findViewById(R.id.about_me_region);
        add_pet_layout_txt = v.findViewById(R.id.add_pet_layout_txt);
        balance_region = v.findViewById(R.id.balance_region);
        refferal_program_region = v.findViewById(R.id.refferal_program_region);
        retry_btn = v.findViewById(R.id.retry_btn);
        notification_icon = v.findViewById(R.id.notification_icon);
        unread_notif = v.findViewById(R.id.unread_notif);
        info_icon = v.findViewById(R.id.info_icon);
        business_listView = v.findViewById(R.id.business_list);
        // Scrolling is left to the enclosing NestedScrollView, so the listing rows scroll with the
        // whole page instead of inside their own area.
        business_listView.setNestedScrollingEnabled(false);
        separator_listview = v.findViewById(R.id.separator_listview);

        // Starting state: the pro badge, the no-internet panel and the spinner are hidden until
        // data arrives.
        pro_badge.setVisibility(View.GONE);
        no_internet.setVisibility(View.GONE);
        spinner.setVisibility(View.GONE);
        // Local database helper that supplies the stored avatar, username, pro status and credits;
        // init() replaces it with a fresh instance on each run.
        dbUtils = new DbUtils();
        arrow_right = v.findViewById(R.id.arrow_right);

        // The pets, favorites, badges, promos, sponsor and wallet rows open their screens
        // directly; none of them needs profile data, so they are wired once here.
        v.findViewById(R.id.lin_my_pet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                Intent intent = new Intent(getActivity().getApplicationContext(), ListOfPetsActivity.class);
                startActivity(intent);
            }
        });

        v.findViewById(R.id.lin_my_fav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                Intent intent = new Intent(getActivity().getApplicationContext(), MyFavoriteActivity.class);
                startActivity(intent);
            }
        });

        v.findViewById(R.id.lin_my_badge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                Intent intent = new Intent(getActivity().getApplicationContext(), MyProfileTrustPoint.class);
                startActivity(intent);
            }
        });

        v.findViewById(R.id.lin_promos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                // Opens the voucher screen with VOUCHER_FROM_PROFILE set to true, the same extra
                // that the referral region in init() passes to its own screen.
                Intent intent = new Intent(FacebookSdk.getApplicationContext(), VoucherBookConfirmationActivity.class);
                intent.putExtra("VOUCHER_FROM_PROFILE", true);
                startActivity(intent);
            }
        });

        v.findViewById(R.id.lin_be_a_sponser).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                // Shows the sponsor prompt with the alert title and the sponsor disclaimer text;
                // the dialog's own buttons decide whether the sponsor screen opens.
                popUp(getActivity(), getResources().getString(R.string.alert),
                        getResources().getString(R.string.sponsor_disclaimer_brametor), 2);
            }
        });

        v.findViewById(R.id.lin_my_wallet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                Intent intent = new Intent(getActivity().getApplicationContext(), PaymentAccountActivity.class);
                startActivity(intent);
            }
        });

        // Opens the notification list through openNotificationList, which also applies the slide
        // animation.
        notification_icon.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View button) {
                openNotificationList();
            }
        });

        // Vertical list with a divider drawn between listing rows.
        business_listView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(business_listView.getContext(), DividerItemDecoration.VERTICAL);
        business_listView.addItemDecoration(mDividerItemDecoration);

        // Loads the icon font once and applies it to the icon views so that their text is drawn as
        // font glyphs.
        Typeface font = FontManager.getTypeface((getActivity() != null ? getActivity() : MyProfileAcctivity).getApplicationContext(), "fonts/fontawesome-webfont.ttf");
        FontManager.markAsIconContainer(v.findViewById(R.id.my_pet_icon), font);
        FontManager.markAsIconContainer(v.findViewById(R.id.my_home_icon), font);
        FontManager.markAsIconContainer(v.findViewById(R.id.notification_icon), font);
        FontManager.markAsIconContainer(v.findViewById(R.id.info_icon), font);
        FontManager.markAsIconContainer(v.findViewById(R.id.my_stuffs_icon), font);
        FontManager.markAsIconContainer(v.findViewById(R.id.my_stuffs_icon), font);

        // From API 26 (above N_MR1) the plain TextViews with the _above suffix show emoji decoded
        // from string resources; on older levels the EmojiconTextView widgets show the emoji from
        // literal escapes. Exactly one view of each pair is visible after this block.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            my_stuffs_my_pet_icon.setVisibility(View.GONE);
            my_stuffs_my_favorite_icon.setVisibility(View.GONE);
            my_stuffs_my_badges.setVisibility(View.GONE);

            my_stuffs_my_pet_icon_above.setVisibility(View.VISIBLE);
            my_stuffs_my_favorite_icon_above.setVisibility(View.VISIBLE);
            my_stuffs_my_badges_above.setVisibility(View.VISIBLE);

            my_stuffs_my_pet_icon_above.setText(EmojiUtil.decode(getResources().getString(R.string.emoji_my_pets)));
            my_stuffs_my_favorite_icon_above.setText(EmojiUtil.decode(getResources().getString(R.string.emoji_my_favorites)));
            my_stuffs_my_badges_above.setText(EmojiUtil.decode(getResources().getString(R.string.emoji_my_badges)));

        } else {
            my_stuffs_my_pet_icon.setVisibility(View.VISIBLE);
            my_stuffs_my_favorite_icon.setVisibility(View.VISIBLE);
            my_stuffs_my_badges.setVisibility(View.VISIBLE);

            my_stuffs_my_pet_icon_above.setVisibility(View.GONE);
            my_stuffs_my_favorite_icon_above.setVisibility(View.GONE);
            my_stuffs_my_badges_above.setVisibility(View.GONE);

            my_stuffs_my_pet_icon.setText("\uD83D\uDC15");
            my_stuffs_my_favorite_icon.setText("\uD83D\uDC9B");
            my_stuffs_my_badges.setText("\uD83C\uDFC5");

        }

        // Same split for the balance, my-stuff and referral icons. The chat icon differs:
        // chat_icon is hidden and chat_icon_above shown on every API level.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            chat_icon.setVisibility(View.GONE);
            balance_icon.setVisibility(View.GONE);
            my_stuffs_icon.setVisibility(View.GONE);
            refferal_program_icon.setVisibility(View.GONE);

            chat_icon_above.setVisibility(View.VISIBLE);
            balance_icon_above.setVisibility(View.VISIBLE);
            my_stuffs_icon_above.setVisibility(View.VISIBLE);
            refferal_program_icon_above.setVisibility(View.VISIBLE);

            balance_icon_above.setText(EmojiUtil.decode(getResources().getString(R.string.emoji_payment_account)));
            my_stuffs_icon_above.setText(EmojiUtil.decode(getResources().getString(R.string.emoji_my_pets)));
            refferal_program_icon_above.setText(EmojiUtil.decode("\uD83D\uDCB8"));

        } else {
            chat_icon.setVisibility(View.GONE);
            balance_icon.setVisibility(View.VISIBLE);
            my_stuffs_icon.setVisibility(View.VISIBLE);
            refferal_program_icon.setVisibility(View.VISIBLE);

            chat_icon_above.setVisibility(View.VISIBLE);
            balance_icon_above.setVisibility(View.GONE);
            my_stuffs_icon_above.setVisibility(View.GONE);
            refferal_program_icon_above.setVisibility(View.GONE);

            balance_icon.setText("\uD83D\uDCB0");
            my_stuffs_icon.setText("\uD83D\uDC15");
            refferal_program_icon.setText("\uD83D\uDCB8");

        }

        // Pull-to-refresh reloads without the task's progress UI, since the swipe spinner already
        // shows activity; callProfileApi stops that spinner when the result arrives.
        swipeRefreshListner = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                callProfileApi(false);
            }
        };

        swiperContainer.setOnRefreshListener(swipeRefreshListner);
        swiperContainer.setColorSchemeResources(android.R.color.holo_purple);

        relative_status_step = v.findViewById(R.id.relative_status_step);
        line_steps = v.findViewById(R.id.line_steps);

        steps_1_status = v.findViewById(R.id.steps_1_status);
        steps_2_status = v.findViewById(R.id.steps_2_status);
        steps_3_status = v.findViewById(R.id.steps_3_status);

        status_steps = v.findViewById(R.id.status_steps);

        relative_status_step.setVisibility(View.VISIBLE);
        line_steps.setVisibility(View.VISIBLE);
        // Each step segment gets a third of the screen width minus 20 pixels. For a
        // 1080-pixel-wide screen that is 1080 / 3 = 360, so each segment is 340 pixels. The
        // division is integer division, so Math.round receives a value that is already truncated.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        (getActivity()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = Math.round(displayMetrics.widthPixels / 3);
        steps_1_status.getLayoutParams().width = (width - 20);
        steps_2_status.getLayoutParams().width = (width - 20);
        steps_3_status.getLayoutParams().width = (width - 20);

        // Tapping the step bar opens the three-steps screen with the custom slide animation; any
        // error is printed and the tap does nothing more.
        relative_status_step.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View button) {
                try {
                    Intent intent = new Intent(getActivity().getApplicationContext(), ThreeStepsAcceptJobsActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        /* here to set language */
        switch (globV.getMyLocale()) {
            // For each supported code, lang records the language and this fragment's Resources
            // configuration is switched to that locale, so later getString calls use it. lang is
            // read again by the credits handler in init() to choose between two help pages.
            case "en": {
                lang = "en";
                locale = new Locale("en");
                res = getResources();
                dm = res.getDisplayMetrics();
                conf = res.getConfiguration();
                conf.locale = locale;
                res.updateConfiguration(conf, dm);
                break;
            }
            case "cs": {
                lang = "cs";
                locale = new Locale("cs");
                res = getResources();
                dm = res.getDisplayMetrics();
                conf = res.getConfiguration();
                conf.locale = locale;
                res.updateConfiguration(conf, dm);
                break;
            }
            case "de": {
                lang = "de";
                locale = new Locale("de");
                res = getResources();
                dm = res.getDisplayMetrics();
                conf = res.getConfiguration();
                conf.locale = locale;
                res.updateConfiguration(conf, dm);
                break;
            }
            case "es": {
                lang = "es";
                locale = new Locale("es");
                res = getResources();
                dm = res.getDisplayMetrics();
                conf = res.getConfiguration();
                conf.locale = locale;
                res.updateConfiguration(conf, dm);
                break;
            }
            case "fr": {
                lang = "fr";
                locale = new Locale("fr");
                res = getResources();
                dm = res.getDisplayMetrics();
                conf = res.getConfiguration();
                conf.locale = locale;
                res.updateConfiguration(conf, dm);
                break;
            }
            case "it": {
                lang = "it";
                locale = new Locale("it");
                res = getResources();
                dm = res.getDisplayMetrics();
                conf = res.getConfiguration();
                conf.locale = locale;
                res.updateConfiguration(conf, dm);
                break;
            }
            case "ja": {
                lang = "ja";
                locale = new Locale("ja");
                res = getResources();
                dm = res.getDisplayMetrics();
                conf = res.getConfiguration();
                conf.locale = locale;
                res.updateConfiguration(conf, dm);
                break;
            }
            case "pt": {
                lang = "pt";
                locale = new Locale("pt");
                res = getResources();
                dm = res.getDisplayMetrics();
                conf = res.getConfiguration();
                conf.locale = locale;
                res.updateConfiguration(conf, dm);
                break;
            }
            case "ru": {
                lang = "ru";
                locale = new Locale("ru");
                res = getResources();
                dm = res.getDisplayMetrics();
                conf = res.getConfiguration();
                conf.locale = locale;
                res.updateConfiguration(conf, dm);
                break;
            }
            case "sk": {
                lang = "sk";
                locale = new Locale("sk");
                res = getResources();
                dm = res.getDisplayMetrics();
                conf = res.getConfiguration();
                conf.locale = locale;
                res.updateConfiguration(conf, dm);
                break;
            }
            case "th": {
                lang = "th";
                locale = new Locale("th");
                res = getResources();
                dm = res.getDisplayMetrics();
                conf = res.getConfiguration();
                conf.locale = locale;
                res.updateConfiguration(conf, dm);
                break;
            }
            // Simplified and traditional Chinese share lang zh; they differ in script (Hans or
            // Hant) and in the country and variant of the locale (CN or TW).
            case "zh": {
                lang = "zh";
                script = "Hans";
                locale = new Locale("zh", "CN", "CN");
                res = getResources();
                dm = res.getDisplayMetrics();
                conf = res.getConfiguration();
                conf.locale = locale;
                res.updateConfiguration(conf, dm);
                break;
            }
            case "zhTw": {
                lang = "zh";
                script = "Hant";
                locale = new Locale("zh", "TW", "TW");
                res = getResources();
                dm = res.getDisplayMetrics();
                conf = res.getConfiguration();
                conf.locale = locale;
                res.updateConfiguration(conf, dm);
                break;
            }
            // An unrecognized code leaves the configuration untouched and takes lang and script
            // from the system locale. API 24 and later read the first entry of the system locale
            // list; older levels read the single system locale and ask LocaleUtility for the
            // script of the default locale.
            default: {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    lang = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
                    script = Resources.getSystem().getConfiguration().getLocales().get(0).getScript();
                } else {
                    lang = Resources.getSystem().getConfiguration().locale.getLanguage();
                    script = LocaleUtility.getScript(Locale.getDefault());
                }

                break;
            }
        }

        // Delegates to the ControllerClick built in onCreate, which runs the approval-process
        // flow.
        info_icon.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View button) {
                controllerClick.ButtonClickApprovalProcess();
            }
        });

        return v;

    }

    /**
     * Called by the pager when this tab's visibility changes, which can happen before onCreateView
     * has run; view access therefore sits behind isAdded checks and try blocks. When the tab
     * becomes visible it closes action modes left open in the two inbox tabs, queues a rebuild
     * from cache on first show, after a deferred refresh or after a calendar change, refreshes the
     * support and notification badges, and recomputes the step bar from the cached profile JSON.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e("checkCallingFirst", "yeah calling profile second 2");
        // Remembered so that init() shows the add-listing tooltip only while this tab is visible.
        isVisibleProfile = isVisibleToUser;
        try {
            // Any showcase overlay is removed on every visibility change, whether the tab is being
            // shown or hidden.
            if (mFancyShowCaseView != null && mFancyShowCaseView.isShown()) {
                mFancyShowCaseView.removeView();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (isVisibleToUser) {
            Log.e("checkUpdateBadge", "yeah refresh profile 1");
            // Ends selection modes in the two inbox tabs so that their contextual action bars do
            // not stay open while the profile is shown.
            if (RequestInboxFragment2.mActionMode != null) {
                RequestInboxFragment2.mActionMode.finish();
            }
            if (TaskInboxFragment2.mActionMode != null) {
                TaskInboxFragment2.mActionMode.finish();
            }

            // _areLecturesLoaded makes the first-show post happen once; onResume uses the same
            // guard, so whichever callback runs first triggers the initial rebuild.
            if (!_areLecturesLoaded) {
                mHandler.post(mRunnable);
                _areLecturesLoaded = true;
            }

            // needRefresh is set by callProfileApi when new data arrived while this tab was
            // hidden; the rebuild it deferred is queued here.
            if (needRefresh) {
                mHandler.post(mRunnable);
                needRefresh = false;
            }

            if (MyApplication.refreshFromcalender) {
                mHandler.post(mRunnable);
                MyApplication.refreshFromcalender = false;
            }

            // A non-zero unread support count is written into the badge; a zero count makes it
            // INVISIBLE, which keeps its space in the layout, and then the add-listing tooltip is
            // offered.
            if (getUserVisibleHint() && getActivity() != null && isAdded()) {
                if (MyApplication.unReadSupportMsg != 0) {
                    new_message_indicator.setText(String.valueOf(MyApplication.unReadSupportMsg + ""));
                    new_message_indicator.setVisibility(View.VISIBLE);
                    chat_icon.setVisibility(View.GONE);
                    chat_icon_above.setVisibility(View.VISIBLE);
                } else {
                    new_message_indicator.setVisibility(View.INVISIBLE);
                }

                if (getActivity() != null && isAdded()) {
                    if (MyApplication.unReadSupportMsg != 0) {
                        new_message_indicator.setText(String.valueOf(MyApplication.unReadSupportMsg + ""));
                        new_message_indicator.setVisibility(View.VISIBLE);
                    } else {
                        new_message_indicator.setVisibility(View.INVISIBLE);
                    }
                    showTooltip();
                }
            }

            try {
                Log.e("checkBadgeNotif", "yeah check : " + MyApplication.unReadBadgeNotification);
                // The notification badge appears only for a positive unread count and shows that
                // number.
                if (MyApplication.unReadBadgeNotification > 0) {
                    unread_notif.setVisibility(View.VISIBLE);
                    unread_notif.setText(String.valueOf(MyApplication.unReadBadgeNotification));
                } else {
                    unread_notif.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                // Recomputes the step bar from the cached JSON. With listings present the count
                // starts at 2 if the ID is verified or 3 if not, drops by one for three or more
                // reviews and by one more for having a listing. Example: unverified ID, 1 review
                // and 2 listings give 3 - 0 - 1 = 2, so segment 1 is accent and segments 2 and 3
                // are gray; a verified ID with 5 reviews gives 2 - 1 - 1 = 0, painting all accent
                // and hiding the bar.
                accountInfo = JsonUtil.toModel(globV.getMyProfileInfo(), AccountInfo.class);
                if (accountInfo.getServiceInfo().getServices().size() > 0) {
                    if (accountInfo != null) {
                        int remaingItem = 0;
                        if (accountInfo.getIdVerified() == 1) {
                            remaingItem = 2;
                        } else {
                            remaingItem = 3;
                        }
                        if (accountInfo.getReviewInfo().getReviewCount() >= 3) {
                            remaingItem -= 1;
                        }
                        if (accountInfo.getServiceInfo().getServices().size() > 0) {
                            remaingItem -= 1;
                        }

                        if (remaingItem == 3) {
                            steps_1_status.setBackground(new ColorDrawable(getResources().getColor(R.color.light_gray)));
                            steps_2_status.setBackground(new ColorDrawable(getResources().getColor(R.color.light_gray)));
                            steps_3_status.setBackground(new ColorDrawable(getResources().getColor(R.color.light_gray)));
                            relative_status_step.setVisibility(View.VISIBLE);
                            line_steps.setVisibility(View.VISIBLE);
                        } else if (remaingItem == 2) {
                            steps_1_status.setBackground(new ColorDrawable(getResources().getColor(R.color.brametor_accent_color)));
                            steps_2_status.setBackground(new ColorDrawable(getResources().getColor(R.color.light_gray)));
                            steps_3_status.setBackground(new ColorDrawable(getResources().getColor(R.color.light_gray)));
                            relative_status_step.setVisibility(View.VISIBLE);
                            line_steps.setVisibility(View.VISIBLE);
                        } else if (remaingItem == 1) {
                            steps_1_status.setBackground(new ColorDrawable(getResources().getColor(R.color.brametor_accent_color)));
                            steps_2_status.setBackground(new ColorDrawable(getResources().getColor(R.color.brametor_accent_color)));
                            steps_3_status.setBackground(new ColorDrawable(getResources().getColor(R.color.light_gray)));
                            relative_status_step.setVisibility(View.VISIBLE);
                            line_steps.setVisibility(View.VISIBLE);
                        } else {
                            steps_1_status.setBackground(new ColorDrawable(getResources().getColor(R.color.brametor_accent_color)));
                            steps_2_status.setBackground(new ColorDrawable(getResources().getColor(R.color.brametor_accent_color)));
                            steps_3_status.setBackground(new ColorDrawable(getResources().getColor(R.color.brametor_accent_color)));
                            relative_status_step.setVisibility(View.GONE);
                            line_steps.setVisibility(View.GONE);
                        }

                        // A count of 2 uses the plural steps string; any other count uses the
                        // singular one.
                        if (remaingItem == 2) {
                            status_steps.setText(String.format(getResources().getString(R.string.steps_left_to_accept_jobs), String.valueOf(remaingItem)));
                        } else {
                            status_steps.setText(String.format(getResources().getString(R.string.step_left_to_accept_jobs), String.valueOf(remaingItem)));
                        }
                    }
                } else if (accountInfo.getServiceInfo().getServices().size() == 0 || (accountInfo.getReviewInfo().getReviewCount() >= 3 && accountInfo.getIdVerified() == 1)) {
                    relative_status_step.setVisibility(View.GONE);
                    line_steps.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Showcase overlay that setUserVisibleHint removes whenever it is on screen.
     */
    FancyShowCaseView mFancyShowCaseView;
    /**
     * mHandler queues mRunnable, the rebuild from cache, and mHandler2 queues mRunnable2, the
     * fetch from the server; both handlers post to the looper of the thread that created the
     * fragment.
     */
    Handler mHandler = new Handler();
    Handler mHandler2 = new Handler();
    boolean isVisibleProfile = false;

    /**
     * Draft step read back from SAVE_JSON_POSITION by continueCreateListing's buttons; the values
     * "1", "2" and "3" pick the naming, description or rates screen to resume at.
     */
    String goPosition;
    /**
     * True when a profile result arrived while the tab was hidden; setUserVisibleHint consumes it
     * by queuing the rebuild and clearing it.
     */
    private boolean needRefresh = false;

    /**
     * Registers the chat receiver for CHAT_FILTER broadcasts; onPause unregisters it, so the two
     * calls must stay paired. When the tab is visible it runs resumeTask, triggers the first
     * rebuild from cache if setUserVisibleHint has not done so, and reloads from the server once
     * when the static refreshOn3Steps flag is set.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.e("checkCallingFirst", "yeah calling profile first 1");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                new IntentFilter("CHAT_FILTER"));

        if (getUserVisibleHint()) {
            resumeTask();
            Log.e("checkUpdateBadge", "yeah refresh profile 2");
        }

        if (!_areLecturesLoaded) {
            mHandler.post(mRunnable);
            _areLecturesLoaded = true;
        }

        if (MyApplication.refreshOn3Steps) {
            MyApplication.refreshOn3Steps = false;
            callProfileApi(false);
        }
    }

    /**
     * Queues a server fetch through mRunnable2, then consumes static flags: it clears the two
     * profile-edited flags, reloads the avatar after an avatar edit, refetches unread counts when
     * the support badge needs updating, and rewrites the notification badge text when that badge
     * needs updating.
     */
    private void resumeTask() {

        mHandler2.post(mRunnable2);

        if (MyApplication.isProfileEdited || MyApplication.updateMyProfile) {
            MyApplication.isProfileEdited = false;
            MyApplication.updateMyProfile = false;
        }

        if (MyApplication.isProfileAvatarEdited) {
            // loadAvatar reads accountInfo, so it depends on init() or setUserVisibleHint having
            // parsed the profile earlier.
            loadAvatar();
            MyApplication.isProfileAvatarEdited = false;
        }

        if (MyApplication.updateBadgeTalkToSupport) {
            MyApplication.updateBadgeTalkToSupport = false;
            callUnread();
        }

        if (MyApplication.updateBadgeNotification) {
            Log.e("checkUpdateBadge", "yeah update badge notification");
            MyApplication.updateBadgeNotification = false;
            unread_notif.setText(String.valueOf(MyApplication.unReadBadgeNotification));
        }

    }

    /**
     * Fetches the profile from the server, with the task's progress UI only when one of the
     * confirmedAlready, addBusinessSuccess, isProfileEdited or updateMyProfile flags is set;
     * otherwise the reload is silent.
     */
    Runnable mRunnable2 = new Runnable() {
        @Override
        public void run() {
            if (MyApplication.confirmedAlready || MyApplication.addBusinessSuccess || MyApplication.isProfileEdited || MyApplication.updateMyProfile) {
                callProfileApi(true);
            } else {
                callProfileApi(false);
            }
        }
    };

    /**
     * Starts GetProfileInfoTask2 and handles its result. On success (resultCode 1) it either
     * re-posts mRunnable at once, or stores the profile, sets needRefresh and posts mRunnable only
     * if the tab is visible, leaving a hidden tab to rebuild in setUserVisibleHint. It then stops
     * the swipe spinner, cancels any pending mRunnable2 and clears confirmedAlready, so a fetch
     * triggered by a close shows progress only once.
     */
    private void callProfileApi(final boolean showProgress) {
        try {
            new GetProfileInfoTask2(getActivity(), showProgress) {
                @Override
                public void OnApiResult(int requestCode, int resultCode, String message) {
                    try {
                        if (resultCode == 1) {
                            // The direct re-post is taken only when the cache equals accountInfo,
                            // the call was silent, and neither confirmedAlready nor
                            // addBusinessSuccess is set; every other success goes through the
                            // store-and-flag path.
                            if (globV.getMyProfileInfo().equals(accountInfo) && !showProgress && !MyApplication.confirmedAlready && !MyApplication.addBusinessSuccess) {
                                mHandler.post(mRunnable);
                            } else {
                                globV.setMyProfileInfo(accountInfo);
                                needRefresh = true;
                                if (getUserVisibleHint()) {
                                    mHandler.post(mRunnable);
                                    needRefresh = false;
                                    Log.e("REFRESH", "api result");
                                }
                            }
                        }

                        swiperContainer.setRefreshing(false);
                        mHandler2.removeCallbacks(mRunnable2);
                        MyApplication.confirmedAlready = false;
                    } catch (NullPointerException ex) {
                        try {
                            swiperContainer.setRefreshing(false);
                            if (getUserVisibleHint()) {
                                (getActivity() != null ? getActivity() : MyProfileAcctivity).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Snackbar.make(profile_layout, R.string.something_wrong_text, Snackbar.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        } catch (Exception ex2) {
                            ex2.printStackTrace();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }.callApi();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rounds the avatar view, loads the avatar image from accountInfo at 180 by 180, and makes the
     * avatar tappable to open the change-photo dialog. avatarPath takes the value stored in
     * DbUtils when there is one; the view itself always loads the image named by accountInfo.
     */
    private void loadAvatar() {
        if (dbUtils.getAvatarImage() != null) {
            avatarPath = dbUtils.getAvatarImage();
        }

        profile_avatar.getHierarchy().setRoundingParams(ImageUtils.getRoundedImage());
        profile_avatar.setController(
                ImageUtils.getController(profile_avatar, accountInfo.getAvatarImage(), 180, 180)
        );

        List<ImageModel> imageModel = new ArrayList<>();
        imageModel.add(new ImageModel(accountInfo.getAvatarImage(), ""));

        profile_avatar.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View button) {
                selectImage();
            }
        });

    }

    /**
     * Offers camera, gallery or cancel. Camera and gallery first check their permissions: if any
     * is missing they request them and the choice continues in onRequestPermissionsResult,
     * otherwise the picker opens at once. The dialog closes after every choice.
     */
    private void selectImage() {
        try {
            Activity activity = getActivity() != null ? getActivity() : MyProfileAcctivity;

            final PrettyDialog pDialog = new PrettyDialog(activity);
            pDialog.setIcon(R.drawable.oops_small,
                    null,
                    new PrettyDialogCallback() {
                        @Override
                        public void onClick() {

                        }
                    }
            ).addButton(
                    getString(R.string.take_photo),
                    R.color.pdlg_color_white,
                    R.color.brametor_accent_color,
                    new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            if (!hasPermissions(getActivity().getApplicationContext(), PERMISSIONS_CAM)) {
                                // requestPermissions on the fragment routes the user's answer to
                                // this fragment's onRequestPermissionsResult with the given
                                // request code.
                                requestPermissions(PERMISSIONS_CAM, REQUEST_CAMERA_PERMISSION);
                            } else {
                                startCamera();
                            }
                            pDialog.dismiss();
                        }
                    }
            ).addButton(
                    getString(R.string.choose_gallery),
                    R.color.pdlg_color_white,
                    R.color.brametor_accent_color,
                    new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            if (!hasPermissions(getActivity().getApplicationContext(), PERMISSIONS_STO)) {
                                requestPermissions(PERMISSIONS_STO, REQUEST_STORAGE_PERMISSION);
                            } else {
                                startGallery();
                            }
                            pDialog.dismiss();
                        }
                    }
            ).addButton(
                    getString(R.string.cancel),
                    R.color.pdlg_color_white,
                    R.color.button_dismiss,
                    new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            pDialog.dismiss();
                        }
                    }
            ).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * For one manufacturer, on API 21 or 22 only, the system image-capture intent is used; on
     * every other device the square CameraActivity from the camera library opens. Both report back
     * under SELECT_CAMERA_REQUEST_CODE, so onActivityResult handles them the same way.
     */
    private void startCamera() {
        if ("oppo".equalsIgnoreCase(android.os.Build.MANUFACTURER)
                && (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1 || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP)) {
            Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(imageCaptureIntent, SELECT_CAMERA_REQUEST_CODE);
        } else {
            Activity activity = getActivity() != null ? getActivity() : MyProfileAcctivity;
            Intent intent = new Intent(activity.getApplicationContext(), CameraActivity.class);
            startActivityForResult(intent, SELECT_CAMERA_REQUEST_CODE);
        }
    }

    /**
     * Opens the system picker over external images; if no app can handle the intent, the exception
     * is printed and nothing opens.
     */
    private void startGallery() {
        try {
            Intent gallery = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(gallery, SELECT_GALLERY_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Continues the choice made in selectImage once the permission is granted, looking only at the
     * first result. A denial or an empty result does nothing, and other request codes go to the
     * superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCamera();
                }
                break;
            case REQUEST_STORAGE_PERMISSION:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startGallery();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Blocks new listings with a limit popup when MyApplication.remainBiz is 0. Otherwise, if a
     * draft exists, meaning the draft JSON, the resume position and the service name are all
     * non-empty, it offers to continue it; if any of the three is empty it starts a fresh listing
     * through DisclaimerActivity with createListing set.
     */
    private void addBusiness() {
        if (MyApplication.remainBiz == 0) {
            PopUpMsg.businessLimitNew(getActivity(), false,
                    getString(R.string.title_max_biz),
                    getString(R.string.content_max_biz),
                    getString(R.string.why_rapidpro),
                    getString(R.string.free_credits),
                    getString(R.string.later));
        } else {
            // The draft file is read with mode 0, private to the app; the same file names are used
            // by every read and clear below.
            sharedPreferencesJSON = (getActivity() != null ? getActivity() : MyProfileAcctivity).getApplicationContext().getSharedPreferences("SAVE_JSON_CREATE_LISTING", 0);
            String json = sharedPreferencesJSON.getString("SAVE_JSON", "");
            String servicename_json = sharedPreferencesJSON.getString("SAVE_SERVICE_NAME", "");

            sharedPreferencesPOSITION = getActivity().getApplicationContext().getSharedPreferences("SAVE_JSON_POSITION", 0);
            String position = sharedPreferencesPOSITION.getString("POSITION_NOW", "");

            if (!json.equals("") && !position.equals("") && !servicename_json.equals("")) {
                Log.e("CheckJSON", "" + json);
                continueCreateListing();
            } else {
                MyApplication.createListing = true;
                startActivity(new Intent(getActivity().getApplicationContext(), DisclaimerActivity.class));
            }
        }
    }

    /**
     * Asks whether to resume the saved listing draft. Create new wipes both draft files and starts
     * over, Continue rebuilds a ServiceInfo from the draft and reopens the step stored under
     * POSITION_NOW, and Not now only closes the dialog.
     */
    public void continueCreateListing() {
        try {
            Activity activity = getActivity() != null ? getActivity() : MyProfileAcctivity;

            final PrettyDialog pDialog = new PrettyDialog(activity);
            pDialog.setTitle(getString(R.string.reminder_title))
                    .setMessage(getString(R.string.msg_create_listing))
                    .setIcon(R.drawable.oops_small,
                            null,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                }
                            }
                    ).addButton(
                    getString(R.string.create_new_btn),
                    R.color.pdlg_color_white,
                    R.color.brametor_accent_color,
                    new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            // apply() updates the in-memory preferences at once, so the values
                            // read back just below are empty and the flow reaches
                            // DisclaimerActivity with createListing set.
                            sharedPreferencesPOSITION = getActivity().getApplicationContext().getSharedPreferences("SAVE_JSON_POSITION", 0);
                            SharedPreferences.Editor editorPosition = sharedPreferencesPOSITION.edit();
                            editorPosition.clear();
                            editorPosition.apply();

                            sharedPreferencesJSON = getActivity().getApplicationContext().getSharedPreferences("SAVE_JSON_CREATE_LISTING", 0);
                            SharedPreferences.Editor editorJSON = sharedPreferencesJSON.edit();
                            editorJSON.clear();
                            editorJSON.apply();

                            sharedPreferencesJSON = getActivity().getApplicationContext().getSharedPreferences("SAVE_JSON_CREATE_LISTING", 0);
                            String json = sharedPreferencesJSON.getString("SAVE_JSON", "");

                            sharedPreferencesPOSITION = getActivity().getApplicationContext().getSharedPreferences("SAVE_JSON_POSITION", 0);
                            goPosition = sharedPreferencesPOSITION.getString("POSITION_NOW", "");

                            if ((json != null && !json.equals("")) && ((goPosition != null && !goPosition.equals("")))) {
                                continueCreateListing();
                            } else {
                                MyApplication.createListing = true;
                                Intent intent_disclaimer = new Intent(getActivity().getApplicationContext(), DisclaimerActivity.class);
                                startActivity(intent_disclaimer);
                            }
                            // continueCreate false marks a fresh start; the Continue button sets
                            // it to true instead.
                            MyApplication.continueCreate = false;
                            pDialog.dismiss();
                        }
                    }
            ).addButton(
                    getString(R.string.Continue),
                    R.color.pdlg_color_white,
                    R.color.brametor_accent_color,
                    new PrettyDialogCallback() {
                        @Override
                        public void onClick() {

                            // Marks in MyApplication that the user chose to resume the draft
                            // before any screen is opened.
                            MyApplication.continueCreate = true;
                            sharedPreferencesPOSITION = getActivity().getApplicationContext().getSharedPreferences("SAVE_JSON_POSITION", 0);
                            goPosition = sharedPreferencesPOSITION.getString("POSITION_NOW", "");

                            sharedPreferencesJSON = getActivity().getApplicationContext().getSharedPreferences("SAVE_JSON_CREATE_LISTING", 0);
                            String json = sharedPreferencesJSON.getString("SAVE_JSON", "");
                            Log.e("checkJSON", json + " ");
                            String servicemain = sharedPreferencesJSON.getString("SAVE_SERVICE", "");
                            Log.e("checkService", servicemain + " ");
                            String servicename_json = sharedPreferencesJSON.getString("SAVE_SERVICE_NAME", "");
                            Log.e("checkServiceName", servicename_json + " ");
                            String description_json = sharedPreferencesJSON.getString("SAVE_SERVICE_DESCRIPTION", "");
                            Log.e("checkDesc", description_json + " ");
                            String unitype = sharedPreferencesJSON.getString("SAVE_JSON_UNITTYPE", "");
                            Log.e("checkUnitType", unitype + " ");
                            String service_type_service = sharedPreferencesJSON.getString("SAVE_JSON_SERVICETYPE", "");
                            Log.e("checkUnitService", service_type_service + " ");

                            // The draft keeps a single chosen service under SAVE_SERVICE, which is
                            // wrapped in a one-element list for the model.
                            ArrayList<String> services = new ArrayList<String>();
                            services.add(servicemain);
                            RatesInfo ratesInfo;
                            ArrayList<RatesInfo> ratesInfoList = new ArrayList<RatesInfo>();
                            // SAVE_RATE holds a JSON array of rate objects with ratesTitle,
                            // ratesDescription, ratesUnit, ratesAmount and ratesCurrencyId
                            // strings; each becomes a RatesInfo in the same order. An empty value
                            // leaves the list empty, and a malformed array or a missing key stops
                            // the loop while keeping the rates parsed so far.
                            try {
                                JSONArray jsonArr = null;
                                String jsonAr = sharedPreferencesJSON.getString("SAVE_RATE", "");
                                Log.e("checkRate", jsonAr + " ");
                                if (!jsonAr.equals("")) {
                                    jsonArr = new JSONArray(jsonAr);

                                    for (int i = 0; i < jsonArr.length(); i++) {
                                        ratesInfo = new RatesInfo();
                                        ratesInfo.setRatesTitle(jsonArr.getJSONObject(i).getString("ratesTitle"));
                                        ratesInfo.setRatesDescription(jsonArr.getJSONObject(i).getString("ratesDescription"));
                                        ratesInfo.setRatesUnit(jsonArr.getJSONObject(i).getString("ratesUnit"));
                                        ratesInfo.setRatesAmount(jsonArr.getJSONObject(i).getString("ratesAmount"));
                                        ratesInfo.setRatesCurrencyId(jsonArr.getJSONObject(i).getString("ratesCurrencyId"));
                                        ratesInfoList.add(i, ratesInfo);
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            // This is the addMyService ServiceInfo model, distinct from the
                            // AccountInfo ServiceInfo imported at the top; it travels to the
                            // listing screens as the ADD_SERVICE extra.
                            com.brametor.android.model.addMyService.ServiceInfo myServiceInfo = new com.brametor.android.model.addMyService.ServiceInfo();
                            try {
                                myServiceInfo.setServices(services);
                                myServiceInfo.setUserServiceName(servicename_json);
                                myServiceInfo.setUserServiceDescriptionJson(description_json);
                                myServiceInfo.setRatesInfo(ratesInfoList);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            // Routes by the saved step: "1" reopens naming, "2" the description
                            // screen with FOR_BIZ set, "3" the rates list with unit and
                            // service-type extras. Within each step both branches start the same
                            // screen with the same extras. Steps 1 and 2 also copy the unit and
                            // service type into MyApplication; any other step value opens nothing
                            // and only closes the dialog.
                            Log.e("checkGoPosition", "" + goPosition);
                            if (goPosition.equals("1") && (!myServiceInfo.getUserServiceName().equals("") || myServiceInfo.getUserServiceName() != null) && !servicename_json.equals("")) {
                                Log.e("serviceName", "not null");
                                MyApplication.unitType = unitype;
                                MyApplication.serviceType = service_type_service;
                                Intent intent_servicename = new Intent(getActivity().getApplicationContext(), ServiceNamingActivity.class);
                                intent_servicename.putExtra("STORY", json);
                                intent_servicename.putExtra("EDIT_SERVICE_NAME", false);
                                intent_servicename.putExtra("ADD_SERVICE", myServiceInfo);
                                startActivity(intent_servicename);
                            } else if (goPosition.equals("1") && (myServiceInfo.getUserServiceName().equals("") || myServiceInfo.getUserServiceName() == null) && servicename_json.equals("")) {
                                Log.e("serviceName", "null");
                                MyApplication.unitType = unitype;
                                MyApplication.serviceType = service_type_service;
                                Intent intent_servicename = new Intent(getActivity().getApplicationContext(), ServiceNamingActivity.class);
                                intent_servicename.putExtra("STORY", json);
                                intent_servicename.putExtra("EDIT_SERVICE_NAME", false);
                                intent_servicename.putExtra("ADD_SERVICE", myServiceInfo);
                                startActivity(intent_servicename);
                            } else if (goPosition.equals("2") && (!myServiceInfo.getUserServiceDescriptionJson().equals("") || myServiceInfo.getUserServiceDescriptionJson() != null) && !description_json.equals("")) {
                                Log.e("userServiceDescription", "not null");
                                MyApplication.unitType = unitype;
                                MyApplication.serviceType = service_type_service;
                                Intent intent_story = new Intent(getActivity().getApplicationContext(), StoryActivity3.class);
                                intent_story.putExtra("EDIT_SERVICE_DESC", false);
                                intent_story.putExtra("ADD_SERVICE", myServiceInfo);
                                intent_story.putExtra("STORY", json);
                                intent_story.putExtra("FOR_BIZ", true);
                                startActivity(intent_story);
                            } else if (goPosition.equals("2") && (myServiceInfo.getUserServiceDescriptionJson().equals("") || myServiceInfo.getUserServiceDescriptionJson() == null) && description_json.equals("")) {
                                Log.e("userServiceDescription", "null");
                                MyApplication.unitType = unitype;
                                MyApplication.serviceType = service_type_service;
                                Intent intent_story = new Intent(getActivity().getApplicationContext(), StoryActivity3.class);
                                intent_story.putExtra("EDIT_SERVICE_DESC", false);
                                intent_story.putExtra("ADD_SERVICE", myServiceInfo);
                                intent_story.putExtra("STORY", json);
                                intent_story.putExtra("FOR_BIZ", true);
                                startActivity(intent_story);
                            } else if (goPosition.equals("3") && (!myServiceInfo.getRatesInfo().equals("") || myServiceInfo.getRatesInfo() != null) && !ratesInfoList.isEmpty()) {
                                Log.e("ratesInfo", "not null");
                                Intent intent_rates = new Intent(getActivity().getApplicationContext(), RateListActivity.class);
                                intent_rates.putExtra("ADD_SERVICE", myServiceInfo);
                                intent_rates.putExtra("UNIT_TYPE", unitype);
                                intent_rates.putExtra("SERVICE_TYPE", service_type_service);
                                startActivity(intent_rates);
                            } else if (goPosition.equals("3") && (myServiceInfo.getRatesInfo().equals("") || myServiceInfo.getRatesInfo() == null) && ratesInfoList.isEmpty()) {
                                Log.e("ratesInfo", "null");
                                Intent intent_rates = new Intent(getActivity().getApplicationContext(), RateListActivity.class);
                                intent_rates.putExtra("ADD_SERVICE", myServiceInfo);
                                intent_rates.putExtra("UNIT_TYPE", unitype);
                                intent_rates.putExtra("SERVICE_TYPE", service_type_service);
                                startActivity(intent_rates);
                            }

                            pDialog.dismiss();
                        }
                    }
            ).addButton(
                    getString(R.string.not_now),
                    R.color.pdlg_color_white,
                    R.color.button_dismiss,
                    new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            pDialog.dismiss();
                        }
                    }
            ).show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Set once the first rebuild from cache has been queued, by whichever of onResume and
     * setUserVisibleHint runs first.
     */
    boolean _areLecturesLoaded = false;

    /**
     * Default avatar location; loadAvatar replaces it with the value stored in DbUtils when one
     * exists.
     */
    String avatarPath = "http://api.images-host.example/images/account/general.jpg";

    /**
     * Rebuilds from cache when cached profile JSON exists; when it is null or empty it fetches
     * from the server instead, and that fetch's result posts this runnable again.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (globV.getMyProfileInfo() == null || globV.getMyProfileInfo().equals("")) {
                callProfileApi(false);
            } else {
                init();
            }
        }
    };

    /**
     * Parses the cached profile JSON and, while attached, fills every data-driven view and
     * attaches the handlers that need profile data. It runs on every refresh, so each listener and
     * the listing adapter are replaced rather than added. Any exception is printed and skips the
     * rest of the setup, and the notification badge is refreshed afterwards either way.
     */
    private void init() {

        try {
            accountInfo = JsonUtil.toModel(globV.getMyProfileInfo(), AccountInfo.class);
            if (accountInfo != null) {
                if (getActivity() != null && isAdded()) {

                    loadAvatar();

                    serviceInfo = accountInfo.getServiceInfo();
                    reviewInfo = accountInfo.getReviewInfo();
                    // services holds the first listing only when there is one; with an empty list
                    // the else branch only logs.
                    if (accountInfo.getServiceInfo().getServices().size() > 0) {

                        services = accountInfo.getServiceInfo().getServices().get(0);
                    } else {
                        Log.e("HERE", "already null");
                    }
                    remainingServices = serviceInfo.getRemainingServices();
                    totalTPoint = accountInfo.getMaxTrustPoint();
                    tPoint = accountInfo.getTrustPoint();

                    expired_date = accountInfo.getExpireDate();
                    Log.e("SubDate", "1Unconverted Date:" + expired_date);
                    myRefCode = accountInfo.getReferralCode();
                    my_request_count = accountInfo.getRequestCount();

                    // about_me_text stays hidden in both branches; only the arrow depends on
                    // whether the profile has about-me text.
                    if (accountInfo.getAboutMe() != null) {
                        about_me_text.setVisibility(View.GONE);
                        arrow_right.setVisibility(View.VISIBLE);
                    } else {
                        about_me_text.setVisibility(View.GONE);
                        arrow_right.setVisibility(View.GONE);
                    }

                    dbUtils = new DbUtils();
                    if (dbUtils.getUsername() != null) {
                        username.setText(EmojiUtil.decode(dbUtils.getUsername()));
                    }

                    Log.e("SubDate", "Unconverted Date:" + expired_date);

                    // A pro-verified value of "1" keeps the badge hidden; onCreateView already hid
                    // it at start.
                    if (dbUtils.getProVerified().equals("1")) {
                        pro_badge.setVisibility(View.GONE);
                    }

                    btnEditProfile.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View button) {
                            Intent intent = new Intent(getActivity().getApplicationContext(), EditProfileActivity.class);
                            startActivity(intent);
                        }
                    });
                    // A zero review count leaves the layout's default text in place.
                    if (reviewInfo.getReviewCount() > 0) {
                        review_count.setText(String.valueOf(reviewInfo.getReviewCount()));
                    }
                    reviews_layout.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View button) {
                            // Sets both static from-profile flags in MyApplication before opening
                            // the review screen.
                            MyApplication.fromProfile = true;
                            MyApplication.fromProfileReview = true;
                            Intent intent = new Intent(getActivity().getApplicationContext(), MyReviewActivity2.class);
                            startActivity(intent);
                        }
                    });
                    // Credits come from the profile model; the click handler below reads a
                    // separate credit value from DbUtils.
                    credit_count.setText(accountInfo.getCredits() + "");
                    credits_layout.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View button) {
                            int creditcount = Integer.parseInt(dbUtils.getCredits());
                            try {
                                // Opens an in-app web page about credits, choosing one help page
                                // when lang is zh (either Chinese variant) and another for every
                                // other language.
                                if (lang.equals("zh")) {
                                    TipsWindow.setWebView(
                                            getActivity(),
                                            "https://www.help-tw.example/help-center/sponsors/what-are-credits-for",
                                            getString(R.string.what_are_credits), true);
                                } else {
                                    TipsWindow.setWebView(
                                            getActivity(),
                                            "https://www.help.example/help-center/sponsors/what-are-credits-for",
                                            getString(R.string.what_are_credits), true);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }
                    });
                    // Counts completed profile items, one point each: about-me text longer than 5
                    // characters, verified email, verified mobile, verified ID, at least one
                    // personal item, and at least one listing. Example: an 11-character about-me,
                    // a verified email and two listings give 3, shown in the trust-point field.
                    int verifyCount = 0;
                    if (accountInfo.getAboutMe() != null && accountInfo.getAboutMe().length() > 5) {
                        ++verifyCount;
                    }
                    if (accountInfo.getEmailVerified() == 1) {
                        ++verifyCount;
                    }
                    if (accountInfo.getMobileVerified() == 1) {
                        ++verifyCount;
                    }
                    if (accountInfo.getIdVerified() == 1) {
                        ++verifyCount;
                    }
                    // The personal-item count is stored as a string and parsed here; if it is null
                    // or not a number the parse throws, and the outer catch ends init() at this
                    // point before the remaining handlers and the listing list are set up.
                    if (Integer.valueOf(globV.getPersonalitemscount()) > 0) {
                        ++verifyCount;
                    }
                    if (accountInfo.getServiceInfo().getServices().size() > 0) {
                        ++verifyCount;
                    }
                    trust_point.setText(verifyCount + "");
                    trust_point_layout.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View button) {
                            Intent intent = new Intent(getActivity().getApplicationContext(), TaskListProfileActivity.class);
                            startActivity(intent);
                        }
                    });

                    support_chat_region.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View button) {
                            startActivity(new Intent(getActivity().getApplicationContext(),
                                    HelpCenterActivity.class).putExtra("UNREAD_SUPPORT", MyApplication.unReadSupportMsg
                            ));
                        }
                    });
                    my_pet_region.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View button) {
                            Intent intent = new Intent(getActivity().getApplicationContext(), ListOfPetsActivity.class);
                            startActivity(intent);
                        }
                    });
                    my_post_region.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View button) {
                            Intent intent = new Intent(getActivity().getApplicationContext(), PostListActivity.class);
                            startActivity(intent);
                        }
                    });
                    about_me_region.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View button) {
                            Intent intent = new Intent(getActivity().getApplicationContext(), AddPetOrAboutMeActivity.class);
                            intent.putExtra("ABOUT_ME", true);
                            intent.putExtra("READ_ONLY", false);
                            startActivity(intent);
                        }
                    });

                    balance_region.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View button) {

                            Intent intent = new Intent(getActivity().getApplicationContext(), PaymentAccountActivity.class);
                            startActivity(intent);


                        }
                    });
                    refferal_program_region.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View button) {

                            Intent intent = new Intent(getActivity().getApplicationContext(), InviteYourFriendsJoinActivity.class);
                            intent.putExtra("VOUCHER_FROM_PROFILE", true);
                            startActivity(intent);

                        }
                    });
                    my_stuffs_linear.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View button) {

                            Intent intent = new Intent(getActivity().getApplicationContext(), MyStuffsListActivity.class);
                            startActivity(intent);
                        }
                    });
                    // Data is ready: hide the spinner and show the profile content.
                    spinner.setVisibility(View.GONE);
                    profile_layout.setVisibility(View.VISIBLE);

                    // With listings, the list and the info icon are shown and the separator
                    // hidden; with none, the separator is shown and the list and info icon hidden.
                    if (serviceInfo.getServices().size() != 0) {
                        separator_listview.setVisibility(View.GONE);
                        business_listView.setVisibility(View.VISIBLE);
                        info_icon.setVisibility(View.VISIBLE);

                        if (serviceInfo.getServices().get(0).getServiceLocation() != null) {
                            if (serviceInfo.getServices().get(0).getServiceLocation().size() > 0) {
                                // MyApplication.myAddress takes the full address of the first
                                // location of the first listing, only when that listing has at
                                // least one location.
                                MyApplication.myAddress = serviceInfo.getServices().get(0).getServiceLocation().get(0).getFullAddress();
                            }
                        }
                        // Anonymous adapter subclass: choosing a row's options records that
                        // listing's id in MyApplication.userServiceId and opens showOptionsDialog
                        // for the same position.
                        adapter = new MyListingAdapter(serviceInfo.getServices(), business_listView, getActivity(), tPoint, totalTPoint, false) {
                            @Override
                            public void onOptionSelected(int position) {
                                MyApplication.userServiceId = String.valueOf(serviceInfo.getServices().get(position).getId());
                                showOptionsDialog(position);

                            }
                        };

                        business_listView.setAdapter(adapter);

                        // Until a row is chosen, userServiceId points at the first listing; every
                        // init() resets it to that listing.
                        MyApplication.userServiceId = String.valueOf(serviceInfo.getServices().get(0).getId());

                    } else {
                        separator_listview.setVisibility(View.VISIBLE);
                        business_listView.setVisibility(View.GONE);
                        info_icon.setVisibility(View.GONE);
                    }
                    add_business_layout.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View button) {
                            // Ignores a tap when less than CLICKELAPSED milliseconds have passed
                            // since mLastClickTime.
                            if (SystemClock.elapsedRealtime() - mLastClickTime < CLICKELAPSED) {
                                return;
                            }
                            addBusiness();
                        }
                    });

                    // The add-listing tooltip is offered only when there are no listings, a
                    // listing was not just added, and this tab is visible; showTooltip adds its
                    // own checks on the list's visibility and on an existing tooltip.
                    if ((serviceInfo == null || serviceInfo.getServices().size() == 0) && !MyApplication.addBusinessSuccess) {
                        if (isVisibleProfile) {
                            showTooltip();
                        }
                    }
                    // addBusinessSuccess is consumed here, so it suppresses the tooltip only for
                    // this one rebuild.
                    if (MyApplication.addBusinessSuccess) {
                        MyApplication.addBusinessSuccess = false;
                    }

                    // Same badge rule as in setUserVisibleHint: a non-zero count is shown, zero
                    // makes the badge INVISIBLE.
                    if (MyApplication.unReadSupportMsg != 0) {
                        new_message_indicator.setText(String.valueOf(MyApplication.unReadSupportMsg + ""));
                        new_message_indicator.setVisibility(View.VISIBLE);
                    } else {
                        new_message_indicator.setVisibility(View.INVISIBLE);
                    }


                    // Same step computation as in setUserVisibleHint, on the freshly parsed data.
                    // For example an unverified ID with 4 reviews and one listing gives 3 - 1 - 1
                    // = 1, painting two segments in the accent color and one gray, with the
                    // singular text.
                    try {
                        if (serviceInfo.getServices().size() > 0) {
                            // remaining steps before the user can accept jobs
                            int remaingItem = 0;
                            if (accountInfo.getIdVerified() == 1) {
                                remaingItem = 2;
                            } else {
                                remaingItem = 3;
                            }
                            if (reviewInfo.getReviewCount() >= 3) {
                                remaingItem -= 1;
                            }
                            if (serviceInfo.getServices().size() > 0) {
                                remaingItem -= 1;
                            }

                            if (remaingItem == 3) {
                                steps_1_status.setBackground(new ColorDrawable(getResources().getColor(R.color.light_gray)));
                                steps_2_status.setBackground(new ColorDrawable(getResources().getColor(R.color.light_gray)));
                                steps_3_status.setBackground(new ColorDrawable(getResources().getColor(R.color.light_gray)));
                                relative_status_step.setVisibility(View.VISIBLE);
                                line_steps.setVisibility(View.VISIBLE);
                            } else if (remaingItem == 2) {
                                steps_1_status.setBackground(new ColorDrawable(getResources().getColor(R.color.brametor_accent_color)));
                                steps_2_status.setBackground(new ColorDrawable(getResources().getColor(R.color.light_gray)));
                                steps_3_status.setBackground(new ColorDrawable(getResources().getColor(R.color.light_gray)));
                                relative_status_step.setVisibility(View.VISIBLE);
                                line_steps.setVisibility(View.VISIBLE);
                            } else if (remaingItem == 1) {
                                steps_1_status.setBackground(new ColorDrawable(getResources().getColor(R.color.brametor_accent_color)));
                                steps_2_status.setBackground(new ColorDrawable(getResources().getColor(R.color.brametor_accent_color)));
                                steps_3_status.setBackground(new ColorDrawable(getResources().getColor(R.color.light_gray)));
                                relative_status_step.setVisibility(View.VISIBLE);
                                line_steps.setVisibility(View.VISIBLE);
                            } else {
                                steps_1_status.setBackground(new ColorDrawable(getResources().getColor(R.color.brametor_accent_color)));
                                steps_2_status.setBackground(new ColorDrawable(getResources().getColor(R.color.brametor_accent_color)));
                                steps_3_status.setBackground(new ColorDrawable(getResources().getColor(R.color.brametor_accent_color)));
                                relative_status_step.setVisibility(View.GONE);
                                line_steps.setVisibility(View.GONE);
                            }

                            if (remaingItem == 2) {
                                status_steps.setText(String.format(getResources().getString(R.string.steps_left_to_accept_jobs), String.valueOf(remaingItem)));
                            } else {
                                status_steps.setText(String.format(getResources().getString(R.string.step_left_to_accept_jobs), String.valueOf(remaingItem)));
                            }
                        } else if (accountInfo.getServiceInfo().getServices().size() == 0 || (accountInfo.getReviewInfo().getReviewCount() >= 3 && accountInfo.getIdVerified() == 1)) {
                            relative_status_step.setVisibility(View.GONE);
                            line_steps.setVisibility(View.GONE);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            // Drops any further queued rebuild, since the views now reflect the cache.
            mHandler.removeCallbacks(mRunnable);

            try {
                Log.e("checkBadgeNotif", "yeah check : " + MyApplication.unReadBadgeNotification);
                // The notification badge shows only a positive unread count and is removed from
                // the layout otherwise.
                if (MyApplication.unReadBadgeNotification > 0) {
                    unread_notif.setVisibility(View.VISIBLE);
                    unread_notif.setText(String.valueOf(MyApplication.unReadBadgeNotification));
                } else {
                    unread_notif.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    /**
     * thePic is the cropped bitmap loaded in onActivityResult; file is the PNG path that
     * SaveBitmapToSdcardTask writes it to.
     */
    Bitmap thePic;
    String file;

    /**
     * Two-stage result handling. A successful camera or gallery result sends its image URI to the
     * cropper with guidelines on; a successful crop shows a progress dialog, loads the cropped
     * bitmap, prepares the target path and a compressed copy, and starts uploadAvatar. Results
     * that are not RESULT_OK do nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SELECT_CAMERA_REQUEST_CODE || requestCode == SELECT_GALLERY_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();
                try {
                    // start(getContext(), this) makes the crop result come back to this fragment
                    // under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, which the next branch
                    // handles.
                    CropImage.activity(uri)
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .start(getContext(), this);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The progress dialog opened here is dismissed in the upload callback when the
                // upload result arrives.
                progressDialogHelper = new ProgressDialogHelper(getString(R.string.profile_loading_message_string), getContext());
                progressDialogHelper.onShow();

                Log.e("URI", "getting uri");
                try {
                    CropImage.ActivityResult result = CropImage.getActivityResult(data);
                    Uri resultUri = result.getUri();
                    File file;
                    // Reads the cropped image as a full bitmap through the content resolver of the
                    // current or saved activity.
                    thePic = MediaStore.Images.Media.getBitmap((getActivity() != null ? getActivity() : MyProfileAcctivity).getContentResolver(), resultUri);
                    String filename = Long.valueOf(System.currentTimeMillis()).toString();
                    // Sets the target path for the cropped PNG, named after the current time in
                    // milliseconds, for example "/BrameTor/Cropped/1700000000000.png" under
                    // external storage. It must be set before uploadAvatar runs, because the save
                    // task reads this field.
                    this.file = Environment.getExternalStorageDirectory() + "/BrameTor/Cropped/" + filename + ".png";
                    // The local variable file shadows the field of the same name;
                    // CameraHelper.getFile returns the File that the compressor reads below.
                    file = CameraHelper.getFile(thePic, filename, getActivity().getApplicationContext());
                    try {
                        // An IOException is printed and compressedImage keeps its previous value;
                        // the compressed copy is used here only for the size log.
                        compressedImage = new Compressor(getActivity().getApplicationContext()).setMaxWidth(1080).compressToBitmap(file);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Log.e("checkSizeImage", ImageUtils.getReadableFileSize(compressedImage.getByteCount()));
                    uploadAvatar();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Any failure in this stage is printed and a generic error snackbar is shown
                    // on the avatar.
                    Snackbar.make(profile_avatar, getString(R.string.something_wrong_text), Snackbar.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Saves thePic to the path in file on a background task, and the upload starts from
     * saveBitmapTaskCompleted; when no bitmap was loaded nothing happens.
     */
    private void uploadAvatar() {
        if (thePic != null) {
            mSaveCroppedImgTask = new SaveBitmapToSdcardTask(file, saveBitmapTaskCompleted);
            mSaveCroppedImgTask.execute(thePic);
        }
    }

    private SaveBitmapToSdcardTask mSaveCroppedImgTask = null;
    /**
     * Runs when the save task finishes. With StatusCode 1 it decodes the written file into
     * updatedBitmap and uploads it with UserAvatarUploadTask2. The upload result closes the
     * progress dialog opened in onActivityResult; success reloads the profile silently so the new
     * avatar appears, and failure shows the server message, or a network-problem text when there
     * is none.
     */
    private OnTaskCompleted saveBitmapTaskCompleted = new OnTaskCompleted() {
        @Override
        public void onTaskCompleted(AsyncTask task) {
            try {
                if (((SaveBitmapToSdcardTask) task).StatusCode == 1) {
                    BitmapFactory.Options bfOptions = new BitmapFactory.Options();
                    Bitmap bm;
                    bm = BitmapFactory.decodeFile(((SaveBitmapToSdcardTask) task).GetImagePath(), bfOptions);
                    updatedBitmap = bm;
                    Activity activity = getActivity() != null ? getActivity() : MyProfileAcctivity;
                    new UserAvatarUploadTask2(activity.getApplicationContext(), true) {
                        @Override
                        public void OnApiResult(int apiID, int resultCode, String message) {
                            progressDialogHelper.onDismiss();
                            if (resultCode == 1) {
                                callProfileApi(false);
                            } else {
                                if (message != null) {
                                    PopUpMsg.DialogServerMsg(activity, getString(R.string.alert), message);
                                } else {
                                    PopUpMsg.DialogServerMsg(activity, getString(R.string.alert), getString(R.string.network_problem));
                                }
                            }
                        }
                    }.callApi(updatedBitmap);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Fetches the resume summary and copies its counters into MyApplication's statics: unread
     * support, job and notification counts, remaining listings and requests, and per-tab badge
     * counts. It also sets updateBadgeFromProfile, clears callOnResumeFirstTime, rewrites the
     * notification badge text and stores the personal-item count that init() reads. While the tab
     * is visible the support badge is refreshed on the UI thread, through the saved activity when
     * the fragment is not attached.
     */
    private void callUnread() {
        try {
            Log.e("api", "called");
            new GetResumeInfoTask2(getActivity().getApplicationContext(), false) {
                @Override
                public void OnApiResult(int requestCode, int resultCode, String message) {
                    if (resultCode == 1) {
                        unread = getInfo().getUnreadSupportMessage();
                        MyApplication.unReadSupportMsg = getInfo().getUnreadSupportMessage();
                        MyApplication.messageCount = getInfo().getUnreadCount();
                        MyApplication.unReadJobMsg = getInfo().getUnreadJobsMessage();
                        MyApplication.remainBiz = getInfo().getRemainingBiz();
                        MyApplication.remainReq = getInfo().getRemainingRequest();

                        MyApplication.callOnResumeFirstTime = false;
                        MyApplication.updateBadgeFromProfile = true;
                        MyApplication.unReadBadgeJobs = getInfo().getJobsCount();
                        MyApplication.unReadBadgeRequest = getInfo().getRequestsCount();
                        MyApplication.unReadBadgeSupport = getInfo().getUnreadSupportMessage();
                        MyApplication.unReadBadgeNotification = getInfo().getUnreadNotifications();
                        unread_notif.setText(String.valueOf(getInfo().getUnreadNotifications()));
                        globV.setPersonalitemscount(String.valueOf(getpersonalItemCount()));
                        if (getUserVisibleHint()) {
                            try {
                                if (getActivity() != null && isAdded()) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (MyApplication.unReadSupportMsg != 0) {
                                                new_message_indicator.setText(String.valueOf(MyApplication.unReadSupportMsg + ""));
                                                new_message_indicator.setVisibility(View.VISIBLE);
                                            } else {
                                                // Here a zero count uses GONE, which collapses the
                                                // badge, whereas init() and setUserVisibleHint use
                                                // INVISIBLE.
                                                new_message_indicator.setVisibility(View.GONE);
                                            }
                                        }
                                    });
                                } else {
                                    MyProfileAcctivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (MyApplication.unReadSupportMsg != 0) {
                                                new_message_indicator.setText(String.valueOf(MyApplication.unReadSupportMsg + ""));
                                                new_message_indicator.setVisibility(View.VISIBLE);
                                            } else {
                                                new_message_indicator.setVisibility(View.GONE);
                                            }
                                        }
                                    });
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        Log.e("Unread", "Support " + getInfo().getUnreadSupportMessage());
                    }
                }
            }.callApi();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Receives the local broadcasts registered for CHAT_FILTER in onResume; only a CHAT_INTENT
     * value of "11" triggers a refetch of the unread counts.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra("CHAT_INTENT");
            Log.e("typeMessage", type);
            if (type.equals("11")) {
                callUnread();
            }
        }
    };

    private void gotoShop() {
        startActivity(new Intent(getActivity().getApplicationContext(), RapidShopActivity.class));
    }

    /**
     * Unregisters the chat receiver that onResume registered, so broadcasts are handled only while
     * the fragment is resumed.
     */
    @Override
    public void onPause() {
        super.onPause();

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        System.gc();
    }

    /**
     * Builds the per-listing menu. A paused listing gets only the resume entry and sets
     * changeFromPaused; a listed one (status 1) gets the toggle entry plus pause; any other status
     * gets the toggle entry plus close. popUpLongClick supplies the first label and may set
     * resume_listing, which unListConfirmation later reads.
     */
    private void showOptionsDialog(final int position) {

        try {

            if (serviceInfo.getServices().get(position) != null) {
                MyApplication.changeFromPaused = false;
                if (serviceInfo.getServices().get(position).getIsPaused() == 1) {
                    if (serviceInfo.getServices().get(position).getIsPaused() == 1) {
                        MyApplication.changeFromPaused = true;
                    }
                    cs = new CharSequence[]{popUpLongClick(position)};
                } else if (serviceInfo.getServices().get(position).getStatus() == 1) {
                    cs = new CharSequence[]{popUpLongClick(position), getString(R.string.service_pause)};
                } else {
                    cs = new CharSequence[]{popUpLongClick(position), getString(R.string.service_close)};
                }
            } else {
                if (getActivity() != null) {
                    PopUpMsg.msgWithOkButtonNew2(getActivity().getApplicationContext(), getString(R.string.alert), "Please Refresh or choose correctly");
                } else {
                    PopUpMsg.msgWithOkButtonNew2(MyProfileAcctivity, getString(R.string.alert), "Please Refresh or choose correctly");
                }
            }


            // The builder takes getActivity(), so the menu needs the fragment attached; any
            // failure is printed by the catch below.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setItems(cs, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Index 0 toggles the listing through longClickItem. Index 1 pauses a listed
                    // service and, for any other status, opens close_service_function, which then
                    // offers close or pause.
                    switch (which) {
                        case 0:
                            longClickItem(position);
                            break;
                        case 1:

                            if (serviceInfo.getServices().get(position) != null) {
                                if (serviceInfo.getServices().get(position).getStatus() == 1) {
                                    pause_service_task();
                                } else {
                                    close_service_function(position);
                                }
                            } else {
                                if (getActivity() != null) {
                                    PopUpMsg.msgWithOkButtonNew2(getActivity().getApplicationContext(), getString(R.string.alert), "Please Refresh or choose correctly");
                                } else {
                                    PopUpMsg.msgWithOkButtonNew2(MyProfileAcctivity, getString(R.string.alert), "Please Refresh or choose correctly");
                                }
                            }
                            break;
                    }
                }
            });
            builder.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Chooses the toggle by listing status: 0 (unlisted) sends status "1"; 1 (listed) sets "0" and
     * goes through unListConfirmation; 2 does nothing. Trace for a paused, listed service:
     * showOptionsDialog set changeFromPaused and popUpLongClick set resume_listing, so
     * unListConfirmation skips its dialog and calls ListingTask, which turns the values into
     * paused "0" and status "1" before sending.
     */
    private void longClickItem(int position) {

        try {

            int serviceStatus = serviceInfo.getServices().get(position).getStatus();
            switch (serviceStatus) {
                case 0: {
                    MyApplication.my_service_status = "1";
                    ListingTask();
                    break;
                }
                case 1: {
                    MyApplication.my_service_status = "0";
                    unListConfirmation();
                    break;
                }
                case 2: {
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Picks the first menu label. When not paused, status 0 gives list, 1 gives unlist, and any
     * other status gives resume and sets resume_listing. When paused (1) it also gives resume and
     * sets resume_listing. Any other paused value, or an exception, falls back to the listed
     * label.
     */
    private String popUpLongClick(int position) {

        try {
            int serviceStatus = serviceInfo.getServices().get(position).getIsPaused();
            if (serviceStatus == 0) {
                int serviceStatus_two = serviceInfo.getServices().get(position).getStatus();
                switch (serviceStatus_two) {
                    case 0: {
                        return getString(R.string.service_list);
                    }
                    case 1: {
                        return getString(R.string.service_unlist);
                    }
                    default: {

                        MyApplication.resume_listing = true;
                        return getString(R.string.service_resume_jobs);
                    }
                }
            } else if (serviceStatus == 1) {
                MyApplication.resume_listing = true;
                return getString(R.string.service_resume_jobs);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return getString(R.string.service_listed);
    }

    /**
     * With resume_listing set it clears the flag and sends status "0" at once; otherwise it asks
     * for confirmation and sends status "0" only when the user confirms.
     */
    public void unListConfirmation() {

        if (MyApplication.resume_listing) {
            MyApplication.resume_listing = false;
            MyApplication.my_service_status = "0";
            ListingTask();
        } else {

            try {

                final PrettyDialog pDialog = new PrettyDialog(getActivity());
                pDialog.setTitle(getString(R.string.service_unlist))
                        .setMessage(getString(R.string.unlist_service_dialog))
                        .setIcon(R.drawable.oops_small,
                                null,
                                new PrettyDialogCallback() {
                                    @Override
                                    public void onClick() {
                                    }
                                }
                        ).addButton(
                        getString(R.string.service_unlist),
                        R.color.pdlg_color_white,
                        R.color.brametor_accent_color,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                MyApplication.my_service_status = "0";
                                ListingTask();
                                pDialog.dismiss();
                            }
                        }
                ).addButton(
                        getString(R.string.cancel),
                        R.color.pdlg_color_white,
                        R.color.button_dismiss,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                pDialog.dismiss();
                            }
                        }
                ).show();

            } catch (Exception se) {
                se.printStackTrace();
            }
        }
    }

    /**
     * For a listed service (status 1) it only offers to unlist, reusing unListConfirmation. For
     * any other status it offers close, which deletes the listing through close_service_task, or
     * pause, which asks again through pause_service_task before sending.
     */
    public void close_service_function(final int position) {

        try {
            if (serviceInfo.getServices().get(position).getStatus() == 1) {
                final PrettyDialog pDialog = new PrettyDialog(getActivity());
                pDialog.setTitle(getString(R.string.service_close_jobs))
                        .setMessage(getString(R.string.close_listed_service))
                        .setIcon(R.drawable.oops_small,
                                null,
                                new PrettyDialogCallback() {
                                    @Override
                                    public void onClick() {
                                    }
                                }
                        ).addButton(
                        getString(R.string.service_unlist),
                        R.color.pdlg_color_white,
                        R.color.brametor_accent_color,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                unListConfirmation();
                                pDialog.dismiss();
                            }
                        }
                ).addButton(
                        getString(R.string.cancel),
                        R.color.pdlg_color_white,
                        R.color.button_dismiss,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                pDialog.dismiss();
                            }
                        }
                ).show();
            } else {
                final PrettyDialog pDialog = new PrettyDialog(getActivity());
                pDialog.setTitle(getString(R.string.service_close_jobs))
                        .setMessage(getString(R.string.close_service_dialog))
                        .setIcon(R.drawable.oops_small,
                                null,
                                new PrettyDialogCallback() {
                                    @Override
                                    public void onClick() {
                                    }
                                }
                        ).addButton(
                        getString(R.string.service_close_jobs),
                        R.color.pdlg_color_white,
                        R.color.brametor_accent_color,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                close_service_task();
                                pDialog.dismiss();
                            }
                        }
                ).addButton(
                        getString(R.string.service_pause_jobs),
                        R.color.pdlg_color_white,
                        R.color.brametor_accent_color,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                pause_service_task();
                                pDialog.dismiss();
                            }
                        }
                ).addButton(
                        getString(R.string.cancel),
                        R.color.pdlg_color_white,
                        R.color.button_dismiss,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                pDialog.dismiss();
                            }
                        }
                ).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Asks for confirmation, then sets my_service_ispaused to "1" and sends the update through
     * ListingTask; cancel only closes the dialog.
     */
    private void pause_service_task() {
        try {
            final PrettyDialog pDialog = new PrettyDialog(getActivity());
            pDialog.setTitle(getString(R.string.service_pause_jobs))
                    .setMessage(getString(R.string.pause_jobs_message))
                    .setIcon(R.drawable.oops_small,
                            null,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                }
                            }
                    ).addButton(
                    getString(R.string.service_pause_jobs),
                    R.color.pdlg_color_white,
                    R.color.brametor_accent_color,
                    new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            MyApplication.my_service_ispaused = "1";
                            ListingTask();
                            pDialog.dismiss();
                        }
                    }
            ).addButton(
                    getString(R.string.cancel),
                    R.color.pdlg_color_white,
                    R.color.button_dismiss,
                    new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            pDialog.dismiss();
                        }
                    }
            ).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Deletes the listing with ServiceDeleteTask2. On success it shows a toast, sets
     * confirmedAlready and the task-list and task-inbox refresh flags, and posts mRunnable2, which
     * sees confirmedAlready and reloads with progress; callProfileApi clears that flag afterwards.
     * A failure shows the server message, or a network-problem text when there is none.
     */
    public void close_service_task() {
        new ServiceDeleteTask2(getActivity().getApplicationContext(), true) {
            @Override
            public void OnApiResult(int apiId, int resultCode, String errorMessage) {
                if (resultCode == 1) {
                    Toast.makeText(ctx, getString(R.string.service_closed), Toast.LENGTH_SHORT).show();
                    MyApplication.confirmedAlready = true;
                    MyApplication.updateTaskList = true;
                    MyApplication.updateTaskInbox = true;
                    mHandler2.post(mRunnable2);

                } else {
                    if (errorMessage != null) {
                        PopUpMsg.DialogServerMsg(getActivity(), getString(R.string.alert), errorMessage);
                    } else {
                        PopUpMsg.DialogServerMsg(getActivity(), getString(R.string.alert), getString(R.string.network_problem));
                    }
                }
            }
        }.callApi();
    }

    /**
     * Sends the status and pause values held in MyApplication with EditMyServiceTask2, passing
     * "3". A resume from paused first rewrites them to not paused and listed. resultCode 1 reloads
     * the profile with progress, 2 shows a network problem, and other codes show the server
     * message, or the network text when the message is null or empty.
     */
    public void ListingTask() {
        if (MyApplication.changeFromPaused) {
            MyApplication.changeFromPaused = false;
            MyApplication.my_service_ispaused = "0";
            MyApplication.my_service_status = "1";
        }

        new EditMyServiceTask2(getActivity(), true) {
            @Override
            public void OnApiResult(int requestCode, int resultCode, String errorMessage) {
                if (resultCode == 1) {
                    callProfileApi(true);
                } else if (resultCode == 2) {
                    PopUpMsg.DialogServerMsg(getActivity(), getString(R.string.alert), getString(R.string.network_problem));
                } else {
                    if (errorMessage != null) {
                        if (errorMessage.equals("")) {
                            PopUpMsg.DialogServerMsg(getActivity(), getString(R.string.alert), getString(R.string.network_problem));
                        } else {
                            PopUpMsg.DialogServerMsg(getActivity(), getString(R.string.alert), errorMessage);
                        }
                    } else {
                        PopUpMsg.DialogServerMsg(getActivity(), getString(R.string.alert), getString(R.string.network_problem));
                    }
                }
            }
        }.callApi("3");
    }

    /**
     * True while the tooltip is on screen; reset together with tooltipHelper when the tooltip
     * closes or hides.
     */
    boolean isShown = false;

    /**
     * Shows the add-listing tooltip above add_business_layout only when no tooltip exists, none is
     * marked shown, the fragment is attached and the listing list is GONE. The close and hide
     * callbacks clear tooltipHelper and isShown so that a later call can show it again; any
     * exception is printed.
     */
    private void showTooltip() {
        try {

            if (tooltipHelper == null && !isShown) {
                if ((getActivity() != null && isAdded()) && business_listView.getVisibility() == View.GONE) {
                    tooltipHelper = new TooltipHelper(add_business_layout, getString(R.string.offer_service_to_get_job), getActivity(), Tooltip.Gravity.TOP, false, new Tooltip.Callback() {
                        @Override
                        public void onTooltipClose(Tooltip.TooltipView tooltipView, boolean fromUser, boolean containsTouch) {

                            isShown = false;
                            tooltipHelper = null;
                        }

                        @Override
                        public void onTooltipShown(Tooltip.TooltipView view) {
                            isShown = true;
                        }

                        @Override
                        public void onTooltipHidden(Tooltip.TooltipView view) {
                            isShown = false;
                            tooltipHelper = null;
                        }

                        @Override
                        public void onTooltipFailed(Tooltip.TooltipView view) {
                        }
                    });
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the notification list with the custom slide animation; any error, for example while
     * detached, is printed and nothing opens.
     */
    private void openNotificationList() {
        try {
            startActivity(new Intent(getActivity().getApplicationContext(), NotificationListActivity.class));
            getActivity().overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
