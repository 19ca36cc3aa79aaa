/*
 * An image tile that carries the data of one published work and opens a video player for it when
 * tapped. Calling code fills the fields through the setters. onClick first checks the network,
 * then copies the fields into a UserProductInfo and starts PlayVideoActivity. A long press only
 * shows a toast with the view id, and recycle() frees the bitmap held in the public bitmap field.
 */
package com.zennelio.base.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.zennelio.base.util.NetworkDetector;
import com.zennelio.motionanimation.bean.UserProductInfo;
import com.zennelio.motionanimation.ui.work.PlayVideoActivity;

public class FlowView extends ImageView implements View.OnClickListener,
		View.OnLongClickListener,View.OnTouchListener {
	private String _url;
	public Bitmap bitmap;
	private int rowIndex;
	private int columnIndex;
	private int ItemWidth;
	private Handler viewHandler;
	private String filename;
	private String videopath;
	private int browseCount;
	private int commentCount;
	private int shareCount;
	private int likeNum;
	private int zanCount;
	private String userid;
	private int version ;
	private String worksname;
	private String bitmapNick;
	private String workId;//作品编号
	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getWorksname() {
		return worksname;
	}

	public void setWorksname(String worksname) {
		this.worksname = worksname;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public int getBrowseCount() {
		return browseCount;
	}

	public void setBrowseCount(int browseCount) {
		this.browseCount = browseCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getShareCount() {
		return shareCount;
	}

	public void setShareCount(int shareCount) {
		this.shareCount = shareCount;
	}

	public int getZanCount() {
		return zanCount;
	}

	public void setZanCount(int zanCount) {
		this.zanCount = zanCount;
	}

	public String getWorkId() {
		return workId;
	}

	public void setWorkId(String workId) {
		this.workId = workId;
	}

	public String getVideopath() {
		return videopath;
	}

	public void setVideopath(String videopath) {
		this.videopath = videopath;
	}

	int i = 0;

	public int getRowIndex() {
		return rowIndex;
	}

	public void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}

	

	public String getBitmapNick() {
		return bitmapNick;
	}

	public void setBitmapNick(String bitmapNick) {
		this.bitmapNick = bitmapNick;
	}

	

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public FlowView(Context c, AttributeSet attrs, int defStyle) {
		super(c, attrs, defStyle);
		context = c;
		Init();
	}

	public FlowView(Context c, AttributeSet attrs) {
		super(c, attrs);
		context = c;
		Init();
	}

	public FlowView(Context c) {
		super(c);
		context = c;
		Init();
	}

	/**
	 * Every constructor ends here, so click and long-click route to this view's own handlers; no
	 * touch listener is registered here, so onTouch runs only if calling code sets one.
	 */
	private void Init() {
		setOnClickListener(this);
		setOnLongClickListener(this);
	}

	private Context context;

	@Override
	public boolean onLongClick(View v) {
		Log.d("FlowView", "LongClick");

		Toast.makeText(context, "长按：" + this.getId(), Toast.LENGTH_SHORT).show();
		// Returning true consumes the long press, so onClick does not also fire for the same
		// gesture.
		return true;
	}

	@Override
	public void onClick(View v) {
		// The stored context is cast to Activity, so the view must be built with an Activity
		// context or this throws ClassCastException.
		if(!NetworkDetector.detect((Activity)context)){
			Toast.makeText(context, "出错了 "
					+ "请检查网络连接是否正常", 1000)
					.show();
		}else{
			UserProductInfo userProductInfo = new UserProductInfo();
			userProductInfo.setZanCount(zanCount);
			userProductInfo.setBrowseCount(browseCount);
			userProductInfo.setCommentCount(commentCount);// 评论数
			userProductInfo.setShareCount(shareCount);
			userProductInfo.setNick_pic(bitmapNick);
			userProductInfo.setUserid(userid);
			userProductInfo.setWorksname(worksname);
			userProductInfo.setVersion(version);
			userProductInfo.setFilename(filename);
			userProductInfo.setRemotevideopath(videopath);
			userProductInfo.setIsrc(_url);
			userProductInfo.setworkid(workId);

			Intent intent = new Intent(context, PlayVideoActivity.class);
			// Each stored field was copied above, so PlayVideoActivity gets the values the setters
			// last received, under the extra key video.
			intent.putExtra("video", userProductInfo);
			context.startActivity(intent);
		}

	}

	public void recycle() {
		if (bitmap != null && !bitmap.isRecycled()) {
			// The image is detached before recycling so the view never draws a recycled bitmap.
			this.setImageBitmap(null);
			bitmap.recycle();
			if (bitmap.isRecycled()) {
				Log.i("miao", "kai shi  recycle " + rowIndex);
			}
			// Clearing the field makes a second call log the already-recycled line instead of
			// recycling twice; a bitmap that is non-null but already recycled matches neither
			// branch and is left as is.
			bitmap = null;
		} else if (bitmap == null) {
			Log.i("miao", "has recycle " + rowIndex);
		}

	}

	public int getColumnIndex() {
		return columnIndex;
	}

	public void setColumnIndex(int columnIndex) {
		this.columnIndex = columnIndex;
	}

	public String getFileName() {
		return filename;
	}

	public void setFileName(String fileName) {
		this.filename = fileName;
	}

	public int getItemWidth() {
		return ItemWidth;
	}

	public void setItemWidth(int itemWidth) {
		ItemWidth = itemWidth;
	}

	public Handler getViewHandler() {
		return viewHandler;
	}

	public void startAnima(Bitmap bitmap) {
		// Only the displayed image changes; the bitmap field is not assigned, so recycle() does
		// not free this bitmap.
		this.setImageBitmap(bitmap);

	}

	public FlowView setViewHandler(Handler viewHandler) {
		this.viewHandler = viewHandler;
		return this;
	}

	public String get_url() {
		return _url;
	}

	public void set_url(String _url) {
		this._url = _url;
	}
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Places the view with its top-left at the touch point in a fixed 200 by 300 box; a touch
		// at (50, 80) gives bounds (50, 80, 250, 380).
		layout((int)event.getX(), (int)event.getY(),(int)(event.getX()+200), (int)(event.getY()+300));
		requestLayout();
		
		// Returning false leaves the event unconsumed, so the view's own touch handling still
		// runs.
		return false;
	}
}
