/*
 * Shows a web page, whose address comes from a string resource, in a progress web view under a
 * titled top bar. init sets up the top bar, stores the view's settings, applies them, and only
 * then loads the page. Both the top bar's back button and doOnBackPressed walk back through the
 * page history first. The screen closes only when there is no earlier page.
 */
package com.jaldedex.ringtone.jfsued.activity;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.BindView;

import com.jaldedex.ringtone.jfsued.App;
import com.jaldedex.ringtone.jfsued.ads.AdActivity;
import com.jaldedex.ringtone.jfsued.view.ProgressWebView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import phygros.hodjfvnf.com.jfsued.www.R;

public class IcpActivity extends AdActivity {
    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;
    @BindView(R.id.webView)
    ProgressWebView webView;

    private WebSettings webSettings;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_icp;
    }

    @Override
    protected void init() {
        topBar.addLeftImageButton(R.mipmap.feed_black_back, R.id.top_bar_right_image).setOnClickListener(this::onBackClicked);
        // enableSlowWholeDocumentDraw exists only from Lollipop on, so the call is guarded by the
        // SDK level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }
        topBar.setTitle("ICP/IP地址/域名信息备案管理系统").setTextColor(Color.BLACK);
        // webSettings must be assigned before configWebSettings runs, because that method writes
        // every option through this field.
        webSettings = webView.getSettings();
        configWebSettings();
        webView.setWebChromeClient(new WebChromeClient());
        // The address is read through the application instance rather than this activity, from the
        // icp_url string resource.
        webView.loadUrl(App.getInstance().getString(R.string.icp_url));
    }

    private void onBackClicked(View view) {
        doOnBackPressed();
    }

    private void configWebSettings() {
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setUserAgentString("User-Agent:Android");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //此处设置的是不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(true);
        //密码缓存
        webSettings.setSavePassword(true);
        //1.设置是否支持缩放，2.设置是否显示缩放控件
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        //自适应手机
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //适应屏幕
        webSettings.setUseWideViewPort(true);
    }

    @Override
    protected void doOnBackPressed() {
        // The null check covers a back press that arrives before the view is bound. Otherwise,
        // while history remains, each press moves back one page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
