/*
 * Lets the user photograph or pick one image of an identity, parent, business or certificate
 * document, uploads it, and then either registers it with the server or moves to the next
 * verification screen. onCreate reads the documentType and successCreateListing extras, which
 * decide the texts, the follow-up screen and which account field is marked. Any tap on the upload
 * area opens selectImage, which checks permissions and starts the camera or gallery.
 * onActivityResult stores the result as a one-entry images list and shows a compressed preview.
 * The confirm button compresses images[0] and calls upload2; on success the flow goes to another
 * screen or to init, which registers the document, updates the local account row and calls
 * backToProfileTrustPoint. Static MyApplication fields carry uploaded names and navigation flags
 * between screens.
 */
package com.brametor.android.Activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.darsh.multipleimageselect.models.Image;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.db.AccountTable;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.task.ImageMultiUploadTask;
import com.brametor.android.task.SendDocumentUploadTask2;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.CameraHelper;
import com.brametor.android.utilities.ImageProcessingUtil;
import com.brametor.android.utilities.ImageUtils;
import com.brametor.android.utilities.LocaleUtility;
import com.brametor.android.utilities.OpenCameraAndGallery.Camera.Camera;
import com.brametor.android.utilities.OpenCameraAndGallery.Gallery.Gallery;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ThemeHelper;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

/**
 * Holds at most one chosen image at a time in images. documentType and successCreateListing are
 * set once in onCreate and read again in the upload callbacks, init and onBackPressed.
 */
public class BusinessIdentityImageUploadActivity extends AppCompatActivity implements ConstantUtil {

