/*
 * Builds the binding from an inflated root. mapBindings fills two slots, with the root at 0 and
 * the confirm view at 1, which the constructor casts and stores.
 */
package com.jaldedex.ringtone.jfsued.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import phygros.hodjfvnf.com.jfsued.www.R;

public class DialogConfirmDeleteBindingImpl extends DialogConfirmDeleteBinding {
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.tv_confirm, 1);
  }

  public DialogConfirmDeleteBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
  }

  private DialogConfirmDeleteBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (TextView) bindings[1]);
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    // There is no bind override, so the pass this schedules only clears the flags.
    invalidateAll();
  }
}
