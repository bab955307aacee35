/*
 * Shows the signed-in user's profile and lets them change their avatar. Each time the fragment
 * resumes, callProfileApi runs GetProfileInfoTask2, copies its trust-point, rating, subscription
 * and referral values into fields, and calls init(). init() then fills the views from DbUtils and
 * wires click handlers that open other screens. The avatar flow runs from selectImage to the
 * camera or gallery, then through onActivityResult and performCrop. The cropped bitmap is saved by
 * SaveBitmapToSdcardTask, and saveBitmapTaskCompleted decodes, uploads and shows it. The spinner,
 * the no-internet panel and profile_layout together show whether loading is still running, has
 * failed or has finished.
 */
package com.brametor.android.fragments.MainFragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brametor.android.Activities.BrowseCategoryActivity;
import com.brametor.android.Activities.MyProfileTrustPoint;
import com.brametor.android.Activities.MyTaskReviewActivity;
import com.brametor.android.Activities.RapidShopActivity;
import com.brametor.android.Activities.SettingActivity;
import com.brametor.android.Activities.ShareEarnCreditsActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.model.retrieveServices.ReviewInfo;
import com.brametor.android.model.retrieveServices.ServiceInfo;
import com.brametor.android.task.GetProfileInfoTask2;
import com.brametor.android.task.SaveBitmapToSdcardTask;
import com.brametor.android.task.UserAvatarUploadTask2;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.OpenCameraAndGallery.Camera.Camera;
import com.brametor.android.utilities.OpenCameraAndGallery.Gallery.Gallery;
import com.brametor.android.utilities.PopUpMsg;
import com.squareup.picasso.Picasso;

public class MyProfileFragment extends Fragment implements ConstantUtil{
    public TextView tv_userName;
    public TextView tv_email;
    public TextView tv_credit;
    public TextView tv_pro;
    public TextView tv_phone;
    public TextView tv_services;
    public TextView tv_reviews;
    public ImageView circleAvatar;
    public TextView tv_verification;
    public TextView referral_code_txt;
    private MyApplication globV;
    public Context ctx;
    String referralCode, expireDate;
    private RatingBar rating_bar;
    ScrollView profile_layout;
    RelativeLayout rapidpro_badge_layout;
    ReviewInfo reviewInfo;
    ServiceInfo serviceInfo;
    /**
     * businessRegion branches on serviceCount; with the starting value 0, tapping the services
     * label opens category browsing. reviewServiceCount is passed as the REVIEW_COUNT extra in
     * review_region.
     */
    Integer serviceCount = 0, reviewServiceCount = 0;
    DbUtils dbUtils = null;
    /**
     * Camera (1) and gallery (2) results are both sent to performCrop. Only a crop result (4)
     * yields the bitmap that is saved and uploaded.
     */
    int SELECT_CAMERA_REQUEST_CODE = 1, SELECT_GALLERY_REQUEST_CODE = 2, CROP_PICTURE_REQUEST_CODE = 4;
    private SaveBitmapToSdcardTask mSaveCroppedImgTask = null;
    /**
     * file holds the path of the most recently cropped image. It is set in onActivityResult before
     * the save task starts, and saveBitmapTaskCompleted checks it before uploading.
     */
    String subscriptionDate, file, reference;
    public Bitmap updatedBitmap;
    private ProgressBar spinner;
    LinearLayout no_internet;
    /**
     * init reads statusCode2: -1 keeps the profile hidden and shows the no-internet panel, and any
     * other value reveals profile_layout.
     */
    int statusCode1, statusCode2;
    private String lang;
    double lat1, lng1;

    Button retry_btn;
    public AlertDialog alert;


