/*
 * Collects business photos for a service, either while a new service is being added or while
 * existing photos are edited, as chosen by the EDIT_PHOTOS extra. Photos live in the static
 * MyApplication.uploadedImages list, which is shared with the preview screen. Each pick flows from
 * CameraHelper through onActivityResult to upload(), which sends the bitmap and appends the
 * returned record. init() rebuilds the large image and the thumbnail strip from that list on every
 * resume and after each upload. The Next/Save button then does one of three things: it submits the
 * whole ServiceInfo as JSON in add mode, opens sign-up for guests, or sends only the image names
 * in edit mode.
 */
package com.brametor.android.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.MultiServiceImageAdapter;
import com.brametor.android.model.ResumeInfoModel.ResumeInfo;
import com.brametor.android.model.addMyService.ServiceImage;
import com.brametor.android.model.addMyService.ServiceInfo;
import com.brametor.android.task.AddMyServiceTask3;
import com.brametor.android.task.EditMyPhotosTask2;
import com.brametor.android.task.ImageUploadTask2;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.CameraHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ProgressBarHelper;
import com.brametor.android.utilities.ThemeHelper;
import com.brametor.android.utilities.TipsWindow;
import com.brametor.android.views.HorizontalListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MultiServiceImageUploadActivity extends AppCompatActivity implements ConstantUtil {
    Context ctx;
    TextView header;
    ImageView top_image;
    HorizontalListView horizontalListView;
    CameraHelper cameraHelper;
    Button btnNext;
    /**
     * Service being built, received in ADD_SERVICE; its image names are filled in from
     * uploadedImages just before submission, and only add mode reads it.
     */
    ServiceInfo serviceInfo;
    ProgressBar loader;
    MyApplication globV;
    LinearLayout add_photo_region;
    /**
     * Image names sent by editServiceImage(); rebuilt from the shared list on each Save press.
     */
    ArrayList<String> serviceImage;
    /**
     * Index of the photo shown large. init() resets it to the newest photo, and taps on the strip
     * move it.
     */
    int selected = 0;
    boolean isEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        new ThemeHelper(getApplicationContext(), this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_multi_images);

        /**
         * Force portrait orientation
         */
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        /**
         * Set status bar color
         */
        try {
            Window window = getWindow();
            View decor = getWindow().getDecorView();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decor.setSystemUiVisibility(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        /**
         * Load values
         */
        ctx = getApplicationContext();
        globV = (MyApplication) getApplicationContext();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        loader = (ProgressBar) findViewById(R.id.task_submit_progress_bar);
        loader.setVisibility(View.GONE);
        add_photo_region = (LinearLayout) findViewById(R.id.add_photo_region);
        top_image = (ImageView) findViewById(R.id.top_image);
        horizontalListView = (HorizontalListView) findViewById(R.id.horizontal_image_list);
        btnNext = (Button) findViewById(R.id.btnNext);
        header = (TextView) findViewById(R.id.header);

        if(getIntent().hasExtra("ADD_SERVICE")) {
            serviceInfo = (ServiceInfo) getIntent().getParcelableExtra("ADD_SERVICE");
        }

        TipsWindow tipsWindow = new TipsWindow(this);

        // Edit mode keeps whatever uploadedImages already holds, so the list must be non-null
        // before onResume calls init(). Add mode replaces it with an empty list.
        isEdit = getIntent().getBooleanExtra("EDIT_PHOTOS", false);
        if(isEdit) {
            tipsWindow.setToolTips("Editing Business Photos", "Tap the big images to remove or replace your photos.");
            header.setText("Editing Business Photos");
            btnNext.setText("Save");
            btnNext.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Save refuses an empty or null list; otherwise only the names are sent, in
                    // list order.
                    if(MyApplication.uploadedImages != null && MyApplication.uploadedImages.size() > 0){
                        serviceImage = new ArrayList<>();
                        for(int i = 0; i< MyApplication.uploadedImages.size(); i++)
                        {
                            serviceImage.add(MyApplication.uploadedImages.get(i).getImageName());
                        }

                        editServiceImage();


                    }
                    else{
                        PopUpMsg.DialogServerMsg(MultiServiceImageUploadActivity.this, "Alert", "Please add at least one image");
                    }
                }
            });
        }
        else {
            new ProgressBarHelper(this).create(95);
            tipsWindow.setToolTips("Add Business Photos", "Tap the big images to remove or replace your photos.");
            header.setText("Adding Business Photos");
            // Add mode opens on the empty add-photo panel with no strip, matching what init()
            // shows for an empty list.
            add_photo_region.setVisibility(View.VISIBLE);
            horizontalListView.setVisibility(View.GONE);

            btnNext.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    ArrayList<String> image = new ArrayList<>();
                    // Names are copied in list order, so the service's image order matches the
                    // strip.
                    for (int i = 0; i < MyApplication.uploadedImages.size(); i++) {
                        image.add(MyApplication.uploadedImages.get(i).getImageName());
                    }
                    serviceInfo.setServiceImage(image);
                    // Guests go to sign-up instead of submitting; onResume replays this click once
                    // guest_login is set.
                    if(globV.getGuestMode()) {
                        Intent intent = new Intent(MultiServiceImageUploadActivity.this, SignUpLoginActivity.class);
                        startActivity(intent);
                    }
                    else{
                        loader.setVisibility(View.VISIBLE);
                        addServiceTask();
                    }
                }
            });
            // Reset on every add-mode create, so photos from an earlier session are not carried
            // into a new service.
            MyApplication.uploadedImages = new ArrayList<>();
        }

        cameraHelper = new CameraHelper(this);

        // Before any photo exists, tapping the big image opens the picker; init() replaces this
        // listener once the list has photos.
        top_image.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                cameraHelper.selectImage();
            }
        });

    }


    private void addServiceTask() {
        // The whole ServiceInfo, including the image names just set, is serialised to JSON as the
        // request body.
        String service_json = JsonUtil.toJson(serviceInfo);
        new AddMyServiceTask3(MultiServiceImageUploadActivity.this, true) {
            @Override
            public void OnApiResult(int requestCode, int result, String msg) { // result 1 = success
                if (result == 1) {
                    // openTaskAddService decides the destination and is cleared, so the open-task
                    // route is taken only once. Both routes clear the task stack and finish this
                    // screen.
                    if (MyApplication.openTaskAddService) {
                        MyApplication.openTaskAddService = false;
                        Intent intent = new Intent(MultiServiceImageUploadActivity.this, OpenTaskChooseServiceActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                        finish();
                    } else {
                        MyApplication.addBusinessSuccess = true;
                        Intent intent = new Intent(MultiServiceImageUploadActivity.this, NewBusinessDetailsActivity2.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                        finish();
                    }
                } else if (msg != null) {
                    // A null or empty message means there is no server text, so the generic
                    // network-problem string is shown; a non-empty message is shown as it is.
                    if (msg.equals("")) {
                        PopUpMsg.DialogServerMsg(MultiServiceImageUploadActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    } else {
                        PopUpMsg.DialogServerMsg(MultiServiceImageUploadActivity.this, getString(R.string.alert), msg);
                    }
                } else {
                    PopUpMsg.DialogServerMsg(MultiServiceImageUploadActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                }

                // The loader is hidden after success and after every failure alike.
                loader.setVisibility(View.GONE);
            }
        }.callApi(service_json);
    }

    private void editServiceImage() {
        // Only the JSON list of image names is sent, not the full service.
        new EditMyPhotosTask2(MultiServiceImageUploadActivity.this, false) {
            @Override
            public void OnApiResult(int requestCode, int result, String msg) {
                // On success the profile and photo flags are raised, getServices() is called, the
                // shared list is set to null, and the screen closes. Result 2 gets the network
                // dialog even when a message is present.
                if (result == 1) {

                    MyApplication.isProfileEdited = true;
                    MyApplication.isPhotoEdited = true;
                    getServices();
                    MyApplication.uploadedImages = null;
                    onBackPressed();

                } else if (result == 2) {

                    PopUpMsg.DialogServerMsg(MultiServiceImageUploadActivity.this, getString(R.string.alert), getString(R.string.network_problem));

                } else if (msg != null) {
                    if (msg.equals("")) {
                        PopUpMsg.DialogServerMsg(MultiServiceImageUploadActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    } else {
                        PopUpMsg.DialogServerMsg(MultiServiceImageUploadActivity.this, "Alert", msg);
                    }
                } else {
                    PopUpMsg.DialogServerMsg(MultiServiceImageUploadActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                }
            }
        }.callApi(JsonUtil.toJson(serviceImage));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatch works as in the preview screen: the gallery or camera result goes to
        // CameraHelper, then upload() runs, and a capture exception is printed without stopping
        // it.
        if (resultCode == Activity.RESULT_OK) {
            Log.e("CAMERA", "RequestCode = " + requestCode);
            if (requestCode == cameraHelper.SELECT_FILE)
                cameraHelper.onSelectFromGalleryResult(data);
            else if (requestCode == cameraHelper.REQUEST_CAMERA) {
                try {
                    cameraHelper.onCaptureImageResult(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            upload();
        } else {
            Log.e("Rapid_CAMERA", "fail to process images");
        }
    }

    /**
     * Has the public View-argument signature that a layout onClick attribute calls; it opens the
     * same picker as the big image.
     */
    public void AddPhoto(View v) {
        cameraHelper.selectImage();
    }



    private void upload(){
        // Runs the check and the upload start on a new background thread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                /*
                 If the image was not decoded yet, decode it again and retry the upload
                 */
                if (cameraHelper.getBitmap() != null) {
                    if (MyApplication.path != null) {
                        new ImageUploadTask2(MultiServiceImageUploadActivity.this, true) {
                            @Override
                            public void OnApiResult(int requestCode, int status, String msg) { // status 1 = success
                                // On status 1 the returned record gets the local bitmap and is
                                // appended, growing the list by one, and init() redraws so the new
                                // photo shows large. Any other status shows the failure dialog and
                                // adds nothing.
                                if (status == 1) {
                                    ServiceImage image = getServiceImage();

                                    image.setBitmap(cameraHelper.getBitmap());
                                    MyApplication.uploadedImages.add(image);
                                    init();
                                } else {
                                    PopUpMsg.DialogServerMsg(MultiServiceImageUploadActivity.this, getString(R.string.alert), getString(R.string.service_image_upload_failed));
                                }
                            }
                        }.callApi(cameraHelper.getBitmap());

                    }
                } else {
                    // Decodes once more and retries on a fresh thread only if that decode
                    // produced a bitmap.
                    cameraHelper.decodeAgain();
                    // When the second decode also gives null, nothing is uploaded and no message
                    // is shown.
                    if (cameraHelper.getBitmap() != null) {
                        upload();
                    }
                }
            }
        }).start();
    }


    /**
     * Rebuilds the display from uploadedImages. With at least one photo, a copy of the list plus a
     * trailing "camera" tile feeds the strip; for example, three photos give temp indices 0–2 for
     * photos and 3 for the tile. The shared list itself never receives the tile.
     */
    private void init(){
        Bitmap cameraBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.plus_icon_smaller);
        if(MyApplication.uploadedImages.size() >= 1) {
            ServiceImage cameraImage = new ServiceImage();
            cameraImage.setImageName("camera");
            cameraImage.setImagePath("camera");
            cameraImage.setBitmap(cameraBitmap);

            final ArrayList<ServiceImage> temp = new ArrayList<>();
            temp.addAll(MyApplication.uploadedImages);
            temp.add(cameraImage);

            // Always jumps to the newest photo at index size-1, so a photo just uploaded is shown
            // large, and a choice made by tapping the strip is replaced on the next init().
            selected = MyApplication.uploadedImages.size()-1;

            // Records without a local bitmap are loaded by Picasso from their image path; records
            // from an upload carry a bitmap and are set directly.
            if (temp.get(selected).getBitmap() == null) {
                Picasso.with(this).load(temp.get(selected).getImagePath()).into(top_image);
            } else {
                top_image.setImageBitmap(temp.get(selected).getBitmap());
            }

            add_photo_region.setVisibility(View.GONE);
            top_image.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    Intent intent = new Intent(MultiServiceImageUploadActivity.this, MultiServiceImagePreviewActivity.class);
                    // The index into temp equals the index into uploadedImages because the tile is
                    // last, so the preview edits the same slot.
                    intent.putExtra("PREVIEW", selected);
                    startActivity(intent);
                    onPause();
                }
            });

            MultiServiceImageAdapter multiServiceImageAdapter = new MultiServiceImageAdapter(ctx, temp);
            horizontalListView.setAdapter(multiServiceImageAdapter);
            horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (temp.get(i).getImageName().equals("camera")) {
                        // Default limit is 5. Signed-in users take a fresh ResumeInfo's
                        // getMaxPhoto() when it is non-zero; guests and any exception keep 5.
                        int maxPhoto = 5;
                        if (!globV.getGuestMode()) {
                            try {ResumeInfo resumeInfo = new ResumeInfo();
                                if(resumeInfo.getMaxPhoto() != 0){
                                    maxPhoto = resumeInfo.getMaxPhoto();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        // The tile's index equals the photo count. With the default of 5, four
                        // photos put the tile at 4 and allow a pick, while five photos put it at 5
                        // and show the limit alert.
                        if (i < maxPhoto){
                            cameraHelper.selectImage();
                        }
                        else{

                            PopUpMsg.DialogServerMsg(MultiServiceImageUploadActivity.this, "Alert", "Only "+ maxPhoto +" photos allowed per service.");
                        }
                    } else {
                        // Tapping a photo only changes selected and the large image; the list is
                        // untouched.
                        selected = i;
                        if (temp.get(i).getBitmap() == null) {
                            Picasso.with(MultiServiceImageUploadActivity.this).load(temp.get(i).getImagePath()).into(top_image);
                        } else {
                            top_image.setImageBitmap(temp.get(i).getBitmap());
                        }
                    }
                }
            });
            horizontalListView.setVisibility(View.VISIBLE);
        }else{
            // With no photos the add panel returns, the big image is cleared and tapping it opens
            // the picker again, as after deleting the last photo in the preview.
            add_photo_region.setVisibility(View.VISIBLE);
            top_image.setImageBitmap(null);
            top_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cameraHelper.selectImage();
                }
            });
            horizontalListView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // init() runs on each resume, so changes the preview screen made to the shared list show
        // on return.
        init();
        // The flag is cleared before the click, so the replayed submission fires once rather than
        // on every later resume.
        if (MyApplication.guest_login) {
            MyApplication.guest_login = false;
            btnNext.performClick();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including home, just goes back.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Zero resource ids turn off the closing animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        System.gc();
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

}
