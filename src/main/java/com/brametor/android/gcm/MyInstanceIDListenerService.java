package com.brametor.android.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.brametor.android.MyApplication;
import com.brametor.android.task.account.SendPushIdTask2;

/**
 * Reads the current Firebase push token into MyApplication.regid. Screens create an instance and
 * call onTokenRefresh() directly after setting MyApplication.noNeedSendPushId, then send the token
 * themselves. Only when the flag is clear and the service runs attached to the app does it send
 * the token to the server itself.
 */
public class MyInstanceIDListenerService extends Service {

    private static final String TAG = "MyInstanceIDLS";

    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token: " + refreshedToken);

        // A null token means none has been issued yet; the previous regid is kept.
        if (refreshedToken != null) {
            MyApplication.regid = refreshedToken;

            // An instance made with new has no base context, so it cannot start a request.
            if (!MyApplication.noNeedSendPushId && getBaseContext() != null) {
                sendRegistrationToServer(refreshedToken);
            }
        }
    }

    private void sendRegistrationToServer(final String token) {
        new SendPushIdTask2(getApplicationContext(), false) {
            @Override
            public void OnApiResult(int responseCode, int isSucess, String errorMessage) {
                if (isSucess == 1) {
                    Log.d(TAG, "pushId sent");
                } else {
                    Log.e(TAG, "pushId not sent: " + errorMessage);
                }
            }
        }.callApi(token);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
