/*
 * Checks the two confirmation screens that lead from an alert to AlertCenter. ConfirmationSlider
 * holds a VerticalSeekBar that starts at 50. slide feeds the bar a press at its middle, a move and
 * a lift, and the tests then read the progress, whether the screen is finishing and which activity
 * it started. Confirmation uses plain accept and cancel buttons, and alert builds the intent both
 * screens share.
 */
package com.belberen.ian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.custom.views.VerticalSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Confirming an alert by the slider or by the buttons. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmTest {

    @Before
    public void setUp() throws Exception {
        // No device is registered here; only the Dashboard test registers one for itself.
        TestSupport.service();
        TestSupport.resetApp();
    }

    private static Intent alert(Class<? extends Activity> screen) {
        // The same extras serve both screens; ForceCall is set to true so the tests can see
        // whether each screen passes it on.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("PhoneNumber", "555-0199");
        intent.putExtra("AlertType", "12");
        intent.putExtra("ForceCall", true);
        intent.putExtra("AlertName", "Police");
        return intent;
    }

    /** A finger that goes down on the bar, moves to y and lifts there. */
    private static void slide(VerticalSeekBar bar, float y) {
        // All three events are at x = 5, since only y moves the vertical bar; the press lands at
        // half the height, where progress 50 already sits.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 5, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 5, y, 0));
    }

    @Test
    public void dashboardButtonThenSlideToBottomOpensAlertCenter() throws Exception {
        TestSupport.registeredDevice();
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        View police = dashboard.findViewById(R.id.ib2);
        // The police button is not visible at once, so the test waits for it before clicking.
        TestSupport.waitFor(() -> police.getVisibility() == View.VISIBLE);
        police.performClick();
        // The button does not open AlertCenter directly; it starts ConfirmationSlider, and that
        // intent is used to build the slider.
        Intent confirm = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ConfirmationSlider.class.getName(), confirm.getComponent().getClassName());

        ConfirmationSlider slider = Robolectric.buildActivity(ConfirmationSlider.class, confirm).setup().get();
        VerticalSeekBar bar = slider.findViewById(R.id.vertical_Seekbar);
        assertEquals(50, bar.getProgress());
        // A lift at the bottom edge drives progress to 0, which sends the alert: AlertCenter
        // starts with the number, type "12" and ForceCall true, all carried over from the police
        // button.
        slide(bar, bar.getHeight());

        assertEquals(0, bar.getProgress());
        Intent alertCenter = shadowOf(slider).getNextStartedActivity();
        assertEquals(AlertCenter.class.getName(), alertCenter.getComponent().getClassName());
        assertEquals("555-0199", alertCenter.getStringExtra("PhoneNumber"));
        assertEquals("12", alertCenter.getStringExtra("AlertType"));
        assertTrue(alertCenter.getBooleanExtra("ForceCall", false));
    }

    @Test
    public void sliderClosesAtTheTopAndSnapsBackInBetween() {
        ConfirmationSlider slider = Robolectric.buildActivity(ConfirmationSlider.class, alert(ConfirmationSlider.class)).setup().get();
        VerticalSeekBar bar = slider.findViewById(R.id.vertical_Seekbar);
        // The bar stands between cancel at the top and send at the bottom.
        assertTrue(slider.findViewById(R.id.layout_cancel).getBottom() <= bar.getTop());
        assertTrue(bar.getBottom() <= slider.findViewById(R.id.layout_send).getTop());

        // A lift a quarter of the way down is short of both ends, so the bar snaps back to 50 and
        // nothing is started.
        slide(bar, bar.getHeight() / 4f);
        assertEquals(50, bar.getProgress());
        assertFalse(slider.isFinishing());
        assertNull(shadowOf(slider).getNextStartedActivity());

        // At y = 0 progress reaches 100, the cancel end, and the screen finishes without starting
        // anything.
        slide(bar, 0);
        assertEquals(100, bar.getProgress());
        assertTrue(slider.isFinishing());
        assertNull(shadowOf(slider).getNextStartedActivity());
    }

    @Test
    public void redrawsKeepTheThumbAndAFingerPastTheEndReportsTheProgressSet() {
        Intent intent = alert(ConfirmationSlider.class);
        // Only the alert name changes; the thumb checks below must hold with this name too.
        intent.putExtra("AlertName", "Fire Drill");
        ConfirmationSlider slider = Robolectric.buildActivity(ConfirmationSlider.class, intent).setup().get();
        VerticalSeekBar bar = slider.findViewById(R.id.vertical_Seekbar);
        // copyBounds takes a snapshot, because getBounds returns the drawable's own Rect, which a
        // redraw could change in place.
        Rect thumb = bar.getSeekBarThumb().copyBounds();
        Canvas canvas = new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888));
        // Two draws in a row must leave the thumb where layout placed it.
        bar.draw(canvas);
        bar.draw(canvas);
        assertEquals(thumb, bar.getSeekBarThumb().getBounds());

        List<Integer> reported = new ArrayList<>();
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                reported.add(progress);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The press at the middle leaves progress at 50 and reports nothing. The move to twice the
        // height goes past the bottom, lands on 0 and is reported once. The lift at the same point
        // changes nothing, so the list is exactly [0].
        slide(bar, bar.getHeight() * 2);
        assertEquals(Arrays.asList(0), reported);
    }

    @Test
    public void confirmationAcceptOpensAlertCenterAndCancelCloses() {
        Confirmation confirmation = Robolectric.buildActivity(Confirmation.class, alert(Confirmation.class)).setup().get();
        // Accept opens AlertCenter with the number and type but without ForceCall, although the
        // incoming intent had it set, and the screen stays open.
        confirmation.findViewById(R.id.btAccept).performClick();
        Intent alertCenter = shadowOf(confirmation).getNextStartedActivity();
        assertEquals(AlertCenter.class.getName(), alertCenter.getComponent().getClassName());
        assertEquals("555-0199", alertCenter.getStringExtra("PhoneNumber"));
        assertEquals("12", alertCenter.getStringExtra("AlertType"));
        assertFalse(alertCenter.hasExtra("ForceCall"));
        assertFalse(confirmation.isFinishing());

        // Cancel only finishes the screen.
        confirmation.findViewById(R.id.btCancel).performClick();
        assertTrue(confirmation.isFinishing());
    }
}
