/*
 * Checks where ActivitySplash sends the user. Without extras it opens MainActivity after a delay;
 * with notification extras (type, value and title) it routes to the player, a video list, the
 * store or a link. open() builds that intent and returns the first activity the splash starts. The
 * last test leaves only a browser able to handle intents, so links with no other handler must fall
 * back to web URLs.
 */
package com.peltelor.eotctv;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.peltelor.eotctv.Activities.ActivitySplash;
import com.peltelor.eotctv.Activities.MainActivity;
import com.peltelor.eotctv.Activities.VideoListLoader;
import com.peltelor.eotctv.Activities.YoutubePlayerActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashTest extends RobolectricBase {

    /**
     * A null type leaves the intent without extras, like a plain launch. Otherwise the title is
     * derived from the type, so type "2" gives "Title 2".
     */
    private static Intent open(String type, String value) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySplash.class);
        if (type != null) {
            intent.putExtra("type", type).putExtra("value", value).putExtra("title", "Title " + type);
        }
        return next(start(ActivitySplash.class, intent));
    }

    @Test
    public void launchOpensMainAfterDelay() throws Exception {
        long begin = System.currentTimeMillis();
        Intent next = open(null, null);
        // At least 1.4 s of wall-clock time must pass before the next activity appears, so the
        // delay really runs while next() polls.
        assertTrue(System.currentTimeMillis() - begin >= 1400);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void notificationTypesOpenTheirScreens() throws Exception {
        Intent video = open("0", "hymnVideo01");
        assertEquals(YoutubePlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("hymnVideo01", video.getStringExtra("video_url"));
        // Types 1 to 3 must all open VideoListLoader, passing the type on as open_type and the
        // value as the description.
        for (String type : new String[]{"1", "2", "3"}) {
            Intent list = open(type, "value " + type);
            assertEquals(VideoListLoader.class.getName(), list.getComponent().getClassName());
            assertEquals(type, list.getStringExtra("open_type"));
            assertEquals("value " + type, list.getStringExtra("description"));
            assertEquals("Title " + type, list.getStringExtra("title"));
        }
        // Type 4 ignores the empty value and opens the store link from resources.
        Intent store = open("4", "");
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.share_app_link_playstore), store.getDataString());
        Intent link = open("5", "https://www.example.org/news");
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.example.org/news", link.getDataString());
    }

    @Test
    public void unhandledLinksFallBackToWebPages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With checkActivities(true), starting an intent that no registered activity can handle
        // fails, so the splash has to choose a fallback.
        shadowOf(app).checkActivities(true);
        // Only a browser: no store app, nothing for a bare package name.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        packages.addIntentFilterForActivity(browser, filter);
        // Type 4 falls back to the web form of the store link, and type 5 turns a bare package
        // name into a store web URL for that package.
        assertEquals(app.getString(R.string.share_app_link_2_web), open("4", "").getDataString());
        assertEquals("http://play.google.com/store/apps/details?id=com.example.other",
                open("5", "com.example.other").getDataString());
    }
}
