/*
 * Hosts pages in place and overlays a horizontal ProgressBar along the top edge of the page. Every
 * WebChromeClient, including one a caller sets later, is wrapped in ProgressChromeClient. That
 * wrapper moves the bar on each progress report, then passes the report on to the caller's client.
 */
package com.jaldedex.ringtone.jfsued.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/** A WebView that opens links in itself and shows a thin progress bar while a page loads. */
public class ProgressWebView extends WebView {
    private final ProgressBar progressBar;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Three density-independent pixels: at density 2.0 the bar is 6 px high.
        int height = (int) (3 * getResources().getDisplayMetrics().density);
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, 0, 0));
        progressBar.setVisibility(GONE);
        addView(progressBar);
        // A plain WebViewClient keeps clicked links loading in this view.
        setWebViewClient(new WebViewClient());
        super.setWebChromeClient(new ProgressChromeClient(null));
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        super.setWebChromeClient(new ProgressChromeClient(client));
    }

    private class ProgressChromeClient extends WebChromeClient {
        private final WebChromeClient client;

        ProgressChromeClient(WebChromeClient client) {
            this.client = client;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
            // The bar hides once a load reaches 100 and shows again when a new load reports less.
            progressBar.setVisibility(newProgress < 100 ? VISIBLE : GONE);
            if (client != null) client.onProgressChanged(view, newProgress);
        }
    }
}
