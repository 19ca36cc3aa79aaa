/*
 * Lists the works held in WorkService.browseHistory, or shows an empty-history message instead.
 * onCreateView only inflates the layout and binds the views. onActivityCreated then builds the
 * adapter and chooses whether the list or the placeholder is visible.
 */
package com.zennelio.motionanimation.ui.me;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zennelio.base.util.WorkService;
import com.zennelio.motionanimation.R;
import com.zennelio.motionanimation.adapter.UploadedWorkAdapter;

import java.util.LinkedList;

public class BrowseHistoryFragment extends Fragment {
	ListView lv;
	LinkedList works;
	UploadedWorkAdapter adapter;
	LinearLayout nowork;
	TextView tv;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = View.inflate(getActivity(), R.layout.person_newsest_comment,
				null);
		lv = (ListView) v.findViewById(R.id.listView1);
		nowork = (LinearLayout) v.findViewById(R.id.nowork);
		tv = (TextView) v.findViewById(R.id.indicate);
		return v;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		// Visibility is decided once, from the adapter's count at the moment the activity is
		// created. With a count of 0, the placeholder text is set and the list is hidden.
		adapter = new UploadedWorkAdapter(getActivity(),
				WorkService.browseHistory);
		if (adapter.getCount() == 0) {
			nowork.setVisibility(View.VISIBLE);
			lv.setVisibility(View.GONE);
			tv.setText("您还没有浏览过作品，浏览历史为空");
		} else {
			lv.setVisibility(View.VISIBLE);
			nowork.setVisibility(View.GONE);
		}
		lv.setAdapter(adapter);
		super.onActivityCreated(savedInstanceState);
	}

}
