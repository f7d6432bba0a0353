package br.virtus.amiot.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import br.virtus.jfl.amiot.AMApplication;

public final class NetworkUtils {

    /**
     * Returns false when there is no active network. Otherwise it returns that network's
     * isConnected state.
     */
    public static boolean isNetworkAvailable() {
        final AMApplication app = AMApplication.instance;

        final Context context = AMApplication.AppUtils.getAppContext();
        final ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService("connectivity");

        final NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        return activeNetwork != null && activeNetwork.isConnected();
    }

    /** The same check under the name the screens call; NetworkUtils2 makes it. */
    public static boolean isNetworkConnected() {
        return NetworkUtils2.isNetworkConnected();
    }
}
