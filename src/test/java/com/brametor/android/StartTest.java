/*
 * Runs under Robolectric with the PlayServicesDevice shadow installed. It calls Launcher.serverUrl
 * once per class, then drives the app through Launcher.start and checks the first two screens it
 * returns.
 */
package com.brametor.android;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

import com.brametor.android.Activities.SliderActivity;
import com.brametor.android.Activities.SplashScreenActivity;
import com.brametor.android.host.Launcher;
import com.brametor.android.host.PlayServicesDevice;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The start: a new user goes from the launcher's splash screen to the intro with its role choice. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesDevice.class)
public class StartTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once, before any test of the class and before any activity is started.
        Launcher.serverUrl();
    }

    @Test
    public void launcherHandsOverToSliderWithRoleAndLanguageButtons() {
        // The index checks assume screens come back in start order: the splash screen first, then
        // the slider.
        List<Activity> screens = Launcher.start(10);

        assertEquals(SplashScreenActivity.class, screens.get(0).getClass());
        Activity slider = screens.get(1);
        assertEquals(SliderActivity.class, slider.getClass());
        // isShown is true only when the view and all its ancestors are visible and attached, so
        // these checks prove the controls are on screen, not just inflated.
        assertTrue(((Button) slider.findViewById(R.id.requestorBtn)).isShown());
        assertTrue(((Button) slider.findViewById(R.id.providerBtn)).isShown());
        assertTrue(((TextView) slider.findViewById(R.id.change_language)).isShown());
    }
}
