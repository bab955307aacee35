/*
 * Drives the app under Robolectric from outside the app. serverUrl installs OkHttp as the JVM's
 * URL handler, starts the local server and the maps web server once per JVM, and publishes their
 * URLs as system properties. start and follow then open activities in sequence. After each one,
 * settle runs the main looper until the app records its next started intent, and print writes out
 * the screen's visible texts and app ids. settle, drain and busy share one rule for "still
 * working": an active worker thread named by Retrofit or AsyncTask. Tests also call settle, busy
 * and serverUrl directly, so all of them share one server and one URL handler.
 */
package com.brametor.android.host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.IOException;
import java.net.URL;

import okhttp3.OkHttpClient;
import okhttp3.OkUrlFactory;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mapsweb.MapsWebServer;
import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start, as Android does it on a device: the stand-in server is started on this
 * machine and the app's API settings point at it, the activity of the LAUNCHER filter is started,
 * every activity it starts is started in turn, and each screen is printed (its visible texts and
 * view id names). It adds no screen and no data of its own.
 */
public final class Launcher {

    /**
     * Set only by serverUrl on its first real run, so server() must make that call before reading
     * it.
     */
    private static StubServer server;

    private Launcher() {
    }

    /**
     * Starts the stand-in server and the map web services' stand-in (mapsweb) once per JVM and points
     * the app's API and maps settings at them. URLs are opened through OkHttp, which is what
     * HttpURLConnection is on Android.
     */
    public static synchronized String serverUrl() throws IOException {
        // The property is also the once-per-JVM guard. URL.setURLStreamHandlerFactory throws an
        // Error when called a second time, so it and the server starts may run only while the
        // property is still unset.
        if (System.getProperty("brametor.api.url") == null) {
            URL.setURLStreamHandlerFactory(new OkUrlFactory(new OkHttpClient()));
            server = StubServer.start(0);
            System.setProperty("brametor.api.url", server.url());
            System.setProperty("brametor.countryinfo.url", server.url());
            System.setProperty("brametor.mock.url", server.url());
            System.setProperty("brametor.maps.url", MapsWebServer.start(0).url());
        }
        return System.getProperty("brametor.api.url");
    }

    /** The stand-in server, for what a test plays as an outside party (a payer, a phone's SMS inbox). */
    public static synchronized StubServer server() throws IOException {
        // Called only for its side effect, so the server exists before it is returned.
        serverUrl();
        return server;
    }

    /** Starts the launcher activity and follows the started activities; returns them in order. */
    public static List<Activity> start(int maxScreens) {
        Application app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage resolves the activity declared with the MAIN/LAUNCHER filter,
        // and that intent starts the chain.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return follow(launch, maxScreens);
    }

