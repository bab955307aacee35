/*
 * Serves as the shared hub of the app. onCreate initialises the libraries every screen relies on.
 * The synchronized getApi methods each build a Retrofit client lazily from a system-property
 * endpoint and cache it in a static field. The instance get/set pairs read and write one private
 * SharedPreferences file through small typed helpers, and every write is applied asynchronously.
 * Static methods fill the device fields the account calls send, the push id lives in a separate
 * preferences file tied to the version code, and the public static fields are plain shared memory
 * with no locking.
 */
package com.brametor.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;

import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.interfaces.api.CountryInfoApi;
import com.brametor.android.interfaces.api.MockApi;
import com.brametor.android.interfaces.api.RapidApi;
import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import retrofit.RestAdapter;

/**
 * The application class named in the manifest. It holds
 * <ul>
 * <li>the REST clients (getApi, getApi2, getApi3, getApi4), built on first use and kept;</li>
 * <li>what stays from one launch to the next (locale, login and guest mode, uuid, last location,
 * counters, tips, cached JSON ...), kept in the SharedPreferences file PREFS behind the get/set
 * pairs;</li>
 * <li>the state screens hand to each other within one run (the public static fields: navigation
 * flags, the selected ids, items passed between screens, device data for the account calls).</li>
 * </ul>
 * The server addresses come from Java system properties so that a run can point the app at
 * another server: "brametor.api.url" (RapidApi, default ConstantUtil.ServerURL),
 * "brametor.countryinfo.url" (CountryInfoApi of getApi2, default ConstantUtil.CountryInfoURL),
 * "brametor.countryinfo2.url" (CountryInfoApi of getApi4, default the "brametor.countryinfo.url"
 * setting when that is given, else ConstantUtil.CountryInfoURL2) and "brametor.mock.url"
 * (MockApi). MockApi paths start with the host, e.g. "/site.example/blog/...", and Retrofit drops
 * one trailing "/" of the endpoint before adding the path, so the MockApi default "https://"
 * gives "https://site.example/blog/...", and a test server "http://127.0.0.1:8080" gets
 * "http://127.0.0.1:8080/site.example/blog/...".
 */
public class MyApplication extends Application implements ConstantUtil {

    private static final String TAG = "MyApplication";

    /**
     * SharedPreferences file of the get/set pairs.
     */
    public static final String PREFS = "MyApplication";

    /**
     * The registration id is kept in the store OtherLoginActivity reads, under the same keys.
     */
    private static final String GCM_PREFS = "SplashScreenActivity";
    /**
     * PROPERTY_APP_VERSION holds the version code in force when the id was stored.
     * getRegistrationId compares it with the current code.
     */
    private static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    /**
     * Returned in place of a real id whenever no valid one is stored. Callers can compare against
     * it to tell that no registration is available.
     */
    private static final String NO_REGISTRATION_ID = "111111111111111111111111111111111111111111111111111111111111111111111111111111";

    /**
     * The length of the array getTipsPopUp returns, whatever the length of the stored string.
     */
    private static final int TIPS_COUNT = 10;

    /**
     * Set as the first step of onCreate and never cleared afterwards.
     */
    private static MyApplication mInstance;

    /**
     * One cached client per endpoint, each created on first use by its synchronized getter. Once a
     * client is built, a later change to its system property is no longer read.
     */
    private static RapidApi rapidApi;
    private static CountryInfoApi countryInfoApi;
    private static CountryInfoApi countryInfoApi2;
    private static MockApi mockApi;

    private Timer timer;

    /**
     * Unlike the static directToJobChat and directToReqChat fields, these belong to the instance
     * and are private, so they are reached only through getDirectToJobChat, setDirectToJobChat and
     * the ReqChat pair at the end.
     */
    private boolean directToJobChatFlag;
    private boolean directToReqChatFlag;
    /**
     * Held in memory only, so it is gone when the process ends, unlike the stored previous
     * location.
     */
    private LatLng myTempPreviousLocation;

    public String reviewShareLink;

    // ======================================================================================
    // State handed between screens within one run
    // ======================================================================================

