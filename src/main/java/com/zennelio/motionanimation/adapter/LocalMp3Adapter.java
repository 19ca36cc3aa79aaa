/*
 * Binds Mp3Info items to list_mp3_adapter rows, showing each title and url under an index letter
 * taken from the pinyin first spelling of the title. A row shows the letter only when it differs
 * from the previous row's letter, so a header groups only neighbouring items with the same
 * initial. The context and mp3Infos fields come from Mp3Adapter.
 */
package com.zennelio.motionanimation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennelio.base.util.PinyinUtils;
import com.zennelio.motionanimation.R;
import com.zennelio.motionanimation.bean.Mp3Info;

import java.util.List;

public class LocalMp3Adapter extends Mp3Adapter {
	
	public static class ViewHolder {
		private TextView title;
		public TextView url;
		private TextView tv_catalog;
	}
	
	public LocalMp3Adapter(Context context, List<Mp3Info> mp3Infos) {
		super(context, mp3Infos);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;//相当于数据的封装

		if(view == null){
			view = LayoutInflater.from(context).inflate(R.layout.list_mp3_adapter, null);
			holder = new ViewHolder();
			//相当于将holder和ListView控件绑定一下
			view.setTag(holder);

			holder.tv_catalog = (TextView) view.findViewById(R.id.tv_catalog);
			holder.title = (TextView) view.findViewById(R.id.tv_nick);
			holder.url = (TextView) view.findViewById(R.id.tv_mobile);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		//获取首字母 并设置显示
		String catalog = "";
		// If getFirstSpell throws, catalog stays the empty string and the error is only printed.
		try {
			catalog = PinyinUtils.getFirstSpell(mp3Infos.get(position).getTitle());
			//判断
			if(!"".equals(catalog)){
				catalog = catalog.substring(0, 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// With letters A, A, B for rows 0 to 2, row 0 always shows A, row 1 hides its header and
		// row 2 shows B.
		if(position == 0){
			holder.tv_catalog.setVisibility(View.VISIBLE);
			holder.tv_catalog.setText(catalog);
		}else{
			//获取上一首歌曲的首字母
			String lastCatalog = "";
			try {
				// An empty spelling makes substring throw; the catch then leaves lastCatalog as an
				// empty string for the comparison below.
				lastCatalog = PinyinUtils.getFirstSpell(mp3Infos.get(position - 1).getTitle()).substring(0, 1);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if(catalog.equals(lastCatalog)){
				holder.tv_catalog.setVisibility(View.GONE);
			}else{
				holder.tv_catalog.setVisibility(View.VISIBLE);
				holder.tv_catalog.setText(catalog);
			}

		}

		if(mp3Infos.get(position) != null){
			holder.title.setText(mp3Infos.get(position).getTitle());
			holder.url.setText(mp3Infos.get(position).getUrl());
		}
		return view;
	}

}
