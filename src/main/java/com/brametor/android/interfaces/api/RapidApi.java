/*
 * Declares the app's REST endpoints as a Retrofit 1 service interface. A RestAdapter turns each
 * annotated method into an HTTP call against its configured base endpoint. Every call runs
 * asynchronously and reports back through a Callback<Response> that receives the raw response, so
 * the caller parses the body. The string constants at the top are joined at compile time into the
 * annotation paths, so editing one segment changes every endpoint built from it. Most user-scoped
 * calls take an Authorization header value plus a {uuid} path value, bodies arrive as
 * pre-serialized TypedInput, images as multipart TypedFile parts, and filters as @Query values or
 * @QueryMap maps.
 */
package com.brametor.android.interfaces.api;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedInput;

/**
 * Retrofit 1 builds a proxy for this interface. A void method whose last parameter is a Callback
 * runs off the calling thread and hands its success or failure to that callback, which on Android
 * is posted to the main thread by default. Every field here is implicitly public static final, and
 * because each is a compile-time constant it can be concatenated inside annotation values; a
 * non-constant value there would not compile. Retrofit 1 also requires each relative path to begin
 * with a slash, and every constant below does.
 */
public interface RapidApi {
    /**
     * Version prefix for endpoints whose suffix is written inline rather than through a full
     * "/v5/..." constant; for example VERSION + "/opentasks/{taskid}" resolves to
     * "/v5/opentasks/{taskid}". Constants such as UsersURL embed the same "/v5" literally, so
     * changing this value moves only the VERSION-based endpoints and leaves the rest where they
     * are.
     */
    String VERSION = "/v5";
    /**
     * Quote segment appended after a task id. UsersURL + UUID + task + "/{task_id}" + quotes
     * yields "/v5/users/{uuid}/tasks/{task_id}/quotes", the path shared by getQuoteItem,
     * addQuoteItem and the body-only overload of editQuoteItem. Adding "/{quote_id}" after it
     * addresses a single quote for deleteQuoteItem and the other editQuoteItem overload.
     */
    String quotes = "/quotes";
    /**
     * Tasks segment, used only under a user path. With "/{taskid}" it forms
     * "/v5/users/{uuid}/tasks/{taskid}", which four PUT methods (applicantRating, giveOffer,
     * rejectJob, sendLikeBusiness) all target, so the server can tell them apart only by the body
     * each caller builds.
     */
    String task = "/tasks";
    /**
     * Used only by firstQuoteItem, which POSTs a body to
     * "/v5/users/{uuid}/tasks/{task_id}/firstquote"; the camel-case field name does not change the
     * lower-case path segment.
     */
    String firstQuotes = "/firstquote";
    String HIRE = "/payments/task";
    /**
     * Joined after VERSION for the boost payment flow. VERSION + PAYMENTS + "/boost/initiate"
     * gives "/v5/payments/boost/initiate", and the status check puts the token returned by that
     * first step into "/v5/payments/boost/{transactionToken_from_step_2}/status", so the two calls
     * must run in that order.
     */
    String PAYMENTS = "/payments";
    /**
     * Holds the same string as AccountURL and SignUpURL, but they are separate constants, so
     * editing one leaves the others and every endpoint built from them unchanged. With UUID it
     * addresses one account, "/v5/account/{uuid}", which editUserInfo, fbVerify and
     * putCurrencyDetails PUT to, getMyProfileInfo reads and getDeactivate deletes.
     */
    String ACCOUNT = "/v5/account";
    /**
     * Placed after a user path, as in "/v5/users/{uuid}/services/{userserviceid}". addRatesInfo
     * POSTs to that path, editMyService and editMyLocation PUT to it, and sendShareLink PUTs to it
     * with a {listing_id} value in the same position.
     */
    String SERVICES = "/services";
    /**
     * Already carries its version, so getStaticMaps sends its options map as query parameters
     * straight to "/v5/maps/staticmap" without an Authorization header.
     */
    String STATICMAPS = "/v5/maps/staticmap";
    String PAYMENT = "/payment";
    /**
     * Appended after UsersURL + UUID to form "/v5/users/{uuid}/sendsupportchat", which
     * sendSupportChat requests with a GET that carries no body or query values.
     */
    String SENDSUPPORTCHAT = "/sendsupportchat";
    String UUID = "/{uuid}";
    /**
     * Only phoneVerify uses it, chained after VERIFYSMS so the code becomes its own segment: uuid
     * "a1b2" and code "1234" produce "/v5/account/a1b2/verifysms/1234".
     */
    String CODE = "/{code}";
    /**
     * Shared by smsVerify, which PUTs a body to "/v5/account/{uuid}/verifysms", and phoneVerify,
     * which GETs the same path with the code appended, so renaming it changes both verification
     * calls at once.
     */
    String VERIFYSMS = "/verifysms";
    /**
     * Root for nearly every user-scoped endpoint; most paths continue as UsersURL + UUID + a
     * resource segment. A few methods put a different path value in the uuid position instead:
     * getClientProfileInfo uses {clientid} and getApplicantReview uses {taskreqid}, so the same
     * "/v5/users/x" shape can address an id other than the caller's own.
     */
    String UsersURL = "/v5/users";
    /**
     * Same string as UsersURL, used only by sendPayoutInfo, so its POST to
     * "/v5/users/{uuid}/payout" hits the path that getPayout reads. Changing this constant alone
     * would put those two calls on different roots.
     */
    String UpdateURL = "/v5/users";
    /**
     * Target of uploadImage, a multipart POST of a single "imagefile" part with no user id and no
     * Authorization header.
     */
    String UploadURL = "/v5/imageupload";
    /**
     * Read by getCurrencyInfo with only the Authorization header and no path or query values.
     */
    String CurrencyURL = "/v5/currencies";
    /**
     * Appended after the user path rather than after VERSION, so purchaseCredits POSTs to
     * "/v5/users/{uuid}/payments/credits".
     */
    String CreditsURL = "/payments/credits";
    /**
     * Carries a "/v3" prefix, unlike UploadURL, which points at "/v5/imageupload".
     */
    String ImageUploadURL = "/v3/imageupload";
    /**
     * Product list read by getRapidProInfo with a "country" query value; RapidProCreditURL is the
     * parallel list of credit products, read the same way by getRapidProCreditInfo.
     */
    String RapidProURL = "/v5/products/rapidpro";
    /**
     * Appended after the user path, so purchaseRapidPro sends a PUT to
     * "/v5/users/{uuid}/payments/rapidpro", while purchaseCredits uses POST on its sibling path.
     */
    String PurchaseURL = "/payments/rapidpro";
    /**
     * Only reached as ACCOUNT + CheckPhoneURL, that is "/v5/account/checkmobile". getPhoneCheck
     * passes every field from its map as a query parameter, with no header or body.
     */
    String CheckPhoneURL = "/checkmobile";
    /**
     * Email login and the Google and Facebook logins all POST a serialized body to sibling paths
     * under "/v5/account" and add a "lang" query value.
     */
    String LoginURL = "/v5/account/loginemail";
    /**
     * Catalogue root shared by getServices (query map), getSubCategory (a single "parentid" query
     * value) and getParticularServices, which appends "/{serviceid}" and passes lang and
     * country_id.
     */
    String GetServiceURL = "/v5/services";
    /**
     * Combined as LocationURL + UUID, giving "/v5/location/{uuid}". The method named
     * getUserLocation sends a POST with the location body to this path.
     */
    String LocationURL = "/v5/location";
    String AccountURL = "/v5/account";
    /**
     * getListingSearch and getListingSearchKeyword both send an Authorization header and a query
     * map to this one path; only the map the caller fills differs between them.
     */
    String ListingSearchURL = "/v5/listings/search";
    /**
     * getAboutMe and addAboutMe share "/v5/users/{uuid}/about-me", one with GET and the other with
     * POST and a body.
     */
    String AboutMe = "/about-me";
    /**
     * Resource name for the pet calls. A single item is addressed through the "{personal-item-id}"
     * placeholder, a name Retrofit 1 accepts because hyphens may follow the first letter. getPets,
     * sendPet, getMyPets, editPet and deletePet together cover list, create, read, update and
     * delete on it.
     */
    String MyPets = "/personal-items";
    /**
     * Four browse methods GET this path. The ones ending in Auth add the Authorization header and
     * the others send only the query map, so the header is the only difference between each pair.
     */
    String OpenTaskURL = "/v5/browsejob";
    /**
     * mobilePhoneLogin POSTs its body here without the "lang" query value that the email and
     * social login calls send.
     */
    String LoginMobileURL = "/v5/account/loginmobile";
    /**
     * getBizServices reads this path with only a query map and no Authorization header.
     */
    String GetBizServiceURL = "/v5/bizservices";
    /**
     * getBrowseBusinessAuth and getBrowseBusinessKeywordAuth both send the header and a query map
     * here; as with the job browse calls, only the map contents separate them.
     */
    String OpenBizURL = "/v5/browsebiz";
    /**
     * Ends with a slash so getAppStoreUpdate can append "{vendor}" directly: vendor "abc" yields
     * "/v5/update/abc". Without the trailing slash the vendor would fuse into the "update"
     * segment.
     */
    String CheckAppUpdate = "/v5/update/";
    /**
     * Appended after a user or service path. getAllUserReview, getApplicantReview, getReview,
     * getBizReviews, sendAnonReview and the review edit and reply calls all build on it.
     */
    String Reviews = "/reviews";
    /**
     * Equal to ACCOUNT, so signUpEmail POSTs to the bare "/v5/account" root that the other account
     * calls extend with an id or an action segment.
     */
    String SignUpURL = "/v5/account";
    /**
     * The singular "/comment" is used on wall posts and for adding a comment to a moment, while
     * reading a moment's comments uses the literal "/comments"; the two spellings are separate
     * paths.
     */
    String Comment = "/comment";
    /**
     * Used directly under a user, as "/v5/users/{uuid}/wall" for addPost and getWall, and under a
     * task, as "/v5/users/{uuid}/tasks/{task_id}/wall" for the pet activity calls.
     */
    String WallOfPets = "/wall";
    /**
     * getMyWall pages this list with an Integer "page", which Retrofit 1 turns into its decimal
     * string. getWall instead passes page as a String, together with per_page and countryid.
     */
    String MyWall = "/mywall";
    /**
     * Read under the account root as "/v5/account/{uuid}/shareandearn", while the share report
     * itself is posted to "/v5/users/shares".
     */
    String ShareAndEarn = "/shareandearn";
    /**
     * A complete path with its own "/v3" prefix. reportSponsor and reportHire use their constants
     * alone, without UsersURL or UUID, and carry any ids in the query map and body.
     */
    String SPONSOR_REPORT = "/v3/mail/premiumreport";
    String HIRE_REPORT = "/v3/mail/jobhirereport";
    /**
     * Paged with "page" and "per_page" string values in getAccountStatement.
     */
    String ACCOUNT_STATEMENT = "/accountstatement";
    /**
     * Used on wall posts and moments. For a moment, the same "/like" path takes a POST to like and
     * a DELETE to unlike, while a moment comment is unliked through a separate "/unlike" path.
     */
    String Like = "/like";
    String RapidProCreditURL = "/v5/products/credits";
    /**
     * Reached by two methods: verifyGPlus sends an Authorization header with the body, and
     * loginGPlus sends the body with a "lang" query value instead.
     */
    String LoginGPlusURL = "/v5/account/logingplus";
    /**
     * Also reached by addFBForcetransfer, which adds a "forcetransfer" query value to the same
     * POST that loginFb sends.
     */
    String LoginFbURL = "/v5/account/loginfacebook";
    /**
     * Lower-case segments for the two archive POSTs. Each body carries the items to archive, and
     * the user comes from the {uuid} path value.
     */
    String archiverequests = "/archiverequests";
    String archivejobs = "/archivejobs";

