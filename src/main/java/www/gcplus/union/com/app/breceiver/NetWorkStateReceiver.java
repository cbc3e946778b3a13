package www.gcplus.union.com.app.breceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import www.gcplus.union.com.app.entity.NetworkType;
import www.gcplus.union.com.app.observer.NetStateChangeObserver;
import www.gcplus.union.com.app.util.NetUtils;

/**
 * 网络状态变化的广播接收者: on each connectivity change it tells the registered observers
 * onNetDisconnected() (no network) or onNetConnected(type).
 * Screens register it (and themselves as observers) in onResume and unregister in onPause.
 */
public class NetWorkStateReceiver extends BroadcastReceiver {

    /** The receiver registered on each context, so unregisterReceiver finds it. */
    private static final Map<Context, NetWorkStateReceiver> receivers = new HashMap<>();
    /**
     * Shared by every receiver. With receivers on two contexts, each observer hears every change
     * twice.
     */
    private static final List<NetStateChangeObserver> observers = new ArrayList<>();

    /**
     * 注册网络变化广播 on the given context.
     */
    public static void registerReceiver(Context context) {
        // One receiver per context; registering again on the same context does nothing.
        if (receivers.containsKey(context)) {
            return;
        }
        NetWorkStateReceiver receiver = new NetWorkStateReceiver();
        // The connectivity broadcast is sticky, so the current state is delivered at once;
        // onReceive skips that first delivery.
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        receivers.put(context, receiver);
    }

    /**
     * 取消注册 the receiver registered on the given context.
     */
    public static void unregisterReceiver(Context context) {
        // Unregistering a context that was never registered does nothing.
        NetWorkStateReceiver receiver = receivers.remove(context);
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    /**
     * 注册网络变化观察者
     */
    public static void registerObserver(NetStateChangeObserver observer) {
        // An observer is kept once, even if registered again.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    /**
     * 取消网络变化观察者
     */
    public static void unregisterObserver(NetStateChangeObserver observer) {
        observers.remove(observer);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // the state replayed on registering is no change
        if (isInitialStickyBroadcast()) {
            return;
        }
        NetworkType type = NetUtils.getNetworkType(context);
        // Iterates over a copy, so an observer may unregister itself during its callback.
        for (NetStateChangeObserver observer : new ArrayList<>(observers)) {
            // Only NETWORK_NO counts as disconnected; NETWORK_UNKNOWN is reported as connected.
            if (type == NetworkType.NETWORK_NO) {
                observer.onNetDisconnected();
            } else {
                observer.onNetConnected(type);
            }
        }
    }
}
