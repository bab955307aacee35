/*
 * An abstract chat screen for one job: it shows messages from a local MessageTable cache ten at a
 * time, keeps that cache in step with the server through RetrieveMessageTask2, and sends text and
 * images through SendingMessageTask2. Each outgoing message is first written to
 * MessagesPendingTable and shown as a placeholder row. When the send succeeds, the pending row is
 * deleted and init rebuilds the list. Any pending rows still saved are replayed one every 100 ms
 * when the screen is created. Loading starts 100 ms after onCreate: normalLoad uses selectURL to
 * pick an id, then either shows the cache and fetches newer messages or fetches the first page. A
 * "CHAT_FILTER" local broadcast, listened for only between onResume and onPause, fetches messages
 * newer than the cached latest id. jobId, listItems and the static fields on MyApplication are the
 * state shared across these paths.
 */
package com.brametor.android.fragments.Chat;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brametor.android.Activities.HomeActivity;
import com.brametor.android.Activities.PreviewActivity;
import com.brametor.android.Activities.RapidShopActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.dbflow.MessageTable;
import com.brametor.android.dbflow.MessagesInfoTable;
import com.brametor.android.dbflow.MessagesPendingTable;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.CacheMessageAdapter;
import com.brametor.android.model.addMyService.ServiceImage;
import com.brametor.android.model.retrieveApplicantOffer.ResponseItems;
import com.brametor.android.model.retrieveMessage.Items;
import com.brametor.android.model.retrieveMessage.MessageInfo;
import com.brametor.android.model.retrieveTasks.TaskItems;
import com.brametor.android.task.ImageUploadTask2;
import com.brametor.android.task.PutOfferTask2;
import com.brametor.android.task.chat.RetrieveMessageTask2;
import com.brametor.android.task.chat.SendingMessageTask2;
import com.brametor.android.utilities.EmojiUtil;
import com.brametor.android.utilities.OpenCameraAndGallery.Camera.Camera;
import com.brametor.android.utilities.OpenCameraAndGallery.Gallery.Gallery;
import com.brametor.android.utilities.PopUpMsg;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import hani.momanii.supernova_emoji_library.Actions.EmojIconActions;
import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

/**
 * Subclasses supply the action bar, the selectURL key passed to every chat API call, the
 * checkStatus gate that blocks sending and picking, and the offer/quote refresh. This class owns
 * the list, the paging and the send queue.
 */
public abstract class AbstractChatFragment2 extends AppCompatActivity implements ConstantUtil {

    public TextView no_message, empty;
    ListView listView;
    public EmojiconEditText txtInputMessage;
    ImageView send, smiley_icon,chat_upload_photo;

    CacheMessageAdapter adapter;
    public ProgressBar spinner;
    TextView chat_load_click;
    ProgressBar chat_loading;
    public LinearLayout double_button_layout, single_button_layout, no_internet, bottom_write_bar, interested_chat;
    MyApplication globV;
    TaskItems taskItems;
    ResponseItems responseItems;
    public ArrayList<Items> temp;
    public Button interested_btn, AcceptBtn, decline_btn, singleBtn;
    Context ctx;
    public MessageInfo messageInfo;
    public final int PAYPAL_BUTTON_ID = 10001;
    public final int REQUEST_PAYPAL_CHECKOUT = 2;
    ViewGroup header;
    /**
     * listItems is the list the adapter was built on, so it is changed in place and followed by
     * notifyDataSetChanged. temp2 is a snapshot of the rows on screen, taken while an older page
     * is prepended.
     */
    List<MessageTable> listItems, temp2;
    /**
     * Filled once per run of mRunnable2, when pending_size is still 0.
     */
    List<MessagesPendingTable> pendingMessage;
    /**
     * The key for every table query. It is set by init and by the retrieve callbacks, and it stays
     * null until one of them has run.
     */
    String jobId;
    RelativeLayout rootView;

    private Button retry_btn;

    private final int SELECT_CAMERA_REQUEST_CODE = 1;
    private final int SELECT_GALLERY_REQUEST_CODE = 2;
    private final int CROP_PICTURE_REQUEST_CODE = 4;

    /**
     * The number of local pages, ceil(cached rows / page_size), recomputed by getOnePage and
     * setEstSize. For example, 25 rows give 3.
     */
    int pg_estimate_size;
    /**
     * The server page requested next by retrieveMessageOffsetTask. The broadcast receiver resets
     * it to 1.
     */
    public int offset_page = 1;

    /**
     * totalPage is the server page count from the latest response. pageCount is the page cursor
     * for LoadMoreTask. loadmorePage counts how many local pages are on screen.
     */
    int totalPage = 0;
    int pageCount = 1;
    boolean added = false;
    int loadmorePage = 1;

    /**
     * mHandler schedules mRunnable, which syncs older server pages. mHandler2 schedules
     * mRunnable2, which replays pending sends.
     */
    Handler mHandler = new Handler();
    Handler mHandler2 = new Handler();
    /**
     * pending_index points into pendingMessage and pending_size is its length. page_size is the
     * number of messages per local page.
     */
    int pending_index = 0;
    int pending_size = 0;
    int page_size = 10;

