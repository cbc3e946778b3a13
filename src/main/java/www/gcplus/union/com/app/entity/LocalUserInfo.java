package www.gcplus.union.com.app.entity;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地用户信息: key/value user data kept in the SharedPreferences file "local_userinfo". A key that
 * was never set reads as "".
 */
public class LocalUserInfo {

    private static final String FILE_NAME = "local_userinfo";
    private SharedPreferences sharedPreferences;

    private LocalUserInfo(Context context) {
        // MODE_PRIVATE keeps the file readable by this app only.
        sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A light handle on the preferences file of the context's app (the system keeps one
     * SharedPreferences per file, so every handle sees the same data).
     */
    public static LocalUserInfo getInstance(Context context) {
        return new LocalUserInfo(context);
    }

    public String getUserInfo(String key) {
        // A missing key and a key saved as "" read the same.
        return sharedPreferences.getString(key, "");
    }

    public void setUserInfo(String key, String value) {
        // commit writes before it returns, on the calling thread; its result is not checked.
        sharedPreferences.edit().putString(key, value).commit();
    }
}
