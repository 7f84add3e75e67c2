/*
 * Holds the close icon, the title image and the content container of its dialog layout, and gives
 * FlaggedBinding a full flag set of 0x1, which invalidateAll restores.
 */
package com.jaldedex.ringtone.jfsued.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

public abstract class DialogCommonCloseBinding extends FlaggedBinding {
  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivTitle;

  @NonNull
  public final RelativeLayout viewContent;

  protected DialogCommonCloseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivClose, ImageView ivTitle, RelativeLayout viewContent) {
    super(_bindingComponent, _root, _localFieldCount, 0x1L);
    this.ivClose = ivClose;
    this.ivTitle = ivTitle;
    this.viewContent = viewContent;
  }
}
