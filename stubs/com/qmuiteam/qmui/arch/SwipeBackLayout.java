// Stands in for com.qmuiteam.qmui.arch.SwipeBackLayout (QMUI arch, not served): the layout that
// wraps a page for the swipe-back gesture, here with only its on/off switch.
package com.qmuiteam.qmui.arch;

import android.content.Context;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {
    private boolean enableSwipeBack = true;

    public SwipeBackLayout(Context context) {
        super(context);
    }

    public void setEnableSwipeBack(boolean enableSwipeBack) {
        this.enableSwipeBack = enableSwipeBack;
    }
}
