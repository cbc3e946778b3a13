package www.gcplus.union.com.app.base;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the page windows (WindowOpenView). Subclasses set up their own views in onCreate.
 */
public abstract class BaseActivity extends AppCompatActivity {
}
