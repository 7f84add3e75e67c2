/*
 * Holds the ivGif image view of its layout and passes FlaggedBinding a full flag set of 0x1.
 */
package com.jaldedex.ringtone.jfsued.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

public abstract class DialogWaitingBinding extends FlaggedBinding {
  @NonNull
  public final ImageView ivGif;

  protected DialogWaitingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivGif) {
    super(_bindingComponent, _root, _localFieldCount, 0x1L);
    this.ivGif = ivGif;
  }
}
