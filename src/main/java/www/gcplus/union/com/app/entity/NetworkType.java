package www.gcplus.union.com.app.entity;

/**
 * 网络类型 (NetUtils.getNetworkType)
 */
public enum NetworkType {
    NETWORK_WIFI,
    NETWORK_5G,
    NETWORK_4G,
    NETWORK_3G,
    NETWORK_2G,
    /** Connected, but of a kind not named above. */
    NETWORK_UNKNOWN,
    /** No connected network. */
    NETWORK_NO
}
