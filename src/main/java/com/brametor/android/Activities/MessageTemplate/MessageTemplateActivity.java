/*
 * Shows a list of canned message templates and returns the one the user picks to the calling
 * screen as an activity result. The templates come from JSON in the launching intent, from a copy
 * kept on MyApplication, or from a server call when neither gives a usable list. Two intent flags
 * choose the source, request or jobs, and that choice decides which server call runs, which saved
 * copy is read and written, and which extras are passed on. A tap is routed by the template's
 * message_type: it may return the text at once, show a PrettyDialog first, or open a date-time
 * screen, a pet list or a map search whose result fills placeholders before returning. items and
 * the adapter's string list are built in the same order, so one list position indexes both.
 */
package com.brametor.android.Activities.MessageTemplate;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brametor.android.Activities.ListOfPetsActivity;
import com.brametor.android.Activities.MapAutoCompleteListViewActivity;
import com.brametor.android.Activities.MyWebViewActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.MessageTemplate.MessageTemplateAdapter;
import com.brametor.android.model.MessageTemplate.MessageTemplateInfo;
import com.brametor.android.model.addMyService.ServiceLocation;
import com.brametor.android.task.templatemessage.TemplateMessageTask;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.FontManager;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ThemeHelper;
import com.brametor.android.utilities.TipsWindow;

import java.util.ArrayList;
import java.util.List;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

/**
 * The screen hands back its choice through setResult with the extra SELECTED_MESSAGE_TEMPLATE and
 * then finishes. Leaving with back sets no result here, so the caller gets the default cancelled
 * result.
 */
public class MessageTemplateActivity extends AppCompatActivity implements ConstantUtil{

    MyApplication globV;
    TextView icon_back_message;
    TextView msg_bottom_template;
    SwipeRefreshLayout swipeRefreshLayout;
    SwipeRefreshLayout.OnRefreshListener swipeRefreshListner;
    TextView empty_message_text;

    MessageTemplateAdapter adapter;
    ListView listview;

    /**
     * Current templates, or null when none are loaded yet; onResume treats null as a signal to
     * fetch from the server. The order of getItems() must match the adapter rows, because click
     * handling reads both by the same position.
     */
    public MessageTemplateInfo items;
    /**
     * Source flags read from the intent. Every branch in this class tests fromRequest before
     * fromJobs, so if both are true the request path wins. If both are false, no server call is
     * ever made.
     */
    boolean fromRequest = false;
    boolean fromJobs = false;
    /**
     * Body text for the popup opened from the bottom caption. linkMsgInformation is the page that
     * popup's learn-more button opens, and it stays null when its extra is absent.
     */
    String msgInfoemation;
    String linkMsgInformation;

    /**
     * Request code for the map search; onActivityResult matches it before filling a type 3
     * template with the chosen location.
     */
    public final int REQUEST_MAP_AUTOCOMPLETE = 111;
    /**
     * Index into items of the type 3 template that is waiting for a location. It is set just
     * before the map search starts and read when its result arrives, so it must be assigned before
     * startActivityForResult.
     */
    int positionSelectLocation = 0;
    /**
     * Non-greedy match of one brace-enclosed placeholder, braces included. For "Meet at {place}
     * near {spot}" it matches "{place}" and "{spot}" separately instead of one span from the first
     * brace to the last, so each placeholder gets the location text.
     */
    String regexLocation = "\\{(.*?)\\}";


    @Override
    public void onCreate(Bundle savedInstanceState) {

        new ThemeHelper(getApplicationContext(), this);
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_message_template_layout);

        try {
            // Portrait is requested below API 26 and above it, but API level 26 itself is left
            // out, so on that level no orientation is requested. Any failure is printed and
            // ignored so the screen still opens.
            if (Build.VERSION.SDK_INT < 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            final Window window = getWindow();
            View decorView = getWindow().getDecorView();
            // From API 23 the status bar is drawn white with dark icons; older levels only clear
            // the visibility flags, since the light status bar flag needs API 23.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }catch (Exception e){ e.printStackTrace();}

        globV = (MyApplication) getApplicationContext();
        getSupportActionBar().hide();
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        swipeRefreshLayout = findViewById(R.id.swipeContainer_message_template);
        empty_message_text = findViewById(R.id.empty_message_text);
        icon_back_message = findViewById(R.id.icon_back_message);
        listview = findViewById(R.id.message_template_list);
        msg_bottom_template = findViewById(R.id.msg_bottom_template);

        // Loads the icon font from the given path and applies it to the back view, so that view's
        // text is drawn as an icon glyph.
        Typeface font = FontManager.getTypeface(MessageTemplateActivity.this,"fonts/fontawesome-webfont.ttf");
        FontManager.markAsIconContainer(findViewById(R.id.icon_back_message), font);

        /**== swipe RefreshListner =======================================================================*/
        swipeRefreshListner = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always refetches from the server for the current source, even
                // when items were already loaded, and the callback then rebuilds the list.
                if (fromRequest){
                    templateMessageRequest();
                }else if (fromJobs){
                    templateMessageJobs();
                }
            }
        };
        swipeRefreshLayout.setOnRefreshListener(swipeRefreshListner);
        // The spinner is shown from the start. init turns it off as soon as templates are shown,
        // and the server callbacks turn it off after success or failure.
        swipeRefreshLayout.setRefreshing(true);
        empty_message_text.setVisibility(View.GONE);

