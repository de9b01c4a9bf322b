package com.telnelix.pacifica;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Dialog shown instead of a download when the device has less free space than the file needs.
 */
public class InsufficientStorage {

    public static void InsufficientStorageInDevice(Context context, String what) {
        new AlertDialog.Builder(context)
                .setTitle("Insufficient storage")
                .setMessage("There is not enough space on your device to download " + what + ". Please free some space and try again.")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
