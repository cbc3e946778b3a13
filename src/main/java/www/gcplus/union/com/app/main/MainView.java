package www.gcplus.union.com.app.main;

import www.gcplus.union.com.app.base.BaseView;

public interface MainView extends BaseView {

    @Override
    void showNewMsg(String msgCount);

    /**
     * Shows or hides the tab bar according to the given switch value.
     */
    void showOrhideTab(int showSwtich);
}
