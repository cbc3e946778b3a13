package www.gcplus.union.com.app.util;

/**
 * 推送消息相关的小工具.
 */
public class ExampleUtil {

    private ExampleUtil() {
    }

    /**
     * 字符串为空: true for null, "" or only whitespace.
     */
    public static boolean isEmpty(String s) {
        // Trims first, so " " counts as empty, unlike in CommonUtil.isNull.
        return s == null || s.trim().length() == 0;
    }
}
