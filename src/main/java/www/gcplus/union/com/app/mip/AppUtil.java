package www.gcplus.union.com.app.mip;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 应用小工具: time stamps and "key=value" list parsing.
 */
public class AppUtil {

    private AppUtil() {
    }

    /**
     * 当前时间, e.g. "2024-05-06 13:45:07.123" (milliseconds, as the callers time page requests).
     */
    public static String GetDateTimeNow() {
        // A new SimpleDateFormat per call, since one shared instance would not be thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date());
    }

    /**
     * 解析 "k=v&lt;sep&gt;k=v" 为 Map, e.g. the cookie string "a=b; c=d" with sep ";" gives
     * {a=b, c=d}. Keys and values are trimmed; a value may itself hold "=" (only the first one
     * splits); a part without "=" gives its key with the value "".
     */
    public static Map<String, String> StringParaMap(String str, String sep) {
        Map<String, String> map = new HashMap<>();
        // Pattern.quote makes sep literal, so "." or "|" split as plain characters.
        for (String part : str.split(Pattern.quote(sep))) {
            // Blank parts, e.g. from a trailing ";", are skipped. A repeated key keeps its last
            // value.
            if (part.trim().length() == 0) {
                continue;
            }
            int index = part.indexOf("=");
            if (index < 0) {
                map.put(part.trim(), "");
            } else {
                map.put(part.substring(0, index).trim(), part.substring(index + 1).trim());
            }
        }
        return map;
    }
}
