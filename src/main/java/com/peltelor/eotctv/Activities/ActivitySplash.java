/*
 * Splash screen that reads the "type", "title" and "value" extras from the launching intent, waits
 * 1.5 seconds on a background thread, then routes in startNext. Type "0" opens the video player
 * with value as the video, "1" to "3" open the list loader with title and value, "4" opens this
 * app's store page, and "5" opens value as a link. Anything else opens MainActivity. Every branch
 * finishes the splash activity.
 */
package com.peltelor.eotctv.Activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.peltelor.eotctv.R;

import java.util.Set;

public class ActivitySplash extends AppCompatActivity {
    public static  String TAG = "FireTest";
    /**
     * Defaults to "-1" so that an intent without a type falls through to the MainActivity branch.
     */
    public String type = "-1";
    private String value = "";
    private String title = "";

    /**
     * The codes match the type strings that startNext tests, although startNext compares the
     * string literals directly; equalsName returns false for null.
     */
    public enum NOTIFICATION_TYPES {
        VIDEO("0"),
        SEARCH("1"),
        PLAYLIST("2"),
        CHANNEL("3"),
        UPDATE("4"),
        AD("5");
        private final String name;

        private NOTIFICATION_TYPES(String s) {
            name = s;
        }

        public boolean equalsName(String otherName) {
            return (otherName == null) ? false : name.equals(otherName);
        }

        public String toString() {
            return this.name;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title-less feature and the fullscreen flags are set before super.onCreate and
        // setContentView, because window features have to be requested before content is added.
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Log.i(TAG, "Has extras");
            Log.i(TAG, "Has extras " + getIntent().getExtras().toString());
            Set<String> keys = bundle.keySet();
            // Only these three keys are copied; any other extras are ignored.
            for (String key : keys) {
                if (key.equals("type")) {
                    this.type = bundle.getString(key);
                }else if (key.equals("title")) {
                    this.title = bundle.getString(key);
                }else if (key.equals("value")) {
                    this.value = bundle.getString(key);
                }
            }
            Log.i(TAG, " " + this.type);
            Log.i(TAG, " " + this.value);
            Log.i(TAG, " " + this.title);
        } else {
            Log.i(TAG, "Has NOOOOOO extras");
        }
        // The wait runs off the UI thread so the splash layout can draw; finally makes sure
        // startNext still runs if the sleep is interrupted.
        new Thread() {
            public void run() {
                try {
                    sleep(1500);
                } catch (Exception e) {
                } finally {
                    startNext();
                }
            }
        }.start();
    }

    public void startNext() {    
        // Routing example: type "2", title "X", value "Y" opens VideoListLoader with open_type
        // "2", title "X" and description "Y".
        if (this.type.equals("0")) {
            Log.i(TAG, "Is 0");
            Intent videoIntent = new Intent(this, YoutubePlayerActivity.class);
            videoIntent.putExtra("open_type" , "0");
            videoIntent.putExtra("video_url" , this.value);
            startActivity(videoIntent);
            overridePendingTransition( R.anim.open_next, R.anim.close_main);
            finish();
        } else if (this.type.equals("1") ) {
            Log.i(TAG, "Is 1");
            Intent videoIntent = new Intent(this, VideoListLoader.class);
            videoIntent.putExtra("open_type" , "1");
            videoIntent.putExtra("title" , this.title);
            videoIntent.putExtra("description" , this.value);

            startActivity(videoIntent);
            overridePendingTransition( R.anim.open_next, R.anim.close_main);
            finish();
        } else if (this.type.equals("2") ) {
            Log.i(TAG, "Is 2");

            Intent videoIntent = new Intent(this, VideoListLoader.class);
            videoIntent.putExtra("open_type" , "2");
            videoIntent.putExtra("title" , this.title);
            videoIntent.putExtra("description" , this.value);

            startActivity(videoIntent);
            overridePendingTransition( R.anim.open_next, R.anim.close_main);
            finish();
        } else if (this.type.equals("3") ) {
            Log.i(TAG, "Is 3");

            Intent videoIntent = new Intent(this, VideoListLoader.class);
            videoIntent.putExtra("open_type" , "3");
            videoIntent.putExtra("title" , this.title);
            videoIntent.putExtra("description" , this.value);

            startActivity(videoIntent);
            overridePendingTransition( R.anim.open_next, R.anim.close_main);
            finish();
        }  else if (this.type.equals("4") ) {
            // Opens the store page and finishes at once, so the user does not come back to the
            // splash.
            updateThisApp();
            finish();
        } else if (this.type.equals("5")) {
            Log.i(TAG, "Is 5");
            // An empty value skips the launch; the activity still finishes, with nothing opened.
            if (!this.value.equals("")) {
                installOther(this.value);
            }
            finish();
        } else {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            overridePendingTransition( R.anim.open_next, R.anim.close_main);
            finish();
        }
    }

    /**
     * Both the market link and the web fallback come from string resources.
     */
    public void updateThisApp() {
        String link = getString(R.string.share_app_link_playstore);

        Uri uri = Uri.parse(link);
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            // No store app installed; fall back to the web page
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.share_app_link_2_web))));

        }
    }

    /**
     * The value is first parsed and opened as a URI; if no activity handles it, the same text is
     * treated as a package id and appended to the web store details URL.
     */
    public void installOther(String packageNAme) {
        Uri uri = Uri.parse(packageNAme);
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            // No app handles the link; treat it as a package name on the web store
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageNAme)));

        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive sticky mode needs API 19 or later; the flags are set again each time the
        // window gains focus, so the bars are hidden again after focus returns.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

}
