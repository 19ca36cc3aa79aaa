/*
 * Shows a waterfall feed of works, fetched page by page from the server in browse order or date
 * order. Popup buttons post a code to the handler, which cancels any running load, clears the
 * content and starts a LoadMoreTask. The task posts the current page as JSON, parse turns the
 * reply into UserProductInfo items, and loadFinish hands them to the base class. totalLoadCount
 * keeps the batch size so checkLoadFinish can tell when every item of the batch has been counted.
 * The act field and destroy flag let a late task result see that the fragment is gone.
 */
package com.zennelio.motionanimation.ui.work;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.zennelio.base.ctrl.PubuFragment;
import com.zennelio.base.http.HttpUtils;
import com.zennelio.base.util.URLHelper;
import com.zennelio.base.widget.CustomPopWindow;
import com.zennelio.motionanimation.R;
import com.zennelio.motionanimation.app.AppInstance;
import com.zennelio.motionanimation.bean.UserProductInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkFragment extends PubuFragment
{
	/**
	 * 本次加载的作品数量
	 */
	private int totalLoadCount;
	private Activity act;
	private static WorkFragment fragment;
	


	private CustomPopWindow pop;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act = getActivity();
		
	
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// With no connection, no load starts: the refresh indicator stops and the network-error
		// view replaces the feed.
		if (((AppInstance)act.getApplication()).isNetworkConnected(act)) {
			startRefresh();
		} else {
			
			rv.finishRefresh();	
			waterfall_scroll.setVisibility(View.GONE);
			holderView.findViewById(R.id.netwrong).setVisibility(View.VISIBLE);
		}
		// The popup is built only now, anchored to rv, after the first refresh has been requested
		// or refused.
		act = getActivity();
		pop = new CustomPopWindow(getActivity(), rv);
		pop.guanzhu.setOnClickListener(guanzhu);
		pop.hot.setOnClickListener(hot);
		pop.newest.setOnClickListener(newest);
	}
	
	/**
	 * Code 0 loads the browse-ordered feed and 1 the date-ordered feed. Clearing the content resets
	 * current_page to 0, so the pre-increment asks for page 1. A load still running for the old
	 * feed is cancelled first.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			if (task != null)
				task.cancel(true);
			switch (msg.what) {
			case 0:
				//关注
				clearContent();				
				AddItemToContainer(++current_page, LoadType = ORDERBY_WATCH);
				break;
			case 1:
				clearContent();
				//最新
				AddItemToContainer(++current_page, LoadType = ORDERBY_TIME);
				break;

			default:
				break;
			}
		}
	};
	
	View.OnClickListener newest = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			handler.sendEmptyMessage(1);
		}
	};
	
	View.OnClickListener guanzhu = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			handler.sendEmptyMessage(0);
		}
	};

	
	/**
	 * The hot button posts the same code 0 as the follow button, so both open the browse-ordered
	 * feed.
	 */
	View.OnClickListener hot = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			
			handler.sendEmptyMessage(0);
			
		}
	};
	
	/**
	 * Holds the most recently started load; the handler and onPause cancel it, and onPostExecute
	 * checks it.
	 */
	public AsyncTask task;
	/**
	 * Set in onDestroy so that a slow null reply does not show a toast.
	 */
	private boolean destroy;
	@Override
	protected void AddItemToContainer(int page,int marktype) {
			
		switch (marktype) {
		case 0:
			//关注
			task = new LoadMoreTask().execute(URLHelper.MethodName_GetWorkBYBROWSE);				
			break;
		case 1:
			task = new LoadMoreTask().execute(URLHelper.MethodName_GetWorkBYDATE);
			break;
		default:
			break;
		}
	}
	class LoadMoreTask extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... url) {
			
			JSONObject jb = new JSONObject();
			try {
				// The body holds only the page, for example {"page":1}. If put fails, the error is
				// only logged and an empty object is sent.
				jb.put("page", current_page);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The method name chosen in AddItemToContainer arrives here as url[0].
			return HttpUtils.postJson(jb.toString(), url[0]);
			
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			// act is null after onDestroy, so a reply that arrives later is dropped.
			if (act!=null) {
			// This checks the task field, which is the most recently started load and not
			// necessarily this instance.
			if (task.isCancelled())
				return ;
			
			// A null reply stops the refresh indicator and, unless the fragment is destroyed,
			// shows a slow-network toast.
			if (result!=null) {
				ArrayList<UserProductInfo> content = parse(result);
				totalLoadCount = content.size();
				loadFinish(content);
			}else {
				rv.finishRefresh();
				if (!destroy)
					Toast.makeText(getActivity(), "您的网络较慢 请稍后尝试加载!", 2000).show();
			}
			
			
			}
		}
		
	}
	/**
	 * Builds one UserProductInfo for each entry of the reply's "list" array; optional fields that
	 * are absent become "" or 0.
	 */
	private ArrayList<UserProductInfo> parse(String s)
	{
		ArrayList<UserProductInfo> duitangs = new ArrayList<UserProductInfo>();
		JSONObject reponse = HttpUtils.parseJson(s);
			Log.i("info", reponse.toString());
		
		try {
			// A JSONException, such as a missing worksname or browsecount, ends the loop, and the
			// items parsed so far are still returned.
			JSONArray blogsJson = reponse.getJSONArray("list");
			for (int index = 0; index < blogsJson.length(); index++) {
				JSONObject newsInfoLeftObject = blogsJson.getJSONObject(index);
				UserProductInfo pi = new UserProductInfo();	
				StringBuilder sb = new StringBuilder(URLHelper.WORK_IP_SHARE);
				StringBuilder sb1 = new StringBuilder(URLHelper.IMAGE_PATH);
				pi.setVersion(newsInfoLeftObject.isNull("version") ? 0
						: newsInfoLeftObject.getInt("version"));
				pi.setFilename(newsInfoLeftObject.isNull("filename") ? ""
						: newsInfoLeftObject.getString("filename"));
				pi.setWorksname(newsInfoLeftObject.getString("worksname"));
				// 版本1的作品：封面图需补 .jpg 后缀，视频直接位于用户目录下
				if (pi.getVersion()==1) {
					pi.setIsrc(
							sb.append((newsInfoLeftObject.isNull("imagePath") ? ""
									: newsInfoLeftObject.getString("imagePath"))).append(".jpg").toString()
									);
					pi.setRemotevideopath("/"+(newsInfoLeftObject.isNull("userid") ? "" :newsInfoLeftObject.getString("userid"))
	        				+"/"+(newsInfoLeftObject.isNull("filename") ? ""
	        						: newsInfoLeftObject.getString("filename"))+".mp4");
				}else {

					pi.setIsrc(
							sb.append((newsInfoLeftObject.isNull("imagePath") ? ""
									: newsInfoLeftObject.getString("imagePath"))).toString()
									);
					pi.setRemotevideopath("/"+(newsInfoLeftObject.isNull("userid") ? "" :newsInfoLeftObject.getString("userid"))
	        				+"/"+(newsInfoLeftObject.isNull("filename") ? ""
	        						: newsInfoLeftObject.getString("filename"))+"/mv/out.mp4");
				}
				
				// The avatar path is IMAGE_PATH, then the user id, then ".jpg"; sb1 is new for
				// each entry, so ids do not pile up.
				pi.setNick_pic(sb1
						.append((newsInfoLeftObject.isNull("userid") ? ""
								: newsInfoLeftObject.getString("userid"))).append(".jpg").toString()
						);
				pi.setBrowseCount(newsInfoLeftObject.getInt("browsecount"));
				// The server's commendcount is stored as the like count.
				pi.setZanCount(newsInfoLeftObject.isNull("commendcount") ? 0
						: newsInfoLeftObject.getInt("commendcount"));
				pi.setShareCount(newsInfoLeftObject.isNull("sharecount") ? 0
						: newsInfoLeftObject.getInt("sharecount"));
				pi.setCommentCount(newsInfoLeftObject.isNull("commentnumber") ? 0
						: newsInfoLeftObject.getInt("commentnumber"));
				pi.setworkid(newsInfoLeftObject.isNull("id") ? ""
						: newsInfoLeftObject.getString("id"));
				pi.setUserid(newsInfoLeftObject.isNull("userid") ? ""
						: newsInfoLeftObject.getString("userid"));
				duitangs.add(pi);
			}
        } catch (JSONException e) {
            e.printStackTrace();
        }
		return duitangs;

	}
   
	@Override
	protected boolean checkLoadFinish(){
		// Example: with totalLoadCount at 10, counts 0 to 9 return false, and 10 returns true and
		// resets the counter to 0 for the next batch.
		if (currentLoadCount<totalLoadCount) {
			return false;
		}else {
			currentLoadCount = 0;
			return true;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// The popup appears each time the fragment resumes and is hidden again in onPause.
		pop.showPop();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		pop.hidePop();
		// Cancelling here means onPostExecute ignores a reply that arrives while the fragment is
		// paused.
		if (task!=null)
			task.cancel(true);
	}
	@Override
	public void onDestroy() {
		// Clearing act before the superclass teardown makes any pending onPostExecute return
		// early.
		act = null;
		destroy = true;
		super.onDestroy();
	}

		}
