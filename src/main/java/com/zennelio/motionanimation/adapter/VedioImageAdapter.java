/*
 * BaseAdapter over files in the "img" folder under a given path. The constructor only works out
 * that folder; it never assigns imgFileList. Positions double as item ids.
 */
package com.zennelio.motionanimation.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.List;

public class VedioImageAdapter extends BaseAdapter {
	
	Context context;
	List<File> imgFileList;
	BitmapFactory.Options bfOpt;
	List<SoftReference<Bitmap>> imageRefLst;
	
	public VedioImageAdapter(Context context, String currentPath) {
		super();
		this.context = context;
		// For a currentPath of "work/a" this gives "work/a/img".
		String targetPath = currentPath+"/img";
		File fileTarget = new File(targetPath);
	}
	@Override
	public int getCount() {
		return imgFileList.size();
	}

	@Override
	public Object getItem(int position) {
		return imgFileList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the id, so ids follow list order.
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;

	}

}
