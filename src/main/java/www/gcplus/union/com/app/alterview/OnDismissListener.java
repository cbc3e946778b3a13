/*
 * Callback fired on dismissal, receiving whatever object the caller passes.
 */
package www.gcplus.union.com.app.alterview;

public interface OnDismissListener {
    void onDismiss(Object token);
}
