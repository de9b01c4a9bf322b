/*
 * Checks whether the system downloads provider package is enabled and returns the answer as a
 * boolean. When it is in any disabled state, a dialog is also shown whose Enable button opens that
 * package's app-details settings screen. resolve returns false at once, before the user answers
 * the dialog, so a download attempt after enabling has to be started again.
 */
package com.telnelix.pacifica;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

/**
 * Checks that the system Download Manager app is enabled before a download is enqueued. When the
 * user has disabled it, a dialog offers to open its settings page to enable it again.
 */
public class DownloadManagerResolver {

    private static final String DOWNLOAD_MANAGER_PACKAGE_NAME = "com.android.providers.downloads";

    public static boolean resolve(Context context) {
        int state = context.getPackageManager().getApplicationEnabledSetting(DOWNLOAD_MANAGER_PACKAGE_NAME);
        // Only the three disabled states count as off. DEFAULT (the package's own manifest
        // setting) and ENABLED both pass as enabled.
        boolean enabled = !(state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED);
        if (!enabled) {
            // AlertDialog needs a context that can host a window, such as an Activity.
            createDialog(context).show();
        }
        return enabled;
    }

    private static AlertDialog createDialog(final Context context) {
        return new AlertDialog.Builder(context)
                .setMessage("Download Manager is disabled. Please enable it to download this file.")
                .setPositiveButton("Enable", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        enableDownloadManager(context);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private static void enableDownloadManager(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: scheme picks which app's details page the settings screen opens, here the
        // downloads provider itself.
        intent.setData(Uri.parse("package:" + DOWNLOAD_MANAGER_PACKAGE_NAME));
        // NEW_TASK lets startActivity work even when the given context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
