/*
 * Shows a user's works as a paged list loaded from the server. GetWorks is asked for a page and
 * posts the JSON reply to handler, which turns each entry of "list" into a UserProductInfo,
 * appends it to works and refreshes the adapter. onScroll asks for the next page when the last row
 * comes into view. canLoad blocks a second scroll request until the reply to the first is handled,
 * and loadMore stops requests once an empty page arrives. page holds the number of the next page
 * to ask for.
 */
package com.zennelio.motionanimation.ui.me;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.zennelio.base.util.GetWorks;
import com.zennelio.base.util.URLHelper;
import com.zennelio.base.widget.CustomProgressDialog;
import com.zennelio.motionanimation.R;
import com.zennelio.motionanimation.adapter.UploadedWorkAdapter;
import com.zennelio.motionanimation.app.AppInstance;
import com.zennelio.motionanimation.bean.UserProductInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户最新评论fragment
 * 
 * 
 */
public class UserInfoPinglunFragment extends Fragment implements
		AbsListView.OnScrollListener {

	private UploadedWorkAdapter adapter;
	/**
	 * Backing list shared with the adapter; the handler only appends to it, so earlier pages stay
	 * above later ones.
	 */
	private ArrayList<UserProductInfo> works;
	private GetWorks gw;
	private ListView lv;

	/**
	 * Empty-state view, shown in place of the list only when the very first page comes back empty.
	 */
	private View indicate;

	private CustomProgressDialog progressDialog;

	/** 用户作品页码标记 **/
	public int page = 1;

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Dismissed on every reply, including null or unparsable ones. The dialog is always
			// assigned by now, because this handler cannot run until onActivityCreated returns on
			// the same thread.
			progressDialog.dismiss();
			if (msg.obj == null)
				return;
			try {
				// A reply that is not a JSON object or has no "list" array throws JSONException
				// and falls through to the catch, so canLoad is still reset below.
				JSONArray ja = new JSONObject(msg.obj.toString()).getJSONArray("list");
				if (ja.length() == 0) {
					// 第一页即为空时显示无作品提示
					if (page == 1) {
						indicate.setVisibility(View.VISIBLE);
						lv.setVisibility(View.GONE);
					} else {
						Toast.makeText(getActivity(), "作品加载完毕,没有更多的数据了!", 1000)
								.show();
					}
					// An empty page ends paging for good: onScroll checks loadMore first, so no
					// later scroll sends another request.
					loadMore = false;
					return;
				}
				indicate.setVisibility(View.GONE);
				lv.setVisibility(View.VISIBLE);
				// page moves on only after a non-empty reply, so a reply that fails to parse
				// before this point leaves the same page number for the next request.
				page++;

				for (int i = 0; i < ja.length(); i++) {
					JSONObject workJson = ja.getJSONObject(i);
					UserProductInfo workInfo = new UserProductInfo();

					StringBuilder shareUrl = new StringBuilder(
							URLHelper.WORK_IP_SHARE);
					StringBuilder userPicUrl = new StringBuilder(
							URLHelper.IMAGE_PATH);

					workInfo.setVersion(workJson.isNull("version") ? 0
							: workJson.getInt("version"));
					workInfo.setFilename(workJson.isNull("filename") ? ""
							: workJson.getString("filename"));
					// worksname and browsecount are read without an isNull check, so a missing key
					// throws and drops this entry and every later one of the page, while entries
					// already added stay.
					workInfo.setWorksname(workJson.getString("worksname"));
					// Version 1 works are flat files: with userid "7" and filename "abc" the image
					// path gets ".jpg" appended and the video is "/7/abc.mp4"; other versions keep
					// imagePath as given and use "/7/abc/mv/out.mp4".
					if (workInfo.getVersion() == 1) {
						workInfo.setIsrc(shareUrl
								.append(
										workJson.isNull("imagePath") ? ""
												: workJson
														.getString("imagePath"))
								.append(".jpg").toString());
						workInfo
								.setRemotevideopath(new StringBuilder()
										.append("/")
										.append(
												workJson.isNull("userid") ? ""
														: workJson
																.getString("userid"))
										.append("/")
										.append(
												workJson.isNull("filename") ? ""
														: workJson
																.getString("filename"))
										.append(".mp4").toString());
					} else {
						workInfo.setIsrc(shareUrl.append(
								workJson.isNull("imagePath") ? "" : workJson
										.getString("imagePath")).toString());
						workInfo.setRemotevideopath(new StringBuilder()
								.append("/")
								.append(
										workJson.isNull("userid") ? ""
												: workJson.getString("userid"))
								.append("/")
								.append(
										workJson.isNull("filename") ? ""
												: workJson
														.getString("filename"))
								.append("/mv/out.mp4").toString());
					}
					// Avatar URL is IMAGE_PATH plus the user id plus ".jpg"; a null userid leaves
					// just IMAGE_PATH followed by ".jpg".
					workInfo.setNick_pic(userPicUrl
							.append(
									workJson.isNull("userid") ? "" : workJson
											.getString("userid")).append(
									".jpg").toString());

					workInfo.setBrowseCount(workJson.getInt("browsecount"));
					workInfo.setZanCount(workJson.isNull("commendcount") ? 0
							: workJson.getInt("commendcount"));
					workInfo.setShareCount(workJson.isNull("sharecount") ? 0
							: workJson.getInt("sharecount"));

					workInfo.setCommentCount(workJson.isNull("commentnumber") ? 0
							: workJson.getInt("commentnumber"));
					workInfo.setworkid(workJson.isNull("id") ? "" : workJson
							.getString("id"));
					workInfo.setUserid(workJson.isNull("userid") ? "" : workJson
							.getString("userid"));
					works.add(workInfo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			canLoad = true;
			adapter.notifyDataSetChanged();
			super.handleMessage(msg);
		}

	};

	/**
	 * 加载更多 是否开启
	 **/
	public boolean loadMore = true;

	/**
	 * 是否可以加载 true可以加载 /false 不可加载
	 **/
	public boolean canLoad = true;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View v = View.inflate(getActivity(), R.layout.person_newsest_comment, null);
		lv = (ListView) v.findViewById(R.id.listView1);
		lv.setOnScrollListener(this);
		indicate = v.findViewById(R.id.nowork);
		works = new ArrayList<>();
		// Reset here because a new view starts with an empty list, so paging has to start again
		// from page 1.
		page = 1;
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		gw = new GetWorks(getActivity(), handler);
		// Sends the first request; later requests from onScroll reuse this same GetWorks and
		// therefore the same handler.
		gw.getWorksByUserId(((AppInstance)getActivity().getApplication()).user, page);
		adapter = new UploadedWorkAdapter(getActivity(), works);
		lv.setAdapter(adapter);
		progressDialog = CustomProgressDialog.createDialog(getActivity());
		progressDialog.setMessage("操作进行中 请稍等……");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// With an empty list 0 + 0 == 0 would count as reaching the end, so returning here keeps
		// that case from firing a request.
		if (totalItemCount == 0)
			return;
		// True when the last row is visible, e.g. first 5, visible 5, total 10 gives 5 + 5 == 10.
		if (loadMore && (firstVisibleItem + visibleItemCount == totalItemCount)) {
			if (canLoad) {
				canLoad = false;
				gw.getWorksByUserId(((AppInstance)getActivity().getApplication()).user, page);
			}
		}
	}

}