    /**
     * Passed to Camera.OpenCamera and matched in onActivityResult; the gallery uses the literal
     * 2000 instead, so the two codes must stay different.
     */
    private final int SELECT_CAMERA_REQUEST_CODE = 1;
    Button btnRotateLeft;
    /**
     * Permission request codes matched in onRequestPermissionsResult, which starts the camera or
     * gallery once permission is granted.
     */
    private final int REQUEST_CAMERA_PERMISSION = 123;
    private final int REQUEST_STORAGE_PERMISSION = 124;
    boolean takePhoto = false;
    Button btnRotateRight;
    /**
     * Taken from the ADD_PHOTOID_CREATE_LISTING extra. When true, an ID upload leads to a selfie
     * step and then to InputVerifyIdentityActivity instead of registering the document here
     * through init.
     */
    boolean successCreateListing = false;
    Button btnConfirm;
    TextView desc;
    RelativeLayout upload_region;
    String[] PERMISSIONS_CAM = {Manifest.permission.CAMERA};
    /**
     * Both storage permissions are requested together, but onRequestPermissionsResult reads only
     * the first grant result, which belongs to READ_EXTERNAL_STORAGE.
     */
    String[] PERMISSIONS_STO = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Returns false at the first permission not granted. If the SDK is below Jelly Bean, or
     * context or permissions is null, no loop runs and the result is true. Example: READ granted
     * and WRITE denied gives false, so selectImage requests permission instead of opening the
     * gallery.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && context != null && permissions != null){
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @SuppressLint("OverrideAbstract")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCamera();
                }
                break;
            }
            case REQUEST_STORAGE_PERMISSION: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startGallery();
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    RelativeLayout red_region;
    TextView title_top;
    /**
     * Every pick in onActivityResult builds a new list with one entry. The confirm handler always
     * uploads images.get(0).
     */
    public ArrayList<Image> images;
    /**
     * compressedImageLarge is filled when the original's readable size contains "MB", and
     * compressedImage otherwise. Both are used only for the preview; the upload compresses again
     * from the original path.
     */
    private File compressedImage, compressedImageLarge;
    ImageView preview, image_id_example, image_id_example_2;
    ImageView camera;
    CameraHelper cameraHelper;
    /**
     * Stays 0 when the IMAGE_UPLOAD_DOCUMENT extra is missing, which falls to the parent-document
     * texts in onCreate and changes no account field in init.
     */
    int documentType;
    /**
     * Set from the upload task's result and sent to SendDocumentUploadTask2 in init, so init must
     * not run before a successful upload.
     */
    String imageName;
    /**
     * Asset page that onBackPressed opens in MyWebViewActivity. onCreate replaces this default
     * with a page chosen from the locale.
     */
    private String HTML_APPROVAL = "file:///android_asset/html/approval_process.html";
    Button btn_change_image;
    Context ctx;
    public ImageProcessingUtil imageProcessingUtil;
    /**
     * Application object. Its getMyLocale code picks the approval page.
     */
    MyApplication globV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeHelper helper = new ThemeHelper(getApplicationContext(),this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_image_business_identity);
        // Portrait is requested on every API level except 26 itself, where neither condition
        // matches and the orientation is left as the manifest sets it.
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        try {
            Window window = this.getWindow();
            View decor = this.getWindow().getDecorView();
            // On Marshmallow and above, the light status bar flag draws dark icons so they stay
            // visible on the white status bar set next. Older levels keep the default bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(this.getResources().getColor(R.color.white));
            } else {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        ctx = this.getApplicationContext();
        globV = (MyApplication) this.getApplicationContext();
        
        // Hidden at start but still given the shared picker listener below.
        btn_change_image = findViewById(R.id.btn_change_image);
        btn_change_image.setVisibility(View.GONE);
        
        imageProcessingUtil = new ImageProcessingUtil(this);

        title_top = findViewById(R.id.title_top);
        preview = findViewById(R.id.preview);
        camera = findViewById(R.id.upload_request_image);
        image_id_example = findViewById(R.id.image_id_example);
        image_id_example_2 = findViewById(R.id.image_id_example_2);
        // The second example image and both rotate buttons start hidden. Document types 1, 8 and 9
        // show the second example again further down.
        image_id_example_2.setVisibility(View.GONE);
        btnRotateLeft = findViewById(R.id.btnRotateLeft);
        btnRotateRight = findViewById(R.id.btnRotateRight);
        btnConfirm = findViewById(R.id.btnConfirm);
        upload_region = findViewById(R.id.upload_region);
        btnRotateRight.setVisibility(View.GONE);
        btnRotateLeft.setVisibility(View.GONE);
        desc = findViewById(R.id.desc);
        red_region = findViewById(R.id.red_region);

        // One listener is shared by the camera icon, upload region, preview and change button, so
        // a tap on any of them opens the same picker dialog.
        OnSingleClickListener mListener = new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                selectImage();
            }
        };

        // Chooses the approval page from the app's own locale code. pt and ru map to the English
        // page. Any code not listed falls to the system locale in the default branch.
        switch (globV.getMyLocale()) {
            case "en":
                HTML_APPROVAL = "file:///android_asset/html/approval_process.html";

                break;

            case "de":
                HTML_APPROVAL = "file:///android_asset/html/approval_process_de.html";

                break;

            case "es":
                HTML_APPROVAL = "file:///android_asset/html/approval_process_es.html";
                break;
            case "ja":
                HTML_APPROVAL = "file:///android_asset/html/approval_process_ja.html";
                break;

            case "sk":
                HTML_APPROVAL = "file:///android_asset/html/approval_process_sk.html";
                break;
            case "it":
                HTML_APPROVAL = "file:///android_asset/html/approval_process_it.html";
                break;
            case "cs":
                HTML_APPROVAL = "file:///android_asset/html/approval_process_cs.html";
                break;

            case "fr":
                HTML_APPROVAL = "file:///android_asset/html/approval_process_fr.html";
                break;

            case "pt":
                HTML_APPROVAL = "file:///android_asset/html/approval_process.html";
                break;

            case "ru":
                HTML_APPROVAL = "file:///android_asset/html/approval_process.html";
                break;

            case "th":
                HTML_APPROVAL = "file:///android_asset/html/approval_process_th.html";
                break;

            case "zh":
                HTML_APPROVAL = "file:///android_asset/html/approval_process_chinese_simplified.html";
                break;

            case "zhTw":
                HTML_APPROVAL = "file:///android_asset/html/approval_process_chinese_traditional.html";
                break;

            default:

                String lang = "";
                String scriptName = "";

                // API 24 and above read the first entry of the system LocaleList. Older levels use
                // the legacy locale field, with the script name taken from LocaleUtility.
                if (Build.VERSION.SDK_INT >= 24) {
                    lang  = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
                    scriptName = Resources.getSystem().getConfiguration().getLocales().get(0).getScript();
                }else {
                    lang  = Resources.getSystem().getConfiguration().locale.getLanguage();
                    scriptName = LocaleUtility.getScript(Locale.getDefault());
                }

                //if other language, use this language instead
                if (lang.equals("zh")){
                    // Chinese picks simplified only for script "Hans". Example: system zh with
                    // script Hant, or an empty script, gives the traditional page, and any
                    // exception also gives traditional.
                    try{
                        if (scriptName.equals("Hans")){
                            HTML_APPROVAL = "file:///android_asset/html/approval_process_chinese_simplified.html";
                        }else{
                            HTML_APPROVAL = "file:///android_asset/html/approval_process_chinese_traditional.html";
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        HTML_APPROVAL = "file:///android_asset/html/approval_process_chinese_traditional.html";
                    }
                }else{
                    //default english
                    HTML_APPROVAL = "file:///android_asset/html/approval_process.html";
                }


                break;
        }

        // A missing extra keeps documentType at 0. getExtras is only reached after hasExtra is
        // true, so it is not null there.
        if(getIntent().hasExtra("IMAGE_UPLOAD_DOCUMENT")) {
            documentType = getIntent().getExtras().getInt("IMAGE_UPLOAD_DOCUMENT");
        }

        if(getIntent().hasExtra("ADD_PHOTOID_CREATE_LISTING")) {
            successCreateListing = getIntent().getBooleanExtra("ADD_PHOTOID_CREATE_LISTING",false);
        }

        // Sets a white action bar background. A failure here is only logged.
        try {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }catch(Exception e){
            e.printStackTrace();
        }

        // document types: 1 identity, 3-5 business / third party, 6 parent, 7 selfie, 8-9 identity, 10 certificate
        if (documentType == 3 || documentType == 5) {
            getSupportActionBar().setTitle(getResources().getString(R.string.business_reg_upload));

            title_top.setText(getResources().getString(R.string.business_reg));
            desc.setText(getResources().getString(R.string.please_take_a_clear_photo_certificate));
            image_id_example.setVisibility(View.GONE);

        } else if (documentType == 6) {
            getSupportActionBar().setTitle(getResources().getString(R.string.parent_image_upload));

            title_top.setText(getResources().getString(R.string.parent_identification_document));
            desc.setText(getResources().getString(R.string.please_take_a_clear_photo_identification));
        }
        else if (documentType == 4) {
            getSupportActionBar().setTitle(getResources().getString(R.string.business_reg_upload));

            title_top.setText(getResources().getString(R.string.business_reg));
            desc.setText(getResources().getString(R.string.please_take_a_clear_photo_certificate));
            image_id_example.setVisibility(View.GONE);

        }
        else if (documentType == 1) {
            getSupportActionBar().setTitle(getResources().getString(R.string.verify_identity));

            title_top.setText(getResources().getString(R.string.identification_document));
            desc.setText(getResources().getString(R.string.please_take_a_clear_photo_identification));
            image_id_example.setVisibility(View.GONE);
            image_id_example_2.setVisibility(View.VISIBLE);
            btnConfirm.setText(getResources().getString(R.string.next));


        } else if (documentType == 7) {
            getSupportActionBar().setTitle(getResources().getString(R.string.your_selfie_with_id));

            title_top.setText(getResources().getString(R.string.identification_document));
            desc.setText(getResources().getString(R.string.selfie_verification_desciption));
            image_id_example.setVisibility(View.VISIBLE);
            image_id_example_2.setVisibility(View.GONE);

        }
        else if (documentType == 8) {
            getSupportActionBar().setTitle(getResources().getString(R.string.verify_identity));

            title_top.setText(getResources().getString(R.string.identification_document));
            desc.setText(getResources().getString(R.string.please_take_a_clear_photo_identification));
            image_id_example.setVisibility(View.GONE);
            image_id_example_2.setVisibility(View.VISIBLE);

        }else if (documentType == 9) {
            getSupportActionBar().setTitle(getResources().getString(R.string.verify_identity));

            title_top.setText(getResources().getString(R.string.identification_document));
            desc.setText(getResources().getString(R.string.please_take_a_clear_photo_identification));
            image_id_example.setVisibility(View.GONE);
            image_id_example_2.setVisibility(View.VISIBLE);

        }else if (documentType == 10) {
            getSupportActionBar().setTitle(getResources().getString(R.string.verify_identity));

            desc.setText(getResources().getString(R.string.please_take_a_clear_photo_certificate));
            image_id_example.setVisibility(View.GONE);
            image_id_example_2.setVisibility(View.GONE);
            red_region.setVisibility(View.GONE);

        }else {
            getSupportActionBar().setTitle(getResources().getString(R.string.parent_image_upload));

            title_top.setText(getResources().getString(R.string.parent_identification_document));
            desc.setText(getResources().getString(R.string.please_take_a_clear_photo_identification));
        }


        camera.setOnClickListener(mListener);
        upload_region.setOnClickListener(mListener);
        preview.setOnClickListener(mListener);
        btn_change_image.setOnClickListener(mListener);


        // onOptionsItemSelected treats every item, including this up arrow, as a back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        cameraHelper = new CameraHelper(this);

        // With an image, compressImage80 makes an upload copy. A path containing ".jpeg" in any
        // case is rejected with a format message; any other path is uploaded with pos 0 and size
        // images.size(), which is 1 after any pick. Example: "IMG.JPEG" is blocked and "photo.jpg"
        // is uploaded. Without an image, addOnePhoto prompts for one.
        btnConfirm.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                //upload image compress
                try {

                    if (images != null && images.size() != 0) {

                        String checkPath = imageProcessingUtil.compressImage80(images.get(0).path);
                        Log.e("checkPath",checkPath);

                        if (checkPath.toLowerCase().contains(".jpeg")){
                            PopUpMsg.msgWithOkButtonNew2(BusinessIdentityImageUploadActivity.this, getResources().getString(R.string.alert), "Please select image in .jpg or .png format");

                        }else{
                            upload2(checkPath,0,images.size());

                        }
                    }else{
                        addOnePhoto();
                    }
                }catch (Exception e){
                    // If compression throws, the same checks run on the original path and the
                    // uncompressed original is uploaded instead.
                    e.printStackTrace();
                    if (images != null && images.size() != 0) {

                        if (images.get(0).path.toLowerCase().contains(".jpeg")){
                            PopUpMsg.msgWithOkButtonNew2(BusinessIdentityImageUploadActivity.this, getResources().getString(R.string.alert), "Please select image in .jpg or .png format");

                        }else{
                            upload2(images.get(0).path, 0, images.size());

                        }

                    }else{
                        addOnePhoto();
                    }
                }

            }
        });

    }

    /**
     * Three-button picker dialog. Camera and gallery each start at once when permission is held,
     * or else request it and leave the start to onRequestPermissionsResult. The dialog is
     * dismissed in both cases.
     */
    private void selectImage() {

        try{

            final PrettyDialog dialog = new PrettyDialog(this);
            dialog.setIcon(R.drawable.oops_small,  null, new PrettyDialogCallback() {
                @Override
                public void onClick() {

                }
            }).addButton(
                    getString(R.string.take_photo),					// button text
                    R.color.pdlg_color_white,		// button text color
                    R.color.brametor_accent_color,		// button background color
                    new PrettyDialogCallback() {		// button OnClick listener
                        @Override
                        public void onClick() {

                            if ((hasPermissions(BusinessIdentityImageUploadActivity.this, PERMISSIONS_CAM))){
                                startCamera();
                            } else{
                                ActivityCompat.requestPermissions(BusinessIdentityImageUploadActivity.this, PERMISSIONS_CAM, REQUEST_CAMERA_PERMISSION);
                            }
                            dialog.dismiss();
                        }
                    }
            ).addButton(
                    getString(R.string.choose_gallery),
                    R.color.pdlg_color_white,
                    R.color.brametor_accent_color,
                    new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            if ((hasPermissions(BusinessIdentityImageUploadActivity.this, PERMISSIONS_STO))){
                                startGallery();
                            } else{
                                ActivityCompat.requestPermissions(BusinessIdentityImageUploadActivity.this, PERMISSIONS_STO, REQUEST_STORAGE_PERMISSION);
                            }
                            dialog.dismiss();
                        }
                    }
            ).addButton(
                    getString(R.string.cancel), R.color.pdlg_color_white, R.color.button_dismiss, new PrettyDialogCallback() {
                        @Override
                        public void onClick() {

                            dialog.dismiss();
                        }
                    }
            ).show();
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * The camera result comes back to onActivityResult under SELECT_CAMERA_REQUEST_CODE, which
     * reads the image path from the returned intent's data Uri.
     */
    private void startCamera() {

        try {
            Camera.OpenCamera(this, SELECT_CAMERA_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startGallery() {

        try {
            // 2000 must match the gallery check in onActivityResult.
            Gallery.OpenGalleryOnly(this, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores cancelled results and null intents. Gallery images are decoded to a bitmap and
     * written to a file by CameraHelper.getFile under a millisecond timestamp name. Camera results
     * use the returned Uri's path directly, without copying. A compressed preview is then built
     * from images[0].
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);

        if (resultCode == RESULT_OK && i != null) {
            // 2000: gallery request code
            if (requestCode == 2000) {
                try {
                    // A gallery that returns several items fills ClipData. A single pick comes
                    // only in getData, which the else branch handles.
                    if (i.getClipData() != null) {
                        ClipData mClipData = i.getClipData();
                        if (mClipData != null) {
                            ArrayList<Uri> mArrayUri = new ArrayList<Uri>();
                            for (int ii = 0; ii < mClipData.getItemCount(); ii++) {
                                ClipData.Item item = mClipData.getItemAt(ii);
                                Uri uri = item.getUri();
                                mArrayUri.add(uri);
                            }

                            if (mArrayUri != null && (mArrayUri.size() != 0)) {
                                // Each pass creates a new list, so after the loop only the last
                                // selected image remains. Example: picking three photos keeps just
                                // the third.
                                for (int ii = 0; ii < mArrayUri.size(); ii++) {
                                    Long tsLong = System.currentTimeMillis();
                                    String ts = tsLong.toString();
                                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(BusinessIdentityImageUploadActivity.this.getContentResolver(), mArrayUri.get(ii));

                                    File listingPhotoFile = CameraHelper.getFile(bitmap, ts, BusinessIdentityImageUploadActivity.this);

                                    Uri path = Uri.fromFile(listingPhotoFile);
                                    Image image = new Image(tsLong, ts, path.getPath(), true);
                                    images = new ArrayList<Image>();
                                    images.add(image);
                                }
                            }
                        }

                    } else {
                        try {
                            Long tsLong = System.currentTimeMillis();
                            String ts = tsLong.toString();
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(BusinessIdentityImageUploadActivity.this.getContentResolver(), i.getData());

                            File listingPhotoFile = CameraHelper.getFile(bitmap, ts, BusinessIdentityImageUploadActivity.this);

                            Uri path = Uri.fromFile(listingPhotoFile);
                            Image image = new Image(tsLong, ts, path.getPath(), true);


                            images = new ArrayList<Image>();
                            images.add(image);

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Failed to get image, pls try again", Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            else if (requestCode == SELECT_CAMERA_REQUEST_CODE) {
                try {
                    Long tsLong = System.currentTimeMillis();
                    String ts = tsLong.toString();
                    Uri path = i.getData();

                    Image image = new Image(tsLong, ts, path.getPath(), true);

                    images = new ArrayList<Image>();
                    images.add(image);

                }catch(Exception e){
                    e.printStackTrace();
                    PopUpMsg.msgWithOkButtonNew2(this,getString(R.string.tips),"Failed to get image, pls try again");

                }
            }

            // getReadableFileSize returns a text size. The "MB" test sends files whose label is in
            // megabytes, such as "2.3 MB", to the large branch and smaller ones, such as "640 KB",
            // to the other. Both branches compress to a maximum width of 1080 and show the result
            // in the preview.
            try {
                Long tsLong = System.currentTimeMillis();
                String ts = tsLong.toString();

                File actualImage = new File(images.get(0).path);
                Log.e("checkSizeImage", ImageUtils.getReadableFileSize(actualImage.length()));
                if ((String.valueOf(ImageUtils.getReadableFileSize(actualImage.length()))).contains("MB")){
                    boolean status = true;
                    File actualImage2 = new File(images.get(0).path);
                    try {
                        compressedImageLarge = new Compressor(this)
                                .setMaxWidth(1080)
                                .compressToFile(actualImage2);

                    } catch (IOException e) {
                        // A failed compression clears status, so a message is shown instead of a
                        // preview and the camera placeholder stays visible.
                        status = false;
                        e.printStackTrace();
                    }

                    Log.e("checkSizeImage", ImageUtils.getReadableFileSize(compressedImageLarge.length()) + " from large");

                    if (status){
                        preview.setImageURI(Uri.fromFile(compressedImageLarge));
                        camera.setVisibility(View.GONE);
                    }else{
                        PopUpMsg.msgWithOkButtonNew2(this,getString(R.string.tips),"The size Image or Photo very Big");
                    }

                }else {
                    boolean status = true;
                    try {
                        compressedImage = new Compressor(this)
                                .setMaxWidth(1080)
                                .compressToFile(actualImage);

                    } catch (IOException e) {
                        status = false;
                        e.printStackTrace();
                    }

                    if (status){
                        preview.setImageURI(Uri.fromFile(compressedImage));
                        camera.setVisibility(View.GONE);
                    }else{
                        PopUpMsg.msgWithOkButtonNew2(this,getString(R.string.tips),"The size Image or Photo very Big");
                    }


                }
            }catch (Exception exception){
                PopUpMsg.msgWithOkButtonNew2(this,getString(R.string.tips),"The size Image or Photo very Big");
            }

        }


    }

    /**
     * pos and size are passed to ImageMultiUploadTask, and path is sent with callApi. The task is
     * built on the UI thread. A null path, or an exception while scheduling, opens the nullPath
     * dialog so the user can pick again.
     */
    private void upload2(final String path, final int pos, final int size){
        try {

            MyApplication.usingResizeIdentity = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (path != null) {
                        new ImageMultiUploadTask(BusinessIdentityImageUploadActivity.this, true, pos, size) {

                            @SuppressLint("SetTextI18n")
                            public void OnApiResult(int requestCode, int responseCode, String errorDetails) {
                                // responseCode 1 means the upload succeeded. The returned name
                                // goes to imageName for init and to MyApplication.fileNameImage.
                                // It is stored as the selfie name only for type 7 in the listing
                                // flow, and as the ID name in every other case.
                                if (responseCode == 1) {
                                    imageName = image.getImageName();
                                    MyApplication.fileNameImage = image.getImageName();

                                    if (successCreateListing && documentType == 7){
                                        MyApplication.imageIDSelfie = image.getImageName();
                                    }else {
                                        MyApplication.imageID = image.getImageName();
                                    }

                                    // Type 1 opens InputVerifyIdentityActivity with the ID name,
                                    // or, in the listing flow, starts a new copy of this screen as
                                    // type 7. That copy's successful upload then takes the else
                                    // branch and opens InputVerifyIdentityActivity with both
                                    // names. This instance is not finished, so it stays on the
                                    // back stack.
                                    if (documentType == 1){
                                        if (!successCreateListing){
                                            Intent i = new Intent(BusinessIdentityImageUploadActivity.this, InputVerifyIdentityActivity.class);
                                            i.putExtra("IMAGE_UPLOAD_DOCUMENT_NAME", MyApplication.imageID);
                                            startActivity(i);
                                        }else{
                                            // next step: selfie with ID
                                            Intent i = new Intent(BusinessIdentityImageUploadActivity.this, BusinessIdentityImageUploadActivity.class);
                                            i.putExtra("IMAGE_UPLOAD_DOCUMENT",7);
                                            i.putExtra("ADD_PHOTOID_CREATE_LISTING",true);
                                            startActivity(i);

                                        }
                                        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                    }else{
                                        if (successCreateListing){

                                            //success create listing, continue to identity verification
                                            Intent i = new Intent(BusinessIdentityImageUploadActivity.this, InputVerifyIdentityActivity.class);
                                            i.putExtra("IMAGE_UPLOAD_DOCUMENT_NAME", MyApplication.imageID);
                                            i.putExtra("IMAGE_UPLOAD_DOCUMENT_SELFIE", MyApplication.imageIDSelfie);
                                            i.putExtra("ADD_PHOTOID_CREATE_LISTING", true);
                                            startActivity(i);

                                        }else{
                                            init();
                                        }
                                    }

                                } else {
                                    // Shows the server's own message when it is not empty, or a
                                    // generic one otherwise, and then offers a retry with the same
                                    // path and pos.
                                    if (errorDetails != null && (!errorDetails.equals(""))) {
                                        PopUpMsg.DialogServerMsg(BusinessIdentityImageUploadActivity.this, getString(R.string.alert), errorDetails);
                                        failImageUpload(path, pos, size);

                                    } else {
                                        PopUpMsg.DialogServerMsg(BusinessIdentityImageUploadActivity.this, getString(R.string.alert), getString(R.string.service_image_upload_failed));
                                        failImageUpload(path, pos, size);

                                    }

                                }
                            }
                        }.callApi(path);
                    } else {
                        nullPath();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            nullPath();
        }
    }

    /**
     * Shown when no upload could start. OK reopens the picker dialog.
     */
    private void nullPath(){
        try {
            final PrettyDialog dialog = new PrettyDialog(this);

            dialog
                    .setTitle(getResources().getString(R.string.alert))
                    .setMessage("Cannot upload photo, try another")
                    .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                        }
                    })
                    .addButton(
                            getResources().getString(R.string.ok),					// button text
                            R.color.pdlg_color_white,		// button text color
                            R.color.brametor_accent_color,		// button background color
                            new PrettyDialogCallback() {		// button OnClick listener
                                @Override
                                public void onClick() {
                                    selectImage();
                                    dialog.dismiss();
                                }
                            }

                    )
                    .show();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Yes retries upload2 with the same path and pos and a size of 1. The dialog has no other
     * button.
     */
    private void failImageUpload(final String path, final int pos, final int size) {
        try {
            final PrettyDialog dialog = new PrettyDialog(this);

            dialog
                    .setTitle(getString(R.string.fail_to_upload_request_image))
                    .setMessage(getString(R.string.do_you_want_to_upload_image_again))
                    .setIcon(android.R.drawable.ic_dialog_alert, R.color.dark_red, new PrettyDialogCallback() {
                        @Override
                        public void onClick() {

                        }
                    })
                    .addButton(
                            getString(R.string.yes),					// button text
                            R.color.pdlg_color_white,		// button text color
                            R.color.brametor_accent_color,		// button background color
                            new PrettyDialogCallback() {		// button OnClick listener
                                @Override
                                public void onClick() {
                                    upload2(path, pos, 1);
                                    dialog.dismiss();
                                }
                            }


                    )
                    .show();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Registers the uploaded image with the server, sending documentType as text and imageName. On
     * success it marks the local account row with "2" for the field that matches the document
     * group, then shows a toast and calls backToProfileTrustPoint. On failure it only shows an
     * alert, so pressing confirm again uploads the image again.
     */
    private void init() {

        try {
            new SendDocumentUploadTask2(BusinessIdentityImageUploadActivity.this, false) {

                @SuppressLint("SetTextI18n")
                public void OnApiResult(int requestCode, int responseCode, String errorDetails) {
                    if (responseCode == 1) {
                        Log.e("Identification", "Uploaded");

                        try{

                            // The local account row is read by id 1. Type 10 and any unlisted type
                            // change no field but still save the row, and any failure while
                            // loading or saving is only logged before the toast and navigation
                            // continue.
                            AccountTable account = AccountTable.getRowById(1L);
                            switch (documentType){
                                case 6:

                                    account.parentAuthorisation = "2";
                                    break;

                                case 3:
                                case 4:
                                case 5:

                                    account.thirdPartyVerified = "2";
                                    break;
                                case 1:
                                case 7:
                                case 8:
                                case 9:
                                    account.idVerified = "2";
                                    break;
                                default:
                                    break;

                            }

                            account.save();
                        }catch(Exception e){
                            e.printStackTrace();
                        }

                        Toast.makeText(BusinessIdentityImageUploadActivity.this, getResources().getString(R.string.saved_successfully), Toast.LENGTH_SHORT).show();
                        backToProfileTrustPoint();
                    } else {
                        PopUpMsg.DialogServerMsg(BusinessIdentityImageUploadActivity.this, getString(R.string.alert), getString(R.string.service_image_upload_failed));

                    }
                }
            }.callApi(documentType + "", imageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the destination from MyApplication.from3StepsProfile. It clears that flag and sets the
     * popup flags each destination screen reads, then starts that screen with CLEAR_TOP and
     * CLEAR_TASK flags.
     */
    private void backToProfileTrustPoint() {

        if (MyApplication.from3StepsProfile){
            MyApplication.from3StepsProfile = false;
            MyApplication.from3StepsPopupAfterUploadID = true;
            Intent i = new Intent(this,ThreeStepsAcceptJobsActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        }else{
            MyApplication.addPopupAfterUploadID = true;
            MyApplication.backToIdentityVerify = true;
            Intent i = new Intent(this,MyProfileTrustPoint.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        }

    }

    /**
     * Prompt shown when confirm is pressed with no image. Add photo opens the picker, and close
     * only dismisses the dialog.
     */
    private void addOnePhoto(){
        try{
            final PrettyDialog dialog = new PrettyDialog(this);
            dialog.setTitle(getResources().getString(R.string.alert))
                    .setMessage(getResources().getString(R.string.add_one_photo))

                    .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {		// icon OnClick listener
                        @Override
                        public void onClick() {
                        }
                    })
                    .addButton(
                            getResources().getString(R.string.add_photo),					// button text
                            R.color.pdlg_color_white,		// button text color
                            R.color.brametor_accent_color,		// button background color
                            new PrettyDialogCallback() {		// button OnClick listener
                                @Override
                                public void onClick() {
                                    selectImage();

                                    dialog.dismiss();
                                }
                            }


                    )
                    .addButton(
                            getResources().getString(R.string.close),					// button text
                            R.color.pdlg_color_white,		// button text color
                            R.color.button_dismiss,		// button background color
                            new PrettyDialogCallback() {		// button OnClick listener
                                @Override
                                public void onClick() {
                                    dialog.dismiss();
                                }
                            }

                    )
                    .show();
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        onBackPressed();
        return true;
    }
    @Override
    public void onBackPressed(){

        super.onBackPressed();

        // Leaving a three-steps flow resets its flag so later screens do not treat the next upload
        // as part of it.
        if (MyApplication.from3StepsProfile){
            MyApplication.from3StepsProfile = false;
        }else {
            if (MyApplication.addBusinessSuccess){
                if (documentType == 7){
                    super.onBackPressed();
                }else{
                    if (MyApplication.goToShareReview){
                        MyApplication.goToShareReview = false;

                    }
                    MyApplication.addBusinessSuccess = true;
                    Intent i = new Intent(getApplicationContext(), MyWebViewActivity.class);
                    i.putExtra("WEB_VIEW_TITLE", getText(R.string.faq));
                    i.putExtra("WEB_VIEW_URL", HTML_APPROVAL);
                    i.putExtra("SHOW_PAY_BTN", true);
                    i.putExtra("SHOW_NEXT_BTN", true);
                    startActivity(i);
                    overridePendingTransition(R.anim.anim_in, R.anim.anim_in);
                    finish();
                }

            }

        }
        finish();
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // System.gc and Runtime.gc only suggest a collection; the runtime may ignore the request.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }
}
