/*
 * Drives the favourites flow under Robolectric. Rows are either written straight into the
 * YoutubeVideo table or added through a list row's popup menu, and then FavoritePageActivity is
 * opened so its RecyclerView rows can be read and tapped. Every popup action goes through menu(),
 * which taps a row's more-options icon and then picks an item by index: in these tests index 0
 * adds from a list and removes on the favourites page, and index 1 shares. Row and wait helpers
 * come from VideoListTest and RobolectricBase. The assertions read toasts, stored rows and the
 * intents the activities start.
 */
package com.peltelor.eotctv;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.peltelor.eotctv.Activities.FavoritePageActivity;
import com.peltelor.eotctv.Activities.VideoListLoader;
import com.peltelor.eotctv.Activities.YoutubePlayerActivity;
import com.peltelor.eotctv.Models.YoutubeVideo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FavoritesTest extends RobolectricBase {

    /**
     * Writes each id as a complete YoutubeVideo row whose title is derived from the id, so "vidA"
     * is stored as "Title vidA"; later assertions match on that text.
     */
    private static void save(String... ids) {
        for (String id : ids) {
            YoutubeVideo video = new YoutubeVideo();
            video.setVideoID(id);
            video.setTitle("Title " + id);
            video.setThumbnails("https://img.example.org/" + id + ".png");
            video.save();
        }
    }

    private static FavoritePageActivity favourites() {
        return start(FavoritePageActivity.class, new Intent(RuntimeEnvironment.getApplication(), FavoritePageActivity.class));
    }

    private static RecyclerView grid(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.favorite_recycler_view);
    }

    private static void menu(View row, int item) {
        row.findViewById(R.id.iv_more_options).performClick();
        clickPopupItem(item);
    }

    /**
     * The share must be a chooser wrapping an ACTION_SEND plain-text intent. Its text must contain
     * both the watch URL built from the id and the title, in either order.
     */
    private static void assertShared(Activity activity, String id, String title) throws Exception {
        Intent chooser = next(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("https://www.youtube.com/watch?v=" + id));
        assertTrue(text, text.contains(title));
    }

    @Test
    public void addToFavouritesOnlyOnce() throws Exception {
        // Row 1 of the hymn playlist holds hymnVideo02. Adding it twice must change the toast to
        // the already-saved message and still leave exactly one stored row.
        VideoListLoader activity = VideoListTest.open("2", "PL_SAMPLE_HYMNS", 0);
        View row = VideoListTest.row(VideoListTest.list(activity), 1);
        menu(row, 0);
        assertEquals("Video is successfully added to favorites", ShadowToast.getTextOfLatestToast());
        menu(row, 0);
        assertEquals("Video already saved to favorites.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, YoutubeVideo.count(YoutubeVideo.class));
        assertEquals("hymnVideo02", YoutubeVideo.listAll(YoutubeVideo.class).get(0).getVideoID());
    }

    @Test
    public void shareFromListAndFavourites() throws Exception {
        VideoListLoader list = VideoListTest.open("2", "PL_SAMPLE_HYMNS", 0);
        menu(VideoListTest.row(VideoListTest.list(list), 0), 1);
        assertShared(list, "hymnVideo01", "Sunday hymn one");
        // The favourite is saved only after the list check, so the page opens with this single row
        // at position 0.
        save("vidA");
        FavoritePageActivity page = favourites();
        menu(VideoListTest.row(grid(page), 0), 1);
        assertShared(page, "vidA", "Title vidA");
    }

    @Test
    public void pageListsNewestFirstAnimatedAndPlays() throws Exception {
        // The rows are saved in the order A, B, C. The page must show them newest first, and every
        // bound row must carry an animation.
        save("vidA", "vidB", "vidC");
        FavoritePageActivity page = favourites();
        String titles = "";
        for (int i = 0; i < 3; i++) {
            View row = VideoListTest.row(grid(page), i);
            assertFalse(shadowOf(row).getAnimations().isEmpty());
            titles += VideoListTest.text(row, R.id.txtTitle) + ";";
        }
        assertEquals("Title vidC;Title vidB;Title vidA;", titles);
        // In the reversed order, row 1 is vidB, so its tap must start the player with that id. The
        // final null check proves that the tap started only one activity.
        VideoListTest.row(grid(page), 1).findViewById(R.id.layout_video_list).performClick();
        Intent intent = next(page);
        assertEquals(YoutubePlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("vidB", intent.getStringExtra("video_url"));
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void menuRemovesFromDatabaseAndList() throws Exception {
        save("vidA", "vidB");
        FavoritePageActivity page = favourites();
        // Row 0 is the newest entry, vidB. Removing it must leave only vidA, both in the adapter
        // and in the table.
        menu(VideoListTest.row(grid(page), 0), 0);
        assertEquals(1, grid(page).getAdapter().getItemCount());
        assertEquals("vidA", YoutubeVideo.listAll(YoutubeVideo.class).get(0).getVideoID());
        assertEquals(1, YoutubeVideo.count(YoutubeVideo.class));
    }

    @Test
    public void emptyPageShowsNoData() {
        // With no saved rows, the page must show the no-data view.
        assertEquals(View.VISIBLE, favourites().findViewById(R.id.no_data).getVisibility());
    }
}
