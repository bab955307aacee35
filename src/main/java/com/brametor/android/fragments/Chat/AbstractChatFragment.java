/*
 * Base fragment for a chat screen whose endpoint a subclass supplies through selectURL. It loads
 * page 1 of messages, shows them reversed in a ListView with a tap-to-load header, and pages back
 * through older pages into temp. It sends text or an uploaded image, then reloads page 1 after
 * each send. It also reloads when a local "CHAT_INTENT" broadcast arrives. Views are bound in
 * onCreateView, the first load starts in onActivityCreated, and init builds the adapter and
 * header. Pending sends are previewed from the page-1 copy kept in globV.msgItems.
 */
package com.brametor.android.fragments.Chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.listAdapter.MessageAdapter;
import com.brametor.android.model.addMyService.ServiceImage;
import com.brametor.android.model.retrieveMessage.Items;
import com.brametor.android.model.retrieveMessage.MessageInfo;
import com.brametor.android.task.ImageUploadTask2;
import com.brametor.android.task.chat.RetrieveMessageTask;
import com.brametor.android.task.chat.SendingMessageTask;
import com.brametor.android.utilities.CameraHelper;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.PopUpMsg;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Subclasses supply the endpoint and four hooks: onResumeTask, onFocusChangeEvent and onRefresh,
 * called during resume, focus changes and broadcasts.
 */
public abstract class AbstractChatFragment extends Fragment implements ConstantUtil {

    Context ctx;
    TextView chat_load_click;
    ProgressBar chat_loading;
    public MessageInfo messageInfo;
    MessageAdapter adapter;
    ArrayList<Items> listItems;
    ListView listView;

    public ArrayList<Items> temp;

    ImageView send,chat_upload_photo;
    /**
     * These views are static, so they are shared by every instance of every subclass, and each
     * onCreateView call rebinds them to the newest layout.
     */
    public static ProgressBar spinner;
    public static EditText txtInputMessage;
    public static LinearLayout bottom_write_bar;
    public static LinearLayout no_internet;
    private Button retry_btn;
    public static TextView empty;
    MyApplication globV;

    CameraHelper cameraHelper;



    /**
     * totalPage comes from the last page-1 response, and pageCount is the highest page loaded so
     * far.
     */
    int totalPage = 0;
    int pageCount = 1;
    ViewGroup header;
    /**
     * Tells LoadMoreTask whether temp still has to be seeded with page 1 before older pages are
     * appended; retrieveMessageTask resets it to false.
     */
    boolean added = false;

    // for interested job
    public static LinearLayout interested_chat;
    public static Button interested_btn;
    public static TextView decline_btn;
    boolean isSingleBtnVisible = false;
    boolean isDoubleBtnVisible = false;

