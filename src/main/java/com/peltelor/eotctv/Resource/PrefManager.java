/*
 * Opens the private preferences file app_prefs. setAdCount stores ad_count with apply, which
 * changes memory at once and writes to disk later in the background.
 */
package com.peltelor.eotctv.Resource;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings.
 */
public class PrefManager {
    private static final String PREF_NAME = "app_prefs";
    private static final String KEY_AD_COUNT = "ad_count";

    private SharedPreferences pref;

    public PrefManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setAdCount(int count) {
        pref.edit().putInt(KEY_AD_COUNT, count).apply();
    }
}
