/*
 * Shows uploaded works, one UserProductInfo per guanzhu_item row. The work's fields are copied
 * onto a FlowView, the name and counts go into text views, and two images load through the
 * ImageLoader held by AppInstance. The avatar from getNick_pic is rounded using its shorter side,
 * with the app icon rounded the same way when loading fails. The cover from getIsrc loads into the
 * FlowView, which is then made 5/8 of the screen tall. The activity's application must be an
 * AppInstance, since the constructor and getView both cast it.
 */
package com.zennelio.motionanimation.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennelio.base.util.BitmapUtil;
import com.zennelio.base.widget.FlowView;
import com.zennelio.motionanimation.R;
import com.zennelio.motionanimation.app.AppInstance;
import com.zennelio.motionanimation.bean.UserProductInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

public class UploadedWorkAdapter extends BaseAdapter {

	/**
	 * Reassigned on every getView call, so it refers only to the row currently being bound.
	 */
	ViewHolder holder = null;
	Activity con;
	List<UserProductInfo> list;
	LayoutInflater inflater;
	/**
	 * Screen size source for the cover height set after each cover loads.
	 */
	Display display;

	ImageLoader imageLoader;
	public UploadedWorkAdapter(Activity context, List<UserProductInfo> list) {
		con = context;
		this.list = list;
		display = con.getWindowManager().getDefaultDisplay();
		inflater = LayoutInflater.from(context);
		// Shares the application's loader instead of creating one per adapter.
		imageLoader=((AppInstance)con.getApplication()).getImageLoader();
	}


	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		UserProductInfo work = list.get(position);
		// A row is inflated and its views looked up only once; recycled rows take the holder back
		// from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.guanzhu_item, null);
			holder = new ViewHolder();
			holder.workName = (TextView) convertView
					.findViewById(R.id.textView1);
			holder.iv = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.workView = (FlowView) convertView
					.findViewById(R.id.news_pic);
			holder.zan = (TextView) convertView.findViewById(R.id.textView3);
			holder.shareCount = (TextView) convertView
					.findViewById(R.id.textView4);
			holder.commentCount = (TextView) convertView
					.findViewById(R.id.textView6);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Rows are recycled, so every field is copied onto the FlowView on each bind to replace
		// the previous work's data.
		holder.workView.setUserid(work.getUserid());
		holder.workView.setWorksname(work.getWorksname());
		holder.workView.setVersion(work.getVersion());
		holder.workView.setFileName(work.getFilename());
		holder.workView.setVideopath(work.getRemotevideopath());
		holder.workView.setShareCount(work.getShareCount());
		holder.workView.setCommentCount(work.getCommentCount());
		holder.workView.setZanCount(work.getZanCount());
		holder.workView.setBrowseCount(work.getBrowseCount());
		holder.workView.setWorkId(work.getworkid());
		holder.workView.set_url(work.getIsrc());
		holder.workName.setText(work.getWorksname());
		// Appending "" turns each count into a String, so setText shows the number as text.
		holder.zan.setText(work.getZanCount() + "");
		holder.shareCount.setText(work.getShareCount() + "");
		// A comment count of 7 shows as "(7)".
		holder.commentCount.setText("(" + work.getCommentCount() + ")");
		Log.i("qq", work.getNick_pic()+"--------");
		imageLoader.displayImage(work.getNick_pic(), holder.iv, ((AppInstance)con.getApplication()).getDisplayImageOptions(), new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				// On avatar failure the app icon is decoded and given the same rounding as a
				// loaded avatar.
				Bitmap mShapeBitmap = BitmapFactory.decodeResource(
						con.getResources(), R.drawable.icon);
				// The shorter side is passed to BitmapUtil.GetRoundedCornerBitmap, e.g. 72 for a
				// 96 by 72 bitmap.
				int minEdge = Math.min(mShapeBitmap.getWidth(), mShapeBitmap.getHeight());
				Bitmap mBorderBitmap = BitmapUtil.GetRoundedCornerBitmap(mShapeBitmap, minEdge);
				((ImageView) view).setImageBitmap(mBorderBitmap);			
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				// Rounding happens only when a bitmap actually came back; otherwise the view keeps
				// what the loader set.
				if(loadedImage != null)
				{
					int minEdge = Math.min(loadedImage.getWidth(), loadedImage.getHeight());
					Bitmap mBorderBitmap = BitmapUtil.GetRoundedCornerBitmap(loadedImage, minEdge);
					((ImageView) view).setImageBitmap(mBorderBitmap);			
				}
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
		imageLoader.displayImage(work.getIsrc(), holder.workView, ((AppInstance)con.getApplication()).getDisplayImageOptions(), new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				Bitmap mShapeBitmap = BitmapFactory.decodeResource(
						con.getResources(), R.drawable.icon);
				int minEdge = Math.min(mShapeBitmap.getWidth(), mShapeBitmap.getHeight());
				Bitmap mBorderBitmap = BitmapUtil.GetRoundedCornerBitmap(mShapeBitmap, minEdge);
				((ImageView) view).setImageBitmap(mBorderBitmap);			
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				// The view must be a FlowView inside a RelativeLayout for these casts to hold. The
				// height is multiplied before dividing, so a 1920 px screen gives 1920 * 5 / 8 =
				// 1200 px.
				RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) ((FlowView)view).getLayoutParams();
				layout.height = display.getHeight() * 5 / 8;
				((ImageView)view).setLayoutParams(layout);
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	private static class ViewHolder {
		ImageView iv;
		TextView workName ;
		FlowView workView;
		TextView zan;
		TextView shareCount;
		TextView commentCount;
	}

}