    /**
     * ========================================================================================================================
     * Sign up duplication and verification
     */
    // **Check Phone Number
    @GET(ACCOUNT + CheckPhoneURL)
    void getPhoneCheck(@QueryMap Map<String, String> Options, Callback<Response> response);

    // *Verify Auth Loging Google
    @POST(LoginGPlusURL)
    void verifyGPlus(@Header("Authorization") String string, @Body TypedInput body, Callback<Response> response);

    /**
     * ========================================================================================================================
     * Sign up
     */
    // **Sign up Email
    @POST(SignUpURL)
    void signUpEmail(@Body TypedInput body, @Query("lang") String lang, Callback<Response> response);

    /**
     * ========================================================================================================================
     * Login Google+, Facebook, Phone Login/Auto Login
     * Phone Login Send Pass to get a token
     */

    // **Login Mobile Phone
    @POST(LoginMobileURL)
    void mobilePhoneLogin(@Body TypedInput body, Callback<Response> response);

    // **Login Google Plus
    @POST(LoginGPlusURL)
    void loginGPlus(@Body TypedInput body, @Query("lang") String lang, Callback<Response> response);

    // **Login Facebook
    @POST(LoginFbURL)
    void loginFb(@Body TypedInput body, @Query("lang") String lang, Callback<Response> response);

    // **Login Facebook with forced account transfer
    @POST(LoginFbURL)
    void addFBForcetransfer(@Body TypedInput body, @Query("forcetransfer") String forcetransfer, @Query("lang") String lang, Callback<Response> response);

    // **Login Email
    @POST(LoginURL)
    void loginEmail(@Body TypedInput body, @Query("lang") String lang, Callback<Response> response);

    // **Verify Phone Number Details
    @PUT(ACCOUNT + UUID + VERIFYSMS)
    void smsVerify(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Body TypedInput body, Callback<Response> response);

    // **Email Verification
    @PUT(ACCOUNT + UUID + "/verifyemail")
    void emailVerify(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Body TypedInput body, Callback<Response> response);

    // **Phone Verification
    @GET(ACCOUNT + UUID + VERIFYSMS + CODE)
    void phoneVerify(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("code") String code, Callback<Response> response);

    /**
     * ========================================================================================================================
     * Users Accounts Banking and Users Details
     */
    // **Check Banking
    @GET(UsersURL + UUID + "/balance")
    void balance(@Header("Authorization") String authorization, @Path("uuid") String uuid, Callback<Response> Response);

