/*
 * Base class for the app's Robolectric tests. Before each test it makes sure one StubServer runs
 * for the whole JVM, resets the server's forced error settings and recorded clicks, and routes the
 * app's API requests to it through the eotctv.api property. The shared helpers all poll: waitFor
 * idles the main looper and retries a Check, and next() and the subclasses' list helpers are built
 * on it.
 */
package com.peltelor.eotctv;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stub server once, points the app's requests at it, and offers the waits and taps the
 * tests share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RobolectricBase {
    /**
     * The field is static so the server outlives each test instance; JUnit creates a new instance
     * for every test.
     */
    protected static StubServer server;

    public interface Check {
        boolean done() throws Exception;
    }

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = StubServer.start();
        }
        // Status 0 with a null path turns off any forced error that an earlier test left set, and
        // clicks is emptied so that counts start from zero.
        server.status = 0;
        server.statusPath = null;
        server.clicks.clear();
        // Set before every test so the app always points at the running server, even if a test
        // changed the property.
        System.setProperty("eotctv.api", server.url());
    }

    /** Runs the main looper until the check holds; fails after 10 s. */
    protected static void waitFor(Check check) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling before each check runs posted callbacks first, so a check that already holds
            // passes without any sleep.
            shadowOf(Looper.getMainLooper()).idle();
            if (check.done()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // The 20 ms pause gives background threads, such as network responses, time to post
            // their results before the next idle.
            Thread.sleep(20);
        }
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start, post-create, resume and visible, so it
        // is laid out on screen when returned.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits for the next activity that the given one starts. */
    protected static Intent next(final Activity activity) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(new Check() {
            public boolean done() {
                // getNextStartedActivity removes the intent it returns. Each call of next()
                // therefore consumes one started activity, and a later call waits for a new one.
                started[0] = shadowOf(activity).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    /** Taps item `index` of the popup menu shown last. */
    protected static void clickPopupItem(int index) {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = findList(window.getContentView());
        // With a null view and id 0, performItemClick still fires the list's item listener for
        // that position. Idling afterwards runs the work the listener posts.
        list.performItemClick(null, index, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first ListView found, or null when there is none; in
     * that case clickPopupItem fails with a NullPointerException.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }
}
