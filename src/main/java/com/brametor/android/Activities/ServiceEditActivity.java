/*
 * Shows an edit form for a service with an avatar image, two buttons and two text fields. A picked
 * image goes through these steps: the camera or gallery result arrives in onActivityResult,
 * performCrop asks another activity for a square crop, and the cropped bitmap is written to
 * external storage by SaveBitmapToSdcardTask. When that task completes, saveBitmapTaskCompleted
 * decodes the saved file into circleAvatar. The three request-code fields are shared by
 * selectImage, performCrop and onActivityResult, so they must stay distinct. getByteFromImage
 * turns a bitmap into Base64 JPEG text.
 */
package com.brametor.android.Activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.brametor.android.R;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.task.SaveBitmapToSdcardTask;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.OpenCameraAndGallery.Camera.Camera;
import com.brametor.android.utilities.OpenCameraAndGallery.Gallery.Gallery;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ThemeHelper;

import java.io.ByteArrayOutputStream;

public class ServiceEditActivity extends AppCompatActivity {


    public ImageView circleAvatar;
    public Button editServiceBtn, deactivateBtn;
    public EditText servicesName, locationName;



    /**
     * Request codes that onActivityResult uses to tell the results apart; the values 1, 2 and 4
     * must stay different from each other.
     */
    int SELECT_CAMERA_REQUEST_CODE = 1;
    int  SELECT_GALLERY_REQUEST_CODE = 2;
    int CROP_PICTURE_REQUEST_CODE = 4;


    /**
     * Holds the most recent save task; each crop result replaces it with a new task.
     */
    private SaveBitmapToSdcardTask mSaveCroppedImgTask = null;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Built before super.onCreate and setContentView and not kept, so any effect it has comes
        // from its constructor.
        ThemeHelper themeHelper = new ThemeHelper(getApplicationContext(), this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_service);
        // Show the Up button in the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        try {
            // Portrait is requested on every SDK level except exactly 26, where neither branch
            // runs; an exception here is printed and creation continues.
            if (Build.VERSION.SDK_INT < 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Changing status bar color
        try {
            Window window = this.getWindow();
            View view = this.getWindow().getDecorView();
            // finally change the color
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            }else{
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }


        }catch (Exception e){
            e.printStackTrace();
        }


        // The casts rely on the layout's view types; editServiceBtn is bound to the close_service
        // id.
        circleAvatar = (ImageView) findViewById(R.id.avatar);
        editServiceBtn = (Button) findViewById(R.id.close_service);
        deactivateBtn = (Button) findViewById(R.id.deactivate_btn);
        servicesName = (EditText) findViewById(R.id.edit_services_name);
        locationName = (EditText) findViewById(R.id.edit_location);

        editServiceBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {


            }
        });

        deactivateBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {


            }
        });




    }





    /**
     * Compresses at JPEG quality 70 and encodes with NO_WRAP, so the result is one line with no
     * newline characters; bmp must be non-null.
     */
    public String getByteFromImage(Bitmap bmp){
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 70, outputStream);
        byte[] byteArray = outputStream .toByteArray();
        String imgString = Base64.encodeToString(byteArray, Base64.NO_WRAP);
        return imgString;

    }


    private void selectImage() {
        // Each tapped item is matched back to its action by comparing its text with the same
        // resource strings, so the order of this array only affects how the items are shown.
        final CharSequence[] options = {getString(R.string.take_photo), getString(R.string.choose_gallery), getString(R.string.cancel)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.add_photo));
        builder.setItems(options, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals(getString(R.string.take_photo))) {
                    // The result returns to onActivityResult under this request code, and the
                    // image URI is expected in the result's data.
                    Camera.OpenCamera(ServiceEditActivity.this, SELECT_CAMERA_REQUEST_CODE);

                } else if (options[item].equals(getString(R.string.choose_gallery))) {
                    Gallery.OpenGalleryOnly(ServiceEditActivity.this, SELECT_GALLERY_REQUEST_CODE);
                } else if (options[item].equals(getString(R.string.cancel))) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();

    }


    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so a cancelled camera, gallery or crop screen leaves
        // the avatar unchanged.
        if (resultCode == RESULT_OK) {
            // Camera and gallery results both go to cropping, but only when the result carries a
            // URI.
            if (requestCode == SELECT_GALLERY_REQUEST_CODE || requestCode == SELECT_CAMERA_REQUEST_CODE) {
                Uri contentURI = data.getData();
                if (contentURI != null) {
                    performCrop(contentURI);
                }
            } else if (requestCode == CROP_PICTURE_REQUEST_CODE) {
                // The crop result is read first from the inline "data" bitmap (performCrop asks
                // for return-data) and then from the result URI; if both give nothing, the method
                // returns without saving.
                Bundle extras = data.getExtras();
                Bitmap bitmap1 = extras != null ? (Bitmap) extras.getParcelable("data") : null;
                if (bitmap1 == null && data.getData() != null) {
                    try {
                        bitmap1 = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (bitmap1 == null) {
                    return;
                }
                // The file name is the current time in milliseconds, so each crop gets a new file
                // rather than overwriting the last one.
                String nameOfFile = Long.valueOf(System.currentTimeMillis()).toString();
                String _path = Environment.getExternalStorageDirectory() + "/RapidAssignImages/Cropped/" + nameOfFile + ".png";
                // The task reports back through saveBitmapTaskCompleted, which puts the saved
                // image into the avatar.
                mSaveCroppedImgTask = new SaveBitmapToSdcardTask(_path, saveBitmapTaskCompleted);
                mSaveCroppedImgTask.execute(bitmap1);
            }
        }


    }

    /**
     * StatusCode 1 marks a successful save, and only then is the file at GetImagePath decoded with
     * default options and shown; any other status leaves the avatar as it was.
     */
    private OnTaskCompleted saveBitmapTaskCompleted = new OnTaskCompleted() {

        @Override
        public void onTaskCompleted(AsyncTask myTask) {
            SaveBitmapToSdcardTask plantTask = (SaveBitmapToSdcardTask) myTask;
            if(plantTask.StatusCode==1)
            {
                String imgPath = plantTask.GetImagePath();
                BitmapFactory.Options options=new BitmapFactory.Options();
                Bitmap bitmap = BitmapFactory.decodeFile(imgPath, options);
                circleAvatar.setImageBitmap(bitmap);

            }

        }
    };

    /**
     * Asks for a 1:1 crop scaled to 256 by 256 pixels and returned inline. The intent action comes
     * from a string resource; when no activity handles it, an alert dialog is shown instead.
     */
    private void performCrop(Uri picUri) {
        try {
            Intent cropIntent = new Intent(getString(R.string.crop));
            cropIntent.setDataAndType(picUri, "image/*");
            cropIntent.putExtra("crop", "true");
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
            cropIntent.putExtra("outputX", 256);
            cropIntent.putExtra("outputY", 256);
            cropIntent.putExtra("return-data", true);
            startActivityForResult(cropIntent, CROP_PICTURE_REQUEST_CODE);
        } catch (ActivityNotFoundException anfe) {
            PopUpMsg.DialogServerMsg(this, getString(R.string.alert), getString(R.string.not_support));
        }
    }


    /**
     * The save_service item is consumed with no action. Every other id, including the Up button,
     * goes back through super.onBackPressed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            case R.id.save_service:
                return true;

            default:
                // Respond to the action bar's Up/Home button
                super.onBackPressed();
                return true;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.edit_service, menu);
        return true;
    }



    @Override
    protected void onStop() {
        super.onStop();
        // System.gc and Runtime.gc here and in onDestroy only ask the runtime to collect; they do
        // not force it.
        System.gc();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();


    }



}
