/*
 * Checks a fixed set of runtime permissions for one activity and reports success through a
 * listener. checkPermissions either calls permissionOK at once or asks the system for only the
 * missing permissions under request code 100. The activity must then pass its
 * onRequestPermissionsResult call on to this object. That call invokes permissionOK only when
 * every answer is a grant, and otherwise hands the activity to MainActivity.permissionNotGrant.
 */
package com.quadetia.themestore.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.quadetia.themestore.view.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
    private static final int REQUEST_CODE = 100;

    public interface OnRequestListener {
        void permissionOK();
    }

    private final Activity mActivity;
    private final String[] mPermissions;
    private final OnRequestListener mListener;

    public PermissionUtils(Activity activity, String[] permissions, OnRequestListener listener) {
        mActivity = activity;
        mPermissions = permissions;
        mListener = listener;
    }

    /**
     * permissionOK at once when all are granted, else the missing ones are requested.
     */
    public void checkPermissions() {
        List<String> missing = new ArrayList<>();
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            mListener.permissionOK();
        } else {
            ActivityCompat.requestPermissions(mActivity, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes are ignored, so the activity can forward all of its
        // results here.
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // An interrupted request delivers no results: that counts as a refusal.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            // Once one result is a denial, granted stays false for the rest of the loop.
            granted = granted && result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            mListener.permissionOK();
        } else {
            MainActivity.permissionNotGrant(mActivity);
        }
    }
}
