/*
 * Lazily creates one Volley ImageLoader on App's request queue, with a small in-memory bitmap
 * cache, and hands it out through getInstance. The instance remembers the App it was built for. It
 * is rebuilt whenever App.getInstance returns a different object.
 */
package com.peltelor.eotctv;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Holds the image loader for the list thumbnails, on App's request queue.
 */
public class MySingleton {
    private static MySingleton mInstance;
    private App mApp;
    private ImageLoader mImageLoader;

    private MySingleton() {
        mApp = App.getInstance();
        // App.getInstance must already be set, because the queue comes from it.
        mImageLoader = new ImageLoader(App.getInstance().getRequestQueue(),
                new ImageLoader.ImageCache() {
                    // sizeOf is not overridden, so the limit of 20 counts entries, not bytes. At
                    // most 20 bitmaps are kept, and the least recently used one is dropped first.
                    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

                    @Override
                    public Bitmap getBitmap(String url) {
                        return cache.get(url);
                    }

                    @Override
                    public void putBitmap(String url, Bitmap bitmap) {
                        cache.put(url, bitmap);
                    }
                });
    }

    /**
     * synchronized, so two threads cannot each build and store their own instance.
     */
    public static synchronized MySingleton getInstance(Context context) {
        // Built again if the application was recreated (e.g. between tests).
        if (mInstance == null || mInstance.mApp != App.getInstance()) {
            mInstance = new MySingleton();
        }
        return mInstance;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }
}
