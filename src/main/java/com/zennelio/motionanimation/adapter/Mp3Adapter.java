/*
 * Shows tracks as rows of layout list_mp3_adapter, with the title in tv_nick, the path in
 * tv_mobile and tv_catalog hidden. Each inflated row keeps a ViewHolder in its tag, so a recycled
 * row skips the view lookups. updateListView swaps the backing list and refreshes the list view.
 */
package com.zennelio.motionanimation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zennelio.motionanimation.R;
import com.zennelio.motionanimation.bean.Mp3Info;

import java.util.List;

/**
 * 音乐列表的适配器: one row (layout list_mp3_adapter) with each track's title and path.
 */
public class Mp3Adapter extends BaseAdapter {

	protected Context context;
	protected List<Mp3Info> mp3Infos;

	/**
	 * Caches the two text views of one inflated row, so binding needs no findViewById.
	 */
	public static class ViewHolder {
		public TextView title;
		public TextView url;
	}

	public Mp3Adapter(Context context, List<Mp3Info> mp3Infos) {
		this.context = context;
		this.mp3Infos = mp3Infos;
	}

	/** Shows another list, such as the filtered one. */
	public void updateListView(List<Mp3Info> list) {
		// The caller's list is used as given, so the caller's own later changes to it show after
		// the next refresh.
		mp3Infos = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mp3Infos.size();
	}

	@Override
	public Object getItem(int position) {
		return mp3Infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_mp3_adapter, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.tv_nick);
			holder.url = (TextView) convertView.findViewById(R.id.tv_mobile);
			// The catalog view is hidden once, when the row is built. Recycled rows keep it hidden
			// because nothing here shows it again.
			convertView.findViewById(R.id.tv_catalog).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(mp3Infos.get(position).getTitle());
		holder.url.setText(mp3Infos.get(position).getUrl());
		return convertView;
	}
}
