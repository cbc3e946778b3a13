/*
 * A horizontal bar that gives each added child an equal width and a click handler. Both clicks and
 * setCurrentTab mark the selection by child index.
 */
package www.gcplus.union.com.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 底部标签栏：横向排列、等宽的标签。点击某个标签即选中它（setSelected，其余取消选中）并通知监听器；
 * setCurrentTab 只改选中状态，不通知监听器。
 */
public class TabWidget extends LinearLayout {

    private OnTabSelectionChanged onTabSelectionChanged;

    public TabWidget(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public TabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * 加入一个标签，宽度与其他标签相同
     */
    @Override
    public void addView(View child) {
        child.setClickable(true);
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looked up at click time, so the index follows the child's current position.
                int index = indexOfChild(v);
                // The selection is updated before the listener runs, so the listener sees the new
                // state; clicked is always true from this path.
                setCurrentTab(index);
                if (onTabSelectionChanged != null) {
                    onTabSelectionChanged.onTabSelectionChanged(index, true);
                }
            }
        });
        // Width 0 with weight 1 splits the width evenly: three tabs in 360 px get 120 px each.
        super.addView(child, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    /**
     * 选中第 index 个标签，其余取消选中
     */
    public void setCurrentTab(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            // An index outside 0..count-1 leaves every tab unselected.
            getChildAt(i).setSelected(i == index);
        }
    }

    public void setOnTabSelectionListener(OnTabSelectionChanged listener) {
        this.onTabSelectionChanged = listener;
    }

    /**
     * 标签选中的监听
     */
    public interface OnTabSelectionChanged {
        void onTabSelectionChanged(int tabIndex, boolean clicked);
    }
}
