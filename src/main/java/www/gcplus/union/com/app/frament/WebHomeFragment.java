package www.gcplus.union.com.app.frament;

import www.gcplus.union.com.app.webview.X5WebView;

/**
 * Fragment holding the forum page view (forum_context), bound by WebHomeFragment_ViewBinding.
 */
public class WebHomeFragment extends BaseFragment {
    /**
     * Not private, so WebHomeFragment_ViewBinding in the same package can assign it.
     */
    X5WebView forumContext;
}
