package com.jaldedex.ringtone.jfsued.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class DialogWaitingBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivGif;

  protected DialogWaitingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivGif) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivGif = ivGif;
  }
}
