package com.peltelor.eotctv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.peltelor.eotctv.Activities.MyWebView;
import com.peltelor.eotctv.Activities.MyWebView2;
import com.peltelor.eotctv.Activities.VideoListLoader;
import com.peltelor.eotctv.Activities.YoutubePlayerActivity;

/**
 * AdMob interstitials shown between screens, and the opening of live streams.
 */
public class AdService {
    private static InterstitialAd mInterstitialAd;

    /**
     * Shows a loaded interstitial, then plays the video for a VideoListLoader (after the ad, or at
     * once when none is loaded). FavoritePageActivity starts the player itself.
     */
    public static void newInterstitialAd(Activity activity, String videoId) {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            getAdIfVisibile(activity, videoId);
        } else {
            startVideo(activity, videoId);
        }
        // The next one, so an ad is ready later.
        mInterstitialAd = new InterstitialAd(activity);
        mInterstitialAd.setAdUnitId(activity.getString(R.string.interstitial_ad_unit_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public static void getAdIfVisibile(final Activity activity, final String videoId) {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    startVideo(activity, videoId);
                }
            });
            mInterstitialAd.show();
        }
    }

    private static void startVideo(Activity activity, String videoId) {
        if (videoId != null && activity instanceof VideoListLoader) {
            ((VideoListLoader) activity).startVideo(videoId);
        }
    }

    /**
     * liveID is ContainerListAdapater's view type: 3 YouTube, 4 web page, 5 stream player.
     */
    public static void handleLiveStreamOpen(Context context, int liveID, String url) {
        Intent intent;
        if (liveID == 3) {
            intent = new Intent(context, YoutubePlayerActivity.class);
            intent.putExtra("video_url", VideoListLoader.getVideoId(url));
        } else if (liveID == 4) {
            intent = new Intent(context, MyWebView.class);
            intent.putExtra("url", url);
        } else if (liveID == 5) {
            intent = new Intent(context, MyWebView2.class);
            intent.putExtra("url", url);
        } else {
            return;
        }
        context.startActivity(intent);
    }
}
