/*
 * Abstract support-chat screen: a subclass supplies the conversation id through support_id() and a
 * resume hook through onResumeTask(). On create it sets up a reversed RecyclerView and an input
 * bar whose button either sends text or opens a photo picker, then fetches page 1 with
 * retrieveMessageTask; a successful fetch goes through init, which fills the adapter and attaches
 * an endless-scroll listener that pulls earlier pages via LoadMore, LoadMoreTask and initLoadMore.
 * Typed text appears at once as a pending item and is then sent by sendMessageTask, whose success
 * reloads page 1; a photo goes from camera or gallery through cropping and compression back to
 * onActivityResult, which sends it. While the screen is resumed, a local "CHAT_FILTER" broadcast
 * triggers a reload, and static MyApplication flags record that the chat is on screen.
 */
package com.brametor.android.Activities.supportChat;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.darsh.multipleimageselect.models.Image;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.brametor.android.Activities.PaymentOptionsActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.fragments.Chat.RequestChatFragment2;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.EndlessRecyclerViewScrollListener;
import com.brametor.android.listAdapter.SupportChatListAdapter;
import com.brametor.android.model.addMyService.ServiceImage;
import com.brametor.android.model.retrieveMessage.Items;
import com.brametor.android.model.retrieveMessage.MessageInfo;
import com.brametor.android.model.retrieveSupportInbox.UserInfo;
import com.brametor.android.task.EditFollowUpAngel;
import com.brametor.android.task.GetOfferTask2;
import com.brametor.android.task.GetResumeInfoTask2;
import com.brametor.android.task.ImageUploadTask2;
import com.brametor.android.task.chat.RetrieveMessageSupportTask;
import com.brametor.android.task.chat.SendingMessageSupportTask;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.CompressImage.LibraryCompressImage;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.FontManager;
import com.brametor.android.utilities.OpenCameraAndGallery.Camera.Camera;
import com.brametor.android.utilities.OpenCameraAndGallery.Gallery.Gallery;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ThemeHelper;
import com.theartofdev.edmodo.cropper.CropImage;

import hani.momanii.supernova_emoji_library.Actions.EmojIconActions;
import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

/**
 * Subclasses must implement support_id() and onResumeTask(); listItems is the same list object the
 * adapter displays, so every change to it here is followed by a notify call or by creating a new
 * adapter.
 */
public abstract class SupportChatUserActivity extends AppCompatActivity implements ConstantUtil {

    public EmojiconEditText txtInputMessage;
    public TextView empty, unreadMsg, fab_down;
    public RecyclerView listView;
    public LinearLayout no_internet, bottom_write_bar, followCheckBox;
    public ProgressBar spinner;
    public RelativeLayout rootView;
    public MessageInfo messageInfo;
    /**
     * Scratch copy of a fetched page, rebuilt in init and initLoadMore before its items are moved
     * into listItems.
     */
    ArrayList<Items> temp;
    SupportChatListAdapter adapter;
    /**
     * Holds messages newest first: fresh and pending messages are inserted at index 0 and earlier
     * pages are appended at the end, and the reversed layout draws index 0 at the bottom.
     */
    List<Items> listItems;
    /**
     * Page count reported by the last successful page-1 fetch; earlier pages are only requested
     * while pageCount is below it.
     */
    int totalPage;
    /**
     * Last page requested; retrieveMessageTask resets it to 1, LoadMore raises it before a request
     * and LoadMoreTask lowers it again when that request fails.
     */
    int pageCount = 1;
    Context ctx;
    boolean added = false;
    private boolean isexpresscheckoutinfo = false;
    ViewGroup header;
    ProgressBar chat_loading;
    TextView chat_load_click;
    boolean firstTimeLoad = false;
    /**
     * Together with the static MyApplication.callOnResumeFirstTime, limits callUnread to a single
     * run; once the static flag is true, later instances of this screen skip it as well.
     */
    boolean onresumeFirstTime = false;
    ImageView smiley_icon, send;
    TextView sendCaption;
    public String JobRefId;
    public ArrayList<Image> images;
    /**
     * Request codes for the camera and gallery intents; each is matched again in onActivityResult
     * to route the returned data.
     */
    private final int SELECT_CAMERA_REQUEST_CODE = 1;
    private final int SELECT_GALLERY_REQUEST_CODE = 2;
    private final int CROP_PICTURE_REQUEST_CODE = 4;
    public String filePath;
    private File file;
    MyApplication globV;
    private Bitmap thePic;
    private ToggleButton toggleAngel;
    private String UUIDAngel;
    /**
     * Codes for the runtime permission dialogs, matched in onRequestPermissionsResult to resume
     * the camera or gallery start.
     */
    private final int REQUEST_CAMERA_PERMISSION = 123, REQUEST_STORAGE_PERMISSION = 124;
    /**
     * Request code handed to the compression step; its result comes back to onActivityResult,
     * where the image is finally sent.
     */
    private static final int PICK_IMAGE = 125;
    private static final String PICK_IMAGE_ACTIVITIES = "126";
    public int unread = 1;
    /**
     * When true, the next successful retrieveMessageTask skips init once and clears the flag.
     */
    private boolean noChangenotify = false;
    public boolean alreadySendBank = false;

