/*
 * Builds the binding from an inflated root. mapBindings fills two slots, with the root at 0 and
 * the image view at 1, which becomes ivGif.
 */
package com.jaldedex.ringtone.jfsued.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import phygros.hodjfvnf.com.jfsued.www.R;

public class DialogWaitingBindingImpl extends DialogWaitingBinding {
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.iv_gif, 1);
  }

  public DialogWaitingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
  }

  private DialogWaitingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (ImageView) bindings[1]);
    ((View) bindings[0]).setTag(null);
    // Registers the binding on the root; the invalidateAll after it then schedules a pass that
    // only clears the flags.
    setRootTag(root);
    invalidateAll();
  }
}
