/*
 * Receives Firebase Cloud Messaging pushes and turns each one into local state changes and,
 * usually, a system notification. onMessageReceived copies payload keys into instance fields, may
 * upsert a chat message and its sender into the local tables, then calls showNotification with the
 * numeric "type" if the app's push preference is on, and finally sends a local CHAT_FILTER
 * broadcast whether or not a notification was shown. showNotification reads those fields rather
 * than parameters, so the order is fixed: parse first, then notify. State shared with the rest of
 * the app lives on MyApplication: static refresh flags that screens read, and per-type counters
 * and message lists reached through globV, which feed both the notification text and the
 * notification IDs. The small buildFor* helpers finish a builder with a priority and, for most API
 * levels, the big-text style.
 */
package com.brametor.android.gcm;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.brametor.android.Activities.DialogActivities.PushDialogActivity;
import com.brametor.android.Activities.FirstLandingActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.dbflow.MessageTable;
import com.brametor.android.dbflow.UserTable;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.utilities.AddFirebaseEventCustom.AddFirebaseEventCustom;
import com.brametor.android.utilities.EmojiUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One service instance can handle several messages in turn, so every field here is shared between
 * those calls; nothing resets them between pushes except the assignments in onMessageReceived and
 * showNotification.
 */
public class MyFcmListenerService extends FirebaseMessagingService implements ConstantUtil {


    private static final String TAG = "MyGcmListenerService";
    private static AtomicInteger notificationCounter;
    private NotificationManager mNotificationManager;
    private Handler handler;


    String GROUP_KEY_MESSAGE = "com.brametor.android.MESSAGE";
    /**
     * Inbox style built only by the chat cases 6, 7 and 16 in showNotification; the chat builder
     * attaches it, but several API-specific branches later replace it with bigTextStyle before
     * building.
     */
    NotificationCompat.InboxStyle notiStyle;
    /**
     * Every branch of the message switch in showNotification assigns this, and the buildFor*
     * helpers read the field instead of taking it as a parameter, so it must be set before any of
     * them is called.
     */
    NotificationCompat.BigTextStyle bigTextStyle;
    /**
     * Epoch milliseconds cast to int keep only the low 32 bits, so the value wraps and can be
     * negative; it is used only as a PendingIntent request code, where only a change from one
     * notification to the next matters.
     */
    private int when; //Time Stamp

    private int notificationID = 100;
    private int numMessages = 1;


    MyApplication globV;

    /**
     * Message lines for the current chat type; loaded from and written back to globV so they
     * outlive this service instance and grow across pushes.
     */
    private ArrayList<String> userMessages;
    /**
     * Distinct subtitle values (conversation keys) seen for the current chat type; its size is the
     * "conversations" count in the summary text.
     */
    private ArrayList<String> userId;

    private SharedPreferences prefs;

    /**
     * Each payload field is assigned only when its key is present, so a value from an earlier push
     * on the same instance stays in place when a later payload omits that key.
     */
    String message;
    String mes;
    String title;
    String ticker;
    String type;
    String momentId;
    String avatarPath_Push;
    String username_Push;
    String convId;
    String name;
    String summary;
    /**
     * Starts at "1", which every sound chooser below maps to the woof resource; "soundType"
     * overwrites it and type 16 forces it back to "1".
     */
    String sound = "1";
    String notificationBody;
    private NotificationManager notifManager;

    AudioAttributes audioAttributes;

    private boolean isFirst = false;
    Context ctx;
    String jobId;
    String requestId;

    String subtitle;

