/*
 * Binds a MediaModel variable to a list item's name and duration text views. setVariable stores
 * the model and marks flag 0x1, invalidateAll marks 0x2, and bind fills both views when either
 * flag is set.
 */
package com.jaldedex.ringtone.jfsued.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.jaldedex.ringtone.jfsued.BR;
import com.zendarel.media.picker.model.MediaModel;
import com.zendarel.media.picker.utils.MediaUtils;

import phygros.hodjfvnf.com.jfsued.www.R;

public class ItemMusicInfoBindingImpl extends FlaggedBinding {
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.tv_duration, 1);
    sViewsWithIds.put(R.id.tv_name, 2);
  }

  private final TextView tvDuration;
  private final TextView tvName;
  private MediaModel mData;

  public ItemMusicInfoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Three slots: the root at 0, the duration view at 1 and the name view at 2.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
  }

  private ItemMusicInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, 0x2L);
    tvDuration = (TextView) bindings[1];
    tvName = (TextView) bindings[2];
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    if (BR.data != variableId) {
      return false;
    }
    // Only BR.data is taken; a value of any other type fails this cast.
    mData = (MediaModel) variable;
    markDirty(0x1L);
    notifyPropertyChanged(BR.data);
    requestRebind();
    return true;
  }

  @Override
  protected void bind(long dirtyFlags) {
    if ((dirtyFlags & 0x3L) != 0) {
      MediaModel data = mData;
      // A null model, as before the first setVariable, clears both texts; otherwise the duration
      // goes through MediaUtils.formatTime.
      TextViewBindingAdapter.setText(tvName, data == null ? null : data.getName());
      TextViewBindingAdapter.setText(tvDuration, data == null ? null : MediaUtils.formatTime(data.getDuration()));
    }
  }
}