    public static int AcceptanceStatus;
    public static boolean activeVaccinated;
    public static boolean addBusinessSuccess;
    public static boolean addedPetToList;
    public static boolean addedPetToWall;
    public static boolean addedPostToWall;
    public static boolean addImageChat;
    public static boolean addMomentList;
    public static boolean addPhoneMobile;
    public static boolean addPopupAfterUploadID;
    public static boolean AllNearby;
    public static boolean alreadyChooseImage;
    public static boolean alreadySaveVaccineList;
    public static String APPLICATION_NAME;
    public static boolean appsRunning;
    public static boolean askAddPet;
    public static boolean AskRating;
    public static String avatarPath;
    public static boolean backFromImagetoVaccine;
    public static boolean backToIdentityVerify;
    public static boolean backToList;
    public static boolean backToMyStuffsList;
    public static boolean backToProfile;
    public static boolean BookAgain;
    public static com.brametor.android.model.BoostToken.BoostTokenInfo boostTokenInfo;
    public static boolean callOnResumeBadge;
    public static boolean callOnResumeFirstTime;
    public static boolean ChangeDates;
    public static boolean changeFromPaused;
    public static boolean changeLanguage;
    public static boolean changeTitleBar;
    public static boolean changeTitleButtonBookAgain;
    public static com.brametor.android.model.addMyService.ServiceImage chatImage;
    public static Bitmap chatImageBitmap;
    public static boolean chatOn;
    public static String chatUserId;
    public static boolean checkEmailPhoneForRequest;
    public static boolean CheckGpsOnorOffUsingLoginFB;
    public static String checkLanguage;
    public static boolean clearTextInputMsg;
    public static boolean clickAddMomentMenu;
    public static boolean closeShareRateExperience;
    public static int commentCount;
    public static int commentCountMoments;
    public static boolean compareQuote;
    public static boolean complainListing;
    public static int CompletionStatus;
    public static boolean confirmedAlready;
    public static String contactLine;
    public static String contactWechat;
    public static String contactWhatsapp;
    public static boolean continueCreate;
    /**
     * This field and several others (mobileNum, myEmail, the SU_ strings and more) start as ""
     * rather than null. String methods can therefore be called on them before any screen sets
     * them; fields without an initializer stay null until assigned.
     */
    public static String countryCode = "";
    public static String countryCodeAddr;
    public static String countryId;
    public static String countrySelected;
    public static String coverImage;
    public static boolean createListing;
    public static String currentPage;
    public static String dateCreateRequest;
    public static boolean directToJobChat;
    public static boolean directToReqChat;
    public static boolean editFromRequestList;
    public static boolean editLoc;
    public static int editLocPosition;
    public static String emailPattern = "[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}";
    public static boolean errorPaypal;
    public static String fileNameImage;
    public static String fileScreenshot;
    public static boolean finishAddPetFromSignUporLogin;
    public static boolean finishCreateListing;
    public static boolean finishGifView;
    public static boolean finishMakeRequest;
    public static boolean finishMarkJobCompleteGoToMoment;
    public static boolean firstShowSteps;
    public static boolean forLocationTo;
    public static HashMap<String, String> forMyAddress;
    public static boolean from3StepsPopupAfterUploadID;
    public static boolean from3StepsProfile;
    public static boolean fromExploreTab;
    public static boolean fromJobChatToShowPopupRateApps;
    public static boolean fromJobList;
    public static boolean fromJobListToShowPopupRateApps;
    public static boolean fromJobsPetsWalking;
    public static boolean fromJobsTabList;
    public static boolean fromListPet;
    public static boolean fromLogout;
    public static boolean fromMyBiz;
    public static boolean fromMyPetsWalking;
    public static boolean fromMyReview2;
    public static boolean fromOpenTask;
    public static boolean fromPreviewImage;
    public static boolean fromPreviewVideo;
    public static boolean fromProfile;
    public static boolean fromProfileReview;
    public static boolean fromProfiletoCommunicate;
    public static boolean fromPublicBiz;
    public static boolean fromReBookOrExtend;
    public static boolean fromRequestBookIt;
    public static boolean fromRequestChat;
    public static boolean fromRequestChatToReview;
    public static boolean fromRequestChatToShowPopupRateApps;
    public static boolean fromRequestDogWalkList;
    public static boolean fromRequestInbox;
    public static boolean fromRequestList;
    public static boolean fromRequestListDogWalkList;
    public static boolean fromRequestRecyclerview;
    public static boolean fromRequestToReview;
    public static boolean fromReviewProvider;
    public static boolean fromSendQuote;
    public static boolean fromSignUp;
    public static boolean fromSignUpLogin;
    public static boolean fromSignUpLoginPet;
    public static boolean fromSuccesRequestEdit;
    public static boolean fromTaskInbox;
    public static boolean fromUserDetail;
    public static boolean fromUserRequest;
    public static boolean fromVoucher;
    public static boolean fromWishStory;
    public static String fullAddress;
    public static boolean goToActivityTab;
    public static boolean goToAddMoment;
    public static boolean goToCommentPage;
    public static boolean goToFindServicePage;
    public static boolean goToInboxJobPage;
    public static boolean goToInboxReqPage;
    public static boolean goToInboxTab;
    public static boolean goToInboxTab2;
    public static boolean goToJobActivityPage;
    public static boolean goToMapsDogWalking;
    public static boolean goToMomentActivityPage;
    public static boolean goToMomentTab;
    public static boolean goToPromosOrVoucherPage;
    public static boolean goToReqActivityPage;
    public static boolean goToRequestPage;
    public static boolean goToSearchServices;
    public static boolean goToShareReview;
    public static boolean guest_login;
    public static int hasVerifiedReview;
    public static int height;
    public static boolean hiredBefore;
    public static String hotDealsId;
    public static com.brametor.android.model.addMyService.ServiceImage image;
    public static boolean ImageAddPet;
    public static Bitmap imageBitmap;
    public static String imageID;
    public static String imageIDSelfie;
    public static ArrayList<String> imageNames;
    public static ArrayList<String> imageNamesPathMoments;
    public static com.brametor.android.model.addMyService.ServiceImage imagePetDogWalking;
    public static String imagePetsNameWalking = "";
    public static String imagePetsPathWalking;
    public static boolean isAboutMeNull;
    public static boolean isAccEdited;
    /**
     * This field and the other maps and lists given an initializer here exist from class load, so
     * entries can be added at once. Collection fields without one, such as imageNames or location,
     * stay null until a screen assigns them.
     */
    public static HashMap<Integer, Boolean> isAnswer = new HashMap<>();
    public static boolean isFromBookingConfirmation;
    public static boolean isFromJobDetail;
    public static boolean isGotoSupport;
    public static boolean isInInbox;
    public static boolean isPaymentSuccess;
    public static boolean isPetEdited;
    public static boolean isPhotoEdited;
    public static boolean isProfileAvatarEdited;
    public static boolean isProfileEdited;
    public static boolean isRequestInboxTrigger;
    public static boolean isTaskInboxTrigger;
    public static boolean isWalkingTrueAndHaveImage;
    public static String jobId;
    public static String jobRefId;
    public static String jsonCreateRequest;
    public static Double latAddr;
    public static Double latAddr2;
    public static boolean LearnMore;
    public static int listingId;
    public static HashMap<String, String> location;
    public static HashMap<String, String> location_to;
    public static HashMap<String, Double> location_toLatLong = new HashMap<>();
    public static HashMap<String, Double> locationLatLong = new HashMap<>();
    public static Double longAddr;
    public static Double longAddr2;
    public static String mainServiceTitle;
    public static boolean makeRequest;
    public static int messageCount;
    public static int messageId;
    public static com.brametor.android.model.MessageTemplate.MessageTemplateInfo messageTemplateInfoJobsSave;
    public static com.brametor.android.model.MessageTemplate.MessageTemplateInfo messageTemplateInfoRequestSave;
    public static String mobileNum = "";
    public static String momentId = "";
    public static String momentIdDetails;
    public static int momentPostPosition;
    public static ArrayList<com.brametor.android.model.retrieveMessage.Items> msgItems;
    public static List<com.brametor.android.dbflow.MessageTable> msgItems2;
    public static String my_service_desc;
    public static String my_service_ispaused;
    public static String my_service_name;
    public static String my_service_status = "";
    public static String myAddress;
    public static String myAppVersion;
    public static String MyDeviceID;
    public static String myEmail = "";
    public static String myLanguage = "1";
    public static String myModel;
    public static String myOsVersion;
    public static String myPlatform;
    public static String myVendor;
    public static String namePets;
    public static boolean noNeedSendPushId;
    public static boolean nothingToDoPayment;
    public static boolean notUpdateLocationMaps;
    public static boolean onBackAfterSendMessageTemplateDateTime;
    public static boolean onBackAfterSendMessageTemplatePetInfo;
    public static boolean onBackgroundRefreshInJobs;
    public static boolean onBackPressToActivityOnly;
    public static boolean onBackPressToDiscoverOnly;
    public static boolean onBackPressToInboxOnly;
    public static boolean onlyFavorite;
    public static boolean OnlyThis;
    public static boolean openReviewProvider;
    public static boolean openReviewRequestor;
    public static boolean openTaskAddService;
    public static String openTaskID;
    public static String openTaskServiceId;
    public static String otherPlatform;
    public static HashMap<String, String> parsingAddress;
    public static HashMap<String, String> parsingAddressMyLocation;
    public static HashMap<String, String> parsingAddressSelected;
    public static String path;
    public static int petId;
    public static String petsID;
    public static int photoShowSelected;
    public static boolean popup;
    public static String poscode;
    public static String positionSelectLocation = "";
    public static String price;
    public static boolean privateRequest;
    public static String product_id;
    public static String publicUuid;
    public static String questionType = "";
    public static Integer quoteCount;
    public static ArrayList<com.brametor.android.model.quotesInfo.QuoteItem> quoteItemSave = new ArrayList<>();
    public static boolean refreshCheckBox;
    public static boolean refreshFavorite;
    public static boolean refreshFromcalender;
    public static boolean refreshListFavorite;
    public static boolean refreshOn3Steps;
    public static String regid;
    public static int remainBiz;
    public static int remainLoc;
    public static int remainReq;
    public static String remindersJson;
    public static String requestID;
    public static ArrayList<com.brametor.android.model.addMyService.ServiceImage> requestImageUpload;
    public static String RequestItemID;
    public static double requestLocation_lat;
    public static double requestLocation_long;
    public static String requestorUUID;
    public static String requestSubCategory;
    public static boolean resetCommentCount;
    public static String responderUUID;
    public static com.brametor.android.model.retrieveApplicantOffer.ResponseItems responseItemsSave;
    public static com.brametor.android.model.requestInfo.ResponseInfo responses;
    public static boolean resume_listing;
    public static boolean resumeGeocode;
    public static boolean returnMaps;
    public static boolean reviewInBusiness;
    public static boolean reviewNotHaveImage;
    public static String sameLanguageId = "";
    public static String saveCreateListingFullAddress;
    public static LatLng saveCreateListingLocation;
    public static LatLng saveCreateListingLocation30KMLess;
    public static LatLng saveCreateListingLocation30KMMore;
    public static String saveImagePathMarkJobComplete;
    public static Bitmap saveImagePet;
    public static String saveJsonStory;
    public static ArrayList<LatLng> saveLocationMaps = new ArrayList<>();
    public static ArrayList<LatLng> saveLocationMapsOnBackground = new ArrayList<>();
    public static Marker saveMarkerAnimation;
    public static ArrayList<LatLng> saveMarkerPee = new ArrayList<>();
    public static ArrayList<LatLng> saveMarkerPoop = new ArrayList<>();
    public static com.brametor.android.model.retrieveApplicantOffer.ResponseItems saveResponseItemsFromJson;
    public static com.brametor.android.model.AccountInfo.Service saveServiceAccount;
    public static int saveSizeRequests;
    public static com.brametor.android.model.retrieveTasks.TaskItems saveTaskItemsFromJson;
    public static String saveWalkId;
    public static com.brametor.android.model.requestInfo.RequestInfo savingRequestInfo;
    public static com.brametor.android.model.retrieveServiceRequests.RequestInfo savingRequestItems;
    public static String searchKeyword;
    public static String selectedCategoryId;
    public static String selectedCountry;
    public static String selectedCountryID;
    public static String selectedResponseID;
    public static String selectedSubCategory;
    public static boolean sendMessageSupportAuto;
    public static boolean sendMessageTemplateDateTime;
    public static boolean sendMessageTemplateTypePetInfo;
    public static boolean sendNotificationMaps;
    public static String[] serviceDesc;
    public static String[] serviceIcon;
    public static String[] serviceId;
    public static String serviceIdShare;
    public static ArrayList<com.brametor.android.model.addMyService.ServiceLocation> serviceLocations = new ArrayList<>();
    public static String[] serviceName;
    public static com.brametor.android.model.retrieveServices.MyServices servicesOnNewBusinessDetail;
    public static String serviceType;
    public static String ServiceUserID;
    public static String setMyAddressSelect;
    public static String setMyAddressSelect2;
    public static boolean showCaseRequest;
    public static boolean showCoachMark;
    public static boolean showPetLife;
    public static boolean showPopUpChangeNumberField;
    public static boolean showPopUpChangePetCount;
    public static boolean showPopUpOnlythis;
    public static boolean showToastCreateListing;
    public static boolean showUpgrade;
    public static String singleJobId = "";
    public static String singleRequestId = "";
    public static String singleResponderId = "";
    public static boolean skipToShare;
    public static int sliderSelection;
    public static boolean SliderTask;
    public static String sourceServiceUserId = "";
    public static String storyDesc;
    public static HashMap<Integer, com.brametor.android.model.retrieveDealDetail.TempQuestion> stringsStory = new HashMap<>();
    public static HashMap<Integer, com.brametor.android.model.retrieveDealDetail.TempQuestion2> stringsStory2 = new HashMap<>();
    public static String SU_email = "";
    public static String SU_password = "";
    public static String SU_phone;
    public static String SU_referrer = "";
    public static String SU_username = "";
    public static int sub_category_limit;
    public static ArrayList<com.brametor.android.model.ListViewModel.CategoriesModel> subCategory;
    public static String[] subCategoryDesc;
    public static String[] subCategoryId;
    public static String[] subCategoryName;
    public static boolean successBookItBackToInbox;
    public static boolean supportChatOn;
    public static String SupportID;
    public static boolean tapToLearnMoreRequest;
    public static int taskAcceptanceStatus;
    public static String taskID;
    public static com.brametor.android.model.retrieveTasks.TaskItems taskItemsSave;
    public static String taskRequestorID;
    public static int themeColorCode;
    public static boolean toAddPetActivity;
    public static int totalPageRequest;
    public static String type = "0";
    public static String unitType;
    public static int unReadBadgeJobs;
    public static int unReadBadgeNotification;
    public static int unReadBadgeRequest;
    public static int unReadBadgeSupport;
    public static int unReadJobMsg;
    public static int unReadReqMsg;
    public static int unReadSupportMsg;
    public static boolean updateAngelInbox;
    public static boolean updateBadgeFromProfile;
    public static boolean updateBadgeNotification;
    public static boolean updateBadgeTalkToSupport;
    public static boolean updateBizDetail;
    public static boolean updateBrowseBiz;
    public static boolean updateBrowseJob;
    public static boolean updateChatAfterSuccessPayment;
    public static boolean updateComment;
    public static boolean updateCommentMoments;
    public static boolean updateCommentMomentsDetails;
    public static boolean updateCommentWall;
    public static boolean updateJobList;
    public static boolean updateJobsList;
    public static boolean updateMessageList;
    public static boolean updateMessageSendMapsDogWalking;
    public static boolean updateMoment;
    public static boolean updateMomentList;
    public static boolean updateMomentMarkComplete;
    public static boolean updateMomentPetWalk;
    public static boolean updateMyProfile;
    public static boolean updateRequestInbox;
    public static boolean updateRequestList;
    public static boolean updateTaskInbox;
    public static boolean updateTaskList;
    public static boolean updateWall;
    public static ArrayList<com.brametor.android.model.addMyService.ServiceImage> uploadedImages;
    public static String user_accuracy;
    public static String user_altitude;
    public static String user_bearing;
    public static String user_latitude;
    public static String user_longitude;
    public static String user_provider;
    public static String user_speed;
    public static LatLng userLocation;
    public static LatLng userLocationBusiness;
    public static LatLng userLocationSelect;
    public static LatLng userLocationSelect2;
    public static String usernamePath;
    public static String userServiceId;
    public static String userServiceName;
    public static ArrayList<String> UserTagMoment = new ArrayList<>();
    public static boolean usingLocationSitter;
    public static boolean usingRefresh;
    public static boolean usingResizeIdentity;
    public static com.brametor.android.model.retrieveServices.MyServices usingSitterLocation;
    public static com.brametor.android.model.OpenBiz.ServiceLocation usingSitterLocationFavorite;
    public static String uuid;
    public static String uuidPetsWalking;
    public static ArrayList<String> videoNamesPathMoments;
    public static String WallId;
    public static int wallPostPosition;
    public static int width;

