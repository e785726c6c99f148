package com.belberen.ian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import alertservice.AlertService;

/** The alert buttons' icons, downloaded from the service once and then cached. */
@RunWith(RobolectricTestRunner.class)
public class IconTest {

    private AlertService service;

    @Before
    public void setUp() throws Exception {
        service = TestSupport.service();
        TestSupport.resetApp();
        TestSupport.registeredDevice();
    }

    private static Drawable icon(Dashboard dashboard, int button) {
        return ((Button) dashboard.findViewById(button)).getCompoundDrawables()[1];
    }

    private long iconRequests(String id) {
        return service.requests.stream().filter(p -> p.equals("/FileManager/SVGFiles/" + id + ".svg")).count();
    }

    /** Icons are drawn buttonSize wide (72 px at this density) once downloaded or cached. */
    @Test
    public void defaultIconUntilTheDownloadThenTheCachedOne() throws Exception {
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        TestSupport.waitFor(() -> new File(cache, "12.svg").exists() && icon(dashboard, R.id.ib1).getIntrinsicWidth() == 72
                && icon(dashboard, R.id.ib2).getIntrinsicWidth() == 72);
        assertTrue(new String(Files.readAllBytes(new File(cache, "12.svg").toPath()), "UTF-8").contains("rgb(255,230,0)"));

        // No icon on the service: the default one stays, sized from the laid-out button. The
        // downloads run in turn, so once 14 is asked for, 13's answer has been handed on.
        TestSupport.waitFor(() -> iconRequests("14") > 0);
        shadowOf(Looper.getMainLooper()).idle();
        int height = dashboard.findViewById(R.id.ib3).getHeight();
        assertEquals((int) (height * 0.6), icon(dashboard, R.id.ib3).getIntrinsicWidth());
        assertFalse(new File(cache, "13.svg").exists());

        // The next time the cached icon is drawn at once, with no download.
        long fireRequests = iconRequests("11");
        Dashboard again = Robolectric.buildActivity(Dashboard.class).setup().get();
        TestSupport.waitFor(() -> again.findViewById(R.id.ib1).getVisibility() == View.VISIBLE);
        assertEquals(72, icon(again, R.id.ib1).getIntrinsicWidth());
        assertEquals(fireRequests, iconRequests("11"));
    }

    @Test
    public void iconTakesTheContentColour() throws Exception {
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        TestSupport.waitFor(() -> icon(dashboard, R.id.ib4) != null);
        // The service's content colour for Lockdown is black.
        assertEquals(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY), icon(dashboard, R.id.ib4).getColorFilter());
    }
}
