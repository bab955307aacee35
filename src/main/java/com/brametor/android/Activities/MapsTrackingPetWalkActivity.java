/*
 * Records a pet walk on a Google map and stores it in Firestore. Each fused location fix and each
 * pee or poop tap becomes a document in the "walks" collection, tagged with walkId. The walk's
 * route is redrawn as a polyline, and the distance, duration and pee/poop counts are recomputed by
 * querying those documents again. A walk starts once a pet image is known: the image is uploaded,
 * a "walk_list" document is created whose id becomes walkId, and LocationUpdatesService is bound
 * so tracking continues in a foreground service. Route points and markers are copied into static
 * MyApplication fields on pause and stop, so a later instance can redraw them. Stopping fits the
 * camera to the route, snapshots the map with the screen overlay, uploads the picture, writes the
 * end of the walk to "walk_status" and "walk_list", and posts a moment.
 */
package com.brametor.android.Activities;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.GeoPoint;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.brametor.android.Activities.supportChat.SupportChatUser;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.dbflow.MessagesPendingTable;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.addMyService.ServiceImage;
import com.brametor.android.model.retrieveTasks.TaskItems;
import com.brametor.android.service.Location.LocationUpdatesService;
import com.brametor.android.service.Location.Utils;
import com.brametor.android.task.ImageUploadTask2;
import com.brametor.android.task.chat.SendingMessageTask2;
import com.brametor.android.task.moments.AddMomentsTask;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.CameraHelper;
import com.brametor.android.utilities.CircleTransformPicasso;
import com.brametor.android.utilities.ControllerLocationFirestore.ControllerActivityFirestore.ControllerActivityFirestore;
import com.brametor.android.utilities.ControllerLocationFirestore.ControllerFirestore;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.EmojiUtil;
import com.brametor.android.utilities.FirebaseStorage.FirebaseStorageCalling;
import com.brametor.android.utilities.GlideApp;
import com.brametor.android.utilities.GoToTabsHomeActivity.GoToTabsHomeActivity;
import com.brametor.android.utilities.ImageUtils;
import com.brametor.android.utilities.LocationRequest.LocationRequestUtils;
import com.brametor.android.utilities.OpenCameraAndGallery.Camera.Camera;
import com.brametor.android.utilities.OpenCameraAndGallery.Gallery.Gallery;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ProgressDialogHelper;
import com.brametor.android.utilities.SharedPreference.SharedPreferenceControl;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

/***
 *
 * This class is using Location Updates Foreground Service
 */
