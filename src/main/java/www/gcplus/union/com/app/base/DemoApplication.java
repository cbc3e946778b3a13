package www.gcplus.union.com.app.base;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import www.gcplus.union.com.app.entity.LocalUserInfo;
import www.gcplus.union.com.app.util.ShareData;

/**
 * The application: keeps the activities that register themselves, so that logging out can close
 * them all.
 */
public class DemoApplication extends Application {
    /**
     * Set in onCreate; null before the application has been created.
     */
    private static DemoApplication instance;
    private List<Activity> activityList = new ArrayList<Activity>();

    public static DemoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Initialised at process start, before any activity runs.
        ShareData.init(this);
    }

    /**
     * No duplicate check; the same activity can be listed twice.
     */
    public void addActivity_(Activity activity) {
        activityList.add(activity);
    }

    /**
     * 关闭所有登记的Activity并清空列表
     */
    public void removeALLActivity_() {
        // Finishes them in the order they registered, then clears the list so it holds no finished
        // activities.
        for (Activity activity : activityList) {
            activity.finish();
        }
        activityList.clear();
    }

    /**
     * The account type of the signed-in user, kept with the user's info under "acctype"; "" when
     * unset.
     */
    public String getAccType() {
        return LocalUserInfo.getInstance(this).getUserInfo("acctype");
    }
}
