/*
 * Reports whether an active network is connected; it returns false when the connectivity service
 * or the active network info is unavailable.
 */
package com.telvevan.simplecameradisable.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    public static boolean isInternetOn(Context pContext) {
        ConnectivityManager conMgr = (ConnectivityManager) pContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr == null)
            return false;
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnected());
    }

}
