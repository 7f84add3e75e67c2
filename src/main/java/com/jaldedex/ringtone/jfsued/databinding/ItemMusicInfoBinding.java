package com.jaldedex.ringtone.jfsued.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.zendarel.media.picker.model.MediaModel;

public abstract class ItemMusicInfoBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvName;

  @Bindable
  protected MediaModel mData;

  protected ItemMusicInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivDelete, TextView tvDuration, TextView tvName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivDelete = ivDelete;
    this.tvDuration = tvDuration;
    this.tvName = tvName;
  }

  public abstract void setData(@Nullable MediaModel data);

  @Nullable
  public MediaModel getData() {
    return mData;
  }
}