    // ======================================================================================
    // Start-up
    // ======================================================================================

    /**
     * Sets up what the rest of the code takes as given: the application instance, the activity
     * lifecycle callbacks (Foreground), the image pipeline of the SimpleDraweeViews (Fresco), the
     * Facebook SDK (FacebookSdk.getApplicationContext is read outside the screens that initialise
     * it), Universal Image Loader (the lists call ImageLoader.getInstance()) and the two local
     * databases (ActiveAndroid for the account, DBFlow for the chat).
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so getMyInstance is non-null for the rest of onCreate and
        // afterwards.
        mInstance = this;
        // The app name is read once into a static, using the resources as they are at start-up,
        // before any stored locale has been applied.
        APPLICATION_NAME = getString(R.string.app_name);

        Foreground.init(this);

        // Under Robolectric there are no native libraries for SoLoader to unpack.
        if ("robolectric".equals(Build.FINGERPRINT)) {
            SoLoader.setInTestMode();
        }
        // Runs after SoLoader's test mode is set, since Fresco loads its native code through
        // SoLoader. SimpleDraweeViews need this call done before they are inflated.
        Fresco.initialize(this);

        try {
            FacebookSdk.sdkInitialize(getApplicationContext());
        } catch (Exception e) {
            // Without a Facebook app id in the manifest only the Facebook features are lost.
            Log.e(TAG, "Facebook SDK not initialised: " + e.getMessage());
        }

        // Universal Image Loader, used by the lists through ImageLoader.getInstance().
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        // ActiveAndroid and DBFlow are each initialised once here with the application, before any
        // screen queries them.
        com.activeandroid.ActiveAndroid.initialize(this);
        com.raizlabs.android.dbflow.config.FlowManager.init(this);
    }

    /**
     * The running application, null before onCreate.
     */
    public static MyApplication getMyInstance() {
        return mInstance;
    }