    /**
     * onCreate runs on the main thread before any message arrives, which is why the Handler built
     * here posts to the main looper.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();

        // The cast assumes the application object is a MyApplication; any other Application
        // subclass would throw ClassCastException when the service starts.
        globV = (MyApplication) getApplicationContext();
        when = (int) System.currentTimeMillis();

        ctx = this;

    }

    /**
     * Called when message is received.
     *
     * @param message the received remote message
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        // FCM hands over the payload as a string map; it is used here as a raw Map, so every value
        // is read back as an Object and turned into a String with toString.
        Map data = message.getData();


        if (data.containsKey("message")) {
            // The parameter named message shadows this field, hence the explicit this. on the
            // assignment.
            this.message = data.get("message").toString(); // message
        }


        // Only the notification block's body is taken; type 16 uses it as its inbox line and
        // content text instead of the title.
        if(message.getNotification()!= null){
            notificationBody = message.getNotification().getBody();
        }


        Log.i(TAG, "Message:" + this.message);

        // Logged for every push, before the type is parsed or any preference is checked.
        AddFirebaseEventCustom.LogFirebaseEventWithName(this, "notification_receive_pb");

        if (data.containsKey("subtitle")) {
            // The subtitle goes to three places: mes for showToast, subtitle as the conversation
            // key used to group chat lines, and the static chatUserId for other screens.
            this.mes = data.get("subtitle").toString();
            this.subtitle = data.get("subtitle").toString();
            MyApplication.chatUserId = this.mes;

        }

        if (data.containsKey("title")) {
            this.title = data.get("title").toString(); // title
        }

        if (data.containsKey("tickerText")) {
            this.ticker = data.get("tickerText").toString();  // tickerText
        }

        // Kept as text here; it becomes an int only at the showNotification call, and the same
        // text is sent in the CHAT_FILTER broadcast.
        if (data.containsKey("type")) {
            this.type = data.get("type").toString();  // type
        }
        // Each optional key sits in its own try block so a failure reading one key does not stop
        // the keys after it from being read.
        try {
            if (data.containsKey("momentId")) {
                this.momentId = data.get("momentId").toString();  // momentId
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            // "convId" wins over "jobId"; only the convId path also sets the jobId field and may
            // save the embedded response to the database.
            if (data.containsKey("convId")) {
                this.convId = data.get("convId").toString();  // convId
                Log.e("GCM", "ConvId = " + this.convId);

                // jobId is assigned only here, so a payload that carries just a "jobId" key leaves
                // this field holding whatever an earlier push put there (null on a fresh
                // instance).
                this.jobId = this.convId;

                if (data.containsKey("response")) {
                    // An empty "response" string means the push carries no message body to store,
                    // so nothing is written.
                    if (data.get("response").equals("")) {
                        Log.i("GCM", "Response : Not have response data");

                    } else {
                        // Parsing here first means malformed JSON throws JSONException before
                        // saveToDB runs; the catch below swallows it and no row is written.
                        JSONObject JSONResponse = new JSONObject(data.get("response").toString());
                        Log.i("GCM", "Response : " + JSONResponse.toString());

                        // The conversation id doubles as the task key; a non-numeric convId throws
                        // NumberFormatException, caught below, so no database write happens for
                        // that push.
                        int JOB_TASK_ID = Integer.parseInt(jobId);
                        saveToDB(JOB_TASK_ID, data.get("response").toString());
                    }

                }

            } else if (data.containsKey("jobId")) {
                // With only a "jobId" key, the id lands in convId (used for chat matching and
                // directToJobChat), not in the jobId field.
                this.convId = data.get("jobId").toString();  // jobId
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        try {
            if (data.containsKey("wallId")) {
                // Read after convId/jobId, so it overwrites convId: a payload with convId "12" and
                // wallId "w9" ends with convId "w9" while jobId stays "12".
                this.convId = data.get("wallId").toString();  // wallId
                Log.e("GCM", "WallId = " + this.convId);
                MyApplication.WallId = convId;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            if (data.containsKey("reqId")) {
                // "reqId" is preferred; "requestId" is read only when "reqId" is absent.
                this.requestId = data.get("reqId").toString();  // reqId
            }else if (data.containsKey("requestId")) {
                this.requestId = data.get("requestId").toString();  // requestId
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            // Avatar and username are taken as a pair; if either key is missing both fields keep
            // their earlier values.
            if (data.containsKey("username") && data.containsKey("avatarPath")) {
                this.avatarPath_Push = data.get("avatarPath").toString(); // avatarPath
                this.username_Push = data.get("username").toString(); // username
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        if (data.containsKey("soundType")) {
            // Later compared against "1", "2" and "3" to pick a sound, and on API 26 and up also
            // passed through Integer.valueOf, which throws for non-numeric text.
            this.sound = data.get("soundType").toString();  // soundType
            Log.e("checkSoundRingtone", this.sound);

        }

        // The map is copied into a JSONObject only for logging; toString(2) pretty-prints it with
        // a two-space indent.
        JSONObject JSONdata = new JSONObject(data);
        try {
            Log.i("GCM", "Payload :" + JSONdata.toString(2));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.e("push_pref", globV.getPushNotificationEnable() + "");

        // When the user has push notifications off, nothing below is shown, no counters move and
        // no refresh flags are set, but the broadcast after this block still goes out.
        if (globV.getPushNotificationEnable() == true) {
            try {
                if (this.type != null) {
                    // A non-numeric type, or any exception thrown anywhere inside
                    // showNotification, is caught here, so a failed notification never stops the
                    // broadcast below.
                    showNotification(Integer.parseInt(this.type));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Carries the raw type text and the jobId field, either of which may be null; receivers
        // registered for CHAT_FILTER get it even when no notification was posted.
        Intent intent = new Intent("CHAT_FILTER");
        intent.putExtra("CHAT_INTENT", this.type);
        intent.putExtra("JOB_ID", this.jobId);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Expects {"messageInfo": {..., "userInfo": {...}}}; both objects are fetched first, so if
     * either is missing JSONException is thrown before anything is saved.
     */
    private void saveToDB(int TASK_ID, String response) throws JSONException {
        MessageTable msg;

        JSONObject Response = new JSONObject(response);

        JSONObject messageInfo = Response.getJSONObject("messageInfo");
        JSONObject userInfo = messageInfo.getJSONObject("userInfo");

        // Upserts the message row found by TASK_ID: a new row gets jobId set from TASK_ID, an
        // existing row keeps its jobId and has the other fields overwritten.
        if (MessageTable.getMessage(TASK_ID) == null) {
            msg = new MessageTable();
            msg.href = messageInfo.getString("href");
            msg.id = messageInfo.getInt("id");
            msg.content = messageInfo.getString("content");
            msg.contentType = messageInfo.getString("contentType");
            msg.source = messageInfo.getInt("source");
            msg.read = messageInfo.getInt("source");
            msg.createdDate = messageInfo.getString("createdDate");
            msg.jobId = String.valueOf(TASK_ID);
            // All message fields are read before msg.save, so a missing message key aborts without
            // writing; user fields are read after the save, so a missing userInfo key such as
            // "href" leaves the message saved but the user row unsaved.
            msg.user_uuid = userInfo.getString("id");

            msg.save();

            // Upserts the sender by userInfo "id": a new row gets its uuid set, an existing row
            // only has href, avatar and username refreshed.
            if (UserTable.getUsers(userInfo.getString("id")) == null) {
                UserTable user = new UserTable();
                user.href = userInfo.getString("href");
                user.avatarImage = userInfo.getString("avatarImage");
                user.username = userInfo.getString("username");
                user.uuid = userInfo.getString("id");

                user.save();
            } else {
                UserTable user = UserTable.getUsers(userInfo.getString("id"));
                user.href = userInfo.getString("href");
                user.avatarImage = userInfo.getString("avatarImage");
                user.username = userInfo.getString("username");

                user.save();
            }
            Log.e("PUSH", "1");
        } else {
            Log.e("PUSH", "2");
            // Update path for a message row that already exists under this task id; jobId is not
            // reassigned here.
            msg = MessageTable.getMessage(TASK_ID);
            msg.href = messageInfo.getString("href");
            msg.id = messageInfo.getInt("id");
            msg.content = messageInfo.getString("content");
            msg.contentType = messageInfo.getString("contentType");
            msg.source = messageInfo.getInt("source");
            msg.read = messageInfo.getInt("source");
            msg.createdDate = messageInfo.getString("createdDate");
            msg.user_uuid = userInfo.getString("id");

            msg.save();

            if (UserTable.getUsers(userInfo.getString("id")) == null) {
                UserTable user = new UserTable();
                user.href = userInfo.getString("href");
                user.avatarImage = userInfo.getString("avatarImage");
                user.username = userInfo.getString("username");
                user.uuid = userInfo.getString("id");

                user.save();
            } else {
                UserTable user = UserTable.getUsers(userInfo.getString("id"));
                user.href = userInfo.getString("href");
                user.avatarImage = userInfo.getString("avatarImage");
                user.username = userInfo.getString("username");

                user.save();
            }
        }
    }

