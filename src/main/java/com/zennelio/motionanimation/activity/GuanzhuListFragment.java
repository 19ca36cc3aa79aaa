/*
 * Shows a list for the current user fetched through UserJsonUtil. onActivityCreated builds the
 * user from saved login data if the host activity has none. It then clears guanzhus, starts the
 * request and binds the adapter to that same list. The reply reaches handler, which parses the
 * JSON into NewestGuanzhu rows, appends them to guanzhus and tells the adapter to redraw.
 */
package com.zennelio.motionanimation.activity;

import android.content.Context;
import com.zennelio.motionanimation.ui.me.UserActivity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zennelio.motionanimation.R;
import com.zennelio.motionanimation.adapter.GuanzhuAdapter;
import com.zennelio.motionanimation.bean.User;
import com.zennelio.motionanimation.util.UserJsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuanzhuListFragment extends Fragment {
	UserJsonUtil jsonUtil;
	View view;
	ListView lv;
	GuanzhuAdapter adapter;
	private SharedPreferences share;
	User user;
	/**
	 * Shared between handler and the adapter; rows are appended in place, so the adapter sees them
	 * without being rebuilt.
	 */
	ArrayList<NewestGuanzhu> guanzhus = new ArrayList<NewestGuanzhu>();
	/**
	 * Created on the main thread, so its messages run only after onActivityCreated returns, by
	 * which time adapter has been set.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A message with no payload is ignored entirely, with no redraw.
			if (msg.obj != null) {
				try {
					String userpic = "http://server.example:8081/MaServer/img/";
					Log.i("guanzhu", msg.obj.toString());
					JSONObject jo = new JSONObject(msg.obj.toString());
					Log.i("guanzhu", msg.obj.toString());
					
					JSONArray ja = jo.getJSONArray("list");

					for (int i = 0; i < ja.length(); i++) {
						JSONObject person = ja.getJSONObject(i);
						NewestGuanzhu guanzhu = new NewestGuanzhu();
						// An empty nickname shows as "无名氏".
						guanzhu.setNickname(person.getString("nickname").equals("")?"无名氏":person.getString("nickname") );
						// The picture URL is the base plus the entry's attentionid: id "42" gives
						// ".../img/42.jpg".
						guanzhu.setUrl(userpic + person.getString("attentionid")
								+ ".jpg");

						guanzhus.add(guanzhu);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				adapter.notifyDataSetChanged();
				super.handleMessage(msg);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = View.inflate(getActivity(), R.layout.activity_guanzhulist, null);
		lv = (ListView) view.findViewById(R.id.listView1);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.i("er", "onDestroyView-------");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		share = getActivity().getSharedPreferences("SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
		if (((UserActivity) getActivity()).getUser_2() == null) {
			initUser();
		}

		jsonUtil = new UserJsonUtil(getActivity(), handler);
		// The list outlives the view, so without clearing it a recreated view would show every row
		// twice.
		guanzhus.clear();
		jsonUtil.getUserGuanzhuList(((UserActivity) getActivity()).getUser_2());
		adapter = new GuanzhuAdapter(getActivity(), guanzhus);
		lv.setAdapter(adapter);

		super.onActivityCreated(savedInstanceState);
	}

	private void initUser() {
		if (((UserActivity) getActivity()).getUser_2() != null) {
			user = ((UserActivity) getActivity()).getUser_2();
		} else {
			// Fields missing from the "SHARE_LOGIN_TAG" prefs default to empty strings, and age
			// and sex default to 1; the rebuilt user is handed to the host via setUser.
			user = new User();
			user.setUserId(share.getString("userId", ""));
			user.setNickName(share.getString("nickname", ""));
			user.setIntroduce(share.getString("introduce", ""));
			user.setAge(share.getInt("age", 1));
			user.setSex(share.getInt("sex", 1));
			user.setImgePath(share.getString("imagepath", ""));
			Log.i("kong", "user 存的是" + user.toString());
			((UserActivity) getActivity()).setUser(user);
		}
	}

	/**
	 * One row of the list: the display nickname and the picture URL built in handler.
	 */
	public class NewestGuanzhu {
		String nickname;
		String url;

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

	}

}
