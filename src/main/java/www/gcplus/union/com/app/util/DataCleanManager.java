package www.gcplus.union.com.app.util;

import android.content.Context;

import java.io.File;

/**
 * 本地数据清除: empties the app's cache dirs.
 */
public class DataCleanManager {

    private DataCleanManager() {
    }

    /**
     * 清除全部缓存: the contents of the internal cache dir and of the external one (when there is
     * external storage); the dirs themselves stay.
     */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        // This is null when external storage is not available.
        deleteContents(context.getExternalCacheDir());
    }

    private static void deleteContents(File dir) {
        if (dir == null) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Subfolders are emptied first, since File.delete removes only an empty directory.
                deleteContents(file);
            }
            file.delete();
        }
    }
}
