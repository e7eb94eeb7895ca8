package com.peltelor.eotctv.Activities;

import android.os.Bundle;

/**
 * Plays the video whose ID is the extra "video_url". No registry serves the YouTube Android Player
 * API, so MyWebView shows the video's embed page.
 */
public class YoutubePlayerActivity extends MyWebView {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("url", "https://www.youtube.com/embed/" + getIntent().getStringExtra("video_url") + "?autoplay=1");
        super.onCreate(savedInstanceState);
    }
}
