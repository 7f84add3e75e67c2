/*
 * Asks for runtime permissions behind a single shared explanation dialog.
 * requestPermissionsWithInfo calls the callback at once when every permission is already held;
 * otherwise it shows the dialog, and only the dialog's confirm button starts the XXPermissions
 * request. The request reports full success to GrantedCallback. It opens the system permission
 * page for whatever is still missing, at most once per request.
 */
package com.zendarel.media.picker.permission;

import android.app.Activity;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentManager;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.zendarel.media.picker.widget.PermissionsInfoDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionRequester {
    /**
     * One dialog is kept for the whole process and rewired on every call. Its text comes from the
     * constructor on first use and after that from setPermissionsText.
     */
    private static PermissionsInfoDialog infoDialog;

    private static void requestPermissions(Activity activity, GrantedCallback callback, String... permissions) {
        XXPermissions builder = XXPermissions.with(activity);
        builder.permission(permissions);
        builder.request(new OnPermissionCallback() {

            // Belongs to one request and is shared by both callbacks, so a partial grant followed
            // by a denial does not open the settings page twice.
            boolean openedSettings = false;

            // Called with the granted permissions; allGranted is true when every requested one was
            // granted. Otherwise the settings page is for the ones still denied.
            @Override
            public void onGranted(List<String> granted, boolean allGranted) {
                if (allGranted) {
                    if (callback != null) {
                        callback.onGranted();
                    }
                } else if (!openedSettings) {
                    // The copy is needed because the list from Arrays.asList has a fixed size and
                    // cannot have elements removed. For example, asking for A, B and C with only A
                    // granted leaves [B, C].
                    List<String> denied = new ArrayList<>(Arrays.asList(permissions));
                    denied.removeAll(granted);
                    openSettings(activity, denied);
                    openedSettings = true;
                }
            }

            // Called with the denied permissions; the first refusal is only remembered
            @Override
            public void onDenied(List<String> denied, boolean never) {
                SharedPreferences sp = activity.getSharedPreferences("FirstRefusePermission", Activity.MODE_PRIVATE);
                // The stored flag defaults to true, so the very first denial on this install only
                // flips it to false. From the second denial on, the settings page opens.
                boolean first = sp.getBoolean("FirstRefusePermission", true);
                if (first) {
                    sp.edit().putBoolean("FirstRefusePermission", false).apply();
                } else {
                    if (!openedSettings) {
                        openSettings(activity, denied);
                        openedSettings = true;
                    }
                }
            }
        });
    }

    private static void openSettings(Activity activity, List<String> permissions) {
        XXPermissions.startPermissionActivity(activity, permissions);
    }

    public static void requestPermissionsWithInfo(FragmentManager fm, Activity activity, String permissionsString, GrantedCallback callback, String... permissions) {
        if (infoDialog == null) {
            infoDialog = new PermissionsInfoDialog(permissionsString);
        }
        // Only the confirm button starts the request. The other two listeners are no-ops.
        infoDialog.setOnItemClickListener(view -> requestPermissions(activity, callback, permissions));
        infoDialog.setOnItemClickListenerNoNeed(view -> {
        });
        infoDialog.onKeyListener(view -> {
        });
        // isGranted is true only when every listed permission is held. In that case the dialog is
        // skipped and the callback runs synchronously.
        if (!XXPermissions.isGranted(activity, permissions)) {
            infoDialog.setPermissionsText(permissionsString);
            infoDialog.show(fm, "requestPermissionsTurnHaveDialog");
        } else {
            callback.onGranted();
        }
    }

    public interface GrantedCallback {
        void onGranted();
    }
}
