/*
 * Robolectric tests of the in-house ad panels against the test server. The server's status field
 * is set to 500 to make ad requests fail and back to 0 afterwards, and its clicks list records
 * each reported ad click. The tests check three things. Both home tabs show the install ad, and a
 * tap records a click and yields a store intent. The video list's panel comes back on a later load
 * and opens its page in MyWebView. A failed load collapses both home panels, and MyAdsManager
 * reports a failure for a unit without ads.
 */
package com.peltelor.eotctv;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltelor.eotctv.Activities.MainActivity;
import com.peltelor.eotctv.Activities.MyWebView;
import com.peltelor.eotctv.Activities.VideoListLoader;
import com.peltelor.eotctv.Fragments.InternationalFragment;
import com.peltelor.eotctv.Fragments.LiveFragment;
import com.peltelor.eotctv.Managers.MyAdsManager;
import com.peltelor.eotctv.Models.MyAds;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AdsTest extends RobolectricBase {

    /**
     * Panels fill asynchronously, so the tests poll their visibility through waitFor instead of
     * checking once.
     */
    private static void waitShown(final LinearLayout panel) throws Exception {
        waitFor(new Check() {
            public boolean done() {
                return panel.getVisibility() == View.VISIBLE;
            }
        });
    }

    /**
     * Waits until the server has recorded exactly count clicks, because click reports arrive after
     * the tap, through the request queue.
     */
    private static void waitClicks(final int count) throws Exception {
        waitFor(new Check() {
            public boolean done() {
                return server.clicks.size() == count;
            }
        });
    }

    private static String text(LinearLayout panel, int id) {
        return ((TextView) panel.findViewById(id)).getText().toString();
    }

    /** The ad panels of the home screen's tabs: the videos tab's, then the live tab's. */
    private static LinearLayout[] panels(MainActivity activity) {
        // Index 0 takes InternationalFragment's panel and index 1 LiveFragment's; an index stays
        // null if that fragment is not in the manager.
        LinearLayout[] panels = new LinearLayout[2];
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof InternationalFragment) {
                panels[0] = ((InternationalFragment) fragment).adsLinearLayout;
            } else if (fragment instanceof LiveFragment) {
                panels[1] = ((LiveFragment) fragment).adsLinearLayout;
            }
        }
        return panels;
    }

    @Test
    public void homePanelsShowInstallAdAndInstall() throws Exception {
        MainActivity activity = start(MainActivity.class, null);
        LinearLayout[] panels = panels(activity);
        // Each pass waits for one panel, checks the install ad's texts, taps the panel, expects
        // one more recorded click and checks the resulting store intent.
        for (int i = 0; i < panels.length; i++) {
            waitShown(panels[i]);
            assertEquals("Sample app", text(panels[i], R.id.tv_ads_title));
            assertEquals("Install the sample app", text(panels[i], R.id.tv_ads_description));
            assertEquals(activity.getString(R.string.install_now), text(panels[i], R.id.btn_ads_install));
            panels[i].performClick();
            waitClicks(i + 1);
            // Both tabs record the same click value; i selects the click made in this pass.
            assertEquals("unit_1:1", server.clicks.get(i));
            Intent install = next(activity);
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("market://details?id=com.example.sample", install.getDataString());
        }
    }

    @Test
    public void videoListPanelComesBackAndOpensAdPage() throws Exception {
        // Status 500 makes the first ad load fail, so the panel collapses before the retry.
        server.status = 500;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoListLoader.class)
                .putExtra("open_type", "0").putExtra("playlist_id", "PL_SAMPLE_HYMNS").putExtra("title", "Hymns");
        final VideoListLoader activity = start(VideoListLoader.class, intent);
        waitFor(new Check() {
            public boolean done() {
                // A failed load sets the panel's height to 0, not only its visibility, and the
                // wait depends on that height.
                return activity.adsLinearLayout.getLayoutParams().height == 0;
            }
        });
        server.status = 0;
        activity.loadMyAds(); // what the 30-second refresh calls
        waitShown(activity.adsLinearLayout);
        // A successful load restores WRAP_CONTENT, which undoes the collapse.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, activity.adsLinearLayout.getLayoutParams().height);
        assertEquals("Sample page", activity.ads_title.getText().toString());
        // This ad's type makes the button read open_now instead of install_now.
        assertEquals(activity.getString(R.string.open_now), activity.btn_install.getText().toString());
        activity.adsLinearLayout.performClick();
        // The tap's intent is used to start a real MyWebView, so the loaded url and the title
        // extra can be checked.
        MyWebView page = start(MyWebView.class, next(activity));
        assertEquals("https://www.example.org/offer", shadowOf(page.webView).getLastLoadedUrl());
        assertEquals("Sample page", page.getSupportActionBar().getTitle());
        // The click report reaches the server asynchronously; this wait confirms it arrived.
        waitClicks(1);
        assertEquals("unit_2:2", server.clicks.get(0));
    }

    @Test
    public void failedAdHidesPanels() throws Exception {
        server.status = 500;
        final LinearLayout[] panels = panels(start(MainActivity.class, null));
        waitFor(new Check() {
            public boolean done() {
                // Both panels must collapse, and the asserts below show that failure also sets
                // them to GONE.
                return panels[0].getLayoutParams().height == 0 && panels[1].getLayoutParams().height == 0;
            }
        });
        assertEquals(View.GONE, panels[0].getVisibility());
        assertEquals(View.GONE, panels[1].getVisibility());
        // This part runs with the server serving normally, so the failure comes from the unit
        // having no ads, not from an HTTP error.
        server.status = 0;
        // A one-element array lets the anonymous listener store its result; null means no callback
        // has run yet.
        final String[] failure = new String[1];
        new MyAdsManager(RuntimeEnvironment.getApplication()).getAds(new MyAds.MyAdsListener() {
            public void onAdLoaded(MyAds ads) {
                failure[0] = "loaded";
            }

            public void onFailed(String message) {
                failure[0] = message;
            }
        }, "unit_without_ads");
        waitFor(new Check() {
            public boolean done() {
                return failure[0] != null;
            }
        });
        // onFailed receives the manager's own message for an empty answer.
        assertEquals("No Data From Server", failure[0]);
    }
}
