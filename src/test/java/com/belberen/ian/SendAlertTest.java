package com.belberen.ian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Locale;

/** AlertCenter sends the alert and shows the service's answer. */
@RunWith(RobolectricTestRunner.class)
public class SendAlertTest {

    private String deviceId;

    @Before
    public void setUp() throws Exception {
        TestSupport.service();
        TestSupport.resetApp();
        deviceId = TestSupport.registeredDevice();
    }

    static AlertCenter open(String alertType) {
        return screen(alertType).get();
    }

    private static ActivityController<AlertCenter> screen(String alertType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlertCenter.class);
        intent.putExtra("PhoneNumber", "");
        intent.putExtra("AlertType", alertType);
        return Robolectric.buildActivity(AlertCenter.class, intent).setup();
    }

    private static String resultOf(AlertCenter alertCenter) throws Exception {
        View result = alertCenter.findViewById(R.id.llResultContainer);
        TestSupport.waitFor(() -> result.getVisibility() == View.VISIBLE);
        return ((TextView) alertCenter.findViewById(R.id.tvResult)).getText().toString();
    }

    @Test
    public void alertIsSentAndItsContactCountsShown() throws Exception {
        AlertCenter alertCenter = open("11");

        assertEquals(" 2 SMS Contacts. \n1 Email Contact. ", resultOf(alertCenter));
        assertTrue(TestSupport.service().alerts.get(TestSupport.service().alerts.size() - 1).startsWith(deviceId + ",11,"));
        assertEquals(View.VISIBLE, alertCenter.findViewById(R.id.btPing).getVisibility());
        assertEquals(View.GONE, alertCenter.findViewById(R.id.btCallPhone).getVisibility());

        alertCenter.findViewById(R.id.btPing).performClick();
        assertTrue(alertCenter.isFinishing());
    }

    @Test
    public void singularAndPluralContactTexts() throws Exception {
        assertEquals(" 1 SMS Contact. \n2 Email Contacts. ", resultOf(open("12")));
        assertEquals("Alert processed, but no messages were sent. ", resultOf(open("13")));
    }

    @Test
    public void refusalShowsTheServiceMessageAndRetrySendsAgain() throws Exception {
        AlertCenter alertCenter = open("99");
        assertEquals("Unknown alert type", resultOf(alertCenter));

        TestSupport.service().data.setProperty("types", "11,12,13,14,99");
        try {
            alertCenter.findViewById(R.id.btSendAlert).performClick();
            TextView result = alertCenter.findViewById(R.id.tvResult);
            TestSupport.waitFor(() -> result.getText().toString().contains("Alert processed"));
            assertEquals("Alert processed, but no messages were sent. ", result.getText().toString());
            assertTrue(TestSupport.service().alerts.get(TestSupport.service().alerts.size() - 1).startsWith(deviceId + ",99,"));
        } finally {
            TestSupport.service().data.setProperty("types", "11,12,13,14");
        }
    }

    @Test
    public void recreatedScreenKeepsItsResultAndSendsNothingAgain() throws Exception {
        ActivityController<AlertCenter> screen = screen("12");
        String shown = resultOf(screen.get());
        int sent = TestSupport.service().alerts.size();

        screen.recreate();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sent, TestSupport.service().alerts.size());
        assertEquals(shown, resultOf(screen.get()));
    }

    @Test
    public void timeStampIsFourteenAsciiDigitsInAnyLocale() throws Exception {
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("ar", "EG"));
        try {
            resultOf(open("11"));
        } finally {
            Locale.setDefault(before);
        }
        String sent = TestSupport.service().alerts.get(TestSupport.service().alerts.size() - 1);
        assertTrue(sent, sent.matches(deviceId + ",11,[0-9]{14}"));
    }

    @Test
    public void noAnswerShowsTheConnectionError() throws Exception {
        TestSupport.service().stop();
        try {
            assertEquals("Unknown error, check your internet connection.\nFailed to deliver alert", resultOf(open("11")));
        } finally {
            TestSupport.restartService();
        }
    }
}
