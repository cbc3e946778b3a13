// Plain stand-in for the JPush push service (JPushInterface): no push server is contacted. It holds
// the intent action and extra names the push receiver uses, and the one call the app makes.
package cn.jpush.android.api;

import android.content.Context;

/**
 * deleteAlias is empty here; JPush's asks its server to drop the alias.
 */
public class JPushInterface {

    /** Broadcast action of a custom (in-app) message. */
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    /** Broadcast action sent when the user opens a notification. */
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    /** Extra: text of a custom message. */
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    /** Extra: the additional fields (JSON text) of a message or notification. */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    /** Extra: title of a notification. */
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    /** Extra: content of a notification. */
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

    /**
     * Removes the device's alias. This stand-in never sets an alias, so there is nothing to remove.
     */
    public static void deleteAlias(Context context, int sequence) {
    }
}
