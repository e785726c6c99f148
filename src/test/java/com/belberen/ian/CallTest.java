/*
 * Drives AlertCenter's dialing in a Robolectric sandbox. open builds the screen from an intent
 * that carries the phone number, an alert type and the ForceCall flag. assertDialed takes the next
 * started activity and checks that it is an ACTION_CALL to a tel: URI. The tests cover the call
 * button, a forced call with and without CALL_PHONE held, and the number cleanup that
 * Toolbox.callPhone does.
 */
package com.belberen.ian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Button;

import com.belberen.ian.tools.Toolbox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Calling the alert's phone number from AlertCenter. */
@RunWith(RobolectricTestRunner.class)
public class CallTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.service();
        TestSupport.resetApp();
        TestSupport.registeredDevice();
    }

    private static AlertCenter open(String phone, boolean forceCall) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlertCenter.class);
        intent.putExtra("PhoneNumber", phone);
        intent.putExtra("AlertType", "11");
        intent.putExtra("ForceCall", forceCall);
        return Robolectric.buildActivity(AlertCenter.class, intent).setup().get();
    }

    private static void assertDialed(AlertCenter alertCenter, String number) {
        // getNextStartedActivity removes the intent it returns, so each assertDialed consumes
        // exactly one call.
        Intent call = shadowOf(alertCenter).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + number, call.getData().toString());
    }

    @Test
    public void callButtonDialsTheCleanedNumber() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Without ForceCall, opening the screen must not dial; the button shows the raw number
        // until it is clicked.
        AlertCenter alertCenter = open("(555) 010-4411 x12", false);
        Button call = alertCenter.findViewById(R.id.btCallPhone);
        assertEquals("Call (555) 010-4411 x12", call.getText().toString());
        assertNull(shadowOf(alertCenter).getNextStartedActivity());

        // Traced cleanup for "(555) 010-4411 x12": the extension from the x on is cut, the
        // brackets and hyphen are dropped and the inner space stays, which gives "555 0104411".
        call.performClick();
        assertDialed(alertCenter, "555 0104411");
    }

    @Test
    public void forceCallDialsAtOnceWhenCallPermissionIsHeld() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        assertDialed(open("555-0199", true), "5550199");
    }

    @Test
    public void forceCallAsksForThePermissionAndDialsOnceGranted() {
        // CALL_PHONE is not granted here, so AlertCenter must ask for it instead of dialing.
        AlertCenter alertCenter = open("555-0199", true);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(alertCenter).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric records the permission request as a started activity; taking it off the
        // queue leaves the queue empty, which the next line checks to show that nothing was dialed
        // yet.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(alertCenter).getNextStartedActivity().getAction());
        assertNull(shadowOf(alertCenter).getNextStartedActivity());

        // Hands back a grant as the system would, with request code 2; the dial must follow from
        // this callback alone.
        alertCenter.onRequestPermissionsResult(2, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertDialed(alertCenter, "5550199");
    }

    @Test
    public void callPhoneCutsExtensionsAndStripsPunctuation() {
        // No CALL_PHONE grant is set here, yet callPhone is still expected to start the call
        // intent.
        AlertCenter alertCenter = open("", false);
        // A "*" cuts the number the same way an "x" does: "(555) 010-4411*9" gives "555 0104411".
        Toolbox.callPhone("(555) 010-4411*9", alertCenter);
        assertDialed(alertCenter, "555 0104411");
        // Outer spaces go as well: " 555-0150 x7 " gives "5550150".
        Toolbox.callPhone(" 555-0150 x7 ", alertCenter);
        assertDialed(alertCenter, "5550150");
    }
}
