package www.gcplus.union.com.app.mip;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 打开文件: ACTION_VIEW intents that hand a local file, with the MIME type of its kind, to an app
 * that can show it. Above Android 6 the file goes out through the app's FileProvider with read
 * permission (7.0 forbids file:// URIs to other apps), below it as a file:// URI.
 */
public class OpenFiles {

    /**
     * Has to equal the authority of the FileProvider declared for this app, or getUriForFile
     * throws.
     */
    private static final String AUTHORITY = "www.gcplus.union.fileprovider";

    private OpenFiles() {
    }

    /**
     * 判断文件名是否以数组中的某个后缀结尾
     */
    public static boolean checkEndsWithInStringArray(String checkItsEnd, String[] fileEndings) {
        // The suffix test is case-sensitive, so "a.PDF" does not match ".pdf". An empty array
        // gives false.
        for (String aEnd : fileEndings) {
            if (checkItsEnd.endsWith(aEnd)) {
                return true;
            }
        }
        return false;
    }

    /** 网页文件: content URI of the html file provider, built from the path as it is */
    public static Intent getHtmlFileIntent(File file) {
        Uri uri = Uri.parse(file.toString()).buildUpon().encodedAuthority("com.android.htmlfileprovider")
                .scheme("content").encodedPath(file.toString()).build();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "text/html");
        return intent;
    }

    /** 图片文件 */
    public static Intent getImageFileIntent(File file, Context context) {
        return getFileIntent(file, context, "image/*");
    }

    /** PDF文件 */
    public static Intent getPdfFileIntent(File file, Context context) {
        return getFileIntent(file, context, "application/pdf");
    }

    /** 文本文件 */
    public static Intent getTextFileIntent(File file, Context context) {
        return getFileIntent(file, context, "text/plain");
    }

    /** 音频文件 */
    public static Intent getAudioFileIntent(File file, Context context) {
        return getFileIntent(file, context, "audio/*");
    }

    /** 视频文件 */
    public static Intent getVideoFileIntent(File file, Context context) {
        return getFileIntent(file, context, "video/*");
    }

    /** Word文件 */
    public static Intent getWordFileIntent(File file, Context context) {
        return getFileIntent(file, context, "application/msword");
    }

    /** Excel文件 */
    public static Intent getExcelFileIntent(File file, Context context) {
        return getFileIntent(file, context, "application/vnd.ms-excel");
    }

    /** PPT文件 */
    public static Intent getPPTFileIntent(File file, Context context) {
        return getFileIntent(file, context, "application/vnd.ms-powerpoint");
    }

    /** 安装包 */
    public static Intent getApkFileIntent(File file, Context context) {
        return getFileIntent(file, context, "application/vnd.android.package-archive");
    }

    /** WPS文件 */
    public static Intent getWPSFileIntent(File file, Context context) {
        return getFileIntent(file, context, "application/vnd.ms-works");
    }

    private static Intent getFileIntent(File file, Context context, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        Uri uri;
        // Greater than M means API 24 and up.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            // getUriForFile throws IllegalArgumentException when the file lies outside the paths
            // the provider shares.
            uri = FileProvider.getUriForFile(context, AUTHORITY, file);
            // Without this grant the receiving app cannot open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, mimeType);
        return intent;
    }
}
