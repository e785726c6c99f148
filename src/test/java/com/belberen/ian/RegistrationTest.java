package com.belberen.ian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belberen.ian.tools.RecordManagement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Registering the device, and the auto-login of a registered one. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    private Login login;

    @Before
    public void setUp() throws Exception {
        TestSupport.service();
        TestSupport.resetApp();
        login = Robolectric.buildActivity(Login.class).setup().get();
    }

    private void register(String code) {
        ((EditText) login.findViewById(R.id.etRegister)).setText(code);
        login.findViewById(R.id.btLoginRegister).performClick();
    }

    private boolean shown(int id) {
        return login.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void acceptedCodeRegistersAndSuccessButtonOpensDashboard() throws Exception {
        register("IAN-2048");
        assertTrue(shown(R.id.llProgressBar));
        TestSupport.waitFor(() -> shown(R.id.llLoginSuccessContainer));

        String deviceId = RecordManagement.self.loadDeviceId();
        assertTrue(TestSupport.service().devices.containsKey(deviceId));
        assertTrue(RecordManagement.self.loadAutoLogin());

        login.findViewById(R.id.btLoginSuccess).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(Dashboard.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void rejectedCodeShowsTheServiceMessageAndTryAgainReturnsToInput() throws Exception {
        register("WRONG-1");
        TestSupport.waitFor(() -> shown(R.id.llLoginErrorContainer));

        TextView message = login.findViewById(R.id.tvLoginFailed);
        assertEquals(" Invalid registration code", message.getText().toString());
        assertEquals("", RecordManagement.self.loadDeviceId());

        login.findViewById(R.id.btLoginFailed).performClick();
        assertTrue(shown(R.id.llLoginInput));
        assertEquals(View.GONE, login.findViewById(R.id.llLoginErrorContainer).getVisibility());
    }

    @Test
    public void emptyCodeSendsNothing() throws Exception {
        int before = TestSupport.service().devices.size();
        register("");
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shown(R.id.llLoginInput));
        assertEquals(View.GONE, login.findViewById(R.id.llProgressBar).getVisibility());
        assertEquals(before, TestSupport.service().devices.size());
    }

    @Test
    public void registeredDeviceGoesStraightToDashboard() throws Exception {
        TestSupport.registeredDevice();
        Login again = Robolectric.buildActivity(Login.class).setup().get();
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(Dashboard.class.getName(), next.getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void autoLoginWithoutADeviceIdStaysOnTheInput() {
        RecordManagement.self.saveAutoLogin(true);
        Login again = Robolectric.buildActivity(Login.class).setup().get();
        assertTrue(again.findViewById(R.id.etRegister).isShown());
        assertFalse(again.isFinishing());
    }
}
