/*
 * Lists music types by name, one row of layout musictypeitem each, backed by the list given to the
 * constructor.
 */
package com.zennelio.motionanimation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zennelio.motionanimation.R;
import com.zennelio.motionanimation.bean.MusicType;

import java.util.ArrayList;

/**
 * 网络音乐类型列表: the name of each type (layout musictypeitem).
 */
public class MusicTypeAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<MusicType> types;

	public MusicTypeAdapter(Context context, ArrayList<MusicType> types) {
		this.context = context;
		this.types = types;
	}

	@Override
	public int getCount() {
		return types.size();
	}

	@Override
	public Object getItem(int position) {
		return types.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row's root is cast straight to TextView, so musictypeitem must have a TextView as
		// its root or binding throws a ClassCastException.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.musictypeitem, null);
		}
		((TextView) convertView).setText(types.get(position).name);
		return convertView;
	}
}
