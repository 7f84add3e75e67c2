// Stands in for XXPermissions' result callback (not served).
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** Granted permissions; allGranted when every requested one was granted. */
    void onGranted(List<String> permissions, boolean allGranted);

    /** Denied permissions; never when one of them was denied for good ("don't ask again"). */
    void onDenied(List<String> permissions, boolean never);
}