    // **Reset Users Password
    @POST(ACCOUNT + "/passwordrequest")
    void passwordReset(@Body TypedInput body, @Query("lang") String lang, Callback<Response> response);

    // **Post Reset Password
    @POST(ACCOUNT + "/passwordrequest")
    void resetPassword(@Header("Authorization") String authorization, @Body TypedInput body, Callback<Response> response);

    // **Update User Profile
    @PUT(ACCOUNT + UUID)
    void editUserInfo(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Body TypedInput body, Callback<Response> response);

    // **Get User Payout Info
    @GET(UsersURL + UUID + "/payout")
    void getPayout(@Header("Authorization") String authorization, @Path("uuid") String uuid, Callback<Response> response);

    // **Update User Payout Info
    @POST(UpdateURL + UUID + "/payout")
    void sendPayoutInfo(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Body TypedInput body, Callback<Response> response);

    // **Upload User Payout Info
    @PUT(UsersURL + UUID + "/payout/{payout_id}")
    void editPayoutInfo(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("payout_id") String payout_id, @Body TypedInput body, Callback<Response> response);

    // **Delete User Payout Info
    @DELETE(UsersURL + UUID + "/payout/{payout_id}")
    void deletePayoutInfo(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("payout_id") String payout_id, Callback<Response> response);


    // *Promocode from Login/Register
    @POST(UsersURL + UUID + "/promocodes") // Root Users
    void addPromoCode(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Body TypedInput body, Callback<Response> response);

    // *Promocode Get/Edit from Preference Screen Account Attempt
    @GET(UsersURL + UUID + "/promocodes")
    void getPromocodes(@Header("Authorization") String authorization, @Path("uuid") String uuid, @QueryMap Map<String, String> options, Callback<Response> response);

    // * Redeem Promo Code
    @POST(UsersURL + UUID + "/redeem")
    void redeem(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Body TypedInput body, Callback<Response> response);

    // * Redeem Override Promo Code
    @POST(UsersURL + UUID + "/redeem")
    void redeemOverride(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Body TypedInput body, @Query("override") String override, Callback<Response> Response);

    // *Delete PromoCode
    @DELETE(UsersURL + UUID + "/requests/{request_id}/responses/{responses_id}/promocodes/{promocode_ref}")
    void deletePromoCode(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("request_id") String request_id, @Path("responses_id") String responses_id, @Path("promocode_ref") String promocode_ref, Callback<Response> response);

    // *Apply PromoCode to a response
    @POST(UsersURL + UUID + "/requests/{request_id}/responses/{responses_id}/promocodes")
    void putPromocode(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("request_id") String request_id, @Path("responses_id") String responses_id, @Body TypedInput body, Callback<Response> response);


    /**
     * ========================================================================================================================
     * Users Verification and Update localization
     */

    // **FB Verification Update
    @PUT(ACCOUNT + UUID)
    void fbVerify(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Body TypedInput body, Callback<Response> response);

    // **Currency Edit
    @PUT(ACCOUNT + UUID)
    void putCurrencyDetails(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Body TypedInput body, Callback<Response> response);

    // **Avatar upload
    @Multipart
    @POST(ACCOUNT + UUID + "/avatarupload")
    void avatarUploadImage(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Part("imagefile") TypedFile file, Callback<Response> Response);

    // **Request File Upload
    @Multipart
    @POST(UsersURL + UUID + "/requests/{reqid}/imageupload")
    void requestUploadImage(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("reqid") String reqid, @Part("imagefile") TypedFile file, Callback<Response> Response);

    // **Services Upload
    @Multipart
    @POST(UsersURL + UUID + SERVICES + "/{userserviceid}/imageupload")
    void serviceUploadImage(@Path("uuid") String uuid, @Path("userserviceid") String userserviceid, @Part("imagefile") TypedFile file, Callback<Response> Response);

    // **Image Upload
    @Multipart
    @POST(UploadURL)
    void uploadImage(@Part("imagefile") TypedFile file, Callback<Response> Response);

    // **Identity Document Upload
    @Multipart
    @POST(VERSION + "/identityupload")
    void uploadIdentity(@Part("imagefile") TypedFile file, Callback<Response> Response);



    /**
     * ========================================================================================================================
     * Service List Load
     */
    // **
    @GET(GetServiceURL)
    void getServices(@QueryMap Map<String, String> Options, Callback<Response> response);

    // **
    @GET(GetServiceURL)
    void getSubCategory(@Header("Authorization") String authorization, @Query("parentid") String parentid, Callback<Response> response);

    // **
    @GET(GetServiceURL + "/{serviceid}")
    void getParticularServices(@Path("serviceid") String sid, @Query("lang") String lang, @Query("country_id") String country_id, Callback<Response> response);

    // *open tasks listed
    @PUT(VERSION + "/opentasks/{taskid}")
    void putBrowseJobDetails(@Header("Authorization") String authorization, @Path("taskid") String taskid, @Body TypedInput body, Callback<Response> response);

    // *open tasks full details
    @GET(VERSION + "/opentasks/{taskid}")
    void getBrowseJobDetails(@Header("Authorization") String authorization, @Path("taskid") String userserviceid, Callback<Response> response);

    // *Browse Job Open Task
    @GET(OpenTaskURL)
    void getBrowseJobAuth(@Header("Authorization") String authorization, @QueryMap Map<String, String> Options, Callback<Response> response);

    // *Browse Job Open Task
    @GET(OpenTaskURL)
    void getBrowseJob(@QueryMap Map<String, String> Options, Callback<Response> response);

    // * Browse Job Open Task Keyword Auth
    @GET(OpenTaskURL)
    void getBrowseJobKeywordAuth(@Header("Authorization") String authorization, @QueryMap Map<String, String> Options, Callback<Response> response);

    // *Browse Job Open Task Keyword
    @GET(OpenTaskURL)
    void getBrowseJobKeyword(@QueryMap Map<String, String> Options, Callback<Response> response);


    // *Listing Search
    @GET(ListingSearchURL)
    void getListingSearch(@Header("Authorization") String authorization, @QueryMap Map<String, String> Options, Callback<Response> response);

    // *Listing Search Keyword
    @GET(ListingSearchURL)
    void getListingSearchKeyword(@Header("Authorization") String authorization, @QueryMap Map<String, String> Options, Callback<Response> response);

    // *Get Browse Business Services
    @GET(OpenBizURL)
    void getBrowseBusinessAuth(@Header("Authorization") String authorization, @QueryMap Map<String, String> Options, Callback<Response> response);

    // * Get Browse Business Services Keyword
    @GET(OpenBizURL)
    void getBrowseBusinessKeywordAuth(@Header("Authorization") String authorization, @QueryMap Map<String, String> Options, Callback<Response> response);

    // *Get Business Services
    @GET(GetBizServiceURL)
    void getBizServices(@QueryMap Map<String, String> Options, Callback<Response> response);

    // *Get Favorite Businesses
    @GET(UsersURL + UUID + "/favorites")
    void getFavoriteBrowseBusiness(@Header("Authorization") String authorization, @Path("uuid") String uuid, @QueryMap Map<String, String> Options, Callback<Response> response);

    /**
     * ========================================================================================================================
     * Share Link and Quotes
     */