    /**
     * Reports the screen the user is on to Firebase Analytics as a "screen_view" event.
     */
    public void setCurrentScreen(Activity activity, String screenName, String screenClass) {
        // The activity only supplies the context for FirebaseAnalytics.getInstance. Any exception
        // is printed and that event is dropped.
        try {
            Bundle bundle = new Bundle();
            bundle.putString("screen_name", screenName);
            bundle.putString("screen_class", screenClass);
            FirebaseAnalytics.getInstance(activity).logEvent("screen_view", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ======================================================================================
    // REST clients
    // ======================================================================================

    public static String setting(String property, String defaultValue) {
        // Returns the system property when it is set and non-empty, otherwise the default.
        // Example: with no "brametor.api.url" property, or with it set to "", getApi uses
        // ServerURL.
        String value = System.getProperty(property);
        return value == null || value.isEmpty() ? defaultValue : value;
    }

    /**
     * Synchronized on the class, so two threads asking at the same moment still build only one
     * client.
     */
    public static synchronized RapidApi getApi() {
        // Built on the first call only; every later call returns the same client.
        if (rapidApi == null) {
            rapidApi = new RestAdapter.Builder()
                    .setEndpoint(setting("brametor.api.url", ServerURL))
                    .build()
                    .create(RapidApi.class);
        }
        return rapidApi;
    }

    public static synchronized CountryInfoApi getApi2() {
        // Built once from the "brametor.countryinfo.url" setting and then reused.
        if (countryInfoApi == null) {
            countryInfoApi = new RestAdapter.Builder()
                    .setEndpoint(setting("brametor.countryinfo.url", CountryInfoURL))
                    .build()
                    .create(CountryInfoApi.class);
        }
        return countryInfoApi;
    }

    /**
     * The MockApi paths name their host as the first segment (see the class comment).
     */
    public static synchronized MockApi getApi3() {
        if (mockApi == null) {
            mockApi = new RestAdapter.Builder()
                    .setEndpoint(setting("brametor.mock.url", "https://"))
                    .build()
                    .create(MockApi.class);
        }
        return mockApi;
    }

    /**
     * The second country lookup (GetCountryInfo2Task) goes to CountryInfoURL2.
     */
    public static synchronized CountryInfoApi getApi4() {
        if (countryInfoApi2 == null) {
            // The inner setting call is evaluated first and becomes the fallback of the outer one,
            // so the outer property wins whenever it is non-empty.
            countryInfoApi2 = new RestAdapter.Builder()
                    .setEndpoint(setting("brametor.countryinfo2.url",
                            setting("brametor.countryinfo.url", CountryInfoURL2)))
                    .build()
                    .create(CountryInfoApi.class);
        }
        return countryInfoApi2;
    }

    // ======================================================================================
    // Device data
    // ======================================================================================

    /**
     * Fills the device fields the account calls send: vendor, platform, model, OS version, app
     * version name and screen size in pixels.
     */
    public static void getApplicationData(Context context) {
        // Every field written here is static, so calling this again simply overwrites the earlier
        // values.
        myVendor = Build.MANUFACTURER;
        myPlatform = "android";
        myModel = Build.MODEL;
        myOsVersion = Build.VERSION.RELEASE;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionName can be null in the package info. In that case, and when the lookup
            // throws, the BuildConfig name is used.
            myAppVersion = info.versionName != null ? info.versionName : BuildConfig.VERSION_NAME;
        } catch (Exception e) {
            myAppVersion = BuildConfig.VERSION_NAME;
        }
        try {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // If reading the metrics fails, width and height keep their earlier values, which are
            // 0 on a fresh process.
            width = metrics.widthPixels;
            height = metrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the device's ANDROID_ID in MyDeviceID.
     */
    public static void getDeviceID(Context context) {
        try {
            // On failure MyDeviceID keeps its previous value, which is null if it was never set.
            MyDeviceID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The app's version code.
     */
    public static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // versionCode, not the name. getRegistrationId compares it with the stored version.
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to the compile-time version code when the package manager does not know
            // the package name.
            return BuildConfig.VERSION_CODE;
        }
    }

    /**
     * Applies the stored locale (getMyLocale) to the resources of the given context. "zh" is
     * simplified Chinese (zh_CN), "zhTw" traditional (zh_TW); an empty locale leaves the
     * resources as they are.
     */
    public static void Rapid_Localization(Context context) {
        try {
            // The cast requires the context's application to be this class. Otherwise the
            // exception is caught and the resources stay as they were.
            MyApplication app = (MyApplication) context.getApplicationContext();
            // With nothing stored, the default "en" applies, so the early return happens only when
            // an empty locale was saved.
            String code = app.getMyLocale();
            if (code == null || code.equals("")) {
                return;
            }
            // The third argument is the variant. Example: "zhTw" gives Locale("zh", "TW", "TW"),
            // and "fr" gives Locale("fr") with no country or variant.
            Locale locale = code.equals("zh") ? new Locale("zh", "CN", "CN")
                    : code.equals("zhTw") ? new Locale("zh", "TW", "TW") : new Locale(code);
            Resources resources = context.getResources();
            Configuration conf = resources.getConfiguration();
            conf.locale = locale;
            // Changes this context's resources in place; only text loaded after this call picks up
            // the new locale.
            resources.updateConfiguration(conf, resources.getDisplayMetrics());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isNetworkAvailable() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing connectivity service and no active network both count as offline, and so
            // does any exception below.
            NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
            return info != null && info.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isOnline() {
        // Gives the same answer as isNetworkAvailable.
        return isNetworkAvailable();
    }

    /**
     * Cancels the application's timer, if one is running.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            // Cleared so that a second call finds null and does nothing.
            timer = null;
        }
    }

    // ======================================================================================
    // Push registration id
    // ======================================================================================

    /**
     * The stored push registration id, or the placeholder id when none is stored or it was
     * stored by another app version.
     */
    public String getRegistrationId(Context context) {
        // Read from the GCM_PREFS file, not from PREFS.
        SharedPreferences prefs = context.getSharedPreferences(GCM_PREFS, Context.MODE_PRIVATE);
        String registrationId = prefs.getString(PROPERTY_REG_ID, NO_REGISTRATION_ID);
        // An empty stored id is treated the same as no id.
        if (registrationId == null || registrationId.isEmpty()) {
            return NO_REGISTRATION_ID;
        }
        // Integer.MIN_VALUE as the default means an id stored without a version never matches the
        // current version code, so it counts as stale. Example: an id stored under code 41 while
        // the app is at 42 yields the placeholder.
        if (prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE) != getAppVersion(context)) {
            return NO_REGISTRATION_ID;
        }
        return registrationId;
    }

    /**
     * Stores the id together with the current app version.
     */
    public void storeRegistrationId(Context context, String regId) {
        // The id and the version are written in one edit, so they are applied together.
        context.getSharedPreferences(GCM_PREFS, Context.MODE_PRIVATE).edit()
                .putString(PROPERTY_REG_ID, regId)
                .putInt(PROPERTY_APP_VERSION, getAppVersion(context))
                .apply();
    }

    // ======================================================================================
    // Kept from one launch to the next (SharedPreferences)
    // ======================================================================================

    private SharedPreferences prefs() {
        // Looked up on every access. Every get/set pair below goes through this one private file.
        return getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private boolean getBool(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    private void putBool(String key, boolean value) {
        // apply writes to disk in the background, while the new value is visible to the next read
        // in this process at once. The same holds for putStr and putInt.
        prefs().edit().putBoolean(key, value).apply();
    }

    private String getStr(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    private void putStr(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    private int getInt(String key) {
        // Missing int keys read as 0, so every counter and the user type start at 0.
        return prefs().getInt(key, 0);
    }

    private void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    private LatLng getLatLng(String key) {
        SharedPreferences p = prefs();
        // Presence is decided by the _lat key alone; if it exists without _lng, longitude reads 0.
        // Coordinates are stored as strings, and String.valueOf followed by Double.parseDouble
        // gives back the same double.
        if (!p.contains(key + "_lat")) {
            return new LatLng(0, 0);
        }
        return new LatLng(Double.parseDouble(p.getString(key + "_lat", "0")),
                Double.parseDouble(p.getString(key + "_lng", "0")));
    }

    private void putLatLng(String key, LatLng latLng) {
        SharedPreferences.Editor editor = prefs().edit();
        // Passing null removes both keys, so the next getLatLng returns (0, 0).
        if (latLng == null) {
            editor.remove(key + "_lat").remove(key + "_lng");
        } else {
            editor.putString(key + "_lat", String.valueOf(latLng.latitude))
                    .putString(key + "_lng", String.valueOf(latLng.longitude));
        }
        editor.apply();
    }

    private ArrayList<String> getList(String key) {
        ArrayList<String> list = new ArrayList<>();
        try {
            // Lists are stored as a JSON array string, and a missing key reads as "[]". If the
            // stored text does not parse as an array, the exception is printed and the list comes
            // back empty.
            JSONArray array = new JSONArray(getStr(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    private void putList(String key, ArrayList<String> list) {
        // A null list is stored as "[]". A list holding "a" and "b" is saved as the text
        // ["a","b"].
        putStr(key, list == null ? "[]" : new JSONArray(list).toString());
    }

    // --- account and login ---

    public boolean getLogin() {
        // False until setLogin(true) has been stored.
        return getBool("login", false);
    }

    public void setLogin(boolean login) {
        putBool("login", login);
    }

    public boolean getGuestMode() {
        return getBool("guestMode", false);
    }

    public void setGuestMode(boolean guestMode) {
        putBool("guestMode", guestMode);
    }

    public void setFbLogin(boolean fbLogin) {
        putBool("fbLogin", fbLogin);
    }

    public void setGPlusLogin(boolean gPlusLogin) {
        putBool("gPlusLogin", gPlusLogin);
    }

    public String getMyUUid() {
        // An empty string while no uuid is stored.
        return getStr("uuid", "");
    }

    public void setMyUUid(String uuid) {
        putStr("uuid", uuid);
    }

    public void setUserId(String userId) {
        putStr("userId", userId);
    }

    public String getMyProfileInfo() {
        return getStr("myProfileInfo", "");
    }

    public void setMyProfileInfo(String myProfileInfo) {
        putStr("myProfileInfo", myProfileInfo);
    }

    public String getreferralCode() {
        return getStr("referralCode", "");
    }

    public void setreferralCode(String referralCode) {
        putStr("referralCode", referralCode);
    }

    public String getPreferredCurrency() {
        return getStr("preferredCurrency", "");
    }

    public void setPreferredCurrency(String preferredCurrency) {
        putStr("preferredCurrency", preferredCurrency);
    }

    public String getPersonalitemscount() {
        return getStr("personalItemsCount", "");
    }

    public void setPersonalitemscount(String count) {
        putStr("personalItemsCount", count);
    }

    public int getPrefUserType() {
        // 0 until setPrefUserType has stored a value.
        return getInt("prefUserType");
    }

    public void setPrefUserType(int userType) {
        putInt("prefUserType", userType);
    }

    public boolean getPrefPhoneLogin() {
        return getBool("prefPhoneLogin", false);
    }

    public void setPrefPhoneLogin(boolean phoneLogin) {
        putBool("prefPhoneLogin", phoneLogin);
    }

    public void setPrefSplash(boolean splash) {
        putBool("prefSplash", splash);
    }

    public void setPaypalRegister(boolean paypalRegister) {
        putBool("paypalRegister", paypalRegister);
    }

    // --- verifications ("1" verified, "0" not) ---

    public String getEmailVerify() {
        // Verification states are strings, with "0" as the default for each, so they should be
        // compared with equals and not ==.
        return getStr("emailVerified", "0");
    }

    public void setEmailVerify(String verified) {
        putStr("emailVerified", verified);
    }

    public String getFacebookVerify() {
        return getStr("facebookVerified", "0");
    }

    public void setFacebookVerify(String verified) {
        putStr("facebookVerified", verified);
    }

    public String getGoogleVerify() {
        return getStr("googleVerified", "0");
    }

    public void setGoogleVerify(String verified) {
        putStr("googleVerified", verified);
    }

    public String getIdVerified() {
        return getStr("idVerified", "0");
    }

    public void setIdVerified(String verified) {
        putStr("idVerified", verified);
    }

    public void setMobileVerified(String verified) {
        putStr("mobileVerified", verified);
    }

    public void setSelfieVerified(String verified) {
        putStr("selfieVerified", verified);
    }

    // --- language ---

    public String getMyLocale() {
        // Rapid_Localization reads this; "en" applies until another locale is stored.
        return getStr("myLocale", "en");
    }

    public void setMyLocale(String locale) {
        putStr("myLocale", locale);
    }

    public boolean getUsingManualLanguage() {
        return getBool("usingManualLanguage", false);
    }

    public void setUsingManualLanguage(boolean manual) {
        putBool("usingManualLanguage", manual);
    }

    // --- locations ---

    /**
     * The last known user position, (0, 0) while none is stored.
     */
    public LatLng getMyPreviousLocation() {
        return getLatLng("myPreviousLocation");
    }

    public void setMyPreviousLocation(LatLng latLng) {
        putLatLng("myPreviousLocation", latLng);
    }

    /**
     * A position picked for the current form only; (0, 0) while none is set.
     */
    public LatLng getMyTempPreviousLocation() {
        // A fresh (0, 0) is returned rather than null, so callers can read latitude without a null
        // check.
        return myTempPreviousLocation != null ? myTempPreviousLocation : new LatLng(0, 0);
    }

    public void setMyTempPreviousLocation(LatLng latLng) {
        myTempPreviousLocation = latLng;
    }

    // --- cached server JSON ---

    public String getFindServices() {
        return getStr("findServices", "");
    }

    public void setFindServices(String json) {
        putStr("findServices", json);
    }

    public String getBizServices() {
        return getStr("bizServices", "");
    }

    public void setBizServices(String json) {
        putStr("bizServices", json);
    }

    public String getProductInfo() {
        // Unlike the other cached JSON getters, this one returns null when nothing is stored, so
        // callers must check for null.
        return getStr("productInfo", null);
    }

    public void setRapidProInfo(String json) {
        putStr("rapidProInfo", json);
    }

    // --- onboarding, tips and prompts ---

    public boolean getFirstTimeLaunch() {
        // False on a fresh install until setFirstTimeLaunch writes it.
        return getBool("firstTimeLaunch", false);
    }

    public void setFirstTimeLaunch(boolean firstTimeLaunch) {
        putBool("firstTimeLaunch", firstTimeLaunch);
    }

    public void setFirstTime(boolean firstTime) {
        putBool("firstTime", firstTime);
    }

    public boolean getFirstTimeOpenCreateListing() {
        return getBool("firstTimeOpenCreateListing", false);
    }

    public void setFirstTimeOpenCreateListing(boolean value) {
        putBool("firstTimeOpenCreateListing", value);
    }

    public String getFirstTimeOpenLangCreateListing() {
        return getStr("firstTimeOpenLangCreateListing", "");
    }

    public void setFirstTimeOpenLangCreateListing(String language) {
        putStr("firstTimeOpenLangCreateListing", language);
    }

    public boolean getEnableShowCaseRequest() {
        return getBool("enableShowCaseRequest", false);
    }

    public void setEnableShowCaseRequest(boolean value) {
        putBool("enableShowCaseRequest", value);
    }

    public String getTimesShowCaseRequest() {
        // These counts are stored as strings, "0" until first set.
        return getStr("timesShowCaseRequest", "0");
    }

    public void setTimesShowCaseRequest(String times) {
        putStr("timesShowCaseRequest", times);
    }

    public String getTimesShowAlert() {
        return getStr("timesShowAlert", "0");
    }

    public void setTimesShowAlert(String times) {
        putStr("timesShowAlert", times);
    }

    public boolean getAutoStartEnabled() {
        return getBool("autoStartEnabled", false);
    }

    public void setAutoStartEnabled(boolean enabled) {
        putBool("autoStartEnabled", enabled);
    }

    public boolean getAutoStartEnabledStepOppoBrand() {
        return getBool("autoStartEnabledStepOppoBrand", false);
    }

    public void setAutoStartEnabledStepOppoBrand(boolean enabled) {
        putBool("autoStartEnabledStepOppoBrand", enabled);
    }

    /**
     * One flag per tip (dialog/DialogBox), true while the tip is still to be shown.
     */
    public boolean[] getTipsPopUp() {
        boolean[] tips = new boolean[TIPS_COUNT];
        // Stored as one character per tip. Example: "1010" gives tips 0 and 2 true and tips 1 and
        // 3 false. Positions 4 to 9 lie beyond the string and read true, and with nothing stored
        // all ten are true.
        String stored = getStr("tipsPopUp", null);
        for (int i = 0; i < TIPS_COUNT; i++) {
            // Only the character '1' reads as true inside the string; any other character reads
            // false.
            tips[i] = stored == null || i >= stored.length() || stored.charAt(i) == '1';
        }
        return tips;
    }

    public void setTipsPopUp(boolean[] tips) {
        // Writes one character per element whatever the array length. For example, {false, true}
        // becomes "01", and reading it back pads or cuts the result to TIPS_COUNT.
        StringBuilder sb = new StringBuilder();
        for (boolean tip : tips) {
            sb.append(tip ? '1' : '0');
        }
        putStr("tipsPopUp", sb.toString());
    }

    public void setLearnMore(boolean learnMore) {
        // Writes the static LearnMore field, not preferences, so the value is lost when the
        // process ends.
        LearnMore = learnMore;
    }

    public boolean getMyJobsPage() {
        return getBool("myJobsPage", false);
    }

    public void setMyJobsPage(boolean myJobsPage) {
        putBool("myJobsPage", myJobsPage);
    }

    public boolean getNotComfortableWithBooking() {
        return getBool("notComfortableWithBooking", false);
    }

    public void setNotComfortableWithBooking(boolean value) {
        putBool("notComfortableWithBooking", value);
    }

    // --- rating ---

    public int getRateCounter() {
        // Reads 0 while nothing is stored under rateCounter.
        return getInt("rateCounter");
    }

    public boolean getAppStoreReviewed() {
        return getBool("appStoreReviewed", false);
    }

    public void setAppStoreReviewed(boolean reviewed) {
        putBool("appStoreReviewed", reviewed);
    }

    public String getAppStoreReviewedStars() {
        return getStr("appStoreReviewedStars", "0");
    }

    public void setAppStoreReviewedStars(String stars) {
        putStr("appStoreReviewedStars", stars);
    }

    public boolean getFacebookRecommended() {
        return getBool("facebookRecommended", false);
    }

    public void setFacebookRecommended(boolean recommended) {
        putBool("facebookRecommended", recommended);
    }

    // --- notifications ---

    public boolean getNotificationSound() {
        // This setting and the vibrate and push settings below default to true until the user
        // turns them off.
        return getBool("notificationSound", true);
    }

    public void setNotificationSound(boolean sound) {
        putBool("notificationSound", sound);
    }

    public boolean getNotificationVibrate() {
        return getBool("notificationVibrate", true);
    }

    public void setNotificationVibrate(boolean vibrate) {
        putBool("notificationVibrate", vibrate);
    }

    public boolean getPushNotificationEnable() {
        return getBool("pushNotificationEnable", true);
    }

    public void setPushNotificationEnable(boolean enable) {
        putBool("pushNotificationEnable", enable);
    }

    public ArrayList<String> getUserMessage() {
        // Each call parses the stored JSON afresh and returns a new list. Changes made to that
        // list are kept only once it is passed to setUserMessage.
        return getList("userMessage");
    }

    public void setUserMessage(ArrayList<String> messages) {
        putList("userMessage", messages);
    }

    public ArrayList<String> getUserMessageUuid() {
        return getList("userMessageUuid");
    }

    public void setUserMessageUuid(ArrayList<String> uuids) {
        putList("userMessageUuid", uuids);
    }

    public ArrayList<String> getUserMessage2() {
        return getList("userMessage2");
    }

    public void setUserMessage2(ArrayList<String> messages) {
        putList("userMessage2", messages);
    }

    public ArrayList<String> getUserMessageUuid2() {
        return getList("userMessageUuid2");
    }

    public void setUserMessageUuid2(ArrayList<String> uuids) {
        putList("userMessageUuid2", uuids);
    }

    // --- badge counters ---

    public int getCounter1() {
        // Each counter has its own int key, counter1 to counter20 with gaps. A missing counter
        // reads 0.
        return getInt("counter1");
    }

    public void setCounter1(int value) {
        putInt("counter1", value);
    }

    public int getCounter2() {
        return getInt("counter2");
    }

    public void setCounter2(int value) {
        putInt("counter2", value);
    }

    public int getCounter3() {
        return getInt("counter3");
    }

    public void setCounter3(int value) {
        putInt("counter3", value);
    }

    public int getCounter4() {
        return getInt("counter4");
    }

    public void setCounter4(int value) {
        putInt("counter4", value);
    }

    public int getCounter5() {
        return getInt("counter5");
    }

    public void setCounter5(int value) {
        putInt("counter5", value);
    }

    public int getCounter6() {
        return getInt("counter6");
    }

    public void setCounter6(int value) {
        putInt("counter6", value);
    }

    public int getCounter7() {
        return getInt("counter7");
    }

    public void setCounter7(int value) {
        putInt("counter7", value);
    }

    public int getCounter8() {
        return getInt("counter8");
    }

    public void setCounter8(int value) {
        putInt("counter8", value);
    }

    public void setCounter11(int value) {
        putInt("counter11", value);
    }

    public int getCounter16() {
        return getInt("counter16");
    }

    public void setCounter16(int value) {
        putInt("counter16", value);
    }

    public int getCounter18() {
        return getInt("counter18");
    }

    public void setCounter18(int value) {
        putInt("counter18", value);
    }

    public int getCounter19() {
        return getInt("counter19");
    }

    public void setCounter19(int value) {
        putInt("counter19", value);
    }

    public int getCounter20() {
        return getInt("counter20");
    }

    public void setCounter20(int value) {
        putInt("counter20", value);
    }

    // ======================================================================================
    // Navigation flags of the current run
    // ======================================================================================

    public boolean getDirectToJobChat() {
        // Held on the instance only, so it is false again whenever the process starts.
        return directToJobChatFlag;
    }

    public void setDirectToJobChat(boolean value) {
        directToJobChatFlag = value;
    }

    public boolean getDirectToReqChat() {
        return directToReqChatFlag;
    }

    public void setDirectToReqChat(boolean value) {
        directToReqChatFlag = value;
    }
}
