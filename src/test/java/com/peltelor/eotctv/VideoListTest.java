/*
 * Exercises VideoListLoader against the server's playlists. open() starts the activity with the
 * extras a caller would send, and settle() waits until the Volley queue is empty, so every
 * assertion runs after the last response. The row, text and list helpers are also used by
 * FavoritesTest. The tests cover titles and durations, the four open types, paging in pages of 30,
 * the retry screen on HTTP errors, clear search, row taps and the rules of getVideoId.
 */
package com.peltelor.eotctv;

import android.content.Intent;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.peltelor.eotctv.Activities.MainActivity;
import com.peltelor.eotctv.Activities.VideoListLoader;
import com.peltelor.eotctv.Activities.YoutubePlayerActivity;
import com.peltelor.eotctv.Adapters.VideoListAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoListTest extends RobolectricBase {

    /**
     * Only open type "0" gets playlist_id and type extras. Here the id is always empty, so
     * channelSearchAndDescriptionQueries relies on type 2 to search by the description.
     */
    static VideoListLoader open(String openType, String description, int type) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoListLoader.class);
        intent.putExtra("open_type", openType);
        intent.putExtra("title", "List");
        intent.putExtra("description", description);
        if (openType.equals("0")) {
            intent.putExtra("playlist_id", "");
            intent.putExtra("type", type);
        }
        VideoListLoader activity = start(VideoListLoader.class, intent);
        settle();
        return activity;
    }

    /** Waits until the app's request queue holds no request. */
    static void settle() throws Exception {
        waitFor(new Check() {
            public boolean done() {
                final int[] busy = new int[1];
                App.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
                    public boolean apply(Request<?> request) {
                        busy[0]++;
                        return false;
                    }
                });
                return busy[0] == 0;
            }
        });
    }

    static RecyclerView list(VideoListLoader activity) {
        return (RecyclerView) activity.findViewById(R.id.ultimate_recycler_view);
    }

    static int rows(VideoListLoader activity) {
        return ((VideoListAdapter) list(activity).getAdapter()).getAdapterItemCount();
    }

    static View row(final RecyclerView list, final int i) throws Exception {
        waitFor(new Check() {
            public boolean done() {
                return list.findViewHolderForAdapterPosition(i) != null;
            }
        });
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String titles(VideoListLoader activity) throws Exception {
        String titles = "";
        // rows() is read again on every pass, and each row is waited for because the list binds
        // rows lazily while it scrolls.
        for (int i = 0; i < rows(activity); i++) {
            titles += text(row(list(activity), i), R.id.txtTitle) + ";";
        }
        return titles;
    }

    @Test
    public void playlistListsTitlesAndDurations() throws Exception {
        VideoListLoader activity = open("2", "PL_SAMPLE_HYMNS", 0);
        assertEquals("Sunday hymn one;Sunday hymn two;Morning hymn three;", titles(activity));
        String durations = "";
        for (int i = 0; i < 3; i++) {
            durations += text(row(list(activity), i), R.id.txtDuration) + ";";
        }
        // Durations of an hour or more show as h:mm:ss and shorter ones as m:ss, so 45 seconds
        // appears as 0:45.
        assertEquals("1:02:03;4:05;0:45;", durations);
        assertEquals(MainActivity.class.getName(), activity.getSupportParentActivityIntent().getComponent().getClassName());
        // The videos endpoint leaves out the private video of this playlist.
        activity = open("2", "PL_SAMPLE_TALKS", 0);
        assertEquals("Weekly talk three;Weekly talk two;Weekly talk one;News of the week;", titles(activity));
        // Row 1 lasts 31 minutes, which shows as 31:00 without an hour part.
        assertEquals("31:00", text(row(list(activity), 1), R.id.txtDuration));
    }

    @Test
    public void channelSearchAndDescriptionQueries() throws Exception {
        // Type 3 lists a channel and type 1 searches for the description. Type 0 with type 2 must
        // return the same results as that search.
        assertEquals("News of the week;Weekly talk three;Weekly talk two;Weekly talk one;",
                titles(open("3", "UC_SAMPLE_CHANNEL", 0)));
        assertEquals("Sunday hymn two;Sunday hymn one;", titles(open("1", "Sunday hymn", 0)));
        assertEquals("Sunday hymn two;Sunday hymn one;", titles(open("0", "Sunday hymn", 2)));
    }

    @Test
    public void pagingLoadsNextPageAndStopsAtShortPage() throws Exception {
        VideoListLoader activity = open("2", "PL_SAMPLE_LONG", 0);
        // The first page holds 30 videos. The next page brings 5, and because 5 is fewer than 30,
        // paging stops.
        assertEquals(30, rows(activity));
        // Reaching the bottom again while the page loads asks for it only once.
        scrollToBottom(activity, false);
        scrollToBottom(activity);
        // One load added 5 rows, giving 35; the repeated bottom hit did not load the page twice.
        assertEquals(35, rows(activity));
        scrollToBottom(activity);
        // After the short page, reaching the bottom again loads nothing more.
        assertEquals(35, rows(activity));
    }

    @Test
    public void clearSearchStartsOverAndPagingStopsAtFullLastPage() throws Exception {
        VideoListLoader activity = open("2", "PL_SAMPLE_SIXTY", 0);
        assertEquals(30, rows(activity));
        // The second page's durations fail, so its videos don't reach the list.
        server.status = 500;
        server.statusPath = "/youtube/v3/videos";
        scrollToBottom(activity);
        // Only the videos request fails, so the second page's items are dropped and the count
        // stays at 30.
        assertEquals(30, rows(activity));
        server.status = 0;
        // Clear search reloads from page 1, so the count returns to 30 and row 0 is part 1 again.
        clearSearch(activity);
        assertEquals(30, rows(activity));
        assertEquals("Chant part 1", text(row(list(activity), 0), R.id.txtTitle));
        scrollToBottom(activity);
        // A full second page of 30 gives 60 rows. A third bottom hit adds nothing, so paging also
        // stops after this last full page.
        assertEquals(60, rows(activity));
        scrollToBottom(activity);
        assertEquals(60, rows(activity));
    }

    /** Taps Clear search in the menu beside the title and waits for the reload. */
    private static void clearSearch(VideoListLoader activity) throws Exception {
        activity.findViewById(R.id.iv_search_menu).performClick();
        clickPopupItem(0);
        settle();
    }

    private static void scrollToBottom(VideoListLoader activity) throws Exception {
        scrollToBottom(activity, true);
    }

    /** Scrolls to the bottom; without settling, back to the top too, so the next call hits it again. */
    private static void scrollToBottom(VideoListLoader activity, boolean settle) throws Exception {
        NestedScrollView scroll = (NestedScrollView) activity.findViewById(R.id.nestedscrollview);
        // The offset is the content height minus the viewport height, which is the furthest scroll
        // position; for example, 3000 - 800 = 2200.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
        if (settle) {
            settle();
        } else {
            scroll.scrollTo(0, 0);
        }
    }

    @Test
    public void unknownPlaylistShowsNoResult() throws Exception {
        VideoListLoader activity = open("2", "PL_UNKNOWN", 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lblNoResult).getVisibility());
    }

    @Test
    public void missingExtrasShowNoResult() throws Exception {
        // An intent with no extras at all must still end with the no-result label once the queue
        // drains.
        VideoListLoader activity = start(VideoListLoader.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoListLoader.class));
        settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lblNoResult).getVisibility());
    }

    @Test
    public void serverErrorShowsRetryWhichLoadsAgain() throws Exception {
        // A 500 on every path makes the first load fail and show the retry layout.
        server.status = 500;
        VideoListLoader activity = open("2", "PL_SAMPLE_HYMNS", 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lytRetry).getVisibility());
        server.status = 0;
        activity.findViewById(R.id.raisedRetry).performClick();
        settle();
        assertEquals(View.GONE, activity.findViewById(R.id.lytRetry).getVisibility());
        assertEquals(3, rows(activity));
        // Only the durations of the first page fail: the retry loads the first page again.
        server.status = 500;
        server.statusPath = "/youtube/v3/videos";
        activity = open("2", "PL_SAMPLE_LONG", 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lytRetry).getVisibility());
        server.status = 0;
        activity.findViewById(R.id.raisedRetry).performClick();
        settle();
        // The retry reloads page 1: 30 rows starting with part 1, not a second page.
        assertEquals(30, rows(activity));
        assertEquals("Lesson part 1", text(row(list(activity), 0), R.id.txtTitle));
    }

    @Test
    public void rowTapPlaysVideo() throws Exception {
        VideoListLoader activity = open("2", "PL_SAMPLE_HYMNS", 0);
        row(list(activity), 1).findViewById(R.id.layout_video_list).performClick();
        Intent intent = next(activity);
        assertEquals(YoutubePlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("hymnVideo02", intent.getStringExtra("video_url"));
        YoutubePlayerActivity player = start(YoutubePlayerActivity.class, intent);
        // The player must load an embed URL built from the video id.
        assertTrue(shadowOf(player.webView).getLastLoadedUrl().contains("/embed/hymnVideo02"));
    }

    @Test
    public void clearSearchReloadsWithoutSearch() throws Exception {
        VideoListLoader activity = open("1", "Sunday hymn", 0);
        assertEquals(2, rows(activity));
        clearSearch(activity);
        // After clearing, no search is active, so the list ends empty and the no-result label
        // shows.
        assertFalse(activity.isSearching);
        assertEquals(0, rows(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lblNoResult).getVisibility());
    }

    @Test
    public void getVideoIdRules() {
        // The id comes from a v parameter anywhere in the query, from a short link path, or from
        // an embed path on either host, and may contain letters, digits, underscores and hyphens.
        // Other hosts, null and blank input give null.
        assertEquals("abcdefghijk", VideoListLoader.getVideoId("https://www.youtube.com/watch?v=abcdefghijk"));
        assertEquals("abcdefghijk", VideoListLoader.getVideoId("https://m.youtube.com/watch?feature=x&v=abcdefghijk"));
        assertEquals("abc_EFG-123", VideoListLoader.getVideoId("https://youtu.be/abc_EFG-123"));
        assertEquals("abcdefghijk", VideoListLoader.getVideoId("https://www.youtube.com/embed/abcdefghijk?autoplay=1"));
        assertEquals("abcdefghijk", VideoListLoader.getVideoId("https://www.youtube-nocookie.com/embed/abcdefghijk"));
        assertNull(VideoListLoader.getVideoId("https://www.example.org/watch?x=abcdefghijk"));
        assertNull(VideoListLoader.getVideoId(null));
        assertNull(VideoListLoader.getVideoId("  "));
    }
}
