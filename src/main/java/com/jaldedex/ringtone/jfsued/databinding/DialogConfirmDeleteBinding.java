/*
 * Binding that exposes one non-null TextView, tvConfirm, set once in the constructor after
 * FlaggedBinding receives the component, root, field count and 0x1L.
 */
package com.jaldedex.ringtone.jfsued.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

public abstract class DialogConfirmDeleteBinding extends FlaggedBinding {
  @NonNull
  public final TextView tvConfirm;

  protected DialogConfirmDeleteBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvConfirm) {
    super(_bindingComponent, _root, _localFieldCount, 0x1L);
    this.tvConfirm = tvConfirm;
  }
}
