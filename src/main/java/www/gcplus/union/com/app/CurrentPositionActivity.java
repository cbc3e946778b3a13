/*
 * The only view is a TextView built in code. The activity either shows the position at once or
 * asks for location permission and shows it from onRequestPermissionsResult. showPosition asks for
 * no live fix: it compares the last known fixes of the enabled providers and keeps the newest.
 */
package www.gcplus.union.com.app;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

/**
 * 显示当前位置：已开启的定位提供者（GPS、网络等）中最新的最后已知位置的经纬度；没有位置或没有定位
 * 权限时显示提示。没有权限时先申请。
 */
public class CurrentPositionActivity extends Activity {
    private static final int REQUEST_LOCATION = 1;
    private TextView positionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        positionText = new TextView(this);
        // 16dp of padding converted to pixels; at density 2.0 this is 32 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        positionText.setPadding(padding, padding, padding, padding);
        positionText.setTextSize(16);
        setContentView(positionText);
        if (hasLocationPermission()) {
            showPosition();
        } else {
            // Both permissions are requested together; hasLocationPermission accepts either one.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
        }
    }

    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_LOCATION) {
            // Rechecks the permissions instead of reading grantResults, so a grant of coarse
            // location alone still counts.
            if (hasLocationPermission()) {
                showPosition();
            } else {
                positionText.setText("没有定位权限，无法获取当前位置");
            }
        }
    }

    @SuppressWarnings("MissingPermission")
    private void showPosition() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        // getProviders(true) lists only enabled providers, so a disabled provider is skipped even
        // if it holds an old fix.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            // Example: a GPS fix at time 1000 ms and a network fix at 2000 ms keeps the network
            // fix. On equal times the first one seen stays.
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        if (best == null) {
            positionText.setText("暂无当前位置信息");
        } else {
            positionText.setText("当前位置\n纬度：" + best.getLatitude() + "\n经度：" + best.getLongitude());
        }
    }
}
