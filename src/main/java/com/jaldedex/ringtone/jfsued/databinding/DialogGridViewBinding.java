/*
 * Holds the recycler view of its dialog layout and gives FlaggedBinding a full flag set of 0x1,
 * which invalidateAll restores.
 */
package com.jaldedex.ringtone.jfsued.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class DialogGridViewBinding extends FlaggedBinding {
  @NonNull
  public final RecyclerView recyclerView;

  protected DialogGridViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount, 0x1L);
    this.recyclerView = recyclerView;
  }
}