    /**
     * FirebaseMessagingService delivers messages on a worker thread, so the Toast is posted to the
     * main-thread Handler from onCreate; it shows mes, the subtitle of the latest push that had
     * one.
     */
    public void showToast() {
        handler.post(new Runnable() {
            public void run() {
                Toast.makeText(getApplicationContext(), mes, Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Works in fixed stages: a per-type pre-step that can return early or set refresh flags, the
     * PendingIntent, a switch that builds the message text and styles, URL-decoding, an
     * API-level-specific build, posting under a counter-based ID, and saving the incremented
     * counter.
     */
    private void showNotification(int _type)   {

        // Type 8 never becomes a notification: it opens the dialog activity with the title and
        // returns before any counter is read or stored.
        if(_type ==8) {
            Intent intent = new Intent(this, PushDialogActivity.class);
            intent.putExtra("NOTIFICATION_MSG", title);
            // Sent as int type + 1, so the dialog receives 9 for this type.
            intent.putExtra("NOTIFICATION_TYPE", _type + 1);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return;
        }

        if (_type == 6) {

            // no notification while the matching task chat is open
            if (MyApplication.chatOn && MyApplication.taskID != null) {
                if (convId != null) {
                    if (MyApplication.taskID.equals(convId)) {
                        Log.e("gcm", "MyConv = " + MyApplication.taskID);
                        // Even with the matching chat open, the push is still notified when
                        // supportChatOn is true; it is dropped only when chat is on, the ids match
                        // and support chat is off.
                        if (!MyApplication.supportChatOn) {
                            return;
                        }
                    }
                }
            }

            // Static flags that tell the task inbox and task list screens to reload; they are set
            // before the notification is built, so a later failure still leaves the screens marked
            // for refresh.
            MyApplication.updateTaskInbox = true;
            MyApplication.updateTaskList = true;

        } else if (_type == 7) {

            // no notification while the matching request chat is open
            if (MyApplication.chatOn && MyApplication.selectedResponseID != null) {
                if (convId != null) {
                    if (MyApplication.selectedResponseID.equals(convId)) {
                        Log.e("gcm", "MyConv = " + MyApplication.selectedResponseID);
                        // Same rule as type 6 but matched against selectedResponseID, the open
                        // request conversation.
                        if (!MyApplication.supportChatOn) {
                            return;
                        }
                    }
                }
            }

            MyApplication.updateRequestInbox = true;
            MyApplication.updateRequestList = true;

        } else if (_type == 11) {

            // Type 11 is dropped whenever chat and support chat are both on, without comparing any
            // id; isGotoSupport is cleared first.
            if (MyApplication.chatOn && MyApplication.supportChatOn) {
                MyApplication.isGotoSupport = false;
                return;
            }
            MyApplication.updateAngelInbox = true;

        } else if (_type == 16) {

            // Type 16 uses the same open-conversation rule as type 7 and additionally sets
            // goToMapsDogWalking when it is not dropped.
            if (MyApplication.chatOn && MyApplication.selectedResponseID != null) {
                if (convId != null) {
                    if (MyApplication.selectedResponseID.equals(convId)) {
                        Log.e("gcm", "MyConv = " + MyApplication.selectedResponseID);
                        if (!MyApplication.supportChatOn) {
                            return;
                        }
                    }
                }
            }

            MyApplication.updateRequestInbox = true;
            MyApplication.updateRequestList = true;
            MyApplication.goToMapsDogWalking = true;

        } else if (_type == 0 || _type == 2 || _type == 3 || _type == 4 || _type == 5
                || _type == 9 || _type == 10) {

            // Types 0, 2, 3, 4, 5, 9 and 10 mark the task screens and broadcast RELOAD_LIST2 with
            // the type as an int extra.
            MyApplication.updateTaskInbox = true;
            MyApplication.updateTaskList = true;

            Intent intent = new Intent("RELOAD_LIST2");
            intent.putExtra("RELOAD_LIST2", _type);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        } else if (_type == 1) {
            // Type 1 marks the request screens and broadcasts RELOAD_LIST with the type as an int
            // extra.
            MyApplication.updateRequestInbox = true;
            MyApplication.updateRequestList = true;

            Intent intent = new Intent("RELOAD_LIST");
            intent.putExtra("RELOAD_LIST", _type);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        } else if (_type == 14) {
            // Types 14 to 20 only set a navigation or refresh flag here; any type not named in
            // this chain (for example 12 or 13) goes straight on to the notification.
            MyApplication.goToCommentPage = true;
        } else if (_type == 15) {
            MyApplication.goToCommentPage = true;
        } else if (_type == 17) {
            MyApplication.goToPromosOrVoucherPage = true;
        } else if (_type == 18) {
            MyApplication.updateMomentList = true;
        } else if (_type == 19) {
            MyApplication.updateMomentList = true;
        } else if (_type == 20) {
            MyApplication.updateMomentList = true;
        }

        try {
            // Refreshed per notification so each PendingIntent below gets a new request code.
            when = (int) System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }


        Intent intent = new Intent(this, FirstLandingActivity.class);
        // NEW_TASK is required to start an activity from a service, and together with CLEAR_TASK
        // any existing task is cleared before the landing activity starts.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Log.e("checknotificationType", "NOTIFICATION_TYPE1");
        // Each extra is built by concatenating with "", so every extra is a String and a field
        // that was never set arrives as the text "null"; the type is sent as type + 1, e.g. "7"
        // for type 6.
        intent.putExtra("NOTIFICATION_TYPE1", "" + (_type + 1));
        intent.putExtra("AVATAR", "" + avatarPath_Push);
        intent.putExtra("USERNAME", "" + username_Push);
        intent.putExtra("REQUEST_ID", "" + requestId);
        intent.putExtra("JOB_ID", "" + jobId);
        intent.putExtra("ID_MOMENTS", "" + momentId);
        Log.e("NOTIFICATION", "" + (_type + 1));

        // Flags 0 would reuse an existing matching PendingIntent along with its old extras; the
        // changing request code makes each one distinct so its extras are current.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, when,
                intent, 0);




        // msg starts as the title and msgCnt as 0; types whose case does not read a counter (11,
        // 9, 10, 12 to 15, 17) keep msgCnt at 0, which feeds into the notification ID below.
        String msg = title;
        int msgCnt = 0;

        switch (_type) {

            case 0:
                // msgCnt is the stored count before this push; the counter is written back as
                // msgCnt + 1 after posting.
                msgCnt = globV.getCounter1();

                if (msgCnt > 0) {
                    // The title acts as a format string: title "You have %d new tasks" with a
                    // counter of 3 gives "You have 3 new tasks"; a title with no specifier comes
                    // out unchanged.
                    msg = String.format(title, msgCnt);

                    bigTextStyle = new NotificationCompat.BigTextStyle();
                    bigTextStyle.bigText(EmojiUtil.decode(msg));


                } else {
                    // With a zero counter the title is used raw, so any format specifier in it is
                    // shown literally.
                    msg = title;

                    bigTextStyle = new NotificationCompat.BigTextStyle();
                    bigTextStyle.bigText(EmojiUtil.decode(msg));

                }

                break;
            case 1:
                msgCnt = globV.getCounter2();

                if (msgCnt > 0) {
                    msg = String.format(title, msgCnt);

                    bigTextStyle = new NotificationCompat.BigTextStyle();
                    bigTextStyle.bigText(EmojiUtil.decode(msg));


                } else {
                    msg = title;

                    bigTextStyle = new NotificationCompat.BigTextStyle();
                    bigTextStyle.bigText(EmojiUtil.decode(msg));

                }
                break;
            case 2:
                msgCnt = globV.getCounter3();
                if (msgCnt > 0) {
                    msg = String.format(title, msgCnt);

                    bigTextStyle = new NotificationCompat.BigTextStyle();
                    bigTextStyle.bigText(EmojiUtil.decode(msg));

                } else {
                    msg = title;

                    bigTextStyle = new NotificationCompat.BigTextStyle();
                    bigTextStyle.bigText(EmojiUtil.decode(msg));

                }
                break;
            case 3:
                msgCnt = globV.getCounter4();
                if (msgCnt > 0) {
                    msg = String.format(title, msgCnt);

                    bigTextStyle = new NotificationCompat.BigTextStyle();
                    bigTextStyle.bigText(EmojiUtil.decode(msg));

                } else {
                    msg = title;

                    bigTextStyle = new NotificationCompat.BigTextStyle();
                    bigTextStyle.bigText(EmojiUtil.decode(msg));

                }
                break;
            case 4:
                msgCnt = globV.getCounter5();
                if (msgCnt > 0) {
                    msg = String.format(title, msgCnt);

                    bigTextStyle = new NotificationCompat.BigTextStyle();
                    bigTextStyle.bigText(EmojiUtil.decode(msg));

                } else {
                    msg = title;

                    bigTextStyle = new NotificationCompat.BigTextStyle();
                    bigTextStyle.bigText(EmojiUtil.decode(msg));

                }
                break;
            case 5:
                msgCnt = globV.getCounter6();
                if (msgCnt > 0) {
                    msg = String.format(title, msgCnt);

                    bigTextStyle = new NotificationCompat.BigTextStyle();
                    bigTextStyle.bigText(EmojiUtil.decode(msg));

                } else {
                    msg = title;

                    bigTextStyle = new NotificationCompat.BigTextStyle();
                    bigTextStyle.bigText(EmojiUtil.decode(msg));

                }
                break;

            case 6:
                // Task chat: the counter value says how many earlier type 6 notifications were
                // posted, and it decides whether the stored message lists are reused.
                msgCnt = globV.getCounter7();
                // Becomes the content title of the chat builder, which reads name rather than
                // title.
                name = "New Message Received";

                notiStyle = new NotificationCompat.InboxStyle();
                notiStyle.setBigContentTitle(EmojiUtil.decode(name));

                if (msgCnt > 0) {

                    boolean found = false;
                    // A counter above 1 reuses the lists saved in globV; a counter of exactly 1
                    // starts fresh lists seeded with this subtitle, and a counter of 0 skips this
                    // block entirely.
                    if (msgCnt > 1) {
                        userMessages = globV.getUserMessage();
                        userId = globV.getUserMessageUuid();
                        // Linear search for this subtitle so each conversation key is stored once;
                        // userId.size() is then the count of distinct conversations.
                        for (int i = 0; i < userId.size(); i++) {

                            if (userId.get(i).equals(subtitle)) {
                                found = true;
                                break;
                            }

                        }
                        if (!found) {
                            userId.add(subtitle);

                        }
                    } else {
                        userMessages = new ArrayList<String>();
                        userId = new ArrayList<String>();
                        userId.add(subtitle);
                    }
                    // The title is the line shown for this push; both lists are saved back so the
                    // next push can extend them.
                    userMessages.add(title);
                    globV.setUserMessage(userMessages);
                    globV.setUserMessageUuid(userId);

                    // show at most the last 7 messages
                    if (userMessages.size() > 7) {
                        // With 10 stored lines the loop runs kk from 3 to 9, adding the 7 newest;
                        // the full list keeps growing in globV.
                        for (int kk = userMessages.size() - 7; kk < userMessages.size(); kk++) {
                            notiStyle.addLine(EmojiUtil.decode(userMessages.get(kk)));
                        }
                    } else {
                        for (int kk = 0; kk < userMessages.size(); kk++) {
                            notiStyle.addLine(EmojiUtil.decode(userMessages.get(kk)));
                        }
                    }

                    // Worked example: counter 3 and two distinct subtitles give "3 messages from 2
                    // conversations", which becomes both the inbox summary and the text.
                    String temp = "";
                    if (msgCnt > 1) {
                        temp = msgCnt + " messages from ";
                    } else {
                        temp = msgCnt + " message from ";
                    }
                    if (userId.size() > 1) {
                        temp = temp + userId.size() + " conversations";
                        notiStyle.setSummaryText(temp);
                        summary = temp;
                    } else {
                        // With a single conversation the text is just the latest title, and no
                        // summary text is set on the inbox style.
                        temp = title;
                        summary = title;
                    }

                    msg = temp;
                    bigTextStyle = new NotificationCompat.BigTextStyle();
                    bigTextStyle.bigText(EmojiUtil.decode(msg));


                    try {
                        // The first job id seen while singleJobId is empty is remembered; from a
                        // counter of 2 upward, directToJobChat is true only while pushes keep
                        // coming from that same job, and at a counter of 1 it is always true.
                        if(MyApplication.singleJobId.equals("")){
                            MyApplication.singleJobId = convId;
                            Log.e("setJobId","test1 "+MyApplication.singleJobId);
                        }
                        if(msgCnt>=2) {
                            if (MyApplication.singleJobId.equals(convId)) {
                                MyApplication.directToJobChat = true;
                                try {
                                    globV.setDirectToJobChat(true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Log.e("setJobId", "test2 " + convId);
                            } else {
                                MyApplication.directToJobChat = false;
                                try {
                                    globV.setDirectToJobChat(false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            Log.e("setJobId", "test3 " + convId);
                        }else{
                            MyApplication.directToJobChat = true;
                            try {
                                globV.setDirectToJobChat(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Log.e("setJobId", "test4 " + convId);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }


                } else {
                    // The very first task-chat push (counter 0) shows only its title; the inbox
                    // lines start from the second one, so the first title never enters the stored
                    // list.
                    msg = title;

                    bigTextStyle = new NotificationCompat.BigTextStyle();
                    bigTextStyle.bigText(EmojiUtil.decode(msg));


                }

                break;

            case 7:

                // Request chat mirrors type 6 with its own counter and the second pair of stored
                // lists, and remembers both the responder id and the request id.
                msgCnt = globV.getCounter8();
                name = "New Message Received";

                notiStyle = new NotificationCompat.InboxStyle();
                notiStyle.setBigContentTitle(EmojiUtil.decode(name));

                if (msgCnt > 0) {

                    boolean found = false;
                    if (msgCnt > 1) {
                        userMessages = globV.getUserMessage2();
                        userId = globV.getUserMessageUuid2();
                        for (int i = 0; i < userId.size(); i++) {

                            if (userId.get(i).equals(subtitle)) {
                                found = true;
                                break;
                            }

                        }
                        if (!found) {
                            userId.add(subtitle);

                        }
                    } else {
                        userMessages = new ArrayList<String>();
                        userId = new ArrayList<String>();
                        userId.add(subtitle);
                    }
                    userMessages.add(title);
                    globV.setUserMessage2(userMessages);
                    globV.setUserMessageUuid2(userId);

                    if (userMessages.size() > 7) {
                        for (int kk = userMessages.size() - 7; kk < userMessages.size(); kk++) {
                            notiStyle.addLine(EmojiUtil.decode(userMessages.get(kk)));
                        }
                    } else {
                        for (int kk = 0; kk < userMessages.size(); kk++) {
                            notiStyle.addLine(EmojiUtil.decode(userMessages.get(kk)));
                        }
                    }

                    String temp = "";
                    if (msgCnt > 1) {
                        temp = msgCnt + " messages from ";
                    } else {
                        temp = msgCnt + " message from ";
                    }
                    if (userId.size() > 1) {
                        temp = temp + userId.size() + " conversations";
                        notiStyle.setSummaryText(temp);
                        summary = temp;
                    } else {
                        temp = title;
                        summary = title;
                    }

                    msg = temp;
                    bigTextStyle = new NotificationCompat.BigTextStyle();
                    bigTextStyle.bigText(EmojiUtil.decode(msg));

                    try {
                        if(MyApplication.singleResponderId.equals("")){
                            // The first responder and request ids seen while each is empty are
                            // kept; directToReqChat is then decided by comparing later responder
                            // ids with the stored one.
                            MyApplication.singleResponderId = convId;
                        }
                        if(MyApplication.singleRequestId.equals("")){
                            MyApplication.singleRequestId = requestId;
                        }
                        // At a counter of 2 or more the flag is true only for the remembered
                        // responder; at a counter of 1 it is always true.
                        if(msgCnt>=2) {
                            if (MyApplication.singleResponderId.equals(convId)) {
                                MyApplication.directToReqChat = true;
                                try {
                                    globV.setDirectToReqChat(true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                MyApplication.directToReqChat = false;
                                try {
                                    globV.setDirectToReqChat(false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }else{
                            MyApplication.directToReqChat = true;
                            try {
                                globV.setDirectToReqChat(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                } else {
                    msg = title;

                    bigTextStyle = new NotificationCompat.BigTextStyle();
                    bigTextStyle.bigText(EmojiUtil.decode(msg));
                }

                break;

            case 16:

                // Type 16 has its own counter but reads the same stored lists as type 7, so its
                // lines appear together with the request-chat lines.
                msgCnt = globV.getCounter16();
                name = "New Message Received";

                notiStyle = new NotificationCompat.InboxStyle();
                notiStyle.setBigContentTitle(EmojiUtil.decode(name));
                bigTextStyle = new NotificationCompat.BigTextStyle();
                // This first big-text style is replaced in both branches below, so only the later
                // assignment reaches the builder.
                bigTextStyle.bigText(EmojiUtil.decode(name));

                if (msgCnt > 0) {

                    boolean found = false;
                    if (msgCnt > 1) {
                        userMessages = globV.getUserMessage2();
                        userId = globV.getUserMessageUuid2();
                        for (int i = 0; i < userId.size(); i++) {

                            if (userId.get(i).equals(subtitle)) {
                                found = true;
                                break;
                            }

                        }
                        if (!found) {
                            userId.add("subtitle");

                        }
                    } else {
                        userMessages = new ArrayList<String>();
                        userId = new ArrayList<String>();
                        userId.add("subtitle");
                    }
                    // The notification body, not the title, is the line added, and it is also the
                    // content text and summary.
                    userMessages.add(notificationBody);

                    if (userMessages.size() > 7) {
                        for (int kk = userMessages.size() - 7; kk < userMessages.size(); kk++) {
                            notiStyle.addLine(EmojiUtil.decode(userMessages.get(kk)));
                        }
                    } else {
                        for (int kk = 0; kk < userMessages.size(); kk++) {
                            notiStyle.addLine(EmojiUtil.decode(userMessages.get(kk)));
                        }
                    }

                    String temp = notificationBody;
                    summary = notificationBody;

                    // Forces the woof sound for this notification; since sound is a field, it
                    // stays "1" for later pushes that carry no "soundType".
                    sound = "1";

                    msg = temp;

                    try {
                        if(MyApplication.singleResponderId.equals("")){
                            MyApplication.singleResponderId = convId;
                        }
                        if(MyApplication.singleRequestId.equals("")){
                            MyApplication.singleRequestId = requestId;
                        }
                        // Only at a counter of 2 or less is directToReqChat recomputed; above that
                        // it keeps whatever the previous push left.
                        if(msgCnt<=2) {
                            if (MyApplication.singleResponderId.equals(convId)) {
                                MyApplication.directToReqChat = true;
                            } else {
                                MyApplication.directToReqChat = false;
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    bigTextStyle = new NotificationCompat.BigTextStyle();
                    bigTextStyle.bigText(EmojiUtil.decode(msg));

                } else {
                    msg = title;

                    bigTextStyle = new NotificationCompat.BigTextStyle();
                    bigTextStyle.bigText(EmojiUtil.decode(msg));

                }

                break;

            // Types 18, 19 and 20 use the same counter-formatted title pattern as types 0 to 5,
            // each with its own counter.
            case 18:
                msgCnt = globV.getCounter18();
                if (msgCnt > 0) {
                    msg = String.format(title, msgCnt);

                    bigTextStyle = new NotificationCompat.BigTextStyle();
                    bigTextStyle.bigText(EmojiUtil.decode(msg));

                } else {
                    msg = title;

                    bigTextStyle = new NotificationCompat.BigTextStyle();
                    bigTextStyle.bigText(EmojiUtil.decode(msg));

                }
                break;

            case 19:
                msgCnt = globV.getCounter19();
                if (msgCnt > 0) {
                    msg = String.format(title, msgCnt);

                    bigTextStyle = new NotificationCompat.BigTextStyle();
                    bigTextStyle.bigText(EmojiUtil.decode(msg));

                } else {
                    msg = title;

                    bigTextStyle = new NotificationCompat.BigTextStyle();
                    bigTextStyle.bigText(EmojiUtil.decode(msg));

                }
                break;
            case 20:
                msgCnt = globV.getCounter20();
                if (msgCnt > 0) {
                    msg = String.format(title, msgCnt);
                    bigTextStyle = new NotificationCompat.BigTextStyle();
                    bigTextStyle.bigText(EmojiUtil.decode(msg));
                } else {
                    msg = title;

                    bigTextStyle = new NotificationCompat.BigTextStyle();
                    bigTextStyle.bigText(EmojiUtil.decode(msg));

                }
                break;
            // Type 11 reads no counter, so msgCnt stays 0 and the title is shown without
            // formatting.
            case 11:
                bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.bigText(EmojiUtil.decode(msg));
                break;
            default:
                bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.bigText(EmojiUtil.decode(msg));

                break;
        }

        Log.i("RapidPush", msg);

        try {
            // Turns percent escapes and '+' into characters, e.g. "New%20task+posted" becomes "New
            // task posted"; a malformed escape throws IllegalArgumentException, which ends this
            // method through the caller's catch. The big-text style was filled before this step,
            // so only the content text and ticker see the decoded text.
            msg = URLDecoder.decode(msg, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        Notification notification = null;
        // Chat types 6, 7 and 16 use the inbox-style builder in the else branch; every other type
        // gets the app name as title and big-text style.
        if (_type != 6 && _type != 7 && _type != 16) {

            name = getString(R.string.app_name);
            // The same channel id is used everywhere in this method, so all pushes share one
            // channel on API 26 and up.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "channel_id_com_brametor_android")
                    .setOngoing(false)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.notification_icon_2)
                    .setColor(getResources().getColor(R.color.brametor_accent_color))
                    .setLargeIcon(convertToBitmap(getApplication().getResources().getDrawable(R.mipmap.ic_launcher)))
                    .setContentTitle(EmojiUtil.decode(name))
                    .setContentText(EmojiUtil.decode(msg))
                    .setTicker(EmojiUtil.decode(msg))
                    .setContentIntent(pendingIntent)
                    .setVibrate(new long[]{0});

            if (globV.getNotificationSound()) {
                // sound starts as "1" (woof) and is otherwise set from "soundType" or forced to
                // "1" for type 16, so the equals calls below always have a value.
                if (sound.equals("1")) {
                    builder.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getApplicationContext().getPackageName() + "/" + R.raw.woof));
                } else if (sound.equals("2")) {
                    builder.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getApplicationContext().getPackageName() + "/" + R.raw.meow));
                } else if (sound.equals("3")) {
                    builder.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getApplicationContext().getPackageName() + "/" + R.raw.silent));
                } else {
                    builder.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getApplicationContext().getPackageName() + "/" + R.raw.woof));
                }

                // From API 26 the builder's sound is ignored in favour of the channel's, so the
                // chosen sound is also played directly through a Ringtone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    playNotificationSound(Integer.valueOf(sound));
                }
            }
            else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    builder.setSound(null);
                }
            }

            // Repeats the same sound choice when vibration is also enabled; when sound is off but
            // vibration on, the builder sound is cleared on API 26 and up; the vibration pattern
            // stays {0} in every case.
            if (globV.getNotificationSound() && globV.getNotificationVibrate()) {
                if (sound.equals("1")) {
                    builder.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getApplicationContext().getPackageName() + "/" + R.raw.woof));
                } else if (sound.equals("2")) {
                    builder.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getApplicationContext().getPackageName() + "/" + R.raw.meow));
                } else if (sound.equals("3")) {
                    builder.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getApplicationContext().getPackageName() + "/" + R.raw.silent));
                } else {
                    builder.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getApplicationContext().getPackageName() + "/" + R.raw.woof));
                }
            }
            else if(!globV.getNotificationSound() && globV.getNotificationVibrate()){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    builder.setSound(null);
                }
            }

            // API 28 and up: the channel is created or updated, then the builder gets big text and
            // a priority and is built directly.
            if(Build.VERSION.SDK_INT >= 28) {

                Log.e("notification", "on OS more 28");

                notifManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                int importance = NotificationManager.IMPORTANCE_LOW;
                if(globV.getNotificationSound()) {
                    // With sound enabled the channel asks for high importance so the notification
                    // can sound and peek; otherwise low importance keeps it silent.
                    importance = NotificationManager.IMPORTANCE_HIGH;
                }

                // Creating a channel whose id already exists only updates it, and the platform
                // keeps the sound and, apart from lowering, the importance that was set when the
                // channel was first created, so the sound choices below take effect only on that
                // first creation.
                NotificationChannel mChannel = new NotificationChannel("channel_id_com_brametor_android", getString(R.string.app_name), importance);
                mChannel.enableVibration(true);
                mChannel.setVibrationPattern(new long[]{0});
                mChannel.setLightColor(R.color.brametor_accent_color);
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                mChannel.setDescription(getString(R.string.app_name));
                mChannel.enableLights(true);

                mChannel.setShowBadge(true);

                if(globV.getNotificationSound()) {
                    mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                    Log.e("checkSound", "sound");
                    if (sound.equals("1")) {
                        mChannel.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getApplicationContext().getPackageName() + "/" + R.raw.woof),
                                new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setFlags(5).build());

                    } else if (sound.equals("2")) {
                        mChannel.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getApplicationContext().getPackageName() + "/" + R.raw.meow),
                                new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setFlags(5).build());
                    } else if (sound.equals("3")) {
                        mChannel.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getApplicationContext().getPackageName() + "/" + R.raw.silent),
                                new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setFlags(5).build());
                    } else {
                        mChannel.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getApplicationContext().getPackageName() + "/" + R.raw.woof),
                                new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setFlags(5).build());
                    }
                }
                else {
                    mChannel.setImportance(NotificationManager.IMPORTANCE_LOW);
                    mChannel.setSound(null, null);
                    Log.e("checkSound", "No sound");
                }

