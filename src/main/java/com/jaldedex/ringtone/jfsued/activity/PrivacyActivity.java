/*
 * Shows a policy page chosen by type in a web view. start passes the type as an intent extra, and
 * init sets the title and the back button, then asks the backend for the page that matches this
 * channel and type. A success code loads the returned page URL. A non-success code shows the
 * server's message, and a failed request shows a fixed failure tip, both anchored on the top bar.
 */
package com.jaldedex.ringtone.jfsued.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;

import butterknife.BindView;

import com.jaldedex.ringtone.jfsued.base.BaseActivity;
import com.jaldedex.ringtone.jfsued.entity.ChannelIdConfig;
import com.jaldedex.ringtone.jfsued.entity.PolicyInfoModel;
import com.jaldedex.ringtone.jfsued.view.ProgressWebView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;

import io.reactivex.rxjava3.observers.DefaultObserver;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpNoBodyParam;

import phygros.hodjfvnf.com.jfsued.www.R;

/** 隐私政策 (type 0) or 用户协议 (type 1): the page this channel's policy info points to. */
public class PrivacyActivity extends BaseActivity {
    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;
    @BindView(R.id.webView)
    ProgressWebView webView;

    /**
     * Any type other than 0 gets the second title, while the request sends the number as given.
     */
    public static void start(Activity activity, int type) {
        Intent intent = new Intent(activity, PrivacyActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy;
    }

    @Override
    protected void init() {
        // A missing extra counts as 0.
        int type = getIntent().getIntExtra("type", 0);
        topBar.setTitle(type == 0 ? "隐私政策" : "用户协议").setTextColor(Color.BLACK);
        topBar.addLeftImageButton(R.mipmap.feed_black_back, R.id.top_bar_right_image).setOnClickListener(v -> finish());
        // JavaScript is turned on before any page is loaded, so it holds for the policy page as
        // well.
        webView.getSettings().setJavaScriptEnabled(true);
        RxHttpNoBodyParam request = RxHttp.get("api/queryPolicyInfo");
        request.add("channelId", ChannelIdConfig.getValue());
        request.add("type", type);
        // RxLife ties this subscription to the activity's lifecycle.
        request.asClass(PolicyInfoModel.class).to(RxLife.to(this)).subscribe(new DefaultObserver<PolicyInfoModel>() {
            @Override
            public void onNext(PolicyInfoModel policyInfoModel) {
                if (policyInfoModel.getCode() == 200) {
                    webView.loadUrl(policyInfoModel.getObj().getPageUrl());
                } else {
                    showFailTip(topBar, policyInfoModel.getMsg());
                }
            }

            @Override
            public void onError(Throwable e) {
                showFailTip(topBar, "加载失败");
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