    /** Starts the activity of the intent and each activity started after it, up to maxScreens. */
    public static List<Activity> follow(Intent intent, int maxScreens) {
        ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());
        List<Activity> screens = new ArrayList<>();
        // Stops when settle finds no further start, or after maxScreens activities. With
        // maxScreens 0 nothing is opened and the list is empty.
        while (intent != null && screens.size() < maxScreens) {
            Class<? extends Activity> type = activityClass(intent);
            // A null class means the intent names no component, or a class that cannot be loaded,
            // such as an implicit intent handed to another app.
            if (type == null) {
                System.out.println("(leaves the app: " + intent + ")");
                break;
            }
            // setup() takes the activity through create, start and resume and makes it visible, as
            // a start on a device would.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            screens.add(activity);
            // Settling comes before printing, so the printed screen shows what its background
            // calls filled in, and the start it triggered becomes the next intent.
            intent = settle(shadowApp);
            print(activity);
        }
        return screens;
    }

    /** How long a background call may take on a slow, shared machine before a wait gives up. */
    public static final Duration SLOW_MACHINE = Duration.ofSeconds(60);

    /**
     * Runs the main looper, with the clock moving and background calls finishing, until a start.
     * It gives up after 60 rounds once no call of the app's is still running (or after SLOW_MACHINE).
     */
    public static Intent settle(ShadowApplication shadowApp) {
        // The deadline is wall-clock time from entry, while each round advances only the looper's
        // simulated clock.
        long deadline = System.nanoTime() + SLOW_MACHINE.toNanos();
        // && binds tighter than ||, so the first 60 rounds always run unless a start is found;
        // after that, rounds continue only while busy() holds and the deadline is ahead. For
        // example, 60 rounds move the simulated clock 30 s (60 × 500 ms) and sleep at least 3 s of
        // real time.
        for (int i = 0; i < 60 || busy() && System.nanoTime() < deadline; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // Takes the first start the app recorded; any later starts stay queued for the next
            // call.
            Intent next = shadowApp.getNextStartedActivity();
            if (next != null) {
                return next;
            }
            try {
                // The real pause gives worker threads time to post their results to the main
                // looper before the next round.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and ends the wait as if nothing had started.
                Thread.currentThread().interrupt();
                return null;
            }
        }
        return null;
    }

    /** Runs the main looper while a call of the app's is still running in the background (bounded). */
    public static void drain() throws InterruptedException {
        long deadline = System.nanoTime() + SLOW_MACHINE.toNanos();
        // A do-while, so the looper runs at least one 100 ms step even when nothing is busy.
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        } while (busy() && System.nanoTime() < deadline);
        // A final idle runs whatever the last worker posted at the current clock time.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Whether the app has a call under way on a background thread: Retrofit names its worker after
     * the call and back to "Retrofit-Idle" when done; an AsyncTask's worker runs or waits for a lock.
     */
    public static boolean busy() {
        // Scans every live thread of the JVM, not only the app's, and judges each one by its name
        // and state.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            String name = thread.getName();
            Thread.State state = thread.getState();
            // There are two alternatives. One is a Retrofit thread not named Retrofit-Idle that
            // has not terminated. The other is an AsyncTask thread that is RUNNABLE or BLOCKED; an
            // AsyncTask thread that is WAITING counts as idle.
            if (name.startsWith("Retrofit-") && !name.equals("Retrofit-Idle") && state != Thread.State.TERMINATED
                    || name.startsWith("AsyncTask #") && (state == Thread.State.RUNNABLE || state == Thread.State.BLOCKED)) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        // An implicit intent cannot be mapped to a class here, so follow treats it as leaving the
        // app.
        if (intent.getComponent() == null) {
            return null;
        }
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** Prints the activity's visible texts and ids; an image's description is marked, as it is not seen. */
    public static void print(Activity activity) {
        System.out.println("=== " + activity.getClass().getName());
        // The decor view is the window's root, so any visible views outside the content layout are
        // walked too.
        print(activity.getWindow().getDecorView(), activity.getResources(), "  ");
    }

    private static void print(View view, Resources res, String indent) {
        // INVISIBLE and GONE both end the walk at this view, so nothing inside a hidden group is
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(view, res);
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text falls back to the hint, so an empty input field prints its hint instead.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            // A TextView is printed if it shows something or carries an app id. Buttons and
            // EditTexts are TextViews, so they take this branch.
            if (shown != null && shown.length() > 0 || id != null) {
                System.out.println(indent + view.getClass().getSimpleName() + (id == null ? "" : " #" + id)
                        + " \"" + (shown == null ? "" : shown) + "\"");
            }
        } else if (view instanceof ImageView && (id != null || view.getContentDescription() != null)) {
            CharSequence word = view.getContentDescription();
            System.out.println(indent + view.getClass().getSimpleName() + (id == null ? "" : " #" + id)
                    + (word == null ? "" : " (description, not shown: \"" + word + "\")"));
        }
        // Children get the same indent, so the output is a flat list in tree order, not indented
        // by depth.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), res, indent);
            }
        }
    }

    private static String idName(View view, Resources res) {
        int id = view.getId();
        // Only ids whose top byte is 0x7f, the package id of an app's own resources, are named. An
        // id like 0x7f0a0012 passes, while framework ids starting 0x01 are dropped.
        if (id == View.NO_ID || (id >>> 24) != 0x7f) {
            return null;
        }
        try {
            return res.getResourceEntryName(id);
        } catch (Resources.NotFoundException e) {
            // An id in the app range with no resource entry, such as one made at runtime, is
            // printed without a name.
            return null;
        }
    }
}
