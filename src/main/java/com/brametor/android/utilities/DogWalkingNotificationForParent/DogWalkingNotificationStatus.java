/*
 * Looks up walk_status records for the logged-in user that are flagged as walking. For each record
 * that has a sitter name, request id and task id, it posts a high-priority notification that opens
 * the parent's live-tracking map. A walking record missing any of those fields goes to
 * StopWalkStatus, which finds every walk_status document with the same walkId and writes
 * isWalking, walkId, requestorUUID and a server timestamp into it. Both methods share the static
 * Firestore instance and the static WalkingStatus map. All results arrive in asynchronous
 * Firestore callbacks, so both methods return before any notification or update happens.
 */
package com.brametor.android.utilities.DogWalkingNotificationForParent;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.brametor.android.Activities.MapsTrackingForParentActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.EmojiUtil;
import com.brametor.android.utilities.ImageUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Only static members; callers use it without creating an instance.
 */
public class DogWalkingNotificationStatus {

    /**
     * Obtained once when the class loads and used by both methods for every query and update.
     */
    public static FirebaseFirestore db = FirebaseFirestore.getInstance();
    /**
     * Reassigned on each CheckStatusDogWalking call and read only there, as the fallback source of
     * the user id.
     */
    public static SharedPreferences sharedpreferences;
    /**
     * Filled by StopWalkStatus; each call's update writes its own copy, taken when the call is
     * made. Every call shares this one map.
     */
    public static Map<String, Object> WalkingStatus = new HashMap<>();

