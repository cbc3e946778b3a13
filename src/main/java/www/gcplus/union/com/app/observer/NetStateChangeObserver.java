package www.gcplus.union.com.app.observer;

import www.gcplus.union.com.app.entity.NetworkType;

/**网络状态改变时候的观察者接口
 */


public interface NetStateChangeObserver {

    /**
     * 当网络由断开变为连接时回调
     */
    void onNetConnected(NetworkType networkType);

    /**
     * 当网络由连接变为断开时回调
     */
    void onNetDisconnected();
}