                notifManager.createNotificationChannel(mChannel);

                // Priority matters only where channels do not exist; on this API level the channel
                // importance set above governs how the notification appears.
                builder.setStyle(bigTextStyle);
                if(globV.getNotificationSound()) {
                    builder.setPriority(NotificationCompat.PRIORITY_HIGH);
                }else{
                    builder.setPriority(NotificationCompat.PRIORITY_LOW);
                }
                builder.setShowWhen(true);

                notification = builder.build();
            }
            else if(Build.VERSION.SDK_INT == 27) {
                Log.e("notification", "on OS 27");

                notifManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                int importance = NotificationManager.IMPORTANCE_LOW;
                if(globV.getNotificationSound()) {
                    importance = NotificationManager.IMPORTANCE_HIGH;
                }

                NotificationChannel mChannel = new NotificationChannel("channel_id_com_brametor_android", getString(R.string.app_name), importance);
                mChannel.enableVibration(true);
                mChannel.setVibrationPattern(new long[]{0});
                mChannel.setLightColor(R.color.brametor_accent_color);
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                mChannel.setDescription(getString(R.string.app_name));
                mChannel.enableLights(true);

                mChannel.setShowBadge(true);

                if(globV.getNotificationSound()) {
                    mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                    Log.e("checkSound", "sound");
                    if (sound.equals("1")) {
                        mChannel.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getApplicationContext().getPackageName() + "/" + R.raw.woof),
                                new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setFlags(5).build());

                    } else if (sound.equals("2")) {
                        mChannel.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getApplicationContext().getPackageName() + "/" + R.raw.meow),
                                new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setFlags(5).build());
                    } else if (sound.equals("3")) {
                        mChannel.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getApplicationContext().getPackageName() + "/" + R.raw.silent),
                                new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setFlags(5).build());
                    } else {
                        mChannel.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getApplicationContext().getPackageName() + "/" + R.raw.woof),
                                new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setFlags(5).build());
                    }
                }
                else {
                    mChannel.setImportance(NotificationManager.IMPORTANCE_LOW);
                    mChannel.setSound(null, null);
                    Log.e("checkSound", "No sound");
                }

                notifManager.createNotificationChannel(mChannel);

                builder.setStyle(bigTextStyle);
                if(!globV.getNotificationSound()){
                    builder.setPriority(NotificationCompat.PRIORITY_LOW);
                }else{
                    builder.setPriority(NotificationCompat.PRIORITY_HIGH);
                }
                builder.setShowWhen(true);

                notification = builder.build();

            }
            else if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {

                Log.e("notification", "on OS 26");

                int importance = NotificationManager.IMPORTANCE_LOW;

                if(globV.getNotificationSound()) {
                    importance = NotificationManager.IMPORTANCE_HIGH;
                }

                NotificationChannel mChannel = new NotificationChannel("channel_id_com_brametor_android", getString(R.string.app_name), importance);

                mChannel.setLightColor(R.color.brametor_accent_color);
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                mChannel.setDescription(getString(R.string.app_name));
                mChannel.enableLights(true);
                mChannel.setShowBadge(true);
                mChannel.enableVibration(true);
                mChannel.setVibrationPattern(new long[]{0});

                if(globV.getNotificationSound()) {
                    mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                    Log.e("checkSound", "sound");
                    if (sound.equals("1")) {
                        mChannel.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getApplicationContext().getPackageName() + "/" + R.raw.woof),
                                new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setFlags(5).build());

                    } else if (sound.equals("2")) {
                        mChannel.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getApplicationContext().getPackageName() + "/" + R.raw.meow),
                                new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setFlags(5).build());
                    } else if (sound.equals("3")) {
                        mChannel.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getApplicationContext().getPackageName() + "/" + R.raw.silent),
                                new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setFlags(5).build());
                    } else {
                        mChannel.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getApplicationContext().getPackageName() + "/" + R.raw.woof),
                                new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setFlags(5).build());
                    }
                }
                else {
                    mChannel.setImportance(NotificationManager.IMPORTANCE_LOW);
                    mChannel.setSound(null, null);
                    Log.e("checkSound", "No sound");
                }

                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(mChannel);
                builder.setShowWhen(true);
                builder.setColor(ContextCompat.getColor(getApplicationContext(), R.color.brametor_accent_color));
                notification = buildForAllOS8(builder);
            }
            else if(Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {

                Log.e("notification", "on OS 25");

                builder.setColor(ContextCompat.getColor(getApplicationContext(), R.color.brametor_accent_color));
                notification = buildForAllOS7(builder);

            }else if(Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {

                Log.e("notification","on OS 24");

                builder.setColor(ContextCompat.getColor(getApplicationContext(), R.color.brametor_accent_color));
                notification = buildForAllOS(builder);

            }
            else if(Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {

                // API 23 keeps the colour from the builder chain and lets buildForAllOS6 set style
                // and priority.
                Log.e("notification","on OS 23");

                notification = buildForAllOS6(builder);

            }else if(Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {

                Log.e("notification", "on OS 22");

                notification = buildForAllOS5(builder);

            }else if(Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {

                Log.e("notification", "on OS 21");

                notification = buildForAllOS50(builder);

            }
            else {
                notification = buildForJellyBean(builder);
            }

        } else {

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "channel_id_com_brametor_android")
                    .setOngoing(false)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.notification_icon_2)
                    .setColor(getResources().getColor(R.color.brametor_accent_color))
                    .setLargeIcon(convertToBitmap(getApplication().getResources().getDrawable(R.mipmap.ic_launcher)))
                    .setContentTitle(EmojiUtil.decode(name))
                    .setContentText(EmojiUtil.decode(msg))
                    .setTicker(EmojiUtil.decode(msg))
                    .setStyle(notiStyle)
                    .setContentIntent(pendingIntent)
                    .setVibrate(new long[]{0});

            if (globV.getNotificationSound()) {
                if (sound.equals("1")) {
                    builder.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getApplicationContext().getPackageName() + "/" + R.raw.woof));
                } else if (sound.equals("2")) {
                    builder.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getApplicationContext().getPackageName() + "/" + R.raw.meow));
                } else if (sound.equals("3")) {
                    builder.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getApplicationContext().getPackageName() + "/" + R.raw.silent));
                } else {
                    builder.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getApplicationContext().getPackageName() + "/" + R.raw.woof));
                }
                Log.e("checkSound", "sound play");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    playNotificationSound(Integer.valueOf(sound));
                }
            }
            else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    builder.setSound(null);
                }
                Log.e("checkSound", "No sound");
            }

            if (globV.getNotificationSound() && globV.getNotificationVibrate()) {
                if (sound.equals("1")) {
                    builder.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getApplicationContext().getPackageName() + "/" + R.raw.woof));
                } else if (sound.equals("2")) {
                    builder.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getApplicationContext().getPackageName() + "/" + R.raw.meow));
                } else if (sound.equals("3")) {
                    builder.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getApplicationContext().getPackageName() + "/" + R.raw.silent));
                } else {
                    builder.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getApplicationContext().getPackageName() + "/" + R.raw.woof));
                }
                Log.e("checkSound", "sound");
            }
            else if(!globV.getNotificationSound() && globV.getNotificationVibrate()){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    builder.setSound(null);
                }
                Log.e("checkSound", "No sound");
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Built only on API 26 and up, where AudioAttributes and channels exist, and used
                // by the API 28 branch below; it also carries the notification usage that the
                // other channel branches omit.
                audioAttributes = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setFlags(5)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build();
            }

            // The branches inside run from the highest API level down; the final JELLY_BEAN test
            // is always true at that point, so every path in here assigns notification.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                if(Build.VERSION.SDK_INT >= 28) {
                    Log.e("notification", "on OS more 28");
                    notifManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                    // Unlike the other branches, the chat channel on API 28 and up falls back to
                    // default rather than low importance when sound is off.
                    int importance = NotificationManager.IMPORTANCE_DEFAULT;
                    if(globV.getNotificationSound()) {
                        importance = NotificationManager.IMPORTANCE_HIGH;
                    }

                    NotificationChannel mChannel = new NotificationChannel("channel_id_com_brametor_android", getString(R.string.app_name), importance);
                    mChannel.enableVibration(true);
                    mChannel.setVibrationPattern(new long[]{0});
                    mChannel.setLightColor(R.color.brametor_accent_color);
                    mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                    mChannel.setDescription(getString(R.string.app_name));
                    mChannel.enableLights(true);

                    mChannel.setShowBadge(true);

                    if(globV.getNotificationSound()) {
                        mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                        Log.e("checkSound", "sound");
                        if (sound.equals("1")) {
                            Log.e("checkSound", "sound 1");
                            mChannel.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getApplicationContext().getPackageName() + "/" + R.raw.woof),
                                    audioAttributes);

                        } else if (sound.equals("2")) {
                            Log.e("checkSound", "sound 2");
                            mChannel.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getApplicationContext().getPackageName() + "/" + R.raw.meow),
                                    audioAttributes);
                        } else if (sound.equals("3")) {
                            Log.e("checkSound", "sound 3");
                            mChannel.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getApplicationContext().getPackageName() + "/" + R.raw.silent),
                                    audioAttributes);
                        } else {
                            Log.e("checkSound", "sound else 1");
                            mChannel.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getApplicationContext().getPackageName() + "/" + R.raw.woof),
                                    audioAttributes);
                        }
                    }
                    else {
                        mChannel.setImportance(NotificationManager.IMPORTANCE_DEFAULT);
                        mChannel.setSound(null, null);
                        Log.e("checkSound", "No sound");
                    }

                    notifManager.createNotificationChannel(mChannel);

                    // Replaces the inbox style attached earlier, so on this API level the chat
                    // notification shows big text instead of the inbox lines.
                    builder.setStyle(bigTextStyle);
                    if(globV.getNotificationSound()) {
                        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
                    }else{
                        builder.setPriority(NotificationCompat.PRIORITY_LOW);
                    }
                    builder.setShowWhen(true);

                    notification = builder.build();
                }
                else if(Build.VERSION.SDK_INT == 27) {
                    Log.e("notification", "on OS 27");

                    notifManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                    int importance = NotificationManager.IMPORTANCE_LOW;
                    if(globV.getNotificationSound()) {
                        importance = NotificationManager.IMPORTANCE_HIGH;
                    }

                    NotificationChannel mChannel = new NotificationChannel("channel_id_com_brametor_android", getString(R.string.app_name), importance);
                    mChannel.enableVibration(true);
                    mChannel.setVibrationPattern(new long[]{0});
                    mChannel.setLightColor(R.color.brametor_accent_color);
                    mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                    mChannel.setDescription(getString(R.string.app_name));
                    mChannel.enableLights(true);

                    mChannel.setShowBadge(true);

                    if(globV.getNotificationSound()) {
                        mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                        Log.e("checkSound", "sound");
                        if (sound.equals("1")) {
                            mChannel.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getApplicationContext().getPackageName() + "/" + R.raw.woof),
                                    new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setFlags(5).build());

                        } else if (sound.equals("2")) {
                            mChannel.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getApplicationContext().getPackageName() + "/" + R.raw.meow),
                                    new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setFlags(5).build());
                        } else if (sound.equals("3")) {
                            mChannel.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getApplicationContext().getPackageName() + "/" + R.raw.silent),
                                    new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setFlags(5).build());
                        } else {
                            mChannel.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getApplicationContext().getPackageName() + "/" + R.raw.woof),
                                    new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setFlags(5).build());
                        }
                    }
                    else {
                        mChannel.setImportance(NotificationManager.IMPORTANCE_LOW);
                        mChannel.setSound(null, null);
                        Log.e("checkSound", "No sound");
                    }

                    notifManager.createNotificationChannel(mChannel);

                    builder.setStyle(bigTextStyle);
                    if(globV.getNotificationSound()) {
                        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
                    }else{
                        builder.setPriority(NotificationCompat.PRIORITY_LOW);
                    }
                    builder.setShowWhen(true);

                    notification = builder.build();

                }

                else if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                    Log.e("notification", "on OS 26");

                    int importance = NotificationManager.IMPORTANCE_LOW;

                    if(globV.getNotificationSound()) {
                        importance = NotificationManager.IMPORTANCE_HIGH;
                    }

                    NotificationChannel mChannel = new NotificationChannel("channel_id_com_brametor_android", getString(R.string.app_name), importance);

                    mChannel.setLightColor(R.color.brametor_accent_color);
                    mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                    mChannel.setDescription(getString(R.string.app_name));
                    mChannel.enableLights(true);
                    mChannel.setShowBadge(true);
                    mChannel.enableVibration(true);
                    mChannel.setVibrationPattern(new long[]{0});

                    if(globV.getNotificationSound()) {
                        mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                        Log.e("checkSound", "sound");
                        if (sound.equals("1")) {
                            mChannel.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getApplicationContext().getPackageName() + "/" + R.raw.woof),
                                    new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setFlags(5).build());

                        } else if (sound.equals("2")) {
                            mChannel.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getApplicationContext().getPackageName() + "/" + R.raw.meow),
                                    new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setFlags(5).build());
                        } else if (sound.equals("3")) {
                            mChannel.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getApplicationContext().getPackageName() + "/" + R.raw.silent),
                                    new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setFlags(5).build());
                        } else {
                            mChannel.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getApplicationContext().getPackageName() + "/" + R.raw.woof),
                                    new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setFlags(5).build());
                        }
                    }
                    else {
                        mChannel.setImportance(NotificationManager.IMPORTANCE_LOW);
                        mChannel.setSound(null, null);
                        Log.e("checkSound", "No sound");
                    }

                    NotificationManager notificationManager =
                            (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    notificationManager.createNotificationChannel(mChannel);
                    builder.setShowWhen(true);
                    builder.setColor(ContextCompat.getColor(getApplicationContext(), R.color.brametor_accent_color));
                    notification = buildForAllOS8(builder);
                }

                else if(Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {

                    Log.e("notification", "on OS 25");

                    builder.setColor(ContextCompat.getColor(getApplicationContext(), R.color.brametor_accent_color));
                    notification = buildForAllOS7(builder);

                }else if(Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {

                    Log.e("notification","on OS 24");

                    builder.setColor(ContextCompat.getColor(getApplicationContext(), R.color.brametor_accent_color));
                    notification = buildForAllOS(builder);

                }
                else if(Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {

                    Log.e("notification","on OS 23");

                    notification = buildForAllOS6(builder);

                }else if(Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {

                    Log.e("notification", "on OS 22");

                    notification = buildForAllOS5(builder);

                }else if(Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {

                    Log.e("notification", "on OS 21");

                    notification = buildForAllOS50(builder);

                }
                else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    Log.e("notification", "on OS 16");

                    notification = buildForJellyBean(builder);
                }

            } else {
                // Below API 16 the builder produces the notification with getNotification, keeping
                // the inbox style.
                notification = builder.getNotification();
            }
        }




        try {
            // OR-ing keeps any flags the builder already set; every branch above assigns
            // notification, so it is non-null here unless building itself threw.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Worked example: type 6 with a counter of 3 posts ID 703 and cancels 702, so only the
            // newest notification of a type stays visible.
            int notificationIdFin = ((_type + 1) * 100) + msgCnt;
            int notificationIdOri = ((_type + 1) * 100) + (msgCnt-1);

            notificationManager.cancel(notificationIdOri); // cancel the previous notification of this type


            // The counter is passed back only after a successful post; for types whose counter is
            // neither read nor stored (9, 10, 12 to 15, 17) msgCnt is always 0, so type 9 reuses
            // ID 1000 and each push replaces the last.
            notificationManager.notify(notificationIdFin, notification);

            // Only this local value increases; if an exception was thrown before it, the counter
            // stored below is left unchanged.
            msgCnt += 1;
        } catch (Exception e) {
            e.printStackTrace();
        }



        // Stores msgCnt + 1 as the type's new counter and marks the matching inbox and list
        // screens; type 11 has its own counter setter, and types without a case here keep no
        // counter.
        if (_type != 11 ) {
            switch (_type) {
                case 0:
                    globV.setCounter1(msgCnt);
                    MyApplication.updateTaskInbox = true;
                    MyApplication.updateTaskList = true;
                    break;
                case 1:
                    globV.setCounter2(msgCnt);
                    MyApplication.updateRequestInbox = true;
                    MyApplication.updateRequestList = true;
                    break;
                case 2:
                    globV.setCounter3(msgCnt);
                    MyApplication.updateTaskInbox = true;
                    MyApplication.updateTaskList = true;
                    break;
                case 3:
                    globV.setCounter4(msgCnt);
                    MyApplication.updateTaskInbox = true;
                    MyApplication.updateTaskList = true;
                    break;
                case 4:
                    globV.setCounter5(msgCnt);
                    MyApplication.updateTaskInbox = true;
                    MyApplication.updateTaskList = true;
                    break;
                case 5:
                    globV.setCounter6(msgCnt);
                    MyApplication.updateTaskInbox = true;
                    MyApplication.updateTaskList = true;
                    break;
                case 6:
                    globV.setCounter7(msgCnt);
                    break;
                case 7:
                    globV.setCounter8(msgCnt);
                    MyApplication.updateRequestInbox = true;
                    MyApplication.updateRequestList = true;
                    break;
                case 16:
                    globV.setCounter16(msgCnt);
                    break;
                case 18:
                    globV.setCounter18(msgCnt);
                    break;
                case 19:
                    globV.setCounter19(msgCnt);
                    break;
                case 20:
                    globV.setCounter20(msgCnt);
                    break;
            }
        } else {
            // Type 11 never reads its counter, so after a successful post this always stores 1.
            globV.setCounter11(msgCnt);
        }

    }
    /**
     * Renders the launcher icon into an ARGB bitmap used as the large icon; its minimum width and
     * height give the size.
     */
    private Bitmap convertToBitmap(Drawable drawable) {
        Bitmap bitmap = null;

        if (drawable.getMinimumHeight() == 0 || drawable.getMinimumWidth() == 0) {
            bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888); // fallback size when the drawable has no intrinsic size
        } else {
            bitmap = Bitmap.createBitmap(drawable.getMinimumWidth(), drawable.getMinimumHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        // Bounds fill the bitmap, so a drawable with zero minimum size fills the 100x100 fallback.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }
    /**
     * getRunningTasks(1) returns at most the top task; get(0) throws if the list is empty, and the
     * result is true only when that task's top activity belongs to the package named in the
     * literal.
     */
    public boolean  isForeground() {
        ActivityManager manager = (ActivityManager)this.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> task = manager.getRunningTasks(1);

        Log.d("current task :","CURRENT Activity ::"+ task.get(0).topActivity.getClass().getSimpleName());

        if (task.get(0).topActivity.getPackageName().equalsIgnoreCase("com.forwen.rapidassign")) {
            return true;
        }

        return false;
    }

    // JellyBean SDK
    private Notification buildForJellyBean(NotificationCompat.Builder builder) {

        // build to notification
        builder.setPriority(Notification.PRIORITY_HIGH);

        // Sets only a high priority, so whatever style the caller attached stays; used below API
        // 21 in the big-text path and for API 16 to 20 in the chat path.
        return builder.build();
    }

    // LOLLIPOP5.0
    private Notification buildForAllOS50(NotificationCompat.Builder builder) {

        // build to notification
        builder.setPriority(Notification.PRIORITY_HIGH);

        // Used for API 21 only; like buildForJellyBean it sets just a high priority and keeps the
        // attached style.
        return builder.build();
    }


    // LOLLIPOP
    private Notification buildForAllOS5(NotificationCompat.Builder builder) {

        // build to notification
        builder.setPriority(Notification.PRIORITY_HIGH);

        // Used for API 22 only; again only the priority changes.
        return builder.build();
    }

    // MARSHMALLOW
    private Notification buildForAllOS6(NotificationCompat.Builder builder) {

        // build to notification
        builder.setStyle(bigTextStyle);
        // Used for API 23: replaces any attached style with the bigTextStyle field, so the chat
        // builder loses its inbox style here.
        builder.setPriority(Notification.PRIORITY_HIGH);

        return builder.build();
    }

    // NOUGAT / ANDROID 24
    private Notification buildForAllOS(NotificationCompat.Builder builder) {

        // build to notification
        builder.setStyle(bigTextStyle);
        // Used for API 24 with the same steps as buildForAllOS6.
        builder.setPriority(Notification.PRIORITY_HIGH);

        return builder.build();
    }

    // ANDROID 25
    private Notification buildForAllOS7(NotificationCompat.Builder builder) {

        // build to notification
        builder.setStyle(bigTextStyle);
        // Used for API 25 with the same steps as buildForAllOS6.
        builder.setPriority(Notification.PRIORITY_HIGH);

        return builder.build();
    }

    // ANDROID 26
    private Notification buildForAllOS8(NotificationCompat.Builder builder) {

        // build to notification
        builder.setStyle(bigTextStyle);
        // Used for API 26, where the channel's importance decides how the notification behaves;
        // the priority follows the same sound preference only for consistency with the channel.
        if(globV.getNotificationSound()) {
            builder.setPriority(Notification.PRIORITY_HIGH);
        }else{
            builder.setPriority(Notification.PRIORITY_LOW);
        }
        return builder.build();
    }

    private Notification buildForAllOS81(NotificationCompat.Builder builder) {

        // build to notification
        builder.setStyle(bigTextStyle);
        // Same steps as buildForAllOS7: big text from the field and high priority.
        builder.setPriority(Notification.PRIORITY_HIGH);

        return builder.build();
    }

    // ANDROID 28
    private Notification buildForAllOS9(NotificationCompat.Builder builder) {

        // build to notification
        builder.setStyle(bigTextStyle);
        // Same steps as buildForAllOS7: big text from the field and high priority.
        builder.setPriority(Notification.PRIORITY_HIGH);

        return builder.build();
    }

    /**
     * Returns true only when some running process named after this package reports foreground
     * importance; a null process list counts as not in the foreground.
     */
    private boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        final String packageName = this.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Plays the chosen sound at once, apart from any notification; IDs 1, 2 and 3 map to woof,
     * meow and silent, and anything else falls back to woof.
     */
    public void playNotificationSound( int ID) {
        try {
            Uri uri;
            switch (ID) {
                case 1:
                    // The URI names the resource by type and entry name, which resolves the same
                    // raw file as the numeric-id URIs used by the builders.
                    uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/raw/woof");
                    break;
                case 2:
                    uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/raw/meow");
                    break;
                case 3:
                    uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/raw/silent");
                    break;
                default:
                    uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/raw/woof");
            }
            // getRingtone returns null when the URI cannot be resolved, and play then throws; the
            // catch below reduces that to a stack trace so the notification is still posted.
            Ringtone r = RingtoneManager.getRingtone(this, uri);
            r.play();
        } catch (Exception e ) {
            e.printStackTrace();
        }
    }


}
