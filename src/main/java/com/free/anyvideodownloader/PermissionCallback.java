/*
 * Receives the outcome of a runtime permission request, either granted or denied.
 */
package com.free.anyvideodownloader;

public interface PermissionCallback {
    void onGranted();
    void onDenied();
}
