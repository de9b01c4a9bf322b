/*
 * Checks write-storage permission. On API 23 and above it returns the current grant and, if not
 * granted, asks for it and returns false. Older versions return true.
 */
package com.telnelix.pacifica;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;

public class Permissions {

    public static boolean isWriteStoragePermissionGranted(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.i("INFO","Permission is granted");
                return true;
            } else {
                Log.i("INFO","Permission is revoked");
                // The cast requires context to be an Activity. The user's answer arrives later
                // through that activity's permission-result callback with request code 0.
                ActivityCompat.requestPermissions((Activity) context,new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                return false;
            }
        }
        else { //permission is automatically granted on sdk < 23 upon installation
            Log.i("INFO","Permission is granted");
            return true;
        }
    }
}
