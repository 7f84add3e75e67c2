/*
 * Assigns the launcher's splash container from the inflated layout by id, failing with an error
 * naming mSplashContainer if the layout lacks it. unbind leaves the field set.
 */
package com.jaldedex.ringtone.jfsued.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import phygros.hodjfvnf.com.jfsued.www.R;

public class LauncherActivity_ViewBinding implements Unbinder {
  @UiThread
  public LauncherActivity_ViewBinding(final LauncherActivity target, View source) {
    target.mSplashContainer = Utils.findRequiredViewAsType(source, R.id.splash_container, "field 'mSplashContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
  }
}
