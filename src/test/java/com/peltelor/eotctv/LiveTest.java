/*
 * Tests the live section of MainActivity, which the live() helper waits for until the others
 * layout becomes visible. One test taps the stream and website entries. Another removes the
 * network after loading, so that a tap brings the no-connection dialog instead of starting an
 * activity. The third points the app at a temporary JSON file whose flags hide the main live block
 * and which holds no stream URL.
 */
package com.peltelor.eotctv;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.peltelor.eotctv.Activities.MainActivity;
import com.peltelor.eotctv.Activities.MyWebView;
import com.peltelor.eotctv.Activities.MyWebView2;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LiveTest extends RobolectricBase {

    /**
     * Waits on layout_others rather than on the main block because the flags test turns the main
     * block off, and this helper must work in both cases.
     */
    private static MainActivity live() throws Exception {
        final MainActivity activity = start(MainActivity.class, null);
        waitFor(new Check() {
            public boolean done() {
                return activity.findViewById(R.id.layout_others).getVisibility() == View.VISIBLE;
            }
        });
        return activity;
    }

    @Test
    public void liveTabOpensStreamAndWebsite() throws Exception {
        MainActivity activity = live();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_main_live).getVisibility());
        activity.findViewById(R.id.layout_live_kana).performClick();
        Intent stream = next(activity);
        assertEquals(MyWebView2.class.getName(), stream.getComponent().getClassName());
        assertEquals("https://live.example.org/main.m3u8", stream.getStringExtra("url"));
        activity.findViewById(R.id.layout_website).performClick();
        Intent site = next(activity);
        assertEquals(MyWebView.class.getName(), site.getComponent().getClassName());
        assertEquals("http://www.kanatelevision.com", site.getStringExtra("url"));
    }

    @Test
    public void offlineLiveButtonShowsNoConnectionDialog() throws Exception {
        MainActivity activity = live();
        // Clears earlier dialogs so that getLatestDialog can only return one opened by the tap
        // below, not one from start-up.
        ShadowDialog.reset();
        // The network is removed only after the live section has loaded, so it is the tap that
        // meets the missing connection.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.layout_live_kana).performClick();
        assertEquals(activity.getString(R.string.no_connection_found),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void flagsHideMainSectionAndMissingUrlAsksToRetry() throws Exception {
        File file = File.createTempFile("database", ".json");
        FileWriter writer = new FileWriter(file);
        // Sets the main flag to 0 and the others flag to 1, so that live() still finishes while
        // the main block stays hidden.
        writer.write("{\"eotc_tv\": {\"is_on\": {\"is_on\": 0}, \"is_on_others\": {\"is_on\": 1}}}");
        writer.close();
        // setProperty returns the previous value so that the finally block can restore it, or
        // clear the property if it was unset, leaving other tests on their usual data.
        String old = System.setProperty("eotctv.database", file.getPath());
        try {
            MainActivity activity = live();
            assertEquals(View.GONE, activity.findViewById(R.id.layout_main_live).getVisibility());
            // No live_eotc url in this database.
            activity.findViewById(R.id.layout_live_kana).performClick();
            assertEquals("Loading Server Info. Please click again.", ShadowToast.getTextOfLatestToast());
            // With no URL, the tap must only show the retry toast and start no activity.
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            if (old == null) {
                System.clearProperty("eotctv.database");
            } else {
                System.setProperty("eotctv.database", old);
            }
            file.delete();
        }
    }
}
