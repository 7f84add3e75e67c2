/*
 * Shows the about screen: a black-titled top bar whose back button closes the screen, a fixed
 * version label, and four tappable views. Those views open either the web filing-info screen or
 * the privacy screen with a mode argument. The binding class does the click wiring and forwards
 * each tap to onClick.
 */
package com.jaldedex.ringtone.jfsued.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jaldedex.ringtone.jfsued.base.BaseActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import phygros.hodjfvnf.com.jfsued.www.R;

/**
 * 关于界面
 */

public class AboutActivity extends BaseActivity {
    @BindView(R.id.version)
    TextView version;
    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;
    @BindView(R.id.id)
    TextView id;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void init() {
        topBar.setTitle("关于我们").setTextColor(Color.BLACK);
        topBar.addLeftImageButton(R.mipmap.feed_black_back, R.id.top_bar_right_image).setOnClickListener(this::onBackClicked);
        version.setText("V1.0.4");
    }

    private void onBackClicked(View view) {
        finish();
    }

    @OnClick({R.id.qtv_private, R.id.qtv_user, R.id.id,R.id.tv})
    public void onClick(View v) {
        // The two ids that share the first case both open IcpActivity. The user and private
        // entries both use PrivacyActivity, passing 1 and 0 respectively. A new tappable entry
        // needs its id both here and in the @OnClick list.
        switch (v.getId()) {
            case R.id.id:
            case R.id.tv:
                startActivity(new Intent(activity, IcpActivity.class));
                break;
            case R.id.qtv_user:
                PrivacyActivity.start(activity,1);
                break;
            case R.id.qtv_private:
                PrivacyActivity.start(activity,0);
                break;
        }
    }
}
