/*
 * Shows comment details in a list: user name, like count, comment text, and location with time on
 * one line. Each row's reply text view gets this adapter as its click listener. Any click on it
 * opens AskActivity from the adapter's context, whichever row was tapped.
 */
package www.gcplus.union.com.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import www.gcplus.union.R;
import www.gcplus.union.com.app.AskActivity;
import www.gcplus.union.com.app.entity.PinglunDetailInfo;

public class PinglunDetailAdapter extends BaseAdapter implements View.OnClickListener {

	private List<PinglunDetailInfo> pinglunDetailInfos;
	private Context mContext;

	public PinglunDetailAdapter(Context context, List<PinglunDetailInfo> list) {
		mContext = context;
		this.pinglunDetailInfos = list;
	}

	@Override
	public int getCount() {
		return pinglunDetailInfos != null ? pinglunDetailInfos.size() : 0;
	}

	@Override
	public PinglunDetailInfo getItem(int arg0) {
		return pinglunDetailInfos != null ? pinglunDetailInfos.get(arg0) : null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {
		ViewHolder holder;
		// Rows are inflated once and reused, and the holder in the tag saves repeated findViewById
		// calls.
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.pinglundetail, null);
			holder.username_detail = (TextView) view.findViewById(R.id.username_detail);
			holder.dianzan_detail = (TextView) view.findViewById(R.id.dianzan_detail);
			holder.yijietalk_detail = (TextView) view.findViewById(R.id.yijietalk_detail);
			holder.yijietalktip_detail = (TextView) view.findViewById(R.id.yijietalktip_detail);
			holder.yijietalktip1_detail = (TextView) view.findViewById(R.id.yijietalktip1_detail);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		PinglunDetailInfo pinglunDetailInfo = getItem(i);
		// A null item leaves a recycled row showing the previous item's text.
		if (pinglunDetailInfo != null) {
			holder.username_detail.setText(pinglunDetailInfo.getUsername());
			holder.dianzan_detail.setText(pinglunDetailInfo.getDianzan());
			holder.yijietalk_detail.setText(pinglunDetailInfo.getPingluncontent());
			// Location and time are joined with no separator.
			holder.yijietalktip_detail.setText(pinglunDetailInfo.getLocation()+pinglunDetailInfo.getTime());
		}
		// Set on every bind, new or recycled, so each row's reply view always points at this
		// adapter.
		holder.yijietalktip1_detail.setOnClickListener(this);
		return view;
	}

	private static class ViewHolder {

		TextView username_detail;
		TextView dianzan_detail;
		TextView yijietalk_detail;
		TextView yijietalktip_detail;
		TextView yijietalktip1_detail;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.yijietalktip1_detail) {
			Intent intent = new Intent(mContext, AskActivity.class);
			// The intent carries no extras, so AskActivity receives nothing about the tapped
			// comment.
			mContext.startActivity(intent);
		}
	}
}