    boolean isSingleBtnVisible = false;
    boolean isDoubleBtnVisible = false;
    private boolean _paypalLibraryInit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_chat);
        // ctx must be set before any task is created, because every task constructor and the
        // broadcast manager take it.
        ctx = this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setActionBar();

        spinner = (ProgressBar) findViewById(R.id.task_chat_progress_bar);
        spinner.setVisibility(View.VISIBLE);

        globV = (MyApplication) getApplicationContext();

        // Kept true while this screen is shown; onPause clears it and onResume sets it again.
        MyApplication.chatOn = true;

        RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.rootView);

        listView = (ListView) findViewById(R.id.chat_list);
        txtInputMessage = (EmojiconEditText) findViewById(R.id.txtInputMessageChat);
        send = (ImageView) findViewById(R.id.btnSendMessage);
        interested_btn = (Button) findViewById(R.id.chat_now_btn);
        double_button_layout = (LinearLayout) findViewById(R.id.double_btn);
        single_button_layout = (LinearLayout) findViewById(R.id.single_btn);
        decline_btn = (Button) findViewById(R.id.DeclineBtn);
        AcceptBtn = (Button) findViewById(R.id.AcceptBtn);

        singleBtn = (Button) findViewById(R.id.singleBtn);
        interested_chat = (LinearLayout) findViewById(R.id.chat_interest_region);
        interested_chat.setVisibility(View.GONE);
        smiley_icon = (ImageView)findViewById(R.id.smiley_icon);
        temp = new ArrayList<>();

        empty = (TextView) findViewById(R.id.empty_msg);
        no_message = (TextView) findViewById(R.id.no_message);
        empty.setVisibility(View.GONE);
        bottom_write_bar = (LinearLayout) findViewById(R.id.bottom_write_bar);
        no_internet = (LinearLayout) findViewById(R.id.layout_no_internet);
        no_internet.setVisibility(View.GONE);

        retry_btn = (Button) findViewById(R.id.retry_btn);

        retry_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spinner.setVisibility(View.VISIBLE);
                no_internet.setVisibility(View.GONE);
                normalLoad();
            }
        });

        // The field starts empty, so at first the button opens the image picker. The text watcher
        // below swaps this listener as text is typed.
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                selectImage();
            }
        });

        EmojIconActions emojIcon=new EmojIconActions(this,txtInputMessage,txtInputMessage,smiley_icon);
        emojIcon.ShowEmojIcon();

        Handler handler = new Handler();
        // Both calls run together 100 ms after onCreate. In the cached path, init sets jobId
        // synchronously, so mRunnable2 queries pending rows for the right job 100 ms later. In the
        // network path, jobId is only set when the response arrives, so the pending query may
        // still use a null id.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                normalLoad();
                checkPendingMsg();
            }
        }, 100);

        // Both callbacks toggle the button: non-empty text shows the send icon and sendFunction,
        // empty text shows the camera icon and selectImage. beforeTextChanged sees the old text
        // and afterTextChanged sees the new text, so the later call decides. Typing a first letter
        // "a" goes camera, then send. Clearing the field goes send, then camera.
        txtInputMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!s.toString().equals("")) {

                    send.setVisibility(View.VISIBLE);

                    send.setImageResource(R.drawable.ic_send_white_24dp);

                    send.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendFunction();
                        }
                    });

                } else {

                    send.setVisibility(View.VISIBLE);
                    send.setImageResource(R.drawable.camera);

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

                    send.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendFunction();
                        }
                    });

                } else {

                    send.setVisibility(View.VISIBLE);
                    send.setImageResource(R.drawable.camera);

                    send.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            selectImage();
                        }
                    });

                }
            }
        });
    }

    /**
     * Starts the replay of pending sends after a 100 ms delay.
     */
    private void checkPendingMsg() {
        mHandler2.postDelayed(mRunnable2, 100);
    }

    int size = 0;

    /**
     * The first tick loads the pending rows for jobId. Each tick then replays one row and reposts
     * itself 100 ms later. With three rows, indexes 0, 1 and 2 are sent on successive ticks and
     * the fourth tick stops. An empty table gives size 0, so the first check fails and the
     * runnable stops at once. Errors are only logged, which ends the chain.
     */
    Runnable mRunnable2 = new Runnable() {
        @Override
        public void run() {

            try {
                if (pending_size == 0) {
                    pendingMessage = MessagesPendingTable.getPendingMessages(jobId);
                    pending_size = pendingMessage.size();
                    Log.e("line", "1");
                }

                Log.e("line", "sizeindex: " + pending_index + "; size: " + pending_size);
                if (pending_index < pending_size) {
                    Log.e("line", "2");
                    processQueue(pendingMessage.get(pending_index));
                    pending_index++;
                    mHandler2.postDelayed(this, 100);
                } else {
                    Log.e("line", "3");
                    mHandler2.removeCallbacks(mRunnable2);
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("line", "error");
            }
        }
    };

    /**
     * Replays one saved message. It reuses that message's tbl_id instead of saving a new row, so a
     * successful send deletes this exact pending row. For images, Picasso loads imgURL into
     * target, which stores the bitmap in MyApplication.chatImageBitmap.
     */
    public void processQueue(MessagesPendingTable _msgTable) {

        if (_msgTable.contentType.equals("image")) {
            Picasso.with(this).load(_msgTable.imgURL).into(target);
            setListViewForPending(_msgTable.content, "sendimage");
        } else {
            setListViewForPending(_msgTable.content, "sending");
        }

        sendMessageTask(_msgTable.content, _msgTable.contentType, _msgTable.tbl_id);
    }

    /**
     * Kept as a field so the Target stays strongly reachable while Picasso, which holds targets
     * weakly, loads into it. Only a successful load has an effect.
     */
    private Target target = new Target() {

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            MyApplication.chatImageBitmap = bitmap;
        }

        @Override
        public void onBitmapFailed(Drawable d) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    /**
     * "1" keys the chat by MyApplication.taskID and "2" by selectedResponseID. Any other value
     * starts no load, so the spinner set in onCreate stays visible.
     */
    private void normalLoad() {
        switch (selectURL()) {

            case "1":
                checkIfNeedToLoad(MyApplication.taskID);

                break;

            case "2":
                checkIfNeedToLoad(MyApplication.selectedResponseID);

                break;
        }
    }

    /**
     * With cached rows, init shows them at once. A posted runnable then asks for messages newer
     * than the LatestMsgId that init just stored, starting at offset_page, which is 1 on a fresh
     * screen. With no cached rows, the first server page is fetched and init waits for its
     * callback.
     */
    private void checkIfNeedToLoad(String id) {

        if (MessageTable.getMessages(id).size() != 0) {
            init(id);

            final Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (MessagesInfoTable.getMessagesInfo(jobId) != null) {
                            int lastId = MessagesInfoTable.getMessagesInfo(jobId).LatestMsgId;
                            retrieveMessageOffsetTask(lastId + "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    handler.removeCallbacks(this);
                }
            });

        } else {
            retrieveMessageTask();
        }
    }

    /**
     * Nothing happens while checkStatus is true. Options are matched by comparing their strings,
     * and cancel just dismisses. Below Lollipop the framework dialog is used and no runtime
     * permission is asked, because runtime permissions begin at Marshmallow. From Marshmallow on,
     * camera and gallery first go through a permission check.
     */
    private void selectImage() {
        final CharSequence[] options = {getString(R.string.take_photo), getString(R.string.choose_gallery), getString(R.string.cancel)};
        if (!checkStatus()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, 5);
                builder.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (options[which].equals(getString(R.string.take_photo))) {
                            startCamera();
                        } else if (options[which].equals(getString(R.string.choose_gallery))) {
                            startGallery();

                        } else if (options[which].equals(getString(R.string.cancel))) {
                            dialog.dismiss();
                        }
                    }
                });
                builder.show();
            } else {
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                builder.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (options[which].equals(getString(R.string.take_photo))) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                requestForCameraPermission();
                            } else {
                                startCamera();
                            }
                        } else if (options[which].equals(getString(R.string.choose_gallery))) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                requestForStoragePermission();
                            } else {
                                startGallery();
                            }
                        } else if (options[which].equals(getString(R.string.cancel))) {
                            dialog.dismiss();
                        }
                    }
                });
                builder.show();
            }
        }
    }

    private final int REQUEST_CAMERA_PERMISSION = 123;

    /**
     * If the camera permission is missing, it asks for it, and onRequestPermissionsResult starts
     * the camera only when the answer is granted. If the permission is already held, the camera
     * opens now.
     */
    public void requestForCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            }
        } else {
            startCamera();
        }
    }

    /**
     * The result returns to onActivityResult under SELECT_CAMERA_REQUEST_CODE. Failures to open
     * are only logged.
     */
    private void startCamera() {
        try {
            Camera.OpenCameraOnly(this, SELECT_CAMERA_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final int REQUEST_STORAGE_PERMISSION = 124;

    /**
     * Works like the camera request but for READ_EXTERNAL_STORAGE. A grant leads to startGallery,
     * and a denial leaves the screen as it was.
     */
    public void requestForStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
            }
        } else {
            startGallery();
        }
    }

    private void startGallery() {
        try {
            Gallery.OpenGalleryOnly(this, SELECT_GALLERY_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each request asks for a single permission, so only the first result is checked. An empty
     * result array, which a cancelled request can give, counts as not granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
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

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private final int PICK_IMAGE = 125;
    private Bitmap thePic;
    private String filePath;
    private File file;

    /**
     * There are two stages. A camera or gallery result is decoded into a bitmap, stored in
     * MyApplication.chatImageBitmap, and handed to PreviewActivity with a target path built from
     * the current time in milliseconds, such as ".../RapidAssignImages/12345.jpg". When
     * PreviewActivity returns RESULT_OK under PICK_IMAGE, the ServiceImage extra "result" supplies
     * an image name, which is saved as a pending "image" row and sent. onResume runs after this
     * and adds a placeholder row while chatImageBitmap is set.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SELECT_CAMERA_REQUEST_CODE || requestCode == SELECT_GALLERY_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Uri selectedImageUri = data.getData();
                try {
                    thePic = MediaStore.Images.Media.getBitmap(ctx.getContentResolver(), selectedImageUri);
                    String fileName = Long.valueOf(System.currentTimeMillis()).toString() + ".jpg";
                    filePath = Environment.getExternalStorageDirectory() + "/RapidAssignImages/" + fileName;
                    MyApplication.chatImageBitmap = thePic;
                    Intent imagePreviewIntent = new Intent(this, PreviewActivity.class);
                    imagePreviewIntent.putExtra("FILEPATH_TO_UPLOAD", filePath);
                    startActivityForResult(imagePreviewIntent, PICK_IMAGE);
                    Log.e("RESULT",filePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == PICK_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                ServiceImage si = data.getParcelableExtra("result");
                int temp_id = savePendingMessage(si.getImageName(), "image");

                sendMessageTask(si.getImageName(), "image", temp_id);
                Log.e("SENT", "Image " + si.getImageName() + " sent");
            }
        }

    }

    private void startNewActivity(Bitmap bm, String filePath) {
        final String path = filePath;
        final Bitmap bitmap = bm;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(AbstractChatFragment2.this, PreviewActivity.class);
                intent.putExtra("BITMAP_TO_UPLOAD", bitmap);
                intent.putExtra("FILEPATH_TO_UPLOAD", path);
                startActivity(intent);
            }
        });
    }

    private void upload(final Bitmap bitmapToUpload) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bitmapToUpload != null && filePath != null && !filePath.equals("")) {
                    new ImageUploadTask2(AbstractChatFragment2.this, true) {
                        @Override
                        public void OnApiResult(int requestCode, int status, String message) {
                            if (status == 1) {
                                ServiceImage newHit = getServiceImage();
                                newHit.setBitmap(bitmapToUpload);
                                MyApplication.chatImage = newHit;
                                int temp_id = savePendingMessage(MyApplication.chatImage.getImageName(), "image");
                                sendMessageTask(MyApplication.chatImage.getImageName(), "image", temp_id);

                            } else {
                                MyApplication.addImageChat = false;
                                MyApplication.chatImageBitmap = null;
                                init(jobId);
                                PopUpMsg.DialogServerMsg(AbstractChatFragment2.this, getString(R.string.alert), getString(R.string.service_image_upload_failed));
                            }
                        }
                    }.callApi(bitmapToUpload);
                }
            }
        });
    }

    /**
     * Called in onCreate right after the layout is set, so views from fragment_chat already exist.
     */
    public abstract void setActionBar();

    /**
     * Returned on every call and passed as the first argument of each retrieve and send request.
     * normalLoad accepts "1" and "2".
     */
    public abstract String selectURL();

    /**
     * True blocks sendFunction and selectImage entirely.
     */
    public abstract boolean checkStatus();

    public abstract void onFocusChangeEvent();

    /**
     * Empty by default. onResume calls it only when updateMessageList is set.
     */
    public void setEditTextKeyboardEvent() {

    }

    /**
     * Called on each resume, on each chat broadcast, and after putOffer succeeds with status 1 or
     * 3.
     */
    public abstract void onLoadOfferOrQuote();

    /**
     * Saves the message as a pending "text" row and sends it. Unlike sendFunction it adds no
     * placeholder, so the message appears when init reloads the list after the send succeeds.
     */
    public void sendCustomMessage(String msg) {

        int temp_id = savePendingMessage(msg, "text");
        sendMessageTask(msg, "text", temp_id);
    }

    /**
     * Refreshes the page count from the cache, then prepends the next older page if one is left.
     * With 25 rows there are 3 pages, so two calls reach pages 2 and 3, and later calls do
     * nothing.
     */
    private void LoadMore() {
        setEstSize();
        Log.e("Loadmore", "yeah");
        if (loadmorePage < pg_estimate_size) {
            loadmorePage++;
            initLoadMore();
        }
    }

    /**
     * Walks server pages from pageCount up to totalPage, calling itself again after each success.
     * When the last page is reached, the info row's canLoadMore becomes "0" and mRunnable is
     * cancelled. Status 2 fails silently; other failures show the server message if there is one.
     */
    public void LoadMoreTask() {

        new RetrieveMessageTask2(ctx, false) {

            @Override
            public void OnApiResult(int requestCode, int status, String message) {
                if (status == 1) {
                    totalPage = getTotalPg();
                    if (pageCount < totalPage) {
                        pageCount++;
                        Log.e("chat", "load more visible");
                        chat_load_click.setVisibility(View.VISIBLE);

                        LoadMoreTask();

                    } else {

                        MessagesInfoTable temp2 = MessagesInfoTable.getMessagesInfo(jobId);
                        if (temp2 != null) {
                            if (temp2.canLoadMore.equals("1")) {
                                temp2.canLoadMore = "0";
                                temp2.save();
                            }
                        }
                        mHandler.removeCallbacks(mRunnable);
                    }
                } else if (status != 2){
                    if (message != null) {
                        PopUpMsg.DialogServerMsg(AbstractChatFragment2.this, getString(R.string.alert), message);

                    }
                }
            }

        }.callApi(selectURL(), String.valueOf(pageCount));
    }

    /**
     * init posts this 100 ms after each run. init always stores canLoadMore as "1", so every init
     * starts a new LoadMoreTask walk from the current pageCount.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {

            try {
                MessagesInfoTable temp = MessagesInfoTable.getMessagesInfo(jobId);
                if (temp != null) {
                    if (temp.canLoadMore.equals("1")) {
                        LoadMoreTask();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Fetches messages newer than id, one server page per call, while offset_page is below the
     * total page count. init runs only after the last page arrives. offset_page is not reset
     * here; the push receiver sets it back to 1 before it starts a new run.
     */
    public void retrieveMessageOffsetTask(final String id) {
        new RetrieveMessageTask2(ctx, false) {

            @Override
            public void OnApiResult(int requestCode, final int status, String message) {
                if (status == 1) {
                    // An empty page neither advances offset_page nor calls init, so when there is
                    // nothing new the list on screen stays as it is.
                    messageInfo = getInfo();

                    totalPage = getTotalPg();

                    if(messageInfo.getItems().size() != 0){

                        Log.e("chat", "TotalPage: " + totalPage);

                        // For example, with totalPage 3 and offset_page 1, pages 2 and 3 are
                        // requested in turn. Only the page-3 response, where 3 > 3 fails, reaches
                        // init.
                        if (totalPage > offset_page) {

                            offset_page++;

                            retrieveMessageOffsetTask(id);
                        } else {

                            jobId = getJobId();
                            try {
                                Log.e("msgInit", "init");
                                init(jobId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // no_message shows only while the list itself is hidden, which it is until an
                    // adapter with content is shown.
                    if (listView.getVisibility() == View.VISIBLE) {
                        no_message.setVisibility(View.GONE);
                    } else {
                        no_message.setVisibility(View.VISIBLE);
                    }

                    spinner.setVisibility(View.GONE);
                } else if (status != 2) {
                    if (message != null) {
                        if (requestCode != 404)
                            PopUpMsg.DialogServerMsg(AbstractChatFragment2.this, getString(R.string.alert), message);
                        empty.setVisibility(View.GONE);
                    }
                    if (listView.getVisibility() == View.VISIBLE) {
                        no_internet.setVisibility(View.GONE);
                    } else {
                        no_internet.setVisibility(View.VISIBLE);
                    }
                    spinner.setVisibility(View.GONE);

                }

            }

        }.callApi(selectURL(), "" + offset_page, id);
    }

    /**
     * Always asks for server page 1. A non-empty reply resets pageCount to 1, so the LoadMoreTask
     * walk that init's mRunnable then starts begins again from the first page. Errors are handled
     * as in retrieveMessageOffsetTask.
     */
    public void retrieveMessageTask() {
        new RetrieveMessageTask2(ctx, false) {

            @Override
            public void OnApiResult(int requestCode, int status, String message) {
                if (status == 1) {
                    messageInfo = getInfo();
                    totalPage = getTotalPg();

                    Log.e("chat", "TotalPage: " + totalPage);
                    if (messageInfo.getItems().size() != 0){
                        pageCount = 1;
                        added = false;
                        jobId = getJobId();
                        if (AbstractChatFragment2.this != null) {
                            try {
                                init(jobId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (listView.getVisibility() == View.VISIBLE) {
                        no_message.setVisibility(View.GONE);
                    } else {
                        no_message.setVisibility(View.VISIBLE);
                    }
                    spinner.setVisibility(View.GONE);
                } else if (status != 2) {
                    if (message != null) {
                        if (requestCode != 404)
                            PopUpMsg.DialogServerMsg(AbstractChatFragment2.this, getString(R.string.alert), message);
                        empty.setVisibility(View.GONE);
                    }
                    if (listView.getVisibility() == View.VISIBLE) {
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
     * The text is read before the field is cleared, and clearing it makes the watcher switch the
     * button back to the camera. The pending row is saved before the request, so if the send fails
     * the message is replayed by mRunnable2 the next time the screen is created.
     */
    private void sendFunction() {

        if (!checkStatus()) {
            String inputMessage = txtInputMessage.getText().toString();
            txtInputMessage.setText("");

            setListViewForPending(inputMessage, "sending");
            int temp_id = savePendingMessage(inputMessage, "Text");
            sendMessageTask(inputMessage, "Text", temp_id);
        }
    }

    /**
     * Returns tbl_id as it reads after save. sendMessageTask uses that value to find and delete
     * this row once the server accepts the message.
     */
    public int savePendingMessage(String content, String contentType) {
        MessagesPendingTable temp = new MessagesPendingTable();
        temp.jobId = jobId;
        temp.contentType = contentType;
        temp.content = content;
        temp.save();

        return temp.tbl_id;
    }

    /**
     * Only hides the soft keyboard; the typed text stays in the field.
     */
    public void ClearAllInEditText() {

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(txtInputMessage.getWindowToken(), 0);

    }

    /**
     * Registered in onResume and unregistered in onPause, so broadcasts are handled only while the
     * screen is in front. offset_page is reset before the fetch so the paging for newer messages
     * starts at page 1. Without a MessagesInfoTable row for jobId, meaning nothing cached yet, the
     * broadcast is ignored.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("CHAT", "im in!!");
            String type = intent.getExtras().getString("CHAT_INTENT");

            try {

                if (MessagesInfoTable.getMessagesInfo(jobId) != null) {
                    offset_page = 1;
                    retrieveMessageOffsetTask(MessagesInfoTable.getMessagesInfo(jobId).LatestMsgId + "");
                    MyApplication.updateTaskInbox = true;
                    MyApplication.updateRequestInbox = true;
                    onLoadOfferOrQuote();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Builds a fresh list from MyApplication.msgItems2 plus one placeholder row and shows it. init
     * sets msgItems2 to the newest page, so after an older page was prepended the view drops back
     * to that page plus the placeholders. Repeated sends before the next init add up, one
     * placeholder each.
     */
    private void setListViewForPending(String msg, String contentType) {

        MessageTable mtItems = new MessageTable();
        mtItems.setContent(msg);
        mtItems.setContentType(contentType);

        List<MessageTable> temp = new ArrayList<>();
        if (MyApplication.msgItems2 != null) {
            temp.addAll(MyApplication.msgItems2);
            temp.add(mtItems);
        } else {
            temp.add(mtItems);
        }
        MyApplication.msgItems2 = temp;
        initPending(temp);
    }

    /**
     * The text goes through EmojiUtil.encode before sending. On status 1 an errorInfo may still be
     * present: code "56" shows a plain dialog, code "55" shows a dialog whose action opens
     * RapidShopActivity, and other codes show nothing. The pending row is deleted and init reloads
     * in every status-1 case. On failure only the message is shown and the pending row stays for a
     * later replay.
     */
    public void sendMessageTask(final String message, final String contentType, final int tbl_id) {

        new SendingMessageTask2(ctx, false) {
            @Override
            public void OnApiResult(int requestCode, final int status, String message) {

                if (status == 1) {

                    if (errorInfo != null) {
                        try {
                            final String errorCode = errorInfo.get("code").toString();
                            final String errorName = errorInfo.get("name").toString();
                            final String errorMessage = errorInfo.get("message").toString();

                            switch (errorCode) {
                                case "56":
                                    Log.e(errorName, errorMessage);
                                    PopUpMsg.msgWithOkButtonNew(AbstractChatFragment2.this, errorName, errorMessage);
                                    break;

                                case "55":
                                    PopUpMsg.msgWithCustomActionNew(AbstractChatFragment2.this, errorName, errorMessage,
                                            AbstractChatFragment2.this.getString(R.string.why_rapidpro),
                                            AbstractChatFragment2.this.getString(R.string.later),
                                            RapidShopActivity.class);
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    MyApplication.addImageChat = false;
                    MyApplication.chatImageBitmap = null;
                    MyApplication.updateTaskInbox = true;
                    MyApplication.updateRequestInbox = true;
                    MessagesPendingTable mtItems = MessagesPendingTable.getPendingMessage(tbl_id);
                    if (mtItems != null) {
                        mtItems.delete();
                    }
                    init(jobId);

                } else if (message != null) {
                    PopUpMsg.DialogServerMsg(AbstractChatFragment2.this, getString(R.string.alert), message);
                }
            }

        }.callApi(EmojiUtil.encode(message), contentType, "0", selectURL());
    }

    /**
     * Clears chatOn and stops the broadcast receiver; onResume turns both back on.
     */
    public void onPause() {
        super.onPause();
        MyApplication.chatOn = false;
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(mMessageReceiver);
        ClearAllInEditText();
    }

    /**
     * Converts dp to pixels using the screen density, and the cast truncates. For example, 16 at
     * density 2.0 gives 32, and 15 at 1.5 gives 22, not 22.5.
     */
    public int changeToPixel(int size) {
        final float scale = getResources().getDisplayMetrics().density;
        int pixels = (int) (size * scale);
        return pixels;
    }

    /**
     * onLoadOfferOrQuote is posted so it runs after the rest of this method. updateMessageList
     * works as a one-shot skip: when it is false this resume skips onResumeTask and sets it true
     * for the next one. onActivityResult runs before onResume, so an image just picked is already
     * in chatImageBitmap here and gets a "sendImage" placeholder.
     */
    public void onResume() {
        super.onResume();
        final Handler handler2 = new Handler();

        handler2.post(new Runnable() {
            @Override
            public void run() {
                onLoadOfferOrQuote();
                handler2.removeCallbacks(this);
            }
        });
        if (MyApplication.updateMessageList) {
            ClearAllInEditText();
            setEditTextKeyboardEvent();
            onResumeTask();
        } else {
            MyApplication.updateMessageList = true;
        }
        MyApplication.chatOn = true;
        //restart listener
        LocalBroadcastManager.getInstance(ctx).registerReceiver(mMessageReceiver, new IntentFilter("CHAT_FILTER"));
        if (MyApplication.chatImageBitmap != null) {
            setListViewForPending("bitmap", "sendImage");
            MyApplication.addImageChat = true;
        }

    }

    public abstract void onResumeTask();

    public abstract void onRefresh();

    /**
     * The header is inflated with listView as its parent but not attached to it, then added as a
     * header. init adds it with the adapter set to null because older ListView versions accept
     * header views only before an adapter is set.
     */
    private void addLoadMoreHeader() {
        header = (ViewGroup) getLayoutInflater().inflate(R.layout.load_more_layout, listView, false);
        chat_loading = (ProgressBar) header.findViewById(R.id.chat_loading);
        chat_loading.setVisibility(View.GONE);
        chat_load_click = (TextView) header.findViewById(R.id.chat_load_click);
        chat_load_click.setVisibility(View.VISIBLE);

        listView.addHeaderView(header);

    }

    /**
     * Needs at least one cached message for jobId, otherwise get(0) fails. It writes the first
     * cached row's id as LatestMsgId and sets canLoadMore to "1" in the info row, creating that
     * row if needed. The list is reset to one page. The first call builds the header and adapter;
     * later calls refill listItems in place.
     */
    private void init(String jId) {
        jobId = jId;

        int msgListsize = MessageTable.getMessages(jobId).size();
        int LatestMsgId = MessageTable.getMessages(jobId).get(0).getId();

        MessagesInfoTable temp = MessagesInfoTable.getMessagesInfo(jobId);
        if (temp == null) {
            MessagesInfoTable mtItems = new MessagesInfoTable();
            mtItems.jobId = jobId;
            mtItems.LatestMsgId = LatestMsgId;
            mtItems.canLoadMore = "1";
            mtItems.save();
        } else {
            MessagesInfoTable mtItems = MessagesInfoTable.getMessagesInfo(jobId);
            mtItems.LatestMsgId = LatestMsgId;
            mtItems.canLoadMore = "1";
            mtItems.save();
        }


        // runOnUiThread runs at once when already on the main thread and posts otherwise, so init
        // can be reached from any task callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                empty.setVisibility(View.GONE);
                no_internet.setVisibility(View.GONE);
                spinner.setVisibility(View.GONE);
            }
        });


        loadmorePage = 1;
        if (listView.getAdapter() == null || chat_load_click == null) {

            listItems = new ArrayList<>();
            listItems.addAll(reverseArrayList(getOnePage(loadmorePage)));
            listView.setAdapter(null);
            addLoadMoreHeader();

            adapter = new CacheMessageAdapter(ctx, listItems);
            listView.setAdapter(adapter);

        } else {
            listItems.clear();
            listItems.addAll(reverseArrayList(getOnePage(loadmorePage)));
            adapter.notifyDataSetChanged();
        }

        // Gives setListViewForPending the current page to append placeholders to.
        MyApplication.msgItems2 = reverseArrayList(getOnePage(loadmorePage));

        Log.e("chat", "page = " + pageCount + " , total = " + totalPage);

        // Replaced on each init. A click hides the label and the loading bar and then prepends the
        // next older page through LoadMore.
        chat_load_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    chat_load_click.setVisibility(View.GONE);
                    chat_loading.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                LoadMore();
            }
        });

        setEstSize();

        // A single cached page needs no "load more", so the header label is hidden.
        if (loadmorePage == pg_estimate_size) {
            if (chat_load_click != null) {
                chat_load_click.setVisibility(View.GONE);
            }

            Log.e("chat", "load more gone");
        } else {
            if (chat_load_click != null) {
                chat_load_click.setVisibility(View.VISIBLE);
                // firstVisible + size == size holds exactly when the first visible position is 0,
                // which is the header row. onScroll can fire many times while it stays there, and
                // each time triggers LoadMore, which stops advancing once loadmorePage reaches
                // pg_estimate_size. Once set, the listener stays after later inits.
                listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView absListView, int i) {

                    }

                    @Override
                    public void onScroll(AbsListView absListView, int i, int i2, int i3) {
                        Log.e("CHATLIST", "listview = " + (listView.getFirstVisiblePosition() + listItems.size()));
                        Log.e("CHATLIST", "list item = " + listItems.size());
                        // at the top of the list: load the next older page
                        if (listView.getFirstVisiblePosition() + listItems.size() == listItems.size()) {
                            chat_load_click.performClick();
                        }
                    }
                });
            }
            Log.e("chat", "load more visible");
        }

        // Starts the background walk of older server pages after each init.
        mHandler.postDelayed(mRunnable, 100);

        Log.e("Listview", "set2");
    }

    /**
     * Prepends the next older page, reversed like the first, above the rows already shown. After
     * layout, the selection moves to historyList.size() so the view stays near the rows that were
     * on screen instead of jumping to the top. The label is hidden once the last local page is in.
     */
    private void initLoadMore() {
        empty.setVisibility(View.GONE);

        temp2 = new ArrayList<>();
        temp2.addAll(listItems);
        listItems.clear();
        final List<MessageTable> historyList = reverseArrayList(getOnePage(loadmorePage));
        listItems.addAll(historyList);
        listItems.addAll(temp2);
        adapter.notifyDataSetChanged();

        listView.post(new Runnable() {
            @Override
            public void run() {
                // select the position
                Log.e("temp", "size = " + temp2.size());
                listView.setSelection(historyList.size());
            }
        });


        chat_loading.setVisibility(View.GONE);
        chat_load_click.setVisibility(View.VISIBLE);

        if (loadmorePage == pg_estimate_size) {
            chat_load_click.setVisibility(View.GONE);
        }

        spinner.setVisibility(View.GONE);
    }

    /**
     * Callers always pass at least one row, since the first row's type is logged. Without an
     * existing list it creates an adapter without the load-more header.
     */
    private void initPending(List<MessageTable> list) {
        Log.e("initpending", "yes");
        empty.setVisibility(View.GONE);

        Log.e("image", list.get(0).getContentType());

        if (listItems != null) {
            listItems.clear();
            listItems.addAll(list);
            adapter.notifyDataSetChanged();
        } else {
            listItems = new ArrayList<>();
            listItems.addAll(list);
            adapter = new CacheMessageAdapter(ctx, listItems);
            listView.setAdapter(adapter);
            Log.e("Listview", "set1");
        }
        spinner.setVisibility(View.GONE);

    }

    /**
     * Reverses a copy, so the list passed in is left unchanged.
     */
    private List<MessageTable> reverseArrayList(List<MessageTable> list) {
        List<MessageTable> temp = new ArrayList<>();
        temp.addAll(list);
        Collections.reverse(temp);
        return temp;
    }

    /**
     * Also refreshes pg_estimate_size. With 25 rows and a page size of 10 there are 3 pages: page
     * 1 covers indexes 0 to 9, page 2 covers 10 to 19, and page 3, the last, covers 20 to 24 with
     * end set to the row count. Callers pass pageNo between 1 and that count.
     */
    public List<MessageTable> getOnePage(int pageNo) {

        List<MessageTable> all = MessageTable.getMessages(jobId);

        int page_size = this.page_size;

        int total_size = all.size();
        pg_estimate_size = total_size / page_size;
        if ((total_size % page_size) != 0) {
            pg_estimate_size += 1;
        }

        int end = pageNo * page_size;
        int start = end - page_size;

        int total_page = pg_estimate_size;
        Log.e("chat", "total = " + total_page);

        // the last page may hold fewer than page_size messages
        if (pageNo == total_page) {
            end = total_size;
            start = page_size * (pageNo - 1);
        }


        List<MessageTable> temp = new ArrayList<>();

        for (int i = start; i < end; i++) {
            temp.add(all.get(i));
        }

        return temp;
    }

    /**
     * The same ceiling division as getOnePage without building a page: 20 rows give 2 and 21 give
     * 3.
     */
    public void setEstSize() {
        int total_size = MessageTable.getMessages(jobId).size();
        int page_size = this.page_size;
        pg_estimate_size = total_size / page_size;
        if ((total_size % page_size) != 0) {
            pg_estimate_size += 1;
        }
    }

    /**
     * Yes passes status to putOffer and no only closes the dialog. The message is a centred 20sp
     * TextView with 60 px of top padding.
     */
    public void cancelableDialog(String msg, final int status) {

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        putOffer(status);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        break;
                }
            }
        };

        TextView myMsg = new TextView(this);
        myMsg.setText(msg);
        myMsg.setTextSize(20);
        myMsg.setPadding(0, 60, 0, 0);
        myMsg.setGravity(Gravity.CENTER);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(myMsg)
                .setPositiveButton(getString(R.string.yes), dialogClickListener)
                .setNegativeButton(getString(R.string.no), dialogClickListener).show();
    }

    /**
     * status is the value sent to the server, and status2 is the reply. On success, 3 raises
     * MyApplication.popup and reloads, 1 raises AskRating, reloads and clicks singleBtn, 4 and 5
     * leave for the request list, and other values only set the refresh flags. On failure the
     * server message is shown.
     */
    public void putOffer(final int status) {
        new PutOfferTask2(this, true) {
            @Override
            public void OnApiResult(int requestCode, int status2, String message) {
                if (status2 == 1) {
                    switch (status) {
                        case 3:
                            MyApplication.popup = true;
                            retrieveMessageTask();
                            onLoadOfferOrQuote();
                            break;

                        case 1:
                            MyApplication.AskRating = true;
                            retrieveMessageTask();
                            onLoadOfferOrQuote();
                            singleBtn.performClick();
                            break;

                        case 4:
                        case 5:
                            backToRequestList();
                            break;

                        default:
                            break;
                    }
                    MyApplication.updateRequestInbox = true;
                    MyApplication.updateRequestList = true;
                } else {
                    PopUpMsg.DialogServerMsg(AbstractChatFragment2.this, getString(R.string.alert), message);
                }
            }

        }.callApi(status);
    }

    /**
     * Sets two static flags, then opens HomeActivity with FLAG_ACTIVITY_CLEAR_TOP, which removes
     * activities above an existing HomeActivity, and finishes this screen.
     */
    public void backToRequestList() {
        MyApplication.goToActivityTab = true;
        MyApplication.goToReqActivityPage = true;
        Intent intent = new Intent(this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

}
