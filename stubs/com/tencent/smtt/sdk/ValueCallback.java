// Plain stand-in for the X5 browser engine API (ValueCallback): the X5 callback is the system
// android.webkit.ValueCallback under the X5 name, so the app may keep it in either type.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
