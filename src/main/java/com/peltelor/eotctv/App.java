/*
 * Application object that initialises the Sugar database, loads the YouTube key into the static
 * KEY and lazily builds one Volley request queue. Other classes reach it through getInstance. That
 * value is set only when onCreate runs, and getKey and getRequestQueue both depend on it. When the
 * eotctv.api system property is set, the queue's HTTP stack sends each request to that base
 * instead of the original host.
 */
package com.peltelor.eotctv;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.orm.SugarContext;

public class App extends Application {
    /**
     * YouTube Data API key, loaded from R.string.youtube_api_key by getKey().
     */
    public static String KEY;

    /**
     * getKey dereferences this, so it must be called only after onCreate has assigned it.
     */
    private static App mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // Sugar has to be initialised before any SugarRecord, such as YoutubeVideo, is read or
        // saved.
        SugarContext.init(this);
        // Runs after mInstance is set, because getKey reads the string resource through it.
        getKey();
    }

    @Override
    public void onTerminate() {
        SugarContext.terminate();
        super.onTerminate();
    }

    public static App getInstance() {
        return mInstance;
    }

    public static String getKey() {
        KEY = mInstance.getString(R.string.youtube_api_key);
        return KEY;
    }

    /**
     * The app's one request queue. When the system property eotctv.api is set
     * (e.g. http://127.0.0.1:8080), every request goes to that scheme and host instead.
     */
    public RequestQueue getRequestQueue() {
        // Created on the first call and reused afterwards; there is no locking around this null
        // check.
        if (mRequestQueue == null) {
            final String api = System.getProperty("eotctv.api");
            HurlStack stack;
            // An empty property counts as unset.
            if (api == null || api.equals("")) {
                stack = new HurlStack();
            } else {
                stack = new HurlStack(new HurlStack.UrlRewriter() {
                    @Override
                    public String rewriteUrl(String originalUrl) {
                        // Keep path and query, replace everything before them.
                        int start = originalUrl.indexOf("://");
                        // Without a scheme, the search for the end of the host starts at index 0.
                        start = start < 0 ? 0 : start + 3;
                        int end = originalUrl.length();
                        for (int i = start; i < originalUrl.length(); i++) {
                            char c = originalUrl.charAt(i);
                            if (c == '/' || c == '?' || c == '#') {
                                end = i;
                                break;
                            }
                        }
                        return api + originalUrl.substring(end);
                    }
                });
            }
            // newRequestQueue also starts the queue's dispatchers.
            mRequestQueue = Volley.newRequestQueue(this, stack);
        }
        return mRequestQueue;
    }
}
