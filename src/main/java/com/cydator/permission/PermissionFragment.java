/*
 * Requests storage read and write as soon as the fragment is created, reports the combined answer
 * through the static callback, then removes itself. The callback has to be set before the fragment
 * is added, or the answer is dropped.
 */
package com.cydator.permission;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.cydator.callback.PermissionCallback;

/**
 * Asks for the storage permissions once added, hands the answer to callback and removes itself.
 */
public class PermissionFragment extends Fragment {
    public static PermissionCallback callback;

    private static final int REQUEST_CODE = 1001;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions(new String[]{
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
        }, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) return;
        // An empty result, as when the request is cancelled, counts as refused; otherwise a single
        // denial makes the whole answer false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (callback != null) {
            callback.onResult(granted);
        }
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
