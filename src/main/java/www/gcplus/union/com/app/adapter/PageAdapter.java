/*
 * Lists MessageInfo entries, each row showing title, message and date plus an icon whose
 * background tells unread from read. getView recycles rows through a ViewHolder kept in the row's
 * tag. updateView uses that same tag to switch one visible row to the read icon without rebinding
 * the whole list.
 */
package www.gcplus.union.com.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import www.gcplus.union.R;
import www.gcplus.union.com.app.entity.MessageInfo;

public class PageAdapter extends BaseAdapter {
	private List<MessageInfo> messageInfos;
	private Context mContext;
	ViewHolder viewHolder = null;

	public PageAdapter(Context context, List<MessageInfo> messageInfos) {
		mContext = context;
		this.messageInfos = messageInfos;
	}

	@Override
	public int getCount() {
		return messageInfos != null ? messageInfos.size() : 0;
	}

	@Override
	public MessageInfo getItem(int arg0) {
		return messageInfos != null ? messageInfos.get(arg0) : null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {

		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.pageadapter, null);
			viewHolder.info_arrow = (ImageView) view.findViewById(R.id.info_arrow);
			viewHolder.info_content = (TextView) view.findViewById(R.id.info_content);
			viewHolder.info_time = (TextView) view.findViewById(R.id.info_time);
			viewHolder.info_title = (TextView) view.findViewById(R.id.info_title);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		MessageInfo messageInfo = getItem(i);
		if (messageInfo != null) {
			viewHolder.info_title.setText(messageInfo.getTitle());
			viewHolder.info_content.setText(messageInfo.getMsg());
			viewHolder.info_time.setText(messageInfo.getAddDate());
			// Any value other than the string "1" counts as unread and gets the red icon;
			// getHasRead must not return null here.
			if (!messageInfo.getHasRead().equals("1")) {
				viewHolder.info_arrow.setBackgroundResource(R.drawable.message_xiaoxired);
			} else {
				viewHolder.info_arrow.setBackgroundResource(R.drawable.message_xiaoxi);
			}
		}
		return view;
	}

	public static class ViewHolder {

		TextView info_title;
		TextView info_content;
		TextView info_time;
		ImageView info_arrow;
	}

	public void updateView(int i, ListView listView) {

		int visiblePosition = listView.getFirstVisiblePosition();

		// Rows are ListView children counted from the first visible one: for item 7 with first
		// visible 5, the offset is 2 and child 2 is updated.
		int offset = i - visiblePosition;
		// 只有在可看到的区域才更新，因为不可见的Item暂时不会占用UI资源。等待滑动进可见区域的时候会自动调用getView()
		if (offset >= 0) {
			// getChildAt returns null for an offset past the last child, so items below the screen
			// are skipped, just as the offset check skips those above.
			View view = listView.getChildAt(offset);
			if (view != null) {
				PageAdapter.ViewHolder holder = (PageAdapter.ViewHolder) view.getTag();
				holder.info_arrow = (ImageView) view.findViewById(R.id.info_arrow);
				holder.info_arrow.setBackgroundResource(R.drawable.message_xiaoxi);
			}

		}

	}

}
