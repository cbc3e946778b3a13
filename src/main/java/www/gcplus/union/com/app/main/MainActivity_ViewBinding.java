/*
 * Binds MainActivity's four @BindView fields to views found by id in a source view, the decor view
 * by default, and clears them on unbind. The findRequired calls report a missing or wrongly typed
 * view using the quoted field name.
 */
package www.gcplus.union.com.app.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import www.gcplus.union.R;
import www.gcplus.union.com.app.util.NoScrollViewPager;
import www.gcplus.union.com.app.widget.TabWidget;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.msgText = Utils.findRequiredViewAsType(source, R.id.msg_rec, "field 'msgText'", TextView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.ViewPagerLayout, "field 'mViewPager'", NoScrollViewPager.class);
    target.fake_statusbar_view = Utils.findRequiredView(source, R.id.fake_statusbar_view, "field 'fake_statusbar_view'");
    target.tab = Utils.findRequiredViewAsType(source, R.id.main_bottom, "field 'tab'", TabWidget.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws because target was already set to null; nulling the fields drops the
    // activity's references to the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.msgText = null;
    target.mViewPager = null;
    target.fake_statusbar_view = null;
    target.tab = null;
  }
}
