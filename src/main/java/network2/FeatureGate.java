/*
 * Reports whether the device's active network matches a wanted kind, which isNetworkAvailable uses
 * as a connectivity check. matches picks one of three paths by Android release. Before M, it reads
 * the legacy NetworkInfo type or roaming flag. Between M and P, it reads the roaming flag the same
 * way. Every other request uses NetworkCapabilities, where a transport test is combined with
 * optional INTERNET and VALIDATED capability checks. No state is kept between calls; each call
 * queries the ConnectivityManager again.
 */
package network2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import com.fenlerel.android.BaseApplication;

public class FeatureGate {
    /**
     * Kinds of network that matches accepts; ROAMING tests roaming state instead of transport, and
     * ANY accepts any of several listed transports.
     */
    private enum NetworkType {
        WIFI, NON_CELLULAR,
        CELLULAR, VPN, ROAMING,
        ANY
    }

    @SuppressWarnings("deprecation")
    private static boolean matches(NetworkType neededNetworkType, boolean unmetered, boolean validated) {
        Object obj =
                BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // If the connectivity service lookup returns null, no network is reported.
        if (obj == null)
            return false;

        ConnectivityManager conMan = (ConnectivityManager)obj;
        // Before M, only the legacy NetworkInfo is consulted, so the unmetered and validated flags
        // are ignored on this path.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            NetworkInfo info = conMan.getActiveNetworkInfo();
            int networkType;
            if (info != null && info.isConnected()) {
                // Roaming is answered from the roaming flag alone, whatever the connection type.
                if (neededNetworkType == NetworkType.ROAMING) {
                    return info.isRoaming();
                } else {
                    networkType = info.getType();
                    switch (neededNetworkType) {
                        case ANY:
                            // ANY lists four legacy types; an active TYPE_VPN network is not among
                            // them, so it yields false here.
                            return networkType == ConnectivityManager.TYPE_WIFI || networkType == ConnectivityManager.TYPE_MOBILE || networkType == ConnectivityManager.TYPE_ETHERNET || networkType == ConnectivityManager.TYPE_WIMAX;
                        case VPN:
                            return networkType == ConnectivityManager.TYPE_VPN;
                        case CELLULAR:
                            return networkType == ConnectivityManager.TYPE_MOBILE;
                        case NON_CELLULAR:
                            return networkType == ConnectivityManager.TYPE_WIFI || networkType == ConnectivityManager.TYPE_WIMAX || networkType == ConnectivityManager.TYPE_ETHERNET;
                        case WIFI:
                            // WIMAX counts as Wi-Fi on this path.
                            return networkType == ConnectivityManager.TYPE_WIFI || networkType == ConnectivityManager.TYPE_WIMAX;
                        default:
                            return false;
                    }
                }
            } else {
                return false;
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P && neededNetworkType == NetworkType.ROAMING) {
            NetworkInfo info = conMan.getActiveNetworkInfo();
            return info != null && info.isConnected() && info.isRoaming();

        } else {
            Network activeNetwork = conMan.getActiveNetwork();
            if(activeNetwork == null)
                return false;

            NetworkCapabilities capabilities = conMan.getNetworkCapabilities(activeNetwork);
            if(capabilities == null)
                return false;

            // if the underlying transport is VPN, skip the internet capability check
            if(unmetered && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN))
                unmetered = false;



            switch (neededNetworkType) {
                case ANY:
                    // Each case ANDs a transport test with two optional capability tests. For
                    // example, isNetworkAvailable on Wi-Fi that has INTERNET but lacks VALIDATED
                    // returns false.
                    return (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) &&
                            (!unmetered || capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) &&
                            (!validated || capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED));

                case NON_CELLULAR:
                    return (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) &&
                            (!unmetered || capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) &&
                            (!validated || capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED));

                case CELLULAR:
                    // A network reporting VPN transport counts as cellular here, and as Wi-Fi in
                    // the case below.
                    return (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) &&
                            (!unmetered || capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET))
                            && (!validated || capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED));

                case WIFI:
                    return (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) &&
                            (!unmetered || capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) &&
                            (!validated || capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED));

                case VPN:
                    return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) &&
                            (!unmetered || capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) &&
                            (!validated || capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED));

                case ROAMING:
                    // Roaming means the NOT_ROAMING capability is absent; the unmetered and
                    // validated flags play no part.
                    return !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING);
                default:
                    return false;
            }
        }
    }

    /**
     * From M on, this requires a listed transport with INTERNET (skipped for VPN) and VALIDATED;
     * before M, only the connection type is checked.
     */
    public static boolean isNetworkAvailable() {
        return matches(NetworkType.ANY, true, true);
    }
}
