/*
 * Builds the binding from an inflated dialog root. mapBindings fills four slots, with the root at
 * 0 and the three views at the slots that sViewsWithIds gives their ids.
 */
package com.jaldedex.ringtone.jfsued.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import phygros.hodjfvnf.com.jfsued.www.R;

public class DialogCommonCloseBindingImpl extends DialogCommonCloseBinding {
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.iv_close, 1);
    sViewsWithIds.put(R.id.iv_title, 2);
    sViewsWithIds.put(R.id.view_content, 3);
  }

  public DialogCommonCloseBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
  }

  private DialogCommonCloseBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (ImageView) bindings[1], (ImageView) bindings[2], (RelativeLayout) bindings[3]);
    ((View) bindings[0]).setTag(null);
    // Ties the binding to the root view so it can be looked up from it.
    setRootTag(root);
    // There is no bind override, so the pass this schedules only clears the dirty flags.
    invalidateAll();
  }
}