public class MapsTrackingPetWalkActivity extends AppCompatActivity implements OnMapReadyCallback,
        GoogleMap.OnMyLocationClickListener,
        ConstantUtil,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        SharedPreferences.OnSharedPreferenceChangeListener
{
    /**
     * Set in onMapReady and again by checkAgainGoogleMapsLocation. It is null until the map is
     * ready, so marker and camera calls made earlier throw inside the surrounding try blocks and
     * do nothing.
     */
    private GoogleMap mMap;
    /**
     * Holds at most one entry, keyed "Your Location", for the start marker. Code that places it
     * checks containsKey first and then moves the existing marker with setPosition, so repeated
     * restores never stack a second start marker.
     */
    private HashMap<String, Marker> mMarkers = new HashMap<>();
    /**
     * Spinner created by showProgress while an ongoing walk is being restored.
     * dismissProgressDialog acts only while it is showing, and dismissing it is what triggers the
     * service bind and the image check.
     */
    ProgressDialog pd;
    Marker mPositionMarker;
    SupportMapFragment mapFragment;
    /**
     * valueDistance and valueDuration show formatted text such as a number plus a unit string.
     * createWalkId and zoomOutMap read this text back when the raw totalDistance and totalDuration
     * strings are still empty.
     */
    TextView valueDistance,valueDuration,nameActivityPee, nameactivityPoop,information_walk;
    ImageView MyLocation,start_walking,stop_walking,click_poo_walking,click_pee_walking,add_moment,imagePet;
    /**
     * Raw "ISWALKING" extra. processUpload compares it with "true" and "false" to choose between
     * updating an existing walk's status and creating a new walk_list document.
     */
    String isWalking;
    /**
     * updateWalks gates whether the location callback records anything. When firsttime is false,
     * the next fix is taken as the walk's start point. When returnMaps is true, the next fix
     * restores saved points instead of appending one. dogWalkingAlready makes the back key show a
     * dialog instead of leaving. When stopWalkingBtn is false, onPause and onStop remove map
     * updates instead of saving the route. stopWalkingNotNow set to true skips that save.
     */
    private boolean firsttime = false;private boolean updateWalks = false;private boolean dogWalkingAlready = false;private boolean stopWalkingBtn = true;private boolean returnMaps = false;private boolean stopWalkingNotNow = false;
    /**
     * latitude and longitude hold the last fix recorded by the location callback, or the values
     * restored in ShowReturnWalks. Pee and poop markers are placed at them, so a tap before any
     * fix unboxes null and throws inside the handler's try.
     */
    public Double firstTimelat,firstTimelng,latitude,longitude;
    /**
     * location is the last Location delivered to mLocationCallback. The pee and poop handlers pass
     * it to startPetWalking, so a tap writes the position of the latest fix rather than a fresh
     * reading.
     */
    public Location location;CameraPosition cameraPosition;
    LinearLayout dogWalkingLayout,imagePetLayout,layout_watermark;
    /**
     * True when the screen is opened with "FROM_DOG_WALK_LIST". It selects the owner-walk
     * branches: reusing the pet image, uploading the screenshot to pet-walks/, and skipping the
     * walk_status update on stop. When false, the job branch is used, which relies on taskItems.
     */
    boolean fromMyPetsWalking;
    /**
     * Filled from intent extras and mirrored into MyApplication. Most readers fall back to the
     * MyApplication copy when the field is null or too short.
     */
    String namePets,uuidPetsWalking,imagePetsNameWalking,petsID,imagePetsPathWalking;
    /**
     * Route in the order fixes arrive. Every recorded fix rebuilds the polyline from the whole
     * list. onResume, setState and callIsWalking replace it with an empty list, so the returnMaps
     * branch of the callback can refill it from the saved copies.
     */
    ArrayList<LatLng> points = new ArrayList<LatLng>();
    /**
     * poopmarker and peemarker hold this session's tap positions. onPause and onStop copy them
     * into MyApplication.saveMarkerPoop and saveMarkerPee, and checkPoop and checkPee replay them
     * as markers when the screen is restored.
     */
    ArrayList<LatLng> poopmarker = new ArrayList<LatLng>();
    ArrayList<LatLng> peemarker = new ArrayList<LatLng>();
    /**
     * Payload for each "walks" document. The same map is refilled by every startPetWalking call,
     * and each call rewrites all of its keys.
     */
    Map<String, Object> DogWalkingStart = new HashMap<>();
    /**
     * Payload for the "walk_status" document. It is refilled by updateStatusWalking before each
     * query.
     */
    Map<String, Object> WalkingStatus = new HashMap<>();
    /**
     * Payload for the "walk_list" document. createWalkId fills it with startTime when a walk
     * begins and with endTime and walkScreenshot when it ends, reusing the same map object.
     */
    Map<String, Object> WalkingUsingWalkId = new HashMap<>();
    private FirebaseFirestore db = FirebaseFirestore.getInstance();
    /**
     * compressedImage holds the latest compressed pet photo or route snapshot. Several handlers
     * switch the buttons to the stop state only when it is non-null, and pee/poop taps restore it
     * from MyApplication.saveImagePet when it is missing.
     */
    ServiceImage serviceImage;TaskItems taskItems;private GeoPoint geoPoint;private Bitmap compressedImage,thePic;private File compressedImageFile;private String filePath;

    // Location updates
    FusedLocationProviderClient fusedLocationProviderClient;
    LocationCallback mLocationCallback;
    LocationRequest locationRequest;
    LocationSettingsRequest.Builder builder;
    SettingsClient settingsClient;
    /**
     * The location-settings check is started once in onCreate. requestLocationUpdatesMaps attaches
     * new listeners to this same Task each time, so later calls get the result already known
     * instead of checking the settings again.
     */
    Task<LocationSettingsResponse> task;
    CameraPosition camera;
    GoogleApiClient mGoogleApiClient;
    /**
     * Request codes 6 to 10 tell apart the camera, gallery and video launches for the pet image
     * and for moments. Codes 123 to 127 identify the permission requests that
     * onRequestPermissionsResult resumes.
     */
    private final int SELECT_CAMERA_REQUEST_CODE_MAPS = 6;private final int SELECT_GALLERY_REQUEST_CODE_MAPS = 7;private final int SELECT_VIDEO_REQUEST_CODE = 8;private final int SELECT_GALLERY_REQUEST_MOMENTS = 9;private final int SELECT_CAMERA_REQUEST_MOMENTS = 10;private final int REQUEST_CAMERA_PERMISSION = 123;private final int REQUEST_STORAGE_PERMISSION = 124;private final int REQUEST_CAMERA_VIDEO_PERMISSION = 125;private final int REQUEST_CAMERA_PERMISSION_MOMENTS = 126;private final int REQUEST_STORAGE_PERMISSION_MOMENTS = 127;
    private final int REQUEST_CHECK_SETTINGS = 200;
    /**
     * totalDistance holds metres and totalDuration holds seconds, both as raw strings set by
     * updateDistanceAndDuration. They stay empty until the first computation. walkId is the id of
     * the walk_list document; when it is null, MyApplication.saveWalkId is used in its place.
     * isPause stops Firestore writes and polyline drawing, but fixes still join points.
     * firstLocation makes sure showFirstLocation starts only once.
     */
    String[] PERMISSIONS_CAM = {android.Manifest.permission.CAMERA};String[]PERMISSIONS_STO = {android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};String[]PERMISSIONS_VID = {android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};private boolean usingPicture = false;private boolean usingVideo = false;private boolean alreadyVideo = false;private boolean firstTime = false;private boolean firstTimeUse = false;String totalDistance = "",totalDuration = "",walkId = null;private boolean isPause = false;boolean firstLocation = false;
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;
    private static final String TAG = MapsTrackingPetWalkActivity.class.getSimpleName();
    StorageReference storageReference;
    /**
     * progressDialog is the custom percentage dialog built for a picked video and updated by the
     * upload progress listener. progressUploadVideo replaces it once the upload succeeds, while
     * the download URL and thumbnail are fetched.
     */
    public Dialog progressDialog;public ProgressDialogHelper progressUploadVideo;
    /**
     * Download URLs of the videos uploaded on this screen. The whole list is attached to the
     * moment post, and a URL whose thumbnail fails to load is taken out again.
     */
    public  ArrayList<String> fileVideoPath = new ArrayList<>();
    /**
     * Download URL of the end-of-walk snapshot. createWalkId's end branch writes it as
     * walkScreenshot.
     */
    String fileScreenshot;
    /**
     * Last point of the drawn route. The callback ignores a fix whose LatLng equals it exactly, so
     * a repeated reading adds no duplicate point or "walks" document.
     */
    LatLng mlastLocation;

    /**
     * Resumes the action that asked for a permission. Only the first grant result is checked, so
     * for the two-permission storage request the read permission decides. A denial does nothing.
     * Codes not listed here, such as the location code 34, go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCamera();
                }
                break;
            case REQUEST_STORAGE_PERMISSION:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startGallery();
                }
                break;
            case REQUEST_CAMERA_PERMISSION_MOMENTS:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Camera.OpenCamera(this, SELECT_CAMERA_REQUEST_MOMENTS);
                }
                break;
            case REQUEST_STORAGE_PERMISSION_MOMENTS:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Gallery.OpenGalleryOnly(this,SELECT_GALLERY_REQUEST_MOMENTS);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_maps_tracking);
        // getMapAsync only queues onMapReady. mMap stays null for the rest of onCreate, and the
        // restore work in callIsWalking waits for that callback.
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.view_maps_tracking_fragment);mapFragment.getMapAsync(this);

        // Location updates
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        // The location request and the settings check are made here once.
        // requestLocationUpdatesMaps later reuses locationRequest and task instead of building new
        // ones.
        locationRequest = LocationRequestUtils.createLocationRequest();
        builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        settingsClient = LocationServices.getSettingsClient(this);
        task = settingsClient.checkLocationSettings(builder.build());
        // Cleared so that checkPee and checkPoop replay saved markers until the moment menu is
        // opened again on this screen.
        MyApplication.clickAddMomentMenu = false;
        try {
            // Portrait is locked below API 26 and above it. Level 26 matches neither test, so the
            // orientation is left unlocked there.
            if (Build.VERSION.SDK_INT < 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try{
            Window window = this.getWindow();
            View decor = getWindow().getDecorView();
            // A light status bar with dark icons needs API 23 (M), so the white bar is set only
            // there. Older levels get cleared flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);window.setStatusBarColor(getResources().getColor(R.color.white));}
            else{decor.setSystemUiVisibility(0);}
        }catch (Exception e){e.printStackTrace();}

        // Check that the user hasn't revoked permissions by going to Settings.
        if (Utils.requestingLocationUpdates(this)) {
            if (!checkPermissions()) {
                requestPermissions();
            }
        }
        // Run before the views are looked up so walkId and MyApplication.saveWalkId already hold
        // any "WALKID" extra when onStart and setState read them.
        getWalkId();
        dogWalkingLayout = (LinearLayout) findViewById(R.id.layout_dog_walking);information_walk = (TextView) findViewById(R.id.information_walk);
        MyLocation = (ImageView)findViewById(R.id.mylocation);start_walking = (ImageView)findViewById(R.id.start_walking);add_moment = (ImageView)findViewById(R.id.add_moment);stop_walking = (ImageView)findViewById(R.id.stop_walking);click_poo_walking = (ImageView)findViewById(R.id.click_poo_walking);click_pee_walking = (ImageView)findViewById(R.id.click_pee_walking);
        nameActivityPee = (TextView)findViewById(R.id.name_activities_pee);nameactivityPoop = (TextView)findViewById(R.id.name_activities_poop);valueDistance = (TextView)findViewById(R.id.distance_value);valueDuration = (TextView)findViewById(R.id.duration_value);information_walk = (TextView)findViewById(R.id.information_walk);imagePetLayout = (LinearLayout)findViewById(R.id.layout_image_pet);imagePet = (ImageView)findViewById(R.id.image_pet);imagePetLayout.setVisibility(View.GONE);layout_watermark = (LinearLayout)findViewById(R.id.show_watermark);
        try {getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));} catch (Exception e){e.printStackTrace();}
        // Each extra is stored in a field and copied into MyApplication. Later readers, and a new
        // instance without extras, fall back to those static copies.
        if (getIntent().hasExtra("NAME_PETS_WALKING")){namePets = getIntent().getStringExtra("NAME_PETS_WALKING");MyApplication.namePets = namePets;try{getSupportActionBar().setDisplayHomeAsUpEnabled(true);getSupportActionBar().setTitle(namePets);}catch (Exception e){e.printStackTrace();}}
        if (getIntent().hasExtra("PETS_ID_WALKING")){petsID = getIntent().getStringExtra("PETS_ID_WALKING");MyApplication.petsID = petsID;}
        if (getIntent().hasExtra("IMAGE_PETS_PATH_WALKING")){imagePetsPathWalking = getIntent().getStringExtra("IMAGE_PETS_PATH_WALKING");MyApplication.imagePetsPathWalking = imagePetsPathWalking;}
        if (getIntent().hasExtra("IMAGE_PETS_NAME_WALKING")){imagePetsNameWalking = getIntent().getStringExtra("IMAGE_PETS_NAME_WALKING");MyApplication.imagePetsNameWalking = imagePetsNameWalking;}
        if (getIntent().hasExtra("UUID_PETS_WALKING")){uuidPetsWalking = getIntent().getStringExtra("UUID_PETS_WALKING");MyApplication.uuidPetsWalking = uuidPetsWalking;}
        if (getIntent().hasExtra("FROM_DOG_WALK_LIST")){fromMyPetsWalking = getIntent().getBooleanExtra("FROM_DOG_WALK_LIST" , false);MyApplication.fromMyPetsWalking = fromMyPetsWalking;}
        // taskItems comes from the parcelable extra. When the extra is null or cannot be read,
        // MyApplication.taskItemsSave is used, and the requestor's username becomes the title when
        // it is available.
        if (getIntent().hasExtra("DOG_WALKING_JOBS_MAPS_TRACK")){
            try{
                if (getIntent().getExtras().getParcelable("DOG_WALKING_JOBS_MAPS_TRACK") != null) {
                    taskItems = getIntent().getExtras().getParcelable("DOG_WALKING_JOBS_MAPS_TRACK");
                } else {if (taskItems == null) {taskItems = MyApplication.taskItemsSave;}}
            }catch (Exception e){
                taskItems = MyApplication.taskItemsSave;
            }
            try{
                if (taskItems != null){
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setTitle(taskItems.getRequestInfo().getRequestorInfo().getUsername());
                }
            }catch (Exception e){e.printStackTrace();}
        }
        // Handles the start button. For owner walks, a stored image path and name count only if
        // both are longer than 15 characters; otherwise the MyApplication copies or
        // imagePetDogWalking are tried. With a usable path the walk starts at once; without one,
        // selectImage asks for a photo and the start continues after its upload.
        start_walking.setOnClickListener(new OnSingleClickListener() { @Override public void onSingleClick(View v) { try {
            if (fromMyPetsWalking){
                try {
                    // The outer test checks the name for null and the path for emptiness. A null
                    // path throws here, and the catch then takes both values from
                    // MyApplication.imagePetDogWalking.
                    if (imagePetsNameWalking != null && !imagePetsPathWalking.equals("")) {
                        if (imagePetsPathWalking.length() > 15 && imagePetsNameWalking.length() > 15){
                            MyApplication.imagePetsPathWalking = imagePetsNameWalking;
                            ServiceImage serviceImage = new ServiceImage();serviceImage.setImagePath(imagePetsPathWalking);serviceImage.setImageName(imagePetsNameWalking);MapsTrackingPetWalkActivity.this.serviceImage = serviceImage;MyApplication.imagePetDogWalking = serviceImage;MyApplication.image = MapsTrackingPetWalkActivity.this.serviceImage;Log.e("checkFileImage", MapsTrackingPetWalkActivity.this.serviceImage.toString());
                        }
                    } else {
                        if (MyApplication.imagePetsPathWalking != null &&  !MyApplication.imagePetsPathWalking.equals("")) {
                            if (MyApplication.imagePetsPathWalking.length() > 15 && MyApplication.imagePetsNameWalking.length() > 15){
                                MapsTrackingPetWalkActivity.this.imagePetsNameWalking = MyApplication.imagePetsPathWalking;
                                ServiceImage serviceImage = new ServiceImage();serviceImage.setImagePath(MyApplication.imagePetsPathWalking);serviceImage.setImageName(MyApplication.imagePetsNameWalking);MapsTrackingPetWalkActivity.this.serviceImage = serviceImage;MyApplication.imagePetDogWalking = serviceImage;Log.e("checkFileImage", MapsTrackingPetWalkActivity.this.serviceImage.toString());
                            }
                        } else {MapsTrackingPetWalkActivity.this.imagePetsNameWalking = MyApplication.imagePetDogWalking.getImageName();MapsTrackingPetWalkActivity.this.imagePetsPathWalking = MyApplication.imagePetDogWalking.getImagePath();}
                    }
                }catch (Exception e){e.printStackTrace();MapsTrackingPetWalkActivity.this.imagePetsNameWalking = MyApplication.imagePetDogWalking.getImageName();MapsTrackingPetWalkActivity.this.imagePetsPathWalking = MyApplication.imagePetDogWalking.getImagePath();}
                try {
                    // With a stored path longer than 15 characters, the walk starts right away:
                    // createWalkId(true, true) runs asynchronously, and map tracking begins
                    // without waiting for the new walk_list id. Fixes written before the id
                    // arrives carry the previous walkId or MyApplication.saveWalkId.
                    if (MapsTrackingPetWalkActivity.this.imagePetsNameWalking != null && MapsTrackingPetWalkActivity.this.imagePetsPathWalking != null) {
                        if (MapsTrackingPetWalkActivity.this.imagePetsPathWalking.length() > 15 && !MapsTrackingPetWalkActivity.this.imagePetsPathWalking.equals("")){
                            MyApplication.imagePetsPathWalking = MapsTrackingPetWalkActivity.this.imagePetsNameWalking;
                            MyApplication.alreadyChooseImage = true;updateWalks = true;dogWalkingAlready = true;createWalkId(true,true);
                            requestLocationUpdatesMaps();stop_walking.setVisibility(View.VISIBLE);start_walking.setVisibility(View.GONE);information_walk.setText(getResources().getString(R.string.btn_stop));
                        }

                    } else {
                        if  (MyApplication.imagePetsPathWalking != null && MyApplication.imagePetsPathWalking != null) {
                            if (MyApplication.imagePetsPathWalking.length() > 15 && !MyApplication.imagePetsPathWalking.equals("")){
                                MapsTrackingPetWalkActivity.this.imagePetsNameWalking = MyApplication.imagePetsPathWalking;
                                MyApplication.alreadyChooseImage = true;updateWalks = true;dogWalkingAlready = true;createWalkId(true,true);
                                requestLocationUpdatesMaps();stop_walking.setVisibility(View.VISIBLE);start_walking.setVisibility(View.GONE);information_walk.setText(getResources().getString(R.string.btn_stop));
                            }
                        }else{
                            selectImage();
                        }
                    }
                }catch (Exception e){e.printStackTrace();}
            }else{
                // Job walks call the sendStartWalkingNotification function at most once per
                // process, guarded by MyApplication.sendNotificationMaps. The call is skipped when
                // returning to a walk already under way, and its result is only logged. Tracking
                // then starts if a pet image is known; otherwise selectImage runs.
                if (!MyApplication.sendNotificationMaps){if (!MyApplication.returnMaps){
                    MyApplication.sendNotificationMaps = true;
                    String requestId = String.valueOf(taskItems.getRequestInfo().getId());
                    Map<String, Object> data = new HashMap<>();
                    data.put("username", new DbUtils().getUsername());
                    data.put("requestorUUID", taskItems.getRequestInfo().getRequestorInfo().getId());
                    data.put("requestId", requestId);
                    data.put("jobId", taskItems.getId());
                    FirebaseFunctions.getInstance().getHttpsCallable("sendStartWalkingNotification").call(data).addOnFailureListener(new OnFailureListener() { @Override public void onFailure(@NonNull Exception e) {Log.e("checkFailure", String.valueOf(e));}}).addOnSuccessListener(new OnSuccessListener<HttpsCallableResult>() { @Override public void onSuccess(HttpsCallableResult result) {Log.e("checkSuccess", String.valueOf(result));}});
                }}MyApplication.alreadyChooseImage = true;updateWalks = true;if (MyApplication.imagePetDogWalking != null){Log.e("checkLocation", "yeah update location 1");requestLocationUpdatesMaps();if (MyApplication.alreadyChooseImage){stop_walking.setVisibility(View.VISIBLE);start_walking.setVisibility(View.GONE);information_walk.setText(getResources().getString(R.string.btn_stop));compressedImage = MyApplication.saveImagePet;}}else{selectImage();}
            }
        } catch (Exception e) {e.printStackTrace();}}});
        add_moment.setOnClickListener(new OnSingleClickListener() { @Override public void onSingleClick(View v) { try {showMenuAddMoment(v);} catch (Exception e){e.printStackTrace();}}});
        // A poop tap adds a marker at the last recorded position, remembers it for restoring, and
        // writes a "walks" document with annotationType "2". While paused it only shows a toast.
        click_poo_walking.setOnClickListener(new OnSingleClickListener() { @Override public void onSingleClick(View v) {
            Log.e("WhereAreYou", "yeah click Poop Pin");
            try {
                // Brings back the chosen pet image if this instance lost it, so later button-state
                // checks see a non-null bitmap.
                if (compressedImage == null) {if (MyApplication.alreadyChooseImage) {compressedImage = MyApplication.saveImagePet;}}
                if (isPause) {Toast.makeText(MapsTrackingPetWalkActivity.this, "Sorry the Walking Pause", Toast.LENGTH_LONG).show();
                }else{
                    mMap.addMarker(ControllerActivityFirestore.PoopPin(MapsTrackingPetWalkActivity.this,latitude,longitude));
                    poopmarker.add(new LatLng(latitude,longitude));
                    startPetWalking(location, "2");
            }}catch (Exception e){e.printStackTrace();}
        }});
        // Same as the poop handler, but with the pee pin and annotationType "1".
        // updateActivitiesDogWalking counts documents by exactly these two type strings.
        click_pee_walking.setOnClickListener(new OnSingleClickListener() { @Override public void onSingleClick(View v) {
            Log.e("WhereAreYou", "yeah click Pee Pin");
            try {
                if (compressedImage == null) {if (MyApplication.alreadyChooseImage) {compressedImage = MyApplication.saveImagePet;}}
                if (isPause) {Toast.makeText(MapsTrackingPetWalkActivity.this, "Sorry the Walking Pause", Toast.LENGTH_LONG).show();
                }else{
                    mMap.addMarker(ControllerActivityFirestore.PeePin(MapsTrackingPetWalkActivity.this,latitude,longitude));
                    peemarker.add(new LatLng(latitude,longitude));
                    startPetWalking(location, "1");
            }}catch (Exception e){e.printStackTrace();}
        }});
        // Opens a three-button dialog: pause or resume, stop, and cancel. The first button's label
        // follows isPause. Pausing only flips the flag and the icon; location fixes keep arriving
        // and joining points, but they are neither drawn nor written until resume.
        stop_walking.setOnClickListener(new OnSingleClickListener() { @Override public void onSingleClick(View v) { String yourButtonPressed, button1PressedMsgString, button2PressedMsgString;
            if(isPause){yourButtonPressed = getString(R.string.resume_walking);button1PressedMsgString = getString(R.string.stop_walking);button2PressedMsgString = getString(R.string.cancel);}else{yourButtonPressed = getString(R.string.pause_walking);button1PressedMsgString = getString(R.string.stop_walking);button2PressedMsgString = getString(R.string.cancel);}
            try {
                PrettyDialog pDialogSelect = new PrettyDialog(MapsTrackingPetWalkActivity.this);
                pDialogSelect.setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() { @Override public void onClick() {}})
                    .addButton(yourButtonPressed, R.color.pdlg_color_white, R.color.brametor_accent_color, new PrettyDialogCallback() { @Override public void onClick() {
                        if(isPause){
                            isPause = false;stop_walking.setImageResource(R.drawable.stop_icon);information_walk.setText(getResources().getString(R.string.btn_stop));pDialogSelect.dismiss();}else{isPause = true;stop_walking.setImageResource(R.drawable.pause_icon);information_walk.setText(getResources().getString(R.string.btn_paused));pDialogSelect.dismiss();
                        }}}).addButton(button1PressedMsgString, R.color.pdlg_color_white, R.color.brametor_accent_color, new PrettyDialogCallback() { @Override public void onClick() {
                        // An owner walk stops at once. A job walk asks for confirmation first.
                        // "Yes" and "not now" both run stopDogWalking(false) and stop the
                        // service's updates; "not now" also brings back the start button.
                        if (fromMyPetsWalking){mService.removeLocationUpdates();stopDogWalking(false);}else {try {
                            final PrettyDialog pDialog = new PrettyDialog(MapsTrackingPetWalkActivity.this);pDialog.setTitle(getString(R.string.tips)).setMessage(getString(R.string.popup_stop_walking)).setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() { @Override public void onClick() {}}).addButton(getString(R.string.yes), R.color.pdlg_color_white, R.color.brametor_accent_color, new PrettyDialogCallback() { @Override public void onClick() {stopDogWalking(true);mService.removeLocationUpdates();pDialog.dismiss();}}).addButton(getString(R.string.not_now), R.color.pdlg_color_white, R.color.button_dismiss, new PrettyDialogCallback() { @Override public void onClick() {stopDogWalking(false);mService.removeLocationUpdates();stop_walking.setVisibility(View.GONE);start_walking.setVisibility(View.VISIBLE);information_walk.setText(getResources().getString(R.string.btn_start));pDialog.dismiss();}}).show();} catch (Exception e) {e.printStackTrace();}}pDialogSelect.dismiss();}
                }).addButton(button2PressedMsgString, R.color.pdlg_color_white, R.color.button_dismiss, new PrettyDialogCallback() { @Override public void onClick() {pDialogSelect.dismiss();}
                }).show();
            } catch (Exception e) {e.printStackTrace();}
        }});
        // The recenter button is hidden. Its listener stays attached and would animate to the last
        // recorded fix at zoom 18.
        MyLocation.setVisibility(View.GONE);
        MyLocation.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            CameraUpdate center = CameraUpdateFactory.newLatLngZoom(new LatLng(latitude,longitude), 18);
            mMap.animateCamera(center);
        }});
        // firstLocation is still false on a new instance, so showFirstLocation starts its
        // camera-following request here, separate from walk tracking.
        if (!firstLocation){
            firstLocation = true;
            showFirstLocation();
        }
        // requestLocationUpdate hands mLocationCallback to the client, so the callback must exist
        // before any tracking starts. onStart, onResume and the start button all come after this
        // line.
        callingListener();
    }

    /**
     * On each bind, if a walk id is known (walkId first, then MyApplication.saveWalkId), the
     * service's updates are removed and requested again for that id. Without an id, the service is
     * bound but not asked for updates.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LocationUpdatesService.LocalBinder binder = (LocationUpdatesService.LocalBinder) service;
            mService = binder.getService();
            mBound = true;
            if (walkId != null && !walkId.equals("")){
                mService.removeLocationUpdates();mService.requestLocationUpdates(MapsTrackingPetWalkActivity.this,walkId, "2");
            }else if (MyApplication.saveWalkId != null && !MyApplication.saveWalkId.equals("")){
                mService.removeLocationUpdates();mService.requestLocationUpdates(MapsTrackingPetWalkActivity.this,MyApplication.saveWalkId, "2");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
            mBound = false;
        }
    };

    /**
     * Camera results go straight to takeImage. Gallery results go through the cropper first. The
     * boolean passed on marks a moment photo (true) or the pet's walk image (false).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case SELECT_CAMERA_REQUEST_CODE_MAPS:
                if(resultCode == RESULT_OK){
                    takeImage(data.getData(),false);
                }break;
            case SELECT_GALLERY_REQUEST_CODE_MAPS:
                if(resultCode == RESULT_OK){
                    cropImage(data.getData(),false);
                }break;
            case SELECT_CAMERA_REQUEST_MOMENTS:
                if(resultCode == RESULT_OK){
                    takeImage(data.getData(),true);
                } break;
            case SELECT_GALLERY_REQUEST_MOMENTS:
                if(resultCode == RESULT_OK){
                    cropImage(data.getData(),true);
                }break;
            case SELECT_VIDEO_REQUEST_CODE:
                // A picked video gets a custom progress dialog, and an upload path under
                // user-videos/ named from the current date, time and milliseconds with an .mp4
                // suffix.
                try {
                    progressDialog = new Dialog(this);
                    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    progressDialog.setContentView(R.layout.custome_bar_dialog);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    final float width = getResources().getDisplayMetrics().widthPixels;
                    // The dialog is 75% of the screen width; on a 1080 px wide screen the cast
                    // gives 810 px.
                    progressDialog.getWindow().setLayout((int)(width * 0.75), ViewGroup.LayoutParams.WRAP_CONTENT);
                    progressDialog.getWindow().getAttributes().windowAnimations = R.style.pdlg_default_animation;
                    // The content block gets a top margin of half the icon size and a top padding
                    // of 1.25 times that half. With a 100 px icon this gives a 50 px margin and 62
                    // px padding.
                    LinearLayout content = (LinearLayout)progressDialog.findViewById(R.id.ll_content);FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);int margin = getResources().getDimensionPixelSize(R.dimen.pdlg_icon_size) / 2;
                    lp.setMargins(0, margin, 0, 0);content.setLayoutParams(lp);int paddingTop = (int)(getResources().getDimensionPixelSize(R.dimen.pdlg_icon_size) * 1.25 / 2);int paddingBottom = getResources().getDimensionPixelSize(R.dimen.pdlg_space_1_0x);content.setPadding(0, paddingTop, 0, paddingBottom);Uri data1 = data.getData();Log.e("checkDataUri", data1.toString() + " yeah video " + data1.getPath() + " && " + data.getData().getPath());
                    Long tsLong = System.currentTimeMillis();String ts = DateUtils.getCurrentDateCustome("yyyyMMdd_HHmmss") + "_"+tsLong.toString()+".mp4";storageReference = FirebaseStorageCalling.StorageReference().child("user-videos/" + ts);uploadDataVideo(data1);
                } catch (Exception e) {e.printStackTrace();}
                break;
            // Result of the location-settings dialog opened by requestLocationUpdatesMaps. When it
            // is accepted, updates start with a new request. Otherwise a dialog offers the system
            // location settings and a toast reports the failure.
            case 200:
                if (resultCode == RESULT_OK) {
                    requestLocationUpdate(LocationRequestUtils.createLocationRequest());
                } else {
                    try {final PrettyDialog pDialog = new PrettyDialog(this);pDialog.setMessage(getString(R.string.location_is_not_available)).setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() { @Override public void onClick() {}}).addButton(getString(R.string.yes), R.color.pdlg_color_white, R.color.brametor_accent_color, new PrettyDialogCallback() { @Override public void onClick() {MapsTrackingPetWalkActivity.this.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));pDialog.dismiss();}}).show();Toast.makeText(this, "Location request not satisfied", Toast.LENGTH_SHORT).show();} catch (Exception e) {e.printStackTrace();}
                }
                break;
            // Crop result, read with CropImage.getActivityResult. The bitmap is written to a file,
            // compressed to at most 1080 px wide and kept in MyApplication.saveImagePet.
            // MyApplication.addMomentList, set by cropImage, then decides between a moment upload
            // and the pet-image upload.
            case 203:
                if (resultCode == RESULT_OK) {
                    try {
                        CropImage.ActivityResult result = CropImage.getActivityResult(data);
                        Uri resultUri = result.getUri();
                        // filePath is set only so that upload() passes its non-empty check. The
                        // sizes before and after compression are logged in readable units.
                        thePic = MediaStore.Images.Media.getBitmap(this.getContentResolver(), resultUri);String ts = Long.valueOf(System.currentTimeMillis()).toString() + ".jpg";filePath = Environment.getExternalStorageDirectory() + "/RapidAssignImages/" + ts;Log.e("checkSizeImageFirst",getReadableFileSize(thePic.getByteCount()));final File file = CameraHelper.getFile(thePic, ts, MapsTrackingPetWalkActivity.this);try { compressedImage = new Compressor(this).setMaxWidth(1080).compressToBitmap(file);} catch (IOException e) {e.printStackTrace();}Log.e("checkSizeImage",getReadableFileSize(compressedImage.getByteCount()));
                        MyApplication.saveImagePet = compressedImage;
                        // For the pet image, the buttons switch to the stop state before the
                        // upload finishes. processUpload then starts the walk when the upload
                        // reports success.
                        if (MyApplication.addMomentList){upload(compressedImage,MyApplication.addMomentList);
                        }else{if(compressedImage != null){stop_walking.setVisibility(View.VISIBLE);start_walking.setVisibility(View.GONE);information_walk.setText(getResources().getString(R.string.btn_stop));}upload(compressedImage,MyApplication.addMomentList);}
                    } catch (Exception e) {e.printStackTrace();}
                }
                break;
        }
    }

    /**
     * The my-location layer needs the location permission. Without it, setMyLocationEnabled throws
     * SecurityException before callIsWalking runs, so no ongoing walk is restored on this call.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            mMap = googleMap;mMap.setMyLocationEnabled(true);mMap.getUiSettings().setMyLocationButtonEnabled(false);mMap.getUiSettings().setRotateGesturesEnabled(true);mMap.getUiSettings().setTiltGesturesEnabled(true);mMap.setOnMyLocationClickListener(this);
            callIsWalking();
        } catch (SecurityException e) {Log.e("NUMBERSTACKException", "" + e);e.printStackTrace();} catch (Exception e) {e.printStackTrace();}
    }

    @Override
    public void onMyLocationClick(@NonNull Location location) {

    }

    /**
     * Called after buildGoogleApiClient connects from onResume. Tracking starts when both
     * MyApplication image objects exist, unless isWalkingTrueAndHaveImage is set; that flag is
     * consumed here once instead, because dismissProgressDialog has already asked for an image.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        if (MyApplication.image != null && MyApplication.saveImagePet != null) {
            Log.e("checkLocation", "yeah update location 9");
            if (MyApplication.isWalkingTrueAndHaveImage){
                MyApplication.isWalkingTrueAndHaveImage = false;
            }
            else{
                requestLocationUpdatesMaps();
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    // Location Updates Foreground Service
    // A reference to the service used to get location updates.
    private LocationUpdatesService mService = null;
    // Tracks the bound state of the service.
    private boolean mBound = false;
    /**
     * Lets the settings-resolution dialog in requestLocationUpdatesMaps appear once per instance,
     * however many times tracking is requested.
     */
    boolean alreadyShowPopupGps = false;
    /**
     * Runs before onResume. setState restores the walk state when the stored requesting flag is
     * true. BIND_AUTO_CREATE creates the service if needed, and the bind result arrives in
     * mServiceConnection.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Log.i("ResultNotification", "yeah return onstart");
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
        setState(Utils.requestingLocationUpdates(this));
        bindService(new Intent(this, LocationUpdatesService.class), mServiceConnection,
                Context.BIND_AUTO_CREATE);
    }

    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Location location = intent.getParcelableExtra("com.google.android.gms.location.sample.com.brametor.android.location");
        }
    };

    @Override
    public void onResume() {
        // The receiver is registered here and removed in onPause, so broadcasts are received only
        // while the screen is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(myReceiver,
                new IntentFilter("com.google.android.gms.location.sample.com.brametor.android.broadcast"));
        Log.i("ResultNotification", "yeah return onresume");
        super.onResume();
        Log.e("MapsActivity","resume");
        // Three resume paths. If the API client exists from an earlier resume, or saved points
        // exist from a return, tracking restarts when an image is known. On a first resume, the
        // client is built and onConnected starts tracking later. In every path firsttime and
        // returnMaps are set and points is emptied, so the next fix restores the saved route
        // rather than placing a new start.
        if (mGoogleApiClient != null && fusedLocationProviderClient != null) {
            Log.e("MapsActivity","resume 1");
            firsttime = true;returnMaps = true;points = new ArrayList<LatLng>();
            if (MyApplication.image != null || MyApplication.saveImagePet != null) {
                Log.e("MapsActivity","resume 2");
                Log.e("checkLocation", "yeah update location 4");updateWalks = true;requestLocationUpdatesMaps();stop_walking.setVisibility(View.VISIBLE);start_walking.setVisibility(View.GONE);information_walk.setText(getResources().getString(R.string.btn_stop));
            }
        } else if (MyApplication.saveLocationMaps != null && MyApplication.returnMaps) {
            Log.e("MapsActivity","resume 3");
            firsttime = true;returnMaps = true;points = new ArrayList<LatLng>();
            if (MyApplication.image != null || MyApplication.saveImagePet != null) {
                Log.e("checkLocation", "yeah update location 6");updateWalks = true;requestLocationUpdatesMaps();stop_walking.setVisibility(View.VISIBLE);start_walking.setVisibility(View.GONE);information_walk.setText(getResources().getString(R.string.btn_stop));
            }
        } else {
            Log.e("MapsActivity","resume 4");
            // connect() is asynchronous. For this path, updates start in onConnected, not here.
            buildGoogleApiClient();
            if (MyApplication.image != null || MyApplication.saveImagePet != null) {
                firsttime = true;returnMaps = true;points = new ArrayList<LatLng>();updateWalks = true;stop_walking.setVisibility(View.VISIBLE);start_walking.setVisibility(View.GONE);information_walk.setText(getResources().getString(R.string.btn_stop));
            }
        }
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(myReceiver);
        Log.i("ResultNotification", "yeah return onpause");
        Log.e("MapsActivity","pause");
        // Once a walk has been stopped (stopWalkingBtn false), map updates are removed. Otherwise,
        // unless the user chose "not now", the route and markers are copied into fresh
        // MyApplication lists for the next restore. An empty route leaves the previous saved
        // copies as they are.
        if (fusedLocationProviderClient != null && stopWalkingBtn == false){
            Log.e("WhereAreYou", "yeah click Stop walking");
            try {
                fusedLocationProviderClient.removeLocationUpdates(mLocationCallback);
            } catch (Exception e){e.printStackTrace();}
        } else {
            if (stopWalkingNotNow == false){
                if(points.size() == 0) {
                }else{
                    Log.e("MapsActivity","yeah add location");
                    MyApplication.saveLocationMaps = new ArrayList<>();
                    MyApplication.saveMarkerPee = new ArrayList<>();
                    MyApplication.saveMarkerPoop = new ArrayList<>();
                    for (int i = 0; i < points.size(); i++){MyApplication.saveLocationMaps.add(points.get(i));}
                    if (poopmarker != null || poopmarker.size() != 0){for (int i = 0; i < poopmarker.size(); i++){MyApplication.saveMarkerPoop.add(poopmarker.get(i));}}
                    if (peemarker != null || peemarker.size() != 0){for (int i = 0; i < peemarker.size(); i++){MyApplication.saveMarkerPee.add(peemarker.get(i));}}
                }
            }
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        // Unbinding comes first so a stopped activity does not hold the service. The save that
        // follows repeats onPause's logic, so the copies also reflect fixes that arrived between
        // pause and stop.
        if (mBound) {
            unbindService(mServiceConnection);
            mBound = false;
        }
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        Log.i("ResultNotification", "yeah return onstop");
        super.onStop();
        Log.e("MapsActivity","stop");
        if (fusedLocationProviderClient != null && stopWalkingBtn == false){
            Log.e("WhereAreYou", "yeah click Stop walking");
            try {
                fusedLocationProviderClient.removeLocationUpdates(mLocationCallback);
            } catch (Exception e){e.printStackTrace();}
        } else {
            if (stopWalkingNotNow == false){
                if(points.size() == 0) {
                }else{
                    Log.e("MapsActivity","yeah add location "+points.size());
                    MyApplication.saveLocationMaps = new ArrayList<>();
                    MyApplication.saveMarkerPee = new ArrayList<>();
                    MyApplication.saveMarkerPoop = new ArrayList<>();
                    for (int i = 0; i < points.size(); i++){MyApplication.saveLocationMaps.add(points.get(i));}
                    if (poopmarker != null || poopmarker.size() != 0){for (int i = 0; i < poopmarker.size(); i++){MyApplication.saveMarkerPoop.add(poopmarker.get(i));}}
                    if (peemarker != null || peemarker.size() != 0){for (int i = 0; i < peemarker.size(); i++){MyApplication.saveMarkerPee.add(peemarker.get(i));}}
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Only the showFirstLocation request is removed here. The tracking callback is removed in
        // onPause and onStop once the walk is stopped.
        if (firstLocationClient != null && firstLocationCallback != null) {
            try {
                firstLocationClient.removeLocationUpdates(firstLocationCallback);
            } catch (Exception e){e.printStackTrace();}
        }
        super.onDestroy();
    }

    /**
     * Every menu item, including the home-up arrow, is treated as a back press, so the walking
     * guard in onBackPressed applies to it too.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {this.onBackPressed();return super.onOptionsItemSelected(item);}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {getMenuInflater().inflate(R.menu.main_menu, menu);return true;}

    /**
     * While a walk is under way, leaving is blocked by an information dialog. The reverse
     * transition is applied in both cases.
     */
    @Override
    public void onBackPressed() {
        if (dogWalkingAlready){
            try {final PrettyDialog pDialog = new PrettyDialog(this);pDialog.setTitle(getString(R.string.app_name)).setMessage(getResources().getString(R.string.back_dog_dog_walking)).setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() { @Override public void onClick() {}}).addButton(getString(R.string.close_string), R.color.pdlg_color_white, R.color.brametor_accent_color, new PrettyDialogCallback() { @Override public void onClick() {pDialog.dismiss();}}).show();} catch (Exception e) {e.printStackTrace();} } else { super.onBackPressed(); }
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * Only fine location counts. Coarse-only access returns false.
     */
    private boolean checkPermissions() {
        return PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * The result of either request arrives with code 34, which onRequestPermissionsResult passes
     * to the superclass without restarting tracking.
     */
    private void requestPermissions() {
        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_FINE_LOCATION);
        // Provide an additional rationale to the user. This would happen if the user denied the
        // request previously, but didn't check the "Don't ask again" checkbox.
        if (shouldProvideRationale) {
            Log.i(TAG, "Displaying permission rationale to provide additional context.");
            Snackbar.make(
                    findViewById(R.id.activity_view_maps_tracking),
                    R.string.permission_rationale,
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Request permission
                            ActivityCompat.requestPermissions(MapsTrackingPetWalkActivity.this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    REQUEST_PERMISSIONS_REQUEST_CODE);
                        }
                    })
                    .show();
        } else {
            Log.i(TAG, "Requesting permission");
            // Request permission. It's possible this can be auto answered if device policy
            // sets the permission in a given state or the user denied the request
            // previously and checked "Never ask again".
            ActivityCompat.requestPermissions(MapsTrackingPetWalkActivity.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_PERMISSIONS_REQUEST_CODE);
        }
    }

    /**
     * Only logs the new value when the requesting-updates key changes. The walk state is not
     * changed here.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals("requesting_locaction_updates")) {
            Log.i("checkKeyRequesting", "" + sharedPreferences.getBoolean("requesting_locaction_updates",
                    false));
        }
    }

    /**
     * The connection result arrives later in onConnected or onConnectionFailed. The client's only
     * role here is to let onResume tell a first resume from later ones.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
        mGoogleApiClient.connect();
    }

    /**
     * When the "WALKID" extra exists, walkId and MyApplication.saveWalkId both end up holding it;
     * the inner comparison only skips writing the same value again. Without the extra, both are
     * left unchanged.
     */
    public void getWalkId(){
        try {
            if (getIntent().hasExtra("WALKID")) {
                walkId = getIntent().getStringExtra("WALKID");
                if (MyApplication.saveWalkId != null){
                    if (!MyApplication.saveWalkId.equals(walkId)){
                        MyApplication.saveWalkId = walkId;
                    }
                } else { MyApplication.saveWalkId = walkId;}
            }
        } catch (Exception e){e.printStackTrace();}
    }


    /**
     * Runs from onMapReady. For a screen opened with "ISWALKING", it shows the spinner and sets
     * every flag to the resumed-walk state. Once per instance it then loads the counts and totals,
     * places the start marker and redraws the route. ShowReturnWalks ends by dismissing the
     * spinner, which binds the service and checks the image.
     */
    public void callIsWalking(){
        try {
            getWalkId();
            if (getIntent().hasExtra("ISWALKING")){
                isWalking = getIntent().getStringExtra("ISWALKING");imagePetLayout.setVisibility(View.VISIBLE);showProgress();firsttime = true;returnMaps = true;updateWalks = true;dogWalkingAlready = true;firstLocation = true;MyApplication.alreadyChooseImage = true;points = new ArrayList<LatLng>();
                if (firstTimeUse == false){
                    firstTimeUse = true;try {
                        // Counts and totals come from the "walks" documents of the known walk id,
                        // with MyApplication.saveWalkId used when the intent gave none.
                        if (walkId != null && !walkId.equals("")){ updateActivitiesDogWalking(walkId);updateDistanceAndDuration(walkId);}else {updateActivitiesDogWalking(MyApplication.saveWalkId);updateDistanceAndDuration(MyApplication.saveWalkId);}
                    } catch (Exception e){e.printStackTrace();}updateMapsPolyline();ShowReturnWalks();}
            }
        } catch (Exception e){e.printStackTrace();}
    }

    /**
     * Rebuilds a running walk from the values cached in ControllerFirestore: last position, route
     * points, pee and poop pins, and the pet image. Reached from callIsWalking, alreadyChooseImage
     * is already true, so the stop button is shown.
     */
    public void ShowReturnWalks(){
        try {
            if (MyApplication.alreadyChooseImage){stop_walking.setVisibility(View.VISIBLE);start_walking.setVisibility(View.GONE);information_walk.setText(getResources().getString(R.string.btn_stop));compressedImage = MyApplication.saveImagePet;
            }else{stop_walking.setVisibility(View.GONE);start_walking.setVisibility(View.VISIBLE);information_walk.setText(getResources().getString(R.string.btn_start));compressedImage = null;}
            try {
                Log.e("CheckSizeData", ""+ControllerFirestore.getDataLocation().size());
                latitude = ControllerFirestore.getLatitude();
                longitude = ControllerFirestore.getLongitude();
                points.addAll(ControllerFirestore.getDataLocation());
                if (MyApplication.saveLocationMaps == null || MyApplication.saveLocationMapsOnBackground == null){
                    MyApplication.returnMaps = true;MyApplication.saveLocationMaps.addAll(ControllerFirestore.getDataLocation());MyApplication.saveLocationMapsOnBackground.addAll(ControllerFirestore.getDataLocation());
                }
            }catch (Exception e){e.printStackTrace();}
            try {
            // The route is drawn in one polyline when at least one point was restored; with none,
            // nothing is drawn.
            if (points.size() == 0){
                }else{Log.e("CheckSizeDataToLine",""+points.size());PolylineOptions options = ControllerActivityFirestore.PolyLine(MapsTrackingPetWalkActivity.this);for (LatLng i : points){options.add(i);}mMap.addPolyline(options);}
            }catch (Exception e){e.printStackTrace();}
            ControllerActivityFirestore.PicassoDogWalk(this,ControllerFirestore.getAnnotationImage(),imagePet);
            try {
                serviceImage = new ServiceImage();
                // The bitmap downloads asynchronously, and saveImagePet is filled only when it
                // arrives. The path and name are set immediately from the same URL.
                new ImageUtils.getBitmapFromUrl(ControllerFirestore.getAnnotationImage(), MapsTrackingPetWalkActivity.this) {@Override protected void onPostExecute(Bitmap bitmap) {super.onPostExecute(bitmap);serviceImage.setBitmap(bitmap);MyApplication.saveImagePet = bitmap;}}.execute();
                // The image name is the sixth '/'-separated segment when that contains ".jpg",
                // otherwise the seventh, with ".jpg" removed. For "a/b/c/d/e/f.jpg" the sixth
                // segment is "f.jpg", giving "f".
                serviceImage.setImagePath(ControllerFirestore.getAnnotationImage());String[] imgUrl = ControllerFirestore.getAnnotationImage().split("/");String imgFileName = "";try {if (imgUrl[5].contains(".jpg")) { imgFileName = imgUrl[5]; } else { imgFileName = imgUrl[6]; }}catch (Exception e){e.printStackTrace();imgFileName = imgUrl[6];}serviceImage.setImageName(imgFileName.replace(".jpg", ""));
                // Both MyApplication image fields point to this ServiceImage. The path is also
                // written to the "SAVE_DOG_WALKING" preferences, which callingAllStop clears.
                MyApplication.image = new ServiceImage();MyApplication.image = serviceImage;MyApplication.imagePetDogWalking = new ServiceImage();MyApplication.imagePetDogWalking = serviceImage;SharedPreferenceControl.AddSharedPreferencesOne(this, "SAVE_DOG_WALKING", "IMAGE_PATH_DOG_WALKING", serviceImage.getImagePath());
            }catch (Exception e){e.printStackTrace();}
            try {
                if (ControllerFirestore.getPeepLocation().size() > 0) { for (LatLng i : ControllerFirestore.getPeepLocation()) { mMap.addMarker(ControllerActivityFirestore.PeePin(this,i.latitude,i.longitude)); } }
                if (ControllerFirestore.getPoopLocation().size() > 0) { for (LatLng i : ControllerFirestore.getPoopLocation()) { mMap.addMarker(ControllerActivityFirestore.PoopPin(this,i.latitude,i.longitude)); } }
            }catch (Exception e){e.printStackTrace();}
            // The loop leaves cameraPosition on the last restored point. With no points, the
            // position set earlier by updateMapsPolyline is animated to instead.
            try {
                for (LatLng i : points){
                cameraPosition =  new CameraPosition.Builder().target(i).zoom(18).build();
                }
                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }catch (Exception e){e.printStackTrace();}
            try {
                dismissProgressDialog();
            }catch (Exception e) {e.printStackTrace();}
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Both branches run the same check, so from Jelly Bean up every listed permission must be
     * granted. Below that level, with a null context or array, or with an empty array, the result
     * is true.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && context != null && permissions != null){
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The picked photo is saved to a file, then compressed to at most 1080 px wide. If compression
     * fails, the earlier compressedImage is uploaded. filePath is set only to satisfy upload()'s
     * check.
     */
    public void takeImage(Uri uri, boolean addMomentList){
        try {
            thePic = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);String ts = Long.valueOf(System.currentTimeMillis()).toString() + ".jpg";filePath = Environment.getExternalStorageDirectory() + "/RapidAssignImages/" + ts;final File file = CameraHelper.getFile(thePic, ts, MapsTrackingPetWalkActivity.this);
            try { compressedImage = new Compressor(this).setMaxWidth(1080).compressToBitmap(file);} catch (IOException e) {e.printStackTrace();}
            upload(compressedImage,addMomentList);
        }catch (Exception e) {e.printStackTrace();}
    }

    /**
     * The moment flag is stored in MyApplication because the crop result arrives later in
     * onActivityResult, which has no other way to know which flow started the crop.
     */
    public void cropImage(Uri uri, boolean addMomentList){
        try {
            MyApplication.addMomentList = addMomentList;
            CropImage.activity(uri)
            .setGuidelines(CropImageView.Guidelines.ON).start(this);
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Opens the moment source menu, anchored at the tapped view, with top gravity from API 23.
     * Choosing an item sets clickAddMomentMenu, which stops checkPee and checkPoop from replaying
     * markers. Each choice either opens its source at once or requests a permission whose grant
     * reopens it.
     */
    public void showMenuAddMoment(View view){
        try {
            PopupMenu choose_image;
            if (Build.VERSION.SDK_INT >= 23) { choose_image = new PopupMenu(getApplicationContext(), view, Gravity.TOP, 0, R.style.PopupMenuMoreCentralized); } else { choose_image = new PopupMenu(getApplicationContext(), view); }
            MenuInflater menuInflater = this.getMenuInflater();menuInflater.inflate(R.menu.menu_image, choose_image.getMenu());
            choose_image.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() { @Override public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.take_photo:MyApplication.clickAddMomentMenu = true;if (!hasPermissions(MapsTrackingPetWalkActivity.this, PERMISSIONS_CAM)) {usingVideo = false;usingPicture = true;ActivityCompat.requestPermissions(MapsTrackingPetWalkActivity.this, PERMISSIONS_CAM, REQUEST_CAMERA_PERMISSION_MOMENTS);} else { Camera.OpenCamera(MapsTrackingPetWalkActivity.this, SELECT_CAMERA_REQUEST_MOMENTS); }break;
                    case R.id.choose_gallery:MyApplication.clickAddMomentMenu = true;if (!hasPermissions(MapsTrackingPetWalkActivity.this, PERMISSIONS_STO)) {ActivityCompat.requestPermissions(MapsTrackingPetWalkActivity.this, PERMISSIONS_STO, REQUEST_STORAGE_PERMISSION_MOMENTS);} else { Gallery.OpenGalleryOnly(MapsTrackingPetWalkActivity.this, SELECT_GALLERY_REQUEST_MOMENTS); }break; }return true; }});choose_image.show();
        }catch (Exception e){e.printStackTrace();}
    }

    public void zoomOutMap(){
        try {
            int timeDebound = 0;float distanceDebound = 0;
            // Seconds and metres come from the raw totals when set; otherwise the shown text is
            // parsed. totalDuration "754" gives 754 s and totalDistance "1234.5" gives 1234.5 m.
            // Any parse failure leaves that value at 0.
            try {timeDebound = !totalDuration.equals("") ? Integer.valueOf(totalDuration) : valueDuration.getText().toString().contains(getResources().getString(R.string.walk_duration_min)) ? Integer.valueOf(valueDuration.getText().toString().trim()) * 60 : Integer.valueOf(valueDuration.getText().toString().trim());distanceDebound = !totalDistance.equals("") ? Float.valueOf(totalDistance) : valueDistance.getText().toString().contains(getResources().getString(R.string.walk_distance_km)) ? Float.valueOf(valueDistance.getText().toString().trim()) * 1000 : Float.valueOf(valueDistance.getText().toString());} catch (Exception e) {e.printStackTrace();}
            // The camera fits every route point with 40 px padding. moveCamera places it at once,
            // and cameraMaps holds back showFirstLocation's recentering. The snapshot waits 1000
            // ms so the map has redrawn at the new position. With no points, nothing is captured.
            if (points != null) {Log.e("checkPoints", points.size() + " ");if (points.size() == 0) { } else { LatLngBounds.Builder builder = new LatLngBounds.Builder();try {for (LatLng latLng : points) { builder.include(latLng); }CameraUpdate center = CameraUpdateFactory.newLatLngBounds(builder.build(), 40);mMap.moveCamera(center);cameraMaps = true;mMap.animateCamera(center);new Handler().postDelayed(new Runnable() { @Override public void run() { captureScreen(); } }, 1000); } catch (Exception e) { e.printStackTrace(); } } } else if (timeDebound > 60 && distanceDebound > 100){captureScreen();} else { if (MyApplication.saveLocationMapsOnBackground != null) {Log.e("checkPoints", MyApplication.saveLocationMapsOnBackground.size() + " ");  if (MyApplication.saveLocationMapsOnBackground.size() == 0) { } else { LatLngBounds.Builder builder = new LatLngBounds.Builder();try {for (LatLng latLng : MyApplication.saveLocationMapsOnBackground) { builder.include(latLng); }CameraUpdate center = CameraUpdateFactory.newLatLngBounds(builder.build(), 40);mMap.moveCamera(center);cameraMaps = true;mMap.animateCamera(center);new Handler().postDelayed(new Runnable() { @Override public void run() { captureScreen(); } }, 1000); } catch (Exception e) { e.printStackTrace(); } } } }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Set by zoomOutMap while a snapshot is pending. showFirstLocation reads it to delay its
     * recentering, and clears it afterwards.
     */
    boolean cameraMaps = false;
    /**
     * The buttons are hidden and the watermark shown before the snapshot, so the content view's
     * drawing cache contains the watermark and the stats but no controls.
     */
    public void captureScreen() {
        try {
            stop_walking.setVisibility(View.GONE);start_walking.setVisibility(View.GONE);information_walk.setVisibility(View.GONE);layout_watermark.setVisibility(View.VISIBLE);
            GoogleMap.SnapshotReadyCallback callback = new GoogleMap.SnapshotReadyCallback() {
                    @Override public void onSnapshotReady(Bitmap snapshot) {
                        try {
                            // Overlay the visible layout on top of the map snapshot
                            getWindow().getDecorView().findViewById(android.R.id.content).setDrawingCacheEnabled(true);
                            Bitmap backBitmap = getWindow().getDecorView().findViewById(android.R.id.content).getDrawingCache();
                            Bitmap bmOverlay = Bitmap.createBitmap(backBitmap.getWidth(), backBitmap.getHeight(), backBitmap.getConfig());
                            Canvas canvas = new Canvas(bmOverlay);
                            // The map snapshot is drawn first and the view hierarchy on top of it,
                            // on a bitmap the size of the content view.
                            canvas.drawBitmap(snapshot, new Matrix(), null);
                            canvas.drawBitmap(backBitmap, 0, 0, null);
                            // The same file is compressed twice: as a bitmap for the chat path and
                            // as a file for the storage upload.
                            File file = CameraHelper.getFile(bmOverlay, System.currentTimeMillis() + "." + "jpeg", MapsTrackingPetWalkActivity.this);try { compressedImage = new Compressor(MapsTrackingPetWalkActivity.this).setMaxWidth(1080).compressToBitmap(file);
                            compressedImageFile = new Compressor(MapsTrackingPetWalkActivity.this).setMaxWidth(1080).compressToFile(file);
                            } catch (IOException e) {e.printStackTrace();}
                            Long tsLong = System.currentTimeMillis();
                            String ts = DateUtils.getCurrentDateCustome("yyyyMMdd_HHmmss") + "_"+tsLong.toString()+".jpg";
                            MyApplication.chatImageBitmap = compressedImage;
                            // Owner walks upload to pet-walks/ and restore the start button. Job
                            // walks use the same upload when MyApplication.fromMyPetsWalking is
                            // set; otherwise the bitmap goes through uploadImage as a chat image.
                            if (fromMyPetsWalking){
                                storageReference = FirebaseStorageCalling.StorageReference().child("pet-walks/" + ts);
                                uploadImageToFireStore(compressedImageFile);
                                layout_watermark.setVisibility(View.GONE);start_walking.setVisibility(View.VISIBLE);information_walk.setVisibility(View.VISIBLE);
                                information_walk.setText(getResources().getString(R.string.btn_start));
                            }else{
                                if (MyApplication.fromMyPetsWalking) {
                                    storageReference = FirebaseStorageCalling.StorageReference().child("pet-walks/" + ts);
                                    uploadImageToFireStore(compressedImageFile);
                                    layout_watermark.setVisibility(View.GONE);
                                } else {
                                    uploadImage(compressedImage);
                                }
                            }

                        } catch (Exception e) {e.printStackTrace();}
                    }
                };mMap.snapshot(callback);
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Sends the uploaded image name as a chat message. On success it clears the walking flags,
     * deletes the pending row by tbl_id, and calls onBackPressed. dogWalkingAlready is cleared
     * first, so that back press leaves the screen instead of showing the walking dialog. On
     * failure, the server message is shown when present.
     */
    public void sendMessageTask(final String imageName, final String imageType, final int tbl_id){
        try {
            new SendingMessageTask2(MapsTrackingPetWalkActivity.this, false) { @Override public void OnApiResult(int requestTaskId, int success, String message) {
                if (success == 1) {MyApplication.addImageChat = false;MyApplication.chatImageBitmap = null;MyApplication.updateTaskInbox = true;MyApplication.updateRequestInbox = true;MyApplication.updateMessageSendMapsDogWalking = true;MyApplication.alreadyChooseImage = false;stopWalkingBtn = false;updateWalks = false;dogWalkingAlready = false;try {MessagesPendingTable message2 = MessagesPendingTable.getPendingMessage(tbl_id);message2.delete();} catch (Exception e) {e.printStackTrace();}onBackPressed();
                }else{if (message != null) {PopUpMsg.DialogServerMsg(ctx, MapsTrackingPetWalkActivity.this.getString(R.string.alert), message);}}}}.callApi(EmojiUtil.encode(imageName), imageType, "0", "1");
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * The row is saved before sending, so a send that fails leaves it in the table;
     * sendMessageTask deletes it by the returned tbl_id on success. taskItems must be set, which
     * holds only for job walks.
     */
    public int savePendingMessage(final String content, final String contentType) {
        MessagesPendingTable pending = new MessagesPendingTable();pending.jobId = taskItems.getId();pending.contentType = contentType;pending.content = content;pending.save();return pending.tbl_id;
    }

    /**
     * The unit index is the base-1024 logarithm, truncated. For 1536 bytes,
     * log10(1536)/log10(1024) is about 1.06, so index 1 gives "1.5 KB". Zero or a negative size
     * returns "0".
     */
    public String getReadableFileSize(long size) {
        if(size <= 0) return "0"; final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" }; int digitGroups = (int) (Math.log10(size)/Math.log10(1024)); return new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Fetches the map again and replays the camera update. Used as the fallback when a camera call
     * on mMap threw.
     */
    public void checkAgainGoogleMapsLocation(final CameraUpdate cameraUpdate){
        try {mapFragment.getMapAsync(new OnMapReadyCallback() { @Override public void onMapReady(GoogleMap googleMap) {mMap = googleMap;mMap.animateCamera(cameraUpdate);}});} catch (Exception e){e.printStackTrace();}
    }

    /**
     * Applies only when the stored requesting flag is true. It recovers taskItems, the walk id
     * from "WALKIDAPPSFOREGROUND" or MyApplication.saveWalkId, and the pet image. It then sets the
     * resumed-walk flags and empties points for the restore path in the location callback.
     */
    private void setState(boolean walking) {
        if (walking){
            try{
                imagePetLayout.setVisibility(View.VISIBLE);
                if (taskItems == null){Log.e("checkTaskItems", "null");taskItems = MyApplication.taskItemsSave;}else{Log.e("checkTaskItems", "not null");}
                if (getIntent().hasExtra("WALK_PET_WALKING")){
                    fromMyPetsWalking = getIntent().getBooleanExtra("WALK_PET_WALKING" , false);
                    namePets = MyApplication.namePets;
                    try{getSupportActionBar().setDisplayHomeAsUpEnabled(true);getSupportActionBar().setTitle(MyApplication.namePets);}catch (Exception e){e.printStackTrace();}
                }
                if (walkId == null){
                    if (getIntent().hasExtra("WALKIDAPPSFOREGROUND") && getIntent().getStringExtra("WALKIDAPPSFOREGROUND") != null){
                        walkId = getIntent().getStringExtra("WALKIDAPPSFOREGROUND");
                    }else{
                        if (MyApplication.saveWalkId != null && !MyApplication.saveWalkId.equals("")) {
                            walkId = MyApplication.saveWalkId;
                        }
                    }
                    // Runs only when walkId was null on entry. The map callback is detached so the
                    // next requestLocationUpdate registers it fresh for the recovered walk.
                    if (fusedLocationProviderClient != null) {
                        try {
                            fusedLocationProviderClient.removeLocationUpdates(mLocationCallback);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else {Log.e("checkWalkId", "not null");}
                // With no image on this instance, MyApplication.imagePetDogWalking is used and its
                // avatar shown. If that is also null, the call throws and the catch skips the rest
                // of the restore.
                if (serviceImage == null){Log.e("checkserviceImage", "null");serviceImage = MyApplication.imagePetDogWalking;imagePet(serviceImage.getImagePath());
                }else{
                    if (MyApplication.imagePetDogWalking != null){
                        imagePetsNameWalking = MyApplication.imagePetDogWalking.getImageName();
                        imagePetsPathWalking = MyApplication.imagePetDogWalking.getImagePath();
                    }else{Log.e("checkserviceImage", "not null");}
                }
                firsttime = true;returnMaps = true;updateWalks = true;dogWalkingAlready = true;points = new ArrayList<LatLng>();
                if (MyApplication.image != null || MyApplication.saveImagePet != null) {
                    Log.e("checkImage", "not null");
                    updateWalks = true;Log.e("checkLocation", "yeah update location 6");
                }else{Log.e("checkImage", "null");}
            }catch (Exception e) {e.printStackTrace();}
        }
    }

    /**
     * zoomOutMap only schedules the snapshot, 1000 ms later. callingAllStop runs at once and
     * clears the MyApplication walk state before the capture, while walkId and fromMyPetsWalking
     * on this instance stay set for the upload that follows.
     */
    private void stopDogWalking(boolean state){
        try{
            zoomOutMap();callingAllStop(false);
        }catch (Exception e) {e.printStackTrace();}
    }

    /**
     * Pet image picker. Its request codes 6 and 7 lead to takeImage or cropImage with the moment
     * flag false, and a permission grant resumes through onRequestPermissionsResult.
     */
    private void selectImage(){try {
        PrettyDialog pDialog = new PrettyDialog(MapsTrackingPetWalkActivity.this);pDialog.setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() { @Override public void onClick() {}})
                .addButton(getString(R.string.take_photo), R.color.pdlg_color_white, R.color.brametor_accent_color, new PrettyDialogCallback() { @Override public void onClick() {if (!hasPermissions(MapsTrackingPetWalkActivity.this, PERMISSIONS_CAM)) {ActivityCompat.requestPermissions(MapsTrackingPetWalkActivity.this, PERMISSIONS_CAM, REQUEST_CAMERA_PERMISSION);} else { startCamera(); }pDialog.dismiss();}}).addButton(getString(R.string.choose_gallery), R.color.pdlg_color_white, R.color.brametor_accent_color, new PrettyDialogCallback() { @Override public void onClick() {if (!hasPermissions(MapsTrackingPetWalkActivity.this, PERMISSIONS_STO)) {ActivityCompat.requestPermissions(MapsTrackingPetWalkActivity.this, PERMISSIONS_STO, REQUEST_STORAGE_PERMISSION);} else { startGallery(); }pDialog.dismiss();}}).addButton(getString(R.string.cancel), R.color.pdlg_color_white, R.color.button_dismiss, new PrettyDialogCallback() { @Override public void onClick() {pDialog.dismiss();}}).show();
    }catch (Exception e){e.printStackTrace();}}

    /**
     * Places the start marker at ControllerFirestore's zero-index coordinates, or moves the
     * existing one there, and centers the camera on it at zoom 18. ShowReturnWalks later reuses
     * this cameraPosition when it has no points.
     */
    private void updateMapsPolyline() {
        try {
            cameraPosition =  new CameraPosition.Builder().target(new LatLng(ControllerFirestore.getLatitudeZero(),ControllerFirestore.getLongitudeZero())).zoom(18).build();
            try {
                Double lat = ControllerFirestore.getLatitudeZero();
                Double lng = ControllerFirestore.getLongitudeZero();
                LatLng latLng = new LatLng(lat, lng);
                if (!mMarkers.containsKey("Your Location")) {
                    mMarkers.put("Your Location", mMap.addMarker(new MarkerOptions().title("Your Location").position(latLng)));
                } else {
                    mMarkers.get("Your Location").setPosition(latLng);
                }
            } catch (Exception e){e.printStackTrace();}
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }catch (Exception e) {e.printStackTrace();}
    }

    /**
     * Uploads through ImageUploadTask2 tagged "upload_image", whose success path turns the image
     * into a chat message. Setup errors open the retry dialog in chat mode.
     */
    private void uploadImage(Bitmap bitmap){
        try {processUpload(bitmap,"upload_image",false);} catch (Exception e){e.printStackTrace();failImageUpload(bitmap,false,false);}
    }

    /**
     * Uploads the snapshot file as image/jpg. When it succeeds, the download URL is stored in
     * fileScreenshot and MyApplication. updateStatusWalking(false) then updates walk_status and,
     * after that, writes endTime and the screenshot to walk_list. A moment with the distance text
     * and pet name is posted and returns to the home screen.
     */
    private void uploadImageToFireStore(File bitmap) {
        try {
            if (bitmap != null) {
                if (storageReference != null) {
                    StorageMetadata metadata = new StorageMetadata.Builder().setContentType("image/jpg").build();storageReference.putFile(Uri.fromFile(bitmap), metadata)
                            .addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() { @Override public void onComplete(@NonNull Task<UploadTask.TaskSnapshot> task) {
                                if (task.isSuccessful()){
                                    Log.e("checkSnapShot",task.getResult().toString());storageReference.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() { @Override public void onSuccess(Uri uri) {
                                        Log.e("checkDataDownloadUri", uri.toString() + " && " + uri.getPath());fileScreenshot = uri.toString();MyApplication.fileScreenshot = uri.toString();updateStatusWalking(false,walkId);
                                        // The moment text fills the pet_walk_moments format with
                                        // the distance text and the pet name. If namePets is null,
                                        // the exception is caught and MyApplication.namePets is
                                        // used instead.
                                        MyApplication.imageNamesPathMoments = new ArrayList<>();if (!fileScreenshot.equals("")){MyApplication.imageNamesPathMoments.add(fileScreenshot);}else{MyApplication.imageNamesPathMoments.add(MyApplication.fileScreenshot);}String shareMessage = valueDistance.getText().toString();try {if (!namePets.equals("") && namePets != null) {shareMessage = String.format(getString(R.string.pet_walk_moments), shareMessage,namePets);} else {shareMessage = String.format(getString(R.string.pet_walk_moments), shareMessage,MyApplication.namePets);}} catch (Exception e) {e.printStackTrace();shareMessage = String.format(getString(R.string.pet_walk_moments), shareMessage,MyApplication.namePets);}
                                        // The hashtag list holds the walk's uuid, taken from
                                        // MyApplication when the field is null.
                                        ArrayList<String> petsIds = new ArrayList<>();try {if (uuidPetsWalking != null) { petsIds.add(uuidPetsWalking); } else { petsIds.add(MyApplication.uuidPetsWalking); }} catch (Exception e) {e.printStackTrace();petsIds.add(MyApplication.uuidPetsWalking);}addPostMomentPetWalking(shareMessage,petsIds, 1, true);
                                    } }).addOnFailureListener(new OnFailureListener() { @Override public void onFailure(@NonNull Exception exception) {Log.e("checkDataUri", exception.toString());
                                        Toast.makeText(MapsTrackingPetWalkActivity.this, "get URL problem", Toast.LENGTH_SHORT).show(); }
                                    });
                                }} }).addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() { @Override public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                                Log.e("checkSnapShot",taskSnapshot.getUploadSessionUri() + " && " + taskSnapshot.toString());
                            }});
                }} else {Toast.makeText(MapsTrackingPetWalkActivity.this, "Nothing to upload", Toast.LENGTH_SHORT).show();}
        } catch (Exception e) {e.printStackTrace();}
    }

    /**
     * Pet-image camera launch; code 6 routes the result to takeImage with the moment flag false.
     */
    private void startCamera(){try { Camera.OpenCamera(this, SELECT_CAMERA_REQUEST_CODE_MAPS); }catch (Exception e){e.printStackTrace();}}

    /**
     * Pet-image gallery launch; code 7 routes the result through the cropper.
     */
    private void startGallery(){try { Gallery.OpenGalleryOnly(this, SELECT_GALLERY_REQUEST_CODE_MAPS); }catch (Exception e){e.printStackTrace();}}

    /**
     * The moment flag has already been passed in as bool, so the static copy is cleared for the
     * next pick. Nothing uploads unless both the bitmap and filePath are set; takeImage and the
     * crop result set filePath.
     */
    private void upload(final Bitmap bitmapToUpload,final boolean bool) {
        try { if (MyApplication.addMomentList) { MyApplication.addMomentList = false; } runOnUiThread(new Runnable() { @Override public void run() {if (bitmapToUpload != null && filePath != null && !filePath.equals("")) { processUpload (bitmapToUpload,"upload",bool); } } }); }catch (Exception e) {e.printStackTrace();failImageUpload(bitmapToUpload,true,bool);}
    }

    /**
     * "upload_image" turns a success into a chat message. "upload" with addMomentList posts a
     * moment; without it, the result becomes the walk's pet image and the walk starts. Start means
     * a status update when isWalking is "true", otherwise a new walk_list document. A failure
     * opens failImageUpload for the same mode. An exception while starting the task calls this
     * method again with the same arguments.
     */
    private void processUpload(final Bitmap bitmapToUpload,final String from,final boolean addMomentList) {
        try { new ImageUploadTask2(this, true) { @Override public void OnApiResult(int requestTaskId, int success, String message) {
            if (from.equals("upload_image")){
                if (success == 1) {ServiceImage image = this.getServiceImage();MyApplication.image = image;if (image != null) {int pendingMessageTblId = savePendingMessage(image.getImageName(), "image");sendMessageTask(image.getImageName(), "image", pendingMessageTblId);} else if (MyApplication.image != null) {image = MyApplication.image;int pendingMessageTblId = savePendingMessage(image.getImageName(), "image");sendMessageTask(image.getImageName(), "image", pendingMessageTblId);}MyApplication.addImageChat = false;MyApplication.chatImageBitmap = null;}else{failImageUpload(bitmapToUpload,false,false);}
            }else if (from.equals("upload")) {
                if (success == 1) {if (addMomentList){MyApplication.imageNamesPathMoments = new ArrayList<>();MyApplication.imageNamesPathMoments.add(this.getServiceImage().getImagePath());String shareMessage = "";if (namePets != null && !namePets.equals("")){ shareMessage = String.format(getString(R.string.pet_walking_moment_share),namePets); }else{ shareMessage = String.format(getString(R.string.pet_walking_moment_share),MyApplication.namePets); }ArrayList<String> petsIds = new ArrayList<>(); petsIds.add(uuidPetsWalking); addPostMomentPetWalking(shareMessage,petsIds, 1, false); }else{serviceImage = this.getServiceImage();MyApplication.imagePetDogWalking = serviceImage;if (isWalking != null){ if (isWalking.equals("true")){ boolean data = Boolean.parseBoolean(isWalking);updateStatusWalking(data,walkId); }else if (isWalking.equals("false")){ dogWalkingAlready = true; createWalkId(true,true); }}else{dogWalkingAlready = true; createWalkId(true,true);}
                try {MyApplication.saveImagePet = bitmapToUpload;if (compressedImage != null){stop_walking.setVisibility(View.VISIBLE);start_walking.setVisibility(View.GONE);information_walk.setText(getResources().getString(R.string.btn_stop));}}catch (Exception e){e.printStackTrace();}Log.e("checkLocation", "yeah update location 2");requestLocationUpdatesMaps();}
                }else{failImageUpload(bitmapToUpload,true,addMomentList);}
            }}}.callApi(bitmapToUpload); }catch (Exception e) {e.printStackTrace();processUpload(bitmapToUpload,from,addMomentList);}
    }

    /**
     * Both listeners attach to the settings Task made in onCreate. Success starts updates with the
     * stored request. A resolvable failure opens the system dialog once per instance, and its
     * answer returns to onActivityResult as code 200.
     */
    private void requestLocationUpdatesMaps(){task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() { @Override public void onSuccess(LocationSettingsResponse locationSettingsResponse) { requestLocationUpdate(locationRequest); } }); task.addOnFailureListener(this, new OnFailureListener() { @Override public void onFailure(@NonNull Exception e) { if (e instanceof ResolvableApiException) {try { if (alreadyShowPopupGps == false){alreadyShowPopupGps = true;ResolvableApiException resolvable = (ResolvableApiException) e;resolvable.startResolutionForResult(MapsTrackingPetWalkActivity.this, REQUEST_CHECK_SETTINGS);}Log.e("CheckLocation",e+" onFailure");} catch (IntentSender.SendIntentException sendEx) {} } } });
    }

    /**
     * The callback is removed before it is requested again. Start, resume, connect and settings
     * paths all come here, and they end with a single registration of mLocationCallback. Without
     * fine location permission, the permission is requested instead and no updates start.
     */
    private void requestLocationUpdate(LocationRequest request) {
        try { if (ContextCompat.checkSelfPermission(MapsTrackingPetWalkActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {Log.e("checkMuchCall","request location updates");fusedLocationProviderClient.removeLocationUpdates(mLocationCallback);fusedLocationProviderClient.requestLocationUpdates(request, mLocationCallback, null);
            } else {ActivityCompat.requestPermissions(MapsTrackingPetWalkActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSIONS_REQUEST_CODE);}
        } catch (Exception e){e.printStackTrace();}
    }

    /**
     * Builds the tracking callback. A fix equal to mlastLocation, or any fix while updateWalks is
     * false, is ignored. The first recorded fix places the start marker and begins the route. The
     * first fix after a restore refills the route from saved lists. Later fixes are appended,
     * redrawn, followed by the camera, and written to "walks" with type "0" unless paused.
     */
    private void callingListener(){try {
        mLocationCallback = new LocationCallback(){@Override public void onLocationResult(LocationResult locationResult){
            location = locationResult.getLastLocation(); LatLng center = new LatLng(location.getLatitude(),location.getLongitude());if (!center.equals(mlastLocation)){
            if (location != null) {
                if(updateWalks){
                    latitude = location.getLatitude();longitude = location.getLongitude();

                    if (firsttime == false){
                        firsttime = true;
                        firstTimelat = latitude;firstTimelng = longitude;LatLng center1 = new LatLng(latitude, longitude);
                        if (!mMarkers.containsKey("Your Location")) {
                            mMarkers.put("Your Location", mMap.addMarker(new MarkerOptions().title("Your Location").position(center1)));
                        } else {
                            mMarkers.get("Your Location").setPosition(center1);
                        }
                        // Bounds cover the markers in mMarkers, here only the start marker, with
                        // 30 px padding. If the map is not laid out yet, the call throws and
                        // checkAgainGoogleMapsLocation retries it on a fresh map reference.
                        LatLngBounds.Builder builder = new LatLngBounds.Builder();for (Marker marker : mMarkers.values()) {builder.include(marker.getPosition());}
                        MyApplication.saveMarkerAnimation = mPositionMarker;
                        try {
                            CameraUpdate center2 = CameraUpdateFactory.newLatLngBounds(builder.build(), 30);mMap.animateCamera(center2);
                        }catch (Exception e){e.printStackTrace();CameraUpdate center2 = CameraUpdateFactory.newLatLngBounds(builder.build(), 30);checkAgainGoogleMapsLocation(center2);}
                        // The start point goes both into this instance's route and into the
                        // background list that zoomOutMap and restores fall back on.
                        points.add(new LatLng(firstTimelat,firstTimelng));MyApplication.saveLocationMapsOnBackground.add(new LatLng(firstTimelat,firstTimelng));
                    } else {
                        // The first fix after a resume restores instead of appending. The start
                        // marker goes at the first saved point, saved pins are replayed, and
                        // points is filled from saveLocationMaps, or from the background list when
                        // that is empty. The fix that triggers the restore is not added itself.
                        if (returnMaps){
                            returnMaps = false;
                            if (!mMarkers.containsKey("Your Location")) {
                                try {
                                    mMarkers.put("Your Location", mMap.addMarker(new MarkerOptions().title("Your Location").position(MyApplication.saveLocationMaps.get(0))));
                                }catch (Exception e){e.printStackTrace();}
                            }
                            checkPee();checkPoop();
                            try {
                                if (points.size() == 0){
                                    if (MyApplication.saveLocationMaps.size() != 0){
                                        points.addAll(MyApplication.saveLocationMaps);
                                    }else{
                                        points.addAll(MyApplication.saveLocationMapsOnBackground);
                                    }
                                }
                            }catch (Exception e){points.addAll(MyApplication.saveLocationMapsOnBackground);}
                        } else {
                            points.add(new LatLng(latitude,longitude));MyApplication.saveLocationMapsOnBackground.add(new LatLng(latitude,longitude));MyApplication.returnMaps = true;
                        }
                        if (isPause){Log.e("Pause", "Sorry the Walking Pause");} else {
                            try {
                                // Each fix adds a new polyline holding the whole route. Earlier
                                // polylines stay on the map under it. The loop leaves
                                // cameraPosition at the newest point.
                                PolylineOptions options = ControllerActivityFirestore.PolyLine(MapsTrackingPetWalkActivity.this);for (LatLng i : points){options.add(i);cameraPosition =  new CameraPosition.Builder().target(i).zoom(18).build();}mMap.addPolyline(options);
                                try {
                                    if (cameraPosition != null){
                                        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                                    }
                                }catch (Exception e){e.printStackTrace();}
                            }catch (Exception e){e.printStackTrace();}
                        }try {
                            // Remembers the route's last point, or the raw fix when the route is
                            // empty. The duplicate check at the top of the callback compares
                            // against it.
                            if (points.size() > 0){
                                mlastLocation = new LatLng(points.get(points.size()-1).latitude,points.get(points.size()-1).longitude);
                            }else{mlastLocation = new LatLng(latitude,longitude);}
                        } catch (Exception e){e.printStackTrace();}
                    }
                    // While paused, every fix shows this toast and nothing is written. Otherwise
                    // each fix becomes a "walks" document of type "0".
                    if (isPause){Toast.makeText(MapsTrackingPetWalkActivity.this, "Sorry the Walking Pause", Toast.LENGTH_LONG).show();
                    }else{
                        startPetWalking(location,"0");
                    }
                }
            }
            }
        }};
        } catch (Exception e) {e.printStackTrace();}
    }

    /**
     * Writes isWalking and a server timestamp for the walk's "walk_status" document, looked up by
     * walkId field. A new document is added when none exists; otherwise every match is updated.
     * After a successful update with false, createWalkId(false, false) records the walk's end. The
     * add path does not trigger that end write.
     */
    private void updateStatusWalking(boolean getData, String walkId) {
        if (walkId == null){walkId = MyApplication.saveWalkId;}
        new DbUtils();
        WalkingStatus.put("walkId",  walkId );
        // The uuid field wins only when it is longer than one character; otherwise
        // MyApplication.uuidPetsWalking is sent.
        if (uuidPetsWalking != null && uuidPetsWalking.length() > 1 && !uuidPetsWalking.equals("")){
            WalkingStatus.put("requestorUUID", uuidPetsWalking);
        } else {
            WalkingStatus.put("requestorUUID", MyApplication.uuidPetsWalking);
        }
        WalkingStatus.put("isWalking", getData);WalkingStatus.put("modifiedDate", FieldValue.serverTimestamp());
        if (WalkingStatus != null && walkId != null) {
            db.collection("walk_status")
                    .whereEqualTo("walkId",walkId)
                    .get()
                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<QuerySnapshot> task) {
                            if (task.isSuccessful()) {
                                if (task.getResult().size() == 0) {
                                    Log.e("ResultDocument","create account status walk");
                                    db.collection("walk_status").add(WalkingStatus).addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                                            @Override public void onSuccess(DocumentReference documentReference) { Log.d("DocumentReference", documentReference.getId()); }
                                    }).addOnFailureListener(new OnFailureListener() {
                                            @Override public void onFailure(@NonNull Exception e) { Log.w("DocumentReference", e); } });
                                } else {Log.e("ResultDocument","yeah update status");
                                    for (QueryDocumentSnapshot document : task.getResult()) {
                                        Log.d("DocumentReference", document.getId() + " => " + document.getData());
                                        db.collection("walk_status").document(document.getId())
                                            .update(WalkingStatus)
                                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                @Override public void onSuccess(Void aVoid) { Log.d("DocumentReference", "DocumentSnapshot successfully updated!");
                                                    if (getData == false){
                                                        createWalkId(getData,false);
                                                    }
                                                }
                                            }).addOnFailureListener(new OnFailureListener() { @Override public void onFailure(@NonNull Exception e) { Log.w("DocumentReference", "Error updating document", e); } });
                                    }
                            }} else {Log.d(TAG, "Error getting documents: ", task.getException()); }}
                    });
        }
    }

    /**
     * true starts a walk: a new walk_list document with startTime, totals and pet fields. Its id
     * becomes walkId and saveWalkId, its status row is created, and with getImage the service and
     * map tracking restart for it. A failed add or a null id opens walkIdNull. false ends the walk
     * by updating the existing document with endTime, totals and the screenshot URL.
     */
    private void createWalkId(final boolean getData, final boolean getImage){
        imagePetLayout.setVisibility(View.VISIBLE);
        try {
            if (getData) {
                String totalDistance = "", totalDuration = "";
                if (!MapsTrackingPetWalkActivity.this.totalDistance.equals("")) {
                    totalDistance = MapsTrackingPetWalkActivity.this.totalDistance;
                } else {
                    // Falls back to the shown text with " " plus the unit string removed; "3.5"
                    // followed by a space and the km string gives "3.5". The unit is dropped, so a
                    // km value and a metre value look alike here.
                    if (valueDistance.getText().toString().contains(getString(R.string.walk_distance_km))) {
                        totalDistance = valueDistance.getText().toString().replace(" " + getString(R.string.walk_distance_km), "");
                    } else {
                        totalDistance = valueDistance.getText().toString().replace(" " + getString(R.string.walk_distance_meter), "");
                    }
                }
                if (!MapsTrackingPetWalkActivity.this.totalDuration.equals("")) {
                    totalDuration = MapsTrackingPetWalkActivity.this.totalDuration;
                } else {
                    if (valueDuration.getText().toString().contains(getString(R.string.walk_duration_min))) {
                        totalDuration = valueDuration.getText().toString().replace(" " + getString(R.string.walk_duration_min), "");
                    } else {
                        totalDuration = valueDuration.getText().toString().replace(" " + getString(R.string.walk_duration_sec), "");
                    }
                }
                Log.e("checkTotal", totalDistance + " && " + totalDuration);
                // Each pet field uses the value from the intent when it is longer than one
                // character, else the MyApplication copy. requestorUUID and sitterUUID get the
                // same uuid.
                if (petsID.length() > 1) { WalkingUsingWalkId.put("petsId", petsID); } else { WalkingUsingWalkId.put("petsId", MyApplication.petsID); }
                if (namePets.length() > 1) { WalkingUsingWalkId.put("petsName", namePets); } else { WalkingUsingWalkId.put("petsName", MyApplication.namePets); }
                if (imagePetsPathWalking.length() > 1) { WalkingUsingWalkId.put("petsAvatar", imagePetsPathWalking); } else { WalkingUsingWalkId.put("petsAvatar", MyApplication.imagePetsPathWalking); }
                if (uuidPetsWalking.length() > 1) { WalkingUsingWalkId.put("requestorUUID", uuidPetsWalking); WalkingUsingWalkId.put("sitterUUID", uuidPetsWalking); } else { WalkingUsingWalkId.put("requestorUUID", MyApplication.uuidPetsWalking); WalkingUsingWalkId.put("sitterUUID", MyApplication.uuidPetsWalking); }
                WalkingUsingWalkId.put("startTime", FieldValue.serverTimestamp()); WalkingUsingWalkId.put("totalDistance", totalDistance); WalkingUsingWalkId.put("totalDuration", totalDuration);
                if (WalkingUsingWalkId != null) {
                    db.collection("walk_list").add(WalkingUsingWalkId).addOnSuccessListener(new OnSuccessListener<DocumentReference>() { @Override public void onSuccess(DocumentReference documentReference) { Log.d("DocumentReference", documentReference.getId());
                        if (documentReference.getId() != null){
                            MyApplication.saveWalkId = documentReference.getId();walkId = documentReference.getId();updateStatusWalking(getData,documentReference.getId());
                            // With getImage, tracking restarts for the new id: permission is
                            // checked, the service's updates are removed and requested again with
                            // this walkId, and map updates start. Without the permission it is
                            // requested and neither starts.
                            if (getImage) {
                                Log.e("checkLocation", "yeah update location 2");
                                if (!checkPermissions()) {
                                    // Ask for the permission
                                    requestPermissions();
                                } else {
                                    mService.removeLocationUpdates();
                                    if (walkId != null){
                                        mService.requestLocationUpdates(MapsTrackingPetWalkActivity.this,walkId, "2");
                                    }else{
                                        mService.requestLocationUpdates(MapsTrackingPetWalkActivity.this,documentReference.getId(), "2");
                                    }
                                    Log.e("checkLocation", "yeah update location 5");
                                    requestLocationUpdatesMaps();
                                }
                            }
                    }else{ walkIdNull(); } } }).addOnFailureListener(new OnFailureListener() { @Override public void onFailure(@NonNull Exception e) { walkIdNull(); } });
                }
            } else {
                // End branch. walkId falls back to MyApplication.saveWalkId, and the totals are
                // read the same way as in the start branch.
                if (walkId == null){walkId = MyApplication.saveWalkId;}
                String totalDistance = "", totalDuration = "";
                if (!MapsTrackingPetWalkActivity.this.totalDistance.equals("")) {
                    totalDistance = MapsTrackingPetWalkActivity.this.totalDistance;
                } else {
                    if (valueDistance.getText().toString().contains(getString(R.string.walk_distance_km))) {
                        totalDistance = valueDistance.getText().toString().replace(" " + getString(R.string.walk_distance_km), "");
                    } else {
                        totalDistance = valueDistance.getText().toString().replace(" " + getString(R.string.walk_distance_meter), "");
                    }
                }
                if (!MapsTrackingPetWalkActivity.this.totalDuration.equals("")) {
                    totalDuration = MapsTrackingPetWalkActivity.this.totalDuration;
                } else {
                    if (valueDuration.getText().toString().contains(getString(R.string.walk_duration_min))) {
                        totalDuration = valueDuration.getText().toString().replace(" " + getString(R.string.walk_duration_min), "");
                    } else {
                        totalDuration = valueDuration.getText().toString().replace(" " + getString(R.string.walk_duration_sec), "");
                    }
                }
                Log.e("checkTotal", totalDistance + " && " + totalDuration);
                try{
                    // Here each field is null-checked before its length is read. An exception
                    // anywhere refills all five keys from MyApplication.
                    if (petsID != null && petsID.length() > 1) { WalkingUsingWalkId.put("petsId", petsID); } else { WalkingUsingWalkId.put("petsId", MyApplication.petsID); }
                    if (namePets != null && namePets.length() > 1) { WalkingUsingWalkId.put("petsName", namePets); } else { WalkingUsingWalkId.put("petsName", MyApplication.namePets); }
                    if (imagePetsPathWalking != null && imagePetsPathWalking.length() > 1) { WalkingUsingWalkId.put("petsAvatar", imagePetsPathWalking); } else { WalkingUsingWalkId.put("petsAvatar", MyApplication.imagePetsPathWalking); }
                    if (uuidPetsWalking != null && uuidPetsWalking.length() > 1) { WalkingUsingWalkId.put("requestorUUID", uuidPetsWalking); WalkingUsingWalkId.put("sitterUUID", uuidPetsWalking); } else { WalkingUsingWalkId.put("requestorUUID", MyApplication.uuidPetsWalking); WalkingUsingWalkId.put("sitterUUID", MyApplication.uuidPetsWalking); }
                }catch (Exception e){e.printStackTrace();WalkingUsingWalkId.put("petsId", MyApplication.petsID); WalkingUsingWalkId.put("petsName", MyApplication.namePets); WalkingUsingWalkId.put("petsAvatar", MyApplication.imagePetsPathWalking); WalkingUsingWalkId.put("requestorUUID", MyApplication.uuidPetsWalking); WalkingUsingWalkId.put("sitterUUID", MyApplication.uuidPetsWalking);}
                WalkingUsingWalkId.put("endTime", FieldValue.serverTimestamp()); WalkingUsingWalkId.put("totalDistance", totalDistance); WalkingUsingWalkId.put("totalDuration", totalDuration);
                // fileScreenshot is normally set before this branch runs. uploadImageToFireStore
                // sets it before calling updateStatusWalking(false, ...), and that call is what
                // leads here. A null value falls back to MyApplication.fileScreenshot.
                if (fileScreenshot != null && fileScreenshot.length() > 1 && !fileScreenshot.equals("")){
                    WalkingUsingWalkId.put("walkScreenshot", fileScreenshot);
                }else{
                    WalkingUsingWalkId.put("walkScreenshot", MyApplication.fileScreenshot);
                }
                // Updates the walk_list document whose id is walkId. Success and failure are only
                // logged.
                if (WalkingUsingWalkId != null && walkId != null) {
                    try {
                        db.collection("walk_list").document(walkId)
                                .update(WalkingUsingWalkId)
                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        Log.d("DocumentReference",
                                                "DocumentSnapshot successfully updated! walk_list");
                                    }
                                }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                Log.w("DocumentReference", "Error updating document", e);
                            }
                        });
                    } catch (Exception e) {e.printStackTrace();}
                } else if (WalkingUsingWalkId != null && walkId != null) {
                    try {
                        walkId = MyApplication.saveWalkId;
                        db.collection("walk_list").document(walkId)
                                .update(WalkingUsingWalkId)
                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        Log.d("DocumentReference",
                                                "DocumentSnapshot successfully updated! walk_list");
                                    }
                                }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                Log.w("DocumentReference", "Error updating document", e);
                            }
                        });
                    } catch (Exception e) {e.printStackTrace();}
                }
                // Cleared so the back key leaves the screen once the walk has ended.
                dogWalkingAlready = false;
            }
        } catch (Exception e){e.printStackTrace();}
    }

    /**
     * Writes one "walks" document for a fix ("0"), a pee ("1") or a poop ("2"). The title follows
     * the type, and annotationImage comes from the first usable pet path. When the write succeeds,
     * the counts and totals are recomputed by querying every document of this walk again, not step
     * by step. If location is null, the GeoPoint from the previous call is kept.
     */
    private void startPetWalking(Location location,String statusNotification){
        try {
            // The position is also added to both static lists, so a restore after leaving the
            // screen includes taps and fixes.
            try {MyApplication.saveLocationMaps.add(new LatLng(location.getLatitude(),location.getLongitude()));MyApplication.saveLocationMapsOnBackground.add(new LatLng(location.getLatitude(),location.getLongitude()));}catch (Exception e) {e.printStackTrace();}
            try {geoPoint = new GeoPoint(location.getLatitude(),location.getLongitude());}catch (Exception e) {e.printStackTrace();}
            // Refreshes the round avatar. For owner walks a path longer than 15 characters is
            // needed. A null pointer here takes the catch path, which tries
            // MyApplication.imagePetDogWalking and clears it when it has no path.
            try {
                if (fromMyPetsWalking) {
                    if (imagePetsPathWalking != null) {
                        if (imagePetsPathWalking.length() > 15){
                            imagePet(imagePetsPathWalking);
                        }else{
                            if (MyApplication.imagePetsPathWalking.length() > 15){
                                imagePet(imagePetsPathWalking);
                            }
                        }
                    } else {
                        imagePet(MyApplication.imagePetDogWalking.getImagePath());
                    }
                } else {
                    if (serviceImage.getImagePath() != null) {
                        imagePet(serviceImage.getImagePath());
                    }
                }
            } catch (NullPointerException e){
                if (fromMyPetsWalking) {
                    if (imagePetsPathWalking != null) {
                        if (imagePetsPathWalking.length() > 15){
                            imagePet(imagePetsPathWalking);
                        }else{
                            if (MyApplication.imagePetsPathWalking.length() > 15){
                                imagePet(imagePetsPathWalking);
                            }
                        }
                    } else {
                        imagePet(MyApplication.imagePetDogWalking.getImagePath());
                    }
                } else {
                    if (MyApplication.imagePetDogWalking != null){
                        if (MyApplication.imagePetDogWalking.getImagePath() != null){
                            imagePet(MyApplication.imagePetDogWalking.getImagePath());
                        }else{
                            MyApplication.imagePetDogWalking = null;
                        }
                    }else{
                        MyApplication.imagePetDogWalking = null;
                    }
                }
                e.printStackTrace();
            } catch (Exception e){e.printStackTrace();}
            // startPetWalking falls back to the shared image when this instance has none, so
            // annotationImage below can still read a path.
            if (serviceImage == null){
                serviceImage = MyApplication.imagePetDogWalking;
            }
            DogWalkingStart.put("annotationType", statusNotification);
            if (imagePetsPathWalking != null && imagePetsPathWalking.length() > 1 && !imagePetsPathWalking.equals("")) {
                DogWalkingStart.put("annotationImage", imagePetsPathWalking);
            } else {
                if (MyApplication.imagePetsPathWalking != null && MyApplication.imagePetsPathWalking.length() > 1 && !MyApplication.imagePetsPathWalking.equals("")) {
                    DogWalkingStart.put("annotationImage", MyApplication.imagePetsPathWalking);
                } else {DogWalkingStart.put("annotationImage", serviceImage.getImagePath());}
            }
            if (statusNotification.equals("1")) {
                DogWalkingStart.put("annotationTitle", getString(R.string.pee));
            } else if (statusNotification.equals("2")) {
                DogWalkingStart.put("annotationTitle", getString(R.string.poop));
            } else {
                DogWalkingStart.put("annotationTitle", "Dog Walking");
            }
            DogWalkingStart.put("location", geoPoint);
            // Timestamp.now() is the device clock. updateDistanceAndDuration's duration is
            // therefore the difference between client times of the first and last documents.
            if (walkId != null){DogWalkingStart.put("walkId", walkId);}else{DogWalkingStart.put("walkId", MyApplication.saveWalkId);}
            DogWalkingStart.put("createdDate", Timestamp.now());
            if (DogWalkingStart != null) {
                db.collection("walks")
                    .add(DogWalkingStart)
                    .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                        @Override
                        public void onSuccess(DocumentReference documentReference) {
                            if (statusNotification.equals("0")) {

                            } else if (statusNotification.equals("1")) {

                            } else if (statusNotification.equals("2")) {

                            }
                            Log.d("DocumentReference", documentReference.getId());
                            if (walkId != null) {
                                updateActivitiesDogWalking(walkId);updateDistanceAndDuration(walkId);
                            } else {
                                updateActivitiesDogWalking(MyApplication.saveWalkId);updateDistanceAndDuration(MyApplication.saveWalkId);
                            }
                        } }).addOnFailureListener(new OnFailureListener() { @Override public void onFailure(@NonNull Exception e) {Log.w("DocumentReference", e);}});
            }
        }catch (Exception e) {e.printStackTrace();}
    }

    /**
     * Loads the pet picture with Picasso, center-cropped to fit, made round by
     * CircleTransformPicasso, with a placeholder until the load ends.
     */
    private void imagePet(String image){
        try{Picasso.with(this).load(image).centerCrop().fit().transform(new CircleTransformPicasso()).placeholder(R.drawable.default_loader).into(imagePet);}catch (Exception e){e.printStackTrace();}
    }

    /**
     * Counts this walk's documents by annotationType: "1" adds to pee and "2" to poop; type "0"
     * counts toward neither. Types 0,1,2,1 give pee 2 and poop 1. An empty result leaves both
     * labels as they were.
     */
    private void updateActivitiesDogWalking(final String walkId){
        try{
            db.collection("walks")
            .whereEqualTo("walkId",walkId)
            .orderBy("createdDate")
            .get()
            .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(@NonNull Task<QuerySnapshot> task) {
                    if (task.isSuccessful()) {
                        if (!task.getResult().isEmpty()) {
                            ArrayList<Boolean> pee = new ArrayList<>();ArrayList<Boolean> poop = new ArrayList<>();List<Map<String, Object>> list = new ArrayList<>();for (QueryDocumentSnapshot document : task.getResult()) {list.add(document.getData());}
                            for (int i = 0; i < list.size(); i++) {if (list.get(i).get("annotationType").equals("1")) {pee.add(list.get(i).get("annotationType").equals("1"));}else if (list.get(i).get("annotationType").equals("2")) {poop.add(list.get(i).get("annotationType").equals("2"));}}
                            if (pee.size() != 0) { nameActivityPee.setText("" + pee.size());}else{ nameActivityPee.setText("0"); }
                            if (poop.size() != 0) { nameactivityPoop.setText("" + poop.size()); }else{ nameactivityPoop.setText("0"); }
                        }
                    } else {Log.d(TAG, "Error getting documents: ", task.getException());}
                }
            });
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Set when a fetched document lacks location or createdDate. The method then queries again and
     * does not display the incomplete result.
     */
    boolean notNull = false;
    /**
     * The distance is the sum of Location.distanceTo over consecutive documents in createdDate
     * order. Legs of 40 m and 60 m give 100 m. The duration is the last createdDate minus the
     * first. A document missing either field, or an unparsable date, starts a new query.
     */
    private void updateDistanceAndDuration(final String walkId){
        try {
            notNull = false;
            db.collection("walks")
                .whereEqualTo("walkId",walkId)
                .orderBy("createdDate")
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            try {
                                    Log.e("ResultDocument","get all data walk");
                                    List<Map<String, Object>> list = new ArrayList<>();for (QueryDocumentSnapshot document : task.getResult()) {if (document.getData().get("location") != null && document.getData().get("createdDate") != null){notNull = false;list.add(document.getData());}else{if (walkId != null) { updateDistanceAndDuration(walkId); } else { updateDistanceAndDuration(MyApplication.saveWalkId); }notNull = true;break;}}
                                    if (notNull == false){
                                        Location locationA, locationB;
                                        double distance = 0;Date start, end;

                                        locationA = new Location("point A");
                                        locationB = new Location("point B");

                                        // start and end both default to now. They change only when
                                        // both createdDate values are timestamps or parse with this pattern, so
                                        // with one document or an unparsable date the duration is
                                        // 0.
                                        SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd hh:mm:ss z yyyy");sdf.setTimeZone(TimeZone.getDefault());start = new Date();end = new Date();
                                        // With one document the loop is skipped, so the distance
                                        // stays 0 and the duration stays 0.
                                        int forLoop = 0;if (list.size() > 1) {
                                            // Sum the distance between consecutive points of the walk
                                            try {for (Map<String, Object> getValueList : list) {if (forLoop == 0) {
                                                GeoPoint getValueListValue = (GeoPoint) getValueList.get("location");locationA.setLatitude(getValueListValue.getLatitude());locationA.setLongitude(getValueListValue.getLongitude());forLoop = 1; } else {GeoPoint getValueListValue = (GeoPoint) getValueList.get("location");locationB.setLatitude(getValueListValue.getLatitude());locationB.setLongitude(getValueListValue.getLongitude());
                                                    distance = distance + locationA.distanceTo(locationB);getValueListValue = (GeoPoint) getValueList.get("location");locationA.setLatitude(getValueListValue.getLatitude());locationA.setLongitude(getValueListValue.getLongitude());}}
                                            } catch (Exception e) {e.printStackTrace();}try { start = toCreatedDate(list.get(0).get("createdDate"), sdf);end = toCreatedDate(list.get(list.size() - 1).get("createdDate"), sdf);} catch (ParseException e) {e.printStackTrace();if (walkId != null) { updateDistanceAndDuration(walkId); } else { updateDistanceAndDuration(MyApplication.saveWalkId); }} catch (Exception e) {e.printStackTrace();}
                                        }DecimalFormat format = new DecimalFormat("###.##");
                                        // The raw metre value is kept in totalDistance. The label
                                        // switches to km from 1000 m with up to two decimals, so
                                        // 1234.567 m shows as "1.23" plus the km string.
                                        MapsTrackingPetWalkActivity.this.totalDistance = String.valueOf(distance);String value = distance >= 1000 ? format.format(distance / 1000) + " " + getResources().getString(R.string.walk_distance_km) : format.format(distance) + " " + getResources().getString(R.string.walk_distance_meter);
                                        valueDistance.setText(value);long difference = end.getTime() - start.getTime();
                                        // The duration is truncated to whole seconds and then to
                                        // whole minutes: 125 s stores "125" and shows "2" plus the
                                        // minute string; under 60 s shows seconds.
                                        long durationSeconds = (difference / (1000));MapsTrackingPetWalkActivity.this.totalDuration = String.valueOf(durationSeconds);if (durationSeconds >= 60){ valueDuration.setText(durationSeconds / 60 + " " + getResources().getString(R.string.walk_duration_min)); }else { valueDuration.setText(durationSeconds + " " + getResources().getString(R.string.walk_duration_sec)); }
                                    }else{

                                        Log.d("DocumentActivities", "Null getting documents");
                                    }
                            } catch (Exception e){e.printStackTrace();}

                        } else {Log.d("DocumentActivities", "Error getting documents: ", task.getException());}
                    }
                });

        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Takes a Firestore Timestamp or a java.util.Date directly. Any other value is parsed from its
     * string form with the given pattern, and a mismatch throws ParseException. A null value
     * throws before parsing.
     */
    private Date toCreatedDate(Object value, SimpleDateFormat sdf) throws ParseException {
        if (value instanceof Timestamp) { return ((Timestamp) value).toDate(); }
        if (value instanceof Date) { return (Date) value; }
        return sdf.parse(value.toString());
    }

    /**
     * Replays the saved poop pins after a restore, unless the moment menu has been opened on this
     * screen. It also restores compressedImage from saveImagePet when an image was chosen.
     */
    private void checkPoop() {
        try {
            if (MyApplication.saveMarkerPoop != null){
                if (compressedImage == null) { if (MyApplication.alreadyChooseImage) { compressedImage = MyApplication.saveImagePet; } }
                for(LatLng i : MyApplication.saveMarkerPoop){
                    if (!MyApplication.clickAddMomentMenu){
                        mMap.addMarker(ControllerActivityFirestore.PoopPin(this, i.latitude, i.longitude));}
                    }
            } } catch (Exception e) {e.printStackTrace(); }
    }

    /**
     * Same as checkPoop, for the saved pee pins.
     */
    private void checkPee() {
        try {
            if (MyApplication.saveMarkerPee != null){
                if (compressedImage == null) { if (MyApplication.alreadyChooseImage) { compressedImage = MyApplication.saveImagePet; } }
                for(LatLng i : MyApplication.saveMarkerPee){
                    if (!MyApplication.clickAddMomentMenu){
                            mMap.addMarker(ControllerActivityFirestore.PeePin(this, i.latitude, i.longitude));
                    }
            } } } catch (Exception e) {e.printStackTrace();}
    }

    /**
     * Posts a moment in category 1, with the pet ids as hashTags. On success with back set, it
     * raises the flags for the moment page and goes to HomeActivity. On failure it shows the
     * server message, or a network message when that is null or empty.
     */
    private void addPostMomentPetWalking(final String postText, final ArrayList<String> hashTags, final int categoryId, final boolean back) {
        try {
            new AddMomentsTask(MapsTrackingPetWalkActivity.this, false) {@Override public void OnApiResult(int requestTaskId, int resultIdentifier, String message) {
                if (resultIdentifier == 1) {
                    // Add moment success
                    MyApplication.updateMomentPetWalk = true;
                    Toast.makeText(MapsTrackingPetWalkActivity.this, "yeah success add on Moments", Toast.LENGTH_SHORT).show();if(back){MyApplication.goToMomentActivityPage = true;MyApplication.updateMomentMarkComplete = true;GoToTabsHomeActivity.GoToIntentMenu(MapsTrackingPetWalkActivity.this, HomeActivity.class);}
                } else {if (message != null) { if (message.equals("")){ PopUpMsg.DialogServerMsg(MapsTrackingPetWalkActivity.this, getString(R.string.alert), getString(R.string.network_problem)); }else{ PopUpMsg.DialogServerMsg(MapsTrackingPetWalkActivity.this, getString(R.string.alert), message); } }else{ PopUpMsg.DialogServerMsg(MapsTrackingPetWalkActivity.this, getString(R.string.alert), getString(R.string.network_problem)); }
                }}}.callApi(postText, hashTags, categoryId);
        }catch (Exception e){e.printStackTrace(); }
    }

    /**
     * Non-cancelable spinner, so the user cannot touch the map while a running walk is being
     * restored.
     */
    private void showProgress() {
        try {
            pd = new ProgressDialog(this);
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setMessage(MapsTrackingPetWalkActivity.this.getString(R.string.processing));
            pd.setIndeterminate(true);
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        } catch (Exception e){e.printStackTrace();}
    }

    /**
     * Acts only while the restore spinner is showing. Both branches bind the service the same way;
     * the bind then restarts the service's updates for the known walk id. If both image objects
     * exist, map tracking starts. Otherwise the isWalkingTrueAndHaveImage flag is set and
     * selectImage asks for a photo.
     */
    private void dismissProgressDialog() {
        try {
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
                try {
                    if (walkId != null && !walkId.equals("")){
                        bindService(new Intent(this, LocationUpdatesService.class), mServiceConnection,Context.BIND_AUTO_CREATE);
                    }else{
                        bindService(new Intent(this, LocationUpdatesService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
                    }
                } catch (Exception e){e.printStackTrace();}
                if (serviceImage != null){
                    if (MyApplication.image != null && MyApplication.imagePetDogWalking != null) {
                        requestLocationUpdatesMaps();
                    }else{
                        MyApplication.isWalkingTrueAndHaveImage = true;
                        selectImage();
                    }
                }else{
                    MyApplication.isWalkingTrueAndHaveImage = true;
                    selectImage();
                }
            }
        } catch (Exception e){e.printStackTrace();}
    }

    /**
     * Kept in fields only so onDestroy can remove this request. The tracking callback is a
     * different object.
     */
    private LocationCallback firstLocationCallback;
    private FusedLocationProviderClient firstLocationClient;
    /**
     * Uses its own client and callback, kept in fields so onDestroy removes this request. Each
     * reading recenters at zoom 18, or 5000 ms later while cameraMaps is
     * set.
     */
    private void showFirstLocation(){
        try {
            LocationRequest request = LocationRequestUtils.createLocationRequest();
            LocationCallback mLocationCallback = new LocationCallback(){@Override public void onLocationResult(final LocationResult locationResult){
                final Location location = locationResult.getLastLocation();
                // cameraMaps is set while a route snapshot is pending. Delaying this recenter by
                // 5000 ms keeps the whole route in view for the capture taken 1000 ms after the
                // fit. The flag is cleared once the delayed update runs.
                if (cameraMaps){
                    new Handler().postDelayed(new Runnable() { @Override public void run() {
                        CameraMapsUpdate(location);
                        cameraMaps = false;
                    } },5000);
                }else{
                    CameraMapsUpdate(location);
                }
            }};FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);firstLocationCallback = mLocationCallback;firstLocationClient = fusedLocationProviderClient;
            // Without the permission, only a request is made. Its result goes to the superclass,
            // so this camera-following request does not start later on this instance.
            if (ContextCompat.checkSelfPermission(MapsTrackingPetWalkActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                fusedLocationProviderClient.requestLocationUpdates(request, mLocationCallback, null);}else{ActivityCompat.requestPermissions(MapsTrackingPetWalkActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSIONS_REQUEST_CODE);}
        }catch (Exception e) {e.printStackTrace();}
    }

    /**
     * Centers on the fix at zoom 18. If mMap is still null, the update is replayed on a freshly
     * fetched map.
     */
    private void CameraMapsUpdate(Location location){
        try {
            CameraUpdate center = CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(),location.getLongitude()), 18);mMap.animateCamera(center);
        }catch (Exception e){e.printStackTrace();CameraUpdate center1 = CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(),location.getLongitude()), 18);checkAgainGoogleMapsLocation(center1);}
    }

    /**
     * Uploads the picked video with a generic binary content type. Progress updates the percentage
     * dialog. Success swaps it for a spinner while the download URL and a 200×200 bitmap of it
     * load. A loaded bitmap posts a moment with every collected video URL; a failed load drops
     * that URL and offers retry or support. A failed upload opens failUpload.
     */
    private void uploadDataVideo(Uri bitmap) {
        try {
            if (bitmap != null) {
                if (storageReference != null) {
                    StorageMetadata metadata = new StorageMetadata.Builder().setContentType("application/octet-stream").build(); storageReference.putFile(bitmap,metadata)
                    .addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() { @Override public void onComplete(@NonNull Task<UploadTask.TaskSnapshot> task) {
                        if (task.isSuccessful()){
                            Log.e("checkSnapShot",task.getResult().toString());storageReference.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() { @Override public void onSuccess(Uri uri) {
                                Log.e("checkDataDownloadUri", uri.toString() + " && " + uri.getPath());alreadyVideo = true;fileVideoPath.add(uri.toString());try {
                                    final String videoName = Long.valueOf(System.currentTimeMillis()).toString() + "_video";
                                    GlideApp.with(MapsTrackingPetWalkActivity.this).asBitmap().override(200, 200).centerCrop().load(uri.toString()).into(new CustomTarget<Bitmap>() { @Override public void onResourceReady(Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                        if (bitmap != null) {MyApplication.videoNamesPathMoments = new ArrayList<>();MyApplication.videoNamesPathMoments.addAll(fileVideoPath);String shareMessage = "";if (namePets != null && !namePets.equals("")) {shareMessage = String.format(getString(R.string.pet_walking_moment_share), namePets);} else {shareMessage = String.format(getString(R.string.pet_walking_moment_share), MyApplication.namePets);}ArrayList<String> petsIds = new ArrayList<>();petsIds.add(uuidPetsWalking);addPostMomentPetWalking(shareMessage,petsIds, 1, false);if (progressUploadVideo != null) { progressUploadVideo.onDismiss(); }} else {Log.e("Information", "Null Bitmap");}}
                                        @Override public void onLoadCleared(@Nullable Drawable placeholder) {Log.e("Information", "Load Cleared");}
                                        @Override public void onLoadFailed(@Nullable Drawable errorDrawable) {Log.e("Information", "Load failed");if (progressUploadVideo != null) { progressUploadVideo.onDismiss(); }if (fileVideoPath == null) {alreadyVideo = false; fileVideoPath = new ArrayList<>();} else {for(int i = 0; i < fileVideoPath.size(); i++){if (fileVideoPath.get(i).equals(uri.toString())){fileVideoPath.remove(i);}}for(int i = 0; i < fileVideoPath.size(); i++){Log.e("checkFileVideoPath",fileVideoPath.get(i));}}failVideoUpload(getResources().getString(R.string.alert), getString(R.string.corrupted_video_upload), getResources().getString(R.string.try_again), getResources().getString(R.string.contact_support2), getResources().getString(R.string.not_now));}
                                    });
                                } catch (Exception e) {e.printStackTrace();Toast.makeText(getApplicationContext(), "Failed to get image, pls try again", Toast.LENGTH_SHORT).show();}
                            } }).addOnFailureListener(new OnFailureListener() { @Override public void onFailure(@NonNull Exception exception) {Log.e("checkDataUri", exception.toString());Toast.makeText(MapsTrackingPetWalkActivity.this, "get URL problem", Toast.LENGTH_SHORT).show(); }
                            });
                        }} }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() { @Override public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {Log.e("checkSnapShot", "success = " + taskSnapshot.getUploadSessionUri() + " && " + taskSnapshot.toString());progressDialog.dismiss();progressUploadVideo = new ProgressDialogHelper(getResources().getString(R.string.please_wait), MapsTrackingPetWalkActivity.this);progressUploadVideo.onShow();
                        }}).addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() { @Override public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {Log.e("checkSnapShot", "" + taskSnapshot.getUploadSessionUri() + " && " + taskSnapshot.toString() + " bytes = " + taskSnapshot.getBytesTransferred() + " totalCount = " + taskSnapshot.getTotalByteCount());
                            ((ImageView) progressDialog.findViewById(R.id.iv_icon)).setImageResource(R.drawable.oops_small);((TextView) progressDialog.findViewById(R.id.tv_message)).setText("Uploading Video\u2026"); ((TextView) progressDialog.findViewById(R.id.tv_title)).setVisibility(View.GONE); TextView percent = ((TextView) progressDialog.findViewById(R.id.percent));ProgressBar progressBar = (ProgressBar) progressDialog.findViewById(R.id.progressBar);progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.brametor_accent_color), PorterDuff.Mode.SRC_IN);int divisionVal = (int)((taskSnapshot.getBytesTransferred() * 100)/taskSnapshot.getTotalByteCount());progressBar.setProgress((divisionVal));percent.setText((divisionVal) + "%");progressDialog.show();}}).addOnFailureListener(new OnFailureListener() {@Override public void onFailure(@NonNull Exception e) {Log.e("checkSnapShot", "failed = " + e);progressDialog.dismiss();failUpload(bitmap);}});
                }} else {Toast.makeText(MapsTrackingPetWalkActivity.this, "Nothing to upload", Toast.LENGTH_SHORT).show();}
        } catch (Exception e) {e.printStackTrace();}
    }

    /**
     * "Try again" repeats the same kind of upload: the pet or moment path with upload set,
     * otherwise the chat path, using MyApplication.chatImageBitmap when the bitmap is null. "Not
     * now" clears the walking flags and leaves the screen through onBackPressed, after
     * dogWalkingAlready has been cleared.
     */
    private void failImageUpload(final Bitmap bitmap,final boolean upload,final boolean addMomentList) {
        try {
            final PrettyDialog pDialog = new PrettyDialog(this); pDialog.setTitle(getString(R.string.oops)).setMessage(getString(R.string.failed_image)).setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() { @Override public void onClick() {} }).addButton(getString(R.string.try_again), R.color.pdlg_color_white, R.color.brametor_accent_color, new PrettyDialogCallback() { @Override public void onClick() {
                try { if (upload) { upload(bitmap,addMomentList); } else { if(bitmap != null){ uploadImage(bitmap);  }else{uploadImage(MyApplication.chatImageBitmap);}} pDialog.dismiss(); } catch (Exception e) {e.printStackTrace();}}}).addButton(getString(R.string.not_now), R.color.pdlg_color_white, R.color.button_dismiss, new PrettyDialogCallback() {
            @Override
            public void onClick() {MyApplication.addImageChat = false;MyApplication.chatImageBitmap = null;MyApplication.updateTaskInbox = true;MyApplication.updateRequestInbox = true;MyApplication.updateMessageSendMapsDogWalking = true;MyApplication.alreadyChooseImage = false;stopWalkingBtn = false;updateWalks =false;dogWalkingAlready = false;onBackPressed();pDialog.dismiss();}}).show();
        } catch (Exception e) {e.printStackTrace();}
    }

    /**
     * "Try again" restarts the video upload with the same Uri; "not now" only closes the dialog.
     */
    private void failUpload(final Uri uri) {
        try {
            final PrettyDialog pDialog = new PrettyDialog(this); pDialog.setTitle(getResources().getString(R.string.alert)).setMessage("Looks like there is an issue with internet connection, please try again").setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() { @Override public void onClick() { } }).addButton(getResources().getString(R.string.try_again), R.color.pdlg_color_white, R.color.brametor_accent_color, new PrettyDialogCallback() { @Override public void onClick() {uploadDataVideo(uri);pDialog.dismiss();}}).addButton(getResources().getString(R.string.not_now), R.color.pdlg_color_white, R.color.button_dismiss, new PrettyDialogCallback() { @Override public void onClick() { pDialog.dismiss(); } }).show();
        } catch (Exception e) {e.printStackTrace();}
    }

    /**
     * The first button reopens the moment menu anchored at the add-moment button, the second opens
     * the support chat, the third closes.
     */
    private void failVideoUpload(final String title,final String msg,final String button1,final String button2, final String button3) {
        try {
            final PrettyDialog pDialog = new PrettyDialog(this);pDialog.setTitle(title).setMessage(msg).setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() { @Override public void onClick() {} }).addButton(button1, R.color.pdlg_color_white, R.color.brametor_accent_color, new PrettyDialogCallback() { @Override public void onClick() {showMenuAddMoment(add_moment);pDialog.dismiss();}}).addButton(button2, R.color.pdlg_color_white, R.color.brametor_accent_color, new PrettyDialogCallback() { @Override public void onClick() {startActivity(new Intent(MapsTrackingPetWalkActivity.this, SupportChatUser.class));pDialog.dismiss();}}).addButton( button3, R.color.pdlg_color_white, R.color.button_dismiss, new PrettyDialogCallback() { @Override public void onClick() { pDialog.dismiss(); } }).show();
        } catch (Exception e) {e.printStackTrace();}
    }

    /**
     * Shown when the walk_list document could not be created. Each button calls
     * callingAllStop(true), so the screen returns to the start state whatever is chosen.
     */
    private void walkIdNull() {
        try {
            final PrettyDialog pDialog = new PrettyDialog(this); pDialog.setTitle(getResources().getString(R.string.oops)).setMessage("Unable to connect with server to start walking, please try again. If the issue persist, contact support").setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() { @Override public void onClick() {}}).addButton(getResources().getString(R.string.try_again), R.color.pdlg_color_white, R.color.brametor_accent_color, new PrettyDialogCallback() { @Override public void onClick() { try{callingAllStop(true);}catch (Exception e){e.printStackTrace();}pDialog.dismiss();}}).addButton(getResources().getString(R.string.contact_support2), R.color.pdlg_color_white, R.color.brametor_accent_color, new PrettyDialogCallback() { @Override public void onClick() {startActivity(new Intent(MapsTrackingPetWalkActivity.this, SupportChatUser.class));callingAllStop(true);pDialog.dismiss();}}).addButton(getResources().getString(R.string.not_now), R.color.pdlg_color_white, R.color.button_dismiss, new PrettyDialogCallback() { @Override public void onClick() { callingAllStop(true);pDialog.dismiss(); } }).show();
        } catch (Exception e) {e.printStackTrace();}
    }

    /**
     * For job walks, walk_status is set to not walking, which also leads to the end write in
     * walk_list. The MyApplication walk state and the "SAVE_DOG_WALKING" preferences are cleared.
     * stopWalkingNotNow and stopWalkingBtn make onPause and onStop drop location updates instead
     * of saving the route. With bool set, the start button comes back.
     */
    private void callingAllStop(boolean bool){
        try {
            if (walkId == null){walkId = MyApplication.saveWalkId;}if (fromMyPetsWalking == false){updateStatusWalking(false,walkId);}if (bool){stop_walking.setVisibility(View.GONE);start_walking.setVisibility(View.VISIBLE);information_walk.setText(getResources().getString(R.string.btn_start));}MyApplication.saveLocationMaps = new ArrayList<>();MyApplication.returnMaps = false;MyApplication.addImageChat = false;MyApplication.chatImageBitmap = null;MyApplication.imagePetDogWalking = null;MyApplication.saveWalkId = null;MyApplication.image = null;MyApplication.saveImagePet = null;MyApplication.alreadyChooseImage = false;stopWalkingNotNow = true;stopWalkingBtn = false;updateWalks = false;dogWalkingAlready = false;compressedImage = null;SharedPreferenceControl.ClearSharedPreference(MapsTrackingPetWalkActivity.this,"SAVE_DOG_WALKING");
        }catch (Exception e) {e.printStackTrace();}
    }

}
