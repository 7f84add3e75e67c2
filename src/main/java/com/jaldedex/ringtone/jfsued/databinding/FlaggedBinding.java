/*
 * Shared base for the bindings here. It keeps a long of dirty flags, guarded by the object's lock;
 * invalidateAll and markDirty set the flags, and executeBindings takes and clears them.
 */
package com.jaldedex.ringtone.jfsued.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/** The dirty-flag bookkeeping every binding here shares; bind() gets the flags set since the last run. */
public abstract class FlaggedBinding extends ViewDataBinding {
  private final long allFlags;
  /**
   * Starts fully set; each subclass constructor calls invalidateAll, which narrows it to allFlags.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;

  protected FlaggedBinding(Object bindingComponent, View root, int localFieldCount, long allFlags) {
    super(bindingComponent, root, localFieldCount);
    this.allFlags = allFlags;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = allFlags;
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
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  protected void markDirty(long flags) {
    synchronized (this) {
      mDirtyFlags |= flags;
    }
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      // The flags are taken and cleared under the lock, but bind runs outside it, so marks made
      // during bind wait for the next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    bind(dirtyFlags);
  }

  protected void bind(long dirtyFlags) {
  }
}