        /**== Set Color of SwipeRefreshLayout =====================================================*/
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_purple);

        // hasExtra is checked first so that a missing extra leaves the false field default
        // untouched.
        if (getIntent().hasExtra("MESSAGE_TAMPLATE_REQUEST")){
            fromRequest = getIntent().getBooleanExtra("MESSAGE_TAMPLATE_REQUEST",false);
        }

        if (getIntent().hasExtra("MESSAGE_TAMPLATE_JOBS")){
            fromJobs = getIntent().getBooleanExtra("MESSAGE_TAMPLATE_JOBS",false);
        }

        // The caption under the list is built only when this text extra is present; otherwise
        // msg_bottom_template keeps what the layout gives it.
        if (getIntent().hasExtra("MESSAGE_TAMPLATE_INFORMATION_BOTTOM")){
            msgInfoemation = getIntent().getStringExtra("MESSAGE_TAMPLATE_INFORMATION_BOTTOM");
            MessageBottom();
        }

        if (getIntent().hasExtra("MESSAGE_TAMPLATE_INFORMATION_BOTTOM_LINK")){
            linkMsgInformation = getIntent().getStringExtra("MESSAGE_TAMPLATE_INFORMATION_BOTTOM_LINK");
        }

        /**== check if get items ============================================================================*/
        try {
            // Templates passed in the intent as JSON are parsed into items so the list can show
            // without a server call. The request and jobs branches differ only in the extra key
            // and the saved copy they fall back to.
            if (fromRequest) {
                if (getIntent().hasExtra("ALREADY_MESSAGE_TEMPLATE_REQUEST")) {
                    items = JsonUtil.toModel(getIntent().getStringExtra("ALREADY_MESSAGE_TEMPLATE_REQUEST"), MessageTemplateInfo.class);

                    // If the first template's message is empty, the parsed JSON is treated as
                    // unusable and the saved copy from an earlier server call is used instead. An
                    // empty list makes get(0) throw, and the catch below then leaves items null.
                    String comp = items.getItems().get(0).getMessage();
                    if (comp.equals("")) {
                        Log.e("CheckItems", "get null on parsing");
                        items = MyApplication.messageTemplateInfoRequestSave;
                    }

                    // If the saved copy is also null, init is skipped. onResume then sees null
                    // items and fetches from the server.
                    if (items != null) {
                        init();
                    }
                }
            } else if (fromJobs) {
                if (getIntent().hasExtra("ALREADY_MESSAGE_TEMPLATE_JOBS")) {
                    items = JsonUtil.toModel(getIntent().getStringExtra("ALREADY_MESSAGE_TEMPLATE_JOBS"), MessageTemplateInfo.class);

                    String comp = items.getItems().get(0).getMessage();
                    if (comp.equals("")) {
                        Log.e("CheckItems", "get null on parsing");
                        items = MyApplication.messageTemplateInfoJobsSave;
                    }

                    if (items != null) {
                        init();
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
            // Any parse or indexing failure leaves items null, so onResume refetches instead of
            // showing a partial list.
            items = null;
        }

        /**== back function ========================================================================*/
        icon_back_message.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onTrimMemory(int level){super.onTrimMemory(level);}

    @Override
    public void onBackPressed() {
        // The shared flag is raised only on back; sendMessage finishes without touching it.
        MyApplication.clearTextInputMsg = true;
        super.onBackPressed();
        // The exit animation is set after super.onBackPressed has finished the activity, because
        // overridePendingTransition applies to the transition that was just started.
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }

    @Override
    protected void onResume() {
        try {
            // onResume runs after onCreate, so this is where the first server fetch happens when
            // the intent gave no usable templates. It also retries on each return to this screen
            // while items is still null.
            if (items == null){
                if (fromRequest){
                    templateMessageRequest();
                }else if (fromJobs){
                    templateMessageJobs();
                }
            }
        } catch (Exception e){e.printStackTrace();}
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the map search result is handled here; results from other screens are ignored.
        switch (requestCode) {
            case REQUEST_MAP_AUTOCOMPLETE:
                if (resultCode == RESULT_OK) {
                    try {
                        if (items != null) {
                            // A missing result intent or extra throws here, and the catch swallows
                            // it. Nothing is returned and the screen stays open.
                            ServiceLocation serviceLocation = (ServiceLocation) data.getSerializableExtra("location_detail");
                            Log.i("CheckLocation", serviceLocation.getFullAddress() + " && " + serviceLocation.getState() + " && " + serviceLocation.getCity());

                            String edited_str;
                            if (serviceLocation.getCity() == null || serviceLocation.getCity().equals("") || serviceLocation.getState() == null || serviceLocation.getState().equals("")) {
                                // The stored template is trimmed before replacement, and every
                                // placeholder in it receives the same location text.
                                edited_str = items.getItems().get(positionSelectLocation).getMessage().trim().replaceAll(regexLocation, serviceLocation.getState() + ", " + serviceLocation.getCountry());
                            } else {
                                edited_str = items.getItems().get(positionSelectLocation).getMessage().trim().replaceAll(regexLocation, serviceLocation.getCity() + ", " + serviceLocation.getState() + ", " + serviceLocation.getCountry());
                            }
                            // The filled text is returned at once, closing this screen, with no
                            // further confirmation.
                            sendMessage(edited_str);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
        }
    }

    public void templateMessageRequest(){
        try{
            // An anonymous subclass supplies the callback. getMessageTemplateInfo is read inside
            // it, so the parsed response must be in place on the task before OnApiResult runs.
            TemplateMessageTask templateMessageTask = new TemplateMessageTask(MessageTemplateActivity.this,false) {
                @Override
                public void OnApiResult(int taskCode, int result, String message) {
                    // A result of 1 counts as success. Any other value shows the server's message,
                    // or a generic network message when there is none, and reveals the empty-list
                    // text.
                    if (result == 1){
                        // On success with no parsed data, the empty text is still hidden and the
                        // old list, if any, stays on screen.
                        if (getMessageTemplateInfo() != null){
                            items = getMessageTemplateInfo();
                            // The fresh list is stored on MyApplication so that a later launch
                            // whose intent JSON has an empty first message can reuse it.
                            MyApplication.messageTemplateInfoRequestSave = items;
                            init();
                        }
                        empty_message_text.setVisibility(View.GONE);
                    } else {
                        if (message != null){
                            PopUpMsg.DialogServerMsg(MessageTemplateActivity.this,getString(R.string.alert),message);
                        } else {
                            PopUpMsg.DialogServerMsg(MessageTemplateActivity.this,getString(R.string.alert),getResources().getString(R.string.network_problem));
                        }
                        empty_message_text.setVisibility(View.VISIBLE);
                    }

                    // The spinner is stopped on both success and failure, so a failed
                    // pull-to-refresh does not keep spinning.
                    if (swipeRefreshLayout.isRefreshing()){
                        dismissRefresh();
                    }
                }
            };
            templateMessageTask.callApi("request");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same flow as templateMessageRequest, but it calls the API with "jobs" and saves into
     * messageTemplateInfoJobsSave.
     */
    public void templateMessageJobs(){
        try{
            TemplateMessageTask templateMessageTask = new TemplateMessageTask(MessageTemplateActivity.this,false) {
                @Override
                public void OnApiResult(int taskCode, int result, String message) {
                    if (result == 1){
                        if (getMessageTemplateInfo() != null){
                            items = getMessageTemplateInfo();
                            MyApplication.messageTemplateInfoJobsSave = items;
                            init();
                        }
                        empty_message_text.setVisibility(View.GONE);
                    } else {
                        if (message != null){
                            PopUpMsg.DialogServerMsg(MessageTemplateActivity.this,getString(R.string.alert),message);
                        } else {
                            PopUpMsg.DialogServerMsg(MessageTemplateActivity.this,getString(R.string.alert),getResources().getString(R.string.network_problem));
                        }
                        empty_message_text.setVisibility(View.VISIBLE);
                    }

                    if (swipeRefreshLayout.isRefreshing()){
                        dismissRefresh();
                    }
                }
            };
            templateMessageTask.callApi("jobs");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Binds items to the list and installs the click router. It is called after intent parsing and
     * after every successful fetch, and each call replaces the adapter and the listener.
     */
    public void init(){
        try {
            // Turns off the spinner that onCreate started, because shown templates mean loading is
            // done.
            if (swipeRefreshLayout.isRefreshing()){
                dismissRefresh();
            }

            if (items != null) {
                // Copies only the message text, in order, so adapter row i shows
                // getItems().get(i). Click handling relies on this shared index.
                List item_message = new ArrayList();
                for (int i = 0; i < items.getItems().size(); i++) {
                    item_message.add(items.getItems().get(i).getMessage());
                }
                adapter = new MessageTemplateAdapter(MessageTemplateActivity.this, R.layout.message_template_adapter,item_message);

                listview.setFastScrollEnabled(true);
                listview.setBackgroundColor(getResources().getColor(android.R.color.white));
                listview.setAdapter(adapter);

                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Each click reads the template at the same position as the tapped row and
                        // branches on message_type and on whether its response and link are empty
                        // strings.
                        Log.e("selectMessage", adapter.getItem(position).toString() + "  position = " + position);

                        // Type 1 has three cases: response and link give a three-button dialog,
                        // response alone gives a two-button dialog, and neither returns the text
                        // at once.
                        if (items.getItems().get(position).getMessage_type() == 1 && !items.getItems().get(position).getResponse().equalsIgnoreCase("") && !items.getItems().get(position).getLink().equalsIgnoreCase("")){
                            messageType1HaveResponseAndLink(items.getItems().get(position).getResponse(),items.getItems().get(position).getLink(),adapter.getItem(position).toString());
                        } else if (items.getItems().get(position).getMessage_type() == 1 && !items.getItems().get(position).getResponse().equalsIgnoreCase("")){
                            messageType1HaveResponse(items.getItems().get(position).getResponse(),adapter.getItem(position).toString());
                        } else if (items.getItems().get(position).getMessage_type() == 1) {
                            sendMessage(adapter.getItem(position).toString());
                        } else if (items.getItems().get(position).getMessage_type() == 2) {
                            // Type 2 with both a response and a link: the dialog's send button
                            // opens the date-time screen, as with a response alone.
                            if (!items.getItems().get(position).getResponse().equalsIgnoreCase("") && !items.getItems().get(position).getLink().equalsIgnoreCase("") ) {
                                messageType2HaveResponseAndLink(items.getItems().get(position).getResponse(),items.getItems().get(position).getLink(),adapter.getItem(position).toString());
                            } else if (!items.getItems().get(position).getResponse().equalsIgnoreCase("")) {
                                messageType2HaveResponse(items.getItems().get(position).getResponse(),adapter.getItem(position).toString());
                            } else {
                                // Type 2 with no response skips the dialog and goes straight to
                                // the date-time screen with the template text. The source flag is
                                // forwarded so that screen knows which context it serves.
                                Intent iget = new Intent(MessageTemplateActivity.this,MessageTemplateDateTimeActivity.class);
                                iget.putExtra("MESSAGE_TYPE_2",adapter.getItem(position).toString());
                                if (fromRequest){
                                    iget.putExtra("MESSAGE_TEMPLATE_DATE_TIME_REQUEST",true);
                                }else if (fromJobs){
                                    iget.putExtra("MESSAGE_TEMPLATE_DATE_TIME_JOBS",true);
                                }
                                startActivity(iget);
                                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                            }
                        } else if (items.getItems().get(position).getMessage_type() == 3) {
                            // Type 3 needs a location. With a response, a dialog comes first and
                            // its send button starts the map search; with no response the search
                            // starts at once.
                            if (!items.getItems().get(position).getResponse().equalsIgnoreCase("") && !items.getItems().get(position).getLink().equalsIgnoreCase("") ) {
                                messageType3HaveResponseAndLink(items.getItems().get(position).getResponse(),items.getItems().get(position).getLink(),adapter.getItem(position).toString(),position);
                            } else if (!items.getItems().get(position).getResponse().equalsIgnoreCase("")) {
                                messageType3HaveResponse(items.getItems().get(position).getResponse(),position);
                            } else {
                                // The position is stored before the map search starts, so
                                // onActivityResult can find which template to fill.
                                positionSelectLocation = position;
                                Intent intent = new Intent(MessageTemplateActivity.this, MapAutoCompleteListViewActivity.class);
                                startActivityForResult(intent, REQUEST_MAP_AUTOCOMPLETE);
                                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                            }
                        } else if (items.getItems().get(position).getMessage_type() == 4){
                            // Type 4 opens the pet list. The extra is set to true whichever source
                            // opened this screen, and this screen stays open under it.
                            Intent iget = new Intent(MessageTemplateActivity.this,ListOfPetsActivity.class);
                            iget.putExtra("FROM_MESSAGE_TEMPLATE_REQUEST",true);
                            startActivity(iget);
                            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                        } else if (items.getItems().get(position).getMessage_type() == 100 && fromRequest){
                            messageType100Request(items.getItems().get(position).getMessage(),items.getItems().get(position).getResponse(),items.getItems().get(position).getLink());
                        } else if (items.getItems().get(position).getMessage_type() == 100 && fromJobs){
                            messageType100Job(items.getItems().get(position).getMessage(),items.getItems().get(position).getResponse(),items.getItems().get(position).getLink());
                        } else {
                            // Any other type returns the row text unchanged.
                            sendMessage(adapter.getItem(position).toString());
                        }
                    }
                });
            }
        } catch (Exception e){ e.printStackTrace(); }
    }

    /**
     * Returns the chosen text to the caller and closes this screen. The exit animation is set
     * after finish so it applies to that transition.
     */
    public void sendMessage(String editedMessage){
        try{
            // Empty text is ignored: no result is set and the screen stays open. A null argument
            // throws, and the catch swallows it.
            if (!editedMessage.equals("")){
                Intent in = new Intent();
                in.putExtra("SELECTED_MESSAGE_TEMPLATE", editedMessage);
                setResult(RESULT_OK,in);
                finish();
                overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
            }
        }catch (Exception e){ e.printStackTrace(); }
    }

    /**
     * Three-button dialog for type 1 templates that have both a response and a link. Read more
     * opens the link in a TipsWindow web view titled with the message; send returns the message;
     * pick another only closes the dialog. Read more does not send.
     */
    private void messageType1HaveResponseAndLink(String response,String link,final String selectedMsg){
        try {
            final PrettyDialog pDialog;
            pDialog = new PrettyDialog(MessageTemplateActivity.this);
            pDialog.setTitle(getResources().getString(R.string.reminder_title))
                    .setMessage(response)
                    .setIcon(R.drawable.oops_small, null,
                            new PrettyDialogCallback() {  // icon OnClick listener
                                @Override
                                public void onClick() {}
                            })
                    .addButton(
                            getResources().getString(R.string.read_more),   // button text
                            R.color.pdlg_color_white,  // button text color
                            R.color.brametor_accent_color,  // button background color
                            new PrettyDialogCallback() {  // button OnClick listener
                                @Override
                                public void onClick() {
                                    TipsWindow.setWebView(MessageTemplateActivity.this,link,selectedMsg,false);
                                    pDialog.dismiss();
                                }
                            }
                    )
                    .addButton(
                            getResources().getString(R.string.send_forgot_password),   // button text
                            R.color.pdlg_color_white,  // button text color
                            R.color.brametor_accent_color,  // button background color
                            new PrettyDialogCallback() {  // button OnClick listener
                                @Override
                                public void onClick() {
                                    sendMessage(selectedMsg);
                                    pDialog.dismiss();
                                }
                            }
                    )
                    .addButton(
                            getResources().getString(R.string.pick_another),   // button text
                            R.color.pdlg_color_white,  // button text color
                            R.color.button_dismiss,  // button background color
                            new PrettyDialogCallback() {  // button OnClick listener
                                @Override
                                public void onClick() {
                                    pDialog.dismiss();
                                }
                            }
                    )
                    .show();
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Two-button confirmation for type 1 templates with a response but no link. Send returns the
     * message; pick another closes the dialog and leaves the list open for another choice.
     */
    private void messageType1HaveResponse(String response,final String selectedMsg){
        try {
            final PrettyDialog pDialog;
            pDialog = new PrettyDialog(MessageTemplateActivity.this);
            pDialog.setTitle(getResources().getString(R.string.send_this_message))
                    .setMessage(response)
                    .setIcon(R.drawable.oops_small, null,
                            new PrettyDialogCallback() {  // icon OnClick listener
                                @Override
                                public void onClick() {}
                            })
                    .addButton(
                            getResources().getString(R.string.send_forgot_password),   // button text
                            R.color.pdlg_color_white,  // button text color
                            R.color.brametor_accent_color,  // button background color
                            new PrettyDialogCallback() {  // button OnClick listener
                                @Override
                                public void onClick() {
                                    sendMessage(selectedMsg);
                                    pDialog.dismiss();
                                }
                            }
                    )
                    .addButton(
                            getResources().getString(R.string.pick_another),   // button text
                            R.color.pdlg_color_white,  // button text color
                            R.color.button_dismiss,  // button background color
                            new PrettyDialogCallback() {  // button OnClick listener
                                @Override
                                public void onClick() {
                                    pDialog.dismiss();
                                }
                            }
                    )
                    .show();
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * For type 2 with both a response and a link, send opens the date-time screen, as in
     * messageType2HaveResponse.
     */
    private void messageType2HaveResponseAndLink(String response,String link,final String selectedMsg){
        try {
            final PrettyDialog pDialog;
            pDialog = new PrettyDialog(MessageTemplateActivity.this);
            pDialog.setTitle(getResources().getString(R.string.send_this_message))
                    .setMessage(response)
                    .setIcon(R.drawable.oops_small, null,
                            new PrettyDialogCallback() {  // icon OnClick listener
                                @Override
                                public void onClick() {}
                            })
                    .addButton(
                            getResources().getString(R.string.read_more),   // button text
                            R.color.pdlg_color_white,  // button text color
                            R.color.brametor_accent_color,  // button background color
                            new PrettyDialogCallback() {  // button OnClick listener
                                @Override
                                public void onClick() {
                                    TipsWindow.setWebView(MessageTemplateActivity.this,link,selectedMsg,false);
                                    pDialog.dismiss();
                                }
                            }
                    )
                    .addButton(
                            getResources().getString(R.string.send_forgot_password),   // button text
                            R.color.pdlg_color_white,  // button text color
                            R.color.brametor_accent_color,  // button background color
                            new PrettyDialogCallback() {  // button OnClick listener
                                @Override
                                public void onClick() {
                                    // Opens the date-time screen with the template text and the
                                    // source flag, the same extras the direct type 2 path sends.
                                    // This screen stays open underneath.
                                    Intent iget = new Intent(MessageTemplateActivity.this,MessageTemplateDateTimeActivity.class);
                                    iget.putExtra("MESSAGE_TYPE_2",selectedMsg);
                                    if (fromRequest){
                                        iget.putExtra("MESSAGE_TEMPLATE_DATE_TIME_REQUEST",true);
                                    }else if (fromJobs){
                                        iget.putExtra("MESSAGE_TEMPLATE_DATE_TIME_JOBS",true);
                                    }
                                    startActivity(iget);
                                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                    pDialog.dismiss();
                                }
                            }
                    )
                    .addButton(
                            getResources().getString(R.string.pick_another),   // button text
                            R.color.pdlg_color_white,  // button text color
                            R.color.button_dismiss,  // button background color
                            new PrettyDialogCallback() {  // button OnClick listener
                                @Override
                                public void onClick() {
                                    pDialog.dismiss();
                                }
                            }
                    )
                    .show();
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Confirmation for type 2 templates that have a response but no link. Send opens the date-time
     * screen rather than returning text, so no result is set here.
     */
    private void messageType2HaveResponse(String response,final String selectedMsg){
        try {
            final PrettyDialog pDialog;
            pDialog = new PrettyDialog(MessageTemplateActivity.this);
            pDialog.setTitle(getResources().getString(R.string.send_this_message))
                    .setMessage(response)
                    .setIcon(R.drawable.oops_small, null,
                            new PrettyDialogCallback() {  // icon OnClick listener
                                @Override
                                public void onClick() {}
                            })
                    .addButton(
                            getResources().getString(R.string.send_forgot_password),   // button text
                            R.color.pdlg_color_white,  // button text color
                            R.color.brametor_accent_color,  // button background color
                            new PrettyDialogCallback() {  // button OnClick listener
                                @Override
                                public void onClick() {
                                    Intent iget = new Intent(MessageTemplateActivity.this,MessageTemplateDateTimeActivity.class);
                                    iget.putExtra("MESSAGE_TYPE_2",selectedMsg);
                                    if (fromRequest){
                                        iget.putExtra("MESSAGE_TEMPLATE_DATE_TIME_REQUEST",true);
                                    }else if (fromJobs){
                                        iget.putExtra("MESSAGE_TEMPLATE_DATE_TIME_JOBS",true);
                                    }
                                    startActivity(iget);
                                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                    pDialog.dismiss();
                                }
                            }
                    )
                    .addButton(
                            getResources().getString(R.string.pick_another),   // button text
                            R.color.pdlg_color_white,  // button text color
                            R.color.button_dismiss,  // button background color
                            new PrettyDialogCallback() {  // button OnClick listener
                                @Override
                                public void onClick() {
                                    pDialog.dismiss();
                                }
                            }
                    )
                    .show();
        }catch (Exception e){e.printStackTrace();}
    }


    /**
     * Type 3 dialog when there is both a response and a link. Read more shows the link; send
     * stores the position and starts the map search, whose result fills the template's
     * placeholders in onActivityResult.
     */
    private void messageType3HaveResponseAndLink(String response,String link,final String selectedMsg,final int position){
        try {
            final PrettyDialog pDialog;
            pDialog = new PrettyDialog(MessageTemplateActivity.this);
            pDialog.setTitle(getResources().getString(R.string.reminder_title))
                    .setMessage(response)
                    .setIcon(R.drawable.oops_small, null,
                            new PrettyDialogCallback() {  // icon OnClick listener
                                @Override
                                public void onClick() {
                                }
                            })
                    .addButton(
                            getResources().getString(R.string.read_more),   // button text
                            R.color.pdlg_color_white,  // button text color
                            R.color.brametor_accent_color,  // button background color
                            new PrettyDialogCallback() {  // button OnClick listener
                                @Override
                                public void onClick() {
                                    TipsWindow.setWebView(MessageTemplateActivity.this, link, selectedMsg, false);
                                    pDialog.dismiss();
                                }
                            }
                    )
                    .addButton(
                            getResources().getString(R.string.send_forgot_password),   // button text
                            R.color.pdlg_color_white,  // button text color
                            R.color.brametor_accent_color,  // button background color
                            new PrettyDialogCallback() {  // button OnClick listener
                                @Override
                                public void onClick() {
                                    positionSelectLocation = position;
                                    Intent intent = new Intent(MessageTemplateActivity.this, MapAutoCompleteListViewActivity.class);
                                    startActivityForResult(intent, REQUEST_MAP_AUTOCOMPLETE);
                                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                    pDialog.dismiss();
                                }
                            }
                    )
                    .addButton(
                            getResources().getString(R.string.pick_another),   // button text
                            R.color.pdlg_color_white,  // button text color
                            R.color.button_dismiss,  // button background color
                            new PrettyDialogCallback() {  // button OnClick listener
                                @Override
                                public void onClick() {
                                    pDialog.dismiss();
                                }
                            }
                    )
                    .show();
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Type 3 confirmation with a response and no link. It takes only the position, because the
     * text is read from items again when the map result arrives.
     */
    private void messageType3HaveResponse(String response,final int position) {
        try {
            final PrettyDialog pDialog;
            pDialog = new PrettyDialog(MessageTemplateActivity.this);
            pDialog.setTitle(getResources().getString(R.string.send_this_message))
                    .setMessage(response)
                    .setIcon(R.drawable.oops_small, null,
                            new PrettyDialogCallback() {  // icon OnClick listener
                                @Override
                                public void onClick() {}
                            })
                    .addButton(
                            getResources().getString(R.string.send_forgot_password),   // button text
                            R.color.pdlg_color_white,  // button text color
                            R.color.brametor_accent_color,  // button background color
                            new PrettyDialogCallback() {  // button OnClick listener
                                @Override
                                public void onClick() {
                                    positionSelectLocation = position;
                                    Intent intent = new Intent(MessageTemplateActivity.this, MapAutoCompleteListViewActivity.class);
                                    startActivityForResult(intent, REQUEST_MAP_AUTOCOMPLETE);
                                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                    pDialog.dismiss();
                                }
                            }
                    )
                    .addButton(
                            getResources().getString(R.string.pick_another),   // button text
                            R.color.pdlg_color_white,  // button text color
                            R.color.button_dismiss,  // button background color
                            new PrettyDialogCallback() {  // button OnClick listener
                                @Override
                                public void onClick() {
                                    pDialog.dismiss();
                                }
                            }
                    )
                    .show();
        }catch (Exception e){e.printStackTrace();}

    }

    /**
     * Type 100 dialog for the request source, using the template message as its title. Book now
     * returns the literal text "100" instead of the template text, so the caller receives that
     * code.
     */
    private void messageType100Request(String title,String response,String link){
        try {
            final PrettyDialog pDialog;
            pDialog = new PrettyDialog(MessageTemplateActivity.this);
            pDialog.setTitle(title)
                    .setMessage(response)
                    .setIcon(R.drawable.oops_small, null,
                            new PrettyDialogCallback() {  // icon OnClick listener
                                @Override
                                public void onClick() {}
                            })
                    .addButton(
                            getResources().getString(R.string.read_more),   // button text
                            R.color.pdlg_color_white,  // button text color
                            R.color.brametor_accent_color,  // button background color
                            new PrettyDialogCallback() {  // button OnClick listener
                                @Override
                                public void onClick() {
                                    TipsWindow.setWebView(MessageTemplateActivity.this,link,title,false);
                                    pDialog.dismiss();
                                }
                            }
                    )
                    .addButton(
                            getResources().getString(R.string.book_now),   // button text
                            R.color.pdlg_color_white,  // button text color
                            R.color.brametor_accent_color,  // button background color
                            new PrettyDialogCallback() {  // button OnClick listener
                                @Override
                                public void onClick() {
                                    sendMessage("100");
                                    pDialog.dismiss();
                                }
                            }
                    )
                    .addButton(
                            getResources().getString(R.string.later),   // button text
                            R.color.pdlg_color_white,  // button text color
                            R.color.button_dismiss,  // button background color
                            new PrettyDialogCallback() {  // button OnClick listener
                                @Override
                                public void onClick() {
                                    pDialog.dismiss();
                                }
                            }
                    )
                    .show();
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Type 100 dialog for the jobs source. It offers only read more and close, so no result is
     * ever returned from this path.
     */
    private void messageType100Job(String title,String response,String link){
        try {
            final PrettyDialog pDialog;
            pDialog = new PrettyDialog(MessageTemplateActivity.this);
            pDialog.setTitle(title)
                    .setMessage(response)
                    .setIcon(R.drawable.oops_small, null,
                            new PrettyDialogCallback() {  // icon OnClick listener
                                @Override
                                public void onClick() {}
                            })
                    .addButton(
                            getResources().getString(R.string.read_more),   // button text
                            R.color.pdlg_color_white,  // button text color
                            R.color.brametor_accent_color,  // button background color
                            new PrettyDialogCallback() {  // button OnClick listener
                                @Override
                                public void onClick() {
                                    TipsWindow.setWebView(MessageTemplateActivity.this,link,title,false);
                                    pDialog.dismiss();
                                }
                            }
                    )
                    .addButton(
                            getResources().getString(R.string.close),   // button text
                            R.color.pdlg_color_white,  // button text color
                            R.color.button_dismiss,  // button background color
                            new PrettyDialogCallback() {  // button OnClick listener
                                @Override
                                public void onClick() {
                                    pDialog.dismiss();
                                }
                            }
                    )
                    .show();
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Server callbacks and init both call this. runOnUiThread runs the change at once when already
     * on the UI thread and otherwise posts it there, as view changes must happen on that thread.
     */
    private void dismissRefresh(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void MessageBottom() {
        try{
            String string_terms1 = getResources().getString(R.string.why_am_i_seeing_this) + " "+getResources().getString(R.string.tap_to_learn_more_scam);
            SpannableStringBuilder ss = new SpannableStringBuilder(string_terms1);
            try {
                // The span range comes from the first occurrence of the learn-more text in the
                // joined string. For example, with a 20-character first part the range is 21 to 21
                // plus the learn-more length, just after the space.
                ss.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View tv) {
                        popupMsgBottom(getResources().getString(R.string.why_am_i_seeing_this),msgInfoemation);
                    }
                }, string_terms1.indexOf(getString(R.string.tap_to_learn_more_scam)), string_terms1.indexOf(getString(R.string.tap_to_learn_more_scam)) + String.valueOf(getString(R.string.tap_to_learn_more_scam)).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                // The same range is colored black so the tappable part stands out from the rest of
                // the caption.
                ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), string_terms1.indexOf(getString(R.string.tap_to_learn_more_scam)), string_terms1.indexOf(getString(R.string.tap_to_learn_more_scam)) + String.valueOf(getString(R.string.tap_to_learn_more_scam)).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }catch (Exception e){e.printStackTrace();}
            msg_bottom_template.setText(ss);
            // LinkMovementMethod is needed for ClickableSpan taps to reach onClick; without it the
            // caption would show but ignore taps.
            msg_bottom_template.setMovementMethod(LinkMovementMethod.getInstance());
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Explanation popup for the bottom caption. Learn more opens the web view screen at
     * linkMsgInformation, which is null when the launching intent had no link extra. Close only
     * dismisses the popup.
     */
    private void popupMsgBottom(String title,String msg){
        try {
            final PrettyDialog pDialog;
            pDialog = new PrettyDialog(MessageTemplateActivity.this);
            pDialog.setTitle(title)
                    .setMessage(msg)
                    .setIcon(R.drawable.oops_small, null,
                            new PrettyDialogCallback() {  // icon OnClick listener
                                @Override
                                public void onClick() {}
                            })
                    .addButton(
                            getResources().getString(R.string.learn_more),   // button text
                            R.color.pdlg_color_white,  // button text color
                            R.color.brametor_accent_color,  // button background color
                            new PrettyDialogCallback() {  // button OnClick listener
                                @Override
                                public void onClick() {
                                    Intent it = new Intent(MessageTemplateActivity.this, MyWebViewActivity.class)
                                            .putExtra("WEB_VIEW_TITLE", getResources().getString(R.string.why_am_i_seeing_this))
                                            .putExtra("WEB_VIEW_URL", linkMsgInformation);
                                    startActivity(it);
                                    pDialog.dismiss();
                                }
                            }
                    )
                    .addButton(
                            getResources().getString(R.string.close),   // button text
                            R.color.pdlg_color_white,  // button text color
                            R.color.button_dismiss,  // button background color
                            new PrettyDialogCallback() {  // button OnClick listener
                                @Override
                                public void onClick() {
                                    pDialog.dismiss();
                                }
                            }
                    )
                    .show();
        }catch (Exception e){e.printStackTrace();}
    }
}
