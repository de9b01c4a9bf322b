package com.telnelix.pacifica.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps isInternetPresent, which the screens read before calling the API, up to date on every
 * connectivity change.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    public static boolean isInternetPresent;

    public NetworkChangeReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        isInternetPresent = new ConnectionDetector(context).isConnectingToInternet();
    }
}
