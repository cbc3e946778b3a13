package www.gcplus.union.com.app.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import www.gcplus.union.R;
import www.gcplus.union.com.app.webview.X5WebView;

/**
 * Unbinder for MainH5Activity that assigns the activity's view fields from the layout and clears
 * them again in unbind().
 */
public class MainH5Activity_ViewBinding implements Unbinder {
    private MainH5Activity target;

    @UiThread
    public MainH5Activity_ViewBinding(MainH5Activity target) {
        // With no explicit root, views are looked up under the window's decor view, so this must
        // run after the activity's content view is set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MainH5Activity_ViewBinding(MainH5Activity target, View source) {
        this.target = target;

        // Each required lookup throws if the id is missing or the view has a different type, so a
        // layout change surfaces here rather than later as a null field.
        target.ov = Utils.findRequiredViewAsType(source, R.id.openview, "field 'ov'", X5WebView.class);
        target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
        target.imgce = Utils.findRequiredViewAsType(source, R.id.imgce, "field 'imgce'", ImageView.class);
        target.tabLine = Utils.findRequiredView(source, R.id.bottomLine, "field 'tabLine'");
    }

    @CallSuper
    @Override
    public void unbind() {
        MainH5Activity target = this.target;
        // A second unbind() is rejected instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are cleared, so the binding holds no link to
        // the activity afterwards.
        this.target = null;

        target.ov = null;
        target.loading = null;
        target.imgce = null;
        target.tabLine = null;
    }
}
