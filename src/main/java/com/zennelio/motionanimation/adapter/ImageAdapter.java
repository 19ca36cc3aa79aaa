/*
 * Feeds a list of LocalProduct entries into product_item rows. Each row gets the title, a duration
 * in seconds worked out from speed and picNum, the creation time, a fixed finished label, and a
 * thumbnail read from the product's local file path through Universal Image Loader. The
 * constructor reads the screen size once from the HomeActivity, and getView sizes every thumbnail
 * from it, so the context must be a HomeActivity whose application is an AppInstance. getCount
 * reads the list directly, so setData has to be called before the adapter is shown.
 */
package com.zennelio.motionanimation.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennelio.HomeActivity;
import com.zennelio.base.util.Utils;
import com.zennelio.motionanimation.R;
import com.zennelio.motionanimation.app.AppInstance;
import com.zennelio.motionanimation.bean.LocalProduct;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

public class ImageAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflate;
	private Display display;
	private int item_width;

	private List<LocalProduct> productDisplayInfos;
	private ColorMatrix cm;
	private ImageLoader imageLoader;

	/** 给ListView赋值 */
	public void setData(List<LocalProduct> productDisplayInfos) {
		// Keeps a reference to the caller's list, so the rows show whatever that list holds when
		// they are next drawn.
		this.productDisplayInfos = productDisplayInfos;
	}

	/** 清除ListView的数据 */
	public void clearData() {
		// Empties the same list object that setData received, so the caller's list is cleared too;
		// a null list is left alone.
		if (null != productDisplayInfos) {
			productDisplayInfos.clear();
		}
	}

	public ImageAdapter(Context _context, ImageLoader imageLoader) {
		super();
		this.context = _context;
		this.inflate = LayoutInflater.from(context);
		display = ((HomeActivity) _context).getWindowManager()
				.getDefaultDisplay();
		int tabwith = Utils.dip2px(context, 80);
		// Three items share the width left after an 80 dp strip: if 80 dp comes to 240 px on a
		// 1080 px wide screen, each item is (1080 - 240) / 3 = 280 px wide.
		item_width = (display.getWidth() - tabwith) / 3;
		// A new ColorMatrix is the identity matrix; the load listener in getView builds its colour
		// filter from this one instance.
		cm = new ColorMatrix();
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		return productDisplayInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return productDisplayInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LocalProduct pro = productDisplayInfos.get(position);
		ViewHolder holder;
		// A new row is inflated and its child views are looked up only once; recycled rows take
		// them back from the tag.
		if (convertView == null) {
			convertView = inflate.inflate(R.layout.product_item, null);
			holder = new ViewHolder();
			holder.duration = (TextView) convertView
					.findViewById(R.id.textView3);
			holder.iv = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.title = (TextView) convertView.findViewById(R.id.textView1);
			holder.time = (TextView) convertView.findViewById(R.id.textView2);
			holder.isFinish = (TextView) convertView
					.findViewById(R.id.isfinished);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String absoultPath = pro.getPath();
		String title = pro.getTitle();
		holder.title.setText(title);

		// 计算duration
		float duration = pro.speed * pro.picNum / 1000f;
		Log.i("ff", pro.speed + "pro.speed");
		Log.i("ff", pro.picNum + "pro.picNum");
		Log.i("ff", duration + "duration");
		// speed times picNum is read as milliseconds. Speed 200 and picNum 12 give 2.4 s, while
		// speed 50 and picNum 10 give 0.5 s, which is raised here to the 1 s floor so no row shows
		// less than one second.
		if (duration < (float) 1) {
			duration = 1.0f;
		}
		holder.duration.setText("时长" + duration + "s");
		holder.time.setText("创建时间：" + pro.getData());
		holder.isFinish.setText("作品已完成\n"+"   点击 "+" \n 上传 播放");
		ImageView view1 = holder.iv;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(absoultPath, options);
		// The thumbnail is item_width wide and one third of the screen tall, so a 1920 px high
		// screen gives 640 px. It gets 4 dp margins on three sides and 40 dp below.
		int layoutHeight = (display.getHeight() / 3);
		RelativeLayout.LayoutParams picv = new RelativeLayout.LayoutParams(
				item_width, layoutHeight);
		int magin = Utils.dip2px(context, 4);
		int magin_bottom = Utils.dip2px(context, 40);
		picv.bottomMargin = magin_bottom;
		picv.leftMargin = magin;
		picv.rightMargin = magin;
		picv.topMargin = magin;
		view1.setLayoutParams(picv);
		imageLoader.displayImage("file://" + absoultPath, view1,
				((AppInstance) ((HomeActivity) context).getApplication())
						.getDisplayImageOptions(), new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						((ImageView) view).setColorFilter(new ColorMatrixColorFilter(cm));
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
		return convertView;
	}

	/**
	 * Caches the row's five child views so findViewById runs only when a row is first inflated.
	 */
	public static class ViewHolder {
		private ImageView iv;
		private TextView title;
		public TextView time;
		public TextView duration;
		public TextView isFinish;
	}
}
