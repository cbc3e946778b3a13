/*
 * Bottom-sheet popup offering take photo, pick photo and cancel, built for Third_PRFragment. All
 * three buttons go to the listener the caller passes in. show dims the host activity's window to
 * 0.8 alpha and sets isPopShowing. The dismiss listener resets alpha to 1 and clears the flag. A
 * touch above the popup while it is showing calls the fragment's setValueCall and is consumed.
 */
package www.gcplus.union.com.app.alterview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import me.jessyan.autosize.internal.CustomAdapt;

import www.gcplus.union.R;
import www.gcplus.union.com.app.frament.Third_PRFragment;
import www.gcplus.union.com.app.util.L;

/** 
 * 自定义设置属性实现类  
 */  
public class MyPopupWindow extends PopupWindow implements CustomAdapt  {  
  
    private View mMenuView;
    private TextView btn_take_photo, btn_pick_photo;
    TextView btn_cancel;
    boolean isPopShowing=false;
  
    @SuppressLint("InflateParams")
    public MyPopupWindow(final Third_PRFragment fragment, View.OnClickListener itemsOnClick) {  
    	// The fragment must be attached both here and at dismissal, since both places use
    	// getActivity().
    	LayoutInflater inflater = (LayoutInflater) 
        		fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popup, null);
        btn_take_photo = (TextView) mMenuView.findViewById(R.id.btn_take_photo);
        btn_pick_photo = (TextView) mMenuView.findViewById(R.id.btn_pick_photo);  
        btn_cancel = (TextView) mMenuView.findViewById(R.id.btn_cancel);  
        //设置按钮监听
        btn_pick_photo.setOnClickListener(itemsOnClick);  
        btn_take_photo.setOnClickListener(itemsOnClick);  
        btn_cancel.setOnClickListener(itemsOnClick);  
        //设置弹出窗体的View  
        this.setContentView(mMenuView);  
        //设置弹出窗体的宽  
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);  
        //设置弹出窗体可点击
        this.setFocusable(true);  
        //设置弹出窗体动画效果  
        this.setAnimationStyle(R.style.animTranslate);
        //设置透明背景
        this.setBackgroundDrawable(new ColorDrawable(0x00ffffff));
        this.setOutsideTouchable(false);  //设置外部可点击,false为不可以
        //拦截触摸事件，点击位置在弹窗上方且弹窗显示中时回调页面
        this.setTouchInterceptor(new View.OnTouchListener() {  
        	
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {  
  
                // Y is relative to the popup's content; a negative value is a touch above its top
                // edge.
                float y=event.getY();
                
            	if(y>=0){
            		// Touches on the popup itself are left to its own views.
            		return false;
            	}
                if(isPopShowing){
                    // Guarded by isPopShowing, which show sets and the dismiss listener clears, so
                    // the callback fires only between those two points.
                    fragment.setValueCall();
                }
                return true;  
            }  
        }); 
    	//监听弹窗消失事件
        setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				//恢复屏幕外层透明度
				backgroundAlpha(fragment.getActivity(), 1f);
				isPopShowing=false;
                L.i("关闭-------------");
			}
		});
  
    }

    /**
     *
     *设置屏幕外层颜色
     * @param bgAlpha
     */
    public void backgroundAlpha(Activity activity,float bgAlpha)
    {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Window alpha runs from 0 to 1; 0.8 fades the screen behind the popup and 1 restores it.
        lp.alpha = bgAlpha; //0.0-1.0
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }
    
    /**
     * 显示弹窗口
     * @param activity
     * @param parent
     */
    public void show(final Activity activity, View parent){
    	// Dimming comes before showAtLocation so the screen fades as the popup appears.
    	backgroundAlpha(activity, 0.8f);
    	isPopShowing=true;
        showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

	@Override
	public float getSizeInDp() {
		// The AutoSize design width for this popup is 360 dp, half of MsgPopupWindow's 720.
		return 360f;
	}

	@Override
	public boolean isBaseOnWidth() {
		return true;
	}

}
