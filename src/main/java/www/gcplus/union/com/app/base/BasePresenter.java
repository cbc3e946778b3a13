package www.gcplus.union.com.app.base;

/**
 * Holds the view a presenter works for while it is attached.
 */
public class BasePresenter<V extends BaseView> {
    /**
     * Null while detached; check isViewAttached before using it from late results.
     */
    protected V view;

    public void attachView(V view) {
        this.view = view;
    }

    /**
     * Drops the view, e.g. when the activity is destroyed; later results are not shown.
     */
    public void detachView() {
        this.view = null;
    }

    public boolean isViewAttached() {
        return view != null;
    }
}
