/*
 * Tab item view that inflates view_tabview into itself and offers setters for its icon and title.
 */
package www.gcplus.union.com.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import www.gcplus.union.R;

public class TabView extends RelativeLayout {

	private ImageView tabimg;
	private TextView tv_title;

	private ImageView unread;
	public TabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating with this as root attaches the layout's children to this RelativeLayout, so
		// the lookups find them. Both constructors repeat these steps.
		View view = LayoutInflater.from(context).inflate(R.layout.view_tabview, this);
		unread = (ImageView) view.findViewById(R.id.unread);
		tv_title = (TextView) view.findViewById(R.id.tabtitle);
		tabimg = (ImageView) view.findViewById(R.id.tabimg);
	}
	public TabView(Context context) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.view_tabview, this);
		unread = (ImageView) view.findViewById(R.id.unread);
		tv_title = (TextView) view.findViewById(R.id.tabtitle);
		tabimg = (ImageView) view.findViewById(R.id.tabimg);
	}


	/**
	 * res is a drawable resource id, passed straight to the icon's ImageView.
	 */
	public void setImageResource(int res){
		tabimg.setImageResource(res);
	}

	public void setTitle(String text){
		tv_title.setText(text);
	}

}
