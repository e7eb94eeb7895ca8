package com.peltelor.eotctv.Activities;

import android.os.Bundle;
import android.view.View;

/**
 * The live-stream page: MyWebView full screen, without its toolbar.
 */
public class MyWebView2 extends MyWebView {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setVisibility(View.GONE);
    }
}
