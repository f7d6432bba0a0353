/*
 * Connectivity checks read the active network through the application context held by
 * AMApplication. Address lookups go through InetAddress and can block while DNS answers. The
 * preference helper writes to the private APP_SETTINGS file.
 */
package br.virtus.amiot.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import br.virtus.jfl.amiot.AMApplication;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

/** Network checks, host address lookups, the panel code length check and the connected-station flag. */
public final class NetworkUtils {

    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    /**
     * Returns the first IPv6 address's text; with no IPv6 result it falls through to the last
     * address listed, so a host giving IPv4 addresses A then B yields B's text.
     */
    public static String resolveIpv6Address(String host) throws UnknownHostException {
        final InetAddress[] addresses = InetAddress.getAllByName(host);
        String address = null;
        for (InetAddress addr : addresses) {
            address = addr.getHostAddress();
            if (addr instanceof Inet6Address) {
                address = addr.getHostAddress();
                break;
            }
        }
        return address;
    }

    /**
     * Works like resolveIpv6Address: it returns the first IPv4 address, otherwise the last address
     * listed, so a host with only IPv6 addresses yields its last one.
     */
    public static String resolveIpv4Address(String host) throws UnknownHostException {
        final InetAddress[] addresses = InetAddress.getAllByName(host);
        String address = null;
        for (InetAddress addr : addresses) {
            address = addr.getHostAddress();
            if (addr instanceof Inet4Address) {
                address = addr.getHostAddress();
                break;
            }
        }
        return address;
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) AMApplication.AppUtils.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // False when there is no active network, and also when one exists but is not connected.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * partnerKind must not be null, since switching on a null String throws NullPointerException.
     * Example: a 5-character code passes for sc20 (3 < 5 < 7) but fails the default rule, which
     * accepts only 4 or 6.
     */
    public static boolean isValidCodeLength(String code, String partnerKind) {

        switch (partnerKind) {
            case "sc18":
            case "sc32":
            case "ecr18cloud":
                return code.length() == 4;
            case "ecr10wcloud":
            case "sc20":
                return code.length() > 3 && code.length() < 7;
            default:
                return code.length() == 4 || code.length() == 6;
        }

    }

    public static void clearSoltaVoConnected(Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Stores an empty string rather than removing the key, so readers find the key present but
        // blank; apply writes it asynchronously.
        editor.putString("pref_alarm_station_connected", "");
        editor.apply();
    }

    /** Lets go of the station marked as connected (the same as clearSoltaVoConnected). */
    public static void release(Context context) {
        clearSoltaVoConnected(context);
    }

    /** The same check as isNetworkConnected, under the name the tab screens call. */
    public static boolean isInternetAvailable() {
        return isNetworkConnected();
    }

    public static boolean isNetworkAvailable() {
        final Context context = AMApplication.AppUtils.getAppContext();
        final ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        final NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        return activeNetwork != null && activeNetwork.isConnected();
    }

    /** Clears the station marked as connected (clearSoltaVoConnected). */
    public static void clear(Context context) {
        clearSoltaVoConnected(context);
    }
}
