package www.gcplus.union.com.app.main;

import www.gcplus.union.com.app.base.BasePresenter;
import www.gcplus.union.com.app.entity.UpdataInfo;

/**
 * Base presenter whose methods are empty defaults; subclasses override only the ones they use.
 */
public class MainPresenter<V> extends BasePresenter {
    public void checkData() {
    }

    /**
     * The default gives no update info; callers must handle null.
     */
    public UpdataInfo updataApp() {
        return null;
    }

    public void loginJp() {
    }

    public void getHxMsg(String content) {

    }

    public void readHx(String hxname) {
    }

    public void startTimer() {
    }

}