    /**
     * Item count of the first extra page loaded; initLoadMore scrolls to it so the items shown
     * before loading stay in view.
     */
    int size = 0;

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("CHAT_INTENT")) {
                String message = intent.getStringExtra("CHAT_INTENT");
                retrieveMessageTask();
                Log.e("typeMessage", message);
                if (!message.equals("6") && !message.equals("7")) {
                    Log.e("refresh", "refresh message");
                    onRefresh();
                    globV.updateJobList = true;
                }
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ctx must be set before the first request, because the task and later adapters are built
        // with it; the views already exist here, since onCreateView runs first.
        ctx = getActivity();
        retrieveMessageTask();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_chat, container, false);
        spinner = (ProgressBar) view.findViewById(R.id.task_chat_progress_bar);
        // The spinner stays up until init, initPending or a failed load hides it.
        spinner.setVisibility(View.VISIBLE);
        globV = (MyApplication) getActivity().getApplicationContext();
        globV.chatOn = true;

        cameraHelper = new CameraHelper(getActivity());

        listView = (ListView) view.findViewById(R.id.chat_list);

        txtInputMessage = (EditText) view.findViewById(R.id.txtInputMessageChat);
        txtInputMessage.requestFocus();
        send = (ImageView) view.findViewById(R.id.btnSendMessage);

        interested_btn = (Button) view.findViewById(R.id.chat_now_btn);
        decline_btn = (TextView) view.findViewById(R.id.job_decline_btn);
        interested_chat = (LinearLayout) view.findViewById(R.id.chat_interest_region);
        // The panels below start hidden; init or the failure branch of retrieveMessageTask decides
        // which one appears.
        interested_chat.setVisibility(View.GONE);

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFunction();
            }
        });

        temp = new ArrayList<>();
        empty = (TextView)view.findViewById(R.id.empty_msg);
        empty.setVisibility(View.GONE);

        bottom_write_bar = (LinearLayout) view.findViewById(R.id.bottom_write_bar);
        bottom_write_bar.setVisibility(View.GONE);

        no_internet = (LinearLayout) view.findViewById(R.id.layout_no_internet);
        no_internet.setVisibility(View.GONE);
        retry_btn = (Button) view.findViewById(R.id.retry_btn);
        retry_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinner.setVisibility(View.VISIBLE);
                no_internet.setVisibility(View.GONE);
                retrieveMessageTask();
            }
        });

        chat_upload_photo = (ImageView) view.findViewById(R.id.chat_upload_photo);
        chat_upload_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraHelper.selectImage();
            }
        });

        txtInputMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text, even spaces only, shows the send button instead of the photo
                // button; sendFunction trims it and toasts if nothing is left.
                if(!txtInputMessage.getText().toString().equals("")){
                    send.setVisibility(View.VISIBLE);
                    chat_upload_photo.setVisibility(View.GONE);
                }else{
                    send.setVisibility(View.GONE);
                    chat_upload_photo.setVisibility(View.VISIBLE);
                }
            }
        });

        return view;
    }

    /**
     * Called from every onResume. The touch listener restores the focusability that
     * ClearAllInEditText removes in onPause, and returns false so the EditText still handles the
     * touch itself.
     */
    public void setEditTextKeyboardEvent() {
        txtInputMessage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                txtInputMessage.setCursorVisible(true);
                txtInputMessage.setFocusable(true);
                txtInputMessage.setFocusableInTouchMode(true);
                txtInputMessage.requestFocus();
                return false;
            }
        });

        txtInputMessage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                onFocusChangeEvent();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Nothing is uploaded unless the picker or camera returned RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            Log.e("CAMERA", "RequestCode = " + requestCode);
            // Any other request code still reaches the bitmap and upload steps below, using
            // whatever bitmap cameraHelper already holds.
            if (requestCode == (cameraHelper.SELECT_FILE)) {
                cameraHelper.onSelectFromGalleryResult(data);
            } else if (requestCode == cameraHelper.REQUEST_CAMERA) {
                try {
                    cameraHelper.onCaptureImageResult(data);
                } catch (Exception e) {
                    // A camera failure is only printed, and the code goes on to store and upload
                    // the current bitmap.
                    e.printStackTrace();
                }
            }

            Log.e("RapidAssignImage", "yes");
            // onResume sees this bitmap and shows a pending image row until a send succeeds and
            // clears it.
            globV.chatImageBitmap = cameraHelper.getBitmap();

            upload();
        } else {
            Log.e("Rapid_CAMERA", "fail to process images");
        }
    }

    /**
     * Uploads only when both a bitmap and MyApplication.path are set. If the upload reports
     * StatusCode 1, the stored image name is sent as an "image" message; otherwise an alert is
     * shown.
     */
    private void upload() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (cameraHelper.getBitmap() != null && MyApplication.path != null) {
                    new ImageUploadTask2(ctx, true) {
                        @Override
                        public void OnApiResult(int StatusID, int StatusCode, String Status) {
                            if (StatusCode == 1) {
                                ServiceImage serviceImage = getServiceImage();
                                serviceImage.setBitmap(cameraHelper.getBitmap());
                                globV.chatImage = serviceImage;

                                sendMessageTask(globV.chatImage.getImageName(), "image");

                            } else {
                                PopUpMsg.DialogServerMsg(ctx, getString(R.string.alert), getString(R.string.service_image_upload_failed));
                            }

                        }
                    }.callApi(cameraHelper.getBitmap());
                }

            }
        });

    }



    /**
     * Increments pageCount before fetching. With totalPage 3, taps fetch page 2 and then page 3,
     * and a later tap does nothing.
     */
    private void LoadMore() {
        Log.e("Loadmore", "yeah");
        if (pageCount < totalPage) {
            pageCount++;
            LoadMoreTask();
        }
    }

    /**
     * Requests page pageCount. The first success after a page-1 load puts page 1 and then the new
     * page into temp, but only if page 1 had items. Later successes append to temp, and
     * initLoadMore redraws the list from it.
     */
    public void LoadMoreTask() {

        String url = selectURL();
        new RetrieveMessageTask(ctx, false, new OnTaskCompleted() {

            @Override
            public void onTaskCompleted(AsyncTask task) {
                RetrieveMessageTask s = (RetrieveMessageTask) task;
                if (s.StatusCode == 1) {
                    if (!added) {
                        added = true;
                        // If page 1 was empty, the fetched page is dropped, while added is still
                        // set to true.
                        if (messageInfo.getItems().size() != 0) {
                            if(!temp.isEmpty()){
                                temp.clear();
                            }

                            temp.addAll(messageInfo.getItems());
                            temp.addAll(s.messageInfo.getItems());
                            size = s.messageInfo.getItems().size();
                        }

                    }else{

                        temp.addAll(s.messageInfo.getItems());
                    }

                    initLoadMore();

                } else {
                    // The page was not loaded, so it is asked for again on the next tap.
                    pageCount--;
                    // Puts the tap link back so the user can try the same page again.
                    chat_loading.setVisibility(View.GONE);
                    chat_load_click.setVisibility(View.VISIBLE);
                    if (s.error != null && getActivity() != null) {
                        PopUpMsg.DialogServerMsg(getActivity(), getString(R.string.alert), s.error);
                    }
                }

            }
        }).execute(url, String.valueOf(pageCount));
    }


    /**
     * Always requests page 1. On success it resets the paging state so the next load-more starts
     * at page 2 and reseeds temp. It also keeps a copy of page 1 in globV.msgItems for pending
     * previews.
     */
    public void retrieveMessageTask() {

        String url = selectURL();

        new RetrieveMessageTask(ctx, false, new OnTaskCompleted() {

            @Override
            public void onTaskCompleted(AsyncTask task) {

                RetrieveMessageTask s = (RetrieveMessageTask) task;
                if (s.StatusCode == 1) {
                    messageInfo = s.messageInfo;
                    totalPage = s.totalPage;
                    Log.e("chat", "TotalPage: " + totalPage);

                    pageCount = 1;
                    added = false;
                    globV.msgItems = new ArrayList<Items>();
                    globV.msgItems.addAll(messageInfo.getItems());
                    // init touches views and the adapter, so it only runs while the fragment is
                    // attached; its exceptions are printed and ignored.
                    if (getActivity() != null) {
                        try{
                            init();
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }

                } else {
                    if (s.error != null) {
                        // Response code 204 or 404 hides the spinner and both panels and shows no
                        // dialog; the write bar keeps its current visibility.
                        if (s.ResponseCode == 204 || s.ResponseCode == 404) {
                            empty.setVisibility(View.GONE);
                            no_internet.setVisibility(View.GONE);
                            spinner.setVisibility(View.GONE);
                        } else {
                            spinner.setVisibility(View.GONE);
                            no_internet.setVisibility(View.VISIBLE);
                            empty.setVisibility(View.GONE);
                            // The dialog needs the fragment to be attached.
                            if (getActivity() != null) {
                                PopUpMsg.DialogServerMsg(getActivity(), getString(R.string.alert), s.error);
                            }
                        }

                    } else {
                        // With no error text the retry panel is shown without a dialog.
                        spinner.setVisibility(View.GONE);
                        no_internet.setVisibility(View.VISIBLE);
                    }
                }
            }
        }).execute(url, "1");
    }

    /**
     * Used as the first argument of RetrieveMessageTask, followed by the page number, and as the
     * fourth argument of SendingMessageTask.
     */
    public abstract String selectURL();

    private void sendFunction() {
        String input = txtInputMessage.getText().toString().trim();

        if (input.equals("")) {
            Toast.makeText(ctx, getString(R.string.please_enter_message), Toast.LENGTH_SHORT).show();
        } else {
            // The input is cleared and a "sending" row is shown before the request starts, so the
            // message appears at once.
            txtInputMessage.setText("");
            setListViewForPending(input, "sending");
            sendMessageTask(input, "Text");
        }

    }

    /**
     * Called from onPause: drops focus, makes the field unfocusable so it cannot take focus back
     * while paused, and hides the keyboard.
     */
    public void ClearAllInEditText() {
        txtInputMessage.clearFocus();
        txtInputMessage.setFocusable(false);
        txtInputMessage.setFocusableInTouchMode(false);
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(txtInputMessage.getWindowToken(), 0);
    }

    /**
     * Builds a throwaway list: the new item at index 0, then page 1 from globV.msgItems, if any.
     * It holds no older pages, and the next successful page-1 load replaces it.
     */
    private void setListViewForPending(String input, String contentType) {

        Items item = new Items();
        item.setContent(input);
        item.setContentType(contentType);

        ArrayList<Items> array = new ArrayList<>();
        if (globV.msgItems != null) {
            array.add(item);
            array.addAll(globV.msgItems);
            Log.e("Adapter", "set items");
        } else {
            array.add(item);
        }

        initPending(array);

        Log.e("array", JsonUtil.toJson(array));

    }

    /**
     * The task arguments are content, content type, "0" and the endpoint. On success the image
     * flags are cleared and page 1 is reloaded, which replaces the pending row. On failure the
     * pending row stays and an alert is shown if the fragment is attached.
     */
    private void sendMessageTask(String input, String contentType) {
        String url = selectURL();
        new SendingMessageTask(ctx, false, new OnTaskCompleted() {

            @Override
            public void onTaskCompleted(AsyncTask task) {

                SendingMessageTask s = (SendingMessageTask) task;
                if (s.StatusCode == 1) {
                    globV.addImageChat = false;
                    globV.chatImageBitmap = null;
                    retrieveMessageTask();

                } else {
                    if (s.error != null && getActivity() != null) {
                        PopUpMsg.DialogServerMsg(getActivity(), getString(R.string.alert), s.error);
                    }
                }

            }
        }).execute(input, contentType,"0",url);
    }

    @Override
    public void onPause() {
        super.onPause();
        globV.chatOn = false;
        ClearAllInEditText();

    }
    /**
     * Multiplies by the screen density and truncates, for example 10 dp at density 2.75 gives 27
     * px; it returns 0 while detached.
     */
    public int changeToPixel(int dp) {
        int px = 0;
        if (getActivity() != null) {
            Resources r = getActivity().getResources();
            px = (int) (dp * r.getDisplayMetrics().density);
        }

        return px;
    }


    @Override
    public void onResume() {
        super.onResume();
        setEditTextKeyboardEvent();
        onResumeTask();
        globV.chatOn = true;

        // Each resume registers a fresh MessageReceiver for the "CHAT_INTENT" action.
        LocalBroadcastManager.getInstance(ctx).registerReceiver(new MessageReceiver(), new IntentFilter("CHAT_INTENT"));


        // onActivityResult runs before onResume, so a freshly picked image shows as a "sendImage"
        // placeholder while its upload runs.
        if (globV.chatImageBitmap != null) {

            setListViewForPending("bitmap", "sendImage");
            globV.addImageChat = true;
        }

    }

    public abstract void onResumeTask();
    public abstract void onFocusChangeEvent();
    public abstract void onRefresh();

    /**
     * The header takes list position 0 and holds chat_loading and chat_load_click; init adds it
     * only when the list has no adapter yet.
     */
    private void addLoadMoreHeader() {

        header = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.load_more_layout, listView, false);

        chat_loading = (ProgressBar) header.findViewById(R.id.chat_loading);
        chat_loading.setVisibility(View.GONE);

        chat_load_click = (TextView) header.findViewById(R.id.chat_load_click);
        chat_load_click.setVisibility(View.VISIBLE);

        listView.addHeaderView(header);
    }

    /**
     * Refills the same listItems instance instead of replacing it, so an existing adapter sees the
     * change after notifyDataSetChanged.
     */
    private void init() {
        empty.setVisibility(View.GONE);
        no_internet.setVisibility(View.GONE);
        spinner.setVisibility(View.GONE);
        bottom_write_bar.setVisibility(View.VISIBLE);
        if (listItems == null) {
            listItems = new ArrayList<>();
            listItems.addAll(reverseArrayList(messageInfo.getItems()));
        } else {
            listItems.clear();
            listItems.addAll(reverseArrayList(messageInfo.getItems()));
            Log.e("Listview", "refresh");
        }


        if (listView.getAdapter() == null) {
            addLoadMoreHeader();
            adapter = new MessageAdapter(ctx, listItems);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        Log.e("chat", "page = " + pageCount + " , total = " + totalPage);
        if (getActivity() != null) {
            // For example, with totalPage 1 the link is hidden right after the first load.
            if(pageCount == totalPage ){
                if(chat_load_click != null){
                    chat_load_click.setVisibility(View.GONE);
                }

                Log.e("chat", "load more gone");
            }else{
                if(chat_load_click != null){
                    chat_load_click.setVisibility(View.VISIBLE);
                }

                Log.e("chat", "load more visible");
            }

            // A tap shows the header spinner in place of the link and then asks LoadMore for the
            // next page.
            chat_load_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        chat_loading.setVisibility(View.VISIBLE);
                        chat_load_click.setVisibility(View.GONE);
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    LoadMore();
                }
            });
        }



        Log.e("Listview", "set2");
    }

    private void initLoadMore() {
        empty.setVisibility(View.GONE);

        listItems.clear();
        // temp holds page 1 first and then the older pages, so after reversal the older pages come
        // first in listItems.
        listItems.addAll(reverseArrayList(temp));
        adapter.notifyDataSetChanged();
        // The selection is posted so it runs after the list has laid out the new data. The +1
        // skips the header: with size 20, position 21 is the first item that was shown before
        // loading.
        listView.post(new Runnable(){
            public void run(){
                listView.setSelection(size+1);
            }
        });
        chat_loading.setVisibility(View.GONE);
        chat_load_click.setVisibility(View.VISIBLE);
        if(pageCount == totalPage){
            chat_load_click.setVisibility(View.GONE);
        }

        spinner.setVisibility(View.GONE);
    }

    /**
     * Its array always has at least one item when it comes from setListViewForPending. If no page
     * has loaded yet, it creates the adapter without the load-more header.
     */
    private void initPending(ArrayList<Items> array) {
        Log.e("initpending", "yes");
        empty.setVisibility(View.GONE);
        Log.e("image", array.get(0).getContentType());
        if (listItems != null) {

            listItems.clear();
            listItems.addAll(reverseArrayList(array));

            adapter.notifyDataSetChanged();
        } else {
            listItems = new ArrayList<>();
            listItems.addAll(reverseArrayList(array));
            adapter = new MessageAdapter(ctx, listItems);
            listView.setAdapter(adapter);
            Log.e("Listview", "set1");
        }

        spinner.setVisibility(View.GONE);

    }

    /**
     * Reverses a copy, so messageInfo's items and temp keep their order for later rebuilds.
     */
    private ArrayList<Items> reverseArrayList(ArrayList<Items> array) {
        ArrayList<Items> list = new ArrayList<>();

        list.addAll(array);
        Collections.reverse(list);

        return list;
    }

    /**
     * Every broadcast reloads page 1. For any value other than "6" or "7" it also calls onRefresh
     * and sets the application's job-list update flag.
     */
    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("CHAT_INTENT");
            retrieveMessageTask();
            Log.e("typeMessage", message);


            if(!message.equals("6") && !message.equals("7")){
                Log.e("refresh", "refresh message");
                onRefresh();
                globV.updateJobList = true;
            }
        }
    }


}
