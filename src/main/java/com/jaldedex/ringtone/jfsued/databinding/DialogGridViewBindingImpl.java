/*
 * Builds the binding from an inflated root. mapBindings fills two slots, with the root at 0 and
 * the recycler view at 1; the constructor stores slot 1 and registers the binding on the root.
 */
package com.jaldedex.ringtone.jfsued.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import phygros.hodjfvnf.com.jfsued.www.R;

public class DialogGridViewBindingImpl extends DialogGridViewBinding {
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.recycler_view, 1);
  }

  public DialogGridViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
  }

  private DialogGridViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (RecyclerView) bindings[1]);
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    // Schedules a pass that only clears the flags, since there is no bind override.
    invalidateAll();
  }
}
