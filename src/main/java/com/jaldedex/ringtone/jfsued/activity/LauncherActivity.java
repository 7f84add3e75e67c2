/*
 * Runs the startup splash by first fetching remote ad configuration and storing switches, ids and
 * timing in static fields of AdConfig and AdActivity. After a short delay it starts the ad SDK,
 * shows a full-screen splash ad when allowed, and then opens MainActivity. If no usable app id or
 * interstitial code id is stored, fetchConfig loads them from a fixed key; otherwise fetchAdConfig
 * reads switches for the stored app id. Both paths go through scheduleSplash and then initAdSdk.
 * Load failures, render failures, SDK init failure and closing the ad all end in goToMain.
 */
package com.jaldedex.ringtone.jfsued.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.jaldedex.ringtone.jfsued.MainActivity;
import com.jaldedex.ringtone.jfsued.ads.AdActivity;
import com.jaldedex.ringtone.jfsued.ads.AdConfig;
import com.jaldedex.ringtone.jfsued.ads.AdScreenUtils;
import com.jaldedex.ringtone.jfsued.ads.AdSdkManager;
import com.jaldedex.ringtone.jfsued.base.BaseActivity;
import com.jaldedex.ringtone.jfsued.entity.AdConfigModel;
import com.rxjava.rxlife.RxLife;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.rxjava3.observers.DefaultObserver;

import java.util.Map;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpNoBodyParam;

import phygros.hodjfvnf.com.jfsued.www.R;

public class LauncherActivity extends BaseActivity {

    @BindView(R.id.splash_container)
    FrameLayout mSplashContainer;

