/*
 * A LinearLayout that reserves the height of the system status bar, read once at construction from
 * the platform's status_bar_height dimension. The use_type attribute picks the mode: 0 (the
 * default) makes the view itself exactly that tall, 1 keeps normal measuring but adds the height
 * as top padding so children sit below the bar, and any other value does neither.
 */
package www.gcplus.union.com.app.syutil;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import www.gcplus.union.R;

/**
 *  这个控件就是一个设置在标题栏上面的空的LinearLayout，表示占位status_bar_height
 */

public class StatusBarHeightView extends LinearLayout {
    /**
     * Pixel height of the status bar; stays 0 before KitKat or when the dimension is not found.
     */
    private int statusBarHeight;
    private int type;

    public StatusBarHeightView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public StatusBarHeightView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public StatusBarHeightView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(@Nullable AttributeSet attrs) {
        int resourceId = 0;

        // 1、获取status_bar_height资源的ID
        resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Before KitKat the height is forced to 0, so type 0 measures to zero height and type 1
        // adds no padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //根据资源ID获取响应的尺寸值
            if (resourceId > 0) {
                // A resource id of 0 means the dimension is missing; the height then keeps its
                // default 0.
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
        } else {
            statusBarHeight = 0;
        }

        // Without attributes type stays 0, the fixed-height mode.
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.StatusBarHeightView);
             // getInt(index,defxxx );index表示是第几个属性，默认值就是defxxx
            type = typedArray.getInt(R.styleable.StatusBarHeightView_use_type,0);
            typedArray.recycle(); //回收缓存
        }
        if (type == 1) {
            // Keeps the other three paddings from XML and replaces only the top one.
            setPadding(getPaddingLeft(), statusBarHeight, getPaddingRight(), getPaddingBottom());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (type == 0) {
            // Width follows the parent's spec as usual; height ignores the spec and the children,
            // e.g. 72px if the dimension resolves to 72.
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), statusBarHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
