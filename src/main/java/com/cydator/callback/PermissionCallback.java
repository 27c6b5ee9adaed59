/*
 * Receives a permission request's result, which PermissionFragment makes true only when every
 * asked permission was granted.
 */
package com.cydator.callback;

public interface PermissionCallback {
    void onResult(Boolean granted);
}
