/*
 * Abstract chat screen, built as an activity, for one conversation tied either to a request
 * response or to a task; static MyApplication flags (fromRequestInbox, fromTaskInbox) and the
 * subclass's selectURL() decide which. Messages are cached in MessageTable and shown ten per page
 * in a reversed RecyclerView: init() rebuilds the visible page and the MessagesInfoTable
 * bookkeeping, and the retrieve and load-more tasks pull pages from the server. Outgoing text,
 * photos and videos are first saved to MessagesPendingTable and drawn as a placeholder row.
 * SendingMessageTask2 then sends them, and on success deletes the pending row and reloads the
 * list. When template mode is on, acceptance status is 1 and book status is 0, typing or tapping
 * the input opens MessageTemplateActivity, and its result is sent as text. State is shared through
 * many static MyApplication fields and several SharedPreferences files, so the order of onCreate,
 * onResume and the task callbacks matters.
 */
package com.brametor.android.fragments.Chat;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.brametor.android.Activities.HomeActivity;
import com.brametor.android.Activities.ImageGridActivity;
import com.brametor.android.Activities.MessageTemplate.MessageTemplateActivity;
import com.brametor.android.Activities.MyWebViewActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.dbflow.MessageTable;
import com.brametor.android.dbflow.MessagesInfoTable;
import com.brametor.android.dbflow.MessagesPendingTable;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.ChatListAdapter;
import com.brametor.android.model.MessageTemplate.MessageTemplateInfo;
import com.brametor.android.model.retrieveApplicantOffer.ResponseItems;
import com.brametor.android.model.retrieveMessage.Items;
import com.brametor.android.model.retrieveMessage.MessageInfo;
import com.brametor.android.model.retrieveServices.MyServices;
import com.brametor.android.model.retrieveServices.ServiceImage;
import com.brametor.android.model.retrieveTasks.TaskItems;
import com.brametor.android.task.GetOfferTask2;
import com.brametor.android.task.GetOneJobTask2;
import com.brametor.android.task.GetOneServiceTask2;
import com.brametor.android.task.PutOfferTask2;
import com.brametor.android.task.chat.RetrieveMessageTask2;
import com.brametor.android.task.chat.SendingMessageTask2;
import com.brametor.android.task.templatemessage.TemplateMessageTask;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.CompressImage.LibraryCompressImage;
import com.brametor.android.utilities.CompressVideo.LibraryCompressVideoSilli.AsyncResponse;
import com.brametor.android.utilities.CompressVideo.LibraryCompressVideoSilli.CompressSilliAsyncTask;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.FirebaseStorage.FirebaseStorageCalling;
import com.brametor.android.utilities.FontManager;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.LocaleUtility;
import com.brametor.android.utilities.OpenCameraAndGallery.Camera.Camera;
import com.brametor.android.utilities.OpenCameraAndGallery.Gallery.Gallery;
import com.brametor.android.utilities.OpenCameraAndGallery.Video.Video;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ProgressDialogHelper;
import com.brametor.android.utilities.RapidLogger;
import com.brametor.android.views.CircleImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.theartofdev.edmodo.cropper.CropImage;

import hani.momanii.supernova_emoji_library.Actions.EmojIconActions;
import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

/**
 * Base activity that concrete chat screens extend; they supply the toolbar, status checks, offer
 * buttons and the URL selector through the abstract methods near the end of the class.
 */
public abstract class AbstractChatFragment3 extends AppCompatActivity implements ConstantUtil {

    /**
     * Activity-result codes: the camera, gallery and video helpers receive these, and
     * onActivityResult switches on the same values to route each result.
     */
    private final int SELECT_CAMERA_REQUEST_CODE = 1;
    private final int SELECT_GALLERY_REQUEST_CODE = 2;
    private final int SELECT_VIDEO_REQUEST_CODE = 3;
    private final int CROP_PICTURE_REQUEST_CODE = 4;

    /**
     * Result code for MessageTemplateActivity, started by directToMessageTemplate; the chosen
     * template text comes back in the SELECTED_MESSAGE_TEMPLATE extra.
     */
    private final int REQUEST_MESSAGE_TEMPLATE = 6;
    //for camera permission
    private final int REQUEST_CAMERA_PERMISSION = 123;

    //for storage permission
    private final int REQUEST_STORAGE_PERMISSION = 124;

    //for camera video permission
    private final int REQUEST_CAMERA_VIDEO_PERMISSION = 125;

    /**
     * Video media-type constant kept beside the request codes.
     */
    private final int MEDIA_TYPE_VIDEO = 10;
    /**
     * Passed to LibraryCompressImage.ProcessCompressBitmapChat; the compressed image then comes
     * back through onActivityResult under this code. It equals REQUEST_CAMERA_VIDEO_PERMISSION,
     * but the two travel through different callbacks (permission result and activity result), so
     * the switches do not overlap.
     */
    private final int PICK_IMAGE = 125;
    /**
     * Value compared against the returned extras in the PICK_IMAGE branch when the intent carries
     * ADD_PET_ACTIVITIES.
     */
    private final String PICK_IMAGE_ACTIVITIES = "126";


    /**
     * Package-visible so subclasses in this package can start the review screen with it;
     * onActivityResult handles the returned star rating under this code.
     */
    final int GIVE_REVIEW_REQUEST_CODE = 5;
    MyApplication globV;
    public Dialog progressDialog;
    public ProgressDialogHelper progressUploadVideo;
    StorageReference storageReference;
    Toolbar toolbar;
    /**
     * Server page number for LoadMoreTask; retrieveMessageTask resets it to 1 and the scroll
     * listener increments it before each server load-more.
     */
    int pageCount = 1;
    public ArrayList<Items> temp;
    List<MessageTable> temp2;
    /**
     * Output folder for compressed videos; the SELECT_VIDEO branch creates it on demand before
     * compressing into it.
     */
    private File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/BrameTor/videos");
    /**
     * Set by the first successful init so that mRunnable is scheduled and the list is scrolled to
     * the bottom only once per activity.
     */
    boolean firstTimeLoad;
    boolean added = false;
    /**
     * The adapter is created once, in sendRespon or initPending, around listItems; later refreshes
     * mutate listItems in place and notify the adapter instead of replacing it.
     */
    ChatListAdapter adapter;
    List<MessageTable> listItems;
    public TextView msgBottom;
    public LinearLayout bottom_write_bar, informationBottomMsg, single_button_layout, double_button_layout, waiting_btn_layout,
            interested_chat, no_internet;
    LinearLayout deal_desc;
    public TextView empty;
    public Button decline_btn, AcceptBtn, waitingBtn, retry_btn, singleBtn;
    public ProgressBar spinner;
    /**
     * Only one of responseItems and taskItems is used, depending on the inbox flag; most methods
     * fill the null one lazily from MyApplication.responseItemsSave or taskItemsSave.
     */
    ResponseItems responseItems;
    TaskItems taskItems;
    ViewGroup header;
    SharedPreferences sharedPreferences;

    private String country_id;

    /**
     * Runs mRunnable, the server load-more loop, after the first init.
     */
    Handler mHandler = new Handler();
    LinearLayoutManager manager;
    /**
     * Number of pending rows loaded by mRunnable2; while it is 0, each run re-reads the pending
     * table for jobId.
     */
    int pending_size;

