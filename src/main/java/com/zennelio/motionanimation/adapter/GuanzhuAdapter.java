/*
 * Binds a list of followed users to rows of layout comment_item. Each row gets the user's nickname
 * as text and the avatar from the shared loader in Constants. A row handed back by the list is
 * reused, but its views are looked up by id on every bind.
 */
package com.zennelio.motionanimation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennelio.motionanimation.R;
import com.zennelio.motionanimation.activity.GuanzhuListFragment.NewestGuanzhu;
import com.zennelio.motionanimation.multiaium.Constants;

import java.util.List;

/**
 * 关注列表: the avatar and nickname of each followed user (rows of layout comment_item).
 */
public class GuanzhuAdapter extends BaseAdapter {

	private Context context;
	private List<NewestGuanzhu> guanzhus;

	public GuanzhuAdapter(Context context, List<NewestGuanzhu> guanzhus) {
		this.context = context;
		this.guanzhus = guanzhus;
	}

	@Override
	public int getCount() {
		// The list is kept by reference, so items the owner adds show only after it calls
		// notifyDataSetChanged.
		return guanzhus.size();
	}

	@Override
	public Object getItem(int position) {
		return guanzhus.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is. The nickname is overwritten and the loader is asked
		// for this row's avatar, so the previous user's data is replaced.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.comment_item, null);
		}
		NewestGuanzhu guanzhu = guanzhus.get(position);
		((TextView) convertView.findViewById(R.id.textView1)).setText(guanzhu.getNickname());
		Constants.imageLoader.displayImage(guanzhu.getUrl(),
				(ImageView) convertView.findViewById(R.id.imageView1), Constants.image_display_options);
		return convertView;
	}
}
