package com.jaldedex.ringtone.jfsued.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.jaldedex.ringtone.jfsued.BR;
import com.zendarel.media.picker.model.MediaModel;
import com.zendarel.media.picker.utils.MediaUtils;

import phygros.hodjfvnf.com.jfsued.www.R;

/**
 * Shows the variable data (a MediaModel): its name in tv_name and its duration (mm:ss) in
 * tv_duration.
 */
public class ItemMusicInfoBindingImpl extends ItemMusicInfoBinding {
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.ivDelete, 1);
    sViewsWithIds.put(R.id.tv_duration, 2);
    sViewsWithIds.put(R.id.tv_name, 3);
  }

  private long mDirtyFlags = 0xffffffffffffffffL;

  public ItemMusicInfoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
  }

  private ItemMusicInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (ImageView) bindings[1], (TextView) bindings[2], (TextView) bindings[3]);
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    if (BR.data == variableId) {
      setData((MediaModel) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setData(@Nullable MediaModel data) {
    this.mData = data;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.data);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    MediaModel data = mData;
    String name = null;
    String duration = null;
    if ((dirtyFlags & 0x3L) != 0 && data != null) {
      name = data.getName();
      duration = MediaUtils.formatTime(data.getDuration());
    }
    if ((dirtyFlags & 0x3L) != 0) {
      TextViewBindingAdapter.setText(this.tvName, name);
      TextViewBindingAdapter.setText(this.tvDuration, duration);
    }
  }
}
