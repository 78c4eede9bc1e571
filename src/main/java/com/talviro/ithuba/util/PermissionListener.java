package com.talviro.ithuba.util;

/**
 * Result of a runtime permission request (BaseActivity.getPermission).
 */
public interface PermissionListener {

    void onPermissionsGranted();

    void onPermissionsRejected();
}
