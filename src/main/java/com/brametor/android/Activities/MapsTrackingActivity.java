/*
 * Runs the map screen for a sitter's pet walk on one job. It tracks the device, draws the route
 * with pee and poop pins, and writes each recorded reading or pin as a document in the Firestore
 * walks collection, tagged with a walk id. A walk begins when a pet photo is chosen and uploaded.
 * The upload result adds a walk_list document whose id becomes walkId, creates or updates the
 * job's walk_status document, and starts location updates both here and in LocationUpdatesService.
 * Route points, pins, the photo and the walk id are mirrored in static fields on MyApplication, so
 * a recreated or resumed screen can redraw the walk. Stopping snapshots the map, uploads it to
 * Storage, sets the status to not walking and completes walk_list with totals, while
 * callingAllStop clears the shared state straight away.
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
import android.location.LocationManager;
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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

/**
 * The activity is its own listener for map readiness, my-location taps, play-services connection
 * events and shared-preference changes. That is why onCreate, onMapReady, buildGoogleApiClient and
 * onStart pass this.
 */
public class MapsTrackingActivity extends AppCompatActivity implements OnMapReadyCallback,
        GoogleMap.OnMyLocationClickListener,ConstantUtil,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Set in onMapReady and replaced by checkAgainGoogleMapsLocation. Calls made before the map is
     * ready throw and are absorbed by the surrounding catch blocks, so drawing does nothing until
     * then.
     */
    GoogleMap mMap;
    /**
     * Latest reading from mLocationCallback, stored for every result even when recording is off.
     * The pee and poop buttons pass it to startWalkingJobsSitter. It stays null until the first
     * reading arrives.
     */
    public Location location;
    private Bitmap thePic;
    /**
     * Path of the last photo written by takeImage or the crop result. upload starts an upload only
     * while this is non-null and non-empty.
     */
    private String filePath;
    ProgressDialog pd;
    SupportMapFragment mapFragment;
    LinearLayout dogWalkingLayout;
    ImageView MyLocation,start_walking,stop_walking,click_poo_walking,click_pee_walking,add_moment;
    TextView information_walk,nameActivityPee,nameactivityPoop,valueDistance,valueDuration;
    /**
     * Last route point drawn. mLocationCallback ignores a reading whose position equals it, so a
     * stationary device adds no duplicate points. It is set only in the branch that follows the
     * first recorded reading.
     */
    LatLng mlastLocation;
    Marker mPositionMarker;
    GoogleApiClient mGoogleApiClient;
    /**
     * Raw ISWALKING extra. processUpload compares it with the strings true and false to choose
     * between updating the existing walk status and creating a new walk.
     */
    String isWalking;
    /**
     * Current position used for pins and the recenter button. It is set from recorded readings, or
     * from ControllerFirestore when a walk is reopened. While it is null, the pin handlers throw
     * inside their try blocks and add nothing.
     */
    public Double latitude,longitude;
    /**
     * Position of the first recorded reading in this session; it seeds points and
     * MyApplication.saveLocationMapsOnBackground.
     */
    public Double firstTimelat,firstTimelng;
    /**
     * Markers keyed by title. Only the key Your Location is used, so the start marker is moved
     * rather than duplicated when the route is rebuilt.
     */
    private HashMap<String, Marker> mMarkers = new HashMap<String, Marker>();
    /**
     * False means the next recorded reading is treated as the walk's start. Resume paths set it to
     * true, so a reopened screen restores the saved route instead of starting a new one.
     */
    private boolean firsttime = false;
    /**
     * Gate for mLocationCallback: readings are drawn, appended and written to Firestore only while
     * this is true. It is set when a walk starts or resumes, and cleared when the walk ends or is
     * abandoned.
     */
    private boolean updateWalks = false;


    /**
     * True while a walk is in progress; onBackPressed then shows a notice instead of leaving. It
     * must therefore be cleared before any code that calls onBackPressed in order to exit.
     */
    private boolean dogWalkingAlready = false;
    /**
     * onPause and onStop keep mLocationCallback attached only when this and stopWalkingNotNow are
     * both true. The values set in this class (true/false at start, false/true after
     * callingAllStop) never make both true. Each pause therefore removes the callback, and a
     * resume requests it again.
     */
    private boolean stopWalkingBtn = true;
    /**
     * When true, the next non-first recorded reading rebuilds the start marker, pins and points
     * from the MyApplication lists instead of appending itself. That reading then clears the flag.
     */
    private boolean returnMaps = false;
    /**
     * Set by callingAllStop. See stopWalkingBtn for how onPause and onStop read the pair.
     */
    private boolean stopWalkingNotNow = false;
    /**
     * Pending request to start map updates once a photo, chosen for an already running walk, has
     * been uploaded. updateStatusWalking consumes it after a successful status update with walking
     * true.
     */
    private boolean fromAddImageReturn = false;
    /**
     * Pause toggle from the stop dialog. While it is set, pins are refused, the polyline is not
     * redrawn and readings are not written to Firestore. Readings still arrive and are still
     * appended to points.
     */
    private boolean isPause = false;

    /**
     * Route of this session in arrival order. Several paths replace it with a new empty list, so
     * the next reading refills it from MyApplication.
     */
    ArrayList<LatLng> points = new ArrayList<>();
    ArrayList<LatLng> poopmarker = new ArrayList<>();
    ArrayList<LatLng> peemarker = new ArrayList<>();
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;
    private static final String TAG = MapsTrackingActivity.class.getSimpleName();
    /**
     * Main tracking callback, built by callingListener at the end of onCreate. Every later request
     * and removal refers to this one instance.
     */
    LocationCallback mLocationCallback;
    /**
     * Centering-only callback from showFirstLocation, kept so onDestroy can remove it.
     */
    private LocationCallback firstLocationCallback;
    LocationRequest locationRequest;
    FusedLocationProviderClient fusedLocationProviderClient;

    /**
     * Camera target built from the newest route point. Loops over points leave it on the last
     * point, and updateMapsPolyline seeds it with ControllerFirestore's zero point.
     */
    CameraPosition cameraPosition,camera;
    /**
     * Download URL of the uploaded end-of-walk screenshot. createWalkId stores it as
     * walkScreenshot, falling back to MyApplication.fileScreenshot.
     */
    String fileScreenshot;

    /**
     * Payload for each walks document. It is a field, so keys from an earlier write stay and are
     * sent again. Every call overwrites the same keys, so the content still matches the latest
     * reading.
     */
    Map<String,Object> DogWalkingStart = new HashMap<>();
    /**
     * Payload for the job's walk_status document, refilled key by key on each updateStatusWalking
     * call.
     */
    Map<String,Object> WalkingStatus = new HashMap<>();
    /**
     * Payload for walk_list writes. Because it is a field, keys written at walk start, such as
     * startTime, are still present when the end update adds endTime and walkScreenshot in the same
     * activity instance.
     */
    Map<String,Object> WalkingUsingWalkId = new HashMap<>();


    /**
     * Firestore client shared by all reads and writes to walks, walk_status and walk_list.
     */
    private FirebaseFirestore db = FirebaseFirestore.getInstance();

    /**
     * Request codes for activity results and runtime permissions
     */
    private final int SELECT_CAMERA_REQUEST_CODE_MAPS = 6;
    /**
     * Codes 6 and 7 pick the photo that starts a walk; 9 and 10 pick a moment photo.
     * onActivityResult passes addMomentList false for the first pair and true for the second.
     * processUpload uses that flag to decide what to do with the upload.
     */
    private final int SELECT_GALLERY_REQUEST_CODE_MAPS = 7;
    private final int SELECT_VIDEO_REQUEST_CODE = 8;

    private final int SELECT_GALLERY_REQUEST_MOMENTS = 9;
    private final int SELECT_CAMERA_REQUEST_MOMENTS = 10;

    private final int CROP_PICTURE_REQUEST_CODE = 4;
    /**
     * Permission requests 123 and 124 lead to the walk-photo pickers, and 126 and 127 to the
     * moment pickers. onRequestPermissionsResult opens the matching picker only when permission is
     * granted.
     */
    private final int REQUEST_CAMERA_PERMISSION = 123;
    private final int REQUEST_STORAGE_PERMISSION = 124;
    private final int REQUEST_CAMERA_VIDEO_PERMISSION = 125;

    private final int REQUEST_CAMERA_PERMISSION_MOMENTS = 126;
    private final int REQUEST_STORAGE_PERMISSION_MOMENTS = 127;

    /**
     * onActivityResult matches the location-settings resolution by the literal 200, so this value
     * and that case must change together.
     */
    private final int REQUEST_CHECK_SETTINGS = 200;

    /**
     * Camera permission for photo capture; hasPermissions checks each entry in turn.
     */
    String[] PERMISSIONS_CAM = {
            Manifest.permission.CAMERA
    };
    /**
     * Both storage permissions are requested together. onRequestPermissionsResult inspects only
     * the first result, the read permission, before opening the gallery.
     */
    String[] PERMISSIONS_STO = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    String[] PERMISSIONS_VID = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };


    private boolean usingPicture = false;
    private boolean usingVideo = false;
    private boolean alreadyVideo = false;

    /**
     * Uploaded pet photo for the current walk; its path becomes annotationImage on each walks
     * document. It is refilled from MyApplication.imagePetDogWalking when null.
     */
    ServiceImage serviceImage;
    /**
     * Job being walked, taken from the intent or MyApplication.taskItemsSave. Request id,
     * requestor id and task id are read from it for every Firestore write, and the task id is
     * parsed as an int.
     */
    TaskItems taskItems;

    /**
     * Video upload progress dialog. It is built in onActivityResult before uploadDataVideo and
     * updated by that method's progress listener.
     */
    public Dialog progressDialog;
    /**
     * Position of the latest walks document. If a reading cannot be turned into a point, the
     * previous value stays.
     */
    private GeoPoint geoPoint;
    /**
     * Download URLs of moment videos uploaded in this instance. A failed thumbnail load removes
     * that upload's URL.
     */
    public ArrayList<String> fileVideoPath = new ArrayList<>();
    /**
     * Second dialog, shown once the video bytes are stored. It is dismissed when the moment is
     * posted or the thumbnail load fails.
     */
    public ProgressDialogHelper progressUploadVideo;
    /**
     * Current pet photo or screenshot bitmap. The pin handlers, checkPee and checkPoop restore it
     * from MyApplication.saveImagePet when a photo was already chosen.
     */
    private Bitmap compressedImage;
    /**
     * Compressed screenshot file that uploadImageToFireStore sends to Storage.
     */
    File compressedImageFile;

    SettingsClient settingsClient;
    /**
     * The settings check is issued once in onCreate. requestLocationUpdatesMaps attaches listeners
     * to this same task, so later calls reuse that first result rather than checking again.
     */
    Task<LocationSettingsResponse> task;
    LocationSettingsRequest.Builder builder;

    /**
     * Guards showFirstLocation so its centering callback is registered once per activity instance.
     */
    boolean firstLocation = false;
    /**
     * Set from FROM_JOBS_PET_WALKING. Together with MyApplication.fromJobsPetsWalking, it makes
     * the screenshot upload also post the walk as a moment and then leave to the home screen.
     */
    boolean fromJobsPetWalking =  false;
    /**
     * Limits the location-settings resolution dialog to one showing per activity instance.
     */
    boolean alreadyShowPopupGps = false;
    /**
     * Set while zoomOutMap frames the route for the screenshot, so showFirstLocation delays its
     * own recentering until after the capture.
     */
    boolean cameraMaps = false;

    LinearLayout imagePetLayout;
    ImageView imagePet;
    LinearLayout layout_watermark;

    private boolean firstTime = false;
    /**
     * Makes callIsWalking load counts, totals and the saved route only on its first run.
     */
    private boolean firstTimeUse = false;
    /**
     * Storage target for the next upload, shared by the video and screenshot paths. Each path sets
     * it just before putFile, and its listeners read the field again for getDownloadUrl.
     */
    StorageReference storageReference;

    /**
     * Returns false as soon as one permission is not granted, and true otherwise. Both branches
     * run the same check. Below API 16, or with a null context or array, it returns true without
     * checking. Example: PERMISSIONS_STO with read granted and write denied returns false.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && context != null && permissions != null) {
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
     * Only grantResults[0] is inspected, so for a request with several permissions the first one
     * alone decides. A denial does nothing. Codes not listed here, such as the location request,
     * go to super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        try {
            switch (requestCode) {
                case REQUEST_CAMERA_PERMISSION:

                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        startCamera();
                    }
                    break;
                case REQUEST_STORAGE_PERMISSION:
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        startGallery();
                    }
                    break;
                case REQUEST_CAMERA_PERMISSION_MOMENTS:
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Camera.OpenCamera(MapsTrackingActivity.this, SELECT_CAMERA_REQUEST_MOMENTS);
                    }
                    break;
                case REQUEST_STORAGE_PERMISSION_MOMENTS:
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Gallery.OpenGalleryOnly(MapsTrackingActivity.this, SELECT_GALLERY_REQUEST_MOMENTS);
                    }
                    break;
                default:
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    // The BroadcastReceiver used to listen from broadcasts from the service.
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Location location = intent.getParcelableExtra("com.google.android.gms.location.sample.com.brametor.android.location");
        }
    };
    /**
     * Bound LocationUpdatesService, null until onServiceConnected and again after a disconnect.
     * The stop dialog and createWalkId call it directly.
     */
    private LocationUpdatesService mService = null;

    // Tracks the bound state of the service.
    private boolean mBound = false;

    // Monitors the state of the connection to the service.
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Restarts background updates for the active walk. Removing first leaves the service
            // with one subscription. The walk id comes from walkId, then MyApplication.saveWalkId.
            // With neither set nothing is requested, so binding alone does not start tracking.
            LocationUpdatesService.LocalBinder binder = (LocationUpdatesService.LocalBinder) service;
            mService = binder.getService();
            mBound = true;
            if (walkId != null && !walkId.equals("")) {
                mService.removeLocationUpdates();
                mService.requestLocationUpdates(MapsTrackingActivity.this,walkId,"1");
            } else {
                if (MyApplication.saveWalkId != null && !MyApplication.saveWalkId.equals("")) {
                    mService.removeLocationUpdates();
                    mService.requestLocationUpdates(MapsTrackingActivity.this,MyApplication.saveWalkId,"1");
                }
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
            mBound = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. The settings check must exist before any requestLocationUpdatesMaps
        // call. getWalkId runs before the views so the service connection sees the id.
        // callingListener runs last, so mLocationCallback exists before onStart and onResume use
        // it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_maps_tracking);

        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.view_maps_tracking_fragment);
        // onMapReady arrives later and runs callIsWalking, so restoring a running walk waits for
        // the map.
        mapFragment.getMapAsync(this);

        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        locationRequest = LocationRequestUtils.createLocationRequest();
        builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        settingsClient = LocationServices.getSettingsClient(this);
        task = settingsClient.checkLocationSettings(builder.build());

        // Reset so checkPee and checkPoop redraw saved pins. Opening the moment menu sets it and
        // stops that redraw for this instance.
        MyApplication.clickAddMomentMenu = false;

        try {
            // Portrait is requested on every version except exactly API 26, which is left
            // unlocked.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Window window = getWindow();
            View decor = getWindow().getDecorView();
            // Light status bar with dark icons on API 23 and later; older versions keep the
            // default bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If the service preference says updates are being requested, fine location permission is
        // asked for at once. The answer goes to super, so no updates start from it.
        if (Utils.requestingLocationUpdates(this)) {
            if (!checkPermissions()) {
                requestPermissions();
            }
        }

        // Must run before the views are set up and before onStart binds the service, because
        // onServiceConnected uses walkId.
        getWalkId();

        dogWalkingLayout = findViewById(R.id.layout_dog_walking);
        MyLocation = findViewById(R.id.mylocation);
        start_walking = findViewById(R.id.start_walking);
        stop_walking = findViewById(R.id.stop_walking);
        click_poo_walking = findViewById(R.id.click_poo_walking);
        click_pee_walking = findViewById(R.id.click_pee_walking);
        add_moment = findViewById(R.id.add_moment);
        information_walk = findViewById(R.id.information_walk);
        nameActivityPee = findViewById(R.id.name_activities_pee);
        nameactivityPoop = findViewById(R.id.name_activities_poop);
        valueDistance = findViewById(R.id.distance_value);
        valueDuration = findViewById(R.id.duration_value);

        imagePetLayout = findViewById(R.id.layout_image_pet);
        imagePet = findViewById(R.id.image_pet);
        // The pet photo strip stays hidden until a walk is started or restored.
        imagePetLayout.setVisibility(View.GONE);
        layout_watermark = findViewById(R.id.show_watermark);

        // A null or unreadable parcel falls back to MyApplication.taskItemsSave. Without the
        // extra, taskItems stays null until setState fills it in onStart.
        if (getIntent().hasExtra("DOG_WALKING_JOBS_MAPS_TRACK")) {
            try {
                if (getIntent().getExtras().getParcelable("DOG_WALKING_JOBS_MAPS_TRACK") != null) {
                    taskItems = getIntent().getExtras().getParcelable("DOG_WALKING_JOBS_MAPS_TRACK");
                } else {
                    if (taskItems == null) {
                        taskItems = MyApplication.taskItemsSave;
                    }
                }
            } catch (Exception e) {
                taskItems = MyApplication.taskItemsSave;
            }
        }

        // Opened from a job, the toolbar shows the requestor's username with an up arrow.
        // Otherwise the toolbar is hidden.
        if (getIntent().hasExtra("FROM_JOBS_PET_WALKING")) {
            fromJobsPetWalking = getIntent().getBooleanExtra("FROM_JOBS_PET_WALKING", false);
            MyApplication.fromJobsPetsWalking = fromJobsPetWalking;
            try {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle((taskItems.getRequestInfo().getRequestorInfo().getUsername()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                getSupportActionBar().hide();
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Start button: checks that location is on, sends the one-time start notification, then
        // either resumes with the already uploaded photo or asks for a photo. Uploading that photo
        // creates the walk.
        start_walking.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    boolean statusOfGPS = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    String provider = Settings.Secure.getString(getContentResolver(),
                            Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

                    // Stays 0, the off mode, if the setting cannot be read on KitKat and later.
                    // The pre-KitKat branch falls back to sensors-only instead.
                    int locationMode = 0;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        try {
                            locationMode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);

                        } catch (Settings.SettingNotFoundException e) {
                            e.printStackTrace();
                        }

                    } else {
                        try {
                            locationMode = android.provider.Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);
                        } catch (Settings.SettingNotFoundException e) {
                            e.printStackTrace();
                            locationMode = Settings.Secure.LOCATION_MODE_SENSORS_ONLY;
                        }

                    }

                    // GPS is off: offer to open the location settings
                    if (!statusOfGPS && !provider.contains("gps") && locationMode == 0) {
                        // Reached only when all three checks agree: GPS provider off, no gps in
                        // the allowed-providers text, and mode 0. Any one of them showing location
                        // as available skips this dialog.
                        final PrettyDialog pDialog = new PrettyDialog(MapsTrackingActivity.this);
                        pDialog
                                .setMessage(MapsTrackingActivity.this.getString(R.string.location_is_not_available))
                                .setIcon(
                                        R.drawable.oops_small,         // Icon resource ID
                                        null, new PrettyDialogCallback() {
                                            @Override
                                            public void onClick() {

                                            }
                                        })
                                .addButton(
                                        MapsTrackingActivity.this.getString(R.string.action_settings),                    // Button text
                                        R.color.pdlg_color_white,        // Button text color
                                        R.color.brametor_accent_color,           // Button color
                                        new PrettyDialogCallback() {            // Click listener
                                            @Override
                                            public void onClick() {
                                                MapsTrackingActivity.this.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                                pDialog.dismiss();
                                            }
                                        })
                                .addButton(
                                        MapsTrackingActivity.this.getString(R.string.not_now),
                                        R.color.pdlg_color_white,
                                        R.color.button_dismiss,
                                        new PrettyDialogCallback() {
                                            @Override
                                            public void onClick() {
                                                pDialog.dismiss();
                                            }
                                        })
                                .show();
                    } else {
                        // The start notification goes out once per app process:
                        // sendNotificationMaps is set before the call and is not cleared in this
                        // class. It is also skipped while MyApplication.returnMaps marks a walk
                        // being resumed. The callable's result and failure are ignored.
                        if (!MyApplication.sendNotificationMaps) {
                            if (!MyApplication.returnMaps) {
                                MyApplication.sendNotificationMaps = true;
                                String taskIds = String.valueOf(taskItems.getRequestInfo().getId());
                                Map<String, Object> DogWalkingStartFromSitter = new HashMap<>();
                                DbUtils db = new DbUtils();
                                DogWalkingStartFromSitter.put("username", db.getUsername());
                                DogWalkingStartFromSitter.put("requestorUUID", taskItems.getRequestInfo().getRequestorInfo().getId());
                                DogWalkingStartFromSitter.put("requestId", taskIds);
                                DogWalkingStartFromSitter.put("jobId", taskItems.getId());

                                FirebaseFunctions mFunctions = FirebaseFunctions.getInstance();

                                mFunctions.getHttpsCallable("sendStartWalkingNotification")
                                        .call(DogWalkingStartFromSitter)
                                        .addOnFailureListener(new OnFailureListener() {
                                            @Override
                                            public void onFailure(@NonNull Exception e) {

                                            }
                                        })
                                        .addOnSuccessListener(new OnSuccessListener<HttpsCallableResult>() {
                                            @Override
                                            public void onSuccess(HttpsCallableResult httpsCallableResult) {

                                            }
                                        });
                            }
                        }


                        // A photo already uploaded for this walk means tracking can resume
                        // straight away. Without one, selectImage starts the pick-and-upload
                        // chain, and processUpload then creates the walk and starts updates.
                        if (MyApplication.imagePetDogWalking != null) {
                            MyApplication.alreadyChooseImage = true;
                            updateWalks = true;
                            Log.e("checkLocation", "yeah update location 1");
                            requestLocationUpdatesMaps();

                            // Swaps to the stop button and reuses the saved photo bitmap for later
                            // redraws.
                            if (MyApplication.alreadyChooseImage == true) {
                                stop_walking.setVisibility(View.VISIBLE);
                                start_walking.setVisibility(View.GONE);
                                information_walk.setText(getResources().getString(R.string.btn_stop));
                                compressedImage = MyApplication.saveImagePet;
                            }
                        } else {
                            selectImage();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        add_moment.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showMenuAddMoment(v);
            }
        });

        // Drops a poop pin at the last known position. It remembers the pin in
        // MyApplication.saveMarkerPoop so a reopened screen redraws it, and writes a walks
        // document with annotationType 2. While paused, only a toast is shown.
        click_poo_walking.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Log.e("WhereAreYou","yeah click Poop Pin");

                try {
                    if (compressedImage == null && MyApplication.alreadyChooseImage) {
                        compressedImage = MyApplication.saveImagePet;
                    }
                    if (isPause) {
                        Toast.makeText(MapsTrackingActivity.this, "Sorry the Walking Pause", Toast.LENGTH_LONG).show();
                    } else {
                        mMap.addMarker(ControllerActivityFirestore.PoopPin(MapsTrackingActivity.this, latitude, longitude));
                        poopmarker.add(new LatLng(latitude, longitude));
                        startWalkingJobsSitter(location, "2");
                        MyApplication.saveMarkerPoop.add(new LatLng(latitude, longitude));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Same flow as the poop pin, using annotationType 1 and MyApplication.saveMarkerPee.
        click_pee_walking.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Log.e("WhereAreYou","yeah click Pee Pin");
                try {
                    if (compressedImage == null && MyApplication.alreadyChooseImage) {
                        compressedImage = MyApplication.saveImagePet;
                    }

                    if (isPause) {
                        Toast.makeText(MapsTrackingActivity.this, "Sorry the Walking Pause", Toast.LENGTH_LONG).show();
                    } else {
                        mMap.addMarker(ControllerActivityFirestore.PeePin(MapsTrackingActivity.this, latitude, longitude));
                        peemarker.add(new LatLng(latitude, longitude));
                        startWalkingJobsSitter(location, "1");
                        MyApplication.saveMarkerPee.add(new LatLng(latitude, longitude));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Opens a three-way dialog: pause or resume, stop, or cancel. Only the first label changes
        // with isPause; stop and cancel read the same in both states.
        stop_walking.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                String msg = "";
                String msg_1 = "";
                String msg_2 = "";
                if (isPause) {
                    msg = getString(R.string.resume_walking);
                    msg_1 = getString(R.string.stop_walking);
                    msg_2 = getString(R.string.cancel);
                } else {
                    msg = getString(R.string.pause_walking);
                    msg_1 = getString(R.string.stop_walking);
                    msg_2 = getString(R.string.cancel);
                }

                try {
                    final PrettyDialog pDialogSelect = new PrettyDialog(MapsTrackingActivity.this);
                    pDialogSelect
                            .setIcon(
                                    R.drawable.oops_small,         // Icon resource ID
                                    null, new PrettyDialogCallback() {
                                        @Override
                                        public void onClick() {

                                        }
                                    })
                            .addButton(
                                    msg,                    // Button text
                                    R.color.pdlg_color_white,        // Button text color
                                    R.color.brametor_accent_color,           // Button color
                                    new PrettyDialogCallback() {            // Click listener
                                        @Override
                                        public void onClick() {
                                            // Pausing only flips isPause and the icon. Location
                                            // updates keep flowing, so resuming continues the same
                                            // points list without a gap.
                                            if (isPause) {
                                                isPause = false;
                                                stop_walking.setImageResource(R.drawable.stop_icon);
                                                information_walk.setText(getResources().getString(R.string.btn_stop));
                                                pDialogSelect.dismiss();
                                            } else {
                                                isPause = true;
                                                stop_walking.setImageResource(R.drawable.pause_icon);
                                                information_walk.setText(getResources().getString(R.string.btn_paused));
                                                pDialogSelect.dismiss();
                                            }
                                        }
                                    })
                            .addButton(
                                    msg_1,
                                    R.color.pdlg_color_white,
                                    R.color.brametor_accent_color,
                                    new PrettyDialogCallback() {
                                        @Override
                                        public void onClick() {
                                            // Stopping asks for confirmation, and both answers end
                                            // the walk and stop the service updates. Yes passes
                                            // true, so the screenshot is also sent as a chat
                                            // image. Not now passes false and switches to the
                                            // start button at once.
                                            try {
                                                final PrettyDialog pDialog = new PrettyDialog(MapsTrackingActivity.this);
                                                pDialog
                                                        .setTitle(getString(R.string.tips))
                                                        .setMessage(getString(R.string.popup_stop_walking))
                                                        .setIcon(
                                                                R.drawable.oops_small,         // Icon resource ID
                                                                null, new PrettyDialogCallback() {
                                                                    @Override
                                                                    public void onClick() {

                                                                    }
                                                                })
                                                        .addButton(
                                                                getString(R.string.yes),                    // Button text
                                                                R.color.pdlg_color_white,        // Button text color
                                                                R.color.brametor_accent_color,           // Button color
                                                                new PrettyDialogCallback() {            // Click listener
                                                                    @Override
                                                                    public void onClick() {
                                                                        try {
                                                                            // stopDogWalking starts the asynchronous screenshot
                                                                            // chain and clears the shared walk state before
                                                                            // removeLocationUpdates runs.
                                                                            stopDogWalking(true);
                                                                            mService.removeLocationUpdates();
                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                        pDialog.dismiss();
                                                                    }
                                                                })
                                                        .addButton(
                                                                getString(R.string.not_now),
                                                                R.color.pdlg_color_white,
                                                                R.color.button_dismiss,
                                                                new PrettyDialogCallback() {
                                                                    @Override
                                                                    public void onClick() {
                                                                        try {
                                                                            stopDogWalking(false);
                                                                            mService.removeLocationUpdates();
                                                                            stop_walking.setVisibility(View.GONE);
                                                                            start_walking.setVisibility(View.VISIBLE);
                                                                            information_walk.setText(getResources().getString(R.string.btn_start));
                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                        pDialog.dismiss();
                                                                    }
                                                                }).show();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            pDialogSelect.dismiss();
                                        }
                                    })
                            .addButton(
                                    msg_2,
                                    R.color.pdlg_color_white,
                                    R.color.button_dismiss,
                                    new PrettyDialogCallback() {
                                        @Override
                                        public void onClick() {
                                            pDialogSelect.dismiss();
                                        }
                                    })
                            .show();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

        // The recenter button is hidden here and not made visible elsewhere in this class. Its
        // handler animates to the last position at zoom 18.
        MyLocation.setVisibility(View.GONE);
        MyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(latitude,longitude), 18);
                mMap.animateCamera(cameraUpdate);
            }
        });

        // firstLocation is false on a fresh instance, so the centering callback is registered
        // once.
        if (!firstLocation) {
            firstLocation = true;
            showFirstLocation();
        }

        // Must run before any request uses mLocationCallback; onStart, onResume and the map
        // callbacks all come after onCreate returns.
        callingListener();
    }

    /**
     * Builds mLocationCallback, the only place route points are recorded. A recorded reading takes
     * one of three paths: the first reading of a walk, a rebuild after resuming (returnMaps), or a
     * normal append. Unless paused, it is then written to walks as annotationType 0.
     */
    private void callingListener() {
        try {
            mLocationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    location = locationResult.getLastLocation();

                    LatLng newLocation = new LatLng(location.getLatitude(), location.getLongitude());
                    if (!newLocation.equals(mlastLocation)) {
                        if (location != null) {

                            if (updateWalks) {
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();

                                // First recorded reading: places or moves the Your Location
                                // marker, frames all markers with 30 px padding, and starts points
                                // with this position. newLatLngBounds throws if the map has no
                                // size yet, so the catch retries the same bounds through
                                // getMapAsync.
                                if (firsttime == false) {
                                    firsttime = true;

                                    firstTimelat = latitude;
                                    firstTimelng = longitude;

                                    LatLng mylocation = new LatLng(latitude,longitude);
                                    if (!mMarkers.containsKey("Your Location")) {
                                        mMarkers.put("Your Location", mMap.addMarker(new MarkerOptions().title("Your Location").position(mylocation)));
                                    } else {
                                        mMarkers.get("Your Location").setPosition(mylocation);
                                    }
                                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                    for (Marker marker : mMarkers.values()) {
                                        builder.include(marker.getPosition());
                                    }
                                    MyApplication.saveMarkerAnimation = mPositionMarker;
                                    try {
                                        mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 30));
                                    }catch (Exception e) {
                                        e.printStackTrace();
                                        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), 30);
                                        checkAgainGoogleMapsLocation(cameraUpdate);
                                    }

                                    // Records the start in the session route and in the background
                                    // copy that the resume paths read.
                                    points.add(new LatLng(firstTimelat, firstTimelng));
                                    MyApplication.saveLocationMapsOnBackground.add(new LatLng(firstTimelat,firstTimelng));

                                } else {
                                    // Resume path, where the current reading is not appended. The
                                    // start marker goes on the first saved point and saved pins
                                    // are redrawn. An empty points list is refilled from
                                    // saveLocationMaps, or from saveLocationMapsOnBackground when
                                    // that is empty or the read fails. Example: reopening with 40
                                    // saved points draws all 40 on this reading.
                                    if (returnMaps==true) {
                                        returnMaps =false;
                                        if (!mMarkers.containsKey("Your Location")) {
                                            try {
                                                if (MyApplication.saveLocationMaps.size() > 0) {
                                                    mMarkers.put("Your Location", mMap.addMarker(new MarkerOptions().title("Your Location").position(MyApplication.saveLocationMaps.get(0))));
                                                }
                                            }catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        checkPee();
                                        checkPoop();

                                        try {
                                            if (points.size() == 0) {
                                                if (MyApplication.saveLocationMaps.size() != 0) {
                                                    points.addAll(MyApplication.saveLocationMaps);
                                                } else {
                                                    points.addAll(MyApplication.saveLocationMapsOnBackground);
                                                }
                                            }
                                        }catch (Exception e) {
                                            points.addAll(MyApplication.saveLocationMapsOnBackground);
                                        }
                                    } else {
                                        // Normal path: appends the reading and its background
                                        // copy, and sets MyApplication.returnMaps so a later
                                        // onResume takes a restore branch.
                                        points.add(new LatLng(latitude, longitude));
                                        //save location add to lat long list
                                        MyApplication.saveLocationMapsOnBackground.add(new LatLng(latitude,longitude));
                                        MyApplication.returnMaps =true;
                                    }

                                    if (isPause) {
                                        Log.e("Pause", "Sorry the Walking Pause");
                                    } else {

                                        try {
                                            // Each redraw adds a new polyline through every point
                                            // so far, and earlier ones stay on the map underneath.
                                            // The loop leaves cameraPosition on the newest point,
                                            // so the camera follows it at zoom 18.
                                            PolylineOptions polylineOptions = ControllerActivityFirestore.PolyLine(MapsTrackingActivity.this);

                                            for (LatLng polyline : points) {
                                                polylineOptions.add(polyline);
                                                cameraPosition = new CameraPosition.Builder()
                                                        .target(polyline).zoom(18).build();
                                            }

                                            mMap.addPolyline(polylineOptions);

                                            try {
                                                if (cameraPosition != null) {
                                                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                                                }
                                            }catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // mlastLocation becomes the last route point, not necessarily
                                    // this reading; after a rebuild it is the last saved point.
                                    // Example: if points ends at (1.0, 2.0), a next reading at
                                    // (1.0, 2.0) is ignored.
                                    try {
                                        if (points.size() > 0) {
                                            mlastLocation = new LatLng(points.get(points.size()-1).latitude, points.get(points.size()-1).longitude);
                                        } else {
                                            mlastLocation = new LatLng(latitude, longitude);
                                        }
                                    }catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // Every recorded reading, on all three paths, writes a walks
                                // document of type 0 unless the walk is paused.
                                if (isPause) {
                                    Toast.makeText(MapsTrackingActivity.this, "Sorry the Walking Pause", Toast.LENGTH_LONG).show();
                                } else {
                                    startWalkingJobsSitter(location, "0");
                                }
                            }
                        }
                    }
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes picker, crop, video and settings results. The walk-photo and moment codes share
     * takeImage and cropImage; only the addMomentList flag differs. processUpload uses that flag
     * to choose between starting a walk and posting a moment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case SELECT_CAMERA_REQUEST_CODE_MAPS:
                if (resultCode == MapsTrackingActivity.this.RESULT_OK) {
                    // Camera photos are uploaded directly without cropping; gallery picks go
                    // through the cropper first.
                    takeImage(data.getData(), false);
                }

                break;
            case SELECT_GALLERY_REQUEST_CODE_MAPS:
                if (resultCode == MapsTrackingActivity.this.RESULT_OK) {
                    cropImage(data.getData(), false);
                }
                break;
            case SELECT_VIDEO_REQUEST_CODE:
                try {

                    // Builds the upload progress dialog at 75% of the screen width, so 1080 px
                    // gives 810. The content is pushed down by half the icon size and padded by
                    // 0.625 of it at the top. The first progress event shows the dialog; this code
                    // does not.
                    progressDialog = new Dialog(MapsTrackingActivity.this);
                    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    progressDialog.setContentView(R.layout.custome_bar_dialog);
                    progressDialog.setCanceledOnTouchOutside(false);

                    Drawable d = new ColorDrawable(Color.TRANSPARENT);
                    progressDialog.getWindow().setBackgroundDrawable(d);

                    DisplayMetrics metrics = getResources().getDisplayMetrics();
                    int width = metrics.widthPixels;
                    progressDialog.getWindow().setLayout((int) (width * 0.75), ViewGroup.LayoutParams.WRAP_CONTENT);

                    WindowManager.LayoutParams wlmp = progressDialog.getWindow().getAttributes();
                    wlmp.windowAnimations = R.style.pdlg_default_animation;

                    LinearLayout ll = (LinearLayout) progressDialog.findViewById(R.id.ll_content);

                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.pdlg_icon_size) / 2, 0, 0);
                    ll.setLayoutParams(params);

                    ll.setPadding(0, (int) (getResources().getDimensionPixelSize(R.dimen.pdlg_icon_size) * (1.25 / 2)), 0, getResources().getDimensionPixelSize(R.dimen.pdlg_space_1_0x));


                    final Uri videoUri = data.getData();
                    Long tsLong = System.currentTimeMillis();
                    // Stored under user-videos/ with a name made of the local date-time, an
                    // underscore, epoch milliseconds and .mp4, so two picks in the same second
                    // still differ.
                    String tempName = DateUtils.getCurrentDateCustome("yyyyMMdd_HHmmss") + "_" + tsLong.toString() + ".mp4";
                    storageReference = FirebaseStorageCalling.StorageReference().child("user-videos/" + tempName);
                    uploadDataVideo(videoUri);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case SELECT_GALLERY_REQUEST_MOMENTS:
                if (resultCode == MapsTrackingActivity.this.RESULT_OK) {
                    cropImage(data.getData(), true);
                }
                break;
            case SELECT_CAMERA_REQUEST_MOMENTS:
                if (resultCode == MapsTrackingActivity.this.RESULT_OK) {
                    takeImage(data.getData(), true);
                }
                break;
            // Result of the resolution dialog started by requestLocationUpdatesMaps. On OK,
            // updates are requested with a fresh request from LocationRequestUtils. Otherwise a
            // dialog offers the location settings and a toast reports the failure.
            case 200:
                if (resultCode == MapsTrackingActivity.this.RESULT_OK) {
                    requestLocationUpdate(LocationRequestUtils.createLocationRequest());

                } else {
                    try {
                        final PrettyDialog pDialog = new PrettyDialog(this);
                        pDialog
                                .setMessage(getString(R.string.location_is_not_available))
                                .setIcon(
                                        R.drawable.oops_small,         // Icon resource ID
                                        null, new PrettyDialogCallback() {
                                            @Override
                                            public void onClick() {

                                            }
                                        })
                                .addButton(
                                        getString(R.string.yes),                    // Button text
                                        R.color.pdlg_color_white,        // Button text color
                                        R.color.brametor_accent_color,           // Button color
                                        new PrettyDialogCallback() {            // Click listener
                                            @Override
                                            public void onClick() {
                                                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                                pDialog.dismiss();
                                            }
                                        }).show();
                        Toast.makeText(MapsTrackingActivity.this, "Location request not satisfied", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Crop result for either purpose. The cropped image is read back, written to a
            // timestamped file, compressed to at most 1080 px wide and kept in
            // MyApplication.saveImagePet. MyApplication.addMomentList, set by cropImage, says
            // whether it becomes a moment or the walk photo.
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                if (resultCode == MapsTrackingActivity.this.RESULT_OK) {
                    try {
                        CropImage.ActivityResult result = CropImage.getActivityResult(data);
                        Uri resultUri = result.getUri();

                        thePic = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);

                        Long tsLong = System.currentTimeMillis();
                        String filename = tsLong.toString() + ".jpg";
                        // upload proceeds only when filePath is set, so this assignment is needed
                        // before the upload below. CameraHelper.getFile writes the actual file
                        // under its own name.
                        filePath = Environment.getExternalStorageDirectory() + "/RapidAssignImages/" + filename;
                        File f = CameraHelper.getFile(thePic, filename, this);

                        try {
                            // On an IOException, compressedImage keeps its previous value, which
                            // may be null; upload then does nothing for a null bitmap.
                            compressedImage = new Compressor(this)
                                    .setMaxWidth(1080)
                                    .compressToBitmap(f);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        MyApplication.saveImagePet = compressedImage;

                        if (MyApplication.addMomentList) {
                            upload(compressedImage, MyApplication.addMomentList);
                        } else {
                            // For a walk photo, the stop button appears before the upload
                            // finishes. failImageUpload handles a failed upload afterwards.
                            if (compressedImage != null) {
                                stop_walking.setVisibility(View.VISIBLE);
                                start_walking.setVisibility(View.GONE);
                                information_walk.setText(getResources().getString(R.string.btn_stop));
                            }
                            upload(compressedImage, MyApplication.addMomentList);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Required by the listener set in onMapReady; taps on the location dot do nothing.
     */
    @Override
    public void onMyLocationClick(@NonNull Location location) {

    }

    /**
     * Enables the location dot but hides its built-in button. Without location permission,
     * setMyLocationEnabled throws SecurityException and callIsWalking is skipped for this map.
     */
    @Override
    public void onMapReady(final GoogleMap googleMap) {
        try {
            mMap = googleMap;
            mMap.setMyLocationEnabled(true);
            mMap.getUiSettings().setMyLocationButtonEnabled(false);
            mMap.getUiSettings().setRotateGesturesEnabled(true);
            mMap.getUiSettings().setTiltGesturesEnabled(true);
            mMap.setOnMyLocationClickListener(this);
            // Restoring a running walk needs the map, so it starts here rather than in onCreate.
            callIsWalking();

        } catch(SecurityException e)  {
            Log.e("NUMBERSTACKException", ""+e);
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Called after buildGoogleApiClient connects. With both the photo record and the bitmap
     * present, it starts map updates. The exception is once after dismissProgressDialog set
     * isWalkingTrueAndHaveImage, which this clears instead.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        if (MyApplication.image != null) {
            if (MyApplication.saveImagePet!= null) {
                Log.e("checkLocation", "yeah update location 9");

                if (MyApplication.isWalkingTrueAndHaveImage) {
                    MyApplication.isWalkingTrueAndHaveImage = false;
                } else {
                    requestLocationUpdatesMaps();
                }


            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }


    /**
     * setState restores the walk flags before bindService, so onServiceConnected already sees
     * walkId and can restart service updates for the walk.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Log.i("ResultNotification", "yeah return onstart");
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
        setState(Utils.requestingLocationUpdates(this));
        bindService(new Intent(this, LocationUpdatesService.class), mServiceConnection,Context.BIND_AUTO_CREATE);
    }

    /**
     * Three restore branches share one effect. Each resets points and sets firsttime and
     * returnMaps so the next reading rebuilds the route from MyApplication, then shows the stop
     * button if a photo exists. The first two request map updates themselves; the last builds the
     * play-services client, whose onConnected requests them.
     */
    @Override
    public void onResume() {
        try {
            LocalBroadcastManager.getInstance(this).registerReceiver(myReceiver,
                    new IntentFilter("com.google.android.gms.location.sample.com.brametor.android.broadcast"));
            Log.i("ResultNotification", "yeah return onresume");
            Log.e("MapsActivity", "resume");
            // mGoogleApiClient is non-null only after an earlier resume of this instance built it,
            // so this branch covers returning to an existing screen.
            if (mGoogleApiClient != null && fusedLocationProviderClient != null) {
                Log.e("MapsActivity", "resume 1");
                firsttime = true;
                returnMaps = true;
                points = new ArrayList<>();

                if (MyApplication.image != null) {
                    if (MyApplication.saveImagePet != null) {
                        Log.e("MapsActivity", "resume 2");
                        Log.e("checkLocation", "yeah update location 3");
                        updateWalks = true;
                        requestLocationUpdatesMaps();

                        stop_walking.setVisibility(View.VISIBLE);
                        start_walking.setVisibility(View.GONE);
                        information_walk.setText(getResources().getString(R.string.btn_stop));
                    }
                }

            } else if (MyApplication.saveLocationMaps != null && MyApplication.returnMaps) {
                // Fresh instance with a route saved by an earlier one: the walk is restored
                // without building a new client.
                Log.e("MapsActivity", "resume 3");
                firsttime = true;
                returnMaps = true;
                points = new ArrayList<>();

                if (MyApplication.image != null) {
                    if (MyApplication.saveImagePet != null) {
                        Log.e("checkLocation", "yeah update location 4");
                        updateWalks = true;
                        requestLocationUpdatesMaps();

                        stop_walking.setVisibility(View.VISIBLE);
                        start_walking.setVisibility(View.GONE);
                        information_walk.setText(getResources().getString(R.string.btn_stop));
                    }
                }
            } else {
                // Neither condition holds: builds the client; onConnected will request updates, so
                // this branch only restores flags and buttons.
                Log.e("MapsActivity", "resume 4");
                buildGoogleApiClient();
                if (MyApplication.image != null && MyApplication.saveImagePet != null) {
                    firsttime = true;
                    returnMaps = true;
                    points = new ArrayList<>();
                    updateWalks = true;
                    stop_walking.setVisibility(View.VISIBLE);
                    start_walking.setVisibility(View.GONE);
                    information_walk.setText(getResources().getString(R.string.btn_stop));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            onResume();
        }

        try {
            super.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        // The receiver is registered in onResume and removed here.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(myReceiver);
        Log.i("ResultNotification", "yeah return onpause");
        Log.e("MapsActivity", "pause");
        try {
            // Both branches remove mLocationCallback; it stays attached only when stopWalkingBtn
            // and stopWalkingNotNow are both true. The showFirstLocation callback is not touched,
            // so centering continues until onDestroy.
            if (fusedLocationProviderClient != null && !stopWalkingBtn) {
                Log.e("WhereAreYou","yeah click Stop walking");
                try {
                    fusedLocationProviderClient.removeLocationUpdates(mLocationCallback);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (!stopWalkingNotNow) {
                    Log.e("MapsActivity", "yeah add location");
                    try {
                        fusedLocationProviderClient.removeLocationUpdates(mLocationCallback);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        super.onPause();
    }

    @Override
    public void onStop() {
        // Unbind from the service.
        if (mBound) {
            // Unbinds the service, then applies the same rule as onPause to mLocationCallback.
            unbindService(mServiceConnection);
            mBound = false;
        }
        PreferenceManager.getDefaultSharedPreferences(this)
                .unregisterOnSharedPreferenceChangeListener(this);
        Log.i("ResultNotification", "yeah return onstop");
        super.onStop();
        Log.e("MapsActivity", "stop");
        try {
            if (fusedLocationProviderClient != null && !stopWalkingBtn) {
                Log.e("WhereAreYou","yeah click Stop walking");
                try {
                    fusedLocationProviderClient.removeLocationUpdates(mLocationCallback);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (!stopWalkingNotNow) {
                    Log.e("MapsActivity", "yeah add location");
                    try {
                        fusedLocationProviderClient.removeLocationUpdates(mLocationCallback);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        try {
            // Only the centering callback needs removing here, because onPause and onStop already
            // detach mLocationCallback.
            if (fusedLocationProviderClient != null && firstLocationCallback != null) {
                fusedLocationProviderClient.removeLocationUpdates(firstLocationCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // While a walk is active, back only shows a notice and the screen stays. Otherwise map
        // updates are stopped and the activity finishes. The reverse transition runs in both
        // cases.
        if (dogWalkingAlready) {
            try {
                final PrettyDialog pDialog = new PrettyDialog(this);
                pDialog
                        .setTitle(getString(R.string.app_name))
                        .setMessage(getString(R.string.back_dog_dog_walking))
                        .setIcon(
                                R.drawable.oops_small,         // Icon resource ID
                                null, new PrettyDialogCallback() {
                                    @Override
                                    public void onClick() {

                                    }
                                })
                        .addButton(
                                getString(R.string.close_string),                    // Button text
                                R.color.pdlg_color_white,        // Button text color
                                R.color.brametor_accent_color,           // Button color
                                new PrettyDialogCallback() {            // Click listener
                                    @Override
                                    public void onClick() {
                                        pDialog.dismiss();
                                    }
                                }).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                fusedLocationProviderClient.removeLocationUpdates(mLocationCallback);
            }catch (Exception e) {
                e.printStackTrace();
            }

            super.onBackPressed();
        }
        overridePendingTransition(R.anim.reverse_anim_in,
                R.anim.reverse_anim_out);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every options item, including the up arrow, is handled as back and is subject to the
        // same walk-in-progress check.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    protected synchronized void buildGoogleApiClient() {
        // Used only by the last onResume branch; connecting leads to onConnected, which may
        // request updates.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }


    public void getWalkId() {
        try {
            // Copies the WALKID extra into walkId and MyApplication.saveWalkId, so either can be
            // used later. Without the extra, both stay as they are.
            if (getIntent().hasExtra("WALKID")) {
                walkId = getIntent().getStringExtra("WALKID");
                if (MyApplication.saveWalkId != null) {
                    if (!MyApplication.saveWalkId.equals(walkId)) {
                        MyApplication.saveWalkId = walkId;
                    }
                } else {
                    MyApplication.saveWalkId = walkId;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Id of the walk_list document for the current walk, set from the intent, setState or
     * createWalkId. Most writes fall back to MyApplication.saveWalkId when it is null.
     */
    String walkId = null;
    /**
     * Runs from onMapReady and acts only when the intent carries ISWALKING. It shows a blocking
     * spinner and marks the walk as running and in restore mode. On the first run it also loads
     * pin counts and totals, places the start marker, and redraws the saved route through
     * ShowReturnWalks, whose end dismisses the spinner.
     */
    public void callIsWalking() {
        try {
            getWalkId();
            if (getIntent().hasExtra("ISWALKING")) {
                isWalking = getIntent().getStringExtra("ISWALKING");

                imagePetLayout.setVisibility(View.VISIBLE);
                showProgress();
                firsttime = true;
                returnMaps = true;
                updateWalks = true;
                dogWalkingAlready = true;
                firstLocation = true;
                MyApplication.alreadyChooseImage = true;
                points = new ArrayList<>();

                if (firstTimeUse == false) {
                    firstTimeUse = true;
                    try {
                        if (walkId != null && !walkId.equals("")) {
                            updateActivitiesDogWalking(walkId);
                            updateDistanceAndDuration(walkId);
                        } else {
                            updateActivitiesDogWalking(MyApplication.saveWalkId);
                            updateDistanceAndDuration(MyApplication.saveWalkId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    updateMapsPolyline();
                    ShowReturnWalks();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Set when a walks document lacks location or createdDate. It tells that pass of
     * updateDistanceAndDuration to skip the totals, because a new query is already running.
     */
    boolean notNull = false;

    /**
     * Restores a running walk from ControllerFirestore: buttons, current position, route points,
     * pet photo, pins and camera. It fills MyApplication's route lists and photo records, so later
     * readings and uploads treat the walk as already started.
     */
    public void ShowReturnWalks() {
        try {
            if (MyApplication.alreadyChooseImage) {
                stop_walking.setVisibility(View.VISIBLE);
                start_walking.setVisibility(View.GONE);
                information_walk.setText(getResources().getString(R.string.btn_stop));
                compressedImage = MyApplication.saveImagePet;
            } else {
                stop_walking.setVisibility(View.GONE);
                start_walking.setVisibility(View.VISIBLE);
                information_walk.setText(getResources().getString(R.string.btn_start));
                compressedImage = null;
            }

            try {
                Log.e("CheckSizeData", "" + ControllerFirestore.getDataLocation().size());
                latitude = ControllerFirestore.getLatitude();
                longitude = ControllerFirestore.getLongitude();
                // The loaded route also extends both MyApplication lists, so a restore on a later
                // reading can rebuild the same line.
                points.addAll(ControllerFirestore.getDataLocation());

                if (MyApplication.saveLocationMaps != null && MyApplication.saveLocationMapsOnBackground != null) {
                    MyApplication.returnMaps = true;
                    MyApplication.saveLocationMaps.addAll(ControllerFirestore.getDataLocation());
                    MyApplication.saveLocationMapsOnBackground.addAll(ControllerFirestore.getDataLocation());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (points.size() != 0) {
                    Log.e("CheckSizeDataToLine", "" + points.size());
                    PolylineOptions polylineOptions = ControllerActivityFirestore.PolyLine(this);
                    for (LatLng polyline : points) {
                        polylineOptions.add(polyline);
                    }
                    mMap.addPolyline(polylineOptions);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            ControllerActivityFirestore.PicassoDogWalk(this, ControllerFirestore.getAnnotationImage(), imagePet);
            try {
                serviceImage = new ServiceImage();
                // Loads the photo bitmap in the background. MyApplication.saveImagePet is set when
                // the load finishes, after this method has returned, so code running before then
                // may still see an older bitmap.
                new ImageUtils.getBitmapFromUrl(ControllerFirestore.getAnnotationImage(),MapsTrackingActivity.this) {
                    @Override
                    protected void onPostExecute(Bitmap bitmap) {
                        super.onPostExecute(bitmap);
                        MapsTrackingActivity.this.serviceImage.setBitmap(bitmap);
                        MyApplication.saveImagePet = bitmap;
                    }
                }.execute();

                serviceImage.setImagePath(ControllerFirestore.getAnnotationImage());
                String[] value = ControllerFirestore.getAnnotationImage().split("/");
                String imageName = "";
                try {
                    if (value[5].contains(".jpg")) {
                        imageName = value[5];
                    } else {
                        imageName = value[6];
                    }
                } catch (Exception e ){
                    e.printStackTrace();
                    imageName = value[6];
                }
                serviceImage.setImageName(imageName.replace(".jpg",""));
                // Both MyApplication records end up pointing at this same ServiceImage; the fresh
                // instances created first are replaced immediately.
                MyApplication.image = new ServiceImage();
                MyApplication.image = serviceImage;
                MyApplication.imagePetDogWalking = new ServiceImage();
                MyApplication.imagePetDogWalking = serviceImage;

                // The path is also saved in preferences as the last fallback for annotationImage;
                // callingAllStop clears it.
                SharedPreferenceControl.AddSharedPreferencesOne(this, "SAVE_DOG_WALKING", "IMAGE_PATH_DOG_WALKING", serviceImage.getImagePath());

            } catch (Exception e ) {
                e.printStackTrace();
            }

            try {
                // Redraws the saved pee and poop pins from ControllerFirestore on the restored
                // map.
                if (ControllerFirestore.getPeepLocation().size() > 0) {
                    for (LatLng peepMarker : ControllerFirestore.getPeepLocation()) {
                        mMap.addMarker(ControllerActivityFirestore.PeePin(this, peepMarker.latitude, peepMarker.longitude));
                    }
                }

                if (ControllerFirestore.getPoopLocation().size() > 0) {
                    for (LatLng poopMarker : ControllerFirestore.getPoopLocation()) {
                        mMap.addMarker(ControllerActivityFirestore.PoopPin(this, poopMarker.latitude, poopMarker.longitude));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Centers on the last route point at zoom 18. With no points, the camera keeps the
                // position updateMapsPolyline built just before.
                for (LatLng polyline :  points) {
                    cameraPosition = new CameraPosition.Builder()
                            .target(polyline).zoom(18).build();
                }
                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Dismissing here also binds the service and either starts map updates or asks for a
            // photo, so it must run after the restore above.
            dismissProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only logs. The key is matched exactly as spelled, so a differently spelled key is
        // ignored.
        if (key.equals("requesting_locaction_updates")) {
            Log.i("checkKeyRequesting", ""+sharedPreferences.getBoolean("requesting_locaction_updates",
                    false));
        }
    }

    /**
     * Prepares the end-of-walk screenshot. It frames the whole route with 40 px padding and sets
     * cameraMaps so centering waits, then captures one second later. Duration and distance are
     * parsed from the stored totals or the label text, and stay 0 if parsing fails. With an empty
     * route, no screenshot is taken and nothing further starts from here.
     */
    public void zoomOutMap(final boolean clickYes) {
        int duration = 0;
        float distanceM = 0;
        try {
            if (!totalDuration.equals("")) {
                duration = Integer.valueOf(totalDuration);
            } else {
                if (valueDuration.getText().toString().contains(getResources().getString(R.string.walk_duration_min))) {
                    duration = Integer.valueOf(valueDuration.getText().toString().trim()) * 60;
                } else {
                    //sec
                    duration = Integer.valueOf(valueDuration.getText().toString().trim());
                }
            }

            if (!totalDistance.equals("")) {
                distanceM = Float.valueOf(totalDistance);
            } else {

                if (valueDistance.getText().toString().contains(getResources().getString(R.string.walk_distance_km))) {
                    distanceM = Float.valueOf(valueDistance.getText().toString().trim()) * 1000;
                } else {
                    distanceM = Float.valueOf(valueDistance.getText().toString());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (points != null) {
                if (points.size() != 0) {
                    try {
                        LatLngBounds.Builder latLngBounds = new LatLngBounds.Builder();
                        for (LatLng point : points) {
                            latLngBounds.include(point);
                        }
                        // moveCamera applies the bounds at once and animateCamera repeats them.
                        // The one-second delay before captureScreen gives the map time to render
                        // the framed route.
                        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(latLngBounds.build(), 40);
                        mMap.moveCamera(cameraUpdate);
                        cameraMaps = true;
                        mMap.animateCamera(cameraUpdate);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                captureScreen(clickYes);
                            }
                        }, 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {

                if (duration > 60 && distanceM > 100) {
                    captureScreen(clickYes);
                } else {
                    if (MyApplication.saveLocationMapsOnBackground != null) {
                        if (MyApplication.saveLocationMapsOnBackground.size() != 0) {
                            try {
                                LatLngBounds.Builder latLngBounds = new LatLngBounds.Builder();
                                for (LatLng point : MyApplication.saveLocationMapsOnBackground) {
                                    latLngBounds.include(point);
                                }
                                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(latLngBounds.build(), 40);
                                mMap.moveCamera(cameraUpdate);
                                cameraMaps = true;
                                mMap.animateCamera(cameraUpdate);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        captureScreen(clickYes);
                                    }
                                }, 1000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the camera result, writes it to a timestamped file, compresses it to at most 1080 px
     * wide and uploads it without cropping. addMomentList says whether it becomes a moment or the
     * walk photo.
     */
    public void takeImage(Uri data, boolean addMomentList) {
        try {
            thePic = MediaStore.Images.Media.getBitmap(getContentResolver(), data);
            Long tsLong = System.currentTimeMillis();
            String filename = tsLong.toString() + ".jpg";
            filePath = Environment.getExternalStorageDirectory() + "/RapidAssignImages/" + filename;
            File f = CameraHelper.getFile(thePic, filename, this);

            try {
                compressedImage = new Compressor(MapsTrackingActivity.this)
                        .setMaxWidth(1080)
                        .compressToBitmap(f);
            } catch (IOException e) {
                e.printStackTrace();
            }
            upload(compressedImage, addMomentList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cropImage(Uri data, boolean addMomentList) {
        try {
            // The flag is kept in MyApplication because the crop result comes back through
            // onActivityResult without it; upload resets it.
            MyApplication.addMomentList = addMomentList;
            CropImage.activity(data)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .start(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moment menu. It sets clickAddMomentMenu, which stops checkPee and checkPoop redrawing pins
     * for the rest of this instance. It then opens the camera or gallery with the moment request
     * codes, asking for permission first when needed.
     */
    public void showMenuAddMoment(final View v) {
        try {
            PopupMenu popup;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                popup = new PopupMenu(getApplicationContext(), v, Gravity.TOP, 0, R.style.PopupMenuMoreCentralized);
            } else {
                popup = new PopupMenu(getApplicationContext(), v);
            }
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.menu_image, popup.getMenu());
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    // Only take_photo and choose_gallery are handled; any other item just closes
                    // the popup, since true is returned either way.
                    switch (item.getItemId()) {

                        case R.id.take_photo:
                            MyApplication.clickAddMomentMenu = true;
                            if (!hasPermissions(MapsTrackingActivity.this, PERMISSIONS_CAM)) {
                                usingVideo = false;
                                usingPicture = true;
                                ActivityCompat.requestPermissions(MapsTrackingActivity.this, PERMISSIONS_CAM, REQUEST_CAMERA_PERMISSION_MOMENTS);
                            } else {
                                Camera.OpenCamera(MapsTrackingActivity.this, SELECT_CAMERA_REQUEST_MOMENTS);
                            }

                            break;

                        case R.id.choose_gallery:
                            MyApplication.clickAddMomentMenu = true;
                            if (!hasPermissions(MapsTrackingActivity.this, PERMISSIONS_STO)) {
                                ActivityCompat.requestPermissions(MapsTrackingActivity.this, PERMISSIONS_STO, REQUEST_STORAGE_PERMISSION_MOMENTS);
                            } else {
                                Gallery.OpenGalleryOnly(MapsTrackingActivity.this, SELECT_GALLERY_REQUEST_MOMENTS);
                            }

                            break;
                    }
                    return true;
                }
            });
            popup.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the walk controls, shows the watermark and requests a map snapshot. The callback
     * compresses the composed image twice: a bitmap, sent as a chat image when clickYes is true,
     * and a file uploaded to pet-walks in Storage, whose URL finishes the walk record.
     */
    public void captureScreen(final boolean clickYes) {
        try {
            stop_walking.setVisibility(View.GONE);
            start_walking.setVisibility(View.GONE);
            information_walk.setVisibility(View.GONE);
            layout_watermark.setVisibility(View.VISIBLE);

            GoogleMap.SnapshotReadyCallback callback = new GoogleMap.SnapshotReadyCallback() {
                @Override
                public void onSnapshotReady(Bitmap bitmap) {
                    try {
                        getWindow().getDecorView().findViewById(android.R.id.content).setDrawingCacheEnabled(true);
                        Bitmap backBitmap = getWindow().getDecorView().findViewById(android.R.id.content).getDrawingCache();
                        // The composed bitmap takes the content view's size and configuration. The
                        // map snapshot is drawn from the top-left corner at its own size.
                        Bitmap bmOverlay = Bitmap.createBitmap(backBitmap.getWidth(), backBitmap.getHeight(), backBitmap.getConfig());

                        // Map snapshot first, then the screen content on top of it
                        Canvas canvas = new Canvas(bmOverlay);
                        canvas.drawBitmap(bitmap, new Matrix(), null);
                        canvas.drawBitmap(backBitmap, 0, 0, null);

                        Long tsLong = System.currentTimeMillis();
                        String filename = tsLong.toString() + ".jpeg";
                        File f = CameraHelper.getFile(bmOverlay, filename, MapsTrackingActivity.this);

                        try {
                            compressedImage = new Compressor(MapsTrackingActivity.this)
                                    .setMaxWidth(1080)
                                    .compressToBitmap(f);

                            compressedImageFile = new Compressor(MapsTrackingActivity.this)
                                    .setMaxWidth(1080)
                                    .compressToFile(f);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        MyApplication.chatImageBitmap = compressedImage;
                        Long tsLong2 = System.currentTimeMillis();
                        // The screenshot name is the local date-time, an underscore, epoch
                        // milliseconds and .jpg, stored under pet-walks/.
                        String tempName2 = DateUtils.getCurrentDateCustome("yyyyMMdd_HHmmss") + "_" + tsLong2.toString() + ".jpg";


                        // storageReference is set before uploadImageToFireStore because that
                        // method reads the field. uploadImage takes a separate path that posts the
                        // bitmap as a chat image.
                        if (clickYes) {
                            uploadImage(compressedImage);
                            storageReference = FirebaseStorageCalling.StorageReference().child("pet-walks/" + tempName2);
                            uploadImageToFireStore(compressedImageFile);
                            // The start button comes back as soon as the uploads are started, not
                            // when they finish.
                            layout_watermark.setVisibility(View.GONE);
                            start_walking.setVisibility(View.VISIBLE);
                            information_walk.setVisibility(View.VISIBLE);
                            information_walk.setText(getResources().getString(R.string.btn_start));
                        } else {
                            storageReference = FirebaseStorageCalling.StorageReference().child("pet-walks/" + tempName2);
                            uploadImageToFireStore(compressedImageFile);
                            layout_watermark.setVisibility(View.GONE);
                            start_walking.setVisibility(View.VISIBLE);
                            information_walk.setVisibility(View.VISIBLE);
                            information_walk.setText(getResources().getString(R.string.btn_start));
                            // Without clickYes, no chat message will be sent, so the chat bitmap
                            // is cleared.
                            MyApplication.chatImageBitmap = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            };
            mMap.snapshot(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes one walks document for a reading or pin: annotationType 0 is a route point, 1 is pee,
     * 2 is poop. It also appends the position to both MyApplication route lists. On success it
     * re-reads pin counts and totals for the walk, so the labels refresh after every write.
     */
    private void startWalkingJobsSitter(Location location, final String annotationType) {
        try {
            // A null location throws here and is caught, and the geoPoint step below then keeps
            // the previous point.
            MyApplication.saveLocationMaps.add(new LatLng(location.getLatitude(), location.getLongitude()));
            MyApplication.saveLocationMapsOnBackground.add(new LatLng(location.getLatitude(), location.getLongitude()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            DbUtils dbUtils = new DbUtils();
            try {
                geoPoint = new GeoPoint(location.getLatitude(), location.getLongitude());
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Refreshes the pet photo strip. A null serviceImage throws NullPointerException here;
            // the catch then shows MyApplication.imagePetDogWalking instead, or clears it when it
            // has no path.
            try {
                if (serviceImage.getImagePath() != null) {
                    ControllerActivityFirestore.PicassoDogWalk(this, serviceImage.getImagePath(), imagePet);
                }
            } catch (NullPointerException e) {
                if (MyApplication.imagePetDogWalking != null) {
                    if (MyApplication.imagePetDogWalking.getImagePath() != null) {
                        ControllerActivityFirestore.PicassoDogWalk(this, MyApplication.imagePetDogWalking.getImagePath(),imagePet);
                    } else {
                        MyApplication.imagePetDogWalking = null;
                    }
                } else {
                    MyApplication.imagePetDogWalking = null;
                }
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (serviceImage == null) {
                serviceImage = MyApplication.imagePetDogWalking;
            }

            // annotationImage falls back from serviceImage to MyApplication.imagePetDogWalking to
            // the path saved in preferences. A path of one character or less counts as absent.
            if (serviceImage.getImagePath() != null && serviceImage.getImagePath().length() > 1) {
                DogWalkingStart.put("annotationImage", serviceImage.getImagePath());
            } else if (MyApplication.imagePetDogWalking != null && MyApplication.imagePetDogWalking.getImagePath().length() > 1) {
                DogWalkingStart.put("annotationImage", MyApplication.imagePetDogWalking.getImagePath());
            } else {
                DogWalkingStart.put("annotationImage", SharedPreferenceControl.getSharedpreference(this, "SAVE_DOG_WALKING", "IMAGE_PATH_DOG_WALKING"));
            }

            // Pee and poop titles come from string resources; route points use the fixed title Dog
            // Walking.
            if (annotationType.equals("1")) {
                DogWalkingStart.put("annotationTitle", getString(R.string.pee));
            } else if (annotationType.equals("2")) {
                DogWalkingStart.put("annotationTitle", getString(R.string.poop));
            } else {
                DogWalkingStart.put("annotationTitle", "Dog Walking");
            }

            DogWalkingStart.put("annotationType", annotationType);
            // createdDate is a server timestamp, so a freshly written document may read back
            // without it; updateDistanceAndDuration queries again in that case.
            DogWalkingStart.put("createdDate", FieldValue.serverTimestamp());
            DogWalkingStart.put("location", geoPoint);
            DogWalkingStart.put("requestId", taskItems.getRequestInfo().getId());
            DogWalkingStart.put("requestorUUID", taskItems.getRequestInfo().getRequestorInfo().getId());
            DogWalkingStart.put("sitterUUID", dbUtils.getUuid());
            // A task id that is not a whole number throws here, and nothing is written.
            DogWalkingStart.put("taskId", Integer.parseInt(taskItems.getId()));

            if (walkId != null) {
                DogWalkingStart.put("walkId", walkId);
            } else {
                DogWalkingStart.put("walkId", MyApplication.saveWalkId);
            }

            if (taskItems != null && DogWalkingStart != null) {
                db.collection("walks")
                        .add(DogWalkingStart)
                        .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                            @Override
                            public void onSuccess(DocumentReference documentReference) {
                                if (annotationType.equals("0")) {
                                } else if (annotationType.equals("1")) {
                                } else if (annotationType.equals("2")) {
                                }

                                Log.d("DocumentReference", "success update walks");

                                // Refreshes counts and totals for the same walk id the document
                                // was tagged with.
                                if (walkId != null) {
                                    updateActivitiesDogWalking(walkId);
                                    updateDistanceAndDuration(walkId);
                                } else {
                                    updateActivitiesDogWalking(MyApplication.saveWalkId);
                                    updateDistanceAndDuration(MyApplication.saveWalkId);
                                }
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the screenshot as an image chat message. On status 1 it clears the chat and walk
     * flags, deletes the pending row and calls onBackPressed, which now exits because
     * dogWalkingAlready was cleared first. Other statuses show the server message and leave the
     * pending row in place.
     */
    public void sendMessageTask(final String msg, final String contentType, final int tbl_id) {
        new SendingMessageTask2(this, false) {

            @Override
            public void OnApiResult(int errorStatus, int statusCode, String message) {
                if (statusCode == 1) {
                    MyApplication.addImageChat = false;
                    MyApplication.chatImageBitmap = null;
                    MyApplication.updateTaskInbox = true;
                    MyApplication.updateRequestInbox = true;
                    MyApplication.updateMessageSendMapsDogWalking = true;
                    MyApplication.alreadyChooseImage = false;
                    stopWalkingBtn =false;
                    updateWalks = false;
                    dogWalkingAlready = false;

                    try {
                        MessagesPendingTable message2 = MessagesPendingTable.getPendingMessage(tbl_id);
                        message2.delete();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    onBackPressed();
                } else {
                    if (message != null) {
                        PopUpMsg.DialogServerMsg(ctx, getString(R.string.alert), message);
                    }
                }
            }
        }.callApi(EmojiUtil.encode(msg), contentType, "0", "1");
    }

    /**
     * Saves the outgoing message in the pending table before sending, so it outlasts a failure.
     * The returned tbl_id lets sendMessageTask delete it on success. Without taskItems it uses
     * MyApplication.taskItemsSave.
     */
    public int savePendingMessage(String msg, String contentType) {

        MessagesPendingTable message = new MessagesPendingTable();

        if (taskItems != null) {
            message.jobId = taskItems.getId();
        } else {
            message.jobId = MyApplication.taskItemsSave.getId();
        }
        message.contentType = contentType;
        message.content = msg;
        message.save();

        return message.tbl_id;
    }

    /**
     * Used when a camera move fails: fetches the map again, replaces mMap, and applies the same
     * update once the map is ready.
     */
    public void checkAgainGoogleMapsLocation(final CameraUpdate cameraUpdate) {
        try {
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    mMap = googleMap;
                    mMap.animateCamera(cameraUpdate);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the screenshot asynchronously and clears the shared walk state right away. The upload
     * chain that follows relies on the walkId field, which callingAllStop does not clear.
     */
    private void stopDogWalking(boolean clickYes) {
        try {
            zoomOutMap(clickYes);
            callingAllStop(false);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks how to get the walk photo. Permission grants continue through REQUEST_CAMERA_PERMISSION
     * or REQUEST_STORAGE_PERMISSION to the same pickers, whose results start the walk.
     */
    private void selectImage() {
        try {
            final PrettyDialog pDialog = new PrettyDialog(this);
            pDialog
                    .setIcon(
                            R.drawable.oops_small,         // Icon resource ID
                            null, new PrettyDialogCallback() {
                                @Override
                                public void onClick() {

                                }
                            })
                    .addButton(
                            getString(R.string.take_photo),                    // Button text
                            R.color.pdlg_color_white,        // Button text color
                            R.color.brametor_accent_color,           // Button color
                            new PrettyDialogCallback() {            // Click listener
                                @Override
                                public void onClick() {
                                    if (!hasPermissions(MapsTrackingActivity.this, PERMISSIONS_CAM)) {
                                        ActivityCompat.requestPermissions(MapsTrackingActivity.this, PERMISSIONS_CAM, REQUEST_CAMERA_PERMISSION);
                                    } else {
                                        startCamera();
                                    }
                                    pDialog.dismiss();
                                }
                            })
                    .addButton(
                            getString(R.string.choose_gallery),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    if (!hasPermissions(MapsTrackingActivity.this, PERMISSIONS_STO)) {
                                        ActivityCompat.requestPermissions(MapsTrackingActivity.this, PERMISSIONS_STO, REQUEST_STORAGE_PERMISSION);
                                    } else {
                                        startGallery();
                                    }
                                    pDialog.dismiss();
                                }
                            })
                    .addButton(
                            getString(R.string.cancel),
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
     * Centers at zoom 18 on ControllerFirestore's zero point (getLatitudeZero, getLongitudeZero)
     * and places or moves the Your Location marker there. No polyline is drawn here.
     */
    private void updateMapsPolyline() {
        try {
            cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(ControllerFirestore.getLatitudeZero(),ControllerFirestore.getLongitudeZero())).zoom(18).build();

            try {
                Double latDouble = ControllerFirestore.getLatitudeZero();
                Double lngDouble = ControllerFirestore.getLongitudeZero();

                LatLng mylocation = new LatLng(latDouble, lngDouble);
                if (!mMarkers.containsKey("Your Location")) {
                    mMarkers.put("Your Location", mMap.addMarker(new MarkerOptions().title("Your Location").position(mylocation)));
                } else {
                    mMarkers.get("Your Location").setPosition(mylocation);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears MyApplication.addMomentList, then uploads on the UI thread only when the bitmap and
     * filePath are both set. Otherwise nothing happens and no error is shown. From here on, the
     * moment flag travels as a parameter.
     */
    private void upload(final Bitmap bitmapToUpload, final boolean moment) {
        try {
            if (MyApplication.addMomentList) {
                MyApplication.addMomentList = false;
            }

            runOnUiThread(new Runnable() {
                public void run() {
                    if (bitmapToUpload != null && filePath != null && !filePath.equals("")) {
                        processUpload(bitmapToUpload, "upload", moment);
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            failImageUpload(bitmapToUpload, true, moment);
        }
    }

    /**
     * Uploads the screenshot file as image/jpg, then fetches its URL. The URL is saved, and the
     * status is set to not walking, which completes the walk_list record through
     * updateStatusWalking. A walk opened from a job is also posted as a moment that then leaves to
     * the home screen. A failed upload task does nothing further.
     */
    private void uploadImageToFireStore(File compressedImageFile) {
        try {
            if (compressedImageFile != null) {
                if (storageReference != null) {

                    StorageMetadata metadata = new StorageMetadata.Builder()
                            .setContentType("image/jpg")
                            .build();

                    storageReference.putFile(Uri.fromFile(compressedImageFile), metadata)
                            .addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
                                @Override
                                public void onComplete(@NonNull Task<UploadTask.TaskSnapshot> task) {
                                    if (task.isSuccessful()) {
                                        storageReference.getDownloadUrl()
                                                .addOnSuccessListener(new OnSuccessListener<Uri>() {
                                                    @Override
                                                    public void onSuccess(Uri uri) {
                                                        fileScreenshot = uri.toString();
                                                        MyApplication.fileScreenshot = fileScreenshot;
                                                        updateStatusWalking(false, walkId);
                                                        if (fromJobsPetWalking || MyApplication.fromJobsPetsWalking) {

                                                            MyApplication.imageNamesPathMoments = new ArrayList<>();
                                                            // fileScreenshot was just set from the URL, so the
                                                            // MyApplication copy is used only when that URL text
                                                            // is empty.
                                                            if (!fileScreenshot.equals("")) {
                                                                MyApplication.imageNamesPathMoments.add(fileScreenshot);
                                                            } else {
                                                                MyApplication.imageNamesPathMoments.add(MyApplication.fileScreenshot);
                                                            }

                                                            String distance = valueDistance.getText().toString();
                                                            // The moment text embeds the distance label exactly
                                                            // as shown, for example 1.53 followed by the km
                                                            // unit.
                                                            String opinion = String.format(getString(R.string.pet_walk_moment_share_general),distance);

                                                            ArrayList<String> taskId = new ArrayList<>();
                                                            if (taskItems != null) {
                                                                taskId.add(taskItems.getId());
                                                            } else {
                                                                taskId.add(MyApplication.taskItemsSave.getId());

                                                            }

                                                            // Share option 3 is used for every moment posted
                                                            // from this screen. momentPetWalk true makes
                                                            // addPostMomentPetWalking leave to the home screen
                                                            // on success.
                                                            int type = 3;
                                                            boolean momentPetWalk = true;

                                                            addPostMomentPetWalking(opinion, taskId, type, momentPetWalk);
                                                        }
                                                    }
                                                })
                                                .addOnFailureListener(new OnFailureListener() {
                                                    @Override
                                                    public void onFailure(@NonNull Exception e) {
                                                        Toast.makeText(MapsTrackingActivity.this,"get URL problem",Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                    }
                                }
                            })
                            .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                                @Override
                                public void onProgress(@NonNull UploadTask.TaskSnapshot taskSnapshot) {

                                }
                            });
                }
            } else {
                Toast.makeText(MapsTrackingActivity.this, "Nothing to upload", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void uploadImage(final Bitmap bitmapToUpload) {
        try {
            // Chat path for the screenshot: processUpload with upload_image saves it and sends it
            // as an image message.
            processUpload(bitmapToUpload, "upload_image", false);
        } catch (Exception e) {
            e.printStackTrace();
            failImageUpload(bitmapToUpload, false,false);
        }
    }

    private void startCamera() {
        try {
            Camera.OpenCamera(MapsTrackingActivity.this, SELECT_CAMERA_REQUEST_CODE_MAPS);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startGallery() {
        try {
            Gallery.OpenGalleryOnly(MapsTrackingActivity.this, SELECT_GALLERY_REQUEST_CODE_MAPS);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads a bitmap through ImageUploadTask2 and branches on from. upload_image sends the
     * result as a chat message. upload with moment posts a moment, and upload without moment makes
     * it the walk photo and starts or updates the walk. A status other than 1 opens
     * failImageUpload with retry arguments for the same path.
     */
    private void processUpload(final Bitmap bitmapToUpload, final String from, final boolean moment) {
        try {
            new ImageUploadTask2(this, true) {
                @Override
                public void OnApiResult(int errorCode, int status, String message) {
                    if (from.equals("upload_image")) {
                        if (status == 1) {
                            // The uploaded image record is stored as MyApplication.image, and its
                            // name is sent as the message content.
                            ServiceImage serviceImage = getServiceImage();
                            MyApplication.image = serviceImage;
                            if (serviceImage != null) {
                                int tbl_id = savePendingMessage(serviceImage.getImageName(), "image");
                                sendMessageTask(serviceImage.getImageName(), "image", tbl_id);
                            } else {
                                if (MyApplication.image != null) {
                                    ServiceImage image = MyApplication.image;
                                    int tbl_id = savePendingMessage(image.getImageName(), "image");
                                    sendMessageTask(image.getImageName(), "image", tbl_id);
                                }
                            }

                            MyApplication.addImageChat = false;
                            MyApplication.chatImageBitmap = null;
                        } else {
                            failImageUpload(bitmapToUpload, false,false);
                        }
                    } else if (from.equals("upload")) {
                        if (status == 1) {
                            // Moment photo: the uploaded path is posted with text naming the
                            // requestor, taken from taskItems or MyApplication.taskItemsSave.
                            if (moment) {
                                MyApplication.imageNamesPathMoments = new ArrayList<>();

                                ServiceImage serviceImage = getServiceImage();
                                MyApplication.imageNamesPathMoments.add(serviceImage.getImagePath());
                                String opinion;
                                if (taskItems != null) {
                                    opinion = String.format(getString(R.string.pet_walking_moment_share_general), taskItems.getRequestInfo().getRequestorInfo().getUsername());
                                } else {
                                    opinion = String.format(getString(R.string.pet_walking_moment_share_general), MyApplication.taskItemsSave.getRequestInfo().getRequestorInfo().getUsername());

                                }

                                ArrayList<String> taskId = new ArrayList<>();
                                if (taskItems != null) {
                                    taskId.add(taskItems.getId());
                                } else {
                                    taskId.add(MyApplication.taskItemsSave.getId());
                                }
                                int type = 3;
                                boolean momentPetWalk = false;

                                addPostMomentPetWalking(opinion, taskId, type,momentPetWalk);
                            } else {
                                // Walk photo: marks the photo as chosen, enables recording and
                                // keeps the record as the walk's annotation image.
                                MyApplication.alreadyChooseImage = true;
                                updateWalks = true;
                                MapsTrackingActivity.this.serviceImage = getServiceImage();

                                MyApplication.imagePetDogWalking = MapsTrackingActivity.this.serviceImage;

                                // ISWALKING true means the walk already exists, so only its status
                                // is updated, and map updates start if fromAddImageReturn is
                                // pending. false, or no extra, creates a new walk_list document
                                // and starts tracking from its success handler.
                                if (isWalking != null) {
                                    if (isWalking.equals("true")) {
                                        boolean boolean_walking = Boolean.parseBoolean(isWalking);
                                        updateStatusWalking(boolean_walking,walkId);
                                    } else if (isWalking.equals("false")) {
                                        dogWalkingAlready = true;
                                        createWalkId(true,true);
                                    }
                                } else {
                                    dogWalkingAlready = true;
                                    createWalkId(true,true);
                                }

                                try {
                                    if (!moment) {
                                        MyApplication.saveImagePet = bitmapToUpload;
                                        if (compressedImage != null) {
                                            stop_walking.setVisibility(View.VISIBLE);
                                            start_walking.setVisibility(View.GONE);
                                            information_walk.setText(getResources().getString(R.string.btn_stop));
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Saves the path as the preference fallback for annotationImage.
                                SharedPreferenceControl.AddSharedPreferencesOne(MapsTrackingActivity.this, "SAVE_DOG_WALKING", "IMAGE_PATH_DOG_WALKING", MapsTrackingActivity.this.serviceImage.getImagePath());
                            }

                        } else {
                            failImageUpload(bitmapToUpload, true, moment);
                        }
                    }
                }
            }.callApi(bitmapToUpload);
        } catch (Exception e) {
            e.printStackTrace();
            processUpload(bitmapToUpload,from,moment);
        }
    }

    /**
     * Attaches listeners to the settings check made in onCreate. Success requests map updates. A
     * resolvable failure shows the system dialog once per instance, answered in onActivityResult
     * with code 200. The listeners are activity-scoped, so they are dropped when the activity
     * stops.
     */
    private void requestLocationUpdatesMaps() {
        try {
            task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                @Override
                public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                    requestLocationUpdate(locationRequest);
                }
            });

            task.addOnFailureListener(this, new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    if (e instanceof ResolvableApiException) {
                        // Location settings are not satisfied, but this can be fixed
                        // by showing the user a dialog.
                        try {
                            if (!alreadyShowPopupGps) {
                                alreadyShowPopupGps = true;
                                // Show the dialog by calling startResolutionForResult(),
                                // and check the result in onActivityResult().
                                ResolvableApiException resolvable = (ResolvableApiException) e;
                                resolvable.startResolutionForResult(MapsTrackingActivity.this,
                                        REQUEST_CHECK_SETTINGS);
                            }

                            Log.e("CheckLocation",e+" onFailure");
                        } catch (IntentSender.SendIntentException sendEx) {
                            // Ignore the error.
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void requestLocationUpdate(LocationRequest locationRequest) {
        try {
            // Removes mLocationCallback before adding it again, so repeated calls leave one
            // registration. Without fine location permission, it only asks for it.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                Log.e("checkMuchCall", "request location updates");
                fusedLocationProviderClient.removeLocationUpdates(mLocationCallback);
                fusedLocationProviderClient.requestLocationUpdates(locationRequest, mLocationCallback, null);
            } else {
                // onRequestPermissionsResult hands this code to super, so a grant does not start
                // updates by itself.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSIONS_REQUEST_CODE);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Keeps one walk_status document per request and task. It queries by requestId and taskId,
     * adds a document when none exists, and otherwise updates every match. Only the update path
     * continues: walking true starts map updates if fromAddImageReturn is pending, and walking
     * false finishes walk_list through createWalkId.
     */
    private void updateStatusWalking(final boolean walking, String walkIdJustCreated) {
        String idWalk;
        // A null walk id falls back to MyApplication.saveWalkId.
        if (walkIdJustCreated == null) {
            idWalk = MyApplication.saveWalkId;
        } else {
            idWalk = walkIdJustCreated;
        }

        DbUtils dbUtils = new DbUtils();

        WalkingStatus.put("requestId",taskItems.getRequestInfo().getId());
        // taskId is stored and queried as an int, so the query below matches only documents
        // written with the same type.
        WalkingStatus.put("taskId",Integer.parseInt(taskItems.getId()));
        WalkingStatus.put("requestorUUID",taskItems.getRequestInfo().getRequestorInfo().getId());
        WalkingStatus.put("sitterName",dbUtils.getUsername());

        WalkingStatus.put("isWalking",walking);
        WalkingStatus.put("modifiedDate", FieldValue.serverTimestamp());
        WalkingStatus.put("walkId",idWalk);

        if (taskItems != null && WalkingStatus != null) {
            db.collection("walk_status")
                    .whereEqualTo("requestId",taskItems.getRequestInfo().getId())
                    .whereEqualTo("taskId",Integer.parseInt(taskItems.getId()))
                    .get()
                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<QuerySnapshot> task) {
                            if (task.isSuccessful()) {
                                if (task.getResult().size() == 0) {
                                    Log.e("ResultDocument", "create account status walk");
                                    db.collection("walk_status")
                                            .add(WalkingStatus)
                                            .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                                                @Override
                                                public void onSuccess(DocumentReference documentReference) {

                                                }

                                            })
                                            .addOnFailureListener(new OnFailureListener() {
                                                @Override
                                                public void onFailure(@NonNull Exception e) {

                                                }

                                            });
                                } else {
                                    Log.e("ResultDocument", "yeah update status");
                                    // Every matching document gets the same payload, and each
                                    // successful update continues the chain separately.
                                    for (QueryDocumentSnapshot document : task.getResult()) {
                                        db.collection("walk_status").document(document.getId())
                                                .update(WalkingStatus)
                                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                    @Override
                                                    public void onSuccess(Void aVoid) {
                                                        Log.d("DocumentReference", "DocumentSnapshot successfully updated!");
                                                        if (walking) {
                                                            if (fromAddImageReturn) {
                                                                fromAddImageReturn = false;
                                                                requestLocationUpdatesMaps();
                                                            }
                                                        } else {
                                                            createWalkId(walking,false);
                                                        }
                                                    }
                                                })
                                                .addOnFailureListener(new OnFailureListener() {
                                                    @Override
                                                    public void onFailure(@NonNull Exception e) {
                                                        Log.w("DocumentReference", "Error updating document", e);
                                                    }
                                                });
                                    }
                                }

                            } else {
                                Log.d(TAG, "Error getting documents: ", task.getException());
                            }
                        }
                    });
        }

    }


    /**
     * walking true adds a walk_list document with startTime and the current totals. Its id becomes
     * walkId and MyApplication.saveWalkId, the status is updated, and when called from a photo
     * upload both service and map updates start. walking false updates the existing document with
     * endTime, totals and the screenshot URL, then clears dogWalkingAlready.
     */
    private void createWalkId(final boolean walking,final boolean fromUploadImage) {
        imagePetLayout.setVisibility(View.VISIBLE);
        try {
            if (walking) {
                // Distance prefers totalDistance in meters; otherwise the label text with its unit
                // removed is used. Example: with no total, a label of 1.53 followed by the km unit
                // gives 1.53.
                String distance = "";
                if (!totalDistance.equals("")) {
                    distance = totalDistance;
                } else {
                    if (valueDistance.getText().toString().contains(getString(R.string.walk_distance_km))) {
                        distance = valueDistance.getText().toString().replace(" " + getString(R.string.walk_distance_km), "");
                    } else {
                        distance = valueDistance.getText().toString().replace(" " + getString(R.string.walk_distance_meter), "");
                    }
                }

                // Duration follows the same rule: totalDuration in seconds, or the label number in
                // whichever unit the label shows.
                String duration = "";

                if (!totalDuration.equals("")) {
                    duration = totalDuration;
                } else {
                    if (valueDuration.getText().toString().contains(getResources().getString(R.string.walk_duration_min))) {
                        duration = valueDuration.getText().toString().replace(" " + getString(R.string.walk_duration_min), "");
                    } else {
                        duration = valueDuration.getText().toString().replace(" " + getString(R.string.walk_duration_sec), "");
                    }
                }

                WalkingUsingWalkId.put("requestId",taskItems.getRequestInfo().getId());
                WalkingUsingWalkId.put("startTime",FieldValue.serverTimestamp());
                WalkingUsingWalkId.put("taskId",Integer.parseInt(taskItems.getId()));
                WalkingUsingWalkId.put("totalDistance",distance);
                WalkingUsingWalkId.put("totalDuration",duration);

                if (taskItems != null && WalkingUsingWalkId != null) {
                    db.collection("walk_list")
                            .add(WalkingUsingWalkId)
                            .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                                @Override
                                public void onSuccess(DocumentReference documentReference) {
                                    if (documentReference.getId() != null) {
                                        MyApplication.saveWalkId = documentReference.getId();
                                        walkId = documentReference.getId();
                                        updateStatusWalking(walking,documentReference.getId());
                                        if (fromUploadImage) {
                                            Log.e("checkLocation", "yeah update location 2");

                                            // Without location permission, only the request is
                                            // made; service and map updates do not start from
                                            // here.
                                            if (!checkPermissions()) {
                                                requestPermissions();
                                            } else {

                                                // walkId was just set from the new document, so both
                                                // branches pass the same id.
                                                mService.removeLocationUpdates();
                                                if (walkId != null) {
                                                    mService.requestLocationUpdates(MapsTrackingActivity.this,walkId,"1");
                                                } else {
                                                    mService.requestLocationUpdates(MapsTrackingActivity.this,documentReference.getId(),"1");
                                                }

                                                Log.e("checkLocation", "yeah update location 5");
                                                requestLocationUpdatesMaps();
                                            }
                                        }
                                    } else {
                                        // A null id or a failed write opens walkIdNull, and every
                                        // choice there resets the walk.
                                        walkIdNull();
                                    }
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    walkIdNull();

                                }
                            });
                }

            } else {
                // Ending a walk: the id falls back to MyApplication.saveWalkId when walkId was
                // never set.
                if (walkId == null) {
                    walkId = MyApplication.saveWalkId;
                }

                String distance = "";
                if (!totalDistance.equals("")) {
                    distance = totalDistance;
                } else {
                    if (valueDistance.getText().toString().contains(getString(R.string.walk_distance_km))) {
                        distance = valueDistance.getText().toString().replace(" " + getString(R.string.walk_distance_km), "");
                    } else {
                        distance = valueDistance.getText().toString().replace(" " + getString(R.string.walk_distance_meter), "");
                    }
                }

                String duration = "";
                if (!totalDuration.equals("")) {
                    duration = totalDuration;
                } else {
                    if (valueDuration.getText().toString().contains(getString(R.string.walk_duration_min))) {
                        duration = valueDuration.getText().toString().replace(" " + getString(R.string.walk_duration_min), "");
                    } else {
                        duration = valueDuration.getText().toString().replace(" " + getString(R.string.walk_duration_sec), "");
                    }
                }


                WalkingUsingWalkId.put("endTime",FieldValue.serverTimestamp());
                WalkingUsingWalkId.put("requestId",taskItems.getRequestInfo().getId());
                WalkingUsingWalkId.put("taskId",Integer.parseInt(taskItems.getId()));
                WalkingUsingWalkId.put("totalDistance",distance);
                WalkingUsingWalkId.put("totalDuration",duration);

                // The screenshot URL from this instance wins; otherwise the copy in MyApplication
                // is used.
                if (fileScreenshot.length() > 1 && !fileScreenshot.equals("")) {
                    WalkingUsingWalkId.put("walkScreenshot", fileScreenshot);
                } else {
                    WalkingUsingWalkId.put("walkScreenshot", MyApplication.fileScreenshot);
                }

                // Updates the document named by walkId, or by MyApplication.saveWalkId when walkId
                // is null.
                if (taskItems != null && WalkingUsingWalkId != null && walkId != null) {
                    try {
                        db.collection("walk_list").document(walkId)
                                .update(WalkingUsingWalkId)
                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        Log.d("DocumentReference", "DocumentSnapshot successfully updated! walk_list");

                                    }
                                })
                                .addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                        Log.w("DocumentReference", "Error updating document", e);
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (taskItems != null && WalkingUsingWalkId != null) {
                    try {
                        db.collection("walk_list").document(MyApplication.saveWalkId)
                                .update(WalkingUsingWalkId)
                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        Log.d("DocumentReference", "DocumentSnapshot successfully updated! walk_list");

                                    }
                                })
                                .addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                        Log.w("DocumentReference", "Error updating document", e);
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Cleared so that back can leave once the walk is finished.
                dogWalkingAlready = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Counts pee (type 1) and poop (type 2) documents for the walk, read in createdDate order, and
     * shows the counts. Example: types 0, 1, 1, 2 show 2 pee and 1 poop. An empty result leaves
     * the labels unchanged.
     */
    private void updateActivitiesDogWalking(String walkId) {
        db.collection("walks")
                .whereEqualTo("walkId",walkId)
                .orderBy("createdDate")
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            if (!task.getResult().isEmpty()) {

                                ArrayList<Boolean> peeArray = new ArrayList<>();
                                ArrayList<Boolean> poopArray = new ArrayList<>();
                                List<Map<String, Object>> mLabHashMap = new ArrayList<>();

                                for (QueryDocumentSnapshot document : task.getResult()) {
                                    mLabHashMap.add(document.getData());
                                }
                                // The boolean lists serve only as counters; each holds one true
                                // entry per matching document.
                                for (Map map : mLabHashMap) {
                                    if (map.get("annotationType").equals("1")) {
                                        peeArray.add(map.get("annotationType").equals("1"));
                                    } else if (map.get("annotationType").equals("2")) {
                                        poopArray.add(map.get("annotationType").equals("2"));
                                    }
                                }

                                if (peeArray.size() != 0) {
                                    nameActivityPee.setText(""+peeArray.size());
                                } else {
                                    nameActivityPee.setText("0");
                                }


                                if (poopArray.size() != 0) {
                                    nameactivityPoop.setText(""+poopArray.size());
                                } else {
                                    nameactivityPoop.setText("0");
                                }

                            }

                        } else {
                            Log.d(TAG, "Error getting documents: ", task.getException());
                        }
                    }
                });
    }

    /**
     * Raw totals from the last complete calculation: meters and seconds as strings, empty until
     * then. zoomOutMap and createWalkId prefer these over parsing the labels.
     */
    String totalDistance = "";
    String totalDuration = "";
    /**
     * Recomputes distance and duration from the walk's walks documents in createdDate order.
     * Distance is the sum of straight-line legs between consecutive points. Duration is the last
     * createdDate minus the first. Fewer than two documents give 0 for both, since both dates are
     * then created moments apart.
     */
    private void updateDistanceAndDuration(String walkId) {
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
                                    Log.e("ResultDocument", "get all data walk");
                                    List<Map<String, Object>> mLabHashMap1 = new ArrayList<>();
                                    for (QueryDocumentSnapshot document : task.getResult()) {

                                        // The loop stops at the first incomplete document and
                                        // issues a fresh query.
                                        if (document.getData().get("location") != null && document.getData().get("createdDate") != null) {
                                            notNull = false;
                                            mLabHashMap1.add(document.getData());
                                        } else {
                                            // Server timestamp not written yet: query again
                                            if (walkId != null) {
                                                updateDistanceAndDuration(walkId);
                                            } else {
                                                updateDistanceAndDuration(MyApplication.saveWalkId);
                                            }
                                            notNull = true;
                                            break;
                                        }
                                    }

                                    if (!notNull) {
                                        // This local totalDistance shadows the field; the field is
                                        // written explicitly through MapsTrackingActivity.this
                                        // below.
                                        double totalDistance = 0;

                                        int count = 0;
                                        Location startPoint = new Location("point A");
                                        Location endPoint = new Location("point B");

                                        int size = mLabHashMap1.size();

                                        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy");
                                        dateFormat.setTimeZone(TimeZone.getDefault());
                                        Date createdAt = new Date();
                                        Date createdAtEnd = new Date();

                                        if (mLabHashMap1.size() > 1) {

                                            try {
                                                // Sums the legs between consecutive points in
                                                // meters. Example: legs of 120 m and 80 m across
                                                // three documents give 200.
                                                for (Map map : mLabHashMap1) {
                                                    if (count == 0) {
                                                        startPoint.setLatitude(((GeoPoint) map.get("location")).getLatitude());
                                                        startPoint.setLongitude(((GeoPoint) map.get("location")).getLongitude());
                                                        count = 1;
                                                    } else {
                                                        endPoint.setLatitude(((GeoPoint) map.get("location")).getLatitude());
                                                        endPoint.setLongitude(((GeoPoint) map.get("location")).getLongitude());
                                                        totalDistance += startPoint.distanceTo(endPoint);
                                                        startPoint.setLatitude(((GeoPoint) map.get("location")).getLatitude());
                                                        startPoint.setLongitude(((GeoPoint) map.get("location")).getLongitude());
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            try {

                                                // Each createdDate is taken as a timestamp, or parsed
                                                // from its text form with the pattern "EEE MMM dd
                                                // HH:mm:ss z yyyy". If parsing fails, the query is
                                                // issued again, and this pass still writes values
                                                // from whatever dates it got.
                                                createdAt = toCreatedDate(mLabHashMap1.get(0).get("createdDate"), dateFormat);
                                                createdAtEnd = toCreatedDate(mLabHashMap1.get(mLabHashMap1.size() - 1).get("createdDate"), dateFormat);


                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                                if (walkId != null) {
                                                    updateDistanceAndDuration(walkId);
                                                } else {
                                                    updateDistanceAndDuration(MyApplication.saveWalkId);
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        // Formats with up to two decimals and no trailing zeros.
                                        // Example: 1534.6 m is 1000 or more, so it shows as 1.53
                                        // with the km unit, and 250 m shows as 250 with the meter
                                        // unit. 999.996 m rounds to 1000 but keeps the meter unit.
                                        DecimalFormat numberFormat = new DecimalFormat("###.##");

                                        MapsTrackingActivity.this.totalDistance = String.valueOf(totalDistance);
                                        String distance = "";
                                        if (totalDistance >= 1000) {

                                            distance = numberFormat.format(totalDistance / 1000) + " " + getResources().getString(R.string.walk_distance_km);
                                        } else {
                                            distance = numberFormat.format(totalDistance) + " " + getResources().getString(R.string.walk_distance_meter);
                                        }

                                        valueDistance.setText(distance);

                                        // Whole seconds between the first and last document.
                                        // Example: 754,000 ms gives 754 s, shown as 12 with the
                                        // minute unit; 45 s stays 45 with the second unit.
                                        final long timestamp = (createdAtEnd.getTime() - createdAt.getTime()) / 1000;
                                        String duration = "";

                                        MapsTrackingActivity.this.totalDuration = String.valueOf(timestamp);
                                        if (timestamp >= 60) {
                                            duration = (timestamp / 60) + " " + getResources().getString(R.string.walk_duration_min);
                                        } else {
                                            duration = timestamp + " " + getResources().getString(R.string.walk_duration_sec);
                                        }

                                        valueDuration.setText(duration);
                                    } else {
                                        Log.d("DocumentActivities", "Null getting documents");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();

                                }
                            } else {
                                Log.d("DocumentActivities", "Error getting documents: ", task.getException());

                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a Firestore Timestamp or Date directly; otherwise parses the text with the given
     * pattern and throws ParseException on a mismatch. Callers pass values already checked to be
     * non-null.
     */
    private Date toCreatedDate(Object value, SimpleDateFormat dateFormat) throws ParseException {
        if (value instanceof Timestamp) { return ((Timestamp) value).toDate(); }
        if (value instanceof Date) { return (Date) value; }
        return dateFormat.parse(value.toString());
    }

    /**
     * Redraws saved poop pins after a resume, unless the moment menu has been opened in this
     * instance. It also restores the photo bitmap when one was chosen.
     */
    private void checkPoop() {
        try {
            if (MyApplication.saveMarkerPoop != null) {
                if (compressedImage == null && MyApplication.alreadyChooseImage) {
                    compressedImage = MyApplication.saveImagePet;
                }
                for (LatLng markerPoop : MyApplication.saveMarkerPoop) {
                    if (!MyApplication.clickAddMomentMenu) {
                        mMap.addMarker(ControllerActivityFirestore.PoopPin(this, markerPoop.latitude, markerPoop.longitude));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same as checkPoop, for the pee pins in MyApplication.saveMarkerPee.
     */
    private void checkPee() {
        try {
            if (MyApplication.saveMarkerPee != null) {
                if (compressedImage == null && MyApplication.alreadyChooseImage) {
                    compressedImage = MyApplication.saveImagePet;
                }

                for (LatLng markerPee : MyApplication.saveMarkerPee) {
                    if (!MyApplication.clickAddMomentMenu) {
                        mMap.addMarker(ControllerActivityFirestore.PeePin(this, markerPee.latitude, markerPee.longitude));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the current state of the permissions needed.
     */
    private boolean checkPermissions() {
        // Only fine location is checked, so coarse location alone counts as not granted.
        return PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Makes a request for location permissions.
     */
    private void requestPermissions() {
        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_FINE_LOCATION);

        // Provide an additional rationale to the user. This would happen if the user denied the
        // request previously, but didn't check the "Don't ask again" checkbox.
        if (shouldProvideRationale) {
            Log.i(TAG, "Displaying permission rationale to provide additional context.");
            // The rationale snackbar stays until the user taps OK, and only that tap sends the
            // request.
            Snackbar
                    .make(findViewById(R.id.activity_view_maps_tracking),
                            R.string.permission_rationale,
                            Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Request permission
                            ActivityCompat.requestPermissions(MapsTrackingActivity.this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    REQUEST_PERMISSIONS_REQUEST_CODE);
                        }
                    })
                    .show();

        } else {
            Log.i(TAG, "Requesting permission");
            // Request permission. It's possible this can be auto answered if device policy
            // sets the permission in a given state or the user denied the permission
            // previously and checked "Never ask again".
            ActivityCompat.requestPermissions(MapsTrackingActivity.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_PERMISSIONS_REQUEST_CODE);
        }
    }

    /**
     * Called from onStart with the service's requesting-updates preference. When true, it restores
     * a running walk: taskItems, walkId and serviceImage come from their fallbacks, the flags are
     * set so the next reading rebuilds the route, and points is replaced with a fresh list. When
     * false, it does nothing.
     */
    private void setState(boolean requestingLoc) {
        if (requestingLoc) {
            try {
                imagePetLayout.setVisibility(View.VISIBLE);

                if (taskItems == null) {
                    Log.e("checkTaskItems", "null");
                    taskItems = MyApplication.taskItemsSave;
                } else {
                    Log.e("checkTaskItems", "not null");
                }

                if (walkId == null) {
                    // The id comes from WALKIDAPPSFOREGROUND or MyApplication.saveWalkId. Map
                    // updates are removed so they are requested again with the restored state.
                    if (getIntent().hasExtra("WALKIDAPPSFOREGROUND") && (getIntent().getStringExtra("WALKIDAPPSFOREGROUND") != null)) {
                        walkId = getIntent().getStringExtra("WALKIDAPPSFOREGROUND");
                    } else if ((MyApplication.saveWalkId != null) && !MyApplication.saveWalkId.equals("")) {
                        walkId = MyApplication.saveWalkId;
                    }
                    if (fusedLocationProviderClient != null) {
                        try {
                            fusedLocationProviderClient.removeLocationUpdates(mLocationCallback);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    Log.e("checkWalkId", "not null");
                }

                if (serviceImage == null) {
                    Log.e("checkserviceImage", "null");
                    serviceImage = MyApplication.imagePetDogWalking;
                } else {
                    Log.e("checkserviceImage", "not null");

                }
                firsttime = true;
                returnMaps = true;
                updateWalks = true;
                dogWalkingAlready = true;
                points = new ArrayList<>();

                // Only logs; updateWalks was already set above.
                if (MyApplication.image != null && MyApplication.saveImagePet != null) {
                    Log.e("checkImage", "not null");
                    updateWalks = true;
                    Log.e("checkLocation", "yeah update location 6");
                } else {
                    Log.e("checkImage", "null");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Non-cancellable spinner shown by callIsWalking; only dismissProgressDialog closes it.
     */
    private void showProgress() {
        try {
            pd = new ProgressDialog(MapsTrackingActivity.this);
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setMessage(getString(R.string.processing));
            pd.setIndeterminate(true);
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only if the spinner is showing. It dismisses it, binds the service, then starts map
     * updates when the photo record chain is complete. Otherwise it sets fromAddImageReturn and
     * isWalkingTrueAndHaveImage and asks for a photo. The upload then starts updates through
     * updateStatusWalking, and onConnected skips its own request once.
     */
    private void dismissProgressDialog() {
        try {
            if (pd != null) {
                if (pd.isShowing()) {
                    pd.dismiss();

                    try {
                        if (walkId != null && !walkId.equals("")) {
                            // Both branches bind the same way; onServiceConnected picks the walk
                            // id.
                            bindService(new Intent(MapsTrackingActivity.this, LocationUpdatesService.class), mServiceConnection,Context.BIND_AUTO_CREATE);
                        } else {
                            bindService(new Intent(MapsTrackingActivity.this, LocationUpdatesService.class), mServiceConnection,Context.BIND_AUTO_CREATE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Log.e("checkLocation", "yeah update location 7");


                    if (serviceImage != null) {
                        if (MyApplication.image != null) {
                            if (MyApplication.imagePetDogWalking != null) {
                                requestLocationUpdatesMaps();
                            } else {
                                MyApplication.isWalkingTrueAndHaveImage = true;
                                fromAddImageReturn = true;
                                selectImage();
                            }
                        } else {
                            MyApplication.isWalkingTrueAndHaveImage = true;
                            fromAddImageReturn = true;
                            selectImage();
                        }
                    } else {
                        MyApplication.isWalkingTrueAndHaveImage = true;
                        fromAddImageReturn = true;
                        selectImage();
                    }
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only centres the camera and records nothing. Every fix recentres at zoom 18; while
     * cameraMaps is set, the move waits 5 s and then clears the flag. The callback is kept in
     * firstLocationCallback and removed in onDestroy.
     */
    private void showFirstLocation() {
        try {
            // Uses a request built like locationRequest and its own client instance. It runs
            // alongside mLocationCallback and does not depend on updateWalks.
            LocationRequest locationRequest = LocationRequestUtils.createLocationRequest();
            LocationCallback currentLocation = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    Location useTempLocation = locationResult.getLastLocation();

                    // Example: zoomOutMap sets the flag at 0 s and captures at 1 s, so a reading
                    // at 0.5 s moves the camera at 5.5 s, after the screenshot. Each reading in
                    // that window schedules its own move.
                    if (cameraMaps) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                CameraMapsUpdate(useTempLocation);
                                cameraMaps = false;
                            }
                        }, 5000);
                    } else {
                        CameraMapsUpdate(useTempLocation);
                    }
                }
            };
            firstLocationCallback = currentLocation;
            FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);

            // Without permission, it only asks. The grant is handed to super, so centering does
            // not start in this instance.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                fusedLocationProviderClient.requestLocationUpdates(locationRequest,
                        currentLocation, null);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSIONS_REQUEST_CODE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Animates to the reading at zoom 18. If the map is not ready the call fails, and the same
     * update is retried through getMapAsync.
     */
    private void CameraMapsUpdate(Location useTempLocation) {
        try {
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(useTempLocation.getLatitude(),useTempLocation.getLongitude()), 18));
        } catch (Exception e) {
            e.printStackTrace();
            checkAgainGoogleMapsLocation(CameraUpdateFactory.newLatLngZoom(new LatLng(useTempLocation.getLatitude(),useTempLocation.getLongitude()), 18));
        }
    }

    /**
     * Posts a moment through AddMomentsTask with the text, task ids and share option. Success
     * clears fromJobsPetsWalking and flags the moment list for refresh. With finishActivity it
     * also sets the moment-page and completion flags and goes to HomeActivity. Failure shows the
     * server message, or a network message when that is null or empty.
     */
    private void addPostMomentPetWalking(String opinion, ArrayList<String> taskId, int shareOptionId, final boolean finishActivity) {
        try {
            new AddMomentsTask(this, false) {
                @Override
                public void OnApiResult(int errorStatus, int statusCode, String message) {
                    if (statusCode == 1) {
                        MyApplication.fromJobsPetsWalking = false;
                        MyApplication.updateMomentPetWalk = true;
                        Toast.makeText(MapsTrackingActivity.this, "yeah success add on Moments", Toast.LENGTH_SHORT).show();
                        if (finishActivity) {
                            MyApplication.goToMomentActivityPage = true;
                            MyApplication.updateMomentMarkComplete = true;
                            GoToTabsHomeActivity.GoToIntentMenu(MapsTrackingActivity.this, HomeActivity.class);
                        }
                    } else {
                        if (message != null) {
                            if (message.equals("")) {
                                PopUpMsg.DialogServerMsg(MapsTrackingActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                            } else {
                                PopUpMsg.DialogServerMsg(MapsTrackingActivity.this, getString(R.string.alert), message);
                            }
                        } else {
                            PopUpMsg.DialogServerMsg(MapsTrackingActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                        }
                    }
                }
            }.callApi(opinion, taskId, shareOptionId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads a picked video as application/octet-stream. On success the URL is added to
     * fileVideoPath, and Glide loads a 200 px thumbnail from it. Only a successful load posts the
     * moment with every uploaded video URL. A failed thumbnail removes the URL and offers a retry
     * or support; a failed upload offers a retry through failUpload.
     */
    private void uploadDataVideo(final Uri videoUri) {
        try {
            if (videoUri != null) {
                if (storageReference != null) {
                    StorageMetadata metadata = new StorageMetadata.Builder()
                            .setContentType("application/octet-stream")
                            .build();
                    storageReference.putFile(videoUri, metadata)
                            .addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
                                @Override
                                public void onComplete(@NonNull Task<UploadTask.TaskSnapshot> task) {
                                    if (task.isSuccessful()) {
                                        storageReference.getDownloadUrl()
                                                .addOnSuccessListener(new OnSuccessListener<Uri>() {
                                                    @Override
                                                    public void onSuccess(Uri uri) {
                                                        alreadyVideo = true;
                                                        fileVideoPath.add(uri.toString());
                                                        try {
                                                            Long tsLong = System.currentTimeMillis();
                                                            final String filename = tsLong.toString() + "_video";
                                                            GlideApp.with(MapsTrackingActivity.this)
                                                                    .asBitmap()
                                                                    .override(200, 200)
                                                                    .centerCrop()
                                                                    .load(uri.toString())
                                                                    .into(new CustomTarget<Bitmap>() {
                                                                        @Override
                                                                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                                            if (resource != null) {
                                                                                // A new list holding every URL uploaded in this
                                                                                // instance is published before the moment is posted.
                                                                                MyApplication.videoNamesPathMoments = new ArrayList<>();
                                                                                MyApplication.videoNamesPathMoments.addAll(fileVideoPath);


                                                                                String opinion;
                                                                                if (taskItems != null) {
                                                                                    opinion = String.format(getString(R.string.pet_walking_moment_share_general), taskItems.getRequestInfo().getRequestorInfo().getUsername());
                                                                                } else {
                                                                                    opinion = String.format(getString(R.string.pet_walking_moment_share_general), MyApplication.taskItemsSave.getRequestInfo().getRequestorInfo().getUsername());

                                                                                }

                                                                                ArrayList<String> taskId = new ArrayList<>();
                                                                                if (taskItems != null) {
                                                                                    taskId.add(taskItems.getId());
                                                                                } else {
                                                                                    taskId.add(MyApplication.taskItemsSave.getId());
                                                                                }
                                                                                int type = 3;
                                                                                boolean momentPetWalk = false;

                                                                                addPostMomentPetWalking(opinion,taskId,type,momentPetWalk);
                                                                                if (progressUploadVideo != null) {
                                                                                    progressUploadVideo.onDismiss();

                                                                                }
                                                                            } else {
                                                                                Log.e("Information","Null Bitmap");
                                                                            }
                                                                        }

                                                                        @Override
                                                                        public void onLoadCleared(@Nullable Drawable placeholder) {
                                                                            Log.e("Information","Load Cleared");
                                                                        }

                                                                        @Override
                                                                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                                                            Log.e("Information","Load failed");

                                                                            if (progressUploadVideo != null) {
                                                                                progressUploadVideo.onDismiss();
                                                                            }

                                                                            if (fileVideoPath == null) {
                                                                                alreadyVideo = false;
                                                                                fileVideoPath = new ArrayList<>();
                                                                            } else {
                                                                                // Removing this URL keeps it out of the next posted
                                                                                // moment.
                                                                                for (int i = 0; i < fileVideoPath.size(); i++) {
                                                                                    if (fileVideoPath.get(i).equals(uri.toString())) {
                                                                                        fileVideoPath.remove(i);

                                                                                    }
                                                                                }
                                                                                for (int i = 0; i < fileVideoPath.size(); i++) {

                                                                                }
                                                                            }

                                                                            failVideoUpload(getResources().getString(R.string.alert), getString(R.string.corrupted_video_upload), getResources().getString(R.string.try_again), getResources().getString(R.string.contact_support2),
                                                                                    getResources().getString(R.string.not_now));
                                                                        }
                                                                    });
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                            Toast.makeText(getApplicationContext(), "Failed to get image, pls try again", Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                })
                                                .addOnFailureListener(new OnFailureListener() {
                                                    @Override
                                                    public void onFailure(@NonNull Exception e) {
                                                        Toast.makeText(MapsTrackingActivity.this,"get URL problem",Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                    }
                                }
                            })
                            .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                @Override
                                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                    // When the bytes are stored, the percent dialog gives way to a
                                    // plain wait dialog until the thumbnail check finishes.
                                    progressDialog.dismiss();
                                    progressUploadVideo = new ProgressDialogHelper(getResources().getString(R.string.please_wait), MapsTrackingActivity.this);
                                    progressUploadVideo.onShow();
                                }
                            })
                            .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                                @Override
                                public void onProgress(@NonNull UploadTask.TaskSnapshot taskSnapshot) {
                                    ((ImageView) progressDialog.findViewById(R.id.iv_icon)).setImageResource(R.drawable.oops_small);
                                    ((TextView) progressDialog.findViewById(R.id.tv_message)).setText("Uploading Video…");
                                    ((TextView) progressDialog.findViewById(R.id.tv_title)).setVisibility(View.GONE);
                                    final TextView percent = (TextView) progressDialog.findViewById(R.id.percent);
                                    ProgressBar progressBar = (ProgressBar) progressDialog.findViewById(R.id.progressBar);
                                    progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.brametor_accent_color), PorterDuff.Mode.SRC_IN);
                                    // Percent of bytes sent, computed in long arithmetic:
                                    // 2,500,000 of 10,000,000 bytes gives 25. The dialog is shown
                                    // again on each progress event.
                                    final int progress = (int) ((taskSnapshot.getBytesTransferred() * 100) / taskSnapshot.getTotalByteCount());
                                    progressBar.setProgress(progress);
                                    percent.setText(progress + "%");
                                    progressDialog.show();
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // Upload failure closes the percent dialog and offers a retry with the
                            // same Uri.
                            progressDialog.dismiss();
                            failUpload(videoUri);
                        }
                    });
                }
            } else {
                Toast.makeText(MapsTrackingActivity.this, "Nothing to upload", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Retry dialog for a failed image upload. Try again repeats the same path: upload with the
     * moment flag, or uploadImage with the chat bitmap when none was passed. Not now abandons: it
     * clears the chat and walk flags and leaves through onBackPressed, which exits because
     * dogWalkingAlready is cleared first.
     */
    private void failImageUpload(final Bitmap bitmapToUpload, final boolean fromUpload, final boolean moment) {
        try {
            final PrettyDialog pDialog = new PrettyDialog(this);
            pDialog
                    .setTitle(getString(R.string.oops))
                    .setMessage(getString(R.string.failed_image))
                    .setIcon(
                            R.drawable.oops_small,         // Icon resource ID
                            null, new PrettyDialogCallback() {
                                @Override
                                public void onClick() {

                                }
                            })
                    .addButton(
                            getString(R.string.try_again),                    // Button text
                            R.color.pdlg_color_white,        // Button text color
                            R.color.brametor_accent_color,           // Button color
                            new PrettyDialogCallback() {            // Click listener
                                @Override
                                public void onClick() {
                                    try {
                                        if (fromUpload) {
                                            upload(bitmapToUpload, moment);
                                        } else {
                                            if (bitmapToUpload != null) {
                                                uploadImage(bitmapToUpload);
                                            } else {
                                                uploadImage(MyApplication.chatImageBitmap);
                                            }
                                        }
                                        pDialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                    .addButton(
                            getString(R.string.not_now),
                            R.color.pdlg_color_white,
                            R.color.button_dismiss,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    MyApplication.addImageChat = false;
                                    MyApplication.chatImageBitmap = null;
                                    MyApplication.updateTaskInbox = true;
                                    MyApplication.updateRequestInbox = true;
                                    MyApplication.updateMessageSendMapsDogWalking = true;
                                    MyApplication.alreadyChooseImage = false;
                                    stopWalkingBtn = false;
                                    updateWalks = false;
                                    dogWalkingAlready = false;
                                    onBackPressed();
                                    pDialog.dismiss();
                                }
                            }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Retry sends the same Uri to whatever storageReference holds at that moment.
     */
    private void failUpload(final Uri videoUri) {
        try {
            final PrettyDialog pDialog = new PrettyDialog(this);
            pDialog
                    .setTitle(getResources().getString(R.string.alert))
                    .setMessage("Looks like there is an issue with internet connection, please try again")
                    .setIcon(
                            R.drawable.oops_small,         // Icon resource ID
                            null, new PrettyDialogCallback() {
                                @Override
                                public void onClick() {

                                }
                            })
                    .addButton(
                            getResources().getString(R.string.try_again),                    // Button text
                            R.color.pdlg_color_white,        // Button text color
                            R.color.brametor_accent_color,           // Button color
                            new PrettyDialogCallback() {            // Click listener
                                @Override
                                public void onClick() {
                                    uploadDataVideo(videoUri);
                                    pDialog.dismiss();
                                }
                            })
                    .addButton(
                            getResources().getString(R.string.not_now),
                            R.color.pdlg_color_white,
                            R.color.button_dismiss,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    pDialog.dismiss();
                                }
                            }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Three-button dialog after a corrupted video: the first button reopens the moment menu, the
     * second opens SupportChatUser, and the third dismiss. Their labels come from the parameters
     * after msg, in that order.
     */
    private void failVideoUpload(String title, String msg, String unique_id, String displayname, String not_now) {
        try {
            final PrettyDialog pDialog = new PrettyDialog(this);
            pDialog
                    .setTitle(title)
                    .setMessage(msg)
                    .setIcon(
                            R.drawable.oops_small,         // Icon resource ID
                            null, new PrettyDialogCallback() {
                                @Override
                                public void onClick() {

                                }
                            })
                    .addButton(
                            unique_id,                    // Button text
                            R.color.pdlg_color_white,        // Button text color
                            R.color.brametor_accent_color,           // Button color
                            new PrettyDialogCallback() {            // Click listener
                                @Override
                                public void onClick() {
                                    showMenuAddMoment(add_moment);
                                    pDialog.dismiss();
                                }
                            })
                    .addButton(
                            displayname,
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    startActivity(new Intent(MapsTrackingActivity.this, SupportChatUser.class));
                                    pDialog.dismiss();
                                }
                            })
                    .addButton(
                            not_now,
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
     * Shown when a walk_list document could not be created. Every button resets the walk through
     * callingAllStop(true), which restores the start button so the walk can be started again; the
     * support button also opens SupportChatUser.
     */
    private void walkIdNull() {
        try {
            final PrettyDialog pDialog = new PrettyDialog(this);
            pDialog
                    .setTitle(getResources().getString(R.string.oops))
                    .setMessage("Unable to connect with server to start walking, please try again. If the issue persist, contact support")
                    .setIcon(
                            R.drawable.oops_small,         // Icon resource ID
                            null, new PrettyDialogCallback() {
                                @Override
                                public void onClick() {

                                }
                            })
                    .addButton(
                            getResources().getString(R.string.try_again),                    // Button text
                            R.color.pdlg_color_white,        // Button text color
                            R.color.brametor_accent_color,           // Button color
                            new PrettyDialogCallback() {            // Click listener
                                @Override
                                public void onClick() {
                                    try {
                                        callingAllStop(true);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    pDialog.dismiss();
                                }
                            })
                    .addButton(
                            getResources().getString(R.string.contact_support2),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    startActivity(new Intent(MapsTrackingActivity.this, SupportChatUser.class));
                                    callingAllStop(true);
                                    pDialog.dismiss();
                                }
                            })
                    .addButton(
                            getResources().getString(R.string.not_now),
                            R.color.pdlg_color_white,
                            R.color.button_dismiss,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    callingAllStop(true);
                                    pDialog.dismiss();
                                }
                            })
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the walk state held in MyApplication, the local flags and the SAVE_DOG_WALKING
     * preferences. result true also restores the start button. saveLocationMapsOnBackground,
     * saveMarkerPee and saveMarkerPoop are emptied as well.
     */
    private void callingAllStop(boolean result) {
        try {
            if (result) {
                stop_walking.setVisibility(View.GONE);
                start_walking.setVisibility(View.VISIBLE);
                information_walk.setText(getResources().getString(R.string.btn_start));
            }
            // Fresh lists replace the old ones, so anything still holding the old instances keeps
            // their contents.
            MyApplication.saveLocationMaps = new ArrayList<>();
            MyApplication.saveLocationMapsOnBackground = new ArrayList<>();
            MyApplication.saveMarkerPee = new ArrayList<>();
            MyApplication.saveMarkerPoop = new ArrayList<>();
            MyApplication.returnMaps = false;
            MyApplication.addImageChat = false;
            MyApplication.chatImageBitmap = null;
            MyApplication.imagePetDogWalking = null;
            MyApplication.saveWalkId = null;
            MyApplication.image = null;
            MyApplication.saveImagePet = null;
            MyApplication.alreadyChooseImage = false;
            // With these two values, onPause and onStop remove mLocationCallback on every later
            // pause.
            stopWalkingNotNow = true;
            stopWalkingBtn = false;
            updateWalks = false;
            dogWalkingAlready = false;
            compressedImage = null;
            // Removes the saved photo path, the last fallback for annotationImage.
            SharedPreferenceControl.ClearSharedPreference(this, "SAVE_DOG_WALKING");
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
