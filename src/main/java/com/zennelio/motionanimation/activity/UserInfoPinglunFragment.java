/*
 * Shows a user's uploaded works as a list that loads one more page each time the user scrolls to
 * its end. onActivityCreated asks UserJsonUtil, built with the handler, for page 1. The handler
 * parses the JSON text in msg.obj, appends items to works and refreshes the adapter. page,
 * loadMore and canLoad are shared by the handler and onScroll: canLoad blocks a second request
 * while one is pending, and loadMore stops all requests once an empty page arrives.
 */
package com.zennelio.motionanimation.activity;

import com.zennelio.motionanimation.ui.me.UserActivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.zennelio.motionanimation.R;
import com.zennelio.motionanimation.adapter.UploadedWorkAdapter;
import com.zennelio.motionanimation.bean.UserProductInfo;
import com.zennelio.base.util.URLHelper;
import com.zennelio.motionanimation.util.UserJsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoPinglunFragment extends Fragment implements AbsListView.OnScrollListener{
	ListView lv;
	View indicate;
	ArrayList<UserProductInfo> works;
	UploadedWorkAdapter adapter;
	UserJsonUtil jsonUtil;
	public int page = 1 ;
	/**
	 * Runs on the thread that created the fragment, so the view and list changes below happen on
	 * the UI thread.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// A null obj skips everything, including the canLoad reset, so canLoad keeps whatever
			// value onScroll left it.
			if(msg.obj !=null){
				try {
					Log.i("guanzhu", msg.obj.toString());
					JSONObject jo = new JSONObject(msg.obj.toString());
					Log.i("guanzhu", msg.obj.toString());
					
						JSONArray ja = jo.getJSONArray("list");
						if(ja.length() == 0){
							// 第一页就没有数据时显示无作品提示
							if(page == 1){
								indicate.setVisibility(View.VISIBLE);
								lv.setVisibility(View.GONE);
							}else{
								Toast.makeText(getActivity(), "作品加载完毕,没有更多的数据了!", 1000).show();
							}
							
							// Returning here skips the canLoad reset and notifyDataSetChanged, but
							// with loadMore false onScroll sends no further requests anyway.
							loadMore=false;
							return;
						}else{
							indicate.setVisibility(View.GONE);
							lv.setVisibility(View.VISIBLE);
						}
						// page moves forward before the items are parsed, so the next scroll
						// request asks for the following page even if parsing below throws.
						page++;
						for(int i=0; i<ja.length(); i++){
							JSONObject newsInfoLeftObject = ja.getJSONObject(i);
							UserProductInfo workInfo = new UserProductInfo();
							// New builders for each item keep the URL prefixes from piling up
							// across loop passes.
							StringBuilder s = new StringBuilder(URLHelper.WORK_IP_SHARE);
							StringBuilder userpic = new StringBuilder(URLHelper.IMAGE_PATH);
							// 获取相应的值
							workInfo.setVersion(newsInfoLeftObject.isNull("version") ? 0 : newsInfoLeftObject.getInt("version"));
							workInfo.setFilename(newsInfoLeftObject.isNull("filename") ? "" : newsInfoLeftObject.getString("filename"));
							// worksname and browsecount have no isNull guard, so a missing value
							// throws JSONException and ends the loop; items already added stay in
							// works.
							workInfo.setWorksname(newsInfoLeftObject.getString("worksname"));
							// With userid "7" and filename "abc", version 1 gives "/7/abc.mp4" and
							// an image path ending in ".jpg"; any other version gives
							// "/7/abc/mv/out.mp4" and uses imagePath unchanged.
							if(workInfo.getVersion() == 1){
								workInfo.setIsrc(s.append(newsInfoLeftObject.isNull("imagePath") ? "" : newsInfoLeftObject.getString("imagePath")).append(".jpg").toString());

								workInfo.setRemotevideopath("/"+(newsInfoLeftObject.isNull("userid") ? "" : newsInfoLeftObject.getString("userid"))+"/"
										+(newsInfoLeftObject.isNull("filename") ? "" : newsInfoLeftObject.getString("filename"))+".mp4");
							}else{
								workInfo.setIsrc(s.append(newsInfoLeftObject.isNull("imagePath") ? "" : newsInfoLeftObject.getString("imagePath")).toString());
								workInfo.setRemotevideopath("/"+(newsInfoLeftObject.isNull("userid") ? "" : newsInfoLeftObject.getString("userid"))+"/"
										+(newsInfoLeftObject.isNull("filename") ? "" : newsInfoLeftObject.getString("filename"))+"/mv/out.mp4");
							
							}
							workInfo.setNick_pic(userpic.append(newsInfoLeftObject.isNull("userid") ? "" : newsInfoLeftObject.getString("userid")).append(".jpg").toString());
							workInfo.setBrowseCount(newsInfoLeftObject.getInt("browsecount"));
							workInfo.setZanCount(newsInfoLeftObject.isNull("commendcount") ? 0 : newsInfoLeftObject.getInt("commendcount"));
							workInfo.setShareCount(newsInfoLeftObject.isNull("sharecount") ? 0 : newsInfoLeftObject.getInt("sharecount"));
							workInfo.setCommentCount(newsInfoLeftObject.isNull("commentnumber") ? 0 : newsInfoLeftObject.getInt("commentnumber"));
							workInfo.setworkid(newsInfoLeftObject.isNull("id") ? "" :newsInfoLeftObject.getString("id"));
								works.add(workInfo);
							
						}
						
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Also reached after a JSONException, so a bad page still lets the next scroll
				// send a request.
				canLoad = true;
				adapter.notifyDataSetChanged();
				super.handleMessage(msg);
			}
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = View.inflate(getActivity(), R.layout.person_newsest_comment, null);
		lv = (ListView) v.findViewById(R.id.listView1);
		lv.setOnScrollListener(this);
		indicate = v.findViewById(R.id.nowork);
		// The same list object is given to the adapter in onActivityCreated, so items the handler
		// appends show up after notifyDataSetChanged.
		works = new ArrayList<UserProductInfo>();
		return v;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		jsonUtil = new UserJsonUtil(getActivity(), handler);
		// The cast needs the host activity to be a UserActivity.
		jsonUtil.getWorksByUserId(((UserActivity)getActivity()).getUser_2(), page);
		adapter = new UploadedWorkAdapter(getActivity(), works);
		lv.setAdapter(adapter);
	}
	
	public boolean loadMore = true;
	public boolean canLoad = true;
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		//判断是否滚到最底部
		
		Log.i("te", "haha ");
		Log.i("te", firstVisibleItem+"firstVisibleItem");
		Log.i("te", visibleItemCount+"visibleItemCount");
		Log.i("te", totalItemCount+"totalItemCount");
		// With an empty list, 0 + 0 == 0 would count as being at the bottom; returning here
		// prevents a request from that.
		if(totalItemCount == 0)
			return;
		if(loadMore){
				//判断能不能开始加载数据
				if((firstVisibleItem + visibleItemCount == totalItemCount)&&canLoad){
					// Cleared before the request so repeated scroll callbacks don't send the same
					// page twice; the handler sets it back.
					canLoad = false;
					Log.i("te", firstVisibleItem+"firstVisibleItem");
					Log.i("te", visibleItemCount+"visibleItemCount");
					Log.i("te", totalItemCount+"totalItemCount");
					//发送请求加载数据
					jsonUtil.getWorksByUserId(((UserActivity)getActivity()).getUser_2(), page);
				}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

}