    Button book_again_btn;
    public EmojiconEditText txtInputMessage;
    /**
     * Picasso target for resent image messages: the loaded bitmap goes into
     * MyApplication.chatImageBitmap, which onResume turns into a placeholder row.
     */
    private Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap chatImageBitmap, Picasso.LoadedFrom from) {
            MyApplication.chatImageBitmap = chatImageBitmap;

        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };


    /**
     * Receives local broadcasts on "CHAT_FILTER" while the screen is resumed (registered in
     * onResume, unregistered in onPause) and reacts only when JOB_ID equals the open jobId and a
     * MessagesInfoTable row already exists for it.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            // getExtras() is used without a null check; a missing bundle throws here, outside the
            // try block.
            String chatIntent = extras.getString("CHAT_INTENT");
            final String job_id = extras.getString("JOB_ID");
            if (job_id != null) {
                try {
                    if (job_id.equals(jobId)) {
                        if (MessagesInfoTable.getMessagesInfo(job_id) != null) {
                            // The inbox lists are flagged for refresh even when chatIntent is null
                            // and nothing else happens.
                            MyApplication.updateTaskInbox = true;
                            MyApplication.updateRequestInbox = true;
                            if (chatIntent == null)
                                return;

                            // Only CHAT_INTENT values "6" and "7" refresh the conversation, and
                            // both branches do the same work; any other value is ignored.
                            switch (chatIntent) {
                                case "6":
                                    try {
                                        if (manager.findFirstVisibleItemPosition() >= 2) { // scrolled two or more items away from the latest message
                                            // Setting noChangenotify makes the following
                                            // retrieveMessageTask skip init, so the list does not
                                            // jump while the user reads older messages;
                                            // scrollToBottom later reloads page 1 and clears the
                                            // badge.
                                            noChangenotify = true;
                                            // unread++ is a post-increment, so unreadMessage holds
                                            // the count before this message. Trace: unread 0 gives
                                            // "0" and the badge shows 1 while unread becomes 1;
                                            // the next broadcast reads "1", shows 1 + 1 = 2, and
                                            // unread becomes 2. The badge therefore always shows
                                            // the count after increment.
                                            String unreadMessage = String.valueOf(unread++);
                                            unreadMsg.setVisibility(View.VISIBLE);
                                            if (unreadMessage.equals("0")) {
                                                unreadMsg.setText("1");
                                            } else {
                                                int total_unread = Integer.parseInt(unreadMessage) + 1;
                                                unreadMsg.setText(String.valueOf(total_unread));
                                            }
                                        } else {
                                            // Near the bottom, the refresh below is allowed to
                                            // rebuild the visible page.
                                            noChangenotify = false;
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Refetches server page 1 so the new message lands in the
                                    // local table and, unless noChangenotify is set, in the list.
                                    retrieveMessageTask();
                                    break;
                                case "7":
                                    try {
                                        if (manager.findFirstVisibleItemPosition() >= 2) { // scrolled two or more items away from the latest message
                                            noChangenotify = true;
                                            String unreadMessage = String.valueOf(unread++);
                                            unreadMsg.setVisibility(View.VISIBLE);
                                            if (unreadMessage.equals("0")) {
                                                unreadMsg.setText("1");
                                            } else {
                                                int total_unread = Integer.parseInt(unreadMessage) + 1;
                                                unreadMsg.setText(String.valueOf(total_unread));
                                            }
                                        } else {
                                            noChangenotify = false;
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    retrieveMessageTask();
                                    break;
                                default:
                                    break;
                            }

                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    };
    /**
     * totalPage is the server page count from the last API result; loadmorePage counts how many
     * local ten-row pages are currently in listItems.
     */
    int totalPage, loadmorePage = 1;
    boolean firstTimeOpenReqAndJobs;
    private String lang, script;
    /**
     * Gate for the server load-more: set true only when LoadMoreTask learns that more server pages
     * remain, and cleared by the scroll listener before each request, so at most one such request
     * runs at a time.
     */
    boolean canLoadChat;
    boolean openKeyboard;
    /**
     * Count of messages that arrived while the user was scrolled up; shown in unreadMsg and reset
     * by scrollToBottom or by scrolling back to the newest row.
     */
    public int unread;
    private boolean noChangenotify;
    public TextView fab_down, unreadMsg;
    public MessageInfo messageInfo;
    CircleImageView dogWalkList;
    /**
     * Permission sets checked before starting camera, gallery or video capture on API 21 and
     * above.
     */
    String[] PERMISSIONS_CAM = {Manifest.permission.CAMERA};
    String[] PERMISSIONS_STO = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    String[] PERMISSIONS_VID = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Remember which capture a pending permission request was for, so onRequestPermissionsResult
     * can start the matching one after the grant.
     */
    private boolean usingPicture = false;
    private boolean usingVideo = false;
    /**
     * Template-mode flag refreshed from every message API result; 1 here forces the template path
     * even when the saved item's own useTemplate is not 1.
     */
    int useTemplateMessage;
    boolean isSingleBtnVisible = false;
    boolean isDoubleBtnVisible = false;
    int size = 0;
    Handler mHandler2 = new Handler();
    /**
     * Drains the pending queue one row every 100 ms. Trace with 3 pending rows: the first run
     * loads them (pending_size 3) and sends index 0; later runs send 1 and 2; the fourth run finds
     * 3 < 3 false and stops. With no pending rows, pending_size stays 0 and the first run stops at
     * once.
     */
    Runnable mRunnable2 = new Runnable() {
        public void run() {
            try {

                if (pending_size == 0) {
                    pendingMessage = MessagesPendingTable.getPendingMessages(jobId);
                    pending_size = pendingMessage.size();
                }
                if (pending_index < pending_size) {
                    processQueue(pendingMessage.get(pending_index));
                    pending_index++;
                    mHandler2.postDelayed(this, 100);
                } else {
                    mHandler2.removeCallbacks(mRunnable2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Shown when the list is not visible after a successful fetch.
     */
    public TextView no_message;

    private Bitmap thePic;
    Context ctx;
    /**
     * Next pending row for mRunnable2 to send; it is never reset, so the queue drains once per
     * activity.
     */
    int pending_index = 0;
    /**
     * Rows per local page; getOnePage and setEstSize both divide by it.
     */
    int page_size = 10;
    /**
     * Count of the user's own messages, added to by init for request chats holding more than three
     * messages.
     */
    public int replyCount;

    String myUUID, jobId;
    TextView price_tv, title_tv, desc_tv;
    ImageView send;
    TextView sendCaption;

    public RecyclerView chat_recycler_view;

    ImageView smiley_icon, chat_upload_photo;
    public Button interested_btn;

    public long mLastClickTime = 0;

    /**
     * Resends a row left in MessagesPendingTable: it draws a placeholder of the matching kind,
     * then sends with the row's existing tbl_id, so a successful send deletes that same row
     * instead of adding a new one. Any content type other than "image" or "video" is drawn as
     * plain "sending" text.
     */
    public void processQueue(MessagesPendingTable content) {
        if (content.contentType.equals("image")) {
            Picasso.with(this).load(content.imgURL).into(target);
            setListViewForPending(content.content, "sendimage");
        } else if (content.contentType.equals("video")) {
            setListViewForPending(content.content, "sendvideo");
        } else {
            setListViewForPending(content.content, "sending");
        }
        sendMessageTask(content.content, content.contentType, content.tbl_id);
    }

    /**
     * Returns false as soon as one permission is not granted. It returns true when context or
     * permissions is null, and on API levels below 16, without checking; both checking branches do
     * the same work.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= 23 && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        } else if (Build.VERSION.SDK_INT >= 16 && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Each case looks only at grantResults[0]; for the video request, which asks for camera plus
     * two storage permissions, only the camera result decides. An empty result array (a cancelled
     * request) starts nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (usingPicture) {
                        startCamera();
                    } else if (usingVideo) {
                        startVideo();
                    } else {
                        startCamera();
                    }
                }
                break;
            case REQUEST_STORAGE_PERMISSION:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startGallery();
                }
                break;
            case REQUEST_CAMERA_VIDEO_PERMISSION:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (usingPicture) {
                        startCamera();
                    } else if (usingVideo) {
                        startVideo();
                    } else {
                        startVideo();
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    RelativeLayout rootView;

    /**
     * Wires every view and listener first, then defers the first load by 100 ms so that normalLoad
     * and the pending-queue drain run after layout. It then consumes one-shot template flags left
     * in MyApplication by earlier screens.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatting);

        try {
            // Portrait is requested on every API level except exactly 26.
            if (Build.VERSION.SDK_INT < 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            Window window = getWindow();
            View decor_view = getWindow().getDecorView();

            // On API 23 and above, dark status-bar icons on a white bar; below that, the flags are
            // cleared to the default.
            if (Build.VERSION.SDK_INT >= 23 /*Build.VERSION_CODES.M*/) {
                decor_view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decor_view.setSystemUiVisibility(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // ctx must be set before any task is created, because the message tasks and dialogs below
        // use it.
        ctx = this;

        toolbar = (Toolbar) findViewById(R.id.chat_toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar() is non-null here only because setSupportActionBar was called on
        // the line above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Subclass hook, run before the rest of the views are looked up.
        setActionBar();
        spinner = (ProgressBar) findViewById(R.id.task_chat_progress_bar);
        spinner.setVisibility(View.VISIBLE);

        globV = (MyApplication) getApplicationContext();
        // Marks the chat as open; onPause clears this and onResume sets it again.
        MyApplication.chatOn = true;
        myUUID = new DbUtils().getUuid();
        deal_desc = (LinearLayout) findViewById(R.id.deal_desc);
        deal_desc.setVisibility(View.VISIBLE);
        title_tv = (TextView) findViewById(R.id.title);
        price_tv = (TextView) findViewById(R.id.price);
        desc_tv = (TextView) findViewById(R.id.desc);
        RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.rootView);

        // Recycler View
        //
        chat_recycler_view = (RecyclerView) findViewById(R.id.chat_recycler_view);
        manager = new LinearLayoutManager(this);
        // stackFromEnd with reverseLayout draws adapter position 0 at the bottom. init reads index
        // 0 of MessageTable.getMessages as the latest id, so the newest message sits at the bottom
        // and older pages are appended to the end of listItems.
        manager.setStackFromEnd(true);
        manager.setReverseLayout(true);
        chat_recycler_view.setLayoutManager(manager);

        // Maps the app locale to lang and script, which choose the scam help page, and to
        // langPhone, which checkMessageTemplate compares with the cached template language id.
        // "pt" sets lang but leaves langPhone unchanged, and "ru" leaves both unchanged. The
        // default branch reads the system locale and leaves langPhone at 0.
        switch (globV.getMyLocale()) {
            case "en":
                lang = "en";
                langPhone = 1;
                break;
            case "cs":
                lang = "cs";
                langPhone = 20;
                break;
            case "it":
                lang = "it";
                langPhone = 19;
                break;
            case "sk":
                lang = "sk";
                langPhone = 17;
                break;
            case "zh":
                lang = "zh";
                script = "Hans";
                langPhone = 2;
                break;
            case "zhTw":
                lang = "zh";
                script = "Hant";
                langPhone = 7;
                break;
            case "ja":
                lang = "ja";
                langPhone = 5;
                break;
            case "es":
                lang = "es";
                langPhone = 4;
                break;
            case "pt":
                lang = "pt";
                break;
            case "ru":
                break;
            case "de":
                lang = "de";
                langPhone = 6;
                break;
            case "th":
                lang = "th";
                langPhone = 8;
                break;
            case "fr":
                lang = "fr";
                langPhone = 10;
                break;
            default:
                // API 24 added the locale list; older levels read the single configuration locale,
                // and LocaleUtility derives the script.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    lang = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
                    script = Resources.getSystem().getConfiguration().getLocales().get(0).getScript();

                } else {
                    lang = Resources.getSystem().getConfiguration().locale.getLanguage();
                    script = LocaleUtility.getScript(Locale.getDefault());
                }
                break;
        }


        // Caches up to 20 off-screen row views and enables the drawing cache to reduce rebinding
        // while scrolling.
        chat_recycler_view.setHasFixedSize(true);
        chat_recycler_view.setItemViewCacheSize(20);
        chat_recycler_view.setDrawingCacheEnabled(true);
        chat_recycler_view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // Chat send bar
        txtInputMessage = (EmojiconEditText) findViewById(R.id.txtInputMessageChat);

        send = (ImageView) findViewById(R.id.btnSendMessage);
        sendCaption = (TextView) findViewById(R.id.send_caption);
        interested_btn = (Button) findViewById(R.id.chat_now_btn);
        book_again_btn = (Button) findViewById(R.id.book_again_btn);
        dogWalkList = (CircleImageView) findViewById(R.id.dog_walk_list);
        fab_down = (TextView) findViewById(R.id.fab_down);
        unreadMsg = (TextView) findViewById(R.id.unread_msg);

        Typeface iconFont = FontManager.getTypeface(this, "fonts/fontawesome-webfont.ttf");
        FontManager.markAsIconContainer(findViewById(R.id.fab_down), iconFont);
        double_button_layout = (LinearLayout) findViewById(R.id.double_btn);
        waiting_btn_layout = (LinearLayout) findViewById(R.id.waiting_btn);
        single_button_layout = (LinearLayout) findViewById(R.id.single_btn);
        decline_btn = (Button) findViewById(R.id.DeclineBtn);

        AcceptBtn = (Button) findViewById(R.id.AcceptBtn);
        singleBtn = (Button) findViewById(R.id.singleBtn);
        waitingBtn = (Button) findViewById(R.id.waitingBtn);
        informationBottomMsg = (LinearLayout) findViewById(R.id.information_request_and_jobs);
        msgBottom = (TextView) findViewById(R.id.message_bottom);
        informationBottomMsg.setVisibility(View.GONE);
        msgBottom.setVisibility(View.GONE);

        interested_chat = (LinearLayout) findViewById(R.id.chat_interest_region);
        interested_chat.setVisibility(View.GONE);
        smiley_icon = (ImageView) findViewById(R.id.smiley_icon);
        temp = new ArrayList<Items>();

        empty = (TextView) findViewById(R.id.empty_msg);
        no_message = (TextView) findViewById(R.id.no_message);
        empty.setVisibility(View.GONE);

        bottom_write_bar = (LinearLayout) findViewById(R.id.bottom_write_bar);
        bottom_write_bar.setVisibility(View.VISIBLE);

        no_internet = (LinearLayout) findViewById(R.id.layout_no_internet);
        no_internet.setVisibility(View.GONE);

        retry_btn = (Button) findViewById(R.id.retry_btn);
        // Retry hides the no-internet panel, shows the spinner and repeats the same
        // cached-or-remote choice that onCreate made.
        retry_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                spinner.setVisibility(View.VISIBLE);
                no_internet.setVisibility(View.GONE);
                normalLoad();
            }
        });

        // With an empty input the send button acts as the media button; the TextWatcher below
        // replaces this listener as text changes.
        send.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                try {
                    selectImageMessageTemplate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // For typing in chat box
        //
        EmojIconActions emojIcon = new EmojIconActions(this, txtInputMessage, txtInputMessage, smiley_icon);
        // Enables the emoji popup once during setup; the smiley listener below decides later
        // whether to show it or open templates.
        emojIcon.ShowEmojIcon();
        smiley_icon.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                // Same template gate used across the class: in template mode (item useTemplate 1
                // or useTemplateMessage 1) with acceptance status 1 and book status 0, the
                // template screen opens instead of the emoji keyboard. If neither inbox flag is
                // set, the tap does nothing.
                if (MyApplication.fromRequestInbox) {
                    if (responseItems == null) {
                        responseItems = MyApplication.responseItemsSave;
                    }
                    try {
                        if (responseItems.getUseTemplate() == 1 || useTemplateMessage == 1) {
                            // In request chats the acceptance status is compared as the string
                            // "1"; task chats compare the int 1.
                            if (responseItems.getAcceptanceStatus().equals("1") && responseItems.getBookStatus() == 0) {
                                directToMessageTemplate();
                            } else {
                                emojIcon.ShowEmojIcon();
                            }

                        } else {
                            emojIcon.ShowEmojIcon();
                        }
                    } catch (Exception e) {
                        // If the saved item is missing or a getter throws, the emoji keyboard is
                        // shown as the fallback.
                        e.printStackTrace();
                        emojIcon.ShowEmojIcon();
                    }
                } else if (MyApplication.fromTaskInbox) {
                    if (taskItems == null) {
                        taskItems = MyApplication.taskItemsSave;
                    }
                    try {
                        if (taskItems.getUseTemplate() == 1 || useTemplateMessage == 1) {
                            if (taskItems.getAcceptanceStatus() == 1 && taskItems.getBookStatus() == 0) {
                                directToMessageTemplate();
                            } else {
                                emojIcon.ShowEmojIcon();
                            }

                        } else {
                            emojIcon.ShowEmojIcon();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        emojIcon.ShowEmojIcon();
                    }
                }

            }
        });
        emojIcon.setKeyboardListener(new EmojIconActions.KeyboardListener() {
            @Override
            public void onKeyboardOpen() {
                // Keeps the newest message in view when the keyboard shrinks the list.
                scrollToBottom();
                openKeyboard = true;
                // Posted so the info bar is hidden after the keyboard callback returns rather than
                // during it.
                new Handler().post(new Runnable() {
                    public void run() {
                        informationBottomMsg.setVisibility(View.GONE);
                        msgBottom.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onKeyboardClose() {
                // Recomputes the info-bar state that onKeyboardOpen hid.
                msgBottomInbox();

                // openKeyboard pairs each close with a prior open, so a close without a tracked
                // open does not scroll.
                if (openKeyboard) {
                    openKeyboard = false;
                    scrollToBottom();
                }
                new Handler().post(new Runnable() {
                    public void run() {
                        deal_desc.setVisibility(View.VISIBLE);
                    }
                });
            }
        });

        try {
            // Returning true on ACTION_DOWN consumes the touch, so the field gets no focus or
            // keyboard when the template screen opens instead. Any exception returns false and
            // lets the normal touch proceed.
            this.txtInputMessage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        Log.e("clickMessage","yeah touch");
                        if (MyApplication.fromRequestInbox) {
                            if (responseItems == null) {
                                responseItems = MyApplication.responseItemsSave;
                            }
                            try {
                                if (responseItems.getUseTemplate() == 1 || useTemplateMessage == 1) {
                                    if (responseItems.getAcceptanceStatus().equals("1") && responseItems.getBookStatus() == 0) {
                                        directToMessageTemplate();
                                        return true;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                return false;
                            }
                        } else if (MyApplication.fromTaskInbox) {
                            if (taskItems == null) {
                                taskItems = MyApplication.taskItemsSave;
                            }
                            try {
                                if (taskItems.getUseTemplate() == 1 || useTemplateMessage == 1) {
                                    if (taskItems.getAcceptanceStatus() == 1 && taskItems.getBookStatus() == 0) {
                                        directToMessageTemplate();
                                        return true;
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                return false;
                            }
                        }
                    }else if (event.getAction() == MotionEvent.ACTION_UP) {
                        Log.e("clickMessage","yeah click");
                    }

                    return false;
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
        this.txtInputMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // after > 0 means characters are about to be inserted, so text arriving from paste
                // or the emoji keyboard is also redirected to templates in template mode.
                if (after > 0) {
                    if (MyApplication.fromRequestInbox) {
                        if (responseItems == null) {
                            responseItems = MyApplication.responseItemsSave;
                        }
                        try {
                            if (responseItems.getUseTemplate() == 1 || useTemplateMessage == 1) {
                                if (responseItems.getAcceptanceStatus().equals("1") && responseItems.getBookStatus() == 0) {
                                    directToMessageTemplate();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (MyApplication.fromTaskInbox) {
                        if (taskItems == null) {
                            taskItems = MyApplication.taskItemsSave;
                        }
                        try {
                            if (taskItems.getUseTemplate() == 1 || useTemplateMessage == 1) {
                                if (taskItems.getAcceptanceStatus() == 1 && taskItems.getBookStatus() == 0) {
                                    directToMessageTemplate();
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // beforeTextChanged sees the text before the edit. Trace for typing the first
                // letter: here s is "", so the camera action is set, and afterTextChanged then
                // sees "a" and switches to send. The later call always wins.
                if (!s.toString().equals("")) {
                    send.setVisibility(View.VISIBLE);
                    send.setImageResource(R.drawable.ic_send_white_24dp);
                    sendCaption.setText(R.string.lbl_btnSend);
                    send.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View view) {
                            sendFunction();
                        }
                    });
                } else {
                    send.setVisibility(View.VISIBLE);
                    send.setImageResource(R.drawable.camera);
                    sendCaption.setText(R.string.label_choose_photo);
                    send.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View view) {
                            selectImageMessageTemplate();
                        }
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reflects the final text: non-empty makes the button send the typed text, empty
                // makes it open the media or template choice.
                if (!s.toString().equals("")) {
                    send.setVisibility(View.VISIBLE);
                    send.setImageResource(R.drawable.ic_send_white_24dp);
                    sendCaption.setText(R.string.lbl_btnSend);
                    send.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View view) {
                            sendFunction();
                        }
                    });
                } else {
                    send.setVisibility(View.VISIBLE);
                    send.setImageResource(R.drawable.camera);
                    sendCaption.setText(R.string.label_choose_photo);
                    send.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View view) {
                            selectImageMessageTemplate();
                        }
                    });
                }

            }
        });

        // Scroll-down shortcut, shown by the scroll listener once the newest row is off screen.
        fab_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToBottom();
            }
        });
        // Runs 100 ms after onCreate so views are laid out; checkPendingMsg then waits another 100
        // ms before sending the first queued row.
        new Handler().postDelayed(new Runnable() {

            public void run() {
                normalLoad();
                checkPendingMsg();

            }
        }, 100L);

        try {
            // One-shot flag: cleared first, then the template text carried in the launch intent is
            // sent, and onBackAfterSendMessageTemplateDateTime is left for the back handling
            // elsewhere.
            if (MyApplication.sendMessageTemplateDateTime) {
                MyApplication.sendMessageTemplateDateTime = false;
                if (getIntent().hasExtra("SELECTED_MESSAGE_TEMPLATE")) {
                    String messageDateTime = getIntent().getStringExtra("SELECTED_MESSAGE_TEMPLATE");
                    sendFunctionFromMessageTemplate(messageDateTime);
                    MyApplication.onBackAfterSendMessageTemplateDateTime = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Turns this one-shot flag into its back-navigation flag without sending anything from
            // this screen.
            if (MyApplication.sendMessageTemplateTypePetInfo) {
                MyApplication.sendMessageTemplateTypePetInfo = false;
                MyApplication.onBackAfterSendMessageTemplatePetInfo = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Decides what the send or camera button does: the template gate wins first; otherwise
     * isHired() chooses between direct media selection and checkStatusAddPhoto's service-photo
     * check. A throw inside the gate falls back to the non-template choice, and with neither inbox
     * flag set the call does nothing.
     */
    public void selectImageMessageTemplate() {
        try {
            if (MyApplication.fromRequestInbox) {
                if (responseItems == null) {
                    responseItems = MyApplication.responseItemsSave;
                }

                try {
                    if (responseItems.getUseTemplate() == 1 || useTemplateMessage == 1) {
                        if (responseItems.getAcceptanceStatus().equals("1") && responseItems.getBookStatus() == 0) {
                            directToMessageTemplate();
                        } else {
                            if (isHired()) {
                                selectImage();
                            } else {
                                checkStatusAddPhoto();
                            }
                        }

                    } else {
                        if (isHired()) {
                            selectImage();
                        } else {
                            checkStatusAddPhoto();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (isHired()) {
                        selectImage();
                    } else {
                        checkStatusAddPhoto();
                    }
                }
            } else if (MyApplication.fromTaskInbox) {
                if (taskItems == null) {
                    taskItems = MyApplication.taskItemsSave;
                }
                try {
                    if (taskItems.getUseTemplate() == 1 || useTemplateMessage == 1) {
                        if (taskItems.getAcceptanceStatus() == 1 && taskItems.getBookStatus() == 0) {
                            directToMessageTemplate();
                        } else {

                            if (isHired()) {
                                selectImage();
                            } else {
                                checkStatusAddPhoto();
                            }
                        }

                    } else {
                        if (isHired()) {
                            selectImage();
                        } else {
                            checkStatusAddPhoto();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (isHired()) {
                        selectImage();
                    } else {
                        checkStatusAddPhoto();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the keyboard and opens MessageTemplateActivity with the cached template JSON. The
     * string cached by checkMessageTemplate is preferred; otherwise the static model's toString()
     * is sent. The item's why-seeing-this text and link are passed for the bottom info area, and
     * the result returns under REQUEST_MESSAGE_TEMPLATE.
     */
    public void directToMessageTemplate() {
        try {
            if (MyApplication.fromRequestInbox) {
                if (responseItems == null) {
                    responseItems = MyApplication.responseItemsSave;
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(txtInputMessage.getWindowToken(), 0);
                Intent intent = new Intent(AbstractChatFragment3.this, MessageTemplateActivity.class);
                intent.putExtra("MESSAGE_TAMPLATE_REQUEST", true);

                // messageTemplateRequestString is filled by checkMessageTemplate or
                // templateMessageRequest; if neither has run, the static model must already exist
                // or toString() throws into the outer catch.
                if (messageTemplateRequestString != null && !messageTemplateRequestString.equals("")) {
                    intent.putExtra("ALREADY_MESSAGE_TEMPLATE_REQUEST", messageTemplateRequestString);
                } else {
                    intent.putExtra("ALREADY_MESSAGE_TEMPLATE_REQUEST", MyApplication.messageTemplateInfoRequestSave.toString());
                }

                intent.putExtra("MESSAGE_TAMPLATE_INFORMATION_BOTTOM", responseItems.getWhySeeingThis());
                intent.putExtra("MESSAGE_TAMPLATE_INFORMATION_BOTTOM_LINK", responseItems.getWhySeeingThisLink());
                startActivityForResult(intent, REQUEST_MESSAGE_TEMPLATE);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            } else if (MyApplication.fromTaskInbox) {
                if (taskItems == null) {
                    taskItems = MyApplication.taskItemsSave;
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(txtInputMessage.getWindowToken(), 0);
                Intent intent = new Intent(AbstractChatFragment3.this, MessageTemplateActivity.class);
                intent.putExtra("MESSAGE_TAMPLATE_JOBS", true);
                if (messageTemplateJobsString != null && !messageTemplateJobsString.equals("")) {
                    intent.putExtra("ALREADY_MESSAGE_TEMPLATE_JOBS", messageTemplateJobsString);
                } else {
                    intent.putExtra("ALREADY_MESSAGE_TEMPLATE_JOBS", MyApplication.messageTemplateInfoJobsSave.toString());
                }
                intent.putExtra("MESSAGE_TAMPLATE_INFORMATION_BOTTOM", taskItems.getWhySeeingThis());
                intent.putExtra("MESSAGE_TAMPLATE_INFORMATION_BOTTOM_LINK", taskItems.getWhySeeingThisLink());
                startActivityForResult(intent, REQUEST_MESSAGE_TEMPLATE);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Dispatches every child-activity and helper result handled by this screen; each branch acts
     * only on RESULT_OK except the video branch, which also reports cancel and failure.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        switch (requestCode) {
            case REQUEST_MESSAGE_TEMPLATE:
                if (resultCode == RESULT_OK) {
                    try {
                        String dateTimeMessage = imageReturnedIntent.getStringExtra("SELECTED_MESSAGE_TEMPLATE");
                        // A result of "100" in a request chat opens the subclass's booking
                        // confirmation instead of sending; any other value, including "100" in a
                        // task chat, is sent as a text message.
                        if (dateTimeMessage.equals("100") && MyApplication.fromRequestInbox) {
                            openBookConfirmation();
                        } else {
                            sendFunctionFromMessageTemplate(dateTimeMessage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // After a review, the offer and messages are reloaded, then a follow-up prompt is
            // chosen from the returned star string. Trace: "5" while the app-store review is not
            // done and the stored stars are not "5" shows ownerReview in request chats or
            // customeRateDialog in task chats; "5" otherwise shows recommendedFB unless it was
            // already done; "4" always shows recommendedFB; any other value shows nothing.
            case GIVE_REVIEW_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    String giveReviewStatus = imageReturnedIntent.getStringExtra("REVIEW_5_STARS");
                    String referenceIDReview = imageReturnedIntent.getStringExtra("REFERENCE_ID_REVIEW");
                    onLoadOfferOrQuote();
                    retrieveMessageTask();

                    try {
                        if (globV != null) {
                            if (giveReviewStatus.equals("5")) {
                                if (!globV.getAppStoreReviewed() &&
                                        !globV.getAppStoreReviewedStars().equals("5")) {
                                    if (MyApplication.fromRequestInbox) {
                                        PopUpMsg.ownerReview(this, getResources().getString(R.string.rate_brametor),
                                                getResources().getString(R.string.rate_brametor_subtitle), globV);
                                    } else if (MyApplication.fromTaskInbox) {
                                        PopUpMsg.customeRateDialog(this, getResources().getString(R.string.rate_brametor),
                                                getResources().getString(R.string.rate_brametor_subtitle), referenceIDReview, globV);
                                    }
                                } else {
                                    if (!globV.getFacebookRecommended()) {
                                        PopUpMsg.recommendedFB(this, getResources().getString(R.string.rate_brametor),
                                                getResources().getString(R.string.rate_brametor_facebook),
                                                globV);
                                    }
                                }

                            } else if (giveReviewStatus.equals("4")) {
                                PopUpMsg.recommendedFB(this, getResources().getString(R.string.rate_brametor),
                                        getResources().getString(R.string.rate_brametor_facebook),
                                        globV);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The catch re-reads the application object and runs the same prompt
                        // choice again.
                        globV = (MyApplication) getApplicationContext();


                        if (globV != null) {
                            if (giveReviewStatus.equals("5")) {
                                if (!globV.getAppStoreReviewed() &&
                                        !globV.getAppStoreReviewedStars().equals("5")) {
                                    if (MyApplication.fromRequestInbox) {
                                        PopUpMsg.ownerReview(this, getResources().getString(R.string.rate_brametor),
                                                getResources().getString(R.string.rate_brametor_subtitle), globV);
                                    } else if (MyApplication.fromTaskInbox) {
                                        PopUpMsg.customeRateDialog(this, getResources().getString(R.string.rate_brametor),
                                                getResources().getString(R.string.rate_brametor_subtitle), referenceIDReview, globV);
                                    }
                                } else {
                                    if (!globV.getFacebookRecommended()) {
                                        PopUpMsg.recommendedFB(this, getResources().getString(R.string.rate_brametor),
                                                getResources().getString(R.string.rate_brametor_facebook),
                                                globV);
                                    }
                                }

                            } else if (giveReviewStatus.equals("4")) {
                                PopUpMsg.recommendedFB(this, getResources().getString(R.string.rate_brametor),
                                        getResources().getString(R.string.rate_brametor_facebook),
                                        globV);
                            }
                        }
                    }


                }
                break;
            case SELECT_VIDEO_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // The wait helper covers compression and stays up until the upload's progress
                    // callback or sendMessageTask's success closes it.
                    progressUploadVideo = new ProgressDialogHelper(getResources().getString(R.string.please_wait), this);
                    progressUploadVideo.onShow();
                    try {
                        // Proceeds when the folder was just created or already exists.
                        if (file.mkdirs() || file.isDirectory()) {
                            progressDialog = PopUpMsg.ProgressDialog(this);
                            // Compresses the recorded file from Video.getVideoPath() into the
                            // movies folder; processFinish receives the output path and starts the
                            // upload.
                            new CompressSilliAsyncTask(this, new AsyncResponse() {
                                @Override
                                public void processFinish(String output) {
                                    Log.e("SizeVideo", Video.calculateCompress(output));
                                    try {
                                        Log.e("checkDataUri", output);
                                        Long timetsamp = System.currentTimeMillis();
                                        String timeFormat = DateUtils.getCurrentDateCustome("yyyyMMdd_HHmmss");

                                        // Storage object name is the local timestamp in
                                        // yyyyMMdd_HHmmss, an underscore, the epoch milliseconds
                                        // and ".mp4", under the user-videos folder.
                                        String fileName = timeFormat + "_" + timetsamp.toString() + ".mp4";

                                        // storageReference must be set before uploadDataVideo,
                                        // which does nothing when it is null.
                                        storageReference = FirebaseStorageCalling.StorageReference().child("user-videos/" + fileName);
                                        Uri fileUri = Uri.fromFile(new File(output));
                                        uploadDataVideo(fileUri);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).execute(Video.getVideoPath(), file.getPath());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(this, "User cancelled video recording", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "Sorry! Failed to record video", Toast.LENGTH_SHORT).show();
                }
                break;

            case SELECT_GALLERY_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // open the picked image in the cropper
                    try {
                        // The crop result returns under
                        // CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, handled below.
                        LibraryCompressImage.OpenCrop(this, imageReturnedIntent.getData());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                break;
            case SELECT_CAMERA_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    Uri selectedImage = imageReturnedIntent.getData();
                    try {
                        // Reads the full bitmap through the content resolver, then hands it to the
                        // compress helper, whose result comes back under PICK_IMAGE.
                        thePic = MediaStore.Images.Media.getBitmap(ctx.getContentResolver(), selectedImage);
                        LibraryCompressImage.ProcessCompressBitmapChat(this, thePic, PICK_IMAGE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                break;
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    try {
                        CropImage.ActivityResult result = CropImage.getActivityResult(imageReturnedIntent);
                        Uri selectedImage = result.getUri();
                        thePic = MediaStore.Images.Media.getBitmap(ctx.getContentResolver(), selectedImage);
                        LibraryCompressImage.ProcessCompressBitmapChat(this, thePic, PICK_IMAGE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case PICK_IMAGE:

                if (resultCode == RESULT_OK) {
                    // The check is on this activity's launch intent, but the image is read from
                    // the returned intent; without that launch extra the image shared through
                    // MyApplication.image is used.
                    if (getIntent().hasExtra("RESULT_IMAGE")) {
                        com.brametor.android.model.addMyService.ServiceImage serviceImage = imageReturnedIntent.getParcelableExtra("RESULT_IMAGE");
                        // Saved to the pending table before sending, so a failed send leaves a row
                        // for the next queue drain.
                        int id = savePendingMessage(serviceImage.getImageName(), "image");
                        sendMessageTask(serviceImage.getImageName(), "image", id);
                    } else {
                        if (MyApplication.image != null) {

                            com.brametor.android.model.addMyService.ServiceImage serviceImage = MyApplication.image;
                            int id = savePendingMessage(serviceImage.getImageName(), "image");
                            sendMessageTask(serviceImage.getImageName(), "image", id);
                        } else {
                            if (getIntent().hasExtra("ADD_PET_ACTIVITIES")) {
                                if (imageReturnedIntent.getExtras().equals(PICK_IMAGE_ACTIVITIES)) {
                                    Toast.makeText(getApplicationContext(), getString(R.string.success_added_pet), Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }

                }
                break;

        }
    }

    /**
     * Uploads the compressed video to storageReference, then fetches its download URL and sends
     * that URL as a "video" message through the pending table. Several listeners are attached:
     * completion handles the URL, success and progress switch between the wait helper and the
     * percentage dialog, and failure offers a retry.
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
                                public void onComplete(Task<UploadTask.TaskSnapshot> uploadTask) {
                                    // Only a successful upload asks for the download URL; a failed
                                    // one is reported by the failure listener below.
                                    if (uploadTask.isSuccessful()) {
                                        Log.e("checkSnapShot", uploadTask.getResult().toString());
                                        storageReference.getDownloadUrl()
                                                .addOnSuccessListener(new OnSuccessListener<Uri>() {
                                                    @Override
                                                    public void onSuccess(Uri downloadUri) {
                                                        Log.e("checkDataDownloadUri", downloadUri.toString() + " && " + downloadUri.getPath());
                                                        // The download URL, not the local file, becomes the
                                                        // message content.
                                                        int id = savePendingMessage(downloadUri.toString(), "video");
                                                        sendMessageTask(downloadUri.toString(), "video", id);
                                                    }
                                                })
                                                .addOnFailureListener(new OnFailureListener() {
                                                    @Override
                                                    public void onFailure(Exception e) {
                                                        Log.e("checkDataUri", e.toString());
                                                        Toast.makeText(AbstractChatFragment3.this, "get URL problem", Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                    }
                                }
                            })
                            .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                @Override
                                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                    Log.e("checkSnapShot", "success = " + taskSnapshot.getUploadSessionUri() + " && " + taskSnapshot.toString());
                                    // After the upload succeeds, the percentage dialog closes and
                                    // the wait helper shows again until sendMessageTask's success
                                    // dismisses it.
                                    progressDialog.dismiss();
                                    progressUploadVideo.onShow();
                                }
                            })
                            .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                                @Override
                                public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                                    Log.e("checkSnapShot", taskSnapshot.getUploadSessionUri() + " && " + taskSnapshot.toString()
                                            + " bytes = " + taskSnapshot.getBytesTransferred() + " totalCount = " + taskSnapshot.getTotalByteCount());
                                    if (progressUploadVideo != null) {
                                        // The first progress event replaces the wait helper with
                                        // the percentage dialog.
                                        progressUploadVideo.onDismiss();
                                    }
                                    TextView percent = (TextView) progressDialog.findViewById(R.id.percent);
                                    ProgressBar progressBar = (ProgressBar) progressDialog.findViewById(R.id.progressBar);
                                    progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.brametor_accent_color), PorterDuff.Mode.SRC_IN);
                                    // Multiplying by 100L before dividing keeps long arithmetic
                                    // and avoids truncating to 0 early. Trace: 2,500,000 of
                                    // 10,000,000 bytes gives 250,000,000 / 10,000,000 = 25. A
                                    // total of 0 bytes would throw ArithmeticException.
                                    int progress = (int) (taskSnapshot.getBytesTransferred() * 100L / taskSnapshot.getTotalByteCount());
                                    progressBar.setProgress(progress);
                                    percent.setText(String.format(getResources().getString(R.string.number_percent), String.valueOf(progress)));
                                    progressDialog.show();
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    Log.e("checkSnapShot", "failed = " + e);
                                    progressDialog.dismiss();
                                    // Hands the same Uri to the retry dialog.
                                    failUpload(videoUri);
                                }
                            })
                            .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                                @Override
                                public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                                    Log.e("checkSnapShot", taskSnapshot.getUploadSessionUri() + " && " + taskSnapshot.toString());
                                }
                            });
                }
            } else {
                Toast.makeText(this, "Nothing to upload", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Retry dialog: "try again" reruns uploadDataVideo with the same Uri and the storageReference
     * already set; "not now" only closes the dialog.
     */
    private void failUpload(final Uri videoUri) {
        try {
            final PrettyDialog pDialog = new PrettyDialog(this);
            pDialog
                    .setTitle(getResources().getString(R.string.alert))
                    .setMessage("Looks like there is an issue with internet connection, please try again")
                    .setIcon(
                            R.drawable.oops_small,
                            null,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                }
                            }
                    )

                    .addButton(
                            getResources().getString(R.string.try_again),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    uploadDataVideo(videoUri);
                                    pDialog.dismiss();
                                }
                            }
                    )

                    .addButton(
                            getResources().getString(R.string.not_now),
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches server page pageCount. If more server pages remain, canLoadChat is set again so the
     * scroll listener can ask for the next one. On the last page, MessagesInfoTable.canLoadMore
     * becomes "0" so mRunnable stops calling this, and its pending callbacks are removed. Result 2
     * is handled silently; other failures show the server message.
     */
    public void LoadMoreTask() {

        new RetrieveMessageTask2(ctx, false) {
            @Override
            public void OnApiResult(int httpCode, int result, String message) {
                if (result == 1) {
                    try {
                        totalPage = getTotalPg();
                        messageInfo = getInfo();
                        useTemplateMessage = getUseTemplate();

                        if (pageCount < totalPage) {
                            canLoadChat = true;
                            // Recomputes the local page count, since the task may have added rows
                            // to MessageTable.
                            setEstSize();
                        } else {
                            MessagesInfoTable messagesInfoTable = MessagesInfoTable.getMessagesInfo(jobId);
                            if (messagesInfoTable != null) {
                                if (messagesInfoTable.canLoadMore.equals("1")) {
                                    messagesInfoTable.canLoadMore = "0";
                                    messagesInfoTable.save();
                                }
                            }

                            setEstSize();
                            mHandler.removeCallbacks(mRunnable);
                        }
                    } catch (IndexOutOfBoundsException e) {
                        Log.e("IndexOutOfBounds1", String.valueOf(e));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (result != 2) {
                    if (message != null) {
                        PopUpMsg.DialogServerMsg(AbstractChatFragment3.this, getString(R.string.alert), message);
                    }
                }
            }
        }.callApi(selectURL(), String.valueOf(pageCount));

    }

    /**
     * Fetches messages after offset_id page by page, calling itself until offset_page reaches
     * totalPage, then rebuilds the list. Trace with totalPage 3: the first call at page 1 sees 3 >
     * 1, so offset_page becomes 2; the next sees 3 > 2, so it becomes 3; the third sees 3 > 3
     * false and calls init. A page with no items stops without init.
     */
    public void retrieveMessageOffsetTask(String offset_id) {
        new RetrieveMessageTask2(ctx, false) {
            @Override
            public void OnApiResult(int httpCode, int result, String message) {
                if (result == 1) {
                    try {
                        spinner.setVisibility(View.GONE);
                        messageInfo = getInfo();
                        useTemplateMessage = getUseTemplate();
                        totalPage = getTotalPg();

                        if (messageInfo.getItems().size() != 0) {
                            if (totalPage > offset_page) {
                                offset_page++;
                                retrieveMessageOffsetTask(offset_id);
                            } else {
                                jobId = getJobId();
                                try {
                                    init(jobId);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        if (chat_recycler_view.getVisibility() == View.VISIBLE) {
                            no_message.setVisibility(View.GONE);
                        } else {
                            no_message.setVisibility(View.VISIBLE);
                        }
                    } catch (IndexOutOfBoundsException e) {
                        Log.e("IndexOutOfBounds2", String.valueOf(e));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (result != 2) {
                    spinner.setVisibility(View.GONE);
                    if (message != null) {
                        // A 404 shows no dialog, but the no-internet panel below still follows
                        // list visibility.
                        if (httpCode != 404) {
                            PopUpMsg.DialogServerMsg(AbstractChatFragment3.this, getString(R.string.alert), message);
                        }
                        empty.setVisibility(View.GONE);
                    }
                    // The error panel appears only when no list is on screen yet, so cached
                    // messages stay visible after a failed refresh.
                    if (chat_recycler_view.getVisibility() == View.VISIBLE) {
                        no_internet.setVisibility(View.GONE);
                    } else {
                        no_internet.setVisibility(View.VISIBLE);
                    }
                }
            }
        }.callApi(selectURL(), "" + offset_page, offset_id);
    }

    /**
     * Fetches server page 1 and, when it has items, resets paging and rebuilds the visible page
     * via init. If noChangenotify was set by the broadcast receiver, that flag is consumed and
     * init is skipped, so the list keeps its scroll position.
     */
    public void retrieveMessageTask() {
        new RetrieveMessageTask2(ctx, false) {

            @Override
            public void OnApiResult(int httpCode, int result, String message) {
                if (result == 1) {
                    try {
                        messageInfo = getInfo();
                        useTemplateMessage = getUseTemplate();
                        totalPage = getTotalPg();

                        if (messageInfo.getItems().size() != 0) {
                            // A full refresh restarts server paging at page 1.
                            pageCount = 1;
                            added = false;
                            jobId = getJobId();
                            try {
                                if (noChangenotify) {
                                    noChangenotify = false;
                                } else {
                                    loadmorePage = 1;
                                    init(jobId);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (chat_recycler_view.getVisibility() == View.VISIBLE) {
                            no_message.setVisibility(View.GONE);
                        } else {
                            no_message.setVisibility(View.VISIBLE);
                        }

                        spinner.setVisibility(View.GONE);
                    } catch (IndexOutOfBoundsException e) {
                        RapidLogger.e("IndexOutOfBounds3", String.valueOf(e));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (result != 2) {

                    if (message != null) {
                        if (httpCode != 404) {
                            PopUpMsg.DialogServerMsg(AbstractChatFragment3.this, getString(R.string.alert), message);
                        }
                        empty.setVisibility(View.GONE);
                    }
                    if (chat_recycler_view.getVisibility() == View.VISIBLE) {
                        no_internet.setVisibility(View.GONE);
                    } else {
                        no_internet.setVisibility(View.VISIBLE);
                    }
                    spinner.setVisibility(View.GONE);
                }
            }

        }.callApi(selectURL(), "1");
    }

    /**
     * Text sent without a placeholder row; it goes through the pending table so failure leaves it
     * queued.
     */
    public void sendCustomMessage(String message) {
        int id = savePendingMessage(message, "text");
        sendMessageTask(message, "text", id);
    }

    /**
     * Saves an outgoing message for the current jobId and returns the row id that save() assigns.
     * sendMessageTask deletes that row on success, and mRunnable2 resends any row still left.
     * jobId must already be set, or the row is stored under null.
     */
    public int savePendingMessage(String message, String format) {
        MessagesPendingTable messagesPendingTable = new MessagesPendingTable();
        messagesPendingTable.jobId = jobId;
        messagesPendingTable.contentType = format;
        messagesPendingTable.content = message;
        messagesPendingTable.save();

        return messagesPendingTable.tbl_id;
    }

    /**
     * Only hides the soft keyboard; the text in the field is left as it is.
     */
    public void ClearAllInEditText() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(txtInputMessage.getWindowToken(), 0);
    }

    /**
     * Sends one message with the subclass's URL selector. On success it resets the shared image
     * and inbox flags, deletes the pending row, reloads the list from the local table via init,
     * and for videos closes the wait helper. On failure the pending row stays for the next queue
     * drain and a dialog shows the server message or a network error.
     */
    public void sendMessageTask(String message, final String type, final int tbl_id) {
        try {
            new SendingMessageTask2(ctx, false) {

                @Override
                public void OnApiResult(int httpCode, int result, String message) {
                    if (result == 1) {

                        MyApplication.addImageChat = false;
                        MyApplication.chatImageBitmap = null;
                        MyApplication.updateTaskInbox = true;
                        MyApplication.updateRequestInbox = true;
                        MyApplication.callOnResumeBadge = true;

                        useTemplateMessage = getUseTemplate();

                        try {
                            // In template mode the keyboard is hidden after each send.
                            if (getUseTemplate() == 1) {
                                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(txtInputMessage.getWindowToken(), 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {

                            // The delete runs inside its own try, so a missing row does not stop
                            // the reload below.
                            MessagesPendingTable pendingTable = MessagesPendingTable.getPendingMessage(tbl_id);
                            pendingTable.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        init(jobId);
                        if (type.equals("video")) {
                            if (progressUploadVideo != null) {
                                progressUploadVideo.onDismiss();
                            }
                            Toast.makeText(AbstractChatFragment3.this, "Upload Complete", Toast.LENGTH_SHORT).show();
                        }

                    } else if (message != null) {
                        PopUpMsg.DialogServerMsg(ctx, getString(R.string.alert), message);
                    } else {
                        PopUpMsg.DialogServerMsg(ctx, getString(R.string.alert), getResources().getString(R.string.network_problem));
                    }

                }
            }.callApi(message, type, "0", selectURL());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Pairs with onResume: the receiver is unregistered here and registered again there, so
     * broadcasts arrive only while the chat is in front.
     */
    @Override
    public void onPause() {
        super.onPause();
        MyApplication.chatOn = false;


        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(mMessageReceiver);

        ClearAllInEditText();
    }


    /**
     * Truncates toward zero. Trace: 16 dp at density 2.0 gives 32 px; 3 dp at density 1.5 gives
     * 4.5, which becomes 4.
     */
    public int changeToPixel(int dp) {
        Resources r = getResources();
        return (int) (dp * r.getDisplayMetrics().density);
    }


    /**
     * Language id compared with the cached template language; stays 0 when the locale switch
     * leaves it unchanged.
     */
    private int langPhone = 0;

    /**
     * Consumes one-shot MyApplication flags set by other screens and refreshes messages or the
     * offer for each, then registers the broadcast receiver. When the screen was recreated with no
     * list, item or ids, it restores the request or task ids from SAVE_ONRESUME (written by init),
     * clears that file and refetches the item. Template caches are checked last.
     */
    @Override
    public void onResume() {
        super.onResume();

        //make sure offer has the same status
        Handler mHandler = new Handler();
        // Posted so the offer reload runs after onResume returns.
        mHandler.post(new Runnable() {
            public void run() {
                onLoadOfferOrQuote();
                mHandler.removeCallbacks(this);
            }
        });

        if (MyApplication.updateMessageList) {
            MyApplication.updateMessageList = false;
            ClearAllInEditText();
            setEditTextKeyboardEvent();
            // Subclass hook, called only when another screen asked for the message list to be
            // updated.
            onResumeTask();
        }

        if (MyApplication.fromPreviewImage) {
            MyApplication.fromPreviewImage = false;
        }

        if (MyApplication.fromPreviewVideo) {
            MyApplication.fromPreviewVideo = false;
        }

        if (MyApplication.updateChatAfterSuccessPayment) {
            retrieveMessageTask();
            MyApplication.updateChatAfterSuccessPayment = false;
        }

        if (MyApplication.updateMessageSendMapsDogWalking) {
            retrieveMessageTask();
            MyApplication.updateMessageSendMapsDogWalking = false;
        }

        MyApplication.chatOn = true;

        LocalBroadcastManager.getInstance(ctx).registerReceiver(mMessageReceiver, new IntentFilter("CHAT_FILTER"));

        // check image bitmap
        //
        if (MyApplication.chatImageBitmap != null) {
            // A bitmap left in MyApplication becomes a placeholder image row; sendMessageTask's
            // success clears the static bitmap again.
            setListViewForPending("bitmap", "sendImage");
            MyApplication.addImageChat = true;
        }

        if (MyApplication.isFromBookingConfirmation) {
            retrieveMessageTask();
            MyApplication.isFromBookingConfirmation = false;
        }

        if (MyApplication.closeShareRateExperience) {
            MyApplication.closeShareRateExperience = false;
            onLoadOfferOrQuote();
            retrieveMessageTask();
        }

        try {
            sharedPreferences = getSharedPreferences("SAVE_ONRESUME", 0);
            String onResumeYes = sharedPreferences.getString("ONRESUME", "");
            String requestInboxYes = sharedPreferences.getString("REQUESTINBOX", "");
            String taskInboxYes = sharedPreferences.getString("TASKINBOX", "");
            Log.e("checkOnResume", "yeah onresume 1 " + onResumeYes + " " + requestInboxYes + " & " + taskInboxYes);
            // The request restore runs only when the list, adapter and response are all null, the
            // saved flags read "true" and "onResume", and both static ids are null.
            if (adapter == null && listItems == null && responseItems == null && requestInboxYes.equals("true") && onResumeYes.equals("onResume") && MyApplication.requestID == null && MyApplication.selectedResponseID == null) {
                String requestIDSaved = sharedPreferences.getString("REQUESTID", "");
                String selectedResponseIDSaved = sharedPreferences.getString("RESPONSEID", "");
                MyApplication.requestID = requestIDSaved;
                MyApplication.selectedResponseID = selectedResponseIDSaved;
                MyApplication.fromRequestInbox = true;
                MyApplication.fromTaskInbox = false;
                Log.e("checkOnResume", "yeah onresume request & " + MyApplication.fromRequestInbox + " & " + MyApplication.requestID + " & " + MyApplication.selectedResponseID);

                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Clearing the file drops both the request and task entries, so a restore happens
                // once.
                editor.clear();
                editor.apply();

                fromRequest();

            } else if (adapter == null && listItems == null && taskItems == null && taskInboxYes.equals("true") && onResumeYes.equals("onResume") && MyApplication.taskID == null) {
                String taskIDSaved = sharedPreferences.getString("TASKID", "");
                MyApplication.taskID = taskIDSaved;
                MyApplication.fromTaskInbox = true;
                MyApplication.fromRequestInbox = false;
                Log.e("checkOnResume", "yeah onresume task & " + MyApplication.fromTaskInbox + " & " + MyApplication.taskID);

                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.clear();
                editor.apply();

                fromTask();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after any restore so the inbox flags it reads are already set.
        checkMessageTemplate();

        if (MyApplication.clearTextInputMsg) {
            MyApplication.clearTextInputMsg = false;
            txtInputMessage.setText("");
        }
    }


    /**
     * Scrolls to adapter position 0, the newest message under the reversed layout, and only when
     * more than one row exists. If unread messages were counted while scrolled up, the badge is
     * cleared and page 1 is reloaded, because those refreshes skipped init.
     */
    public void scrollToBottom() {
        if (adapter != null) {
            if (adapter.getItemCount() > 1) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            chat_recycler_view.getLayoutManager().scrollToPosition(0);
                            chat_recycler_view.scrollToPosition(0);
                            manager.scrollToPosition(0);
                            if (unread >= 1) {
                                unreadMsg.setVisibility(View.GONE);
                                unread = 0;

                                try {
                                    listItems.clear();
                                    List<MessageTable> temp = getOnePage(1);
                                    listItems.addAll(temp);
                                    adapter.notifyDataSetChanged();

                                } catch (IllegalStateException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                unreadMsg.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            RapidLogger.e("IndexOutOfBounds6", String.valueOf(e));
                            e.printStackTrace();
                        }

                    }
                });
            }
        }
    }

    public int offset_page = 1;

    /**
     * Returns one ten-row slice of the cached messages and updates pg_estimate_size to the ceiling
     * of size / 10 as a side effect. Trace with 23 rows: the page count is 3; page 1 gives indexes
     * 0 to 9; page 3 sets endIndex to 23 and returns 20 to 22. With an empty table, page 1 tries
     * index 0, the IndexOutOfBoundsException is caught, and an empty list is returned.
     */
    public List<MessageTable> getOnePage(int page) {
        List<MessageTable> data = MessageTable.getMessages(jobId);
        List<MessageTable> temp_data = new ArrayList<>();
        try {
            int size = data.size();
            RapidLogger.e("checkSizeMsg", String.valueOf(size));
            pg_estimate_size = size / page_size;
            if (size % page_size != 0) {
                pg_estimate_size = size / page_size + 1;
            }


            int endIndex = page * page_size;
            int index = endIndex - page_size;
            // Only the last page is shortened to the real size; pages past it throw on the first
            // read and come back empty.
            if (page == pg_estimate_size) {
                endIndex = size;
                index = page_size * (page - 1);
            }
            while (index < endIndex) {
                temp_data.add(data.get(index++));
            }
            RapidLogger.e("checkSizeMsg2", String.valueOf(temp_data));
        } catch (IndexOutOfBoundsException e) {
            RapidLogger.e("checkSizeMsg2", String.valueOf(e));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return temp_data;
    }

    int pg_estimate_size;

    /**
     * Same ceiling as getOnePage: 20 rows give 2 pages, 21 give 3, 0 give 0.
     */
    public void setEstSize() {
        pg_estimate_size = MessageTable.getMessages(jobId).size() / page_size;
        if (MessageTable.getMessages(jobId).size() % page_size != 0) {
            pg_estimate_size = MessageTable.getMessages(jobId).size() / page_size + 1;
        }
    }


    /**
     * Forwards to the cancel-reason dialog; failures are only printed.
     */
    public void contactSupport(String title, String description, String reason) {
        try {
            PopUpMsg.customeSendReasonCancel(this, title, description, reason);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for more pages while MessagesInfoTable.canLoadMore is "1"; init posts it
     * once after the first load, and LoadMoreTask removes it on the last page.
     */
    Runnable mRunnable = new Runnable() {
        public void run() {
            try {
                MessagesInfoTable messagesInfoTable = MessagesInfoTable.getMessagesInfo(jobId);
                if (messagesInfoTable != null) {
                    if (messagesInfoTable.canLoadMore.equals("1")) {
                        LoadMoreTask();
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Confirmation dialog whose "yes" button calls putOffer with the given status code; "no" only
     * closes it.
     */
    public void cancelableDialog(String title, String description, final int result) {
        try {
            final PrettyDialog pDialog = new PrettyDialog(this);
            pDialog
                    .setTitle(title)
                    .setMessage(description)
                    .setIcon(
                            R.drawable.oops_small,
                            null,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                }
                            }
                    )

                    .addButton(
                            getString(R.string.yes),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    putOffer(result);
                                    pDialog.dismiss();
                                }
                            }
                    )

                    .addButton(
                            getString(R.string.no),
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an offer status change and, on success, reacts per status: 1 sets AskRating, 3 sets
     * popup, and both reload messages and the offer; 4 and 5 leave for the home screen. Any
     * success also flags the request inbox and list for refresh.
     */
    public void putOffer(final int status) {
        new PutOfferTask2(AbstractChatFragment3.this, true) {
            @Override
            public void OnApiResult(int httpCode, int result, String message) {
                if (result == 1) {
                    switch (status) {
                        case 1:
                            MyApplication.AskRating = true;
                            retrieveMessageTask();
                            onLoadOfferOrQuote();
                            break;
                        case 3:
                            MyApplication.popup = true;
                            retrieveMessageTask();
                            onLoadOfferOrQuote();
                            break;
                        case 4:
                            backToRequestList();
                            break;
                        case 5:
                            backToRequestList();
                            break;
                        default:
                            break;
                    }
                    MyApplication.updateRequestInbox = true;
                    MyApplication.updateRequestList = true;
                } else {
                    PopUpMsg.DialogServerMsg(ctx, getString(R.string.alert), message);
                }
            }
        }.callApi(status);
    }

    /**
     * Rebuilds the visible page from MessageTable for id. It needs at least one cached message:
     * get(0) throws on an empty table, and the outer catch then leaves the list untouched. The
     * MessagesInfoTable row is upserted with the newest id and canLoadMore "1". The first call
     * creates the list and adapter through sendRespon; later calls refresh listItems in place. It
     * also adds a scroll listener, persists the ids for restore, and counts own replies.
     */
    private void init(final String id) {
        try {
            jobId = id;
            Log.e("checkOnResume", MessageTable.getMessages(jobId).size() + " & " + MessageTable.getMessages(jobId).get(0).getId());
            int latest_id = MessageTable.getMessages(jobId).get(0).getId();
            // Both branches write the same two fields; the row is created only if missing.
            if (MessagesInfoTable.getMessagesInfo(jobId) == null) {
                MessagesInfoTable messagesInfoTable = new MessagesInfoTable();
                messagesInfoTable.jobId = jobId;
                messagesInfoTable.LatestMsgId = latest_id;
                messagesInfoTable.canLoadMore = "1";
                messagesInfoTable.save();
            } else {
                MessagesInfoTable messagesInfoTable = MessagesInfoTable.getMessagesInfo(jobId);
                messagesInfoTable.LatestMsgId = latest_id;
                messagesInfoTable.canLoadMore = "1";
                messagesInfoTable.save();
            }

            // Posted to the UI thread because init also runs from network callbacks.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    empty.setVisibility(View.GONE);
                    no_internet.setVisibility(View.GONE);

                    spinner.setVisibility(View.GONE);
                }
            });

            // Every rebuild starts over at local page 1.
            loadmorePage = 1;

            if (adapter == null) {
                listItems = new ArrayList<>();
                List<MessageTable> temp = getOnePage(loadmorePage);
                listItems.addAll(temp);

                if (MyApplication.fromRequestInbox) {
                    MyApplication.fromTaskInbox = false;
                    try {
                        if (responseItems == null) {
                            // The saved response is reused only when its id matches the selected
                            // response id; otherwise the offer is reloaded through the subclass.
                            if (MyApplication.responseItemsSave.getId().equals(MyApplication.selectedResponseID)) {
                                responseItems = MyApplication.responseItemsSave;
                                setOfferButton();
                            } else {
                                onLoadOfferOrQuote();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (MyApplication.fromTaskInbox) {
                    MyApplication.fromRequestInbox = false;
                    try {
                        if (responseItems == null) {
                            // The saved task is reused only when its id matches
                            // MyApplication.taskID.
                            if (MyApplication.taskItemsSave.getId().equals(MyApplication.taskID)) {
                                taskItems = MyApplication.taskItemsSave;
                                setOfferButton();
                            } else {
                                onLoadOfferOrQuote();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Creates the adapter only now, after the item and the country lookup are ready.
                sendRespon();
            } else {
                listItems.clear();
                List<MessageTable> temp = getOnePage(loadmorePage);
                listItems.addAll(temp);
                adapter.notifyDataSetChanged();
            }

            // When the newest row has content type "title", the offer state is reloaded as well.
            if (listItems.get(0).getContentType().equals("title")) {
                onLoadOfferOrQuote();
            }

            adapter.setLoadEarlierMsgs(false);
            chat_recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    try {
                        super.onScrolled(recyclerView, dx, dy);
                        int totalItemCount = listItems.size();


                        // next_page is one past the last visible position. Trace with 10 rows:
                        // when row 9 is on screen, next_page is 10 >= 10, so the oldest loaded row
                        // is visible and more are loaded.
                        int lastVisibleItem = manager.findLastVisibleItemPosition();
                        int firstVisibleItem = manager.findFirstVisibleItemPosition();
                        int next_page = lastVisibleItem + 1;

                        // Under the reversed layout, position 0 is the newest message, so any
                        // first visible position of 1 or more means the user has scrolled up.
                        if (firstVisibleItem >= 1) {
                            fab_down.setVisibility(View.VISIBLE);
                        } else {
                            if (unread >= 1) {
                                new Handler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            unreadMsg.setVisibility(View.GONE);
                                            unread = 0;

                                            try {
                                                listItems.clear();
                                                List<MessageTable> temp = getOnePage(1);
                                                listItems.addAll(temp);
                                                adapter.notifyDataSetChanged();

                                            } catch (IllegalStateException e) {
                                                e.printStackTrace();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } catch (Exception e) {
                                            RapidLogger.e("IndexOutOfBounds6", String.valueOf(e));
                                            e.printStackTrace();
                                        }

                                    }
                                });
                            } else {
                                unreadMsg.setVisibility(View.GONE);
                            }

                            fab_down.setVisibility(View.GONE);
                        }

                        // Local pages are exhausted first; only when loadmorePage equals the local
                        // page count does the server load-more run.
                        if (loadmorePage < pg_estimate_size && next_page >= totalItemCount) {
                            LoadMore();
                        } else if (loadmorePage == pg_estimate_size && next_page >= totalItemCount) {
                            // local pages are used up, fetch the next page from the server
                            if (canLoadChat) {
                                canLoadChat = false;
                                pageCount++;
                                LoadMoreTask();
                            }
                        } else {
                            adapter.setLoadEarlierMsgs(false);
                        }

                    } catch (Exception e) {
                        RapidLogger.e("IndexOutOfBounds4", String.valueOf(e));
                        e.printStackTrace();
                    }
                }
            });

            // Only the first successful init starts the server load-more loop and jumps to the
            // newest message.
            if (!firstTimeLoad) {
                mHandler.postDelayed(mRunnable, 100);
                firstTimeLoad = true;
                scrollToBottom();
            }

            // Persists the open conversation so onResume can restore it if the activity comes back
            // without its static ids.
            try {
                if (MyApplication.fromRequestInbox) {
                    Log.e("checkOnResume", MyApplication.requestID + " & " + MyApplication.selectedResponseID + " onresumeRequest " + MyApplication.fromRequestInbox);
                    sharedPreferences = getSharedPreferences("SAVE_ONRESUME", 0);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("ONRESUME", "onResume");
                    editor.putString("REQUESTINBOX", "true");
                    editor.putString("REQUESTID", MyApplication.requestID);
                    editor.putString("RESPONSEID", MyApplication.selectedResponseID);
                    editor.apply();
                } else if (MyApplication.fromTaskInbox) {
                    Log.e("checkOnResume", MyApplication.taskID + " onresumeTask " + MyApplication.fromTaskInbox);
                    sharedPreferences = getSharedPreferences("SAVE_ONRESUME", 0);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("ONRESUME", "onResume");
                    editor.putString("TASKINBOX", "true");
                    editor.putString("TASKID", MyApplication.taskID);
                    editor.apply();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // For request chats with more than three messages, adds each message that has content
            // and was sent by the current user to replyCount. The server page in messageInfo is
            // used when present, otherwise the local table; an empty myUUID is re-read from
            // DbUtils for the server-page comparison.
            try {
                if (MyApplication.fromRequestInbox) {
                    if (!myUUID.equals("")) {
                        if (messageInfo != null) {
                            if (messageInfo.getItems().size() > 3) {
                                for (int i = 0; i < messageInfo.getItems().size(); i++) {

                                    if (messageInfo.getItems().get(i).getContent() != null) {
                                        if (messageInfo.getItems().get(i).getUserInfo().getId().equals(myUUID)) {
                                            replyCount++;
                                        }
                                    }

                                }
                            }
                        } else {
                            if (MessageTable.getMessages(jobId) != null) {
                                if (MessageTable.getMessages(jobId).size() > 3) {
                                    for (int i = 0; i < MessageTable.getMessages(jobId).size(); i++) {

                                        if (MessageTable.getMessages(jobId).get(i).getContent() != null) {
                                            if (MessageTable.getMessages(jobId).get(i).getUserInfo().getUuid().equals(myUUID)) {
                                                replyCount++;
                                            }
                                        }

                                    }
                                }
                            }
                        }
                    } else {
                        DbUtils dbUtils = new DbUtils();
                        if (messageInfo != null) {
                            if (messageInfo.getItems().size() > 3) {
                                for (int i = 0; i < messageInfo.getItems().size(); i++) {

                                    if (messageInfo.getItems().get(i).getContent() != null) {
                                        if (messageInfo.getItems().get(i).getUserInfo().getId().equals(dbUtils.getUuid())) {
                                            replyCount++;
                                        }
                                    }

                                }
                            }
                        } else {
                            if (MessageTable.getMessages(jobId) != null) {
                                if (MessageTable.getMessages(jobId).size() > 3) {
                                    for (int i = 0; i < MessageTable.getMessages(jobId).size(); i++) {

                                        if (MessageTable.getMessages(jobId).get(i).getContent() != null) {
                                            if (MessageTable.getMessages(jobId).get(i).getUserInfo().getUuid().equals(myUUID)) {
                                                replyCount++;
                                            }
                                        }

                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (IndexOutOfBoundsException e) {
            RapidLogger.e("IndexOutOfBounds5", String.valueOf(e));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Called in onCreate right after the support action bar is set.
     */
    public abstract void setActionBar();

    /**
     * Called when the template screen returns "100" in a request chat.
     */
    public abstract void openBookConfirmation();

    /**
     * True lets the media button open the picker at once; false routes it through
     * checkStatusAddPhoto.
     */
    public abstract boolean isHired();

    /**
     * True blocks sending text and opening the media picker.
     */
    public abstract boolean checkStatus();

    public abstract void onRefresh();

    /**
     * Called from onResume only when MyApplication.updateMessageList was set.
     */
    public abstract void onResumeTask();

    /**
     * Called by init when a saved response or task matches the open conversation.
     */
    public abstract void setOfferButton();

    public abstract void onFocusChangeEvent();

    /**
     * Returns "1" for task chats or "2" for request chats (see normalLoad), and is passed to every
     * message API call.
     */
    public abstract String selectURL();

    /**
     * Empty hook called from onResume; subclasses may override it.
     */
    public void setEditTextKeyboardEvent() {

    }

    /**
     * Reloads the offer or quote shown for this conversation; called from onResume, init, the
     * review result and putOffer.
     */
    public abstract void onLoadOfferOrQuote();


    /**
     * Sets flags for HomeActivity to open its activity tab on the request page, clears the
     * activities above it, and closes this one.
     */
    public void backToRequestList() {
        MyApplication.goToActivityTab = true;
        MyApplication.goToReqActivityPage = true;
        Intent intent = new Intent(this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();

    }

    List<MessagesPendingTable> pendingMessage;

    String messageTemplateRequestString, messageTemplateJobsString;
    SharedPreferences MessageTemplateRequestJSON, MessageTemplateJobsJSON;
    SharedPreferences onResumeSharedPreferenceRequest, onResumeSharedPreferenceJobs;

    /**
     * Loads the template set for the current inbox from its SharedPreferences cache. The cache is
     * used only when JSON is present, its saved version is not older than the current one, and its
     * language id equals langPhone; otherwise the set is fetched again. Trace: saved version 1.0
     * and current 1.5 refetches; 1.5 and 1.5 with a matching language parses the cached JSON into
     * the static model.
     */
    public void checkMessageTemplate() {

        try {
            if (MyApplication.fromRequestInbox) {
                MessageTemplateRequestJSON = getSharedPreferences("SAVE_JSON_MESSAGE_TEMPLATE_REQUEST", 0);
                String messageTemplateJSONRequest = MessageTemplateRequestJSON.getString("SAVE_JSON_REQUEST", "");
                int languageIDRequest = MessageTemplateRequestJSON.getInt("SAVE_CACHE_LANGUAGE_ID_REQUESTE", 0);
                float cacheVersionSharedPreferenceRequest = MessageTemplateRequestJSON.getFloat("SAVE_CACHE_VERSION_MESSAGE_TEMPLATE_REQUEST", 0);

                onResumeSharedPreferenceRequest = getSharedPreferences("SAVE_CACHE_VERSION", 0);
                float cacheVersionNow = onResumeSharedPreferenceRequest.getFloat("SAVE_CACHE_VERSION_FROM_ONRESUME", 0);


                if (!messageTemplateJSONRequest.equals("")) {
                    Log.e("checkVersion", "cacheVersionNow = " + cacheVersionNow + " cacheVersionmsgTemplate = " + cacheVersionSharedPreferenceRequest);
                    if (cacheVersionNow > cacheVersionSharedPreferenceRequest) {
                        templateMessageRequest();
                    } else if (languageIDRequest != langPhone) {
                        templateMessageRequest();
                    } else {
                        messageTemplateRequestString = messageTemplateJSONRequest;
                        MyApplication.messageTemplateInfoRequestSave = JsonUtil.toModel(messageTemplateJSONRequest,
                                MessageTemplateInfo.class);
                    }
                } else {
                    Log.e("checkJson", "reload again");
                    templateMessageRequest();
                }

            } else if (MyApplication.fromTaskInbox) {

                MessageTemplateJobsJSON = getSharedPreferences("SAVE_JSON_MESSAGE_TEMPLATE_JOBS", 0);
                String messageTemplateJSONJobs = MessageTemplateJobsJSON.getString("SAVE_JSON_JOBS", "");
                int languageIDJobs = MessageTemplateJobsJSON.getInt("SAVE_CACHE_LANGUAGE_ID_JOBS", 0);
                float cacheVersionSharedPreferenceJobs = MessageTemplateJobsJSON.getFloat("SAVE_CACHE_VERSION_MESSAGE_TEMPLATE_JOBS", 0);

                onResumeSharedPreferenceJobs = getSharedPreferences("SAVE_CACHE_VERSION", 0);
                float cacheVersionNow = onResumeSharedPreferenceJobs.getFloat("SAVE_CACHE_VERSION_FROM_ONRESUME", 0);

                if (!messageTemplateJSONJobs.equals("")) {
                    Log.e("checkVersion", "cacheVersionNow = " + cacheVersionNow + " cacheVersionmsgTemplate = " + cacheVersionSharedPreferenceJobs);
                    if (cacheVersionNow > cacheVersionSharedPreferenceJobs) {
                        templateMessageJobs();
                    } else if (languageIDJobs != langPhone) {
                        templateMessageJobs();
                    } else {
                        messageTemplateJobsString = messageTemplateJSONJobs;
                        MyApplication.messageTemplateInfoJobsSave = JsonUtil.toModel(messageTemplateJSONJobs, MessageTemplateInfo.class);
                    }
                } else {
                    Log.e("checkJson", "reload again");
                    templateMessageJobs();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the request templates and saves the JSON together with the current cache version and
     * the server's language id, so the next checkMessageTemplate accepts this cache. A failure
     * shows the server message or a network error.
     */
    public void templateMessageRequest() {
        try {
            new TemplateMessageTask(getApplicationContext(), false) {
                @Override
                public void OnApiResult(int httpCode, int result, String message) {
                    if (result == 1) {
                        if ((getMessageTemplateInfo() != null)) {
                            MyApplication.messageTemplateInfoRequestSave = getMessageTemplateInfo();
                            String json = getJSONString();
                            messageTemplateRequestString = json;
                            int languageID = getMessageTemplateInfo().getLanguage();
                            // The version saved is the one current now, read from
                            // SAVE_CACHE_VERSION, not a version sent by the server.
                            onResumeSharedPreferenceRequest = getSharedPreferences("SAVE_CACHE_VERSION", 0);
                            float cacheVersionNow = onResumeSharedPreferenceRequest.getFloat("SAVE_CACHE_VERSION_FROM_ONRESUME", 0);
                            Log.e("checkVersion", "cacheVersionNow = " + cacheVersionNow);

                            MessageTemplateRequestJSON = getSharedPreferences("SAVE_JSON_MESSAGE_TEMPLATE_REQUEST", 0);
                            SharedPreferences.Editor editor = MessageTemplateRequestJSON.edit();
                            editor.putString("SAVE_JSON_REQUEST", json);
                            editor.putFloat("SAVE_CACHE_VERSION_MESSAGE_TEMPLATE_REQUEST", cacheVersionNow);
                            editor.putInt("SAVE_CACHE_LANGUAGE_ID_REQUESTE", languageID);
                            editor.apply();
                        }
                    } else {
                        if (message != null) {
                            PopUpMsg.DialogServerMsg(AbstractChatFragment3.this, getString(R.string.alert), message);
                        } else {
                            PopUpMsg.DialogServerMsg(AbstractChatFragment3.this,
                                    getString(R.string.alert), getResources().getString(R.string.network_problem));
                        }
                    }
                }
            }.callApi("request");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as templateMessageRequest, for task chats, under the jobs keys.
     */
    public void templateMessageJobs() {
        try {
            new TemplateMessageTask(getApplicationContext(), false) {
                @Override
                public void OnApiResult(int httpCode, int result, String message) {
                    if (result == 1) {
                        if ((getMessageTemplateInfo() != null)) {
                            MyApplication.messageTemplateInfoJobsSave = getMessageTemplateInfo();
                            String json = getJSONString();
                            messageTemplateJobsString = json;

                            int languageID = getMessageTemplateInfo().getLanguage();
                            onResumeSharedPreferenceJobs = getSharedPreferences("SAVE_CACHE_VERSION", 0);
                            float cacheVersionNow = onResumeSharedPreferenceJobs.getFloat("SAVE_CACHE_VERSION_FROM_ONRESUME", 0);
                            Log.e("checkVersion", "cacheVersionNow = " + cacheVersionNow);

                            MessageTemplateJobsJSON = getSharedPreferences("SAVE_JSON_MESSAGE_TEMPLATE_JOBS", 0);

                            SharedPreferences.Editor editor = MessageTemplateJobsJSON.edit();
                            editor.putString("SAVE_JSON_JOBS", json);
                            editor.putFloat("SAVE_CACHE_VERSION_MESSAGE_TEMPLATE_JOBS", cacheVersionNow);
                            editor.putInt("SAVE_CACHE_LANGUAGE_ID_JOBS", languageID);
                            editor.apply();

                        }
                    } else {
                        if (message != null) {
                            PopUpMsg.DialogServerMsg(AbstractChatFragment3.this, getString(R.string.alert), message);
                        } else {
                            PopUpMsg.DialogServerMsg(AbstractChatFragment3.this,
                                    getString(R.string.alert), getResources().getString(R.string.network_problem));
                        }
                    }
                }
            }.callApi("jobs");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Resolves the item for the active inbox, sets the bottom info bar, finds the other user's
     * country code and creates the adapter once. country_ids and countries are parallel arrays: if
     * country_ids[i] equals the user's mobile country id, countries[i] is used. With no match,
     * country_id keeps its previous value.
     */
    private void sendRespon() {

        if (MyApplication.fromRequestInbox) {
            if (responseItems == null) {
                responseItems = MyApplication.responseItemsSave;
            }
        } else if (MyApplication.fromTaskInbox) {
            if (taskItems == null) {
                taskItems = MyApplication.taskItemsSave;
            }
        }
        msgBottomInbox();

        String[] countries = getResources().getStringArray(R.array.country_codes_array);
        String[] country_ids = getResources().getStringArray(R.array.country_ids_array);


        if (MyApplication.fromRequestInbox) {
            try {

                if (responseItems.getServiceInfo() != null) {
                    for (int i = 0; i < country_ids.length; i++) {
                        if (responseItems.getServiceInfo().getUserInfo().getMobileCountryId().equals(country_ids[i])) {
                            country_id = countries[i];
                            break;
                        }
                    }
                }

            } catch (NullPointerException e) {
                RapidLogger.e("NULLPOINTERException", "" + e);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (MyApplication.fromTaskInbox) {
            try {

                if (taskItems.getRequestInfo().getRequestorInfo() != null) {
                    for (int i = 0; i < country_ids.length; i++) {
                        if (taskItems.getRequestInfo().getRequestorInfo().getMobileCountryId().equals(country_ids[i])) {
                            country_id = countries[i];
                            break;
                        }
                    }
                }

            } catch (NullPointerException e) {
                RapidLogger.e("NULLPOINTERException", "" + e);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Guarded so repeated calls never replace an adapter already bound to listItems.
        if (adapter == null) {
            adapter = new ChatListAdapter(AbstractChatFragment3.this, myUUID, listItems, responseItems, taskItems, country_id);
            chat_recycler_view.setAdapter(adapter);
            chat_recycler_view.setVisibility(View.VISIBLE);
            adapter.setLoadEarlierMsgs(false);
        }

    }

    /**
     * Chooses the bottom info bar for the active inbox. Request chats: acceptance "1" with
     * completion "0" shows the scam notice; a book status above 0 shows only the empty container
     * without background; anything else hides it. Task chats: acceptance 0 or 1 with completion 0
     * shows the notice; otherwise it is hidden, except that book status 1 with one of the listed
     * service ids shows the empty container.
     */
    private void msgBottomInbox() {
        if (MyApplication.fromRequestInbox) {
            try {
                if (responseItems == null) {
                    responseItems = MyApplication.responseItemsSave;
                }

                if (responseItems.getAcceptanceStatus().equals("1") && responseItems.getCompletionStatus().equals("0")) {
                    informationBottomMsg.setVisibility(View.VISIBLE);
                    msgBottom.setVisibility(View.VISIBLE);

                    // The tap phrase is appended after a space, so indexOf finds it at the end
                    // unless the first string already contains it. Trace: "Abc" + " " + "Tap" puts
                    // the span from 4 to 7.
                    String mesageShow = getString(R.string.request_chat_message_bottom) + " " + getResources().getString(R.string.tap_to_learn_more_scam);
                    SpannableStringBuilder ssb = new SpannableStringBuilder(mesageShow);
                    try {

                        ssb.setSpan(new ClickableSpan() {

                            @Override
                            public void onClick(View widget) {
                                // Picks the help page by lang, with English as the default and for
                                // pt. For zh the script decides: "Hans" gets the cn page, anything
                                // else the tw page. If script is null, equals throws, the catch
                                // keeps the tw page set just before, and a null lang keeps the
                                // English page.
                                String urlPage = "file:///android_asset/html/scam_request_en.html";
                                try {
                                    Log.e("checkClick", "yeah click the tap request");
                                    if (lang.equals("zh")) {
                                        urlPage = "file:///android_asset/html/scam_request_tw.html";
                                        if (script.equals("Hans")) {
                                            urlPage = "file:///android_asset/html/scam_request_cn.html";
                                        } else {
                                            urlPage = "file:///android_asset/html/scam_request_tw.html";
                                        }
                                    } else if (lang.equals("de")) {
                                        urlPage = "file:///android_asset/html/scam_request_de_DE.html";
                                    } else if (lang.equals("es")) {
                                        urlPage = "file:///android_asset/html/scam_request_es_ES.html";
                                    } else if (lang.equals("pt")) {
                                        urlPage = "file:///android_asset/html/scam_request_en.html";
                                    } else if (lang.equals("ja")) {
                                        urlPage = "file:///android_asset/html/scam_request_ja.html";
                                    } else if (lang.equals("sk")) {
                                        urlPage = "file:///android_asset/html/scam_request_sk.html";
                                    }else if (lang.equals("it")) {
                                        urlPage = "file:///android_asset/html/scam_request_it.html";
                                    }else if (lang.equals("cs")) {
                                        urlPage = "file:///android_asset/html/scam_request_cs.html";
                                    } else if (lang.equals("fr")) {
                                        urlPage = "file:///android_asset/html/scam_request_fr.html";
                                    } else if (lang.equals("th")) {
                                        urlPage = "file:///android_asset/html/scam_request_th.html";
                                    } else {
                                        urlPage = "file:///android_asset/html/scam_request_en.html";
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Intent i = new Intent(AbstractChatFragment3.this, MyWebViewActivity.class)
                                        .putExtra("WEB_VIEW_TITLE", getResources().getString(R.string.scam_alert))
                                        .putExtra("WEB_VIEW_URL", urlPage)
                                        .putExtra("TAP_TO_LEAN_MORE_SCAM", true);
                                startActivity(i);
                            }

                        }, mesageShow.indexOf(getString(R.string.tap_to_learn_more_scam)), mesageShow.indexOf(getString(R.string.tap_to_learn_more_scam)) + String.valueOf(getString(R.string.tap_to_learn_more_scam)).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), mesageShow.indexOf(getString(R.string.tap_to_learn_more_scam)), mesageShow.indexOf(getString(R.string.tap_to_learn_more_scam)) + String.valueOf(getString(R.string.tap_to_learn_more_scam)).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    msgBottom.setText(ssb);
                    // LinkMovementMethod is what lets the ClickableSpan receive taps inside the
                    // TextView.
                    msgBottom.setMovementMethod(LinkMovementMethod.getInstance());

                } else if (responseItems.getBookStatus() > 0) {
                    informationBottomMsg.setVisibility(View.VISIBLE);
                    // Removing the background leaves the container visible with no notice text.
                    informationBottomMsg.setBackground(null);
                    msgBottom.setVisibility(View.GONE);
                } else {
                    informationBottomMsg.setVisibility(View.GONE);
                    msgBottom.setVisibility(View.GONE);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (MyApplication.fromTaskInbox) {
            try {
                if (taskItems == null) {
                    taskItems = MyApplication.taskItemsSave;
                }
                if ((taskItems.getAcceptanceStatus() == 1 || taskItems.getAcceptanceStatus() == 0) && taskItems.getCompletionStatus() == 0) {
                    informationBottomMsg.setVisibility(View.VISIBLE);
                    msgBottom.setVisibility(View.VISIBLE);

                    // Same span construction as the request branch, with the job notice text.
                    String mesageShow = getString(R.string.job_chat_message_bottom) + " " + getResources().getString(R.string.tap_to_learn_more_scam);
                    SpannableStringBuilder ssb = new SpannableStringBuilder(mesageShow);
                    try {

                        ssb.setSpan(new ClickableSpan() {

                            @Override
                            public void onClick(View widget) {
                                // Same page choice as the request branch, using the jobs pages.
                                String urlPage = "file:///android_asset/html/scam_jobs_en.html";
                                try {
                                    Log.e("checkClick", "yeah click the tap jobs");
                                    if (lang.equals("zh")) {
                                        urlPage = "file:///android_asset/html/scam_jobs_tw.html";
                                        if (script.equals("Hans")) {
                                            urlPage = "file:///android_asset/html/scam_jobs_cn.html";
                                        } else {
                                            urlPage = "file:///android_asset/html/scam_jobs_tw.html";
                                        }
                                    } else if (lang.equals("de")) {
                                        urlPage = "file:///android_asset/html/scam_jobs_de_DE.html";
                                    } else if (lang.equals("es")) {
                                        urlPage = "file:///android_asset/html/scam_jobs_es_ES.html";
                                    } else if (lang.equals("pt")) {
                                        urlPage = "file:///android_asset/html/scam_jobs_en.html";
                                    } else if (lang.equals("ja")) {
                                        urlPage = "file:///android_asset/html/scam_jobs_ja.html";
                                    } else if (lang.equals("sk")) {
                                        urlPage = "file:///android_asset/html/scam_jobs_sk.html";
                                    }else if (lang.equals("it")) {
                                        urlPage = "file:///android_asset/html/scam_jobs_it.html";
                                    }else if (lang.equals("cs")) {
                                        urlPage = "file:///android_asset/html/scam_jobs_cs.html";
                                    } else if (lang.equals("fr")) {
                                        urlPage = "file:///android_asset/html/scam_jobs_fr.html";
                                    } else if (lang.equals("th")) {
                                        urlPage = "file:///android_asset/html/scam_jobs_th.html";
                                    } else {
                                        urlPage = "file:///android_asset/html/scam_jobs_en.html";
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Intent i = new Intent(AbstractChatFragment3.this, MyWebViewActivity.class)
                                        .putExtra("WEB_VIEW_TITLE", getResources().getString(R.string.scam_alert))
                                        .putExtra("WEB_VIEW_URL", urlPage)
                                        .putExtra("TAP_TO_LEAN_MORE_SCAM", true);
                                startActivity(i);
                            }

                        }, mesageShow.indexOf(getString(R.string.tap_to_learn_more_scam)), mesageShow.indexOf(getString(R.string.tap_to_learn_more_scam)) + String.valueOf(getString(R.string.tap_to_learn_more_scam)).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), mesageShow.indexOf(getString(R.string.tap_to_learn_more_scam)), mesageShow.indexOf(getString(R.string.tap_to_learn_more_scam)) + String.valueOf(getString(R.string.tap_to_learn_more_scam)).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    msgBottom.setText(ssb);
                    msgBottom.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    informationBottomMsg.setVisibility(View.GONE);
                    msgBottom.setVisibility(View.GONE);
                    // Even when the notice is hidden, booked tasks in the listed services keep the
                    // container visible without background.
                    if (taskItems.getBookStatus() == 1) {
                        if (taskItems.getRequestInfo().getServiceId() == 3
                                || taskItems.getRequestInfo().getServiceId() == 5
                                || taskItems.getRequestInfo().getServiceId() == 11
                                || taskItems.getRequestInfo().getServiceId() == 13
                                || taskItems.getRequestInfo().getServiceId() == 4
                                || taskItems.getRequestInfo().getServiceId() == 8
                                || taskItems.getRequestInfo().getServiceId() == 12
                                || taskItems.getRequestInfo().getServiceId() == 16) {
                            informationBottomMsg.setVisibility(View.VISIBLE);
                            informationBottomMsg.setBackground(null);
                        }
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Appends local page loadmorePage to the end of listItems, which the reversed layout draws
     * above the rows already shown.
     */
    private void initLoadMore() {
        empty.setVisibility(View.GONE);

        List<MessageTable> temp = getOnePage(loadmorePage);
        listItems.addAll(temp);

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Posted so the adapter is notified outside the scroll callback that triggered
                    // the load.
                    adapter.notifyItemInserted(listItems.size());
                    adapter.notifyDataSetChanged();
                } catch (IndexOutOfBoundsException e) {
                    RapidLogger.e("IndexOutOfBounds8", String.valueOf(e));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        spinner.setVisibility(View.GONE);
    }

    /**
     * Inserts a placeholder row at index 0, the newest position, and scrolls to it. If no list
     * exists yet, a new adapter is built around this single row, using the same country lookup as
     * sendRespon.
     */
    private void initPending(MessageTable temp) {
        empty.setVisibility(View.GONE);
        if (listItems != null) {
            listItems.add(0, temp);
            adapter.notifyDataSetChanged();
        } else {
            String[] countries = getResources().getStringArray(R.array.country_codes_array);
            String[] country_ids = getResources().getStringArray(R.array.country_ids_array);
            if (MyApplication.fromRequestInbox) {
                try {
                    if (responseItems == null) {
                        responseItems = MyApplication.responseItemsSave;
                    }
                    for (int i = 0; i < country_ids.length; i++) {
                        if (responseItems.getServiceInfo().getUserInfo().getMobileCountryId().equals(country_ids[i])) {
                            country_id = countries[i];
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (MyApplication.fromTaskInbox) {
                try {
                    if (taskItems == null) {
                        taskItems = MyApplication.taskItemsSave;
                    }
                    if (taskItems.getRequestInfo().getRequestorInfo() != null) {
                        for (int i = 0; i < country_ids.length; i++) {
                            if (taskItems.getRequestInfo().getRequestorInfo().getMobileCountryId().equals(country_ids[i])) {
                                country_id = countries[i];
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            listItems = new ArrayList<>();
            listItems.add(temp);


            adapter = new ChatListAdapter(AbstractChatFragment3.this, myUUID, listItems, responseItems, taskItems, country_id);
            chat_recycler_view.setAdapter(adapter);
        }

        scrollToBottom();
        spinner.setVisibility(View.GONE);
    }


    /**
     * Returns a reversed copy; the list passed in is left unchanged.
     */
    private List<MessageTable> reverseArrayList(List<MessageTable> data) {
        List<MessageTable> data2 = new ArrayList<>();
        data2.addAll(data);
        Collections.reverse(data2);
        return data2;
    }

    /**
     * Fetches the task for MyApplication.taskID, stores it statically for the other methods, then
     * loads messages. Result 2 is handled silently; other failures hide the spinner and error
     * panel.
     */
    private void fromTask() {

        new GetOneJobTask2(ctx, false) {
            @Override
            public void OnApiResult(int httpCode, int result, String message) {
                if (result == 1) {
                    if (getItems() != null) {
                        taskItems = getItems();
                        MyApplication.taskItemsSave = taskItems;

                        retrieveMessageTask();
                    }

                } else if (result != 2) {
                    if (message != null) {
                        PopUpMsg.ServerMsg(AbstractChatFragment3.this, getString(R.string.alert), message);
                    }
                    no_internet.setVisibility(View.GONE);
                    spinner.setVisibility(View.GONE);
                }
            }
        }.callApi();

    }

    /**
     * Fetches the offer, stores it statically together with its service id and the other user's
     * id, then loads messages.
     */
    private void fromRequest() {

        new GetOfferTask2(ctx, false) {
            @Override
            public void OnApiResult(int httpCode, int result, String message) {
                if (result == 1) {
                    if (getResponseItems() != null) {
                        responseItems = getResponseItems();
                        MyApplication.userServiceId = responseItems.getServiceInfo().getId();
                        MyApplication.publicUuid = responseItems.getServiceInfo().getUserInfo().getId();
                        MyApplication.responseItemsSave = responseItems;

                        retrieveMessageTask();
                    }

                } else if (result != 2) {
                    if (message != null) {
                        PopUpMsg.ServerMsg(AbstractChatFragment3.this, getString(R.string.alert), message);
                    }
                    no_internet.setVisibility(View.GONE);
                    spinner.setVisibility(View.GONE);
                }
            }
        }.callApi();

    }

    /**
     * Recomputes the local page count first, because messages sent or received may have added rows
     * since the last count.
     */
    private void LoadMore() {
        setEstSize();
        if (loadmorePage < pg_estimate_size) {
            adapter.setLoadEarlierMsgs(true);
            loadmorePage++;
            initLoadMore();
        } else {
            adapter.setLoadEarlierMsgs(false);
        }
    }

    /**
     * Offers photo, gallery, video and cancel when checkStatus() is false; otherwise nothing
     * opens. Below API 21 the pickers open directly. From 21 each button first checks its
     * permissions and, if any is missing, requests them and sets the picture or video flag for
     * onRequestPermissionsResult.
     */
    private void selectImage() {
        try {
            if (!checkStatus()) {
                if (Build.VERSION.SDK_INT < 21) {
                    try {
                        final PrettyDialog pDialog = new PrettyDialog(ctx);
                        pDialog
                                .setIcon(
                                        R.drawable.oops_small,
                                        null,
                                        new PrettyDialogCallback() {
                                            @Override
                                            public void onClick() {
                                            }
                                        }
                                )

                                .addButton(
                                        getString(R.string.take_photo),
                                        R.color.pdlg_color_white,
                                        R.color.brametor_accent_color,
                                        new PrettyDialogCallback() {
                                            @Override
                                            public void onClick() {
                                                startCamera();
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
                                                startGallery();
                                                pDialog.dismiss();
                                            }
                                        }
                                )

                                .addButton(
                                        getString(R.string.video_title),
                                        R.color.pdlg_color_white,
                                        R.color.brametor_accent_color,
                                        new PrettyDialogCallback() {
                                            @Override
                                            public void onClick() {
                                                startVideo();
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
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        final PrettyDialog pDialog = new PrettyDialog(ctx);
                        pDialog
                                .setIcon(
                                        R.drawable.oops_small,
                                        null,
                                        new PrettyDialogCallback() {
                                            @Override
                                            public void onClick() {
                                            }
                                        }
                                )

                                .addButton(
                                        getString(R.string.take_photo),
                                        R.color.pdlg_color_white,
                                        R.color.brametor_accent_color,
                                        new PrettyDialogCallback() {
                                            @Override
                                            public void onClick() {
                                                // The flags are set only on the request path; when
                                                // permission is already granted the camera starts
                                                // directly.
                                                if (!hasPermissions(AbstractChatFragment3.this, PERMISSIONS_CAM)) {
                                                    ActivityCompat.requestPermissions(AbstractChatFragment3.this, PERMISSIONS_CAM, REQUEST_CAMERA_PERMISSION);
                                                    usingVideo = false;
                                                    usingPicture = true;
                                                } else {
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
                                                if (!hasPermissions(AbstractChatFragment3.this, PERMISSIONS_STO)) {
                                                    ActivityCompat.requestPermissions(AbstractChatFragment3.this, PERMISSIONS_STO, REQUEST_STORAGE_PERMISSION);
                                                } else {
                                                    startGallery();
                                                }

                                                pDialog.dismiss();
                                            }
                                        }
                                )

                                .addButton(
                                        getString(R.string.video_title),
                                        R.color.pdlg_color_white,
                                        R.color.brametor_accent_color,
                                        new PrettyDialogCallback() {
                                            @Override
                                            public void onClick() {
                                                if (!hasPermissions(AbstractChatFragment3.this, PERMISSIONS_VID)) {
                                                    ActivityCompat.requestPermissions(AbstractChatFragment3.this, PERMISSIONS_VID, REQUEST_CAMERA_VIDEO_PERMISSION);
                                                    usingVideo = true;
                                                    usingPicture = false;

                                                } else {
                                                    startVideo();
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
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Result returns under SELECT_CAMERA_REQUEST_CODE.
     */
    private void startCamera() {
        try {
            Camera.OpenCamera(AbstractChatFragment3.this, SELECT_CAMERA_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Result returns under SELECT_GALLERY_REQUEST_CODE and then goes to the cropper.
     */
    private void startGallery() {
        try {
            Gallery.OpenGalleryOnly(AbstractChatFragment3.this, SELECT_GALLERY_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Result returns under SELECT_VIDEO_REQUEST_CODE; the recorded path is read back from
     * Video.getVideoPath() there.
     */
    private void startVideo() {
        try {
            Video.OpenCameraVideo(AbstractChatFragment3.this, SELECT_VIDEO_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts the pending-queue drain 100 ms later; mRunnable2 reposts itself until the queue is
     * empty.
     */
    private void checkPendingMsg() {
        mHandler2.postDelayed(mRunnable2, 100);
    }

    /**
     * The conversation id comes from the task id for selector "1" and from the selected response
     * id for "2"; any other value loads nothing.
     */
    private void normalLoad() {
        switch (selectURL()) {
            case "1":
                checkIfNeedToLoad(MyApplication.taskID);
                break;
            case "2":
                checkIfNeedToLoad(MyApplication.selectedResponseID);
                break;

            default:
                break;
        }
    }

    /**
     * With cached messages, the list is shown at once from the local table and then only messages
     * newer than the stored latest id are fetched. With none cached, server page 1 is fetched.
     */
    private void checkIfNeedToLoad(String id) {
        if (MessageTable.getMessages(id).size() != 0) {
            init(id);
            final Handler mHandler = new Handler();
            mHandler.post(new Runnable() {
                public void run() {
                    try {
                        if (MessagesInfoTable.getMessagesInfo(jobId) != null) {
                            retrieveMessageOffsetTask(MessagesInfoTable.getMessagesInfo(jobId).LatestMsgId + "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mHandler.removeCallbacks(this);
                }
            });
        } else {
            retrieveMessageTask();
        }
    }

    /**
     * Prefers taskItems over responseItems. It stores the service id and starts OneServiceTask
     * before deciding. A user who is not pro-verified, on an item whose media sharing is not 1,
     * gets a prompt that opens ImageGridActivity; everyone else goes to selectImage.
     */
    private void checkStatusAddPhoto() {
        DbUtils dbUtils = new DbUtils();
        try {
            if (taskItems != null) {
                id = String.valueOf(taskItems.getServiceInfo().getId());
                OneServiceTask();
                if (!dbUtils.getProVerified().equals("1") && taskItems.getMediaShareAllowed() != 1) {
                    final PrettyDialog pDialog = new PrettyDialog(ctx);
                    pDialog
                            .setTitle(getString(R.string.tips))
                            .setMessage(getString(R.string.block_photo_chat))
                            .setIcon(
                                    R.drawable.oops_small,
                                    null,
                                    new PrettyDialogCallback() {
                                        @Override
                                        public void onClick() {
                                        }
                                    }
                            )

                            .addButton(
                                    getString(R.string.add_photo),
                                    R.color.pdlg_color_white,
                                    R.color.brametor_accent_color,
                                    new PrettyDialogCallback() {
                                        @Override
                                        public void onClick() {
                                            Intent intent = new Intent(AbstractChatFragment3.this, ImageGridActivity.class);
                                            intent.putExtra("EDIT_PHOTOS", true);
                                            startActivity(intent);
                                            pDialog.dismiss();
                                        }
                                    }
                            )

                            .addButton(
                                    getString(R.string.close),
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
                } else {
                    selectImage();
                }
            } else if (responseItems != null) {
                id = String.valueOf(responseItems.getServiceInfo().getId());
                OneServiceTask();
                if (!dbUtils.getProVerified().equals("1") && responseItems.getMediaShareAllowed() != 1) {
                    final PrettyDialog pDialog = new PrettyDialog(ctx);
                    pDialog
                            .setTitle(getString(R.string.tips))
                            .setMessage(getString(R.string.block_photo_chat))
                            .setIcon(
                                    R.drawable.oops_small,
                                    null,
                                    new PrettyDialogCallback() {
                                        @Override
                                        public void onClick() {
                                        }
                                    }
                            )

                            .addButton(
                                    getString(R.string.add_photo),
                                    R.color.pdlg_color_white,
                                    R.color.brametor_accent_color,
                                    new PrettyDialogCallback() {
                                        @Override
                                        public void onClick() {
                                            Intent intent = new Intent(AbstractChatFragment3.this, ImageGridActivity.class);
                                            intent.putExtra("EDIT_PHOTOS", true);
                                            startActivity(intent);
                                            pDialog.dismiss();
                                        }
                                    }
                            )

                            .addButton(
                                    getString(R.string.close),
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
                } else {
                    selectImage();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private MyServices services;
    private ArrayList<ServiceImage> hold;
    /**
     * Service id read by OneServiceTask, set just before each call.
     */
    String id;

    /**
     * Sets MyApplication.userServiceId from id before the call, then converts the returned service
     * images into MyApplication.uploadedImages.
     */
    private void OneServiceTask() {
        MyApplication.userServiceId = id;
        new GetOneServiceTask2(AbstractChatFragment3.this, true) {
            @Override
            public void OnApiResult(int httpCode, int result, String message) {
                if (result == 1) {
                    services = getServices();
                    hold = services.getServiceImage();
                    createModel(hold);
                } else {
                    if (message != null) {
                        PopUpMsg.DialogServerMsg(AbstractChatFragment3.this, getString(R.string.alert), message);
                    } else {
                        PopUpMsg.DialogServerMsg(AbstractChatFragment3.this,
                                getString(R.string.alert), getString(R.string.network_problem));
                    }
                }
            }
        }.callApi("");
    }

    /**
     * Maps each service image to the upload model: href becomes the path and id becomes the name;
     * an empty list yields an empty result.
     */
    private void createModel(ArrayList<ServiceImage> h) {
        ArrayList<com.brametor.android.model.addMyService.ServiceImage> initialize = new ArrayList<>();
        for (int i = 0; i < h.size(); i++) {
            com.brametor.android.model.addMyService.ServiceImage serviceImage = new com.brametor.android.model.addMyService.ServiceImage();
            serviceImage.setImagePath(h.get(i).getHref());
            serviceImage.setImageName(h.get(i).getId());
            initialize.add(serviceImage);
        }
        MyApplication.uploadedImages = initialize;
    }

    /**
     * Builds an in-memory row stamped with the current user and time and shows it at the newest
     * position; nothing is written to the message table here.
     */
    private void setListViewForPending(String message, String send_type_content) {
        MessageTable temp = new MessageTable();
        temp.setContent(message);
        temp.setContentType(send_type_content);
        temp.setUser_uuid(myUUID);
        temp.setCreatedDate(DateUtils.getCurrentDate());
        initPending(temp);

    }

    /**
     * Sends template text when checkStatus() is false; otherwise nothing happens. The row is
     * queued with type "Text", which processQueue redraws as plain text on a later resend.
     */
    public void sendFunctionFromMessageTemplate(String message) {

        if (!checkStatus()) {
            setListViewForPending(message, "sending");
            int id = savePendingMessage(message, "Text");
            sendMessageTask(message, "Text", id);
        }

    }

    /**
     * Clears the field before sending, so the TextWatcher resets the button to the media action;
     * when checkStatus() is true the typed text stays in the field.
     */
    private void sendFunction() {

        if (!checkStatus()) {
            String message = txtInputMessage.getText().toString();
            txtInputMessage.setText("");
            setListViewForPending(message, "sending");
            int id = savePendingMessage(message, "Text");
            sendMessageTask(message, "Text", id);
        }

    }

}
