/*
 * Lazily creates one shared holder of a single Gson, so every caller parses JSON with the same
 * instance.
 */
package www.gcplus.union.com.app.util;

import com.google.gson.Gson;

/**
 * 单例的 Gson 封装.
 */
public class GsonUtil {

    private static GsonUtil instance;
    private Gson gson = new Gson();

    private GsonUtil() {
    }

    /**
     * synchronized keeps two threads from creating two instances.
     */
    public static synchronized GsonUtil getInstanc() {
        if (instance == null) {
            instance = new GsonUtil();
        }
        return instance;
    }

    /**
     * JSON 文本转实体
     */
    public <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }
}