    // *share link
    @PUT(UsersURL + UUID + SERVICES + "/{listing_id}")
    void sendShareLink(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("listing_id") String listing_id, @Body TypedInput body, Callback<Response> response);

    // *available task QUOTES
    @GET(UsersURL + UUID + task + "/{task_id}" + quotes)
    void getQuoteItem(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("task_id") String token, Callback<Response> response);

    // *delete a quote item
    @DELETE(UsersURL + UUID + task + "/{task_id}" + quotes + "/{quote_id}")
    void deleteQuoteItem(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("task_id") String token, @Path("quote_id") Integer quote_id, Callback<Response> response);

    // *edit a quote item
    @PUT(UsersURL + UUID + task + "/{task_id}" + quotes + "/{quote_id}")
    void editQuoteItem(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("task_id") String token, @Path("quote_id") Integer quote_id, @Body TypedInput body, Callback<Response> response);

    // *add a quote item
    @POST(UsersURL + UUID + task + "/{task_id}" + quotes)
    void addQuoteItem(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("task_id") String token, @Body TypedInput body, Callback<Response> response);

    // *edit task QUOTES
    @PUT(UsersURL + UUID + task + "/{task_id}" + quotes)
    void editQuoteItem(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("task_id") String token, @Body TypedInput body, Callback<Response> response);

    // *submit task QUOTES
    @GET(UsersURL + UUID + task + "/{task_id}/submitquotes")
    void submitQuoteItem(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("task_id") String token, Callback<Response> response);

    // *input FIRST QUOTES
    @POST(UsersURL + UUID + task + "/{task_id}" + firstQuotes)
    void firstQuoteItem(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("task_id") String token, @Body TypedInput body, Callback<Response> response);

    // *confirm response is booked
    @GET(UsersURL + UUID + task + "/{task_id}/bookconfirm")
    void confirmBooking(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("task_id") String token, Callback<Response> response);

    // *price breakdown of a task
    @GET(UsersURL + UUID + task + "/{task_id}/checkprice")
    void getPriceBreakdown(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("task_id") String token, Callback<Response> response);



    /**
     * ========================================================================================================================
     * User Profiles, Deactivation and Notifications
     */

    // *Get Particular User Details
    @GET(UsersURL + "/{clientid}")
    void getClientProfileInfo(@Header("Authorization") String authorization, @Path("clientid") String clientid, Callback<Response> response);

    // *Get Particular User Details
    @GET(UsersURL + UUID)
    void getRequestorBizProfile(@Header("Authorization") String authorization, @Path("uuid") String uuid, Callback<Response> response);

    // *deactivate the account given
    @DELETE(ACCOUNT + UUID)
    void getDeactivate(@Header("Authorization") String authorization, @Path("uuid") String uuid, Callback<Response> response);

    // * deactivate the account reason
    @POST(ACCOUNT + UUID + "/deactivation-reasons")
    void getDeactivateReason(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Body TypedInput body, Callback<Response> response);

    // *get the inbox page of the account given
    @GET(UsersURL + UUID + "/ic_inbox")
    void getInbox(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Query("page") String page, Callback<Response> response);

    // *get the list of notif
    @GET(UsersURL + UUID + "/notifications")
    void getNotification(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Query("page") String page, @Query("per_page") String per_page, Callback<Response> response);

    // *Mark all notifications as read
    @POST(UsersURL + UUID + "/notifications/readall")
    void MarkAllReadNotificationList(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Body TypedInput body, Callback<Response> response);

    // *Get Particular Notifs
    @GET(UsersURL + UUID + "/notifications/{id_notif}")
    void getNotificationId(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("id_notif") String id_notif, Callback<Response> response);

    /**
     * ========================================================================================================================
     * Client History V2
     */

    @PUT(UsersURL + UUID + task + "/{taskid}")
    void applicantRating(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("taskid") String taskid, @Body TypedInput body, Callback<Response> response);

    // *delete the job
    @DELETE(UsersURL + UUID + task + "/{taskid}")
    void jobArchive(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("taskid") String taskid, Callback<Response> response);

    // *call all job given uuid
    @GET(UsersURL + UUID + task)
    void getAllJob(@Header("Authorization") String authorization, @Path("uuid") String uuid, @QueryMap Map<String, String> Options, Callback<Response> response);

    // * call all job given uuid
    @GET(UsersURL + UUID + task)
    void getAllJobKeyword(@Header("Authorization") String authorization, @Path("uuid") String uuid, @QueryMap Map<String, String> Options, Callback<Response> response);

    // * call all job given uuid
    @GET(UsersURL + UUID + task)
    void getAllJobList(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Query("service_id[]") List<Long> service_id, @QueryMap Map<String, String> Options, Callback<Response> response);

    // * jobs calendar between two dates
    @GET(UsersURL + UUID + "/taskscalendar")
    void getJobCalendar(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Query("fromdate") String fromdate, @Query("todate") String todate, Callback<Response> response);

    // * Mark as Paid the given task id
    @PUT(UsersURL + UUID + task + "/{job_id}/payment")
    void payToProvider(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("job_id") String job_id, @Body TypedInput body, Callback<Response> response);

    // * Mark Complete as completed Review given task id
    @GET(UsersURL + UUID + task + "/{task_id}/markcomplete")
    void markComplete(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("task_id") String task_id, Callback<Response> response);

    // * Pay from wallet for the given response id
    @GET(UsersURL + UUID + task + "/{response_id}/paymentfromwallet")
    void getPaymentWallet(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("response_id") String response_id, Callback<Response> response);

    // * Cancel given request
    @DELETE(UsersURL + UUID + "/requests/{reqid}")
    void cancelRequest(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("reqid") String reqid, Callback<Response> response);

    // * Retry given request
    @GET(UsersURL + UUID + "/requests/{reqid}/retry")
    void retry(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("reqid") String reqid, Callback<Response> response);

    // * Get all request given the uuid
    @GET(UsersURL + UUID + "/requests")
    void getAllRequest(@Header("Authorization") String authorization, @Path("uuid") String uuid, @QueryMap Map<String, String> Options, Callback<Response> response);

    // * Get all request given the uuid
    @GET(UsersURL + UUID + "/requests")
    void getAllRequestStatusArray(@Header("Authorization") String authorization, @Path("uuid") String uuid, @QueryMap Map<String, String> Options, @Query("status[]") List<Long> statuses, Callback<Response> response);

    // * Get a single request without authorization
    @GET(UsersURL + UUID + "/requests/{reqid}")
    void getSingleRequest(@Path("uuid") String uuid, @Path("reqid") String reqid, Callback<Response> response);

    // * Get all reviews given the uuid
    @GET(UsersURL + UUID + Reviews)
    void getAllUserReview(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Query("page") String page, @Query("per_page") String per_page, Callback<Response> response);

    /**
     * ========================================================================================================================
     * ========================================================================================================================
     * Client Archive History V2
     */
    @POST(UsersURL + UUID + archiverequests)
    void archiveRequests(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Body TypedInput body, Callback<Response> response);

