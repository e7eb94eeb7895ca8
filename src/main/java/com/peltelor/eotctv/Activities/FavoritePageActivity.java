/*
 * Lists the YoutubeVideo records returned by listAll in a grid, sorted by FavoritesAdapter, or
 * shows a no-data text when there are none. The grid's column count comes from Utils.getWidthDP,
 * and a banner ad is loaded under it. Picking a video shows the progress spinner, calls
 * AdService.newInterstitialAd and starts YoutubePlayerActivity with the video id. Lifecycle
 * callbacks hide the spinner again. Back and up both call AdService.getAdIfVisibile before
 * leaving.
 */
package com.peltelor.eotctv.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.peltelor.eotctv.AdService;
import com.peltelor.eotctv.Adapters.FavoritesAdapter;
import com.peltelor.eotctv.Models.YoutubeVideo;
import com.peltelor.eotctv.R;
import com.peltelor.eotctv.Resource.PrefManager;
import com.peltelor.eotctv.Resource.Utils;
import com.peltelor.eotctv.Services.OnVideoSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class FavoritePageActivity extends AppCompatActivity implements OnVideoSelectedListener {
    private  static String TAG = "FavoritePage";

    private CircleProgressBar mPrgLoading  ;
    public Context myContext;
    public RecyclerView myRecyclerView;
    public RecyclerView.Adapter mAdapter;
    public List<YoutubeVideo> videos ;
    public RecyclerView.LayoutManager mLayoutManager;
    public AdView mAdViewBanner; 
    private PrefManager prefManager ; 
    private TextView tv_no_data ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorite_page);
        myContext = this; 
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        myContext = this; 
        videos = new ArrayList<>();
        // With no network it only shows a dialog; loading continues either way.
        if (!Utils.isNetworkAvailable(myContext)) {
            Utils.showDialog(getString(R.string.no_connection_found), myContext);
        }
        tv_no_data = (TextView)findViewById(R.id.no_data);
        myRecyclerView = (RecyclerView) findViewById(R.id.favorite_recycler_view);

        mPrgLoading = (CircleProgressBar) findViewById(R.id.prgLoading);

        mPrgLoading.setColorSchemeResources(R.color.colorAccent);
        mPrgLoading.setVisibility(View.GONE);
        int width = Utils.getWidthDP(FavoritePageActivity.this);
        // The value from Utils.getWidthDP is used directly as the grid's span count.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(FavoritePageActivity.this, width);
        myRecyclerView.setLayoutManager(gridLayoutManager);
        // Replaces the empty list assigned earlier with all stored YoutubeVideo records.
        videos = YoutubeVideo.listAll(YoutubeVideo.class);

        prefManager = new PrefManager(this);
        mAdViewBanner = (AdView) findViewById(R.id.adBanner);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdViewBanner.setVisibility(View.VISIBLE);
        mAdViewBanner.loadAd(adRequest);
        // An adapter is set only when there are records; with none the grid stays empty and the
        // no-data text is shown.
        if (videos.size() > 0){
            updateView();
        }else{
            tv_no_data.setVisibility(View.VISIBLE);
        }

    }

    /**
     * sort is called after the adapter is built and before it is attached, so the first drawing is
     * already in sorted order.
     */
    public void updateView() {
        mAdapter = new FavoritesAdapter(videos, myContext, this);
        ((FavoritesAdapter) mAdapter).sort();
        myRecyclerView.setAdapter(mAdapter);
    }


    @Override
    public void onBackPressed() {
        // The ad check runs before super.onBackPressed closes the activity; null is passed where
        // onVideoSelected passes a video id to newInterstitialAd.
        AdService.getAdIfVisibile(this, null);
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        // The up arrow is handled like back: ad check first, then finish.
        if (id == android.R.id.home) {
            AdService.getAdIfVisibile(this, null);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    public void startVideo(String videoId) {

        Intent intentPlayer = new Intent(myContext, YoutubePlayerActivity.class);
        Bundle bundle = new Bundle();
        // Uses the same "video_url" extra key that ActivitySplash sends to the player, but without
        // "open_type".
        bundle.putString("video_url", videoId);
        intentPlayer.putExtras(bundle);
        startActivity(intentPlayer);
    }

    @Override
    public void onVideoSelected(String videoId) {
        // The spinner covers the wait before the player appears; onPause, onStop and onRestart
        // hide it again.
        mPrgLoading.setVisibility(View.VISIBLE);
        // The interstitial request comes first, then startVideo runs right after in the same call.
        AdService.newInterstitialAd(this, videoId);
        startVideo(videoId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPrgLoading.setVisibility(View.GONE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mPrgLoading.setVisibility(View.GONE);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPrgLoading.setVisibility(View.GONE);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Hides the spinner when the user returns from the player, since onVideoSelected left it
        // visible.
        mPrgLoading.setVisibility(View.GONE);

    }
}
