/*
 * Shows a paged list of YouTube videos for a playlist, a channel or a text search, and plays a
 * chosen one. Each page needs two Volley requests. getQueryData fetches up to 30 items into
 * mTempVideoData and a comma-separated ID string in mVideoIds. getDuration then looks up durations
 * for those IDs and copies the completed rows into youtubeVideoList, which the adapter displays.
 * mNextPageToken and mIsLoadingPage, shared with the scroll listener, decide when the next page is
 * asked for. Alongside the list, a house-ad banner is filled by loadMyAds and refilled every 30
 * seconds by a chain of LoadAd tasks, which isActivityClosed and the lifecycle callbacks start and
 * stop.
 */
package com.peltelor.eotctv.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.peltelor.eotctv.AdService;
import com.peltelor.eotctv.Adapters.VideoListAdapter;
import com.peltelor.eotctv.App;
import com.peltelor.eotctv.Managers.MyAdsManager;
import com.peltelor.eotctv.Models.MyAds;
import com.peltelor.eotctv.Models.YoutubeVideo;
import com.peltelor.eotctv.R;
import com.peltelor.eotctv.Resource.PrefManager;
import com.peltelor.eotctv.Resource.Utils;
import com.peltelor.eotctv.Services.OnVideoSelectedListener;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter rows call back into onVideoSelected through this interface, and the search popup menu
 * reports clicks to onMenuItemClick.
 */
