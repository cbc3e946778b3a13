/*
 * Shows a single full-screen text view built in code. When the activity is started by an intent,
 * it lists the push notification's title, alert text and extra data taken from the intent's
 * extras.
 */
package www.gcplus.union.com.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

public class TestActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView textView = new TextView(this);		
		textView.setText("用户自定义打开的Activity");
		String title = null;
		String content = null;
		String extra = null;
		if (getIntent()!=null) {
			Bundle bundle = getIntent().getExtras();		
			if (bundle!=null) {
				title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
				content = bundle.getString("cn.jpush.android.ALERT");
				extra = bundle.getString("cn.jpush.android.EXTRA");
			}
			
			
			// Runs even when there are no extras, so missing values are shown as the text "null".
			textView.setText("Title : " + title + "  Content : " + content + "Extra:" + extra);
		}
		addContentView(textView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
	}
}