    /**
     * POSTs the serialized body to "/v5/users/{uuid}/archivejobs". archiveRequests above is its
     * counterpart for requests, and the inbox variants below target the inbox paths instead.
     */
    @POST(UsersURL + UUID + archivejobs)
    void archiveJobs(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Body TypedInput body, Callback<Response> response);

    /**
     * ========================================================================================================================
     * Client InBox Archive History V2
     */
    @POST(UsersURL + UUID + "/requestinbox")
    void archiveRequestInbox(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Body TypedInput body, Callback<Response> response);

    /**
     * Shares "/v5/users/{uuid}/taskinbox" with getTaskInbox; only the verb differs, POST with a
     * body here against GET with a "page" query value there. archiveRequestInbox pairs with
     * getRequestInbox the same way.
     */
    @POST(UsersURL + UUID + "/taskinbox")
    void archiveTaskInbox(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Body TypedInput body, Callback<Response> response);


    /**
     * ========================================================================================================================
     * Account Payments, Credits and Statement
     */
    // *paypaltoken getting
    @GET(UsersURL + UUID + "/expresscheckout")
    void getPaypalToken(@Header("Authorization") String authorization, @Path("uuid") String uuid, @QueryMap Map<String, String> options, Callback<Response> response);

    // *express checkout details
    @GET(UsersURL + UUID + "/ec-details/{EC_TOKEN}")
    void getECDetail(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("EC_TOKEN") String ec_token, Callback<Response> response);

    // *make payment
    @PUT(ACCOUNT + UUID + "/subscribe")
    void makePayment(@Header("Authorization") String authorization, @Path("uuid") String uuid, Callback<Response> response);

    // *purchase credits
    @POST(UsersURL + UUID + CreditsURL)
    void purchaseCredits(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Body TypedInput body, Callback<Response> response);

    // *purchase RapidPro
    @PUT(UsersURL + UUID + PurchaseURL)
    void purchaseRapidPro(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Body TypedInput body, Callback<Response> response);

    // *RapidPro products
    @GET(RapidProURL)
    void getRapidProInfo(@Header("Authorization") String authorization, @Query("country") String country, Callback<Response> response);

    // *Credit products
    @GET(RapidProCreditURL)
    void getRapidProCreditInfo(@Header("Authorization") String authorization, @Query("country") String country, Callback<Response> response);

    // *currencies
    @GET(CurrencyURL)
    void getCurrencyInfo(@Header("Authorization") String authorization, Callback<Response> response);

    // *account statement
    @GET(UsersURL + UUID + ACCOUNT_STATEMENT)
    void getAccountStatement(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Query("page") String page, @Query("per_page") String per_page, Callback<Response> response);

    /**
     * ========================================================================================================================
     * Account UserReviews()/GetReviews/Add Review To User
     */

    @GET(UsersURL + UUID + "/userreviews")
    void getUserReviews(@Header("Authorization") String authorization, @Path("uuid") String uuid, Callback<Response> response);

    /**
     * Puts {taskreqid} where other user calls put {uuid}, producing
     * "/v5/users/{taskreqid}/reviews". getAllUserReview requests the same shape with page and
     * per_page, while here any query values come from the options map.
     */
    @GET(UsersURL + "/{taskreqid}" + Reviews)
    void getApplicantReview(@Header("Authorization") String authorization, @Path("taskreqid") String taskreqid, @QueryMap Map<String, String> options, Callback<Response> response);

    /**
     * POSTs a review body to "/v5/users/{uuid}/services/{sid}/reviews", the same path that
     * getBizReviews and getReview GET; edits and replies extend it with a review id.
     */
    @POST(UsersURL + UUID + SERVICES + "/{sid}" + Reviews)
    void sendAnonReview(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("sid") String sid, @Body TypedInput body, Callback<Response> response);

    /**
     * Reads the same service review list as getBizReviews but passes only "page" as a string,
     * while getBizReviews takes a full query map.
     */
    @GET(UsersURL + UUID + SERVICES + "/{serviceid}" + Reviews)
    void getReview(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("serviceid") String serviceid, @Query("page") String page, Callback<Response> response);

    // *Get Particular User Reviews
    @GET(UsersURL + UUID + SERVICES + "/{sid}" + Reviews)
    void getBizReviews(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("sid") String sid, @QueryMap Map<String, String> options, Callback<Response> response);

    // *Edit a review
    @PUT(UsersURL + UUID + SERVICES + "/{sid}" + Reviews + "/{reviewid}")
    void sendEditReview(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("sid") String sid, @Path("reviewid") String reviewid, @Body TypedInput body, Callback<Response> response);

    // *Reply to a review
    @PUT(UsersURL + UUID + SERVICES + "/{sid}" + Reviews + "/{rev_id}/reply")
    void sendReplyReview(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("sid") String sid, @Path("rev_id") String rev_id, @Body TypedInput body, Callback<Response> response);

    /**
     * {rev_id} follows "/reviews" directly, with no slash between them, so uuid "a1" and rev_id
     * "7" give "/v5/users/a1/reviews7". The PUT body carries the review content.
     */
    @PUT(UsersURL + UUID + Reviews + "{rev_id}")
    void userReview(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("rev_id") String rev_id, @Body TypedInput body, Callback<Response> response);

    // *Report an anonymous review
    @POST(UsersURL + UUID + "/anonymousreviewreport")
    void sendReportAnonReview(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Body TypedInput body, Callback<Response> response);

    // *Archive an anonymous review
    @POST(UsersURL + UUID + "/anonymousreviewarchive")
    void sendArchiveAnonReview(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Body TypedInput body, Callback<Response> response);

    /**
     * Sends a POST, not a PUT, to "/v5/users/{uuid}/redirectedreview" with the serialized body.
     */
    @POST(UsersURL + UUID + "/redirectedreview")
    void putReviewOnFake(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Body TypedInput body, Callback<Response> response);

    /**
     * ========================================================================================================================
     * Services
     */
    // *get the services of the user
    @GET(UsersURL + UUID + SERVICES)
    void getMyServices(@Header("Authorization") String authorization, @Path("uuid") String uuid, Callback<Response> response);

    // *get one service of the user
    @GET(UsersURL + UUID + SERVICES + "/{userserviceid}")
    void getOneService(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("userserviceid") String userserviceid, Callback<Response> response);

    // *add the rates of service of user
    @POST(UsersURL + UUID + SERVICES + "/{userserviceid}")
    void addRatesInfo(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("userserviceid") String userserviceid, @Body TypedInput body, Callback<Response> response);

    // *get the rates of service of user
    @GET(UsersURL + UUID + SERVICES + "/{userserviceid}/rates")
    void getRates(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("userserviceid") String userserviceid, Callback<Response> response);

    // *Add My Service
    @POST(UsersURL + UUID + SERVICES)
    void addMyService(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Body TypedInput body, Callback<Response> Response);

    // *Edit My Service
    @PUT(UsersURL + UUID + SERVICES + "/{userserviceid}")
    void editMyService(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("userserviceid") String userserviceid, @Body TypedInput body, Callback<Response> Response);

    // *Delete My Service
    @DELETE(UsersURL + UUID + SERVICES + "/{userserviceid}")
    void deleteService(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("userserviceid") String userserviceid, Callback<Response> Response);

    /**
     * ========================================================================================================================
     * Requests
     */

