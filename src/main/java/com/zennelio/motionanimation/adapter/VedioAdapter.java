/*
 * Holds a list of maps whose "imgpath" entries name image files, and turns an entry into a
 * full-size ImageView on request. The caller's list object is kept, not copied, so removeChildAt
 * and exchangeView change that same list. The constructor casts the context to WorkingActivity, so
 * it must be built from one.
 */
package com.zennelio.motionanimation.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;

import com.zennelio.motionanimation.R;
import com.zennelio.motionanimation.activity.WorkingActivity;
import com.zennelio.motionanimation.widget.VedioLayout;

import java.util.ArrayList;
import java.util.Map;

public class VedioAdapter {
	private int  videoPicWith, videoPicHeight;
	private Context context;
	Display display;
	private VedioLayout vedioContainer;
	private ArrayList<Map<String, String>> list;

	public ArrayList<Map<String, String>> getList(){
		return list;
	}
	public void removeChildAt(int position){
		list.remove(position);
	}
	/**
	 * Swaps two entries in place: with [A, B, C], from 0 and to 2 give [C, B, A].
	 */
	public void  exchangeView(int from,int to){
		Map<String,String> toM=list.get(to);
		list.set(to, list.get(from));
		list.set(from, toM);
	}
	public VedioAdapter(Context context,
			ArrayList<Map<String, String>> list) {
		this.context = context;
		this.list = list;
		display = ((Activity) context).getWindowManager().getDefaultDisplay();
		vedioContainer = (VedioLayout) ((WorkingActivity) context).findViewById(R.id.myGallery);
	}

	public int getCount() {
		return list.size();
	}

	@SuppressLint("NewApi")
	public View getView(int i) {
		Bitmap b = BitmapFactory.decodeFile(list.get(i).get("imgpath"));
		ImageView iv=new ImageView(context);
		iv.setImageBitmap(b);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		return iv;
	}

	public Map getItem(int i) {
		return list.get(i);

	}
}
