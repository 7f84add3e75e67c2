/*
 * Connects an AboutActivity to its inflated layout. Each annotated field is looked up by id in the
 * source view and assigned, and the four click targets get listeners that forward to the
 * activity's onClick. Every lookup is required, so a layout without one of these ids fails during
 * binding with an error naming the field or method.
 */
package com.jaldedex.ringtone.jfsued.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import phygros.hodjfvnf.com.jfsued.www.R;

public class AboutActivity_ViewBinding implements Unbinder {
  @UiThread
  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
    target.version = Utils.findRequiredViewAsType(source, R.id.version, "field 'version'", TextView.class);
    View view;
    // One lookup serves both the id field and its click listener, so the fetched view is cast in
    // place rather than looked up twice.
    view = Utils.findRequiredView(source, R.id.id, "field 'id' and method 'onClick'");
    target.id = Utils.castView(view, R.id.id, "field 'id'", TextView.class);
    // The debouncing listener drops rapid repeat taps, so a double tap does not open the target
    // screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.qtv_user, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.qtv_private, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nothing is released here; the bound fields keep their view references after unbind.
   */
  @Override
  public void unbind() {
  }
}
