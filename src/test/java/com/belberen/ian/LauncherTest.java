/*
 * Checks that the app's launch intent opens Login on its registration input, with the error
 * container hidden. The launcher class comes from the package manager rather than being named
 * here, so the test follows whatever the manifest declares.
 */
package com.belberen.ian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;


import com.belberen.ian.tools.RecordManagement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Before
    public void freshRecords() {
        // Clearing the static field keeps any RecordManagement stored there by an earlier test out
        // of this one.
        RecordManagement.self = null;
    }

    @Test
    public void launcherActivityOpensWithTheRegistrationInput() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.belberen.ian");
        // Loads the class that the launch intent names and builds it with that intent, as a
        // launcher would.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        assertEquals(Login.class, activity.getClass());
        assertTrue(activity.findViewById(R.id.etRegister).isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.llLoginErrorContainer).getVisibility());
    }
}