    @Deprecated
    @POST(UsersURL + UUID + "/requests")
    void addMyRequestDeprecated(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Body TypedInput body, Callback<Response> Response);

    /**
     * Posts new requests to "/requests/direct", while addMyRequestDeprecated above posts to the
     * bare "/requests" collection; the two are distinct paths.
     */
    @POST(UsersURL + UUID + "/requests/direct")
    void addMyRequest(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Body TypedInput body, Callback<Response> Response);

    /**
     * One request path, "/v5/users/{uuid}/requests/{reqid}", is read by getRequest and
     * getSingleRequest, updated here with PUT and removed by cancelRequest with DELETE.
     */
    @PUT(UsersURL + UUID + "/requests/{reqid}")
    void editRequest(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("reqid") String reqid, @Body TypedInput body, Callback<Response> Response);

    /**
     * Same GET as getSingleRequest, except that this one sends the Authorization header and
     * getSingleRequest sends none.
     */
    @GET(UsersURL + UUID + "/requests/{reqid}")
    void getRequest(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("reqid") String reqid, Callback<Response> Response);

    // *Get Pet
    @GET(UsersURL + UUID + MyPets + "/{personal-item-id}")
    void getMyPets(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("personal-item-id") String pet_id, Callback<Response> Response);

    // *Get all Pets
    @GET(UsersURL + UUID + MyPets)
    void getPets(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Query("v") String v, Callback<Response> Response);

    /**
     * ========================================================================================================================
     * Chat / Msg
     */
    @GET(UsersURL + UUID + "/support")
    void getMessageSupport(@Header("Authorization") String authorization, @Path("uuid") String uuid, @QueryMap Map<String, String> options, Callback<Response> Response);

    //Support Chat
    @GET(UsersURL + UUID + "/supportinbox")
    void getSupportInbox(@Header("Authorization") String authorization, @Path("uuid") String uuid, @QueryMap Map<String, String> options, Callback<Response> Response);

    //Req View Chat
    @GET(UsersURL + UUID + "/requests/{reqid}/responses/{selectedresid}/messages")
    void requestChatUrl(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("reqid") String reqid, @Path("selectedresid") String selectedresid, @QueryMap Map<String, String> options, Callback<Response> Response);

    // Req View Chat V2
    @GET(UsersURL + UUID + "/requests/{reqid}/responses/{selectedresid}/messages/sendpets")
    void addMessageTemplatePetInfo(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("reqid") String reqid, @Path("selectedresid") String selectedresid, @Query("ids[]") List<Long> ids, Callback<Response> Response);

    //Task View Chat
    @GET(UsersURL + UUID + task + "/{taskid}/messages")
    void taskChatUrl(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("taskid") String taskid, @QueryMap Map<String, String> options, Callback<Response> Response);

    //Support Chat
    @GET(UsersURL + UUID + "/support/{id}")
    void getMessageSupportAngel(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("id") String id, @QueryMap Map<String, String> options, Callback<Response> Response);

    /**
     * POST counterpart of getMessageSupportAngel on "/v5/users/{uuid}/support/{id}";
     * sendSupportMessage posts to the same path without the {id} segment.
     */
    @POST(UsersURL + UUID + "/support/{id}")
    void sendSupportMessageAngel(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("id") String id, @Body TypedInput body, Callback<Response> Response);

    // template message req
    @GET(VERSION + "/responsetemplates/requests")
    void templateMessageRequest(@Header("Authorization") String authorization, @Query("lang") String lang, Callback<Response> response);

    // template message jobs
    @GET(VERSION + "/responsetemplates/jobs")
    void templateMessageJobs(@Header("Authorization") String authorization, @Query("lang") String lang, Callback<Response> response);


    //put follow up
    @PUT(ACCOUNT + "/{support_chat_user_uuid}")
    void putFollowUpAngel(@Header("Authorization") String authorization, @Path("support_chat_user_uuid") String support_chat_user_uuid, @Body TypedInput body, Callback<Response> Response);

    // *Send a support message
    @POST(UsersURL + UUID + "/support")
    void sendSupportMessage(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Body TypedInput body, Callback<Response> Response);

    // *Send support chat
    @GET(UsersURL + UUID + SENDSUPPORTCHAT)
    void sendSupportChat(@Header("Authorization") String authorization, @Path("uuid") String uuid, Callback<Response> Response);

    /**
     * POSTs a message body to the path that requestChatUrl reads,
     * "/v5/users/{uuid}/requests/{reqid}/responses/{selectedresid}/messages", so both sides of a
     * request chat use the same reqid and selectedresid pair.
     */
    @POST(UsersURL + UUID + "/requests/{reqid}/responses/{selectedresid}/messages")
    void sendRequestChatUrl(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("reqid") String reqid, @Path("selectedresid") String selectedresid, @Body TypedInput body, Callback<Response> Response);

    /**
     * Task-side counterpart that posts to "/v5/users/{uuid}/tasks/{taskid}/messages", the path
     * taskChatUrl reads with its query map.
     */
    @POST(UsersURL + UUID + task + "/{taskid}/messages")
    void sendTaskChatUrl(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("taskid") String taskid, @Body TypedInput body, Callback<Response> Response);

    /**
     * ========================================================================================================================
     * Request/Responsed/Offer/PIC
     */

    // Offers criteria
    //next offer
    @PUT(UsersURL + UUID + "/requests/{reqid}/responses/{selectedresid}")
    void putOffer(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("reqid") String reqid, @Path("selectedresid") String selectedresid, @Body TypedInput body, Callback<Response> Response);

    /**
     * Issues a plain GET, with no body or query values, on the same response path that getOffer
     * reads. At the HTTP level the two calls are identical, so only the caller's handling of the
     * result differs.
     */
    @GET(UsersURL + UUID + "/requests/{reqid}/responses/{selectedresid}")
    void sendLIKE(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("reqid") String reqid, @Path("selectedresid") String selectedresid, Callback<Response> Response);

    /**
     * Same PUT path as putOffer above. Both send a serialized body, so the outcome depends
     * entirely on the fields the caller writes into it.
     */
    @PUT(UsersURL + UUID + "/requests/{reqid}/responses/{selectedresid}")
    void userRating(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("reqid") String reqid, @Path("selectedresid") String selectedresid, @Body TypedInput body, Callback<Response> Response);

    //offer give
    @PUT(UsersURL + UUID + task + "/{taskid}")
    void giveOffer(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("taskid") String taskid, @Body TypedInput body, Callback<Response> Response);

    /**
     * One of four PUTs on "/v5/users/{uuid}/tasks/{taskid}", alongside applicantRating, giveOffer
     * and sendLikeBusiness; each differs from the others only in the body the caller builds.
     */
    @PUT(UsersURL + UUID + task + "/{taskid}")
    void rejectJob(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("taskid") String taskid, @Body TypedInput body, Callback<Response> Response);

    //Showing Offer to user Name/loc/desc
    @GET(UsersURL + UUID + "/requests/{reqid}/responses/{selectedresid}")
    void getOffer(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("reqid") String reqid, @Path("selectedresid") String selectedresid, Callback<Response> Response);

