/*
 * onCreate reads the target work folder from the absolutePath extra, groups every media-store
 * photo by folder into albums, and lists them. Tapping an album replaces the list with a grid of
 * its photos, where each toggle adds or removes that photo's path in chosen. Back returns from the
 * grid to the list before leaving the screen. The OK button copies the chosen photos into the
 * work's img folder as numbered JPEG frames after the existing ones, then closes the screen.
 */
package com.zennelio.motionanimation.ui.camera;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennelio.motionanimation.R;
import com.zennelio.motionanimation.app.AppInstance;
import com.zennelio.motionanimation.multiaium.Album;
import com.zennelio.motionanimation.multiaium.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 导入照片: lists the device's photo albums, shows the photos of the chosen album with a check
 * on each, and copies the checked photos, in the order they were checked, into the work as the
 * next frames <absolutePath>/img/<n>.jpg.
 */
public class MultiAimuActivity extends Activity {

	private String absolutePath;
	private ImageLoader imageLoader;
	/**
	 * LinkedHashMap keeps albums in the order their first photo is met. Because the query sorts
	 * newest first, the album holding the most recent photo comes first.
	 */
	private final Map<String, List<String>> albums = new LinkedHashMap<String, List<String>>();
	private final List<Album> albumList = new ArrayList<Album>();
	/**
	 * Set to the tapped album's list. PhotoAdapter reads this field on every call, so the grid
	 * shows the current album.
	 */
	private List<String> photos = new ArrayList<String>();
	/**
	 * Paths in the order they were checked, which becomes the frame order on import. Entries stay
	 * when another album is opened, so photos from several albums can be chosen together.
	 */
	private final List<String> chosen = new ArrayList<String>();
	private ListView listView;
	private GridView gridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		absolutePath = getIntent().getStringExtra("absolutePath");
		imageLoader = ((AppInstance) getApplication()).getImageLoader();
		loadAlbums();

		listView = (ListView) findViewById(R.id.list_view);
		gridView = (GridView) findViewById(R.id.grid_view);
		listView.setAdapter(new AlbumAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position maps straight into albumList because AlbumAdapter shows albumList
				// entries in order.
				photos = albums.get(albumList.get(position).mName);
				// A new adapter resets the grid to the new album. Each toggle's state is rebuilt
				// from chosen.
				gridView.setAdapter(new PhotoAdapter());
				listView.setVisibility(View.GONE);
				gridView.setVisibility(View.VISIBLE);
			}
		});
		findViewById(R.id.imgbtn_nav).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				importChosen();
				// importChosen runs on the main thread and finish follows it, so the screen closes
				// only after every chosen photo has been decoded and written.
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back leaves the grid first. chosen is kept, so the checks are still there when an album
		// is opened again.
		if (gridView.getVisibility() == View.VISIBLE) {
			gridView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			super.onBackPressed();
		}
	}

	/** Groups the media store's photos by the folder they are in. */
	private void loadAlbums() {
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " desc");
		// query can return null, for example when the provider is unavailable. The screen then
		// shows no albums.
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			String path = cursor.getString(0);
			String dir = Util.getDir(path);
			// Rows with no path, no folder or no file on disk are skipped. An album is created
			// only when a photo is added to it, so every album holds at least one photo.
			if (path == null || dir == null || !new File(path).exists()) {
				continue;
			}
			if (!albums.containsKey(dir)) {
				albums.put(dir, new ArrayList<String>());
			}
			albums.get(dir).add(path);
		}
		cursor.close();
		for (Map.Entry<String, List<String>> e : albums.entrySet()) {
			Album album = new Album();
			album.mName = e.getKey();
			// The count is stored already formatted: 12 photos give "(12)".
			album.mNum = "(" + e.getValue().size() + ")";
			// The first path is the album's newest photo, since photos were added newest first,
			// and it becomes the cover. get(0) can't fail because every album holds at least one
			// photo.
			album.mCoverUrl = e.getValue().get(0);
			albumList.add(album);
		}
	}

	/** Writes the chosen photos as JPEG frames after the last one. */
	private void importChosen() {
		File img = new File(absolutePath + "/img");
		img.mkdirs();
		// Finds the first free frame number: with 0.jpg to 4.jpg present, next is 5.
		int next = 0;
		while (new File(img, next + ".jpg").exists()) {
			next++;
		}
		int done = 0;
		for (String path : chosen) {
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			// A file that can't be decoded is skipped without using up a number, because done
			// grows only after a successful write. With next at 5 and the second of three photos
			// unreadable, the other two become 5.jpg and 6.jpg.
			if (bitmap == null) {
				continue;
			}
			try {
				// Every photo is re-encoded as JPEG at quality 90, whatever its original format.
				FileOutputStream out = new FileOutputStream(new File(img, (next + done) + ".jpg"));
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
				done++;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shows each album's folder path, formatted photo count and cover.
	 */
	class AlbumAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return albumList.size();
		}

		@Override
		public Object getItem(int position) {
			return albumList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(MultiAimuActivity.this, R.layout.album_list_item, null);
			}
			Album album = albumList.get(position);
			((TextView) convertView.findViewById(R.id.album_name)).setText(album.mName);
			((TextView) convertView.findViewById(R.id.album_num)).setText(album.mNum);
			imageLoader.displayImage("file://" + album.mCoverUrl,
					(ImageView) convertView.findViewById(R.id.album_cover),
					new Util.AnimateFirstDisplayListener());
			return convertView;
		}
	}

	class PhotoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public Object getItem(int position) {
			return photos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(MultiAimuActivity.this, R.layout.select_imageview, null);
			}
			final String path = photos.get(position);
			imageLoader.displayImage("file://" + path,
					(ImageView) convertView.findViewById(R.id.image_view));
			CompoundButton toggle = (CompoundButton) convertView.findViewById(R.id.toggle_button);
			// The old listener is removed before setChecked. Otherwise restoring a recycled row's
			// state would fire it and add or remove the wrong photo's path in chosen.
			toggle.setOnCheckedChangeListener(null);
			toggle.setChecked(chosen.contains(path));
			toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton button, boolean checked) {
					if (checked) {
						chosen.add(path);
					} else {
						// The toggle fires only when its state changes, and its state is restored
						// from chosen. So a path is added on a real check and removed on a real
						// uncheck.
						chosen.remove(path);
					}
				}
			});
			return convertView;
		}
	}
}
