/*
 * Bottom-sheet popup with clear, explanation and cancel buttons for the message screen. showPop
 * builds or reuses one static instance per context and shows it. show dims the activity window to
 * 0.8 alpha and marks the popup as showing. The dismiss listener restores full alpha and clears
 * that flag. The touch interceptor swallows touches above the popup, and the cancel button
 * dismisses it.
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
import www.gcplus.union.com.app.frament.Second_PRFragment;
import www.gcplus.union.com.app.util.L;

/**
 * 消息清空弹窗口类
 */
public class MsgPopupWindow extends PopupWindow implements CustomAdapt {

	private View mMenuView;
	private TextView btn_clear, btn_shuoming;
	TextView btn_cancel;
	boolean isPopShowing = false;
	/**
	 * Cached across calls to showPop from the same context; a new context (e.g. a recreated
	 * activity) gets a new popup, so dismissing restores that activity's window.
	 */
	static MsgPopupWindow myPopWindow = null;

	@SuppressLint("InflateParams")
	public MsgPopupWindow(final Context context,
						  View.OnClickListener itemsOnClick) {
		// The context must be an Activity, because the dismiss listener casts it to one to restore
		// the window alpha.
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pop_msg, null);
		btn_clear = (TextView) mMenuView.findViewById(R.id.btn_clear_msg);
		btn_shuoming = (TextView) mMenuView.findViewById(R.id.btn_shuoming);
		btn_cancel = (TextView) mMenuView.findViewById(R.id.btn_cancel);
		// 设置按钮监听
		btn_clear.setOnClickListener(itemsOnClick);
		btn_shuoming.setOnClickListener(itemsOnClick);
		btn_cancel.setOnClickListener(itemsOnClick);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.animTranslate);
		// 设置透明背景
		this.setBackgroundDrawable(new ColorDrawable(0x00ffffff));
		this.setOutsideTouchable(false);  //设置外部可点击,false为不可以
		// 拦截触摸事件，点击位置在弹窗上方时消费该事件
		this.setTouchInterceptor(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {

				// Y is relative to the popup's content, so a negative value means the touch landed
				// above the popup.
				float y = event.getY();

				if (y >= 0) {
					// Touches on or below the popup's top fall through to normal handling.
					return false;
				}
				if (isPopShowing) {
				}
				// Returning true consumes the touch that landed above the popup.
				return true;
			}
		});

		// 监听弹窗消失事件
		setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				//恢复屏幕外层透明度
				backgroundAlpha((Activity) context, 1f);
				isPopShowing = false;
				L.i("关闭-------------");
			}
		});

	}

	/**
	 * 设置屏幕外层颜色
	 *
	 * @param bgAlpha
	 */
	public void backgroundAlpha(Activity activity, float bgAlpha) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = bgAlpha; //0.0-1.0
		// lp.alpha scales the whole activity window, 0.8 while the popup shows and 1 after. The
		// same params object is written back with setAttributes so the change takes effect.
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		activity.getWindow().setAttributes(lp);
	}

	/**
	 * 显示弹窗口
	 *
	 * @param activity
	 * @param parent
	 */
	public void show(final Activity activity, View parent) {
		backgroundAlpha(activity, 0.8f);
		isPopShowing = true;
		showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 获取弹窗口对象
	 *
	 * @param fragment
	 * @param parent
	 */
	public static MsgPopupWindow showPop(Second_PRFragment fragment, View parent) {
		Context context = fragment.getContext();
		if (myPopWindow == null || myPopWindow.mMenuView.getContext() != context) //设置点击效果监听
			myPopWindow = new MsgPopupWindow(context, new View.OnClickListener() {
				public void onClick(View v) {
					switch (v.getId()) {

						case R.id.btn_cancel://取消效果
							// This reads the static field at click time, so it dismisses whichever
							// popup is cached at that moment.
							myPopWindow.dismiss();
							break;
					}
				}
			});
		myPopWindow.show(fragment.getActivity(), parent);
		return myPopWindow;
	}

	@Override
	public float getSizeInDp() {
		// AutoSize CustomAdapt values: this popup is laid out against a 720 dp design width.
		return 720f;
	}

	@Override
	public boolean isBaseOnWidth() {
		return true;
	}


}
