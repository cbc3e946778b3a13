package www.gcplus.union.com.app.appstart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the screens that need the launcher to have run first: when the app was not started
 * normally (e.g. the process was killed and the screen recreated), it restarts from the launcher.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {
    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is set before setUpViewAndData, so subclasses can use it there.
        context = this;
        // Any status other than STATUS_NORMAL restarts the app instead of building the screen.
        if (AppStatusManager.getInstance().getAppStatus() == AppStatusManager.STATUS_NORMAL) {
            setUpViewAndData();
        } else {
            restartApp();
        }
    }

    /**
     * 初始化界面和数据，只在正常启动时调用
     */
    protected abstract void setUpViewAndData();

    /**
     * 从启动页重新启动应用，并关闭当前界面
     */
    protected void restartApp() {
        Intent intent = new Intent(this, LauncherActivity.class);
        // CLEAR_TASK together with NEW_TASK drops the recreated screens, so the launcher becomes
        // the root of a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
