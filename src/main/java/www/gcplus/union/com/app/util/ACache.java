package www.gcplus.union.com.app.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 缓存工具: a file cache in the folder "ACache" of the app's cache dir, one file per key (the file
 * is named after the key and holds the value as UTF-8 text).
 */
public class ACache {

    private static final String CACHE_NAME = "ACache";
    /**
     * Keyed by absolute folder path, so all callers in the app share one instance. It is guarded
     * by the synchronized get.
     */
    private static Map<String, ACache> instances = new HashMap<>();

    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    /**
     * 获取缓存实例; one instance per cache folder.
     */
    public static synchronized ACache get(Context context) {
        File dir = new File(context.getCacheDir(), CACHE_NAME);
        ACache cache = instances.get(dir.getAbsolutePath());
        if (cache == null) {
            cache = new ACache(dir);
            instances.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    /**
     * 读取字符串缓存; null when nothing is stored under the key or it cannot be read.
     */
    public String getAsString(String key) {
        // The key is used as the file name as it stands.
        File file = new File(cacheDir, key);
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        // The whole file is read into memory. An unreadable file gives null, like a missing one.
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 清空缓存: deletes every cached entry.
     */
    public void clear() {
        // This is null when the folder does not exist yet. Only direct entries are deleted, and
        // the folder itself stays.
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
