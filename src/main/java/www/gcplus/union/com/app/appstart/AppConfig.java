package www.gcplus.union.com.app.appstart;

/**
 * App-wide switches.
 */
public class AppConfig {
    /**
     * Debug switch: when true the pages log extra details.
     */
    public static boolean ISDEBUG = false;
}
