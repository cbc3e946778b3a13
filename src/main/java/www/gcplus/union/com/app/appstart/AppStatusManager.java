package www.gcplus.union.com.app.appstart;

/**
 * Keeps whether the app was started through LauncherActivity in this process. The status lives in
 * memory only, so after the system kills and recreates the process it reads STATUS_FORCE_KILLED
 * again and the screens restart from the launcher.
 */
public class AppStatusManager {
    /** Not started through the launcher (fresh or recreated process). */
    public static final int STATUS_FORCE_KILLED = -1;
    /** Started normally through the launcher. */
    public static final int STATUS_NORMAL = 1;

    private static AppStatusManager instance;
    /**
     * Starts as STATUS_FORCE_KILLED, so a fresh process counts as not started normally until
     * LauncherActivity sets STATUS_NORMAL.
     */
    private int appStatus = STATUS_FORCE_KILLED;

    private AppStatusManager() {
    }

    public static AppStatusManager getInstance() {
        if (instance == null) {
            instance = new AppStatusManager();
        }
        return instance;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }
}
