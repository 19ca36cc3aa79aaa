/*
 * Shows a bottom dialog with a grid of sprites for the CameraActivity that owns it. The grid lists
 * PICTURES, then GIFS, then THEMES, and both the adapter and the click listener map a position to
 * its array by subtracting the lengths of the arrays before it. A click hands the chosen item to
 * the activity and closes the dialog; hasTheme records whether a theme was already added.
 */
package com.zennelio.base.widget;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.zennelio.motionanimation.R;
import com.zennelio.motionanimation.ui.camera.CameraActivity;

import java.io.IOException;
import java.io.InputStream;

/**
 * 精灵选择: a grid of picture sprites (drawables), GIF sprites (assets <n>.gif) and GIF themes
 * (assets <n>.gif shown under every layer). Tapping one adds it to the camera's overlay.
 */
public class SpriteDialog {

	/** Picture sprites. */
	private static final int[] PICTURES = { R.drawable.g1, R.drawable.g2, R.drawable.g3 };
	/** Asset numbers of the GIF sprites and of the GIF themes. */
	private static final int[] GIFS = { 0, 1 };
	/**
	 * With three pictures and two GIFs, this theme sits at grid position 5.
	 */
	private static final int[] THEMES = { 2 };

	private CameraActivity act;
	private Dialog dialog;
	/**
	 * Set after the first theme is added and never cleared.
	 */
	private boolean hasTheme = false;

	public SpriteDialog(CameraActivity activity) {
		act = activity;
		dialog = new Dialog(act, R.style.waitingdialog);
		dialog.setCanceledOnTouchOutside(true);
		Window wd = dialog.getWindow();
		wd.setContentView(R.layout.dialogsprite);
		wd.setGravity(Gravity.BOTTOM);
		GridView grid = (GridView) wd.findViewById(R.id.sprite);
		grid.setAdapter(new SpriteAdapter());
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 4, for example, falls in the GIF range and gives GIFS[1], asset
				// "1.gif".
				if (position < PICTURES.length) {
					act.addSprite(PICTURES[position], 0, 0);
				} else if (position < PICTURES.length + GIFS.length) {
					act.addSprite(0, 1, GIFS[position - PICTURES.length]);
				} else {
					// A second theme takes the place of the first.
					act.addGifTheme(THEMES[position - PICTURES.length - GIFS.length], hasTheme);
					hasTheme = true;
				}
				dialog.dismiss();
			}
		});
	}

	public void show() {
		dialog.show();
	}

	class SpriteAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Sum of the three arrays; the position ranges above depend on this order.
			return PICTURES.length + GIFS.length + THEMES.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(act, R.layout.spriteitem, null);
			}
			// The background is set again on every call because convert views are reused for other
			// positions.
			View item = convertView.findViewById(R.id.lin);
			if (position < PICTURES.length) {
				item.setBackgroundResource(PICTURES[position]);
			} else {
				int gif = position < PICTURES.length + GIFS.length ? GIFS[position - PICTURES.length]
						: THEMES[position - PICTURES.length - GIFS.length];
				try {
					InputStream in = act.getAssets().open(gif + ".gif");
					// The GIF is decoded into a single still bitmap for the preview.
					item.setBackgroundDrawable(new BitmapDrawable(act.getResources(), in));
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return convertView;
		}
	}
}