    //confirm the assigning  Angel
    @GET(UsersURL + UUID + "/requestassign/{sid}")
    void getAssignRequest(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("sid") String sid, @QueryMap Map<String, String> options, Callback<Response> Response);

    /**
     * GETs "/v5/users/{uuid}/requests/{reqid}/responselocations" with no query values; as with
     * every call here, the response reaches the callback unparsed.
     */
    @GET(UsersURL + UUID + "/requests/{reqid}/responselocations")
    void getResponderLocation(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("reqid") String reqid, Callback<Response> Response);


    /**
     * ========================================================================================================================
     * Earn Point Shared
     */

    // *Share point start
    @POST(UsersURL + "/shares")
    void earnCreditsShareReport(@Header("Authorization") String authorization, @Body TypedInput body, Callback<Response> response);

    // *Share and earn details
    @GET(ACCOUNT + UUID + ShareAndEarn)
    void getShareAndEarn(@Header("Authorization") String authorization, @Path("uuid") String uuid, Callback<Response> response);

    // *Invite message for a referral code
    @GET(UsersURL + UUID + "/referralcode/{referral_code}/invitemessage")
    void getInviteMessage(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("referral_code") String referral_code, Callback<Response> response);


    /**
     * ========================================================================================================================
     * Pet Info ID
     */

    //*Get Pet info by id and header
    @GET(VERSION + "/petinfo/{pet_type_id}")
    void getPetInfoId(@Path("pet_type_id") String petInfoId, @QueryMap Map<String, String> options, Callback<Response> response);


    // ** Accounting job
    @GET(UsersURL + UUID + task + "/{taskid}")
    void getOneJob(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("taskid") String taskid, Callback<Response> Response);
    //1. Check the Task Business
    @PUT(UsersURL + UUID + task + "/{taskid}")
    void sendLikeBusiness(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("taskid") String taskid, @Body TypedInput body, Callback<Response> Response);



    /**
     * ========================================================================================================================
     * Boost Payment
     */

    // ** Get Boost Payment
    @GET(VERSION + PAYMENTS + "/boost/initiate")
    void getBoostPayment(@Header("Authorization") String authorization, @QueryMap Map<String, String> options, Callback<Response> Response);

    // ** Get Payment Success
    @GET(VERSION + PAYMENTS + "/boost/{transactionToken_from_step_2}/status")
    void getPaymentSuccessBoost(@Header("Authorization") String authorization, @Path("transactionToken_from_step_2") String transactionToken_from_step_2, Callback<Response> response);


    // *Request Payment
    @GET(UsersURL + UUID + "/payin/{rslid}")
    void requestPayment(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("rslid") String rslid, Callback<Response> Response);
    // *Send PayPal payout info
    @POST(UsersURL + UUID + "/payoutinfo")
    void sendPaypalEmail(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Body TypedInput body, Callback<Response> Response);

    // *Add PET
    @POST(UsersURL + UUID + MyPets)
    void sendPet(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Body TypedInput body, Callback<Response> Response);

    // *Edit PET
    @PUT(UsersURL + UUID + MyPets + "/{personal-item-id}")
    void editPet(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("personal-item-id") String pet_id, @Body TypedInput body, Callback<Response> Response);

    // *Delete PET
    @DELETE(UsersURL + UUID + MyPets + "/{personal-item-id}")
    void deletePet(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("personal-item-id") String pet_id, Callback<Response> Response);
    /**
     * Marks a favorite with a GET, while unlikeBusiness removes it with a DELETE on the same
     * "/v5/users/{uuid}/services/{service_id}/favorites" path. getFavoriteBrowseBusiness lists
     * favorites from "/favorites" directly under the user.
     */
    @GET(UsersURL + UUID + SERVICES + "/{service_id}/favorites")
    void likeBusiness(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("service_id") String service_id, Callback<Response> Response);
    /**
     * Plain DELETE without an override value; unlikeBusinessOverride below sends the same request
     * plus an "override" query parameter.
     */
    @DELETE(UsersURL + UUID + SERVICES + "/{service_id}/favorites")
    void unlikeBusiness(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("service_id") String service_id, Callback<Response> Response);
    /**
     * Adds "override" as a query value, as redeemOverride does for redeem. Retrofit 1 leaves out a
     * null query value, so passing null produces the same request as unlikeBusiness.
     */
    @DELETE(UsersURL + UUID + SERVICES + "/{service_id}/favorites")
    void unlikeBusinessOverride(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("service_id") String service_id, @Query("override") String override, Callback<Response> Response);

    /**
     * ========================================================================================================================
     * BALANCE PAYOUT
     */
    @GET(UsersURL + UUID + "/paymenthistory")
    void paymentHistory(@Header("Authorization") String authorization, @Path("uuid") String uuid, Callback<Response> Response);

    /**
     * ========================================================================================================================
     * Report User
     */
    @POST(UsersURL + UUID + "/report/{xuuid}")
    void sendReport(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("xuuid") String xuuid, @Body TypedInput body, Callback<Response> Response);

    /**
     * ========================================================================================================================
     * Google Static Maps
     */
    @GET(STATICMAPS)
    void getStaticMaps(@QueryMap Map<String, String> options, Callback<Response> Response); //**

    // *Blog post
    @GET(UsersURL + UUID + SENDSUPPORTCHAT)
    void getBlogPost(Callback<Response> Response);

    //** Send verification document
    @PUT(ACCOUNT + UUID + "/verifydocument")
    void sendDocument(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Body TypedInput body, Callback<Response> Response);

    //** Anonymous login
    @POST(ACCOUNT + "/loginanonymous")
    void sendPushId(@Body TypedInput body, Callback<Response> Response);

    //**
    @GET(UsersURL + UUID + "/checksubcategory/{serviceid}")
    void getCheckSubCategory(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("serviceid") String serviceid, Callback<Response> Response);

    //** Get my profile
    @GET(ACCOUNT + UUID)
    void getMyProfileInfo(@Header("Authorization") String authorization, @Path("uuid") String uuid, Callback<Response> Response);

    // Get business questions
    @GET(UsersURL + UUID + "/bizquestions")
    void getBusinessDescription(@Header("Authorization") String authorization, @Path("uuid") String uuid, @QueryMap Map<String, String> options, Callback<Response> Response);

    // Send user location
    @POST(LocationURL + UUID)
    void getUserLocation(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Body TypedInput body, Callback<Response> Response);

    // *Add Post to Wall
    @POST(UsersURL + UUID + WallOfPets)
    void addPost(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Body TypedInput body, Callback<Response> response);

    // *Get Wall
    @GET(UsersURL + UUID + WallOfPets)
    void getWall(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Query("page") String page, @Query("per_page") String per_page, @Query("countryid") String countryid, Callback<Response> response);

    // *Get My Wall
    @GET(UsersURL + UUID + MyWall)
    void getMyWall(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Query("page") Integer page, Callback<Response> response);

    // *Add Comment to Wall Post
    @POST(UsersURL + UUID + WallOfPets + "/{postId}" + Comment)
    void addComment(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("postId") String postId, @Body TypedInput body, Callback<Response> response);

    // *Get Comments of Wall Post
    @GET(UsersURL + UUID + WallOfPets + "/{postId}" + Comment)
    void getComment(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("postId") String postId, Callback<Response> response);

