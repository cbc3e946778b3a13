/*
 * Binds WebHomeFragment's forumContext to the X5WebView with id forum_context inside the source
 * view, and fails when that view is absent. unbind clears the field and nulls target first, so a
 * second unbind throws IllegalStateException.
 */
package www.gcplus.union.com.app.frament;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import www.gcplus.union.R;
import www.gcplus.union.com.app.webview.X5WebView;

public class WebHomeFragment_ViewBinding implements Unbinder {
  private WebHomeFragment target;

  @UiThread
  public WebHomeFragment_ViewBinding(WebHomeFragment target, View source) {
    this.target = target;

    target.forumContext = Utils.findRequiredViewAsType(source, R.id.forum_context, "field 'forumContext'", X5WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebHomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.forumContext = null;
  }
}
