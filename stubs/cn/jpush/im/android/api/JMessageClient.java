// Plain stand-in for the JMessage IM service (JMessageClient): no IM server is reachable, so login
// always fails. Event receivers are kept, and postEvent hands an event to them the way the service
// does (tests use it to deliver e.g. a LoginStateChangeEvent).
package cn.jpush.im.android.api;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.model.DeviceInfo;

public class JMessageClient {

    /** Response code of a request that found no IM server. */
    public static final int NO_SERVER = -1;

    private static final List<Object> receivers = new ArrayList<Object>();

    /**
     * Registers an object whose public onEvent(SomeEvent) methods receive the events of that type.
     * Registering the same object again changes nothing.
     */
    public static synchronized void registerEventReceiver(Object receiver) {
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    /** Stops an object's events. */
    public static synchronized void unRegisterEventReceiver(Object receiver) {
        receivers.remove(receiver);
    }

    /**
     * Logs the user into the IM service. No IM server is reachable here: the callback is told so
     * (non-zero code, no devices) on the main thread.
     */
    public static void login(String userName, String password, final RequestCallback<List<DeviceInfo>> callback) {
        // userName and password are ignored; the real client sends them to the IM server.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(NO_SERVER, "IM server not reachable", null);
            }
        });
    }

    /** Logs the user out. Login never succeeds here, so there is no session to end. */
    public static void logout() {
    }

    /**
     * Delivers an event, on the calling thread, to every registered receiver that has a public
     * onEvent method taking the event's type.
     */
    public static void postEvent(Object event) {
        List<Object> targets;
        synchronized (JMessageClient.class) {
            targets = new ArrayList<Object>(receivers);
        }
        for (Object receiver : targets) {
            for (Method method : receiver.getClass().getMethods()) {
                Class<?>[] types = method.getParameterTypes();
                // Only onEvent is called; the real client also calls onEventMainThread on the main
                // thread.
                if (method.getName().equals("onEvent") && types.length == 1
                        && types[0].isInstance(event)) {
                    try {
                        method.invoke(receiver, event);
                    } catch (InvocationTargetException e) {
                        Throwable cause = e.getCause();
                        throw cause instanceof RuntimeException ? (RuntimeException) cause
                                : new RuntimeException(cause);
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
    }
}
