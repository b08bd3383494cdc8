/*
 * Supplies rows for a list of announcements, filling each row's title, time and content from HTML
 * strings and marking the first row with a visible image. Each getView call inflates a fresh row
 * from a landscape or portrait layout chosen by the current orientation, so rows are never reused.
 */
package com.bridetra.platform.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridetra.platform.bean.AnnouncementInfo;
import com.bridetra.platform.util.ResourceUtil;

import java.util.List;

public class ErrorNoticeAdapter extends BaseAdapter{

	private Context context;
	private List<AnnouncementInfo> list;
	private LayoutInflater layoutInflater;
	
	public ErrorNoticeAdapter(Context c, List<AnnouncementInfo> l) {
		context = c;
		list = l;
		layoutInflater = LayoutInflater.from(c);
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Always returns null, so callers must read entries from their own list rather than
		// through the adapter.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The passed convertView is discarded, so each row matches the orientation in effect when
		// it is bound.
		if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			convertView = layoutInflater.inflate(ResourceUtil.getLayoutId(context, "dk_dialog_errornotice_item"), null);
		}else {
			convertView = layoutInflater.inflate(ResourceUtil.getLayoutId(context, "dk_dialog_errornotice_item_port"), null);
		}
		
		ViewHolder holder = new ViewHolder();
		holder.tvContent = (TextView) convertView.findViewById(ResourceUtil.getId(context, "bd_errornotice_tv_text"));
		holder.tvTime = (TextView) convertView.findViewById(ResourceUtil.getId(context, "bd_errornotice_tv_time"));
		holder.tvTitle = (TextView) convertView.findViewById(ResourceUtil.getId(context, "bd_errornotice_tv_title"));
		holder.ivNew = (ImageView) convertView.findViewById(ResourceUtil.getId(context, "bd_errornotice_iv_new"));
		// Each field is parsed as HTML, so markup in the content, time and title is rendered
		// rather than shown as literal text.
		holder.tvContent.setText(Html.fromHtml(list.get(position).getContent()));
		holder.tvTime.setText(Html.fromHtml(list.get(position).getTime()));
		holder.tvTitle.setText(Html.fromHtml(list.get(position).getTitle()));
		
		// Only row 0 has its marker set visible; other rows keep the layout's own visibility,
		// which holds because no row is recycled.
		if (position == 0) {
			holder.ivNew.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	public class ViewHolder {
		public TextView tvContent;
		public TextView tvTime;
		public TextView tvTitle;
		public ImageView ivNew;
	}
}
