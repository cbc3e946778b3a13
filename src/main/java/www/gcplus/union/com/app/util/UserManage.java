/*
 * Keeps the app's local user, host and cache data in private SharedPreferences files through one
 * shared instance that holds no data of its own. "LOCAL_SESSION" holds free-form string and long
 * entries, "userInfo" holds the user id and account, and "host" and "hostNet" hold server details.
 * Callers reach the data only by passing a Context to each method. The session methods send the
 * account to the user file, so "accid" writes and "Account" reads land on the same stored value.
 */
package www.gcplus.union.com.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import www.gcplus.union.com.app.entity.HostInfo;
import www.gcplus.union.com.app.entity.UserInfo;

public class UserManage {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static UserManage instance;
    /**
     * Names the preferences file used by the generic cache and long-value methods.
     */
    private static String SESSION_KEY = "LOCAL_SESSION";

    private UserManage() {

    }

    public static UserManage getInstance() {
        if (instance == null) {
            instance = new UserManage();
        }
        return instance;
    }

    /**
     * An empty or null key is ignored. The key "accid" is redirected to the user file's "Account"
     * entry instead of the session file. commit writes synchronously before returning.
     */
    public void saveCacheKey(Context context, String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (key.equals("accid")) {
            setUserAccid(context, value);
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(SESSION_KEY,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Wipes only the session file; the user and host files survive, so clearUserInfo is needed to
     * log a user out fully.
     */
    public void clearCache(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SESSION_KEY,
                Context.MODE_PRIVATE);
        sharedPreferences.edit().clear().commit();
    }

    public void setKeyValue(Context context, String key, long value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(SESSION_KEY,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * Returns 0 when the key is absent. Because this file also stores strings, reading a key saved
     * by saveCacheKey here throws ClassCastException.
     */
    public long getKeyValue(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SESSION_KEY,
                Context.MODE_PRIVATE);
        return sharedPreferences.getLong(key, 0);
    }

    /**
     * An empty key yields "". The key "Account" reads the user file's account, which is the value
     * saveCacheKey stores under "accid".
     */
    public String getCacheKey(Context context, String key) {
        if (TextUtils.isEmpty(key))
            return "";
        if (key.equals("Account")) {
            return getUserInfo(context).getAccid();

        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(SESSION_KEY,
                Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, "");
    }

    public void clearUserInfo(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("userInfo",
                Context.MODE_PRIVATE);
        sharedPreferences.edit().clear().commit();
    }

    /**
     * Both user fields go into one editor and one commit, so they are stored together.
     */
    public void saveUserInfo(Context context, String userId, String account) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("userInfo",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("UserId", userId);
        editor.putString("Account", account);

        editor.commit();
    }

    /**
     * Replaces only "Account" and leaves any stored "UserId" untouched.
     */
    public void setUserAccid(Context context, String accid) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("userInfo",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("Account", accid);

        editor.commit();
    }

    public void saveHostService(Context context, String address, String service) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("host",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("ADDRESS", address);
        editor.putString("SERVICE", service);
        editor.commit();
    }

    public UserInfo getUserInfo(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("userInfo",
                Context.MODE_PRIVATE);
        UserInfo userInfo = new UserInfo();
        userInfo.setEmpid(sharedPreferences.getString("UserId", ""));
        userInfo.setAccid(sharedPreferences.getString("Account", ""));
        return userInfo;
    }

    /**
     * saveHostService writes only ADDRESS and SERVICE, so name and code read back as "" unless
     * those keys were stored some other way.
     */
    public HostInfo getHostInfo(Context context) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences("host",
                Context.MODE_PRIVATE);

        HostInfo hostInfo = new HostInfo();
        hostInfo.setAddress(sharedPreferences.getString("ADDRESS", ""));
        hostInfo.setService(sharedPreferences.getString("SERVICE", ""));
        hostInfo.setName(sharedPreferences.getString("NAME", ""));
        hostInfo.setCode(sharedPreferences.getString("CODE", ""));
        return hostInfo;
    }

    /**
     * Reads a separate "hostNet" file with no service field; no method here writes to it.
     */
    public HostInfo getHostInfoNet(Context context) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences("hostNet",
                Context.MODE_PRIVATE);

        HostInfo hostInfo = new HostInfo();
        hostInfo.setAddress(sharedPreferences.getString("ADDRESS", ""));
        hostInfo.setName(sharedPreferences.getString("NAME", ""));
        hostInfo.setCode(sharedPreferences.getString("CODE", ""));
        return hostInfo;
    }

    /**
     * True only when both fields are non-empty. For example, after saveUserInfo(context, "7", "a")
     * it returns true, but after only setUserAccid it returns false because UserId is still "".
     */
    public boolean hasUserInfo(Context context) {
        UserInfo userInfo = getUserInfo(context);

        if (userInfo != null && !TextUtils.isEmpty(userInfo.getEmpid()) && !TextUtils.isEmpty(userInfo.getAccid())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Requires both address and service to be non-empty; name and code are not checked.
     */
    public boolean hasHostInfo(Context context) {
        HostInfo hostInfo = getHostInfo(context);
        if (hostInfo != null && !TextUtils.isEmpty(hostInfo.getAddress()) && !TextUtils.isEmpty(hostInfo.getService())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Public, mutable key-name constant; nothing in this class reads it.
     */
    public static String EPRESIN = "expres_in";

    /**
     * A non-static inner class, so creating one needs an enclosing UserManage instance.
     */
    public class CacheInfo {
        String key, value;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
