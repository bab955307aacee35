/*
 * Lets the user pick photos from the camera or gallery, shows them in a two-column grid, and
 * uploads them one after another. The launch intent's extras choose the mode: adding photos for a
 * story or journal, editing the pets' photos, or editing service photos. In pet-photo edit mode,
 * each new pick is uploaded right away and added to the pet's existing images. Otherwise the picks
 * wait until submit, then upload in a chain and the user moves on to the story screen. Uploaded
 * names and several mode flags are passed to other screens through static fields on MyApplication.
 */
package com.brametor.android.Activities;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.darsh.multipleimageselect.models.Image;
import com.github.clans.fab.FloatingActionButton;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.RecyclerViewImageGridAdapter3;
import com.brametor.android.model.addMyService.ServiceImage;
import com.brametor.android.model.imageModel.ImageModel;
import com.brametor.android.task.EditPetTask;
import com.brametor.android.task.ImageMultiUploadTask;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.CameraHelper;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.ImageProcessingUtil;
import com.brametor.android.utilities.ImageUtils;
import com.brametor.android.utilities.OpenCameraAndGallery.Camera.Camera;
import com.brametor.android.utilities.OpenCameraAndGallery.Gallery.Gallery;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.RapidLogger;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class ImageUploadActivity extends AppCompatActivity implements ConstantUtil {
    TextView upload_text;
    Button submitBtn;
    /**
     * Codes 1 and 3 are camera results handled in onActivityResult. 123 and 124 are permission
     * requests matched in onRequestPermissionsResult. The gallery uses the literal 2000 instead of
     * a constant here.
     */
    private final int SELECT_CAMERA_REQUEST_CODE = 1, SELECT_CAMERA_REQUEST_CODE_2 = 3, REQUEST_CAMERA_PERMISSION = 123, REQUEST_STORAGE_PERMISSION = 124;
    RecyclerView recyclerView;
    GridLayoutManager gridLayoutManager;
    RecyclerViewImageGridAdapter3 adapter;
    private FloatingActionButton fab;
    /**
     * Photos picked in this session. It stays null until the first successful pick in
     * onActivityResult, so init and the submit handler both check for null before using it.
     */
    public ArrayList<Image> images;
    /**
     * Holds the last compressed gallery file and is overwritten on every pick. After a gallery
     * pick it is read straight away to log the size and build the image path.
     */
    private File compressedImage;
    ArrayList<ServiceImage> serviceImageArrayList;
    /**
     * Serves as both the index of the next image to send and the count of images already uploaded.
     * It is reset to 0 before each upload chain begins.
     */
    public int uploaded = 0;
    /**
     * Names gathered during one upload chain. They are added to MyApplication.imageNames only once
     * the whole chain succeeds.
     */
    public ArrayList<String> imageName = new ArrayList<>();
    /**
     * filePath is overwritten by upload and uploadEdited with the compressed file for the current
     * image, just before its task starts.
     */
    private String filePath, contentType, story, jsonStory, nameTitle;
    /**
     * editPetPhoto switches to upload-on-pick mode. isJournal picks the "journal" content type and
     * sends the story on to the next screen.
     */
    private boolean editPetPhoto = false, isJournal=false;
    public ImageProcessingUtil imageProcessingUtil;
    public DbUtils dbUtils;
    private int pet_id;
    /**
     * Existing pet images built from the PET_IMAGE extra. In pet-photo edit mode, uploadEdited
     * appends each newly uploaded image here too.
     */
    public ArrayList<Image> imagesFromEdit;
    boolean isEdit;
    String imgId;

    String[] PERMISSIONS_CAM = { Manifest.permission.CAMERA };
    String[] PERMISSIONS_STO = { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };

    /**
     * Stops at the first permission that is not granted and returns false. It returns true when
     * every permission is granted, and also when context or permissions is null or the SDK is
     * below JELLY_BEAN, because no check runs in those cases. Both branches perform the same
     * check.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }else if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context,permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is tested. For the storage request, that means READ alone
        // decides: if read is granted and write is denied, the gallery still opens. A denial just
        // returns without any message.
        switch (requestCode){
            case REQUEST_CAMERA_PERMISSION:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    startCamera();
                }
                break;
            case REQUEST_STORAGE_PERMISSION:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    startGallery();
                }
                break;
            default:
                // Any other request code goes to the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_grid);


        // Portrait is requested on every SDK level except exactly 26. Any exception thrown here is
        // printed and ignored.
        try {
            if (Build.VERSION.SDK_INT < 26 ) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > 26){
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }catch (Exception e){e.printStackTrace();}

        try {
            Window w = getWindow();
            View decor = getWindow().getDecorView();

            // The light status bar flag and the status bar colour exist only from M onward. Older
            // devices keep the default visible status bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Dark status bar icons on a white status bar
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                w.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        recyclerView = findViewById(R.id.image_recycler_view);
        fab = findViewById(R.id.fab_add);
        // Two images per row.
        gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        submitBtn = findViewById(R.id.submit_btn);
        upload_text = findViewById(R.id.upload_text);
        upload_text.setVisibility(View.VISIBLE);
        // The submit button stays hidden until its label has been chosen below, then it is shown.
        submitBtn.setVisibility(View.GONE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        dbUtils = new DbUtils();
        imageProcessingUtil = new ImageProcessingUtil(this);

        // Each extra is read only when present, so missing extras keep the field defaults: null
        // strings, false flags and pet id 0.
        if (getIntent().hasExtra("SERVICE_IMAGE")) {
            serviceImageArrayList = getIntent().getParcelableArrayListExtra("SERVICE_IMAGE");
        }
        if(getIntent().hasExtra("STORY")){
            story = getIntent().getStringExtra("STORY");
        }
        if(getIntent().hasExtra("JSON")){
            jsonStory = getIntent().getStringExtra("JSON");
        }
        if(getIntent().hasExtra("NAME_TITLE")){
            nameTitle = getIntent().getStringExtra("NAME_TITLE");
        }
        if(getIntent().hasExtra("EDIT_PET_PHOTO")){
            editPetPhoto = getIntent().getBooleanExtra("EDIT_PET_PHOTO",false);
        }
        if(getIntent().hasExtra("ADD_JOURNAL")){
            isJournal = getIntent().getBooleanExtra("ADD_JOURNAL", false);
        }
        // Each ImageModel name becomes both the Image path and, after its last '/', the short
        // name. For example, "pets/12/a.jpg" gives the name "a.jpg" and the path "pets/12/a.jpg".
        // Every entry is stamped with the current time, so entries made in one loop may share a
        // timestamp.
        if(getIntent().hasExtra("PET_IMAGE")){
            ArrayList<ImageModel> images = getIntent().getParcelableArrayListExtra("PET_IMAGE");

            imagesFromEdit = new ArrayList<>();
            for(ImageModel image : images) {
                Long imageTs = System.currentTimeMillis();
                String[] split = image.getName().split("/");
                String short_name = split[split.length-1];
                Image i = new Image(imageTs,short_name,image.getName(),true);
                imagesFromEdit.add(i);
            }
        }
        if(getIntent().hasExtra("PET_ID")){
            pet_id = getIntent().getIntExtra("PET_ID",0);
        }
        // This flag is false unless the EDIT_PHOTOS extra is true. It controls the title and the
        // save label below.
        isEdit = getIntent().getBooleanExtra("EDIT_PHOTOS", false);

        getSupportActionBar().setTitle("Add Photo");
        if(isEdit){
            getSupportActionBar().setTitle("Edit Photo");
        }


        // upload and uploadEdited do nothing with this value except pass it to their next call.
        if(isJournal){
            contentType = "journal";
        }else {
            contentType = "wall";
        }

        // In edit mode, the service image list is replaced by MyApplication.uploadedImages. That
        // list is what onBackPressed later checks for emptiness.
        if(isEdit){
            submitBtn.setText(getString(R.string.save));
            serviceImageArrayList = MyApplication.uploadedImages;
        }else {
            // The label depends on whether story JSON was passed and whether pet photos are being
            // edited: "update" for a pet-photo edit, otherwise "next".
            if(jsonStory != null) {
                if (editPetPhoto) {
                    //edit pet photo
                    submitBtn.setText(getString(R.string.update));
                } else {
                    //add photo to story
                    submitBtn.setText(getString(R.string.next));
                }
            }else if(isEdit){
                submitBtn.setText(getString(R.string.update));
            }
            else{
                submitBtn.setText(getString(R.string.next));
            }
        }
        Log.e("TITLE", "" + nameTitle);
        submitBtn.setVisibility(View.VISIBLE);

        submitBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                // Pet-photo edit mode: the images were already uploaded when they were picked, so
                // submit only rebuilds MyApplication.imageNames and saves the pet. An empty list
                // leads to the add-one-photo prompt instead.
                if(editPetPhoto) {
                    if (imagesFromEdit != null && imagesFromEdit.size() != 0) {

                        MyApplication.imageNames = new ArrayList<>();
                        for (Image image : imagesFromEdit) {
                            // Every ".jpg" in the name is removed, and the Image object itself is
                            // changed. For example, "a.jpg" becomes "a" before it is stored in
                            // MyApplication.imageNames.
                            if(image.name.contains(".jpg")){
                                image.name = image.name.replace(".jpg","");                            }
                            Log.e("IMAGENAME", image.name);
                            MyApplication.imageNames.add(image.name);
                        }

                        // In journal mode nothing is sent from here, even though the names have
                        // been rebuilt.
                        if(!isJournal) {
                            editPet(nameTitle, jsonStory, String.valueOf(pet_id));
                        }
                    } else {

                        addOnePhoto();
                    }
                }
                else {

                    // Starts the upload chain at index 0 with a 1-based position. Example: with
                    // three images the first call is upload(images[0], 1, 3).
                    if (images != null && images.size() != 0) {
                        uploaded = 0;
                        imageName.clear();
                        upload(images.get(uploaded), uploaded + 1, images.size(), contentType);
                    } else {

                        addOnePhoto();
                    }
                }


            }
        });
        fab.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                selectImage();
            }
        });

        // On a first launch outside edit mode, images is still null, so this builds an empty grid.
        if(editPetPhoto){
            init(imagesFromEdit);
        }else {
            init(images);
        }

    }

    private void init(final ArrayList<Image> images_list) {
        ArrayList<ImageModel> imageModels = new ArrayList<>();
        if (images_list != null && images_list.size() != 0) {
            upload_text.setVisibility(View.GONE);
            for (Image theImage : images_list) {
                if(theImage.path.contains("http") || theImage.path.contains("https")){

                    imageModels.add(new ImageModel(theImage.path,""));

                }else {
                    imageModels.add(new ImageModel("file://" + theImage.path,""));
                }
            }
        }
        // The delete override removes the item from the adapter and also from the backing list, so
        // a later submit does not upload a removed picture.
        adapter = new RecyclerViewImageGridAdapter3(imageModels, this, editPetPhoto) {

            @Override
            public void delete(int position) {
                adapter.removeAt(position);
                if (imagesFromEdit != null && imagesFromEdit.size() != 0) {
                    if (position <= imagesFromEdit.size() - 1) {
                        imagesFromEdit.remove(position);
                    } else {
                        images.remove(position - (imagesFromEdit.size() -1));
                    }
                } else {
                    images.remove(position);
                }
                // The "upload" hint comes back only when the grid is empty.
                if (adapter.getItemCount() == 0) {
                    upload_text.setVisibility(View.VISIBLE);
                } else {
                    upload_text.setVisibility(View.GONE);
                }
            }
        };
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Recolours the skip menu view only when it exists and is a TextView. It runs from
     * onPrepareOptionsMenu because the view exists only after the menu has been built.
     */
    private void styleMenuButton() {
        View skip = findViewById(R.id.skip_btn);
        if (skip != null && skip instanceof TextView) {
            ((TextView) skip).setTextColor(getResources().getColor(R.color.brametor_accent_color));
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean ret = super.onPrepareOptionsMenu(menu);
        styleMenuButton();
        return ret;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A slider selection of 1 uses the pet menu. Every other value uses the main menu.
        if(MyApplication.sliderSelection==1){
            getMenuInflater().inflate(R.menu.pet_menu, menu);
        } else{
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.main_menu, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item other than add image (including Home/Up) goes back.
        switch (item.getItemId()) {
            case R.id.add_image:
                selectImage();
                break;
            // Skip and every unlisted item, Home/Up included, go through the same back handling.
            case R.id.skip_btn:
                onBackPressed();
                break;
            default:
                onBackPressed();
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // The result depends on MyApplication.sliderSelection. With 1, it returns to HomeActivity
        // and clears the activities above it. With 0, it throws away any collected image names,
        // then either finishes directly or uses the default back when service images exist. Any
        // other value uses the default back.
        if(MyApplication.sliderSelection==1) {
            Intent i = new Intent(getApplicationContext(), HomeActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }
        else if(MyApplication.sliderSelection==0){
            MyApplication.imageNames = new ArrayList<>();
            if ((serviceImageArrayList == null || serviceImageArrayList.size() == 0)) {
                finish();
            } else {
                super.onBackPressed();
            }
        } else{
            super.onBackPressed();
        }
    }

    /**
     * Shows a chooser with three buttons, and each button closes the dialog. If permission is
     * missing, camera and gallery first ask for it; onRequestPermissionsResult then continues to
     * the camera or gallery once it is granted.
     */
    private void selectImage() {
        //custom alert dialog

        final PrettyDialog pDialog = new PrettyDialog(ImageUploadActivity.this);
        pDialog
                .setIcon(R.drawable.oops_small,null,new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                    }
                })
                .addButton(
                        getString(R.string.take_photo),
                        R.color.pdlg_color_white,
                        R.color.brametor_accent_color,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                if (!hasPermissions(ImageUploadActivity.this, PERMISSIONS_CAM)) {
                                    ActivityCompat.requestPermissions(ImageUploadActivity.this, PERMISSIONS_CAM,REQUEST_CAMERA_PERMISSION);
                                }else {
                                    startCamera();
                                }
                                pDialog.dismiss();
                            }

                        }
                )
                .addButton(
                        getString(R.string.choose_gallery),
                        R.color.pdlg_color_white,
                        R.color.brametor_accent_color,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                if (!hasPermissions(ImageUploadActivity.this, PERMISSIONS_STO)) {
                                    ActivityCompat.requestPermissions(ImageUploadActivity.this, PERMISSIONS_STO,REQUEST_STORAGE_PERMISSION);
                                }else {
                                    startGallery();
                                }

                                pDialog.dismiss();
                            }

                        }
                )
                .addButton(
                        getString(R.string.cancel),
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
    }

    /**
     * The 1 passed here equals SELECT_CAMERA_REQUEST_CODE, the case onActivityResult handles for
     * camera results. Failures to open the camera are only printed.
     */
    private void startCamera() {
        try {
            Camera.OpenCamera(this, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The value 2000 must match the gallery case in onActivityResult.
     */
    private void startGallery() {
        try{
            Gallery.OpenGallery(this, 2000);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without data are ignored completely.
        if (resultCode == Activity.RESULT_OK && data != null) {
            // In pet-photo edit mode, earlier picks have already been uploaded and copied into
            // imagesFromEdit. Clearing here makes sure only this pick is uploaded.
            if (editPetPhoto && images != null) {
                images.clear();
            }
            switch (requestCode) {
                case 2000:

                    try {
                        // A multi-select returns its items as ClipData, while a single pick
                        // returns one URI through getData.
                        if(data.getClipData()!=null){
                            ClipData clipData = data.getClipData();

                            if(clipData!=null){
                                ArrayList<Uri> mArrayUri = new ArrayList<Uri>();
                                for (int i =0; i < clipData.getItemCount();i++){
                                    ClipData.Item item = clipData.getItemAt(i);
                                    Uri uri= item.getUri();
                                    mArrayUri.add(uri);
                                }

                                if(mArrayUri.size()!=0) {
                                    for(int i=0; i<mArrayUri.size(); i++) {
                                        Uri uri1 = mArrayUri.get(i);

                                        // The timestamp serves as both the file description and
                                        // the Image name. Each bitmap is saved to a file, then
                                        // compressed with its width capped at 1080.
                                        Long imageTs = System.currentTimeMillis();
                                        String description = imageTs.toString();
                                        File finalFile = CameraHelper.getFile(MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri1), description, this);
                                        try {
                                            compressedImage = new Compressor(this)
                                                    .setMaxWidth(1080)
                                                    .compressToFile(finalFile);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        Log.e("checkSizeImage", ImageUtils.getReadableFileSize(compressedImage.length()));
                                        Uri temp = Uri.fromFile(compressedImage);

                                            // The Image points at the compressed file rather than
                                            // the original gallery URI.
                                            Image image = new Image(imageTs, description, temp.getPath(), true);
                                            if (images == null)
                                                images = new ArrayList<>();
                                            images.add(image);

                                    }
                                }

                            }
                        } else{
                            // Single gallery pick, handled the same way as one ClipData item. Any
                            // failure shows a retry toast instead of adding an image.
                            try {
                                Long imageTs = System.currentTimeMillis();
                                String description = imageTs.toString();
                                File finalFile = CameraHelper.getFile(MediaStore.Images.Media.getBitmap(this.getContentResolver(), data.getData()), description, this);
                                try {
                                    compressedImage = new Compressor(this)
                                            .setMaxWidth(1080)
                                            .compressToFile(finalFile);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                Log.e("checkSizeImage", ImageUtils.getReadableFileSize(compressedImage.length()));
                                Uri temp = Uri.fromFile(compressedImage);

                                Image image = new Image(imageTs, description, temp.getPath(), true);
                                if (images == null)
                                    images = new ArrayList<>();
                                images.add(image);
                            }catch (Exception e){
                                try {

                                    e.printStackTrace();
                                    Toast.makeText(getApplicationContext(), "Failed to get image, pls try again", Toast.LENGTH_SHORT).show();
                                }catch (Exception ee){
                                    ee.printStackTrace();
                                }
                            }
                        }



                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    break;
                // Camera results use the returned URI's path directly, with no compression at this
                // stage.
                case SELECT_CAMERA_REQUEST_CODE_2:
                    Uri uri = data.getData();
                    Log.e("PATH", uri.toString());
                    try {
                        Long imageTs = System.currentTimeMillis();
                        String description = imageTs.toString();
                        Image image = new Image(imageTs, description, uri.getPath(), true);
                        if (images == null)
                            images = new ArrayList<>();
                        images.add(image);

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Failed to get image, pls try again", Toast.LENGTH_SHORT).show();
                    }

                    break;
                case SELECT_CAMERA_REQUEST_CODE:
                    try {
                        Long imageTs = System.currentTimeMillis();
                        String description = imageTs.toString();

                        Image image = new Image(imageTs, description, data.getData().getPath(), true);
                        if (images == null)
                            images = new ArrayList<>();
                        images.add(image);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Failed to get image, pls try again", Toast.LENGTH_SHORT).show();
                    }
                    break;

            }

            // Pet-photo edit mode uploads the new picks at once and redraws the grid when the
            // chain finishes. Other modes just redraw the grid with all picks so far.
            if (editPetPhoto) {
                if (images != null && images.size() != 0) {
                    uploaded = 0;
                    imageName.clear();
                    uploadEdited(images.get(uploaded), uploaded + 1, images.size(), contentType);
                }
            } else {
                init(images);
            }
            Log.e("TITLE", "" + nameTitle);
        }
    }



    /**
     * Compresses one image, then starts its upload on the UI thread with a 1-based position out of
     * size. When the upload succeeds, the next index is uploaded by calling this method again.
     * Example with three images: success sets uploaded to 1 and calls upload(images[1], 2, 3), and
     * so on until uploaded equals 3; the names are then published and the story screen opens. Any
     * failure shows a dialog and ends the chain.
     */
    private void upload(final Image image, final int pos, final int size, final String contentType) {
        filePath = imageProcessingUtil.compressImage(image.path);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If compression returned no path, the chain stops here with the same failure
                // dialog.
                if (filePath != null) {
                    //start upload task
                    ImageMultiUploadTask task = new ImageMultiUploadTask(ImageUploadActivity.this, true, pos, size) {
                        @Override
                        public void OnApiResult(int status, int errorcode, String message) {
                            // An error code of 1 is the only value treated as success.
                            if (errorcode == 1) {
                                uploaded += 1;
                                RapidLogger.e("UPLOADED", "" + uploaded);

                                imageName.add(image.getImageName());

                                // The loop ends by comparing against images.size() rather than the
                                // size argument. The two match unless the list changes during the
                                // chain.
                                if (uploaded != images.size()) {
                                    upload(images.get(uploaded), uploaded + 1, size, contentType);
                                } else {
                                    if (MyApplication.imageNames == null) {
                                        MyApplication.imageNames = new ArrayList<>();
                                    }
                                    MyApplication.imageNames.addAll(imageName);
                                    goToStory(isJournal);
                                }

                            } else {
                                PopUpMsg.DialogServerMsg(ImageUploadActivity.this, getString(R.string.alert), getString(R.string.service_image_upload_failed));
                            }
                        }
                    };
                    task.callApi(filePath);
                } else {
                    PopUpMsg.DialogServerMsg(ImageUploadActivity.this, getString(R.string.alert), getString(R.string.service_image_upload_failed));
                }
            }
        });

    }

    /**
     * The story and the journal flag are added only for journal uploads. READ_ONLY is always
     * false. This activity stays on the back stack.
     */
    private void goToStory(boolean isJournal) {
        Intent intent = new Intent(getApplicationContext(), AddPetOrAboutMeActivity.class);
        if(isJournal) {
            intent.putExtra("STORY", story);
            intent.putExtra("ADD_JOURNAL", isJournal);
        }

        intent.putExtra("READ_ONLY",false);
        startActivity(intent);
    }

    /**
     * Works like upload, but each success also appends a copy of the image to imagesFromEdit. When
     * the chain ends, the grid is rebuilt from that list instead of moving to another screen. The
     * user then confirms with submit, which saves the pet through editPet.
     */
    private void uploadEdited(final Image image, final int pos, final int size, final String contentType) {
        filePath = imageProcessingUtil.compressImage(image.path);


        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (filePath != null) {
                    //start upload task
                    ImageMultiUploadTask task = new ImageMultiUploadTask(ImageUploadActivity.this, true, pos, size) {
                        @Override
                        public void OnApiResult(int status, int errorcode, String message) {

                            if (errorcode == 1) {
                                uploaded += 1;
                                RapidLogger.e("UPLOADED", "" + uploaded);

                                String img_temp_name = image.getImageName();
                                String img_path = image.getImagePath();

                                imageName.add(img_temp_name);

                                // The copy gets a new timestamp, while its name and path come from
                                // the uploaded image.
                                Long imageTs = System.currentTimeMillis();

                                Image img = new Image(imageTs, img_temp_name, img_path, true);
                                imagesFromEdit.add(img);
                                if (uploaded != images.size()) {
                                    uploadEdited(images.get(uploaded), uploaded + 1, size, contentType);
                                } else {
                                    if (MyApplication.imageNames == null) {
                                        MyApplication.imageNames = new ArrayList<>();
                                    }
                                    MyApplication.imageNames.addAll(imageName);
                                    init(imagesFromEdit);
                                }

                            } else {
                                PopUpMsg.DialogServerMsg(ImageUploadActivity.this, getString(R.string.alert), getString(R.string.service_image_upload_failed));
                            }
                        }
                    };
                    task.callApi(filePath);
                } else {
                    PopUpMsg.DialogServerMsg(ImageUploadActivity.this, getString(R.string.alert), getString(R.string.service_image_upload_failed));
                }
            }
        });


    }

    /**
     * Sends the pet update. On success it sets the MyApplication flags that other screens read,
     * clears the collected names, and replaces this screen with the pet list. On failure it shows
     * the server message, or a network-problem text when no message was returned.
     */
    private void editPet(String name, String jsonPet, String pet_id) {
        EditPetTask task = new EditPetTask(ImageUploadActivity.this,true) {
            @Override
            public void OnApiResult(int status, int errorcode, String message) {
                if(errorcode==1){
                    MyApplication.addedPetToList = true;
                    MyApplication.addedPetToWall = true;
                    MyApplication.imageNames = new ArrayList<>();
                    MyApplication.isPetEdited = true;

                    Intent intent = new Intent(getApplicationContext(), ListOfPetsActivity.class);
                    startActivity(intent);
                    finish();
                }else {
                    // A null message is taken to mean the request got no server reply.
                    if(message == null) {
                        PopUpMsg.DialogServerMsg(ImageUploadActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    }else{
                        PopUpMsg.DialogServerMsg(ImageUploadActivity.this, getString(R.string.alert), message);
                    }
                }
            }
        };
        task.callApi("1",name,jsonPet,pet_id);
    }

    /**
     * Shown when submit finds no images. "Add photo" opens the same chooser as the floating
     * button.
     */
    private void addOnePhoto() {
        try {
            final PrettyDialog pDialog = new PrettyDialog(ImageUploadActivity.this);
            pDialog.setTitle(
                    getResources().getString(R.string.alert))
                    .setMessage(getResources().getString(R.string.add_one_photo))
                    .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                        }
                    })
                    .addButton(
                            getResources().getString(R.string.add_photo),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    selectImage();
                                    pDialog.dismiss();
                                }

                            }
                    )
                    .addButton(
                            getResources().getString(R.string.close),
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
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Asks the VM to collect garbage whenever the activity stops. This is only a hint and does not
     * make it collect immediately.
     */
    @Override
    protected void onStop() {
        super.onStop();
        System.gc();
    }

    @Override
    public void onDestroy() {
        //run gc here
        super.onDestroy();
        // Another garbage collection request, made after the activity is destroyed.
        Runtime.getRuntime().gc();
    }
}
