/*
 * Fills a GridView with one cell per FunnodeInfo, showing its name and an icon fetched through
 * ImageLoader. The adapter also listens to the grid's scroll. onScroll records the visible
 * position range, and icons are requested for that range only when scrolling stops or on the first
 * layout. Pending loads are cancelled whenever the grid moves. The constructor also publishes icon
 * URLs and ids into static arrays indexed by list position.
 */
package www.gcplus.union.com.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import www.gcplus.union.R;
import www.gcplus.union.com.app.entity.FunnodeInfo;
import www.gcplus.union.com.app.util.ImageLoader;

public class MyAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;
	/**
	 * Visible range from the last onScroll: mStart is the first visible position and mEnd is one
	 * past the last, e.g. first visible 4 with 6 cells gives 4 and 10.
	 */
	private int mStart, mEnd;
	private Context mContext;
	/**
	 * Static, so each new adapter overwrites these for every reader; index i matches list position
	 * i.
	 */
	public static String[] URLS;
	public static String[] IDS;
	//判断是不是第一次进来
	private boolean mFirstIn;

	private List<FunnodeInfo> mList;

	public MyAdapter(Context context, List<FunnodeInfo> list, GridView gridView) {
		mList = list;
		mContext=context;
		mInflater = LayoutInflater.from(mContext);
		mImageLoader = new ImageLoader(gridView);
		URLS = new String[list.size()];
		IDS = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			URLS[i] = list.get(i).getIcon();
			IDS[i] = list.get(i).getFunid();
		}
		mFirstIn = true;
		gridView.setOnScrollListener(this);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_layout, null);
			viewHolder.ivIcon = (ImageView) convertView
					.findViewById(R.id.iv_icon);
			viewHolder.text_item = (TextView) convertView
					.findViewById(R.id.text_item);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		FunnodeInfo data = (FunnodeInfo) getItem(position);
		// The icon is tagged with the item's id before the loader is asked for its image, so a
		// recycled cell carries the id of the item it now shows.
		viewHolder.ivIcon.setTag(data.getFunid());
		viewHolder.text_item.setText(data.getFunname());
		mImageLoader.showImageByAsyncTask(data.getFunid(), viewHolder.ivIcon,mContext);
		return convertView;
	}

	static class ViewHolder {
		ImageView ivIcon;
		TextView text_item;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 仅当GridView静止时才去下载图片，GridView滑动时取消所有正在下载的任务
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			mImageLoader.loadImages(mStart, mEnd);
		} else {
			mImageLoader.cancelAllTasks();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
	                     int totalItemCount) {
		mStart = firstVisibleItem;
		mEnd = firstVisibleItem + visibleItemCount;
		// 第一次显示工程去下载图片
		if (mFirstIn && visibleItemCount > 0) {
			// No scroll-state change arrives before the user scrolls, so the first onScroll that
			// sees cells starts the initial load; the flag limits this to once.
			mImageLoader.loadImages(mStart, mEnd);
			mFirstIn = false;
		}
	}

}
