/*
 * Callback pair: item clicks with object and position, plus plain view clicks.
 */
package www.gcplus.union.com.app.alterview;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(Object o, int position);
    void onClick(View v);

}
