/*
 * Binds PrivacyActivity's two annotated fields by looking each view up by id in the given root and
 * casting it to the field's type.
 */
package com.jaldedex.ringtone.jfsued.activity;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldedex.ringtone.jfsued.view.ProgressWebView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import phygros.hodjfvnf.com.jfsued.www.R;

public class PrivacyActivity_ViewBinding implements Unbinder {
  @UiThread
  public PrivacyActivity_ViewBinding(final PrivacyActivity target, View source) {
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", ProgressWebView.class);
  }

  /**
   * This is empty, so the fields keep their views after unbinding.
   */
  @Override
  public void unbind() {
  }
}
