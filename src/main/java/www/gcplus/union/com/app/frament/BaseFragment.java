/*
 * Fragment base class that adds no behavior; its visibility hook only forwards to the superclass.
 */
package www.gcplus.union.com.app.frament;

import android.support.v4.app.Fragment;

/**
 * 基础类
 */

public class BaseFragment extends Fragment {

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
