package www.gcplus.union.com.app.base;

/**
 * View side of a presenter.
 */
public interface BaseView {

    /**
     * Shows the unread message count.
     */
    void showNewMsg(String msgCount);
}