    /**
     * Guards the endless-scroll callback so only one earlier-page request runs at a time.
     */
    boolean loading = false;
    /**
     * The follow-up toggle listener calls the server only while this is true; it is set after the
     * initial setChecked, which runs before the listener is attached.
     */
    private boolean firstTime = false;
    private Button retry_btn;
    /**
     * Text from the "USER_MESSAGE" extra; init sends it once after the first successful fetch and
     * then empties it so it is not sent again.
     */
    private String notFoundCategoryMessage = "";
    EndlessRecyclerViewScrollListener scrollListener;
    String[] PERMISSIONS_CAM = {Manifest.permission.CAMERA};
    String[] PERMISSIONS_STO = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    int firstMessage = 1;
    int size = 0;
    public UserInfo uInfo;
    LinearLayoutManager manager;

    /**
     * Returns false at the first permission not granted and true when all are; it also returns
     * true without checking when context or permissions is null or on API levels below 16.
     * Example: PERMISSIONS_STO with read granted and write denied returns false at the second
     * entry.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && context != null
                && permissions != null) {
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
        new ThemeHelper(getApplicationContext(), SupportChatUserActivity.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_chat);
        try {
            // Portrait is requested on every API level except exactly 26 (O), where neither branch
            // matches and no orientation is set.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Window window = getWindow();
            View decorView = getWindow().getDecorView();
            // A light status bar with a white background needs API 23; below that the system UI
            // flags are only reset to visible.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        getSupportActionBar()
                .setDisplayHomeAsUpEnabled(true);
        try {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        } catch (Exception e) {
            e.printStackTrace();
        }
        getSupportActionBar()
                .setTitle(R.string.talk_to_rapidfy);
        // These static flags are raised again in onResume and cleared in onPause, so they stay
        // true only while this screen is in front.
        MyApplication.chatOn = true;
        MyApplication.supportChatOn = true;
        ctx = SupportChatUserActivity.this;
        rootView = (RelativeLayout) findViewById(R.id.rootView);
        spinner = (ProgressBar) findViewById(R.id.task_chat_progress_bar);
        spinner.setVisibility(View.VISIBLE);
        globV = (MyApplication) getApplicationContext();

        listView = findViewById(R.id.chat_recycler_view);
        // Reverse layout plus stack-from-end puts adapter position 0 at the bottom edge, which is
        // why the newest message is kept at index 0 of listItems.
        manager = new LinearLayoutManager(SupportChatUserActivity.this);
        manager.setStackFromEnd(true);
        manager.setReverseLayout(true);
        listView.setLayoutManager(manager);

        txtInputMessage = (EmojiconEditText) findViewById(R.id.txtInputMessageChat);

        send = (ImageView) findViewById(R.id.btnSendMessage);
        sendCaption = (TextView) findViewById(R.id.send_caption);
        smiley_icon = (ImageView) findViewById(R.id.smiley_icon);
        followCheckBox = (LinearLayout) findViewById(R.id.follow);
        toggleAngel = (ToggleButton) findViewById(R.id.toggle_button);
        followCheckBox.setVisibility(View.GONE);
        empty = (TextView) findViewById(R.id.empty_msg);
        empty.setVisibility(View.GONE);
        bottom_write_bar = (LinearLayout) findViewById(R.id.bottom_write_bar);
        bottom_write_bar.setVisibility(View.GONE);
        fab_down = (TextView) findViewById(R.id.fab_down);
        unreadMsg = (TextView) findViewById(R.id.unread_msg);
        Typeface typeface = FontManager
                .getTypeface(SupportChatUserActivity.this, "fonts/fontawesome-webfont.ttf");
        FontManager.markAsIconContainer(findViewById(R.id.fab_down), typeface);
        no_internet = (LinearLayout) findViewById(R.id.layout_no_internet);
        no_internet.setVisibility(View.GONE);

        // Cache and drawing settings for the chat list; nested scrolling is off, so the list
        // scrolls on its own rather than with a parent.
        listView.setHasFixedSize(true);
        listView.setItemViewCacheSize(20);
        listView.setDrawingCacheEnabled(true);
        listView.setNestedScrollingEnabled(false);
        listView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        retry_btn = (Button) findViewById(R.id.retry_btn);
        // Retry hides the offline panel, shows the spinner again and repeats the page-1 fetch.
        retry_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                spinner.setVisibility(View.VISIBLE);
                no_internet.setVisibility(View.GONE);
                retrieveMessageTask();
            }
        });

        // Until the input text changes, the button opens the photo picker; the text watcher below
        // replaces this listener on every edit.
        send.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                selectImage();
            }
        });

        // With a "USER_INFO" extra the title becomes the username and the follow-up toggle starts
        // checked when getFollowUp() is 1.
        if (getIntent().hasExtra("USER_INFO")) {
            uInfo = getIntent().getParcelableExtra("USER_INFO");
            getSupportActionBar().setTitle(uInfo.getUsername());
            toggleAngel.setTextOff("Follow Up");
            if (uInfo.getFollowUp() == 1) {
                toggleAngel.setChecked(true);
                toggleAngel.setTextOn("Follow Up");
                firstTime = true;
            } else {
                firstTime = true;
            }

            // Checking the toggle sends "1" and unchecking sends "0", each with the user's id,
            // through followUpAngel.
            toggleAngel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (firstTime) {
                        if (isChecked) {
                            toggleAngel.setTextOn("Follow Up");
                            followUpAngel("1", uInfo.getId());
                        } else {
                            toggleAngel.setTextOff("UnFollow");
                            followUpAngel("0", uInfo.getId());
                        }
                    }
                }
            });
        }
        // Only when this flag is true does onBackPressed go to the payment options screen instead
        // of the normal back handling.
        if (getIntent().hasExtra("ISEXPRESSCHECKOUTINFO")) {
            isexpresscheckoutinfo = getIntent().getBooleanExtra("ISEXPRESSCHECKOUTINFO", false);
        }


        // Both callbacks set the button: beforeTextChanged sees the text before an edit and
        // afterTextChanged sees it after, so the later call decides. Example: typing "h" into an
        // empty box first sets the camera (old text ""), then the send icon (new text "h");
        // deleting the last character ends on the camera.
        txtInputMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!s.toString().equals("")) {
                    send.setVisibility(View.VISIBLE);
                    send.setImageResource(R.drawable.ic_send_white_24dp);
                    sendCaption.setText(R.string.lbl_btnSend);

                    send.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The text is trimmed before sending, so input made only of spaces
                            // reaches sendFunction as "" and is rejected with a toast.
                            sendFunction(txtInputMessage.getText().toString().trim());
                        }
                    });
                } else {
                    send.setVisibility(View.VISIBLE);
                    send.setImageResource(R.drawable.camera);
                    sendCaption.setText(R.string.label_choose_photo);
                    send.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            selectImage();
                        }
                    });
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().equals("")) {
                    send.setVisibility(View.VISIBLE);
                    send.setImageResource(R.drawable.ic_send_white_24dp);
                    sendCaption.setText(R.string.lbl_btnSend);

                    send.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            sendFunction(txtInputMessage.getText().toString().trim());
                        }
                    });
                } else {
                    send.setVisibility(View.VISIBLE);
                    send.setImageResource(R.drawable.camera);
                    sendCaption.setText(R.string.label_choose_photo);
                    send.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            selectImage();
                        }
                    });
                }
            }
        });


        // Jumps to the newest message, position 0 in the reversed list.
        fab_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollToBottom();
            }
        });

        //icons
        final EmojIconActions emojIcon = new EmojIconActions(SupportChatUserActivity.this, rootView, txtInputMessage, smiley_icon);
        emojIcon.ShowEmojIcon();
        emojIcon.setKeyboardListener(new EmojIconActions.KeyboardListener() {
            @Override
            public void onKeyboardOpen() {
            }

            @Override
            public void onKeyboardClose() {
            }
        });

        // Starts the page-1 fetch; the list, adapter and input bar appear only when its callback
        // reaches init.
        retrieveMessageTask();

        // Stored for init, which sends it as an ordinary text message after a successful fetch.
        if (getIntent().hasExtra("USER_MESSAGE")) {
            notFoundCategoryMessage = getIntent().getStringExtra("USER_MESSAGE");
        }

        // Runs callUnread only when neither the instance flag nor the static flag is set, then
        // raises both.
        if (onresumeFirstTime == false && MyApplication.callOnResumeFirstTime == false) {
            callUnread();
            onresumeFirstTime = true;
            MyApplication.callOnResumeFirstTime = true;
        }


    }


    /**
     * Status 1 marks the inbox for refresh through MyApplication.updateAngelInbox; status 2, a
     * null message or an empty message shows the generic network-problem alert; any other
     * non-empty message is shown as sent by the server.
     */
    private void followUpAngel(String followUp, String id) {
        new EditFollowUpAngel(SupportChatUserActivity.this, true) {
            @Override
            public void OnApiResult(int statusTaskCode, int status, String msg) {

                if (status == 1) {
                    MyApplication.updateAngelInbox = true;
                } else if (status == 2) {
                    PopUpMsg.DialogServerMsg(SupportChatUserActivity.this, getString(R.string.alert),
                            getString(R.string.network_problem));
                } else if (msg != null) {
                    if (msg.equals("")) {
                        PopUpMsg.DialogServerMsg(SupportChatUserActivity.this, getString(R.string.alert),
                                getString(R.string.network_problem));
                    } else {
                        PopUpMsg.DialogServerMsg(SupportChatUserActivity.this, getString(R.string.alert),
                                msg);
                    }

                } else {
                    PopUpMsg.DialogServerMsg(SupportChatUserActivity.this, getString(R.string.alert),
                            getString(R.string.network_problem));
                }

            }
        }.callApi(followUp, id);
    }