    /**
     * Both fetch methods' error handlers share this counter. Starting at 1, a failure at 1 or 2
     * increments it and retries, and a failure at 3 gives up. So a launch makes at most three
     * requests before continuing with whatever configuration is already stored.
     */
    private int retryCount = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launcher;
    }

    @Override
    protected void init() {
        // When the launch only brought an existing task to the front, this screen closes at once,
        // without fetching configuration or showing a splash ad.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // Resets the shared ad timing fields to zero and flags a full-screen ad as pending for
        // this run, before any configuration arrives.
        AdActivity.adStartTime = 0;
        AdActivity.lastAdShowTime = 0;
        AdActivity.fullScreenAdPending = true;
        String id = AdConfig.getAppId();
        // An app id of "1" or an empty interstitial code id sends startup to fetchConfig to load
        // the ids first. Any other state goes to fetchAdConfig, which fetches only the switches
        // for the stored app id.
        if ("1".equals(id) || TextUtils.isEmpty(AdConfig.getInterstitialCodeId())) {
            fetchConfig();
        } else {
            Log.i("广告TAG", "开始InitAdConfig");
            fetchAdConfig();
        }
    }

    private void goToMain() {
        Intent intent = new Intent(LauncherActivity.this, MainActivity.class);
        startActivity(intent);
        if (mSplashContainer != null) {
            mSplashContainer.removeAllViews();
        }
        finish();
    }

    private void fetchAdConfig() {
        RxHttpNoBodyParam request = RxHttp.get("api/queryConfigByKey");
        request.add("key", AdConfig.getAppId());
        // RxLife ties the subscription to this activity's lifecycle, so a response that arrives
        // after the screen is destroyed is not delivered.
        request.asClass(AdConfigModel.class).to(RxLife.to(this)).subscribe(new DefaultObserver<AdConfigModel>() {

            @Override
            public void onNext(AdConfigModel adConfigModel) {
                Log.i("广告TAG", "http--" + adConfigModel.toString());
                if (adConfigModel.getCode() == 200) {
                    Map<String, String> map = adConfigModel.getObj();
                    if (map != null) {
                        String status = map.get("status");
                        // Ads are turned off when the status is "0" and the entry under this
                        // build's channel key equals this app's version string; a closeAd of 1
                        // turns them off as well. In this branch neither check ever turns ads back
                        // on.
                        if ("0".equals(status) && "1.0.4".equalsIgnoreCase(map.get(getString(R.string.channel))))
                            AdConfig.adsDisabled = true;// 广告开关
                        if (adConfigModel.getCloseAd() == 1) {
                            AdConfig.adsDisabled = true;// 广告开关
                        }
                        // getVacation supplies the default mode. An adMode entry of "1" to "5"
                        // overrides it, while any other value, including a missing one, keeps the
                        // default.
                        AdConfig.adMode = adConfigModel.getVacation();// 广告展示方式
                        String adMode = map.get("adMode");
                        if ("1".equals(adMode)) {
                            AdConfig.adMode = 1;
                        } else if ("2".equals(adMode)) {
                            AdConfig.adMode = 2;
                        } else if ("3".equals(adMode)) {
                            AdConfig.adMode = 3;
                        } else if ("4".equals(adMode)) {
                            AdConfig.adMode = 4;
                        } else if ("5".equals(adMode)) {
                            AdConfig.adMode = 5;
                        }
                        // 广告间隔时间
                        String adDelay = map.get("adDelay");
                        if (!TextUtils.isEmpty(adDelay)) {
                            try {
                                // The delay arrives in minutes and is stored in milliseconds; for
                                // example, "5" becomes 5 * 60 * 1000 = 300000. A non-numeric value
                                // only prints a stack trace and keeps the previous interval.
                                AdActivity.adIntervalMillis = Integer.parseInt(adDelay) * 60 * 1000;
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        // Full-screen splash ads stay on unless zol is set or the mode is 3. Even
                        // then they are switched off only when isHuaweiChannel returns true.
                        if (TextUtils.isEmpty(map.get("zol")) && AdConfig.adMode != 3) {
                            AdConfig.fullScreenEnabled = true;
                        } else if (AdConfig.isHuaweiChannel()) {
                            AdConfig.fullScreenEnabled = false;
                        } else {
                            AdConfig.fullScreenEnabled = true;
                        }
                    } else {
                        // With no map, or with a code other than 200, the switch is set purely
                        // from closeAd, so it can be reset to false here. The mode, interval and
                        // full-screen flags keep their earlier values.
                        AdConfig.adsDisabled = adConfigModel.getCloseAd() == 1 ? true : false;
                    }
                } else {
                    AdConfig.adsDisabled = adConfigModel.getCloseAd() == 1 ? true : false;
                }
                // Every delivered response reaches this call whatever its code, so startup moves
                // on once a reply arrives.
                scheduleSplash();
            }

            public void onError(Throwable th) {
                // After the third failed request, the launch continues with the configuration
                // already held in the static fields.
                if (retryCount > 2) {
                    scheduleSplash();
                } else {
                    retryCount += 1;
                    fetchAdConfig();
                }
            }

            public void onComplete() {

            }
        });
    }

    private void initUmeng() {
        // Umeng starts only when ads are enabled. It uses the phone device type and an empty push
        // secret.
        UMConfigure.init(this, AdConfig.umengAppKey,  getString(R.string.channel), UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    /**
     * Starts analytics and the ad SDK only while ads are enabled. Navigation from the SDK
     * callbacks is wrapped in runOnUiThread so it runs on the main thread whichever thread calls
     * back. On success, loadSplashAd takes over when full-screen ads are on.
     */
    private void initAdSdk() {
        if (!AdConfig.adsDisabled) {
            initUmeng();
            Log.i("广告TAG", "开始初始化");
            AdSdkManager.init(new TTAdSdk.Callback() {
                @Override
                public void fail(int code, String msg) {
                    Log.i("广告TAG", "初始化失败");
                    // An init failure sets the shared switch, so any later check of adsDisabled
                    // sees ads as off.
                    AdConfig.adsDisabled = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            goToMain();
                        }
                    });
                }

                @Override
                public void success() {
                    Log.i("广告TAG", "初始化成功");
                    if (AdConfig.fullScreenEnabled) {
                        loadSplashAd();
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                goToMain();
                            }
                        });
                    }
                }
            });
        } else {
            goToMain();
        }
    }

    private void loadSplashAd() {
        // Returns without loading an ad or navigating when the SDK reports it is not ready.
        if (!AdSdkManager.isReady()) return;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        // Both requested sizes cover the full screen. The express size is given in dp, with the
        // height converted from pixels by pxToDp, and the image size is given in pixels.
        int screenWidth = AdScreenUtils.getScreenWidth(this);
        int screenHeight = AdScreenUtils.getScreenHeight(this);
        float reqScreenWidth = AdScreenUtils.getScreenWidthDp(this);
        float reqScreenHeight = AdScreenUtils.pxToDp(this, screenHeight);
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder().setCodeId(AdConfig.getInterstitialCodeId())
                .setExpressViewAcceptedSize(reqScreenWidth, reqScreenHeight)
                .setImageAcceptedSize(screenWidth, screenHeight)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
        // The final 5000 passed to loadSplashAd is the load timeout in milliseconds.
        TTAdNative adNative = AdSdkManager.getAdManager().createAdNative(this);
        //请求广告
        adNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {

            }

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                Log.d("广告TAG", "onSplashLoadFail--" + csjAdError.getCode() + "--" + csjAdError.getMsg());
                goToMain();
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                // A null ad returns without showing anything or navigating.
                if (csjSplashAd == null) {
                    return;
                }
                // The container is made visible before the SDK draws into it. From here, closing
                // the ad with any close type leads to goToMain.
                mSplashContainer.setVisibility(View.VISIBLE);
                csjSplashAd.showSplashView(mSplashContainer);
                csjSplashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                    @Override
                    public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                        Log.d("广告TAG", "onAdShow");
                    }

                    @Override
                    public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                        Log.d("广告TAG", "onAdClicked");
                    }

                    @Override
                    public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {
                        goToMain();
                    }
                });
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                Log.d("广告TAG", "csjAdError-:" + csjAdError.getCode() + "---" + csjAdError.getMsg());
                goToMain();
            }
        }, 5000);
    }

    /**
     * Fetches the ad ids under a fixed key, the same string as the resource package name, and
     * stores them in AdConfig. It then applies the same mode, interval and full-screen rules as
     * fetchAdConfig, but without the status and version check.
     */
    private void fetchConfig() {
        RxHttpNoBodyParam request = RxHttp.get("api/queryConfigByKey");
        request.add("key", "phygros.hodjfvnf.com.jfsued.www");
        request.asClass(AdConfigModel.class).to(RxLife.to(this)).subscribe(new DefaultObserver<AdConfigModel>() {

            @Override
            public void onNext(AdConfigModel adConfigModel) {
                if (adConfigModel.getCode() == 200) {
                    Map<String, String> map = adConfigModel.getObj();
                    if (map != null) {
                        // The app id and five ad code ids each come from a separate map key and
                        // are stored through the AdConfig setters.
                        AdConfig.setAppId(map.get("appName"));
                        AdConfig.setInterstitialCodeId(map.get("huawei"));
                        AdConfig.setFullScreenVideoCodeId(map.get("vivo"));
                        AdConfig.setStartDialogCodeId(map.get("xiaomi"));
                        AdConfig.setBannerCodeId(map.get("oppo"));
                        AdConfig.setNativeCodeId(map.get("three"));
                        if (adConfigModel.getCloseAd() == 1) {
                            AdConfig.adsDisabled = true;// 广告开关
                        }
                        AdConfig.adMode = adConfigModel.getVacation();// 广告展示方式
                        String adMode = map.get("adMode");
                        if ("1".equals(adMode)) {
                            AdConfig.adMode = 1;
                        } else if ("2".equals(adMode)) {
                            AdConfig.adMode = 2;
                        } else if ("3".equals(adMode)) {
                            AdConfig.adMode = 3;
                        } else if ("4".equals(adMode)) {
                            AdConfig.adMode = 4;
                        } else if ("5".equals(adMode)) {
                            AdConfig.adMode = 5;
                        }
                        // 广告间隔时间
                        String adDelay = map.get("adDelay");
                        if (!TextUtils.isEmpty(adDelay)) {
                            try {
                                AdActivity.adIntervalMillis = Integer.parseInt(adDelay) * 60 * 1000;
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        if (TextUtils.isEmpty(map.get("zol")) && AdConfig.adMode != 3) {
                            AdConfig.fullScreenEnabled = true;
                        } else {
                            // Same rule as in fetchAdConfig, written as one expression:
                            // full-screen ads are off only when isHuaweiChannel returns true and
                            // either zol is set or the mode is 3.
                            AdConfig.fullScreenEnabled = AdConfig.isHuaweiChannel() ? false : true;
                        }
                    } else {
                        AdConfig.adsDisabled = adConfigModel.getCloseAd() == 1 ? true : false;
                    }
                } else {
                    AdConfig.adsDisabled = adConfigModel.getCloseAd() == 1 ? true : false;
                }
                scheduleSplash();
            }

            public void onError(Throwable th) {
                if (retryCount > 2) {
                    scheduleSplash();
                } else {
                    retryCount += 1;
                    fetchConfig();
                }
            }

            public void onComplete() {

            }
        });
    }

    /**
     * Whichever fetch path ran, a missing interstitial code id disables ads here, so initAdSdk
     * goes straight to the main screen. initAdSdk runs after a 500 ms delay, posted to a Handler
     * on the current thread's looper.
     */
    private void scheduleSplash() {
        Log.i("广告TAG", "showMain--" + AdConfig.adsDisabled);
        if (TextUtils.isEmpty(AdConfig.getInterstitialCodeId())) {
            AdConfig.adsDisabled = true;
        }
        new Handler().postDelayed(() -> initAdSdk(), 500);
    }

    /**
     * Passing 0, 0 removes the transition animation whenever this screen finishes, including the
     * early finish in init.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // requestWindowFeature must run before any content view is set, so both window calls come
        // ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // These pause and resume calls run on every launch, including when ads are off and
        // initUmeng was skipped.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