    // *Delete Comment of Wall Post
    @DELETE(UsersURL + UUID + WallOfPets + "/{postId}" + Comment + "/{commentId}")
    void deleteComment(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("postId") String postId, @Path("commentId") String commentId, Callback<Response> response);

    // *Get Likes of Wall Post
    @GET(UsersURL + UUID + WallOfPets + "/{postId}" + Like)
    void getLike(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("postId") String postId, Callback<Response> response);

    // *Get Wall Post
    @GET(UsersURL + UUID + WallOfPets + "/{wallId}")
    void getWhoLike(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("wallId") String wallId, Callback<Response> response);

    // *Add Pet Activity to Task Wall
    @POST(UsersURL + UUID + task + "/{task_id}" + WallOfPets)
    void addPetActivity(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("task_id") String task_id, @Body TypedInput body, Callback<Response> response);

    // *Get Pet Activity of Task Wall
    @GET(UsersURL + UUID + task + "/{task_id}" + WallOfPets)
    void getPetActivity(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("task_id") String task_id, Callback<Response> response);

    // *Add About Me
    @POST(UsersURL + UUID + AboutMe)
    void addAboutMe(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Body TypedInput body, Callback<Response> response);

    // *Get About Me
    @GET(UsersURL + UUID + AboutMe)
    void getAboutMe(@Header("Authorization") String authorization, @Path("uuid") String uuid, Callback<Response> response);

    // *Get Moment Tags
    @GET(VERSION + "/moments/tags")
    void getTagMomentsAll(@Header("Authorization") String authorization, Callback<Response> response);

    // *Get Moment ID Load More
    @GET(VERSION + "/moments")
    void getMomentsLoadMore(@Header("Authorization") String authorization, @Header("tag") String tag, @Query("refresh") String refresh, Callback<Response> response);

    // *Get Moment All
    @GET(VERSION + "/moments")
    void getMomentsAll(@Header("Authorization") String authorization, @Query("refresh") String refresh, Callback<Response> response);

    // *Add Comment to Moments
    @POST(VERSION + "/moments/{moment_id}" + Comment)
    void addCommentMoments(@Header("Authorization") String authorization, @Path("moment_id") String moment_id, @Body TypedInput body, Callback<Response> response);

    // *Add Media to Moments
    @POST(VERSION + "/moments/{moment_id}" + "/media")
    void addMediaMoments(@Header("Authorization") String authorization, @Path("moment_id") String moment_id, @Query("type") String type, Callback<Response> response);

    // *Add Like to Moments
    @POST(VERSION + "/moments/{moment_id}" + Like)
    void addLikeMoments(@Header("Authorization") String authorization, @Path("moment_id") String moment_id, @Query("type") String type, @Body TypedInput body, Callback<Response> response);

    // *Add Like to Moment Comment
    @POST(VERSION + "/moments/comment/{comment_id}" + Like)
    void addLikeMomentsComment(@Header("Authorization") String authorization, @Path("comment_id") String comment_id, @Query("type") String type, Callback<Response> response);

    // *Add Moment
    @POST(VERSION + "/moments")
    void addMoments(@Header("Authorization") String authorization, @Body TypedInput body, Callback<Response> response);

    // *Get Moment by ID
    @GET(VERSION + "/moments/{moment_id}")
    void getMomentId(@Header("Authorization") String authorization, @Path("moment_id") String moment_id, Callback<Response> response);

    // *Update Moment by ID
    @PUT(VERSION + "/moments/{moment_id}")
    void putMomentId(@Header("Authorization") String authorization, @Path("moment_id") String moment_id, @Body TypedInput body, Callback<Response> response);

    // *Delete Moment by ID
    @DELETE(VERSION + "/moments/{moment_id}")
    void deleteMomentId(@Header("Authorization") String authorization, @Path("moment_id") String moment_id, Callback<Response> response);

    // *Get Comments of Moment
    @GET(VERSION + "/moments/{moment_id}/comments")
    void getMomentComments(@Header("Authorization") String authorization, @Path("moment_id") String moment_id, Callback<Response> response);

    // *Get Media by ID
    @GET(VERSION + "/moments/media/{media_id}")
    void getMomentMedia(@Header("Authorization") String authorization, @Path("media_id") String media_id, Callback<Response> response);

    // *Delete Media by ID
    @DELETE(VERSION + "/moments/media/{media_id}")
    void deleteMomentMedia(@Header("Authorization") String authorization, @Path("media_id") String media_id, Callback<Response> response);

    // *Unlike Moment
    @DELETE(VERSION + "/moments/{moment_id}" + Like)
    void unLikeMoments(@Header("Authorization") String authorization, @Path("moment_id") String moment_id, @Query("type") String type, Callback<Response> response);

    // *Unlike Moment Comment
    @DELETE(VERSION + "/moments/comment/{comment_id}/unlike")
    void unLikeMomentsComment(@Header("Authorization") String authorization, @Path("comment_id") String comment_id, @Query("type") String type, Callback<Response> response);

    /**
     * ========================================================================================================================
     * FINAL INBOX
     */

    // Task Inbox
    @GET(UsersURL + UUID + "/taskinbox")
    void getTaskInbox(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Query("page") String page, Callback<Response> Response);

    ////Get Request Inbox
    @GET(UsersURL + UUID + "/requestinbox")
    void getRequestInbox(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Query("page") String page, Callback<Response> Response);

    /**
     * ========================================================================================================================
     * Check User BankInfo
     */

    @GET(UsersURL + UUID + "/onresume")
    void getResumeInfo(@Header("Authorization") String authorization, @Path("uuid") String uuid, Callback<Response> Response);

    // *Edit service location
    @PUT(UsersURL + UUID + SERVICES + "/{userserviceid}")
    void editMyLocation(@Header("Authorization") String authorization, @Path("uuid") String uuid, @Path("userserviceid") String userserviceid, @Body TypedInput body, Callback<Response> Response);

    /**
     * Unlike the user-scoped calls, sends no Authorization header and no user id, only the vendor
     * segment; the response is handed back raw for the caller to read.
     */
    @GET(CheckAppUpdate + "{vendor}")
    void getAppStoreUpdate(@Path("vendor") String vendor, Callback<Response> Response);

    /**
     * DELETE on "/v5/account/{uuid}/logout". getDeactivate also issues a DELETE, but on
     * "/v5/account/{uuid}" itself, so this trailing segment is all that separates the two calls.
     */
    @DELETE(ACCOUNT + UUID + "/logout")
    void logout(@Header("Authorization") String authorization, @Path("uuid") String uuid, Callback<Response> Response);

    /**
     * ========================================================================================================================
     * Mail Reports
     */

    @POST(HIRE_REPORT)
    void reportHire(@Header("Authorization") String authorization, @QueryMap Map<String, String> Options, @Body TypedInput body, Callback<Response> Response);

    /**
     * Like reportHire, sends the header, the options map as query parameters and a serialized body
     * in one POST to a fixed "/v3/mail/..." path with no {uuid} placeholder.
     */
    @POST(SPONSOR_REPORT)
    void reportSponsor(@Header("Authorization") String authorization, @QueryMap Map<String, String> Options, @Body TypedInput body, Callback<Response> Response);
}