public class VideoListLoader extends AppCompatActivity implements OnVideoSelectedListener,
        PopupMenu.OnMenuItemClickListener {
    static final String reg = "(?:youtube(?:-nocookie)?\\.com\\/(?:[^\\/\\n\\s]+\\/\\S+\\/|(?:v|e(?:mbed)?)\\/|\\S*?[?&]v=)|youtu\\.be\\/)([a-zA-Z0-9_-]{11})";
    private static final int RECOVERY_DIALOG_REQUEST = 1;
    /**
     * Set to this activity in onCreate and handed to every adapter that is built, so row taps land
     * in onVideoSelected.
     */
    private OnVideoSelectedListener mCallback;
    private CircleProgressBar mPrgLoading;
    private String PlayListID;
    private String Title;
    private String Description;
    private int Type;
    private TextView tvTitle;
    /**
     * Empty means the next request fetches the first page, and it also stops the scroll listener
     * from paging. It is reset to "" by retry, by clearing the search and by any short page.
     */
    private String mNextPageToken = "";
    /**
     * Set true after a page is merged and false in disableLoadmore.
     */
    private boolean mIsStillLoading = true;
    /**
     * True from a page request until its rows are merged or it fails, so paging asks for no page
     * meanwhile.
     */
    private boolean mIsLoadingPage = false;
    private VideoListAdapter mAdapterList = null;
    private RecyclerView mUltimateRecyclerView;
    /**
     * The same list object is held by mAdapterList, so rows appended here show once the adapter is
     * notified. onMenuItemClick replaces the list and the adapter together.
     */
    private List<YoutubeVideo> youtubeVideoList;
    /**
     * Holds the current page's videos without durations, from the getQueryData response until
     * getDuration merges them. Its positions follow the order of IDs in mVideoIds, and getDuration
     * relies on that order.
     */
    private List<YoutubeVideo> mTempVideoData = new ArrayList<>();
    /**
     * IDs each followed by a comma, such as "id1,id2,". It is rebuilt by every getQueryData call
     * and read by getDuration.
     */
    private String mVideoIds = "";
    /**
     * Holds the raw duration string of the last item that getDuration parsed.
     */
    private String mDuration = "00:00";
    /**
     * Read from the "open_type" extra as "0" to "3". Any other value starts no query.
     */
    private String OpenType = "0";
    private TextView mLblNoResult;
    private LinearLayout mLytRetry;

    /**
     * When true, requests and response parsing take the search form, whatever Type holds.
     */
    public boolean isSearching;
    /**
     * Already URL-encoded in onCreate, so it is placed into the request URL as it is.
     */
    public String searchText;
    private PrefManager prefManager;

    public Context myContext;
    public ImageView iv_ads;
    public TextView ads_title, ads_description, btn_install;
    public MyAdsManager myAdsManager;
    /**
     * Loaded once in myAdsInitializer. The getAnimFor methods hand out these shared instances at
     * random.
     */
    private Animation animFadeIn, animFadeOut, animCrossFadeIn, animCrossFadeOut,
            animBlink, animZoomIn, animZoomOut, animRotate, animMove, animSlideUp, animSlideDown,
            animBounce, animSequential, animTogether;

    /**
     * Shared by loadMyAds and hideMyAdView, which switch its height between WRAP_CONTENT and 0 and
     * reapply it to the banner.
     */
    public LinearLayout.LayoutParams layoutParams;
    public LinearLayout adsLinearLayout;
    private int adRetry = 0;
    /**
     * Checked by LoadAd.onPostExecute. While it is true, the 30-second ad refresh chain ends
     * instead of scheduling another task.
     */
    private boolean isActivityClosed = false;
    /**
     * The pending refresh task, kept so that onStop can cancel it.
     */
    private LoadAd mLoadAd;

    /**
     * The views and the adapter are bound before the intent is read, because the responses of the
     * queries started there run later on the main thread and write into them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The status bar colour is changed only on Lollipop and newer. Any failure is ignored so
        // that the layout still loads.
        try {
            // clear FLAG_TRANSLUCENT_STATUS flag:
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            }
        } catch (Exception ex) {
        }

        setContentView(R.layout.video_loader_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        myContext = this;

        mCallback = this;
        prefManager = new PrefManager(this);

        isSearching = false;
        searchText = "";

        // Only warns the user. The query below is sent anyway, and its error path shows the retry
        // layout.
        if (!Utils.isNetworkAvailable(this))
            Utils.showDialog(getString(R.string.no_connection_found), this);

        final AppCompatButton btnRetry = (AppCompatButton) findViewById(R.id.raisedRetry);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPrgLoading.setVisibility(View.VISIBLE);
                // The retry layout shows only while the list is empty, so it starts from the first
                // page.
                mNextPageToken = "";
                App.getKey(); // Get the Key
                // Hides the retry layout and shows the list again before the new request goes out.
                haveResultView();
                getQueryData(); // Get the data
            }
        });

        mUltimateRecyclerView = (RecyclerView) findViewById(R.id.ultimate_recycler_view);
        mLblNoResult = (TextView) findViewById(R.id.lblNoResult);
        mLytRetry = (LinearLayout) findViewById(R.id.lytRetry);

        mPrgLoading = (CircleProgressBar) findViewById(R.id.prgLoading);
        mPrgLoading.setColorSchemeResources(R.color.colorAccent);
        mPrgLoading.setVisibility(View.VISIBLE);

        youtubeVideoList = new ArrayList<YoutubeVideo>();
        mAdapterList = new VideoListAdapter(this, youtubeVideoList, mCallback);

        mUltimateRecyclerView.setAdapter(mAdapterList); // set adapter
        mUltimateRecyclerView.setHasFixedSize(false); // set recycleview size
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mUltimateRecyclerView.setLayoutManager(mLayoutManager);

        // The adapter uses this progress row as its load-more footer. The error handler in
        // getQueryData removes it by passing null.
        mAdapterList.setCustomLoadMoreView(LayoutInflater.from(this)
                .inflate(R.layout.loadmore_progressbar, null)); // loading more layout

        isActivityClosed = false;

        // Starts the first banner load and the 30-second refresh chain, whatever the open type.
        myAdsInitializer();
        // read what to load from the intent --- 0 : playlist, 1 : search query, 2 : playlist ID, 3 : channel ID --
        try {
            // Any exception in this block, such as absent extras or a null description passed to
            // URLEncoder, lands in the catch. The catch still sends one query with whatever fields
            // were set by then, which means Type 0 and no search by default.
            OpenType = getIntent().getExtras().getString("open_type");
            if (OpenType != null) {
                switch (OpenType) {
                    case "0": // playlist
                        PlayListID = getIntent().getExtras().getString("playlist_id");
                        Title = getIntent().getExtras().getString("title");
                        // Bundle.getInt returns 0 when the key is absent, and 0 selects the
                        // playlistItems request.
                        Type = getIntent().getExtras().getInt("type");
                        Description = getIntent().getExtras().getString("description");
                        getQueryData(); // Get the data
                        break;

                    case "1": // search query
                        Title = getIntent().getExtras().getString("title");
                        Description = getIntent().getExtras().getString("description");
                        // The text is encoded once here, so getQueryData can put searchText
                        // straight into the search URL.
                        searchText = URLEncoder.encode(Description, "UTF-8");
                        isSearching = true;
                        Log.i("FireTest", "Searching ... " + searchText);
                        getQueryData(); // Get the data
                        prefManager.setAdCount(3);
                        break;

                    case "2": // playlist ID passed as description
                        // In modes 2 and 3 the description extra carries the ID. Type is forced to
                        // 0 for a playlist request or 1 for a channel search.
                        PlayListID = getIntent().getExtras().getString("description");
                        Title = getIntent().getExtras().getString("title");
                        Type = 0;
                        Description = getIntent().getExtras().getString("description");
                        Log.i("FireTest", "Playlist  ... " + PlayListID + " -- Title " + Title);
                        getQueryData(); // Get the data
                        prefManager.setAdCount(3);
                        break;

                    case "3": // channel ID passed as description
                        PlayListID = getIntent().getExtras().getString("description");
                        Title = getIntent().getExtras().getString("title");
                        Type = 1;
                        Description = getIntent().getExtras().getString("description");
                        Log.i("FireTest", "Channel  ... " + PlayListID + " -- Title " + Title);
                        getQueryData(); // Get the data
                        prefManager.setAdCount(3);
                        break;
                }
            } else {
                Log.i("FireTest", "Open Type is Null  ... ");
            }

        } catch (Exception ex) {
            Log.i("FireTest", "Error Occured  ... " + ex.getMessage());
            getQueryData(); // Get the data

        }

        // Set only after the switch has read Title. Title stays null if the intent gave none.
        tvTitle = (TextView) findViewById(R.id.txt_title);
        tvTitle.setText(Title);
        ImageView ivSearchMenu = (ImageView) findViewById(R.id.iv_search_menu);
        ivSearchMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(VideoListLoader.this, view);
                popupMenu.getMenuInflater().inflate(R.menu.menu_search, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(VideoListLoader.this);
                popupMenu.show();
            }
        });

        // With nested scrolling off, the outer NestedScrollView moves the whole list. The listener
        // in loadRecycleViewEvents therefore sees the list's real bottom.
        ViewCompat.setNestedScrollingEnabled(mUltimateRecyclerView, false);
        loadRecycleViewEvents();
    }

    /**
     * Connects paging to scrolling. The layout needs a NestedScrollView with that ID, or no page
     * after the first is ever requested.
     */
    private void loadRecycleViewEvents() {

        final NestedScrollView nestedScrollView = (NestedScrollView) findViewById(R.id.nestedscrollview);
        // endless scrolling: load the next page when the bottom is reached
        if (nestedScrollView != null) {
            nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Fires only when the scroll position exactly equals the bottom. For example,
                    // a 3000px child in an 1800px viewport gives scrollY 1200. This is the only
                    // paging trigger; each hit sends a request with the current mNextPageToken,
                    // and none while a page is loading or once the last page has emptied it.
                    if (!mIsLoadingPage && mNextPageToken.length() > 0 && scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                        getQueryData();
                    }
                }
            });
        }


    }

    /**
     * Second stage of a page load. It asks the videos endpoint for the contentDetails.duration of
     * each ID in mVideoIds, then builds finished rows by joining each result with its entry in
     * mTempVideoData. It must run only after getQueryData has filled both fields, and it ends the
     * mIsLoadingPage period for that page.
     */
    private void getDuration() {
        String url = "https://www.googleapis.com/youtube/v3/videos?" +
                "part=contentDetails&" +
                "fields=pageInfo(totalResults),items(id,contentDetails(duration))&&key=" + App.KEY + "&id=" + mVideoIds;

        JsonObjectRequest request = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    // These fields belong to the anonymous listener and are reassigned on every
                    // response.
                    JSONArray dataItemArrays;
                    JSONObject itemContentObject;

                    @Override
                    public void onResponse(JSONObject response) {

                        if (VideoListLoader.this == null)
                            return;


                        try {
                            // Switches to the list view before parsing, even if the response turns
                            // out to be empty.
                            haveResultView();
                            dataItemArrays = response.getJSONArray("items");
                            // Durations are merged by video ID: the videos endpoint leaves out
                            // deleted and private videos, so each item is paired with the entry of
                            // mTempVideoData at its ID's place in mVideoIds. Nothing is added unless
                            // both are non-empty.
                            if (dataItemArrays.length() > 0 && !mTempVideoData.isEmpty()) {
                                // String.split drops trailing empty strings, so "a,b," becomes
                                // ["a", "b"] with no empty last ID.
                                List<String> pageIds = Arrays.asList(mVideoIds.split(","));
                                for (int i = 0; i < dataItemArrays.length(); i++) {
                                    try {
                                        YoutubeVideo ytVideo = new YoutubeVideo();
                                        // If an ID is not found, indexOf gives -1.
                                        // mTempVideoData.get(-1) then throws, the inner catch
                                        // swallows it, and that one item is skipped while the rest
                                        // go on.
                                        int index = pageIds.indexOf(dataItemArrays.getJSONObject(i).getString("id"));
                                        itemContentObject = dataItemArrays.getJSONObject(i)
                                                .getJSONObject("contentDetails");
                                        // The API gives an ISO 8601 duration such as "PT4M13S".
                                        // Utils.getTimeFromString turns it into the text shown on
                                        // the row.
                                        mDuration = itemContentObject.getString("duration");

                                        ytVideo.setDuration(Utils.getTimeFromString(mDuration));
                                        ytVideo.setThumbnails(mTempVideoData.get(index).getThumbnails());
                                        ytVideo.setTitle(mTempVideoData.get(index).getTitle());
                                        ytVideo.setVideoID(mTempVideoData.get(index).getVideoID());
                                        ytVideo.setPubDate(mTempVideoData.get(index).getPubDate());

                                        // Rows are appended in the order of the videos response,
                                        // not the order of the first request.
                                        youtubeVideoList.add(ytVideo);
                                        mAdapterList.notifyItemInserted(youtubeVideoList.size());
                                    } catch (Exception ex) {
                                    }
                                }

                                //empty the temp lis
                                mIsStillLoading = true;
                                // Cleared after the merge, as before each page request, so the
                                // next page starts from an empty list.
                                mTempVideoData.clear();
                                mTempVideoData = new ArrayList<>();
                            }// if json data is bigger than 0
                            else {
                                // Reached when no durations came back or no page is pending. The
                                // empty-state view appears only when no rows exist yet.
                                if (mAdapterList.getAdapterItemCount() <= 0)
                                    noResultView();
                                disableLoadmore();
                            }

                        } catch (JSONException e) {
                            // A JSON error, such as a missing "items" array, drops the whole page.
                            // The flag below is still reset.
                            Log.i("Thumnail Test @getDura", "No Thumbain Roger ");
                            Log.d("VideoLoader:", "JSON Parsing error: " + e.getMessage());
                            mPrgLoading.setVisibility(View.GONE);

                        }
                        mPrgLoading.setVisibility(View.GONE);
                        // Cleared on every success and parse-failure path, so the scroll listener
                        // can ask for the next page again.
                        mIsLoadingPage = false;
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (VideoListLoader.this == null)
                    return;
                Log.d("VideoLoader:", "on Error Response: " + error.getMessage());
                // A failed duration lookup drops the page. The retry layout replaces the list only
                // if no rows were ever shown.
                mIsLoadingPage = false;
                try {
                    String err = "";
                    if (error instanceof NoConnectionError) {
                        err = getResources().getString(R.string.no_internet_connection);
                    } else {
                        err = getResources().getString(R.string.response_error);
                    }

                    if (youtubeVideoList.size() == 0) {

                        retryView();
                    }
                    mPrgLoading.setVisibility(View.GONE);
                } catch (Exception ex) {
                    Log.d("VideoLoader:", "failed catch volley " + ex.toString());
                    mPrgLoading.setVisibility(View.GONE);
                }
            }
        });

        // Volley's DefaultRetryPolicy with one retry and a backoff multiplier of 1.0, so the retry
        // uses the same Utils.ARG_TIMEOUT_MS timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(Utils.ARG_TIMEOUT_MS, 1, 1.0f));

        // add the request object to the queue to be executed
        App.getInstance().getRequestQueue().add(request);
    }

    /**
     * First stage of a page load. It builds the list or search URL with the current
     * mNextPageToken, parses up to 30 items into mTempVideoData and mVideoIds, and calls
     * getDuration. It also records the next page token or ends paging.
     */
    private void getQueryData() {

        // The ID string and the pending list are reset before the new request, so getDuration
        // pairs only this page's items.
        mVideoIds = "";  // clear if videoids are exists.
        mTempVideoData.clear();
        // Stays true across both requests, until getDuration finishes or either request fails,
        // which blocks the scroll listener from sending a duplicate request.
        mIsLoadingPage = true;
        String url;
        // A one-element array lets the anonymous listener assign to it. It ends up holding the
        // last parsed item's ID.
        final String[] videoId = new String[1];
        // isSearching is checked first. Otherwise Type 0 lists a playlist, Type 1 searches a
        // channel newest first, and any other Type searches for the Description text.
        if (isSearching) {
            url = "https://www.googleapis.com/youtube/v3/search?" +
                    "part=snippet,id&" +
                    "order=date&" +
                    "type=video&" +
                    "fields=nextPageToken,pageInfo(totalResults),items(id(videoId),snippet(title,thumbnails,publishedAt))&" +
                    "key=" + App.KEY + "&q=" + searchText + "&pageToken=" +
                    mNextPageToken + "&maxResults=30";

        } else {
            if (Type == 0) { // playlist
                url = "https://www.googleapis.com/youtube/v3/playlistItems?" +
                        "part=snippet,id&" +
                        "fields=nextPageToken,pageInfo(totalResults),items(snippet(title,thumbnails,publishedAt,resourceId(videoId)))&" +
                        "key=" + App.KEY + "&playlistId=" + PlayListID + "&pageToken=" +
                        mNextPageToken + "&maxResults=30";

            } else if (Type == 1) { // channel listning

                url = "https://www.googleapis.com/youtube/v3/search?" +
                        "part=snippet,id&" +
                        "order=date&" +
                        "type=video&" +
                        "fields=nextPageToken,pageInfo(totalResults),items(id(videoId),snippet(title,thumbnails,publishedAt))&" +
                        "key=" + App.KEY + "&channelId=" + PlayListID + "&pageToken=" +
                        mNextPageToken + "&maxResults=30";

            } else { // search by description
                // If Description cannot be encoded, for example when it is null, the request falls
                // back to a fixed query term.
                try {
                    url = "https://www.googleapis.com/youtube/v3/search?" +
                            "part=snippet,id&" +
                            "order=date&" +
                            "type=video&" +
                            "fields=nextPageToken,pageInfo(totalResults),items(id(videoId),snippet(title,thumbnails,publishedAt))&" +
                            "key=" + App.KEY + "&q=" + URLEncoder.encode(Description, "UTF-8") + "&pageToken=" + mNextPageToken + "&maxResults=30";

                } catch (Exception ex) {
                    url = "https://www.googleapis.com/youtube/v3/search?" +
                            "part=snippet,id&" +
                            "order=date&" +
                            "type=video&" +
                            "fields=nextPageToken,pageInfo(totalResults),items(id(videoId),snippet(title,thumbnails,publishedAt))&" +
                            "key=" + App.KEY + "&q=Neshida&pageToken=" + mNextPageToken + "&maxResults=30";
                }

            }
        }


        JsonObjectRequest request = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    JSONArray dataItemArray;
                    JSONObject itemSnippetObject;
                    JSONObject itemIdObject, itemSnippetResourceIdObject, itemSnippetThumbnailsObject;

                    @Override
                    public void onResponse(JSONObject response) {
                        if (VideoListLoader.this == null)
                            return;

                        try {

                            // getJSONArray throws if "items" is missing, which sends control to
                            // the JSONException handler.
                            dataItemArray = response.getJSONArray("items");

                            if (dataItemArray.length() > 0) {

                                haveResultView();

                                for (int i = 0; i < dataItemArray.length(); i++) {

                                    YoutubeVideo ytVideo = new YoutubeVideo();
                                    final JSONObject jsonObject = dataItemArray.getJSONObject(i);

                                    itemSnippetObject = jsonObject.getJSONObject("snippet");

                                    // Search and channel results carry the ID in id.videoId, while
                                    // playlist items carry it in snippet.resourceId.videoId. Each
                                    // ID is also appended with a comma to mVideoIds.
                                    if (isSearching) { // in case of search
                                        itemIdObject = jsonObject.getJSONObject("id");
                                        ytVideo.setVideoID(itemIdObject.getString("videoId"));
                                        videoId[0] = itemIdObject.getString("videoId");
                                        mVideoIds += itemIdObject.getString("videoId") + ",";
                                    } else { // if playlist or channel
                                        if (Type == 0) { // playlist
                                            itemSnippetResourceIdObject = itemSnippetObject.getJSONObject("resourceId");
                                            ytVideo.setVideoID(itemSnippetResourceIdObject.getString("videoId"));
                                            videoId[0] = itemSnippetResourceIdObject.getString("videoId");
                                            mVideoIds += itemSnippetResourceIdObject.getString("videoId") + ",";
                                        } else {// channel
                                            itemIdObject = jsonObject.getJSONObject("id");
                                            ytVideo.setVideoID(itemIdObject.getString("videoId"));
                                            videoId[0] = itemIdObject.getString("videoId");
                                            mVideoIds += itemIdObject.getString("videoId") + ",";
                                        }
                                    }

                                    ytVideo.setTitle(itemSnippetObject.getString("title"));
                                    ytVideo.setPubDate(Utils.formatPublishedDate(
                                            VideoListLoader.this,
                                            itemSnippetObject.getString("publishedAt")));
                                    //Initializing and adding the Tumbnail inage
                                    if (itemSnippetObject.has("thumbnails")) {

                                        itemSnippetThumbnailsObject = itemSnippetObject.getJSONObject("thumbnails");
                                        if (itemSnippetThumbnailsObject.has("medium")) {
                                            itemSnippetThumbnailsObject = itemSnippetThumbnailsObject.getJSONObject("medium");
                                            ytVideo.setThumbnails(itemSnippetThumbnailsObject.getString("url"));
                                        }

                                    } else {
                                        Log.i("Thumnail Test", "No Thumbain Roger ");
                                        ytVideo.setThumbnails("http://charteredbankermba.bangor.ac.uk/images/Photo-Video-Film2-icon.png");
                                    }


                                    // Appended in response order, which keeps each item's position
                                    // the same as its ID's position in mVideoIds.
                                    mTempVideoData.add(ytVideo);
                                }

                                // Volley delivers responses on the main thread, so the duration
                                // response can run only after this method has finished updating
                                // mNextPageToken below.
                                getDuration();

                                // A full page, equal to maxResults=30, is taken to mean more may
                                // follow. For example, 65 results load as 30, 30 and then 5, and
                                // the short page ends paging. A full last page has no
                                // nextPageToken, which leaves the token empty and ends paging too.
                                if (dataItemArray.length() == 30) {
                                    // optString gives "" when the key is absent, which also ends
                                    // paging.
                                    mNextPageToken = response.optString("nextPageToken");
                                } else {
                                    mNextPageToken = "";
                                    disableLoadmore();
                                }
                            } // if json data is bigger than 0
                            else {
                                // An empty page sends no duration request, so the loading flag is
                                // cleared here rather than in getDuration.
                                if (mAdapterList.getAdapterItemCount() <= 0)
                                    noResultView();
                                disableLoadmore();
                                mIsLoadingPage = false;
                            }


                        } catch (JSONException e) {
                            Log.i("Thumnail Test @getQuery", "No Thumbain Roger ");
                            Log.d("VideoLoader:", "JSON Parsing error: " + e.getMessage());
                            mIsLoadingPage = false;

                            mPrgLoading.setVisibility(View.GONE);
                        }
                        mPrgLoading.setVisibility(View.GONE);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (VideoListLoader.this == null)
                    return;
                Log.d("VideoLoader:", "on Error Response: " + error.getMessage());
                try {
                    String err = "";
                    if (error instanceof NoConnectionError) {
                        err = getResources().getString(R.string.no_internet_connection);
                    } else {
                        err = getResources().getString(R.string.response_error);
                    }

                    // On failure with rows already shown, the load-more footer is removed and the
                    // list is kept. With no rows, the retry layout takes over.
                    mIsLoadingPage = false;
                    if (youtubeVideoList.size() == 0) {

                        retryView();

                    } else {
                        mAdapterList.setCustomLoadMoreView(null);
                        mAdapterList.notifyDataSetChanged();
                    }
                    mPrgLoading.setVisibility(View.GONE);
                } catch (Exception ex) {
                    Log.d("VideoLoader:", "failed catch volley " + ex.toString());
                    mPrgLoading.setVisibility(View.GONE);
                }
            }
        });

        // The retry settings are the same as in getDuration.
        request.setRetryPolicy(new DefaultRetryPolicy(Utils.ARG_TIMEOUT_MS, 1, 1.0f));

        // add the request object to the queue to be executed
        App.getInstance().getRequestQueue().add(request);
    }


    /**
     * retryView, haveResultView and noResultView each leave exactly one of the retry layout, the
     * list or the no-result label visible.
     */
    private void retryView() {
        mLytRetry.setVisibility(View.VISIBLE);
        mUltimateRecyclerView.setVisibility(View.GONE);
        mLblNoResult.setVisibility(View.GONE);
    }

    private void haveResultView() {
        mLytRetry.setVisibility(View.GONE);
        mUltimateRecyclerView.setVisibility(View.VISIBLE);
        mLblNoResult.setVisibility(View.GONE);
    }

    private void noResultView() {
        mLytRetry.setVisibility(View.GONE);
        mUltimateRecyclerView.setVisibility(View.GONE);
        mLblNoResult.setVisibility(View.VISIBLE);
    }

    /**
     * Marks the list as fully loaded and redraws the adapter.
     */
    private void disableLoadmore() {
        mIsStillLoading = false;
        mAdapterList.notifyDataSetChanged();
    }

    /**
     * Converts dp to whole pixels using the display density. For example, 16 dp at density 2.0
     * gives 32 px.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }


    /**
     * Divides the width in pixels by xdpi/160 to get an approximate width in dp, then divides that
     * by 170 with integer division. For example, 1080 px at xdpi 480 gives 1080/3 = 360, and
     * 360/170 = 2.
     */
    private int getWidthDP() {
        Resources r = getResources();
        float widthInDp = (r.getDisplayMetrics().widthPixels) / (r.getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT);
        return Math.round(widthInDp) / 170;
    }


    /**
     * Starts a new task and clears the current one, opening the same playlist or channel as open
     * type 0.
     */
    public void reloadActivity() {

        // No "description" extra is passed, so the new instance reads a null Description.
        // String.valueOf turns a null PlayListID into the text "null".
        Intent intent = new Intent(myContext, VideoListLoader.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Bundle args = new Bundle();
        args.putString("open_type", "0");
        args.putString("playlist_id", String.valueOf(PlayListID));
        args.putInt("type", Type);
        args.putString("title", Title);
        intent.putExtras(args);

        myContext.startActivity(intent);
    }

    /**
     * Returns null for null or blank input and for text that matches no known URL form. Otherwise
     * it returns the first captured ID. The pattern is compiled again on every call and matched
     * case-insensitively.
     */
    public static String getVideoId(String videoUrl) {
        if (videoUrl == null || videoUrl.trim().length() <= 0)
            return null;

        Pattern compiledPattern = Pattern.compile(reg, Pattern.CASE_INSENSITIVE);
        Matcher matcher = compiledPattern.matcher(videoUrl);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return null;
    }

    @Override
    public void onVideoSelected(String videoId) {
        // The progress spinner shown here is hidden again in onPause.
        mPrgLoading.setVisibility(View.VISIBLE);
        AdService.newInterstitialAd(this, videoId);


    }

    /**
     * The bare video ID is passed under the "video_url" key.
     */
    public void startVideo(String videoId) {
        Intent intent = new Intent(myContext, YoutubePlayerActivity.class);

        // Sending the Video ID to the next Activity through intent

        Bundle args = new Bundle();
        args.putString("video_url", videoId);
        intent.putExtras(args);

        // Start the Activity
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Setting the flag before finish stops the ad refresh chain at its next wake-up.
        AdService.getAdIfVisibile(this, null);
        isActivityClosed = true;
        finish();
    }

    /**
     * Only the clear-search item acts. Returning false reports the click as not consumed.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {

        // A fresh list and adapter drop the search results before the non-search query runs from
        // the first page.
        if (item.getItemId() == R.id.action_clear_search) {
            isSearching = false;
            mNextPageToken = "";
            mPrgLoading.setVisibility(View.VISIBLE);
            youtubeVideoList = new ArrayList<YoutubeVideo>();
            mAdapterList = new VideoListAdapter(this, youtubeVideoList, mCallback);

            mUltimateRecyclerView.setAdapter(mAdapterList); // set adapter
            getQueryData();
        }

        return false;
    }

    /**
     * Only request code 101 is handled, and only a first result of PERMISSION_GRANTED shows a
     * toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 101:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Utils.showToastMessage(this, "Permission Granted for sending reviews and comments.  Thank you.");
                }
                break;
            default:
                break;
        }
    }



    /*
        My Ads Real Codes Goes here
     */

    private void myAdsInitializer() {
        iv_ads = (ImageView) findViewById(R.id.iv_ads);
        ads_title = (TextView) findViewById(R.id.tv_ads_title);
        ads_description = (TextView) findViewById(R.id.tv_ads_description);
        btn_install = (TextView) findViewById(R.id.btn_ads_install);
        adsLinearLayout = (LinearLayout) findViewById(R.id.layout_my_ads);
        adsLinearLayout.setVisibility(View.GONE);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        myAdsManager = new MyAdsManager(myContext);

        animFadeIn       = AnimationUtils.loadAnimation(getApplicationContext(), R.drawable.fade_in);
        animFadeOut      = AnimationUtils.loadAnimation(getApplicationContext(), R.drawable.fade_out);
        animCrossFadeIn  = AnimationUtils.loadAnimation(getApplicationContext(), R.drawable.fade_in);
        animCrossFadeOut = AnimationUtils.loadAnimation(getApplicationContext(), R.drawable.fade_out);
        animBlink        = AnimationUtils.loadAnimation(getApplicationContext(), R.drawable.blink);
        animZoomIn       = AnimationUtils.loadAnimation(getApplicationContext(), R.drawable.zoom_in);
        animZoomOut      = AnimationUtils.loadAnimation(getApplicationContext(), R.drawable.zoom_out);
        animRotate       = AnimationUtils.loadAnimation(getApplicationContext(), R.drawable.rotate);
        animMove         = AnimationUtils.loadAnimation(getApplicationContext(), R.drawable.move);
        animSlideUp      = AnimationUtils.loadAnimation(getApplicationContext(), R.drawable.slide_up);
        animSlideDown    = AnimationUtils.loadAnimation(getApplicationContext(), R.drawable.slide_down);
        animBounce       = AnimationUtils.loadAnimation(getApplicationContext(), R.drawable.bounce);
        animSequential   = AnimationUtils.loadAnimation(getApplicationContext(), R.drawable.sequential);
        animTogether     = AnimationUtils.loadAnimation(getApplicationContext(), R.drawable.together);

        loadMyAds();
        // Each LoadAd task starts the next one itself, so only this first task needs to be started
        // here.
        mLoadAd = (LoadAd) new LoadAd().execute();
    }

    /**
     * Asks MyAdsManager for an ad for the my_ad_unit_2 unit. An empty or null title, or a failure,
     * hides the banner. Otherwise the banner is filled and animated, and the ad's type sets the
     * button text and click action.
     */
    public void loadMyAds() {
       myAdsManager.getAds(new MyAds.MyAdsListener() {
            @Override
            public void onAdLoaded(final MyAds ads) {
                if (ads.getTitle() == null || ads.getTitle().equals("")) {
                    adsLinearLayout.setVisibility(View.GONE);
                    hideMyAdView();
                } else {
                    // Restores the height because an earlier hideMyAdView may have set it to 0.
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    adsLinearLayout.setLayoutParams(layoutParams);

                    // Selecting the description lets a marquee ellipsize scroll if the layout sets
                    // one.
                    ads_description.setSelected(true);
                    ads_title.setText(ads.getTitle());
                    ads_description.setText(ads.getDescription());
                    if (ads.getGallery() != null) {
                        Glide.with(myContext).load(ads.getGallery().getThumbnail_url()).
                                placeholder(R.drawable.empty_photo).
                                into(iv_ads);

                    }

                    ads_title.startAnimation(getAnimForTitle());
                    ads_description.startAnimation(getAnimForDesc());
                    btn_install.startAnimation(getAnimForButton());

                    // Types "0", "1" and "2" make the banner visible. Any other type leaves its
                    // visibility as it was.
                    if ("0".equals(ads.getType())) {
                        btn_install.setText(myContext.getString(R.string.install_now));
                        adsLinearLayout.setVisibility(View.VISIBLE);
                    } else if ("1".equals(ads.getType())) {
                        btn_install.setText(myContext.getString(R.string.open_now));
                        adsLinearLayout.setVisibility(View.VISIBLE);
                    } else if ("2".equals(ads.getType())) {
                        btn_install.setText("");
                        adsLinearLayout.setVisibility(View.VISIBLE);
                    }


                    // The listener is replaced on every load, so a click always acts on the most
                    // recent ad.
                    adsLinearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            //Counting the Ad Clicks
                            myAdsManager.logAdClick(ads.getId(), myContext.getString(R.string.my_ad_unit_2));

                            if (ads.getType() != null) {


                                // Type "0" installs the app at the ad's link, and type "1" opens
                                // that link in MyWebView with the ad's title.
                                if (ads.getType().equals("0")) {
                                    Utils.installApp(myContext, ads.getLink_url());
                                }
                                if (ads.getType().equals("1")) {

                                    Intent intent = new Intent(myContext, MyWebView.class);
                                    Bundle args = new Bundle();
                                    args.putString("url", ads.getLink_url());
                                    args.putString("title", ads.getTitle());
                                    intent.putExtras(args);
                                    myContext.startActivity(intent);

                                }
                                if (ads.getType().equals("2")) {

                                }
                            }

                        }
                    });

                }


            }

            @Override
            public void onFailed(String msg) {
                // The banner is both set to GONE and given zero height.
                adsLinearLayout.setVisibility(View.GONE);
                hideMyAdView();
            }
        }, myContext.getString(R.string.my_ad_unit_2));
    }

    /**
     * Zero height keeps the banner from taking space even if it is visible.
     */
    public void hideMyAdView() {
        layoutParams.height = 0;
        adsLinearLayout.setLayoutParams(layoutParams);
    }

    /**
     * nextInt(6) yields 0 to 5, and each value has a case, so this never returns null.
     * getAnimForButton uses 0 to 2 and getAnimForDesc 0 to 3 in the same way.
     */
    public Animation getAnimForTitle() {
        Animation animation = null;
        int SwitchCode = new Random().nextInt(6);
        switch (SwitchCode) {
            case 0:
                animation = animBounce;
                break;
            case 1:
                animation = animBlink;
                break;
            case 2:
                animation = animSequential;
                break;
            case 3:
                animation = animCrossFadeIn;
                break;
            case 4:
                animation = animFadeIn;
                break;
            case 5:
                animation = animSlideDown;
                break;
        }
        return animation;
    }

    public Animation getAnimForButton() {
        Animation animation = null;
        int SwitchCode = new Random().nextInt(3);
        switch (SwitchCode) {
            case 0:
                animation = animBounce;
                break;
            case 1:
                animation = animBlink;
                break;
            case 2:
                animation = animSequential;
                break;
        }
        return animation;
    }

    public Animation getAnimForDesc() {
        Animation animation = null;
        int SwitchCode = new Random().nextInt(4);
        switch (SwitchCode) {
            case 0:
                animation = animBounce;
                break;
            case 1:
                animation = animCrossFadeIn;
                break;
            case 2:
                animation = animFadeIn;
                break;
            case 3:
                animation = animSlideDown;
                break;
        }
        return animation;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the spinner left by onVideoSelected when the player or interstitial takes over.
        mPrgLoading.setVisibility(View.GONE);


    }

    @Override
    protected void onStop() {
        super.onStop();
        mPrgLoading.setVisibility(View.GONE);
        // Stops the ad refresh loop now, so a loop that onRestart starts is the only one.
        isActivityClosed = true;
        mLoadAd.cancel(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also set in onStop. Repeating it here keeps the chain stopped if no stop came first.
        isActivityClosed = true;
        mPrgLoading.setVisibility(View.GONE);
    }


    /**
     * onStop cancelled the refresh chain, so a new chain starts when the activity comes back.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        isActivityClosed = false;
        mLoadAd = (LoadAd) new LoadAd().execute();
    }

    /**
     * Async task to perform My Ads process.
     */
    private class LoadAd extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... unused) {
            try {
                Thread.sleep(30 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (!isActivityClosed) {
                try {
                    loadMyAds();
                } catch (Exception ex) {

                } finally {
                    // The next task is started in finally, so a failing ad load does not end the
                    // refresh chain.
                    mLoadAd = (LoadAd) new LoadAd().execute();
                }
            } else
                Log.e("MyAds", "Stopping My Ad");
        }
    }

}
