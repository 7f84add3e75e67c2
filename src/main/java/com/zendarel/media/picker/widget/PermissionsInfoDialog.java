/*
 * Permission explanation dialog that cannot be cancelled and has no title. It routes its two
 * buttons and the back key to listeners set from outside. The text comes from the constructor or
 * setPermissionsText and is applied in onCreateView only when it is non-empty. onCreateView also
 * wires the back-key handler and clears the window background, and onStart sizes the window to 80%
 * of the usable width. Each way of closing runs its listener and then dismisses. onDismiss drops
 * all three listeners, so they must be set again before the next show.
 */
package com.zendarel.media.picker.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.zendarel.media.picker.R;

import java.util.Objects;

public class PermissionsInfoDialog extends DialogFragment {
    /**
     * These three listeners are set through the setters before show and become null after any
     * dismiss.
     */
    private onItemClickListener onItemClickListener;
    private onItemClickListenerNoNeed onItemClickListenerNoNeed;
    private onKeyListener onKeyListener;
    private TextView permissionsInstructionsTv;
    private TextView userKnow, userNoNeed;
    /**
     * Not saved in the fragment's state, so a dialog that the system recreates through the
     * no-argument constructor shows the layout's default text.
     */
    private String permissionsString;

    /**
     * A public no-argument constructor is required so that the fragment manager can recreate the
     * dialog.
     */
    public PermissionsInfoDialog() {
    }

    public PermissionsInfoDialog(String permissionsString) {
        this.permissionsString = permissionsString;
    }

    /**
     * Only the key-down of back is handled: it runs the key listener and then closes the dialog.
     * Returning true consumes that event, and all other keys fall through to default handling.
     * A dialog that the system restored after recreating the activity has no listeners and only
     * closes.
     */
    private boolean handleBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (onKeyListener != null) onKeyListener.onKey(getView());
            dismiss();
            return true;
        } else {
            return false;
        }
    }

    /**
     * The listener runs before dismiss(), while the fragment is still attached. A restored dialog
     * has none and only closes.
     */
    private void onConfirmClicked(final View v) {
        if (onItemClickListener != null) onItemClickListener.onItemClick(v);
        dismiss();
    }

    private void onNoNeedClicked(final View v) {
        if (onItemClickListenerNoNeed != null) onItemClickListenerNoNeed.onItemClick(v);
        dismiss();
    }

    /**
     * The listeners hold the activity that asked; the shared instance lets go of them once closed.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        onItemClickListener = null;
        onItemClickListenerNoNeed = null;
        onKeyListener = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set to not cancelable so that touches outside the dialog and the default back handling
        // do not close it. Back is handled by handleBackKey instead.
        setCancelable(false);
        setStyle(STYLE_NO_TITLE, R.style.CustomDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // requireNonNull makes a missing dialog fail here, at once, instead of at a later call on
        // it.
        Objects.requireNonNull(getDialog()).setOnKeyListener((dialog, keyCode, event) -> handleBackKey(dialog, keyCode, event));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View convertView = inflater.inflate(R.layout.permissions_dialog_info, container);
        permissionsInstructionsTv = convertView.findViewById(R.id.permissions_Instructions_tv);
        // Null or empty text keeps whatever text the layout defines.
        if (permissionsString != null && !permissionsString.isEmpty()) {
            permissionsInstructionsTv.setText(permissionsString);
        }
        userKnow = convertView.findViewById(R.id.user_know);
        userNoNeed = convertView.findViewById(R.id.user_no_need);
        userKnow.setOnClickListener(this::onConfirmClicked);
        userNoNeed.setOnClickListener(this::onNoNeedClicked);
        return convertView;
    }

    public void onKeyListener(onKeyListener onKeyListener) {
        this.onKeyListener = onKeyListener;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // On API 30 and above, the width is the current window width minus the left and right
            // system-bar insets. Older versions use the display width in pixels.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowMetrics windowMetrics = requireActivity().getWindowManager().getCurrentWindowMetrics();
                Insets insets = windowMetrics.getWindowInsets().getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
                int width = windowMetrics.getBounds().width() - insets.left - insets.right;
                // The cast truncates the product. For example, 1081 px of width gives 864.8, which
                // becomes 864, and the height wraps the content.
                Objects.requireNonNull(dialog.getWindow()).setLayout((int) (width * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
            } else {
                DisplayMetrics outMetrics = new DisplayMetrics();
                requireActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
                Objects.requireNonNull(dialog.getWindow()).setLayout((int) (outMetrics.widthPixels * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemClickListenerNoNeed(onItemClickListenerNoNeed onItemClickListenerNoNeed) {
        this.onItemClickListenerNoNeed = onItemClickListenerNoNeed;
    }

    public void setPermissionsText(String permissionsString) {
        // Null or empty text is ignored, so the earlier text stays.
        if (permissionsString != null && !permissionsString.isEmpty()) {
            this.permissionsString = permissionsString;
        }
    }

    @Override
    public void show(@NonNull FragmentManager manager, String tag) {
        // Removing this fragment first lets the shared instance be shown again under the same tag.
        // An exception from either step, such as committing after the activity's state is saved,
        // is printed, and the dialog is then not shown.
        try {
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface onItemClickListener {
        void onItemClick(View view);
    }

    public interface onItemClickListenerNoNeed {
        void onItemClick(View view);
    }

    public interface onKeyListener {
        void onKey(View pView);
    }


}
