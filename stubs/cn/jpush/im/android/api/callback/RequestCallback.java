// Plain stand-in for the JMessage IM service: the callback that receives a request's answer.
package cn.jpush.im.android.api.callback;

public interface RequestCallback<T> {

    /**
     * @param responseCode 0 on success, otherwise the error code
     * @param responseMessage text describing the answer
     * @param result the answer's data (null when the request failed)
     */
    void gotResult(int responseCode, String responseMessage, T result);
}
