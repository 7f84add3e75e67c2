/*
 * Binds a String variable to the tv_name text view of a list item. setVariable stores the value
 * and marks flag 0x1, invalidateAll marks 0x2, and bind rewrites the text when either flag is set.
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

import phygros.hodjfvnf.com.jfsued.www.R;

public class ItemFunctionChoiceBindingImpl extends FlaggedBinding {
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.tv_name, 1);
  }

  private final TextView tvName;
  private String mData;

  public ItemFunctionChoiceBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
  }

  private ItemFunctionChoiceBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, 0x2L);
    tvName = (TextView) bindings[1];
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    if (BR.data != variableId) {
      return false;
    }
    // Any id other than BR.data is refused; a non-String value here fails the cast.
    mData = (String) variable;
    markDirty(0x1L);
    notifyPropertyChanged(BR.data);
    requestRebind();
    return true;
  }

  @Override
  protected void bind(long dirtyFlags) {
    // Right after construction the flags are 0x2 and the text is set to null; after setVariable
    // with a string they are 0x1 and the text becomes that string.
    if ((dirtyFlags & 0x3L) != 0) {
      TextViewBindingAdapter.setText(tvName, mData);
    }
  }
}
