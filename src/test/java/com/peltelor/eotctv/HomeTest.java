/*
 * Covers MainActivity's home screen. The containers tab is selected, and the test waits until nine
 * rows are bound; then each kind of row is tapped and the started intent, or the URL loaded by the
 * web view, is checked. Other tests drive the options menu, check how container types map to
 * adapter view types without any activity, and remove the network to get the no-connection dialog.
 * Loading and binding happen asynchronously, so the list and row helpers poll the main looper
 * through waitFor.
 */
package com.peltelor.eotctv;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.peltelor.eotctv.Activities.About;
import com.peltelor.eotctv.Activities.FavoritePageActivity;
import com.peltelor.eotctv.Activities.MainActivity;
import com.peltelor.eotctv.Activities.MyWebView;
import com.peltelor.eotctv.Activities.MyWebView2;
import com.peltelor.eotctv.Activities.VideoListLoader;
import com.peltelor.eotctv.Activities.YoutubePlayerActivity;
import com.peltelor.eotctv.Adapters.ContainerListAdapater;
import com.peltelor.eotctv.Fragments.InternationalFragment;
import com.peltelor.eotctv.Models.Container;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends RobolectricBase {

    /**
     * Selects page 1 of the pager, which holds the container list, and then blocks until the
     * adapter reports nine items. With any other count the wait times out and the test fails.
     */
    private static RecyclerView containers(MainActivity activity) throws Exception {
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.my_recycler_view);
        waitFor(new Check() {
            public boolean done() {
                return list.getAdapter().getItemCount() == 9;
            }
        });
        return list;
    }

    /**
     * Scrolls first because RecyclerView creates holders only for positions near the visible area.
     * The wait then idles the looper until layout has bound the requested row.
     */
    private static View row(final RecyclerView list, final int position) throws Exception {
        list.scrollToPosition(position);
        waitFor(new Check() {
            public boolean done() {
                return list.findViewHolderForAdapterPosition(position) != null;
            }
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void homeListsContainersAndShowsBanner() throws Exception {
        MainActivity activity = start(MainActivity.class, null);
        containers(activity);
        // Only fragments of type InternationalFragment are checked: their progress view must be
        // hidden once loading is done. If no such fragment is attached, this loop asserts nothing.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof InternationalFragment) {
                assertEquals(View.GONE, fragment.getView().findViewById(R.id.prgLoading).getVisibility());
            }
        }
        // The banner is read from a static field on MainActivity and must be visible once the
        // activity has started.
        assertEquals(View.VISIBLE, MainActivity.mAdViewBanner.getVisibility());
    }

    @Test
    public void containerTapsOpenTheirScreens() throws Exception {
        MainActivity activity = start(MainActivity.class, null);
        RecyclerView list = containers(activity);
        // Row 2 is a channel: its intent must carry open type "0", the channel id, title,
        // description and type 1.
        row(list, 2).findViewById(R.id.img_container_img).performClick();
        Intent channel = next(activity);
        assertEquals(VideoListLoader.class.getName(), channel.getComponent().getClassName());
        assertEquals("0", channel.getStringExtra("open_type"));
        assertEquals("UC_SAMPLE_CHANNEL", channel.getStringExtra("playlist_id"));
        assertEquals("Talks channel", channel.getStringExtra("title"));
        assertEquals("Weekly talks", channel.getStringExtra("description"));
        assertEquals(1, channel.getIntExtra("type", -1));
        // Row 4 promotes an app. Its tap must open a market URI with ACTION_VIEW instead of naming
        // an activity.
        row(list, 4).findViewById(R.id.LinearLayout_ads).performClick();
        Intent app = next(activity);
        assertEquals(Intent.ACTION_VIEW, app.getAction());
        assertEquals("market://details?id=com.example.sample", app.getDataString());
        row(list, 5).findViewById(R.id.LinearLayout_website).performClick();
        // The intent is actually started here so the test can read the URL that the web view
        // loaded.
        MyWebView site = start(MyWebView.class, next(activity));
        assertEquals("https://www.example.org", shadowOf(site.webView).getLastLoadedUrl());
        // Rows 6 to 8 share the same clickable layout id but must lead to three different targets:
        // the player, a web page activity and the stream web view.
        row(list, 6).findViewById(R.id.LinearLayout_website).performClick();
        Intent video = next(activity);
        assertEquals(YoutubePlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("liveVideo01", video.getStringExtra("video_url"));
        row(list, 7).findViewById(R.id.LinearLayout_website).performClick();
        Intent page = next(activity);
        assertEquals(MyWebView.class.getName(), page.getComponent().getClassName());
        assertEquals("https://live.example.org/page", page.getStringExtra("url"));
        row(list, 8).findViewById(R.id.LinearLayout_website).performClick();
        MyWebView2 stream = start(MyWebView2.class, next(activity));
        assertEquals("https://live.example.org/stream.m3u8", shadowOf(stream.webView).getLastLoadedUrl());
        // The stream view must also hide its toolbar.
        assertEquals(View.GONE, stream.toolbar.getVisibility());
    }

    @Test
    public void optionsMenuOpensFavoritesAndAbout() throws Exception {
        MainActivity activity = start(MainActivity.class, null);
        shadowOf(activity).clickMenuItem(R.id.action_favorites);
        assertEquals(FavoritePageActivity.class.getName(), next(activity).getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.action_about);
        assertEquals(About.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void itemViewTypeMapsContainerTypes() {
        // These are paired arrays, so types[i] must give viewTypes[i]. Types 5 to 9 map to view
        // types 1 to 5; for example, type 7 gives 3. The types -1, 0, 4 and 10 all fall back to 0.
        int[] types = {-1, 0, 4, 5, 6, 7, 8, 9, 10};
        int[] viewTypes = {0, 0, 0, 1, 2, 3, 4, 5, 0};
        List<Container> list = new ArrayList<>();
        for (int type : types) {
            Container container = new Container();
            container.setType(type);
            list.add(container);
        }
        // No activity is needed: the adapter is built on the application context and is only asked
        // for view types.
        ContainerListAdapater adapter = new ContainerListAdapater(RuntimeEnvironment.getApplication(), list, null);
        for (int i = 0; i < types.length; i++) {
            assertEquals("type " + types[i], viewTypes[i], adapter.getItemViewType(i));
        }
    }

    @Test
    public void offlineHomeShowsNoConnectionDialog() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the active network before start makes MainActivity find no connection at
        // launch. The dialog's text is then read from the framework's message view.
        shadowOf(manager).setActiveNetworkInfo(null);
        start(MainActivity.class, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_connection_found),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
