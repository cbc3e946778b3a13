package www.gcplus.union.com.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具: file names from URLs, scaled-down picture decoding and saving bytes to a file.
 */
public class FileUtil {

    /** 图片压缩后的最大边长 (long side / short side) */
    private static final int MAX_LONG_SIDE = 800;
    private static final int MAX_SHORT_SIDE = 480;

    private FileUtil() {
    }

    /**
     * 从地址中取文件名: the text after the last "/", e.g. "http://h/doc/a.pdf" gives "a.pdf". The
     * callers test the result with {@code != ""}, so no name gives the literal "".
     */
    public static String getFileName(String url) {
        // With no "/", lastIndexOf is -1 and the whole string comes back. A trailing "/" gives "".
        String name = url.substring(url.lastIndexOf("/") + 1);
        return name.length() > 0 ? name : "";
    }

    /**
     * 按比例压缩读取图片: decodes the picture at path with a power-of-two inSampleSize, so that its
     * long side is at most 800 and its short side at most 480 pixels. Null when the file is not a
     * readable picture.
     */
    public static Bitmap getimage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This pass reads only the size and allocates no pixels. For an unreadable file outWidth
        // is -1, so the loop below stops at 1 and the second decode returns null.
        BitmapFactory.decodeFile(path, options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        int shortSide = Math.min(options.outWidth, options.outHeight);
        int sampleSize = 1;
        // E.g. for 3000x2000, a size of 2 gives 1500x1000 and 4 gives 750x500. 8 gives 375x250,
        // the first that fits both limits.
        while (longSide / sampleSize > MAX_LONG_SIDE || shortSide / sampleSize > MAX_SHORT_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 保存字节为文件: writes bytes to dir/name, creating dir when missing, and returns the file.
     */
    public static File getFile(byte[] bytes, String dir, String name) throws IOException {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, name);
        // An existing file of that name is overwritten.
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
        return file;
    }
}
