/*
 * Activity that loads the intent's "url" extra into a WebView with JavaScript on, and titles the
 * toolbar with the optional "title" extra. The toolbar and webView are public fields; MyWebView2
 * reads toolbar after this onCreate, and tests read webView.
 */
package com.peltelor.eotctv.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.peltelor.eotctv.R;

public class MyWebView extends AppCompatActivity {
    public Toolbar toolbar;
    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        String title = getIntent().getStringExtra("title");
        // Without the extra, the action bar keeps its default title.
        if (title != null) {
            getSupportActionBar().setTitle(title);
        }

        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        // Links open inside this WebView instead of the browser.
        webView.setWebViewClient(new WebViewClient());
        // The url comes from the starting intent; YoutubePlayerActivity writes it into that intent
        // before it calls this onCreate.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
