/*
 * Profile editor for the signed-in user. init fills the username, email, mobile number, country
 * label and avatar from locally stored DbUtils values, and falls back to a server profile fetch
 * when no country id is stored. A new avatar comes from camera or gallery: selectImage checks
 * permissions, onActivityResult sends the picked image to the cropper, and the cropped bitmap is
 * kept in thePic. Saving through checkingInfo compares the form with DbUtils. If anything changed,
 * uploadAvatar saves and uploads thePic when there is one, then sendToServer posts the text
 * fields. The chosen country is shared through static MyApplication fields. Back and up navigation
 * run the same comparison and ask before discarding edits.
 */
package com.brametor.android.Activities;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.darsh.multipleimageselect.models.Image;
import com.brametor.android.Activities.MyPetServicesActivity.MyPetServicesActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.model.AccountInfo.AccountInfo;
import com.brametor.android.task.GetUserBizProfile;
import com.brametor.android.task.SaveBitmapToSdcardTask;
import com.brametor.android.task.UserAvatarUploadTask2;
import com.brametor.android.task.account.AccountEditTask4;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.CameraHelper;
import com.brametor.android.utilities.CircleTransformPicasso;
import com.brametor.android.utilities.CompressImage.LibraryCompressImage;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.EmojiUtil;
import com.brametor.android.utilities.ImageProcessingUtil;
import com.brametor.android.utilities.OpenCameraAndGallery.Camera.Camera;
import com.brametor.android.utilities.OpenCameraAndGallery.Gallery.Gallery;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.SimCardUtil;
import com.brametor.android.utilities.TextUtil;
import com.brametor.android.utilities.ThemeHelper;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class EditProfileActivity extends AppCompatActivity implements ConstantUtil {


    LinearLayout linearLayout, change_avatar, comm_layout, badge_layout, my_pet_service_layout;
    /**
     * Full-size cropped bitmap, set only in the crop branch of onActivityResult. A non-null value
     * counts as an unsaved change in checkingInfo and onBackPressed, and it routes uploadAvatar
     * through the file save and upload.
     */
    Bitmap thePic;
    ImageView edit_avatar, status_email, status_phone;
    EditText edit_username, edit_email, phone_num;
    MyApplication globV;
    DbUtils dbUtils;
    AccountInfo accountInfo;
    TextView country_id;
    /**
     * Country id matched while loading, from DbUtils or from the server profile. It is the
     * comparison value at save and back time whenever changeCountry is still false.
     */
    String countryMobileDefault;
    /**
     * Set fresh on each save or back check: the static selectedCountryID after a pick, otherwise
     * countryMobileDefault.
     */
    String mobileCountry;
    private Bitmap compressedImage;
    String[] genderList = {"Girl", "Guy", "Others"};
    String selectedGender;
    Button saveBtn;
    public Bitmap updatedBitmap;
    public ArrayList<Image> images;
    private File compressedImageFile;
    /**
     * The request codes must stay distinct from each other and from
     * CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE. onActivityResult and onRequestPermissionsResult
     * tell results apart only by these values.
     */
    private final int SELECT_CAMERA_REQUEST_CODE = 1;
    private final int SELECT_GALLERY_REQUEST_CODE = 2;
    private final int CROP_PICTURE_REQUEST_CODE = 4;
    private final int REQUEST_CAMERA_PERMISSION = 123;
    private final int REQUEST_STORAGE_PERMISSION = 124;
    /**
     * Background task that writes thePic to the path in file. Its completion is handled by
     * saveBitmapTaskCompleted.
     */
    private SaveBitmapToSdcardTask mSaveCroppedImgTask = null;
    UserAvatarUploadTask2 userAvatarUploadTask = null;
    /**
     * Turned on in onResume once MyApplication.selectedCountry is non-null. No line here turns it
     * off again, so a pick stays in effect for the rest of this activity.
     */
    private boolean changeCountry = false;
    CameraHelper cameraHelper;
    File compressedImageAvatar;
    Context ctx;

    /**
     * Camera permission requested by the take-photo button in selectImage.
     */
    String[] PERMISSIONS_CAM = {Manifest.permission.CAMERA};
    /**
     * Storage permissions requested by the gallery button. Only the first grant result is checked
     * in onRequestPermissionsResult.
     */
    String[] PERMISSIONS_STO = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Avatar location Picasso loads in init when DbUtils holds no avatar image.
     */
    String avatarPath = "http://api.service.example/images/account/general.jpg";
    /**
     * Target path for the cropped picture. It is built in the crop branch of onActivityResult and
     * read by uploadAvatar when thePic is set.
     */
    String file;

    /**
     * Returns false at the first permission that is not granted. For example, PERMISSIONS_STO with
     * read granted and write denied fails on the second entry. It returns true when context or
     * permissions is null, and below JELLY_BEAN, because neither branch runs in those cases. The
     * two branches perform the same check and together cover JELLY_BEAN and later.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The ThemeHelper instance is not stored. It is constructed before super.onCreate and
        // setContentView, so only its constructor's effects count.
        new ThemeHelper(getApplicationContext(), this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_my_profile);

        // Keeps the soft keyboard closed when the screen opens, even though the first view is an
        // EditText.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        try {
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        } catch (Exception e) {
            e.printStackTrace();
        }
        actionBar.setTitle(R.string.edit_profile_string);

        ButterKnife.bind(this);

        // Portrait is requested below API 26 and above it. On API 26 itself neither branch runs,
        // so orientation is left as declared.
        try {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            else if(Build.VERSION.SDK_INT > Build.VERSION_CODES.O){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            Window w = getWindow();

            View view = getWindow().getDecorView();
            // From M onward, the light-status-bar flag gives dark icons that stay visible on the
            // white status bar. Older levels just clear the UI flags.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                w.setStatusBarColor(getResources().getColor(R.color.white));
            }else {
                view.setSystemUiVisibility(0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        // ctx keeps this activity as the Context that Picasso loads into edit_avatar with.
        ctx = this;
        globV = (MyApplication) ctx.getApplicationContext();

        edit_avatar = (ImageView) findViewById(R.id.edit_avatar);
        edit_username = (EditText) findViewById(R.id.edit_username);
        edit_email = (EditText) findViewById(R.id.my_email);
        country_id = (TextView) findViewById(R.id.txt_country_edit);
        phone_num = (EditText) findViewById(R.id.edit_text_phone1);
        change_avatar = (LinearLayout) findViewById(R.id.change_avatar);
        linearLayout = (LinearLayout) findViewById(R.id.about_me_region);
        comm_layout = (LinearLayout) findViewById(R.id.comm_app_region);
        badge_layout = (LinearLayout) findViewById(R.id.badge_me_region);
        my_pet_service_layout = (LinearLayout) findViewById(R.id.my_pet_service_layout);
        saveBtn = (Button) findViewById(R.id.btn_save);

        status_email = (ImageView) findViewById(R.id.status_email);
        status_phone = (ImageView) findViewById(R.id.status_phone);
        // Both verification badges start hidden. init shows them only when the stored verified
        // flag equals "1".
        status_email.setVisibility(View.GONE);
        status_phone.setVisibility(View.GONE);
        dbUtils = new DbUtils();
        cameraHelper = new CameraHelper(this);
        // Typed usernames pass through TextUtil.EMOJI_FILTER. Stored usernames go through
        // EmojiUtil.decode before they are shown or compared.
        edit_username.setFilters(new InputFilter[]{TextUtil.EMOJI_FILTER});

        // init must run after every findViewById above, since it fills and wires those views.
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // selectedCountry is static, so a value left over from an earlier visit also lands here.
        // Once it is set, save and back compare against MyApplication.selectedCountryID instead of
        // countryMobileDefault.
        if (MyApplication.selectedCountry != null) {
            changeCountry = true;
            country_id.setText(MyApplication.selectedCountry);
        }
    }

    /**
     * Handles only the first grant result. For the storage request, the gallery opens if read
     * access is granted even when write is denied. A denial does nothing and shows no message.
     */
    @Override public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // The camera opens straight away when the user grants the permission from the dialog
            // in selectImage.
            case REQUEST_CAMERA_PERMISSION: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCamera();
                }
                return;
            }
            case REQUEST_STORAGE_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startGallery();
                }
                return;
            default: {
                // Request codes this screen did not issue go to the superclass unchanged.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }

    }

    /**
     * Camera and gallery results both pass the returned Uri to the cropper. The cropper's own
     * result then returns here under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, which is the only
     * branch that changes state. A cancelled result in any branch leaves thePic untouched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case SELECT_CAMERA_REQUEST_CODE:

                if (resultCode == RESULT_OK) {
                    Uri imageUri = data.getData();

                    try {
                        // Guidelines ON shows the grid while cropping. The crop result comes back
                        // under CropImage's request code, not one of the codes in this class.
                        CropImage.activity(imageUri).setGuidelines(CropImageView.Guidelines.ON).start(EditProfileActivity.this);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                break;

            case SELECT_GALLERY_REQUEST_CODE:

                if (resultCode == RESULT_OK) {
                    Uri imageUri = data.getData();
                    try {
                        CropImage.activity(imageUri).setGuidelines(CropImageView.Guidelines.ON).start(EditProfileActivity.this);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                break;
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                if(resultCode == RESULT_OK) {
                    Log.e("URI", "getting uri");
                    try {
                        CropImage.ActivityResult result = CropImage.getActivityResult(data);
                        Uri resultUri = result.getUri();

                        // Decodes the cropped image at full size. This is the bitmap later saved
                        // and uploaded, not the compressed preview below.
                        thePic = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                        // One timestamp names both the compressed working file and the save target
                        // path, so the two share a base name.
                        Long tsLong = System.currentTimeMillis();
                        String ts = tsLong.toString();
                        // Target path for SaveBitmapToSdcardTask when saving. A ts of
                        // 1234567890123 gives ".../BrameTor/Cropped/1234567890123.png".
                        file = Environment.getExternalStorageDirectory() + "/BrameTor/Cropped/"+ts+".png";

                        // The File built from thePic under the ts name is the input to the
                        // compressor.
                        File compressed =  CameraHelper.getFile(thePic, ts,this);

                        try {
                            // The compressor caps the width at 1080 pixels. If this throws
                            // IOException, compressedImageFile keeps whatever it held before.
                            compressedImageFile = new Compressor(this).setMaxWidth(1080).compressToFile(compressed);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // When compression failed and compressedImageFile is still null, this call
                        // throws, and the outer catch shows the error snackbar. thePic is already
                        // set by then.
                        Log.e("checkSizeImage",getReadableFileSize(compressedImageFile.length()));

                        // The preview uses the compressed file with a circular transform. The
                        // placeholder shows until the load finishes.
                        Picasso.with(ctx).load(compressedImageFile).centerCrop().fit().transform(new CircleTransformPicasso()).placeholder(R.drawable.general_avatar_circle).into(edit_avatar);
                    }catch (Exception e){
                        e.printStackTrace();
                        // Any failure in this branch reports a generic error on the avatar view.
                        // The previous avatar preview stays in place.
                        Snackbar.make(edit_avatar,getString(R.string.something_wrong_text),Snackbar.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * Leaves only when nothing differs from the stored profile. An invalid email blocks with a
     * field error, and any other difference opens the unsaved-changes dialog. When all four stored
     * values are null, a fresh DbUtils is read and the same checks run against it. A null dbUtils
     * leaves at once.
     */
    @Override
    public void onBackPressed() {
        try {
            String username = edit_username.getText().toString();
            String my_email = edit_email.getText().toString().trim();
            String mobile_num = phone_num.getText().toString().trim();

            // region check mobile country code for change
            if (changeCountry == true) {
                mobileCountry = MyApplication.selectedCountryID;
            } else {
                mobileCountry = countryMobileDefault;
            }
            // endregion

            if (dbUtils != null) {
                // All four stored values null is treated as stale local data, so the values are
                // re-read before comparing.
                if (dbUtils.getMobileNum() == null && dbUtils.getMobileCountryId() == null
                        && dbUtils.getUsername() == null && dbUtils.getEmail() == null) {
                    dbUtils = new DbUtils();

                    if (!my_email.matches("[A-Z0-9a-z\\._%+-]+@([A-Za-z0-9-]+\\.)+[A-Za-z]{2,4}") && dbUtils.getEmail() != null && !dbUtils.getEmail().equals("")) {

                        edit_email.setError(getString(R.string.login_email2_error));

                    } else if (mobile_num.equals(dbUtils.getMobileNum()) && TextUtils.equals(mobileCountry, dbUtils.getMobileCountryId())
                            && username.equals(EmojiUtil.decode(dbUtils.getUsername())) && my_email.equals(dbUtils.getEmail())
                            && thePic == null) {
                        super.onBackPressed();
                    } else {
                        popUp(getString(R.string.unsaved_changes), getString(R.string.you_have_unsaved_changes));
                    }
                } else {
                    if (!my_email.matches("[A-Z0-9a-z\\._%+-]+@([A-Za-z0-9-]+\\.)+[A-Za-z]{2,4}") && dbUtils.getEmail() != null && !dbUtils.getEmail().equals("")) {

                        edit_email.setError(getString(R.string.login_email2_error));


                    } else if (mobile_num.equals(dbUtils.getMobileNum()) && TextUtils.equals(mobileCountry, dbUtils.getMobileCountryId())
                            && username.equals(EmojiUtil.decode(dbUtils.getUsername())) && my_email.equals(dbUtils.getEmail())
                            && thePic == null) {
                        super.onBackPressed();
                    } else {
                        popUp(getString(R.string.unsaved_changes), getString(R.string.you_have_unsaved_changes));
                    }
                }


            } else {
                super.onBackPressed();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // Returning true shows main_menu. Its save item is handled in onOptionsItemSelected.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.save:
                // Save from the menu runs the same path as the Save button.
                checkingInfo();
                break;
            default:
                // Any other item (e.g. home/up) behaves like the back button.
                onBackPressed();
                break;

        }
        return true;

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Requests a garbage collection when the screen stops. The runtime may treat this as a
        // hint.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();

    }


    /**
     * Runs the onBackPressed comparison without the stale-data re-read. No change finishes
     * silently. A change goes to uploadAvatar, and an invalid email with a non-empty stored email
     * stops at the field error. The username is compared untrimmed while email and phone are
     * trimmed, so trailing spaces in a name count as a change.
     */
    public void checkingInfo() {
        try {
            String username = edit_username.getText().toString();
            String my_email = edit_email.getText().toString().trim();
            String mobile_num = phone_num.getText().toString().trim();

            // region check mobile country code for change
            if (changeCountry == true) {
                // After a pick, the static id is used. Otherwise the country resolved while
                // loading is used.
                mobileCountry = MyApplication.selectedCountryID;
            } else {
                mobileCountry = countryMobileDefault;
            }
            // endregion

            if (!my_email.matches("[A-Z0-9a-z\\._%+-]+@([A-Za-z0-9-]+\\.)+[A-Za-z]{2,4}") && dbUtils.getEmail() != null && !dbUtils.getEmail().equals("")) {

                edit_email.setError(getString(R.string.login_email2_error));

            } else if (mobile_num.equals(dbUtils.getMobileNum()) && TextUtils.equals(mobileCountry, dbUtils.getMobileCountryId())
                    && username.equals(EmojiUtil.decode(dbUtils.getUsername())) && my_email.equals(dbUtils.getEmail())
                    && thePic == null) {
                finish();
            } else {
                // Both the avatar and text-only paths end in sendToServer.
                uploadAvatar();
                Log.e("EDIT", "something");
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fetches the account for the app's stored uuid. On status 1 it fills the country label and
     * phone field from the returned AccountInfo. Other statuses change nothing. init calls it only
     * when no country id is stored locally.
     */
    public void userInfoProfile() {
        try {
            String uuid = globV.getMyUUid();

            new GetUserBizProfile(EditProfileActivity.this, true) {

                @Override
                public void OnApiResult(int mServiceId, int StatusCode, String Message) {
                    if (StatusCode == 1) {
                        // getInfo returns the profile parsed by the task. The Runnable below reads
                        // it from the accountInfo field.
                        accountInfo = getInfo();
                        // A Handler created with no argument posts to the looper of the thread
                        // running OnApiResult, so the view updates run there after this callback
                        // returns.
                        Handler handler = new Handler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The three arrays are parallel: index i in each describes the
                                    // same country. If ids[i] matches, the label is iso[i] + " " +
                                    // codes[i].
                                    String[] Country_ISO = getResources().getStringArray(R.array.country_iso_array);
                                    String[] Country_Name = getResources().getStringArray(R.array.country_codes_array);
                                    String[] Country_Name_ID = getResources().getStringArray(R.array.country_ids_array);

                                    // Seeds the static selection only when nothing has been chosen
                                    // yet, so a pick made in the country screen is not
                                    // overwritten.
                                    if (MyApplication.selectedCountryID == null) {
                                        MyApplication.selectedCountryID = String.valueOf(accountInfo.getMobileCountryId());
                                    }
                                    if (accountInfo.getMobileCountryId() != null) {
                                        for (int i = 0; i < Country_Name_ID.length; i++) {
                                            // Each resource id is parsed with Integer.valueOf to
                                            // match the server's numeric id. The first match wins
                                            // and break stops the scan.
                                            if (accountInfo.getMobileCountryId().equals(Integer.valueOf(Country_Name_ID[i]))) {
                                                countryMobileDefault = Country_Name_ID[i];
                                                MyApplication.selectedCountryID = Country_Name_ID[i];
                                                String text = Country_ISO[i] + " " + Country_Name[i];
                                                country_id.setText(text);
                                                // A null key listener keeps the label from being
                                                // typed into. Changes go through the country screen
                                                // opened on click.
                                                country_id.setKeyListener(null);
                                                break;
                                            }

                                        }
                                    } else {
                                        // Without a server id, the SIM's country is matched as a
                                        // plain string. This happens only when both SIM values are
                                        // available.
                                        String mobileCountry = SimCardUtil.getMobileCountryID(EditProfileActivity.this);
                                        String country = SimCardUtil.getMobileCountry(EditProfileActivity.this);
                                        if (mobileCountry != null && country != null) {
                                            for (int i = 0; i < Country_Name_ID.length; i++) {

                                                if (Country_Name_ID[i].equals(mobileCountry)) {
                                                    countryMobileDefault = Country_Name_ID[i];
                                                    MyApplication.selectedCountryID = Country_Name_ID[i];
                                                    String text = Country_ISO[i] + " " + Country_Name[i];
                                                    country_id.setText(text);
                                                    country_id.setKeyListener(null);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    // A null server number clears the field rather than leaving
                                    // text from init.
                                    if (accountInfo.getMobileNum() == null) {
                                        phone_num.setText("");
                                    } else {
                                        phone_num.setText(accountInfo.getMobileNum());
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                }
            }.callApi(uuid);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Shown when there are unsaved changes. Yes finishes the activity and discards the edits,
     * while No closes the dialog and keeps the user editing. The icon callback is empty, so
     * tapping the icon does nothing.
     */
    public void popUp(String title, String des) {
        try {
            final PrettyDialog pDialog = new PrettyDialog(this);
            pDialog.setTitle(title)
                    .setMessage(des)
                    .setIcon(R.drawable.oops_small,
                            null, new PrettyDialogCallback() {  // icon OnClick listener
                                @Override
                                public void onClick() {
                                }
                            }
                    )
                    .addButton(getString(R.string.yes),        // button text
                            R.color.pdlg_color_white,        // button text color
                            R.color.brametor_accent_color,  // button background color
                            new PrettyDialogCallback() {        // button OnClick listener
                                @Override
                                public void onClick() {
                                    // finish runs before dismiss, so the dialog closes as the
                                    // activity ends.
                                    finish();
                                    pDialog.dismiss();
                                }
                            }
                    )
                    .addButton(getString(R.string.no),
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
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The log base 1024 chooses the unit, and the value is then divided down and shown with one
     * decimal. For example, 1,572,864 bytes gives 2.06, truncated to 2, so MB, and 1,572,864 /
     * 1024² prints "1.5 MB". 1023 gives 0, so "1,023 B". Zero or negative sizes return "0".
     */
    public String getReadableFileSize(long size) {
        if(size <= 0) return "0";
        final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
        int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Fills the form from DbUtils and sets the verification states. It then attaches every click
     * listener, which happens even if the loading steps throw, since each step has its own catch.
     * The country is resolved from the stored DbUtils id first, then from a freshly read DbUtils,
     * then from the server through userInfoProfile.
     */
    private void init() {
        try {
            if (dbUtils != null) {
                if (dbUtils.getAvatarImage() != null) {
                    // A stored avatar replaces the default path before Picasso loads it.
                    avatarPath = dbUtils.getAvatarImage();
                }
                Picasso.with(ctx).load(avatarPath).centerCrop().fit().transform(new CircleTransformPicasso()).placeholder(R.drawable.general_avatar_circle).into(edit_avatar);

                if (dbUtils.getUsername() != null) {
                    edit_username.setText(EmojiUtil.decode(dbUtils.getUsername()));
                }
                if (dbUtils.getEmail() != null) {
                    edit_email.setText(dbUtils.getEmail());
                }


                String[] Country_ISO = getResources().getStringArray(R.array.country_iso_array);
                String[] Country_Name = getResources().getStringArray(R.array.country_codes_array);
                String[] Country_Name_ID = getResources().getStringArray(R.array.country_ids_array);

                // Copies the stored id into the static selection only when none is set, so a pick
                // made earlier stays.
                if (MyApplication.selectedCountryID == null) {
                    MyApplication.selectedCountryID = dbUtils.getMobileCountryId();
                }
                if (dbUtils.getMobileCountryId() != null) {
                    for (int i = 0; i < Country_Name_ID.length; i++) {
                        // Here ids are matched as strings, while the server path in
                        // userInfoProfile parses them to Integer.
                        if (dbUtils.getMobileCountryId().equals(Country_Name_ID[i])) {
                            countryMobileDefault = Country_Name_ID[i];
                            MyApplication.selectedCountryID = Country_Name_ID[i];
                            String text = Country_ISO[i] + " " + Country_Name[i];
                            country_id.setText(text);
                            country_id.setKeyListener(null);
                            break;
                        }
                    }

                } else {
                    // No stored country id: the store is read again before falling back to the
                    // server.
                    dbUtils = new DbUtils();
                    if (MyApplication.selectedCountryID == null) {
                        MyApplication.selectedCountryID = dbUtils.getMobileCountryId();
                    }
                    if (dbUtils.getMobileCountryId() != null) {
                        for (int i = 0; i < Country_Name_ID.length; i++) {
                            if (dbUtils.getMobileCountryId().equals(Country_Name_ID[i])) {
                                countryMobileDefault = Country_Name_ID[i];
                                MyApplication.selectedCountryID = Country_Name_ID[i];
                                String text = Country_ISO[i] + " " + Country_Name[i];
                                country_id.setText(text);
                                country_id.setKeyListener(null);
                                break;
                            }
                        }

                    } else {

                        // Still no country id locally, so the label and phone come from the server
                        // profile once it answers.
                        userInfoProfile();
                    }
                }
                // A null stored number leaves the field as laid out. The literal text "null"
                // clears it, and any other value is shown.
                if (dbUtils.getMobileNum() == null || dbUtils.equals("")) {

                } else if (dbUtils.getMobileNum().equals("null")) {
                    phone_num.setText("");

                } else {
                    phone_num.setText(dbUtils.getMobileNum());
                }

            } else {
                // Same resolution against a new DbUtils, with the server as the last fallback.
                dbUtils = new DbUtils();
                String[] Country_ISO = getResources().getStringArray(R.array.country_iso_array);
                String[] Country_Name = getResources().getStringArray(R.array.country_codes_array);
                String[] Country_Name_ID = getResources().getStringArray(R.array.country_ids_array);


                if (MyApplication.selectedCountryID == null) {
                    MyApplication.selectedCountryID = dbUtils.getMobileCountryId();
                }
                if (dbUtils.getMobileCountryId() != null) {
                    for (int i = 0; i < Country_Name_ID.length; i++) {
                        if (dbUtils.getMobileCountryId().equals(Country_Name_ID[i])) {
                            countryMobileDefault = Country_Name_ID[i];
                            MyApplication.selectedCountryID = Country_Name_ID[i];
                            String text = Country_ISO[i] + " " + Country_Name[i];
                            country_id.setText(text);
                            country_id.setKeyListener(null);
                            break;
                        }
                    }

                } else {
                    userInfoProfile();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            // This local DbUtils shadows the field, so the verified flags are read from a new
            // instance.
            DbUtils dbUtils = new DbUtils();
            // region email verified
            if (dbUtils.getEmailVerified() != null) {
                // "1" marks a verified email. The field is locked and kept black, and the badge is
                // shown. Any other value unlocks it. A null flag leaves the laid-out state.
                if (dbUtils.getEmailVerified().equals("1")) {
                    status_email.setVisibility(View.VISIBLE);
                    edit_email.setEnabled(false);
                    edit_email.setTextColor(getResources().getColor(R.color.black));
                } else {
                    status_email.setVisibility(View.GONE);
                    edit_email.setEnabled(true);
                }

            }
            // endregion

            //region mobile verified
            if (dbUtils.getMobileVerified() != null) {
                // A verified phone locks the number and also the country label, so the country
                // picker cannot be opened.
                if (dbUtils.getMobileVerified().equals("1")) {
                    status_phone.setVisibility(View.VISIBLE);
                    phone_num.setEnabled(false);
                    phone_num.setTextColor(getResources().getColor(R.color.black));
                    country_id.setEnabled(false);
                    country_id.setClickable(false);
                } else {
                    status_phone.setVisibility(View.GONE);
                    phone_num.setEnabled(true);
                    country_id.setEnabled(true);
                    country_id.setClickable(true);
                }
            }
            //endregion
        }catch (Exception e){
            e.printStackTrace();
        }



        // Opens the country screen without waiting for a result. onResume reads
        // MyApplication.selectedCountry when this screen returns.
        country_id.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent countryIntent = new Intent(getApplicationContext(), countrySelectionActivity.class);
                startActivity(countryIntent);
            }
        });

        change_avatar.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                selectImage();
            }
        });

        linearLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // ABOUT_ME true with READ_ONLY false opens AddPetOrAboutMeActivity for editing the
                // user's own about-me text.
                Intent aboutint = new Intent(EditProfileActivity.this, AddPetOrAboutMeActivity.class);
                aboutint.putExtra("ABOUT_ME", true);
                aboutint.putExtra("READ_ONLY", false);
                startActivity(aboutint);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            }
        });

        comm_layout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Static flag set before launching CommunicationActivity. This class does not read
                // it.
                MyApplication.fromProfiletoCommunicate = true;
                Intent commint = new Intent(EditProfileActivity.this, CommunicationActivity.class);
                startActivity(commint);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

            }
        });

        badge_layout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent badgeint = new Intent(EditProfileActivity.this, MyProfileTrustPoint.class);
                startActivity(badgeint);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            }
        });

        saveBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The Save button and the menu save item share checkingInfo.
                checkingInfo();
            }
        });

        my_pet_service_layout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent petserviceint = new Intent(EditProfileActivity.this, MyPetServicesActivity.class);
                startActivity(petserviceint);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            }
        });
    }

    /**
     * Offers camera, gallery or cancel. Each source button launches directly when permission is
     * held. Otherwise it requests the permission, and onRequestPermissionsResult launches on
     * grant. The dialog is dismissed in both cases.
     */
    private void selectImage() {
        try {
            final PrettyDialog pDialog = new PrettyDialog(this);
            pDialog.setIcon(R.drawable.oops_small, // icon resource
                    null,  // icon tint color
                    new PrettyDialogCallback() {  // icon OnClick listener
                        @Override
                        public void onClick() {
                        }
                    }
            )
                    .addButton(getString(R.string.take_photo),        // button text
                            R.color.pdlg_color_white,        // button text color
                            R.color.brametor_accent_color,  // button background color
                            new PrettyDialogCallback() {        // button OnClick listener
                                @Override
                                public void onClick() {
                                    if (!hasPermissions(EditProfileActivity.this, PERMISSIONS_CAM)) {
                                        ActivityCompat.requestPermissions(EditProfileActivity.this, PERMISSIONS_CAM, REQUEST_CAMERA_PERMISSION);
                                    } else {
                                        startCamera();
                                    }

                                    pDialog.dismiss();
                                }
                            }
                    )
                    .addButton(getString(R.string.choose_gallery),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    if (!hasPermissions(EditProfileActivity.this, PERMISSIONS_STO)) {
                                        ActivityCompat.requestPermissions(EditProfileActivity.this, PERMISSIONS_STO, REQUEST_STORAGE_PERMISSION);
                                    } else {
                                        startGallery();
                                    }

                                    pDialog.dismiss();
                                }
                            }
                    )
                    .addButton(getString(R.string.cancel),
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
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void startCamera() {
        try {
            // The picked photo returns to onActivityResult under SELECT_CAMERA_REQUEST_CODE.
            // Exceptions are only printed.
            Camera.OpenCamera(this, SELECT_CAMERA_REQUEST_CODE);
        }catch (Exception e){e.printStackTrace();}
    }

    private void startGallery() {
        try {
            // The result returns under SELECT_GALLERY_REQUEST_CODE. Only a missing gallery
            // activity is caught here.
            Gallery.OpenGalleryOnly(this, SELECT_GALLERY_REQUEST_CODE);
        }catch (ActivityNotFoundException e){e.printStackTrace();}
    }

    /**
     * With a new picture, the save runs in the background, and saveBitmapTaskCompleted continues
     * to the avatar upload and then sendToServer. Without one, only the text fields are sent.
     */
    private void uploadAvatar() {
        if (thePic != null) {
            mSaveCroppedImgTask = new SaveBitmapToSdcardTask(file, saveBitmapTaskCompleted);
            mSaveCroppedImgTask.execute(thePic);
        } else {
            sendToServer();
        }
    }

    /**
     * Sends the username, trimmed email, trimmed number and the static selected country id. An
     * empty username shows a field error and sends nothing. On status 1, it sets the static
     * isProfileEdited flag, closes the screen and shows a toast. Other statuses show the server
     * message, or a network message when that is null.
     */
    private void sendToServer() {
        try {
            String username = edit_username.getText().toString();
            String mobile_country_id = MyApplication.selectedCountryID;
            String mobile_number = phone_num.getText().toString().trim();
            String my_email = edit_email.getText().toString().trim();

            if (username.isEmpty()) {
                edit_username.setError(getString(R.string.username_error));

            } else {

                new AccountEditTask4(EditProfileActivity.this, true) {
                    @Override
                    public void OnApiResult(int mServiceId, int StatusCode, String Message) {
                        try {
                            if (StatusCode == 1) {
                                MyApplication.isProfileEdited = true;
                                finish();
                                Toast.makeText(getApplicationContext(), R.string.profile_info_saved, Toast.LENGTH_SHORT).show();
                            } else if (Message != null) {
                                PopUpMsg.DialogServerMsg(EditProfileActivity.this, getString(R.string.alert), Message);
                            } else {
                                PopUpMsg.DialogServerMsg(EditProfileActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                            }
                        }catch (Exception e){e.printStackTrace();}
                    }
                }.callApi(username, my_email, mobile_number, mobile_country_id);

            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Continues uploadAvatar once the bitmap is on disk. It compresses the saved file, decodes it
     * into updatedBitmap and uploads it. Only a successful upload calls sendToServer, so the text
     * fields are saved after the avatar. A save status other than 1 ends the chain with no
     * message.
     */
    private OnTaskCompleted saveBitmapTaskCompleted = new OnTaskCompleted() {

        @Override
        public void onTaskCompleted(AsyncTask result) {
            try {
                if (((SaveBitmapToSdcardTask) result).StatusCode == 1) {

                    String savedFilePath = ((SaveBitmapToSdcardTask) result).GetImagePath();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The saved file is compressed again, resolved to a real path and decoded with
                    // default options.
                    Bitmap bitmapTmp = BitmapFactory.decodeFile(ImageProcessingUtil.getRealPathFromURI(EditProfileActivity.this, LibraryCompressImage.CompressFile(EditProfileActivity.this, savedFilePath).getPath()), options);
                    updatedBitmap = bitmapTmp;
                    new UserAvatarUploadTask2(EditProfileActivity.this, true) {
                        @Override
                        public void OnApiResult(int mServiceId, int i, String Message) {

                            // A failed upload stops here, so the text fields are not sent, and the
                            // user sees the server or network message.
                            if (i == 1) {
                                sendToServer();
                            } else {
                                if (Message != null) {
                                    PopUpMsg.DialogServerMsg(EditProfileActivity.this, getString(R.string.alert), Message);
                                } else {
                                    PopUpMsg.DialogServerMsg(EditProfileActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                                }
                            }
                        }
                    }.callApi(updatedBitmap);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    };
}
