// Stands in for XXPermissions, the runtime-permission library's request builder (not served):
// real checks, real requests through the activity, WRITE_SETTINGS and all-files access through their settings pages.
package com.hjq.permissions;

import android.Manifest;
import android.app.AppOpsManager;
import android.os.Process;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {
    private final FragmentActivity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        // The activity is cast to FragmentActivity, so a plain Activity throws ClassCastException
        // here, while XXPermissions accepts any Activity.
        return new XXPermissions((FragmentActivity) activity);
    }

    public XXPermissions permission(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    /**
     * No check is made here that the permissions are declared in the manifest; XXPermissions makes
     * that check and throws when its debug mode is on.
     */
    public void request(OnPermissionCallback callback) {
        if (isGranted(activity, permissions.toArray(new String[0]))) {
            callback.onGranted(new ArrayList<>(permissions), true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions;
        fragment.callback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, XXPermissions.class.getName()).commitNowAllowingStateLoss();
        fragment.request();
    }

    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!granted(context, permission)) return false;
        }
        return true;
    }

    /** Opens the settings page where the user can grant the given permissions by hand. */
    public static void startPermissionActivity(Activity activity, List<String> permissions) {
        activity.startActivity(settingsIntent(activity, permissions.isEmpty() ? "" : permissions.get(0)));
    }

    private static boolean special(String permission) {
        return Manifest.permission.WRITE_SETTINGS.equals(permission)
                || (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission) && Build.VERSION.SDK_INT >= 30);
    }

    private static boolean granted(Context context, String permission) {
        if (Manifest.permission.WRITE_SETTINGS.equals(permission)) {
            return Build.VERSION.SDK_INT < 23 || Settings.System.canWrite(context);
        }
        if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
            return Build.VERSION.SDK_INT >= 30 ? ((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE))
                    .unsafeCheckOpNoThrow(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(),
                            context.getPackageName()) == AppOpsManager.MODE_ALLOWED
                    : isGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static Intent settingsIntent(Context context, String permission) {
        Uri uri = Uri.parse("package:" + context.getPackageName());
        if (Manifest.permission.WRITE_SETTINGS.equals(permission)) {
            return new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, uri);
        }
        if (special(permission)) {
            return new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri);
        }
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
    }

    /** Headless fragment that makes the requests and answers the callback once all are done. */
    public static class RequestFragment extends Fragment {
        List<String> permissions;
        OnPermissionCallback callback;
        private int next;
        private final ActivityResultLauncher<String[]> runtime =
                registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> nextSpecial());
        private final ActivityResultLauncher<Intent> settings =
                registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> nextSpecial());

        void request() {
            List<String> asked = new ArrayList<>();
            for (String permission : permissions) {
                if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission) && !special(permission)) {
                    asked.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    asked.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else if (!special(permission) && !granted(requireContext(), permission)) {
                    asked.add(permission);
                }
            }
            if (asked.isEmpty()) {
                nextSpecial();
            } else {
                runtime.launch(asked.toArray(new String[0]));
            }
        }

        private void nextSpecial() {
            while (next < permissions.size()) {
                String permission = permissions.get(next++);
                if (special(permission) && !granted(requireContext(), permission)) {
                    settings.launch(settingsIntent(requireContext(), permission));
                    return;
                }
            }
            FragmentActivity activity = requireActivity();
            List<String> granted = new ArrayList<>(), denied = new ArrayList<>();
            boolean never = false;
            for (String permission : permissions) {
                if (XXPermissions.granted(activity, permission)) {
                    granted.add(permission);
                } else {
                    denied.add(permission);
                    never |= !special(permission) && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
                }
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (!denied.isEmpty()) callback.onDenied(denied, never);
            if (!granted.isEmpty()) callback.onGranted(granted, denied.isEmpty());
        }
    }
}
