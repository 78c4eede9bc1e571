/*
 * Callback pair that reports whether a runtime permission request was granted or rejected.
 */
package com.talviro.ithuba.util;

public interface PermissionListener {

    void onPermissionsGranted();

    void onPermissionsRejected();
}