    /**
     * Attached to the custom action view in onCreateOptionsMenu. Unlike onOptionsItemSelected, it
     * opens settings without finishing the host activity.
     */
    OnSingleClickListener settingClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            Intent intent = new Intent(getActivity(), SettingActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        }
    };
    /**
     * Runs when SaveBitmapToSdcardTask finishes. A StatusCode of 1 means the PNG was written, so
     * it is read back from GetImagePath().
     */
    private OnTaskCompleted saveBitmapTaskCompleted =
            new OnTaskCompleted() {
                @Override
                public void onTaskCompleted(AsyncTask task) {
                    SaveBitmapToSdcardTask _sdcardTask = ((SaveBitmapToSdcardTask) task);
                    if (_sdcardTask.StatusCode == 1) {
                        BitmapFactory.Options opt = new BitmapFactory.Options();
                        // Default options decode the file at full size; the crop request asked for
                        // 512x512 output.
                        Bitmap user_photo = BitmapFactory.decodeFile(_sdcardTask.GetImagePath(), opt);
                        updatedBitmap = user_photo;
                        if (file != null && !file.equals("")) {
                            // The upload result is ignored, and the new avatar is shown locally on
                            // the next statement whether or not the upload succeeds.
                            new UserAvatarUploadTask2(getActivity(), false) {

                                @Override
                                public void OnApiResult(int mStatusCode, int mResponseCode, String mResMessage) {
                                }

                            }.callApi(user_photo);
                        }
                        circleAvatar.setImageBitmap(user_photo);
                    }
                }
            };

    /**
     * Refreshing on every resume means the data is reloaded after returning from settings, trust
     * points, the shop and other opened screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        callProfileApi();
    }

    private void callProfileApi() {
        // ctx is the application context set in onActivityCreated, which the lifecycle runs before
        // onResume.
        new GetProfileInfoTask2(ctx,false) {
            @Override
            public void OnApiResult(int mStatusCode, int mSuccessStatus, String mResMessage) {
                try {
                    // A success status of 1 means the task's getters hold fresh profile values.
                    if (mSuccessStatus == 1) {
                        // Writes text such as "3 of 5" only when the total is nonzero; a total of
                        // 0 leaves the layout's existing text.
                        if(getTotalTrustPoint()!=0){
                            tv_verification.setText(getTrustPoint() + " of " + getTotalTrustPoint());
                        }
                        rating_bar.setRating(getUserRating());
                        subscriptionDate = getSubscriptionDate();
                        expireDate = getExpDate();
                        // The server can send the literal word null. Because the check trims
                        // first, a code of " null " also becomes "Not available".
                        if (getMy_referral_code() != null && !getMy_referral_code().trim().equals("null")) {
                            referralCode = getMy_referral_code();
                        } else {
                            referralCode = "Not available";
                        }
                        // init must run after referralCode and expireDate are set, because it
                        // shows the referral code and formats the expiry date.
                        init();
                    } else {
                        // When the server gives a message, only a dialog is shown. init is not
                        // called, so the spinner stays visible and the profile stays hidden.
                        if (mResMessage != null) {
                            PopUpMsg.DialogServerMsg(getActivity(), getString(R.string.alert), mResMessage);
                        } else {
                            // No message is treated as a connection failure. init fills what it
                            // can from local data, then the next two lines force the no-internet
                            // panel on, overriding the visibility init chose.
                            init();
                            spinner.setVisibility(View.GONE);
                            no_internet.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e2) {
                    // Exceptions are only logged. For example, getString on a fragment that has
                    // been detached while the request ran throws IllegalStateException and ends up
                    // here.
                    e2.printStackTrace();
                }
            }
        }.callApi();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyApplication.isInInbox = false;
        MyApplication.Rapid_Localization(getActivity().getWindow().getContext());


        // On API 24 and above, the first entry of the locale list is used; older versions read the
        // single locale field. Both read the system configuration, not the app's.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            lang=Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
        }else{
            lang=Resources.getSystem().getConfiguration().locale.getLanguage();
        }
        View rootView = inflater.inflate(R.layout.fragment_my_profile_new, container, false);
        rapidpro_badge_layout = rootView.findViewById(R.id.rapidpro_badge_layout);
        // The pro badge and the whole profile stay hidden until init decides what to show.
        rapidpro_badge_layout.setVisibility(View.GONE);

        profile_layout = rootView.findViewById(R.id.profile_layout);
        profile_layout.setVisibility(View.GONE);

        rating_bar = rootView.findViewById(R.id.rating_bar);
        // The cast needs the rating bar's progress drawable to be a LayerDrawable. Layers 0 and 1
        // (background and secondary progress) are tinted white, and layer 2, the filled stars,
        // takes the rapidProBg color.
        LayerDrawable drawable = (LayerDrawable) rating_bar.getProgressDrawable();
        drawable.getDrawable(2).setColorFilter(getResources().getColor(R.color.rapidProBg), PorterDuff.Mode.SRC_ATOP);
        drawable.getDrawable(1).setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        drawable.getDrawable(0).setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        rating_bar.setRating(0);

        circleAvatar = rootView.findViewById(R.id.profile_avatar);
        referral_code_txt = rootView.findViewById(R.id.referral_code_txt);
        tv_userName = rootView.findViewById(R.id.profile_username);
        tv_email = rootView.findViewById(R.id.email_txt);
        tv_phone = rootView.findViewById(R.id.phone_txt);
        tv_services = rootView.findViewById(R.id.business_txt);
        tv_reviews = rootView.findViewById(R.id.review_txt);
        tv_verification = rootView.findViewById(R.id.verification_txt);
        tv_credit = rootView.findViewById(R.id.credit_txt);
        tv_pro = rootView.findViewById(R.id.rapidpro_txt);
        // Placeholder text until init writes the stored credit count.
        tv_credit.setText("0 Credits");
        spinner = rootView.findViewById(R.id.service_profile_progress_bar);

        no_internet = rootView.findViewById(R.id.layout_no_internet);
        no_internet.setVisibility(View.GONE);
        // The spinner shows loading until callProfileApi's callback or init hides it.
        spinner.setVisibility(View.VISIBLE);

        retry_btn = rootView.findViewById(R.id.retry_btn);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast works only if the app's application class is MyApplication.
        globV = (MyApplication) getActivity().getApplicationContext();
        // Must be set before onResume, because callProfileApi passes ctx to the task and the
        // clipboard toast uses it.
        ctx = getActivity().getApplicationContext();


        tv_verification.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(getActivity(), MyProfileTrustPoint.class);
                startActivity(intent);
            }
        });
        // Retry puts the spinner back and repeats the request. The panel is hidden right away; if
        // the request fails again, the callback shows it again.
        retry_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                spinner.setVisibility(View.VISIBLE);
                callProfileApi();
                no_internet.setVisibility(View.GONE);
            }
        });



        tv_credit.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(getActivity(), ShareEarnCreditsActivity.class);
                startActivity(intent);
            }
        });

    }

    private void editUserName(TextView userImage, final String hint, final String value) {

        userImage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {


            }

        });





    }

    /**
     * Fills the views from locally stored user data (DbUtils) plus the fields set by
     * callProfileApi. It is called after a successful fetch and after a failure that has no server
     * message. Its body sits inside a try block, so an exception part-way leaves later views
     * unfilled and the spinner as it was.
     */
    public void init() {
        try {
            dbUtils = new DbUtils();
            referral_code_txt.setText(referralCode);
            // Copies whatever the label shows, including "Not available" when the server had no
            // code.
            referral_code_txt.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Referral Code", referral_code_txt.getText().toString());
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(ctx, "Successfully copy to clipboard", Toast.LENGTH_SHORT).show();
                }
            });
            // Picasso loads the stored avatar into the view asynchronously, so the image can
            // appear after the rest of the profile.
            Picasso.with(getActivity()).load(dbUtils.getAvatarImage()).into(circleAvatar);
            tv_userName.setText(dbUtils.getUsername());
            tv_email.setText(dbUtils.getEmail());
            tv_credit.setText(dbUtils.getCredits() + " " + getString(R.string.credits));
            // A stored pro flag of "1" shows the badge and the subscription expiry; any other
            // value shows the no-subscription text. Both branches open RapidShopActivity on tap.
            if (dbUtils.getProVerified().equals("1")) {
                rapidpro_badge_layout.setVisibility(View.VISIBLE);
                // Converts the server's expiry value to a day, full month name and four-digit year
                // form.
                String newDate = DateUtils.convertToNormalTimezone(expireDate, "dd LLLL yyyy");
                tv_pro.setText(getString(R.string.expired_date) + " "+newDate);
                tv_pro.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        Intent intent = new Intent(getActivity(), RapidShopActivity.class);
                        startActivity(intent);
                    }
                });
            } else {
                tv_pro.setText(getString(R.string.no_subscription));
                tv_pro.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        Intent intent = new Intent(getActivity(), RapidShopActivity.class);
                        startActivity(intent);
                    }
                });

            }

            editUserName(tv_userName, getString(R.string.username_string), dbUtils.getUsername());
            editUserName(tv_email, getString(R.string.email_String), dbUtils.getEmail());
            editUserName(tv_phone, getString(R.string.phone), dbUtils.getMobileNum());

            circleAvatar.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {

                    // Tapping the avatar starts the photo-change flow that ends in
                    // saveBitmapTaskCompleted.
                    selectImage();
                }
            });

            // getResources needs the fragment to be attached, so the country lookup and the final
            // visibility switch run only while it is.
            if (getActivity() != null && isAdded()) {
                String mobile_with_contry_code = null;

                getResources().getStringArray(R.array.country_iso_array);
                String[] defaultPhoneCountryCode = getResources().getStringArray(R.array.country_codes_array);
                String[] defaultPhoneCountryCode_ids = getResources().getStringArray(R.array.country_ids_array);

                // Prefix the stored mobile number with the dialling code of its country
                for (int i = 0; i < defaultPhoneCountryCode_ids.length; i++) {
                    // The id and code arrays are read as parallel. If the stored country id equals
                    // ids[3], the phone shows codes[3], a space, then the number. The loop stops
                    // at the first match; an empty number or no match leaves tv_phone unchanged.
                    if (dbUtils.getMobileCountryId().equals(defaultPhoneCountryCode_ids[i] )) {
                        if (!dbUtils.getMobileNum() .equals("")) {
                            mobile_with_contry_code = defaultPhoneCountryCode[i] + " ";
                            tv_phone.setText(mobile_with_contry_code + dbUtils.getMobileNum() );
                        }
                        break;
                    }
                }
                businessRegion();
                // A statusCode2 of -1 shows the no-internet panel and keeps profile_layout hidden.
                // Otherwise the spinner goes and the profile is revealed.
                if(statusCode2 == -1){
                    spinner.setVisibility(View.GONE);
                    no_internet.setVisibility(View.VISIBLE);
                }else{
                    spinner.setVisibility(View.GONE);
                    no_internet.setVisibility(View.GONE);
                    profile_layout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void service_region() {
    }


    /**
     * Wires the reviews label to open MyTaskReviewActivity for the user's own reviews. The shared
     * static fields on MyApplication are set just before launching.
     */
    private void review_region() {
        try {
            tv_reviews.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    MyApplication.taskRequestorID=MyApplication.uuid;
                    MyApplication.backToProfile=true;
                    Intent intent = new Intent(getActivity(), MyTaskReviewActivity.class);
                    intent.putExtra("REVIEW_COUNT", reviewServiceCount);
                    intent.putExtra("IS_USER_REVIEW", true);
                    startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With a nonzero service count, the label gets a listener that does nothing; with zero, it
     * opens category browsing. OnSingleClickListener is used either way.
     */
    private void businessRegion() {
        try {
            if (serviceCount != 0) {
                tv_services.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                    }
                });
            } else {
                tv_services.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        Intent itnt = new Intent(getActivity(), BrowseCategoryActivity.class);
                        startActivity(itnt);

                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for the host to call onCreateOptionsMenu, which adds the settings item.
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Choosing the settings item opens settings and finishes the host activity. True is
        // returned for every item, so all menu selections are consumed here.
        if (item.getItemId() == R.id.profile_setting) {

            startActivity(new Intent(getActivity(), SettingActivity.class));
            getActivity().overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            getActivity().finish();

        }
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater ) {
        inflater.inflate(R.menu.profile_setting, menu);
        MenuItem item = menu.findItem(R.id.profile_setting);
        // A custom action view takes its own clicks, so onOptionsItemSelected is not reached
        // through it. That is why settingClickListener is attached directly.
        MenuItemCompat.setActionView(item, R.layout.setting_menu_layout);
        View settingView = item.getActionView();
        if (settingView != null) {
            settingView.setOnClickListener(settingClickListener);
        }

    }

    private void selectImage() {
        // Choices are matched by comparing their text with the same string resources, not by
        // position.
        final CharSequence[] options = {getString(R.string.take_photo), getString(R.string.choose_gallery), getString(R.string.cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.add_photo));
        builder.setItems(options, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals(getString(R.string.take_photo))) {
                    Camera.OpenCamera(getActivity(), SELECT_CAMERA_REQUEST_CODE);
                } else if (options[item].equals(getString(R.string.choose_gallery))) {
                    Gallery.OpenGalleryOnly(getActivity(), SELECT_GALLERY_REQUEST_CODE);
                } else if (options[item].equals(getString(R.string.cancel))) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Uri selectedImageUri;
        // Only RESULT_OK is handled, so a cancelled camera, gallery or crop screen does nothing.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (requestCode == SELECT_GALLERY_REQUEST_CODE || requestCode == SELECT_CAMERA_REQUEST_CODE) {
                    // A result without a data Uri is dropped without cropping.
                    selectedImageUri = data.getData();
                    if (selectedImageUri != null) {
                        performCrop(selectedImageUri);
                    }
                } else if (requestCode == CROP_PICTURE_REQUEST_CODE) {
                    Bundle extras = data.getExtras();
                    // The crop screen returns the bitmap in the "data" extra because performCrop
                    // sets return-data to true.
                    Bitmap selectedBitmap = extras.getParcelable("data");
                    // The current millisecond count makes each cropped file name distinct, for
                    // example a count of 1000 gives 1000.png.
                    String timeStamp = Long.valueOf(System.currentTimeMillis()).toString();
                    // file is set before the task starts so that saveBitmapTaskCompleted finds it
                    // non-empty and uploads.
                    file = Environment.getExternalStorageDirectory() + "/RapidAssignImages/Cropped/" + timeStamp + ".png";
                    mSaveCroppedImgTask = new SaveBitmapToSdcardTask(file, saveBitmapTaskCompleted);
                    mSaveCroppedImgTask.execute(selectedBitmap);
                }
                break;
            default:
                break;
        }
    }

    private void performCrop(Uri selectedImageUri) {
        try {
            // The crop action name comes from a string resource. If no installed activity handles
            // it, ActivityNotFoundException leads to the not-supported alert.
            Intent cropIntent = new Intent(getString(R.string.crop));
            cropIntent.setDataAndType(selectedImageUri, "image/*");
            cropIntent.putExtra("crop", "true");
            // Asks for a square crop scaled to 512 by 512, returned inline as a bitmap rather than
            // written to a Uri.
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
            cropIntent.putExtra("outputX", 512);
            cropIntent.putExtra("outputY", 512);
            cropIntent.putExtra("return-data", true);
            startActivityForResult(cropIntent, CROP_PICTURE_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            PopUpMsg.DialogServerMsg(getActivity(), "Alert", getString(R.string.not_support));
        }
    }

}
