/*
 * Checks how Dashboard reacts to the service. A successful connection shows the status text, the
 * button pad and up to six alert buttons styled from the service's data. An unknown device id
 * clears the saved registration and offers a way back to Login, and getting no answer shows the
 * error panel. Tests that change the shared service, either a property or by stopping it, restore
 * it in a finally block so later tests see it as before.
 */
package com.belberen.ian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belberen.ian.tools.RecordManagement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Dashboard connects to the service and builds the alert buttons. */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

    /**
     * The six button slots in pad order; the loop below compares slot i with the i-th expected
     * alert.
     */
    private static final int[] BUTTONS = {R.id.ib1, R.id.ib2, R.id.ib3, R.id.ib4, R.id.ib5, R.id.ib6};

    @Before
    public void setUp() throws Exception {
        TestSupport.service();
        TestSupport.resetApp();
    }

    @Test
    public void connectsAndShowsOneButtonPerAlertType() throws Exception {
        TestSupport.registeredDevice();
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        TextView status = dashboard.findViewById(R.id.tvPing);
        // The status changes only once the service has answered, so the test polls it instead of
        // asserting right after setup.
        TestSupport.waitFor(() -> status.getText().toString().startsWith("Connected in "));

        // The time may be any run of digits, for example "Connected in 37 ms".
        assertTrue(status.getText().toString().matches("Connected in \\d+ ms"));
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.llButtonPad).getVisibility());
        assertEquals(View.GONE, dashboard.findViewById(R.id.llError).getVisibility());
        // Four alerts are expected, so slots 0 to 3 are visible with these names and fill colours.
        // Slots 4 and 5 stay INVISIBLE, which keeps their space in the layout, unlike GONE.
        String[] names = {"FIRE", "POLICE", "MEDICAL EMERGENCY", "LOCKDOWN"};
        int[] backgrounds = {Color.rgb(200, 30, 30), Color.rgb(30, 60, 200), Color.rgb(30, 150, 60), Color.rgb(90, 90, 90)};
        for (int i = 0; i < BUTTONS.length; i++) {
            Button button = dashboard.findViewById(BUTTONS[i]);
            if (i >= names.length) {
                assertEquals(View.INVISIBLE, button.getVisibility());
                continue;
            }
            assertEquals(View.VISIBLE, button.getVisibility());
            assertEquals(names[i], button.getText().toString());
            // The fill is read as the default colour of the GradientDrawable's ColorStateList.
            assertEquals(backgrounds[i], ((GradientDrawable) button.getBackground()).getColor().getDefaultColor());
        }
        // The content colour tints the text once the buttons are laid out.
        TestSupport.waitFor(() -> ((Button) dashboard.findViewById(R.id.ib2)).getCurrentTextColor() == Color.rgb(255, 230, 0));
        // Connecting leaves the saved GPS flag set to true.
        assertTrue(RecordManagement.self.loadIsGPSEnabled());
    }

    @Test
    public void pressedButtonTurnsTranslucentAndBackOnRelease() throws Exception {
        TestSupport.registeredDevice();
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        Button fire = dashboard.findViewById(R.id.ib1);
        TestSupport.waitFor(() -> fire.getVisibility() == View.VISIBLE);

        // A press drops the fill's alpha to 100 of 255 and keeps the RGB, so rgb(200,30,30)
        // becomes argb(100,200,30,30); the release restores full opacity.
        fire.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(Color.argb(100, 200, 30, 30), ((GradientDrawable) fire.getBackground()).getColor().getDefaultColor());
        fire.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(Color.rgb(200, 30, 30), ((GradientDrawable) fire.getBackground()).getColor().getDefaultColor());
    }

    @Test
    public void anAlertWithoutForceCallLeavesTheNextOnesOwn() throws Exception {
        TestSupport.registeredDevice();
        // Blanks the forceCall property of alert type 11 on the shared service; the police button
        // must still send ForceCall true.
        TestSupport.service().data.setProperty("type.11.forceCall", "");
        try {
            Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
            View police = dashboard.findViewById(R.id.ib2);
            TestSupport.waitFor(() -> police.getVisibility() == View.VISIBLE);
            police.performClick();
            assertTrue(shadowOf(dashboard).getNextStartedActivity().getBooleanExtra("ForceCall", false));
        } finally {
            // Writes "false" back whether or not the assertions passed, so other tests read the
            // property as this value.
            TestSupport.service().data.setProperty("type.11.forceCall", "false");
        }
    }

    @Test
    public void unknownDeviceIsResetAndRegisterAgainOpensLogin() throws Exception {
        // The service does not know this id, and auto-login is on when Dashboard starts.
        RecordManagement.self.saveDeviceId("not-registered");
        RecordManagement.self.saveAutoLogin(true);
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        Button retry = dashboard.findViewById(R.id.btPing);
        // The retry button's label turns to "Register again" only once the rejection has been
        // handled, so the test waits on it.
        TestSupport.waitFor(() -> retry.getText().toString().equals("Register again"));

        assertEquals(dashboard.getString(R.string.reset_device_id), ((TextView) dashboard.findViewById(R.id.tvPing)).getText().toString());
        assertEquals(dashboard.getString(R.string.reset_device_id), ((TextView) dashboard.findViewById(R.id.tvPingError)).getText().toString());
        assertTrue(dashboard.findViewById(R.id.tvPing).isShown());
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.llError).getVisibility());
        // Both the saved id and auto-login are cleared, so the device has to be registered again.
        assertEquals("", RecordManagement.self.loadDeviceId());
        assertFalse(RecordManagement.self.loadAutoLogin());

        // Now the retry button opens Login with an empty message extra.
        retry.performClick();
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        assertEquals("", next.getStringExtra("message"));
    }

    @Test
    public void noAnswerShowsTheErrorPanelWithRetry() throws Exception {
        TestSupport.registeredDevice();
        // With the service stopped, Dashboard gets no answer; the finally block restarts the
        // service for the remaining tests.
        TestSupport.service().stop();
        try {
            Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
            View retry = dashboard.findViewById(R.id.btPing);
            TestSupport.waitFor(() -> retry.getVisibility() == View.VISIBLE);
            // The button pad is GONE, while the retry button and the ivSuccessPing image are
            // shown.
            assertEquals(View.GONE, dashboard.findViewById(R.id.llButtonPad).getVisibility());
            assertEquals(View.VISIBLE, dashboard.findViewById(R.id.ivSuccessPing).getVisibility());
        } finally {
            TestSupport.restartService();
        }
    }
}
