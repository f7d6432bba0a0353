package br.virtus.amiot.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import br.virtus.jfl.amiot.AMApplication;

/** The network checks of NetworkUtils2 and this older availability check, under one name. */
public final class NetworkUtils extends NetworkUtils2 {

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

    /** Clears the station marked as connected (clearSoltaVoConnected). */
    public static void clear(Context context) {
        clearSoltaVoConnected(context);
    }
}
