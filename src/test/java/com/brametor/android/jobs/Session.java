/*
 * Signs a fresh account up by filling MyApplication's static sign-up fields and running
 * AccountSignUpTask2, then waits for its callback through waitFor. waitFor is also the polling
 * loop other test helpers use, so that background calls and posted main-thread work can finish
 * before anything is asserted.
 */
package com.brametor.android.jobs;

import android.content.Context;
import android.os.Looper;

import com.brametor.android.MyApplication;
import com.brametor.android.host.Launcher;
import com.brametor.android.task.account.AccountSignUpTask2;
import com.brametor.android.utilities.DbUtils;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test setup: signs a user up through the app's own sign-up task, as SignupActivity does. */
public final class Session {

    private Session() {
    }

    /** Signs a new user up (and so in) with the stand-in server; returns the user's uuid. */
    public static String signUp(String name, String email, String password) throws Exception {
        Launcher.serverUrl();
        Context context = RuntimeEnvironment.getApplication();
        MyApplication.SU_username = name;
        MyApplication.SU_email = email;
        MyApplication.SU_password = password;
        MyApplication.SU_phone = "";
        MyApplication.getApplicationData(context);
        MyApplication.getDeviceID(context);
        // A one-element array lets the anonymous callback write a value the enclosing method can
        // read; 0 means no callback yet, so waitFor polls for any other value.
        final int[] result = {0};
        new AccountSignUpTask2(context, false) {
            @Override
            public void OnApiResult(int httpStatus, int statusCode, String serverMsg) {
                result[0] = statusCode;
                if (statusCode == 1) {
                    globV.setGuestMode(false);
                    globV.setLogin(true);
                }
            }
        }.callApi();
        waitFor(() -> result[0] != 0);
        assertEquals("sign-up of " + email, 1, result[0]);
        return new DbUtils().getUuid();
    }

    /** Runs the main looper, with background calls finishing, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.nanoTime() + Launcher.SLOW_MACHINE.toNanos();
        // Keeps going while fewer than 400 rounds have run or the SLOW_MACHINE deadline is still
        // ahead, so it waits for the longer of the two, and stops as soon as the condition holds;
        // each round moves the paused main looper 100 ms of virtual time and sleeps 10 ms of real
        // time, so 400 rounds take at least about 4 s.
        for (int i = 0; (i < 400 || System.nanoTime() < deadline) && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // The condition is checked once more after the loop, so a condition reached on the last
        // round still passes and a timeout fails with this message.
        assertTrue("condition not reached in time", condition.getAsBoolean());
    }
}
