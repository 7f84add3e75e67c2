/*
 * Base screen that sets the layout, binds the annotated views and then calls init, so init can use
 * those views. It keeps at most one tip or loading dialog: each new one dismisses the current one,
 * short tips close themselves after 1500 ms, and loading dialogs stay until dismissTip.
 */
package com.jaldedex.ringtone.jfsued.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

public abstract class BaseActivity extends AppCompatActivity {
    protected BaseActivity activity;
    // The tip or loading dialog on screen; a new one replaces it.
    private QMUITipDialog tipDialog;

    protected abstract int getLayoutId();

    protected abstract void init();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // This order matters: binding before setContentView would find no views, and running init
        // before binding would leave it with null fields.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        init();
    }

    @Override
    public void onBackPressed() {
        // Back presses go through doOnBackPressed so subclasses can change what back does; by
        // default it only finishes.
        doOnBackPressed();
    }

    protected void doOnBackPressed() {
        finish();
    }

    public void showInfoTip(View anchor, String msg) {
        showTip(anchor, QMUITipDialog.Builder.ICON_TYPE_INFO, msg);
    }

    public void showFailTip(View anchor, String msg) {
        showTip(anchor, QMUITipDialog.Builder.ICON_TYPE_FAIL, msg);
    }

    public void showSuccessTip(View anchor, String msg) {
        showTip(anchor, QMUITipDialog.Builder.ICON_TYPE_SUCCESS, msg);
    }

    public void showLoading(String msg) {
        showDialog(QMUITipDialog.Builder.ICON_TYPE_LOADING, msg, true);
    }

    public void showLoadingUncancelable(String msg) {
        showDialog(QMUITipDialog.Builder.ICON_TYPE_LOADING, msg, false);
    }

    public void dismissTip() {
        if (tipDialog != null) {
            tipDialog.dismiss();
            tipDialog = null;
        }
    }

    private void showTip(View anchor, int iconType, String msg) {
        QMUITipDialog dialog = showDialog(iconType, msg, true);
        anchor.postDelayed(() -> {
            // Only closes the tip it created; if a newer dialog has replaced it, that one is left
            // open.
            if (tipDialog == dialog) {
                dismissTip();
            }
        }, 1500);
    }

    private QMUITipDialog showDialog(int iconType, String msg, boolean cancelable) {
        dismissTip();
        tipDialog = new QMUITipDialog.Builder(this).setIconType(iconType).setTipWord(msg).create(cancelable);
        tipDialog.show();
        return tipDialog;
    }
}
