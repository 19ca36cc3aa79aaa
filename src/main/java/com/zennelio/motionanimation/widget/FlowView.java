/*
 * An image tile that carries the data of one work (ids, file and video paths, picture references,
 * version and counters) and opens it in PlayVedioActivity when tapped. Setters fill the fields
 * before display. A click checks the network, packs the fields into intent extras and starts the
 * activity for result with request code 4. When the host is a MainActivity, it also hands over a
 * listener that copies the updated counters back from the result. recycle() frees the bitmap that
 * a caller stored in the public field.
 */
package com.zennelio.motionanimation.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.zennelio.motionanimation.activity.MainActivity;
import com.zennelio.motionanimation.activity.PlayVedioActivity;
import com.zennelio.motionanimation.ui.me.UserActivity;
import com.zennelio.base.util.NetworkDetector;

public class FlowView extends ImageView implements View.OnClickListener,
		View.OnLongClickListener, View.OnTouchListener {
	private String  filename;

	private int rowIndex;
	int i = 0;
	private int columnIndex;
	private String _url;
	private int ItemWidth;
	private Handler viewHandler;
	public Bitmap bitmap;

	
	private String videopath;

	private int browseCount;
	private int commentCount;
	private int shareCount;
	private int zanCount;

	private String workId;
	private String userid;
	
	private String bitmapNick;
	private int version;
	private String worksname;
	
	
	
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

		// Each constructor stores the context before Init(), since onClick casts it to Activity.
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

	private void Init() {
		setOnClickListener(this);
		setOnLongClickListener(this);
	}

	/**
	 * This must be an Activity: onClick casts it both for the network check and for
	 * startActivityForResult.
	 */
	private Context context;

	@Override
	public boolean onLongClick(View v) {
		Log.d("FlowView", "LongClick");
		// Returning true below marks the long press as handled, so no click follows it.
		Toast.makeText(context, "长按：" + this.getId(), Toast.LENGTH_SHORT)
				.show();
		return true;
	}

	@Override
	public void onClick(View v) {
		// Without a connection only a toast is shown and no activity starts.
		if (!NetworkDetector.detect((Activity) context)) {
			Toast.makeText(context, "出错了 请检查网络连接是否正常", 1000).show();

		} else {
			// Sends the tile's counters, paths, ids and picture references under these keys;
			// showleft is always 1.
			Intent intent = new Intent(context, PlayVedioActivity.class);
			Log.i("elton", "zan" + zanCount);
			intent.putExtra("zancount", zanCount);
			intent.putExtra("sharecount", shareCount);
			intent.putExtra("commentCount", commentCount);
			Log.i("te","comment count"+commentCount);
			intent.putExtra("videopath", videopath);
			intent.putExtra("filename", filename);
			intent.putExtra("version", version);
			intent.putExtra("workid", workId);
			intent.putExtra("picurl", _url);
			intent.putExtra("showleft", 1);
			intent.putExtra("nickpic", bitmapNick);
			intent.putExtra("userid", userid);

			((Activity) context).startActivityForResult(intent, 4);
			// A UserActivity host gets a listener that ignores the result.
			if (context instanceof UserActivity) {
				Log.i("er", "UserActivity -----------------------------");
				((UserActivity) context)
						.setResult(new PreferenceManager.OnActivityResultListener() {

							@Override
							public boolean onActivityResult(int requestCode,
									int resultCode, Intent data) {
								return false;
							}

						});
			} else if (context instanceof MainActivity) {
				Log.i("er", "MainActivity -----------------------------");
				((MainActivity) context)
						.setResult(new PreferenceManager.OnActivityResultListener() {

							@Override
							public boolean onActivityResult(int requestCode,
									int resultCode, Intent data) {
								Log.i("zan", "zan zan   ");
								// The result keys differ from the outgoing ones ("zan" vs
								// "zancount", "shareCount" vs "sharecount"). A missing key resets
								// the counter to 0, and each result counts one more browse.
								zanCount = data.getIntExtra("zan", 0);
								shareCount = data.getIntExtra("shareCount", 0);
								commentCount = data
										.getIntExtra("commentCount", 0);
								browseCount++;
								return false;
							}

						});
			}

		}
	}

	public void recycle() {
		// The image is cleared before recycling so the view never draws a recycled bitmap. A
		// second call finds bitmap null and only logs.
		if (bitmap != null && !bitmap.isRecycled()) {

			setImageBitmap(null);
			bitmap.recycle();
			if (bitmap.isRecycled()) {
				Log.i("miao", "kai shi  recycle " + rowIndex);
			}
			bitmap = null;
		} else {
			if (bitmap == null) {
				Log.i("miao", "has recycle " + rowIndex);
			}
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

	/**
	 * Shows the bitmap without storing it in the bitmap field, so recycle() will not free it.
	 */
	public void startAnima(Bitmap bitmap) {
		this.setImageBitmap(bitmap);

	}

	/**
	 * Returns this so the call can be chained after construction.
	 */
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
		Log.i("tt", "onTouch -----");
		// Moves the view so its top-left sits at the touch point, which is relative to this view,
		// inside a fixed 200 by 300 box. Returning false lets the touch continue on to click
		// handling.
		layout((int) event.getX(), (int) event.getY(),
				(int) (event.getX() + 200), (int) (300 + event.getY()));
		requestLayout();
		return false;
	}

}
