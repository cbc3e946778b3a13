package www.gcplus.union.com.app.appstart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import www.gcplus.union.com.app.main.MainActivity;

/**
 * The app's start (MAIN/LAUNCHER): marks the app as started normally and opens MainActivity.
 */
public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before MainActivity starts, so screens based on BaseFragmentActivity opened from
        // here find STATUS_NORMAL.
        AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
        startActivity(new Intent(this, MainActivity.class));
        // Finished so that back from MainActivity does not return here.
        finish();
    }
}
