/*
 * Device stand-in for the phone's media store ("media" content provider): lists the image and
 * audio files found on the device's external storage, as the media scanner would, skipping
 * hidden folders. Images come newest first; audio comes by title.
 */
package devices;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {

	private static final String IMAGES = ".jpg.jpeg.png.gif.bmp.webp.";
	private static final String AUDIO = ".mp3.m4a.aac.wav.ogg.amr.flac.";

	@Override
	public boolean onCreate() {
		return true;
	}

	/** The files under dir whose extension is one of types, hidden folders left out. */
	private static void scan(File dir, String types, List<File> found) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			String name = f.getName();
			if (f.isDirectory() && !name.startsWith(".")) {
				scan(f, types, found);
			} else if (f.isFile() && name.lastIndexOf('.') > 0
					&& types.contains(name.substring(name.lastIndexOf('.')).toLowerCase() + ".")) {
				found.add(f);
			}
		}
	}

	private static String title(File f) {
		return f.getName().substring(0, f.getName().lastIndexOf('.'));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		List<File> found = new ArrayList<>();
		File root = Environment.getExternalStorageDirectory();
		if (uri.getPath().contains("images")) {
			scan(root, IMAGES, found);
			found.sort(Comparator.comparingLong(File::lastModified).reversed());
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			found.forEach(f -> c.addRow(new Object[] { f.getAbsolutePath() }));
			return c;
		}
		scan(root, AUDIO, found);
		found.sort(Comparator.comparing(MediaStoreProvider::title));
		MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.IS_MUSIC });
		found.forEach(f -> c.addRow(new Object[] { title(f), f.getAbsolutePath(), 1 }));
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
