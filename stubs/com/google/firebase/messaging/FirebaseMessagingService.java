// Stand-in for Firebase Cloud Messaging (firebase-messaging; served only as AndroidX-era builds):
// a Service that turns each "com.google.firebase.MESSAGING_EVENT" Intent it is started with into a
// RemoteMessage for onMessageReceived, on a background thread, then stops itself when idle. Push
// delivery itself is the host's part: whatever delivers a push starts this service with such an
// Intent.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class FirebaseMessagingService extends Service {

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private int lastStartId;
    private int running;

    /**
     * This class offers only onMessageReceived, whereas Firebase's service also calls onNewToken,
     * onDeletedMessages, onMessageSent and onSendError.
     */
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public final int onStartCommand(final Intent intent, int flags, final int startId) {
        synchronized (this) {
            lastStartId = startId;
            running++;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (intent != null && "com.google.firebase.MESSAGING_EVENT".equals(intent.getAction())) {
                        onMessageReceived(new RemoteMessage(intent.getExtras()));
                    }
                } finally {
                    synchronized (FirebaseMessagingService.this) {
                        running--;
                        if (running == 0) {
                            stopSelf(lastStartId);
                        }
                    }
                }
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }
}