    /**
     * The activity supplies the preferences, resources, system services and context for the
     * pending intent. Any failure while building the query is printed and swallowed, so the caller
     * gets no signal either way.
     */
    public static void CheckStatusDogWalking(final Activity activity){

        try {
            sharedpreferences = activity.getSharedPreferences("SAVE_UUID_USER", Context.MODE_PRIVATE);
            // DbUtils is asked twice; its id wins when non-null, otherwise the saved "UUID_USER"
            // preference is used, and an empty string if that is absent too.
            String uuidLoggedIn = new DbUtils().getUuid() != null ? new DbUtils().getUuid() : sharedpreferences.getString("UUID_USER", "");


            // Both filters run on the server, so only documents for this requestor with isWalking
            // true come back.
            db.collection("walk_status")
                    .whereEqualTo("requestorUUID", uuidLoggedIn)
                    .whereEqualTo("isWalking", true)
                    .get()
                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<QuerySnapshot> task) {
                            if (task.isSuccessful()) {
                                // An empty result does nothing: no notification and no status
                                // change.
                                if (task.getResult().size() > 0) {
                                    for (DocumentSnapshot document : task.getResult()) {

                                        // Compares the string form of the field, so a stored
                                        // boolean true and the string "true" both pass.
                                        if (document.getData().get("isWalking").toString().equals("true")) {

                                            try {


                                                // All three fields are needed for the notification
                                                // extras and text; a walking record lacking any of
                                                // them is treated as stale and stopped in the else
                                                // branch.
                                                if (document.getData().get("sitterName")!=null && document.getData().get("requestId")!=null
                                                        && document.getData().get("taskId")!=null) {

                                                    // This inbox style is set on the builder below, but
                                                    // both SDK branches replace it with bigText before
                                                    // building, so the big-text style is what is shown.
                                                    NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
                                                    inboxStyle.setBigContentTitle(EmojiUtil.decode("New Message Received"));

                                                    NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
                                                    bigText.bigText(EmojiUtil.decode(document.getData().get("sitterName").toString() + " started walking your dog, would you like to see on a live map"));


                                                    // The tracking screen reads these four extras to
                                                    // know which request, task and sitter to follow and
                                                    // that it was opened from a notification.
                                                    Intent notificationIntent = new Intent(activity.getApplicationContext(), MapsTrackingForParentActivity.class);
                                                    notificationIntent.putExtra("DOG_WALKING_PARENT_REQUESTID", document.getData().get("requestId").toString());
                                                    notificationIntent.putExtra("DOG_WALKING_PARENT_JOBID", document.getData().get("taskId").toString());
                                                    notificationIntent.putExtra("DOG_WALKING_FROM_NOTIFICATION_BACKGROUND", true);
                                                    notificationIntent.putExtra("DOG_WALKING_PARENT_USERNAME", document.getData().get("sitterName").toString());

                                                    // Global state is written before the notification is
                                                    // shown. With two matching records, the second
                                                    // overwrites the first, so these fields hold the
                                                    // last record's ids.
                                                    MyApplication.selectedResponseID = document.getData().get("taskId").toString();
                                                    MyApplication.requestID = document.getData().get("requestId").toString();
                                                    // Request code 0 with FLAG_UPDATE_CURRENT reuses one
                                                    // pending intent and replaces its extras. Together
                                                    // with notify id 1, a second record replaces both
                                                    // the first notification and its target ids.
                                                    PendingIntent notifyPendingIntent = PendingIntent.getActivity(activity.getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                                                    // The channel id must match the channel created
                                                    // below; on Android 8.0+ a notification posted to a
                                                    // channel that does not exist is not shown.
                                                    NotificationCompat.Builder b = new NotificationCompat.Builder(activity.getApplicationContext(), "channel_id_com_brametor_android")
                                                            .setOngoing(false)
                                                            .setAutoCancel(true)
                                                            .setSmallIcon(R.drawable.notification_icon_2)
                                                            .setColor(activity.getResources().getColor(R.color.brametor_accent_color))
                                                            .setLargeIcon(ImageUtils.convertToBitmap(activity.getApplication().getResources().getDrawable(R.mipmap.ic_launcher)))
                                                            .setContentTitle(EmojiUtil.decode("New Message Received"))
                                                            .setContentText(EmojiUtil.decode(document.getData().get("sitterName").toString() + " started walking your dog, would you like to see on a live map"))
                                                            .setTicker(EmojiUtil.decode(document.getData().get("sitterName").toString() + " started walking your dog, would you like to see on a live map"))
                                                            .setStyle(inboxStyle)
                                                            .setPriority(Notification.PRIORITY_HIGH)
                                                            .setDefaults(Notification.DEFAULT_VIBRATE)
                                                            .setSound(Uri.parse("android.resource://" + activity.getPackageName() + "/2131755012"))
                                                            .setContentIntent(notifyPendingIntent);

                                                    // On Android 8.0+ the channel's IMPORTANCE_HIGH
                                                    // decides how intrusive the notification is, and the
                                                    // builder's priority and defaults apply only on
                                                    // older versions.
                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                        // Android 8.0+ needs a notification channel
                                                        b.setStyle(bigText);
                                                        int importance = NotificationManager.IMPORTANCE_HIGH;
                                                        // The channel is created on every notification and
                                                        // is named after the app's name string.
                                                        NotificationChannel channel = new NotificationChannel("channel_id_com_brametor_android", activity.getResources().getString(R.string.app_name), importance);
                                                        channel.setLightColor(R.color.brametor_accent_color);
                                                        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                                                        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
                                                        notificationManager.createNotificationChannel(channel);
                                                        // The fixed id 1 means each post replaces the
                                                        // previous notification instead of stacking.
                                                        notificationManager.notify(1, b.build());

                                                        activity.overridePendingTransition(R.anim.anim_in, R.anim.anim_in);

                                                    } else {
                                                        // Older versions need no channel, so the
                                                        // notification is posted directly with the same id.
                                                        b.setStyle(bigText);
                                                        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
                                                        notificationManager.notify(1, b.build());
                                                    }
                                                } else {
                                                    // Reached when a record is flagged walking but lacks
                                                    // a sitter name, request id or task id.
                                                    Log.e("checkFirestore","status change to false");
                                                    // Writes false to this walk's records. If walkId or
                                                    // requestorUUID is missing, toString throws and the
                                                    // catch below skips this document.
                                                    StopWalkStatus(activity,false,document.getData().get("walkId").toString(),document.getData().get("requestorUUID").toString());
                                                }

                                            }catch (Exception ex){
                                                // The catch sits inside the loop, so one bad
                                                // document does not stop the remaining ones from
                                                // being handled.
                                                ex.printStackTrace();
                                            }

                                        }

                                    }

                                }
                            } else {
                                // A failed query is only logged; no notification is posted and no
                                // status changes.
                                Log.d("DocumentReferenceParent", "Error getting documents: ", task.getException());
                            }
                        }
                    });
        }catch (Exception ex){ex.printStackTrace();}
    }

    /**
     * The status argument becomes the stored isWalking value. Every document whose walkId matches
     * is updated, not only the first. A toast appears once per successful update.
     */
    public static void StopWalkStatus(final Activity activity, boolean status, final String walkId, String requestorUUID){
        try {

            WalkingStatus.put("walkId", walkId);
            WalkingStatus.put("requestorUUID", requestorUUID);
            WalkingStatus.put("isWalking", status);
            // The server-timestamp sentinel is replaced by Firestore's own time when the write is
            // applied, not by the device clock.
            WalkingStatus.put("modifiedDate", FieldValue.serverTimestamp());
            final Map<String, Object> statusUpdate = new HashMap<>(WalkingStatus);

            if(WalkingStatus!=null) {
                // With a null walkId no query is run, but the shared map has still been
                // overwritten above.
                if (walkId != null) {
                    db.collection("walk_status")
                            .whereEqualTo("walkId", walkId)
                            .get()
                            .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                                @Override
                                public void onComplete(@NonNull Task<QuerySnapshot> task) {
                                    if (task.isSuccessful()) {
                                        // No matching document: only a log and a toast follow, and
                                        // nothing is written to Firestore.
                                        if (task.getResult().size() == 0) {
                                            Log.e("ResultDocument", "create account status walk");
                                            Toast.makeText(activity, "Success No change Status", Toast.LENGTH_SHORT).show();

                                        } else {
                                            Log.e("ResultDocument", "yeah update status");
                                            // Each match gets its own update. Two documents with
                                            // the same walkId produce two writes and two success
                                            // toasts.
                                            for (QueryDocumentSnapshot document : task.getResult()) {
                                                Log.d("DocumentReference", document.getId() + " => " + document.getData());

                                                // update changes only the keys in statusUpdate and
                                                // keeps the document's other fields; it fails if the
                                                // document no longer exists, which the failure
                                                // listener logs.
                                                db.collection("walk_status").document(document.getId())
                                                        .update(statusUpdate)
                                                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                            @Override
                                                            public void onSuccess(Void aVoid) {
                                                                Log.d("DocumentReference", "DocumentSnapshot successfully updated!");
                                                                Toast.makeText(activity, "Success change Status", Toast.LENGTH_SHORT).show();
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
                                        // A failed lookup is only logged; no update is attempted
                                        // and the caller is not told.
                                        Log.d("HOMEACTIVITY", "Error getting documents: ", task.getException());
                                    }
                                }
                            });

                }
            }
        }catch (Exception ex){ex.printStackTrace();}
    }
}
