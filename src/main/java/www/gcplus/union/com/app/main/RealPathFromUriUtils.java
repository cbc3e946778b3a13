/*
 * getRealPathFromUri tries its cases in order: file scheme, then document Uri, then the general
 * content scheme. The first case that applies decides the answer, and a document Uri never falls
 * through to the content query. Every lookup in the media store goes through getDataColumn, which
 * owns and closes its cursor.
 */
package www.gcplus.union.com.app.main;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 由 Uri 得到文件的真实路径：file:// 直接取路径；content:// 查询 MediaStore 的 DATA 列；
 * 文档 Uri（媒体文档、外部存储文档）先换成对应的媒体 Uri 或路径。取不到时返回 null。
 */
public class RealPathFromUriUtils {

    public static String getRealPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Document Uris exist only from KitKat on. On older versions this branch is skipped and a
        // content Uri goes straight to the DATA query.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // Document ids have the form type:rest, so split[0] is the type or volume and split[1]
            // is the rest.
            String[] split = docId.split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // 如 "primary:DCIM/a.jpg"
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // 如 "image:123"
                Uri contentUri = null;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                if (contentUri != null && split.length > 1) {
                    // Example: "image:123" becomes the images collection Uri with id 123 appended,
                    // and that Uri is then queried for its DATA column.
                    return getDataColumn(context, ContentUris.withAppendedId(contentUri, Long.parseLong(split[1])));
                }
            }
            // Any other authority, or an id whose type or form does not match, ends here as null
            // without trying the general query.
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri);
        }
        return null;
    }

    /**
     * 查询 Uri 的 DATA 列
     */
    private static String getDataColumn(Context context, Uri uri) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        // Only the DATA column is requested.
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            int index = cursor.getColumnIndex(projection[0]);
            // Reads only the first row; an empty cursor or a missing column gives null.
            return cursor.moveToFirst() && index >= 0 ? cursor.getString(index) : null;
        } finally {
            // The finally block closes the cursor on every return, including a null result.
            cursor.close();
        }
    }
}
