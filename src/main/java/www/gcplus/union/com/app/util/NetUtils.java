/*
 * Tells whether the device has a connected network and sorts it into none, wifi, a mobile
 * generation or unknown. Both public methods read the active NetworkInfo through the one private
 * helper and treat a missing or unconnected network the same way.
 */
package www.gcplus.union.com.app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import www.gcplus.union.com.app.entity.NetworkType;

/**
 * 网络状态工具: reads the active network from ConnectivityManager.
 */
public class NetUtils {

    /**
     * 网络是否可用: true when there is an active network and it is connected.
     */
    public static boolean isOpenNetwork(Context context) {
        // A null info means there is no default network, so the short-circuit returns false before
        // isConnected is called.
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * 当前网络类型: NETWORK_NO without a connected network, NETWORK_WIFI on wifi, the mobile kind
     * (2G/3G/4G/5G) from the mobile network's subtype, otherwise NETWORK_UNKNOWN.
     */
    public static NetworkType getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Covers both the case of no active network and one that is present but not yet connected,
        // such as while connecting.
        if (info == null || !info.isConnected()) {
            return NetworkType.NETWORK_NO;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.NETWORK_WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            // The mobile subtype picks the generation: for example, NETWORK_TYPE_LTE falls to
            // NETWORK_4G, and IWLAN is grouped with it here.
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_GSM:
                    return NetworkType.NETWORK_2G;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    return NetworkType.NETWORK_3G;
                case TelephonyManager.NETWORK_TYPE_LTE:
                case TelephonyManager.NETWORK_TYPE_IWLAN:
                    return NetworkType.NETWORK_4G;
                case TelephonyManager.NETWORK_TYPE_NR:
                    return NetworkType.NETWORK_5G;
            }
        }
        // Reached for connected types other than wifi and mobile, and for mobile subtypes not
        // listed above.
        return NetworkType.NETWORK_UNKNOWN;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when there is no default network; both callers check for that before using
        // it.
        return manager.getActiveNetworkInfo();
    }
}
