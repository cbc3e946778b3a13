package www.gcplus.union.com.app.mip;

import www.gcplus.union.com.app.main.WindowOpenView;

/**
 * 应用中心打开的网页窗口: the same page window as WindowOpenView (opened with the "ServerUrl" extra).
 */
public class AppCenterOpenView extends WindowOpenView {
}
