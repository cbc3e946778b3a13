/*
 * Stores typed key-value data in Android SharedPreferences through three routes. The first route
 * is the typed getters and setters, which use the private "client_preferences" file opened by
 * init. The second is the user id, host, host service and account methods, which use the default
 * preferences of the saved context. The third is save and get, which write Base64 text of a
 * serialized Java object into any named file through the application instance. init must run
 * first: before it, the typed getters return 0, "" or false, the typed setters drop the write, and
 * the default-preference methods receive a null context.
 */
package www.gcplus.union.com.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import www.gcplus.union.com.app.base.DemoApplication;

public class ShareData {

    public static void init(Context context) {
        // Only the first call takes effect; later calls with another context leave the saved
        // context and store unchanged.
        if (mSp == null) {

            mContext = context;
            // The passed context is kept in a static field for the life of the process, so callers
            // usually pass an application context.
            mSp = mContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
        }
    }

    private static Context mContext;

    private static SharedPreferences mSp;
    private static final String spName = "client_preferences";

    public static int getShareIntData(String key) {
        if (mSp == null)
            return 0;
        int i = mSp.getInt(key, 0);
        return i;
    }

    public static int getShareIntDefault(String key, int default_value) {
        // Before init this returns 0 rather than default_value, so getShareIntDefault("k", 5)
        // gives 0 until init has run.
        if (mSp == null)
            return 0;
        int i = mSp.getInt(key, default_value);
        return i;
    }

    public static void setShareIntData(String key, int value) {
        if (mSp == null)
            return;

        // commit writes synchronously on the calling thread, and its success flag is discarded
        // here.
        mSp.edit().putInt(key, value).commit();
    }
    public static String getShareStringData(String key) {
        if (mSp == null)
            return "";
        String s = mSp.getString(key, "");
        return s;
    }
    public static String getShareStringDefault(String key,String default_value) {
        // As with the int variant, an uninitialized store yields "" rather than default_value.
        if (mSp == null)
            return "";
        String s = mSp.getString(key, default_value);
        return s;
    }
    public static void setShareStringData(String key, String value) {
        if (mSp == null)
            return;

        mSp.edit().putString(key, value).commit();
    }
    public static boolean getShareBooleanData(String key) {
        if (mSp == null)
            return false;
        boolean bResult = mSp.getBoolean(key, false);
        return bResult;
    }
    /**
     * getShareBooleanDefault:获取存储boolean数据的默认方法
     */
    public static boolean getShareBooleanDefault(String key,Boolean default_value) {
        if (mSp == null)
            return false;
        // default_value is unboxed to a primitive boolean, so passing null throws
        // NullPointerException.
        boolean bResult = mSp.getBoolean(key, default_value);
        return bResult;
    }
    public static void setShareBooleanData(String key, boolean value) {
        if (mSp == null)
            return;
        mSp.edit().putBoolean(key, value).commit();
    }
    /**
     * getShareFloatData:(获取存储Float类型数据)
     */
    public static float getShareFloatData(String key) {
        if (mSp == null)
            return 0;
        float f = mSp.getFloat(key, 0);
        return f;
    }
    /**
     * setShareFloatData:(存储Float类型数据)
     */
    public static void setShareFloatData(String key, float value) {
        if (mSp == null)
            return;
        mSp.edit().putFloat(key, value).commit();
    }
    /**
     * getShareLongData:(获取存储Long类型数据)
     */
    public static long getShareLongData(String key) {
        if (mSp == null)
            return 0;
        long lResult = mSp.getLong(key, 0);
        return lResult;
    }
    /**
     * setShareLongData:(存储Long类型数据)
     */
    public static void setShareLongData(String key, long value) {
        if (mSp == null)
            return;
        mSp.edit().putLong(key, value).commit();
    }
    /**
     * remove:(删除单个key值)
     */
    public static void remove(String key) {
        if (mSp == null)
            return;
        mSp.edit().remove(key).commit();
    }

 public static String getUserId(){
  // The default preferences file is separate from client_preferences, so a "sys_userId" value
  // written with setShareStringData is not seen here.
  return PreferenceManager.getDefaultSharedPreferences(mContext).getString("sys_userId", "");
}

 public static boolean setUserId(String userId){
  // Returns commit's result, which is true when the write reached disk.
  return PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString("sys_userId", userId).commit();
}
 /**
  * getHost
  */
 public static String getHost(){
	  // A missing host yields null, unlike user id and account, which fall back to "".
	  return PreferenceManager.getDefaultSharedPreferences(mContext).getString("host", null);
 }
 
 public static boolean setHost(String host){
	  return PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString("host", host).commit();
 }
 
 
 /**
  * getHostService
  */
 public static String getHostService(){
	  return PreferenceManager.getDefaultSharedPreferences(mContext).getString("hostService", null);
 }
 
 public static boolean setHostService(String host){
	  return PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString("hostService", host).commit();
 }
 
 
 public static String getAccount(){
	  return PreferenceManager.getDefaultSharedPreferences(mContext).getString("sys_account", "");
}

public static boolean setAccount(String account){
	  return PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString("sys_account", account).commit();
}    
    /**
     * Object2String:(将object类型数据转换为字符串)
     * @param obj 要转换的类型
     */
    public static String Object2String(Object obj) {
        ObjectOutputStream oos;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // obj must be Serializable; otherwise writeObject throws NotSerializableException,
            // which is an IOException, and the method returns null.
            oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);
            // Base64.DEFAULT inserts line breaks into long output, and String2Object decodes with
            // the same flag, so the round trip matches.
            String strObj = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            oos.close();
            return strObj;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * String2Object:(将字符串转换为object)
     */
    @SuppressWarnings("resource")
    private static Object String2Object(String strObj) {
        // Decoding runs outside the try block, so null input or malformed Base64 reaches the
        // caller as an exception instead of returning null.
        byte[] ba = Base64.decode(strObj.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(ba);
        ObjectInputStream ois;
        try {
            ois = new ObjectInputStream(bais);
            Object obj = ois.readObject();
            ois.close();
            return obj;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * save:(存储object类型数据)
     */
    public static void save(String spName, String key, Object subObj) {
        // The spName parameter shadows the field, so any file can be named, and this path works
        // without init.
        SharedPreferences.Editor editor = DemoApplication.getInstance()
                .getApplicationContext().getSharedPreferences(spName,
                        Context.MODE_PRIVATE).edit();
        // If serialization fails, Tokey is null, and a null putString removes the key instead of
        // storing text.
        String Tokey = Object2String(subObj);
        editor.putString(key, Tokey);
        editor.commit();
    }

    /**
     * get:(获取object类型数据)
     */
    public static Object get(String spName,String key) {
        SharedPreferences read = DemoApplication.getInstance()
                .getApplicationContext().getSharedPreferences(spName,
                        Context.MODE_PRIVATE);
        // A missing key returns null directly and skips the decode step.
        String FromKey = read.getString(key, null);
        if (null != FromKey) {
            Object value = String2Object(FromKey);
            return value;
        }
        return null;
    }

}
