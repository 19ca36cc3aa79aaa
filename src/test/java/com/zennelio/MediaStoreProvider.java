package com.zennelio;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/** The device's media store for the tests: the photos and audio files that a test adds. */
public class MediaStoreProvider extends ContentProvider {

	public static final List<String> photos = new ArrayList<>();
	/** {title, path} of each audio file. */
	public static final List<String[]> audio = new ArrayList<>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		if (uri.getPath().contains("images")) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			photos.forEach(p -> c.addRow(new Object[] { p }));
			return c;
		}
		MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.IS_MUSIC });
		audio.forEach(a -> c.addRow(new Object[] { a[0], a[1], 1 }));
		return c;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
