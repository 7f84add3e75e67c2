/*
 * Inflates the subclass layout without attaching it and runs lazyInit from two entry points,
 * resume and visibility-hint changes, both behind one guard flag.
 */
package com.jaldedex.ringtone.jfsued.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

/** Calls lazyInit the first time the fragment is resumed and visible (a new view gets it again). */
public abstract class BaseFragment extends Fragment {
    protected FragmentActivity mActivity;
    private boolean lazyInitDone;

    protected abstract int getLayoutId();

    protected abstract void lazyInit();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Set on attach, so it is null before then.
        mActivity = requireActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        tryLazyInit();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can change before the fragment is resumed; in that case onResume makes the
        // attempt instead.
        if (isResumed()) {
            tryLazyInit();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        lazyInitDone = false;
    }

    private void tryLazyInit() {
        // All three must hold: lazyInit has not run yet for this view, the fragment is marked
        // visible, and a view exists.
        if (!lazyInitDone && getUserVisibleHint() && getView() != null) {
            lazyInitDone = true;
            lazyInit();
        }
    }

    public void showInfoTip(View anchor, String msg) {
        QMUITipDialog dialog = new QMUITipDialog.Builder(mActivity)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO).setTipWord(msg).create();
        dialog.show();
        // Unlike the activity's tips, each call makes its own dialog, which is dismissed after
        // 1500 ms whatever else is on screen.
        anchor.postDelayed(dialog::dismiss, 1500);
    }
}
