/*
 * Adds single-selection tracking to a quick adapter as one index, baseCheckPosition, which
 * subclasses read when they bind rows. updateCheckPosition moves the index and refreshes only the
 * old and new rows. checkData and updateCheckData read and replace the item at that index.
 */
package com.jaldedex.ringtone.jfsued.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public abstract class BaseCheckPositionAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {
    protected int baseCheckPosition;

    public T checkData() {
        // Returns null rather than throwing when the index is out of range, for example -1 or an
        // empty list.
        if (baseCheckPosition < 0 || baseCheckPosition >= getDefItemCount()) {
            return null;
        }
        return getItem(baseCheckPosition);
    }

    public int getBaseCheckPosition() {
        return baseCheckPosition;
    }

    public void updateCheckData(T data) {
        if (baseCheckPosition >= 0) setData(baseCheckPosition, data);
    }

    public boolean updateCheckPosition(int position) {
        if (baseCheckPosition == position) return false;
        // A position past the last row is rejected: with 3 rows, position 3 returns false and
        // nothing changes.
        if (position > getItemCount() - 1) return false;
        int oldPosition = baseCheckPosition;
        baseCheckPosition = position;
        notifyItemChanged(oldPosition);
        notifyItemChanged(baseCheckPosition);
        return true;
    }

    public BaseCheckPositionAdapter(int layoutResId) {
        super(layoutResId);
    }


    public BaseCheckPositionAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

}
