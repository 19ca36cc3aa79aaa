/*
 * Fragment that lists the works in the shared WorkService.browseHistory through an
 * UploadedWorkAdapter. When the adapter reports no items, it hides the list and shows an
 * empty-state panel with a message.
 */
package com.zennelio.motionanimation.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zennelio.motionanimation.R;
import com.zennelio.motionanimation.adapter.UploadedWorkAdapter;
import com.zennelio.motionanimation.service.WorkService;

import java.util.LinkedList;

public class  BrowseHistoryFragment extends Fragment {
	ListView lv;
	UploadedWorkAdapter adapter;
	LinearLayout nowork;
	LinkedList works;
	TextView tv;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = View.inflate(getActivity(), R.layout.person_newsest_comment, null);
		lv = (ListView)v.findViewById(R.id.listView1);
		nowork = (LinearLayout)v.findViewById(R.id.nowork);
		tv = (TextView)v.findViewById(R.id.indicate);
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		adapter = new UploadedWorkAdapter(getActivity(),WorkService.browseHistory);
		// This choice between the list and the empty panel is made once, when the host activity is
		// created. Later changes to the history do not switch these views in this fragment.
		if(adapter.getCount()==0){
			//如果没有作品显示 ，取消ListView的显示
			nowork.setVisibility(View.VISIBLE);
			lv.setVisibility(View.GONE);
			tv.setText("您还没有浏览过作品，浏览历史为空");
		}else{
			lv.setVisibility(View.VISIBLE);
			nowork.setVisibility(View.GONE);
			
		}
		lv.setAdapter(adapter);
		super.onActivityCreated(savedInstanceState);
	}
}