    /*GetInfo*/
    private void callUnread() {
        // On status 1 the unread and remaining counters are copied into MyApplication statics and
        // the personal item count is stored in the application object as a string; other statuses
        // are ignored without any message.
        new GetResumeInfoTask2(getApplicationContext(), false) {
            @Override
            public void OnApiResult(int statusTaskCode, int status, String msgResult) {
                if (status == 1) {

                    MyApplication.unReadSupportMsg = getInfo().getUnreadSupportMessage();
                    MyApplication.messageCount = getInfo().getUnreadCount();
                    MyApplication.unReadJobMsg = getInfo().getUnreadJobsMessage();
                    MyApplication.remainBiz = getInfo().getRemainingBiz();
                    MyApplication.remainReq = getInfo().getRemainingRequest();
                    int pt = getpersonalItemCount();
                    globV.setPersonalitemscount(String.valueOf(pt));
                }
            }
        }.callApi();
    }

    /**
     * Shows a three-button dialog: take photo, choose from gallery, cancel. Every button dismisses
     * the dialog after acting.
     */
    private void selectImage() {

        final CharSequence[] options = {getString(R.string.take_photo), getString(R.string.choose_gallery), getString(R.string.cancel)};

        // Below Lollipop the camera and gallery open directly; the later branch checks runtime
        // permissions first.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            final PrettyDialog pDialog = new PrettyDialog(this);
            pDialog
                    .setIcon(
                            R.drawable.oops_small,     // Icon resource
                            null,      // Icon tint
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
        } else {
            final PrettyDialog pDialog = new PrettyDialog(this);
            pDialog
                    .setIcon(
                            R.drawable.oops_small,     // Icon resource
                            null,      // Icon tint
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
                                    // Without camera permission the system prompt is shown and
                                    // onRequestPermissionsResult starts the camera if it is
                                    // granted; otherwise the camera opens at once.
                                    if (!hasPermissions(SupportChatUserActivity.this, PERMISSIONS_CAM)) {
                                        ActivityCompat.requestPermissions(SupportChatUserActivity.this, PERMISSIONS_CAM,
                                                REQUEST_CAMERA_PERMISSION);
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

                                    // Same pattern for storage: the prompt's result continues in
                                    // onRequestPermissionsResult, which opens the gallery on a
                                    // grant.
                                    if (!hasPermissions(SupportChatUserActivity.this, PERMISSIONS_STO)) {
                                        ActivityCompat.requestPermissions(SupportChatUserActivity.this, PERMISSIONS_STO,
                                                REQUEST_STORAGE_PERMISSION);
                                    } else {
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
    }

    /**
     * Camera and gallery helpers get this activity and a request code, so their results come back
     * through onActivityResult; any exception is only logged.
     */
    private void startCamera() {
        try {
            Camera.OpenCamera(SupportChatUserActivity.this, SELECT_CAMERA_REQUEST_CODE);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void startGallery() {
        try {
            Gallery.OpenGalleryOnly(SupportChatUserActivity.this, SELECT_GALLERY_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults array means the prompt was cancelled, so nothing starts. For
        // storage both permissions are requested, but only the first result, read access, decides
        // whether the gallery opens.
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCamera();
                }
                return;
            }
            case REQUEST_STORAGE_PERMISSION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startGallery();
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled camera, gallery, crop or compression step leaves
        // the chat unchanged.
        if (resultCode == RESULT_OK) {
            // A camera photo is read as a bitmap from the returned Uri and compressed straight
            // away, with no crop step.
            if (requestCode == SELECT_CAMERA_REQUEST_CODE) {
                Uri uri = data.getData();
                try {
                    thePic = MediaStore.Images.Media.getBitmap(ctx.getContentResolver(), uri);
                    LibraryCompressImage.ProcessCompressBitmapChat(SupportChatUserActivity.this, thePic, PICK_IMAGE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == SELECT_GALLERY_REQUEST_CODE) {
                Uri uri = null;
                try {
                    uri = data.getData();
                    LibraryCompressImage.OpenCrop(SupportChatUserActivity.this, uri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                if (resultCode == RESULT_OK) {
                    try {
                        CropImage.ActivityResult result = CropImage.getActivityResult(data);
                        Uri resultUri = result.getUri();
                        thePic = MediaStore.Images.Media.getBitmap(ctx.getContentResolver(), resultUri);
                        LibraryCompressImage.ProcessCompressBitmapChat(SupportChatUserActivity.this, thePic, PICK_IMAGE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } else if (requestCode == PICK_IMAGE) {
                if (getIntent().hasExtra("RESULT_IMAGE")) {
                    ServiceImage serviceImage = data.getParcelableExtra("RESULT_IMAGE");
                    sendMessageTask(serviceImage.getImageName(), "image", false);
                } else if (MyApplication.image != null) {
                    sendMessageTask(MyApplication.image.getImageName(), "image", false);
                } else if (getIntent().hasExtra("ADD_PET_ACTIVITIES") && data.getExtras().equals(PICK_IMAGE_ACTIVITIES)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.success_added_pet), Toast.LENGTH_LONG).show();
                }
            }

        }
    }

    /**
     * Switches to the UI thread, since the callers may not be on it. A null bitmap or an empty
     * filePath shows the failure dialog without uploading; a successful upload stores the returned
     * image, with its bitmap, in MyApplication.chatImage and sends its name with the upload flag
     * set.
     */
    public void upload(final Bitmap bmp) {
        this.runOnUiThread(new Runnable() {
            public void run() {
                if (bmp != null) {
                    if (filePath != null && !filePath.equals("")) {
                        ImageUploadTask2 task = new ImageUploadTask2(SupportChatUserActivity.this, true) {
                            @Override
                            public void OnApiResult(int statusCode, int status, String response) {
                                if (status == 1) {
                                    ServiceImage serviceImage = getServiceImage();
                                    serviceImage.setBitmap(bmp);
                                    MyApplication.chatImage = serviceImage;
                                    sendMessageTask(MyApplication.chatImage.getImageName(), "image", true);
                                } else {
                                    failImageUpload(getResources().getString(R.string.alert),
                                            getString(R.string.corrupted_image_upload),
                                            getResources().getString(R.string.try_again),
                                            getResources().getString(R.string.not_now));
                                }
                            }
                        };
                        task.callApi(bmp);
                    } else {
                        failImageUpload(getResources().getString(R.string.alert),
                                getString(R.string.corrupted_image_upload), getResources().getString(R.string.try_again),
                                getResources().getString(R.string.not_now));
                    }
                } else {
                    failImageUpload(getResources().getString(R.string.alert),
                            getString(R.string.corrupted_image_upload), getResources().getString(R.string.try_again),
                            getResources().getString(R.string.not_now));
                }
            }
        });
    }

    /**
     * Asks for the next earlier page only while pages remain. Example: with totalPage 3 and
     * pageCount 1, page 2 is requested; at pageCount 3 nothing happens.
     */
    private void LoadMore() {
        if (pageCount < totalPage) {
            adapter.setLoadEarlierMsgs(true);
            pageCount += 1;
            LoadMoreTask();
        }
    }

    /**
     * Fetches page pageCount of this conversation; a successful page goes to initLoadMore.
     */
    public void LoadMoreTask() {
        RetrieveMessageSupportTask task = new RetrieveMessageSupportTask(getApplicationContext(), false) {
            @Override
            public void OnApiResult(int statusTaskCode, int status, String msg) {

                // On any failure the guard is released, the indicator hidden and pageCount rolled
                // back, so the next scroll asks for the same page again.
                if (status != 1) {
                    loading = false;
                    adapter.setLoadEarlierMsgs(false);
                    pageCount -= 1;
                }
                if (status == 1) {
                    initLoadMore(getInfo().getItems());
                } else if (msg != null) {
                    // The server text is quoted as a literal and searched for, case-insensitively,
                    // inside the fixed phrase "End of message". So "end of MESSAGE" or "message"
                    // match and show no dialog, while a longer text such as "End of messages" does
                    // not match and is shown.
                    Pattern pattern = Pattern.compile(Pattern.quote(msg), Pattern.CASE_INSENSITIVE);
                    Matcher matcher = pattern.matcher("End of message");
                    boolean matchFound = matcher.find();

                    if (!matchFound) {
                        PopUpMsg.DialogServerMsg(SupportChatUserActivity.this, getString(R.string.alert),
                                msg);
                    }
                } else {
                    PopUpMsg.DialogServerMsg(SupportChatUserActivity.this, getString(R.string.alert),
                            getString(R.string.network_problem));
                }
            }
        };
        task.callApi(support_id(), String.valueOf(pageCount));
    }

    /**
     * Always asks for page 1. On success it resets paging, copies the items into
     * MyApplication.msgItems and rebuilds the list through init, unless noChangenotify asks to
     * skip that once.
     */
    public void retrieveMessageTask() {
        RetrieveMessageSupportTask task = new RetrieveMessageSupportTask(getApplicationContext(), false) {
            @Override
            public void OnApiResult(int statusTaskCode, int status, String msg) {

                if (status == 1) {

                    messageInfo = getInfo();
                    totalPage = getTotalPg();
                    pageCount = 1;
                    added = false;
                    MyApplication.msgItems = new ArrayList<>();
                    MyApplication.msgItems.addAll(messageInfo.getItems());

                    try {
                        if (noChangenotify) {
                            noChangenotify = false;
                        } else {
                            init();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                else if(status == 2){
                    empty.setVisibility(View.GONE);
                    no_internet.setVisibility(View.GONE);
                    spinner.setVisibility(View.GONE);
                    bottom_write_bar.setVisibility(View.VISIBLE);

                }

                else if (msg != null) {
                    spinner.setVisibility(View.GONE);
                    no_internet.setVisibility(View.GONE);
                    empty.setVisibility(View.GONE);
                    Pattern pattern = Pattern.compile(Pattern.quote(msg), Pattern.CASE_INSENSITIVE);
                    Matcher matcher = pattern.matcher("End of message");
                    boolean matchFound = matcher.find();

                    if (!matchFound) {
                        PopUpMsg.DialogServerMsg(SupportChatUserActivity.this, getString(R.string.alert),
                                msg);
                    }
                } else {
                    spinner.setVisibility(View.GONE);
                    no_internet.setVisibility(View.GONE);
                }

            }
        };
        task.callApi(support_id(), "1");
    }

    /**
     * Empty text only shows a toast. Otherwise the input is cleared, a pending copy is shown at
     * once, and the message is sent with type "Text".
     */
    private void sendFunction(String message) {
        if (message.equals("")) {
            Toast.makeText(getApplicationContext(), getString(R.string.please_enter_message),
                    Toast.LENGTH_SHORT).show();
        } else {
            txtInputMessage.setText("");
            setListViewForPending(message, "sending");
            sendMessageTask(message, "Text", false);
        }

    }

    public abstract String support_id();

    public abstract void onResumeTask();

    /**
     * Builds a local message from the stored user id, avatar and username and the current date,
     * with the status ("sending") as its content type. The pending item lives until the reload
     * after a successful send replaces listItems with the server's items in init.
     */
    private void setListViewForPending(String message, String status) {
        DbUtils dbUtils = new DbUtils();
        Items items = new Items();
        items.setContent(message);
        items.setContentType(status);
        items.setCreatedDate(DateUtils.getCurrentDate());
        com.brametor.android.model.retrieveMessage.UserInfo userInfo = new com.brametor.android.model.retrieveMessage.UserInfo();
        userInfo.setId(dbUtils.getUuid());
        userInfo.setAvatarImage(dbUtils.getAvatarImage());
        userInfo.setUsername(dbUtils.getUsername());
        items.setUserInfo(userInfo);
        initPending(items);
    }

    /**
     * On status 1 the image flags are cleared and the returned message is tagged with the local
     * user id; image messages show filePath as their content. It is put at index 0, and a full
     * reload follows that rebuilds the list from the server.
     */
    public void sendMessageTask(final String lastMessage, final String type, boolean isUpload) {
        try {
            SendingMessageSupportTask task = new SendingMessageSupportTask(getApplicationContext(), isUpload) {
                @Override
                public void OnApiResult(int statusTaskCode, int status, String msg) {
                    if (status == 1) {
                        MyApplication.addImageChat = false;
                        MyApplication.chatImageBitmap = null;
                        try {
                            Items items = getInfo();
                            DbUtils dbUtils = new DbUtils();
                            items.getUserInfo().setId(dbUtils.getUuid());
                            if (type.equalsIgnoreCase("image")) {
                                items.setContent(filePath);
                            }
                            listItems.add(0, items);
                            retrieveMessageTask();
                        } catch (NullPointerException e) {
                            retrieveMessageTask();
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (msg != null) {
                        PopUpMsg.DialogServerMsg(SupportChatUserActivity.this, getString(R.string.alert),
                                msg);
                    }
                }
            };
            task.callApi(lastMessage, type, "0", support_id());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        MyApplication.chatOn = true;
        MyApplication.supportChatOn = true;
        // Registered here and unregistered in onPause, so broadcasts arrive only while this screen
        // is in front and each register is paired with one unregister.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("CHAT_FILTER"));
        if (MyApplication.updateMessageList) {
            MyApplication.updateMessageList = false;
        }

        // An image bitmap still held in MyApplication marks the chat as having an image to add;
        // the subclass hook runs last.
        if (MyApplication.chatImageBitmap != null) {
            MyApplication.addImageChat = true;
        }
        onResumeTask();

    }

    @Override
    protected void onPause() {
        super.onPause();
        MyApplication.chatOn = false;
        MyApplication.supportChatOn = false;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    /**
     * Each "CHAT_FILTER" broadcast reloads page 1 of the conversation.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getStringExtra("CHAT_INTENT");
            retrieveMessageTask();
        }
    };

    /**
     * The header is inflated with attachToRoot false, so this method only prepares its views: the
     * loading spinner hidden and the load text visible.
     */
    private void addLoadMoreHeader() {
        header = (ViewGroup) getLayoutInflater().inflate(R.layout.load_more_layout, listView, false);

        chat_loading = (ProgressBar) header.findViewById(R.id.chat_loading);
        chat_loading.setVisibility(View.GONE);
        chat_load_click = (TextView) header.findViewById(R.id.chat_load_click);
        chat_load_click.setVisibility(View.VISIBLE);
    }


    /**
     * Called after each successful page-1 fetch. The first call builds listItems and the adapter;
     * later calls refill the same list object so the adapter, which holds that list, sees the new
     * items after notifyDataSetChanged.
     */
    private void init() {
        empty.setVisibility(View.GONE);
        no_internet.setVisibility(View.GONE);
        spinner.setVisibility(View.GONE);
        bottom_write_bar.setVisibility(View.VISIBLE);

        if (adapter == null) {
            listItems = new ArrayList<>();
            listItems.addAll(messageInfo.getItems());
            adapter = new SupportChatListAdapter(ctx, new DbUtils().getUuid(), listItems, listView);
            listView.setAdapter(adapter);
            adapter.setLoadEarlierMsgs(false);
        } else {
            temp = new ArrayList<>();
            temp.addAll(messageInfo.getItems());
            listItems.clear();
            listItems.addAll(temp);
            adapter.notifyDataSetChanged();
        }

        // Fresco image loading is paused while the list moves and resumed once it is idle.
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Fresco.getImagePipeline().resume();
                } else {
                    Fresco.getImagePipeline().pause();
                }
            }
        });

        // The endless listener reports when the user nears the far end of the loaded items, which
        // the reversed layout places at the top of the screen.
        scrollListener = new EndlessRecyclerViewScrollListener(manager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Fetches the next page of earlier messages
                Log.e("checkLoad", "yeah Load Task "+page+" && "+totalItemsCount);
                try {
                    if (pageCount < totalPage) {
                        // The loading flag keeps a second page request from starting while one is
                        // in flight. It is set here and cleared in initLoadMore when a page
                        // arrives, or in LoadMoreTask when the request fails.
                        if (loading == false) {
                            LoadMore();
                            loading = true;
                        }
                    } else {
                        // With every page already loaded, only the "load earlier" indicator is
                        // turned off.
                        adapter.setLoadEarlierMsgs(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        };

        listView.addOnScrollListener(scrollListener);

        // The pending "USER_MESSAGE" text is sent only after the list exists, so its pending item
        // lands in the adapter built above.
        if (!notFoundCategoryMessage.equals("")) {
            sendFunction(notFoundCategoryMessage);
            notFoundCategoryMessage = "";
        }

        // Only the first successful load jumps to the newest message; later reloads keep the
        // user's scroll position.
        if (firstTimeLoad == false) {
            scrollToBottom();
            firstTimeLoad = true;
        }


    }


    /**
     * Earlier messages are appended at the end of listItems, which the reversed layout draws above
     * the current ones. The loading guard is released here so the next scroll can fetch another
     * page.
     */
    private void initLoadMore(List<Items> items) {
        empty.setVisibility(View.GONE);
        temp = new ArrayList<>();
        temp.addAll(items);
        listItems.addAll(temp);
        loading = false;
        adapter.setLoadEarlierMsgs(false);

        adapter.notifyItemInserted(listItems.size());
        adapter.notifyDataSetChanged();
        adapter.setLoaded();
        spinner.setVisibility(View.GONE);
    }

    /**
     * A pending message goes to index 0, the newest slot. If no fetch has produced a list yet, a
     * list and adapter are created holding just this item.
     */
    private void initPending(Items items) {
        empty.setVisibility(View.GONE);
        if (listItems != null) {
            listItems.add(0, items);
            adapter.notifyDataSetChanged();
        } else {
            listItems = new ArrayList<>();
            listItems.add(items);
            adapter = new SupportChatListAdapter(ctx, new DbUtils().getUuid(), listItems, listView);
            listView.setAdapter(adapter);
        }
        scrollToBottom();
        spinner.setVisibility(View.GONE);
    }

    /**
     * With one item or none there is nothing to scroll, so the call is skipped.
     */
    public void scrollToBottom() {
        // The layout is reversed, so position 0 is the newest message
        if (adapter != null && adapter.getItemCount() > 1) {
            try {
                listView.getLayoutManager().scrollToPosition(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every menu item, including the up arrow, is handled as a back press.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // After an express checkout, back opens the payment options screen with the payment button
        // shown and product type "hire", clearing the task first.
        if (isexpresscheckoutinfo) {
            Intent i = new Intent(getApplicationContext(), PaymentOptionsActivity.class);
            i.putExtra("HIDE_PAYMENT_BTN", false);
            i.putExtra("PRODUCT_TYPE", "hire");
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
        } else {
            // When arriving from a book-it request, the inbox flags are set for the next screen,
            // this one is finished and the back stack cleared; otherwise the default back handling
            // runs.
            if (MyApplication.fromRequestBookIt == true) {
                MyApplication.successBookItBackToInbox = true;
                MyApplication.fromRequestBookIt = false;
                MyApplication.isRequestInboxTrigger = true;
                MyApplication.fromRequestInbox = true;
                MyApplication.fromTaskInbox = false;
                Intent i = new Intent(getApplicationContext(), RequestChatFragment2.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
                finish();
            } else {
                super.onBackPressed();
            }
        }

    }

    @Override
    protected void onStop() {
        // System.gc only asks the runtime to collect; it does not guarantee any memory is freed.
        super.onStop();
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    /**
     * On status 1 with a response, stores its job reference in MyApplication.jobRefId; a null
     * pointer while reading it is ignored, leaving the old value.
     */
    public void forCheckJobRefNull() {
        new GetOfferTask2(getApplicationContext(), false) {
            @Override
            public void OnApiResult(int statusTaskCode, int status, String msg) {
                try {
                    if (status == 1 && getResponseItems() != null) {
                        MyApplication.jobRefId = getResponseItems().getJobReference();
                    }
                } catch (NullPointerException e) {

                }
            }
        }.callApi();
    }

    /**
     * Shows the upload failure dialog: the try-again button reopens the photo picker and the
     * cancel button only closes the dialog. Any error while building it is logged.
     */
    private void failImageUpload(String title, String description, String tryAgain, String cancel) {
        try {
            final PrettyDialog pDialog = new PrettyDialog(this);
            pDialog
                    .setTitle(title)
                    .setMessage(description)
                    .setIcon(
                            R.drawable.oops_small,     // add icon resource
                            null,      // icon tint
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                }
                            }
                    )
                    .addButton(
                            tryAgain,    // name of button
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
                            cancel,    // button text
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

        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

}
