/*
 * onStartCommand reads the app name from the intent, builds one ongoing notification on a
 * RemoteViews layout, and hands the work to a background thread. That thread calls download, which
 * streams the file and posts progress into the same notification through progress. done then
 * rewrites the notification as finished or failed, and the service stops itself. manager, views
 * and builder are set on the main thread before the thread starts, and the thread updates them
 * afterwards.
 */
package com.zennelio.motionanimation.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.content.FileProvider;
import android.widget.RemoteViews;

import com.zennelio.base.util.URLHelper;
import com.zennelio.motionanimation.R;
import com.zennelio.motionanimation.app.AppInstance;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 版本更新: downloads "<app_name>.apk" from the server's update folder into
 * <external>/AppInstance.downloadDir, shows the progress in a notification (layout
 * notification_item) and, when done, lets a tap on the notification install it.
 */
public class UpdateService extends Service {

	/**
	 * Every update is posted under this one id, so each notify replaces the earlier notification
	 * instead of adding another.
	 */
	private static final int NOTIFICATION_ID = 0x7f0a;
	private static final String CHANNEL = "update";

	private NotificationManager manager;
	private RemoteViews views;
	private Notification.Builder builder;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The intent must carry app_name. It names the file on the server, the local file and the
		// notification text.
		final String appName = intent.getStringExtra("app_name");
		manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		views = new RemoteViews(getPackageName(), R.layout.notification_item);
		views.setImageViewResource(R.id.notificationImage, R.drawable.icon);
		views.setTextViewText(R.id.notificationTitle, appName + " 正在下载");
		// Notification channels exist from API 26 on; older systems build the notification without
		// one.
		builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(this, channel())
				: new Notification.Builder(this);
		builder.setSmallIcon(R.drawable.icon).setContent(views).setOngoing(true);
		progress(0);
		new Thread(new Runnable() {
			@Override
			public void run() {
				File apk = download(appName);
				done(appName, apk);
				stopSelf();
			}
		}).start();
		// With START_NOT_STICKY the system does not restart the service if the process is killed,
		// so an interrupted download is not resumed.
		return START_NOT_STICKY;
	}

	/**
	 * Creating a channel whose id already exists keeps the existing channel, so calling this on
	 * every start is harmless.
	 */
	private String channel() {
		manager.createNotificationChannel(new NotificationChannel(CHANNEL, "update",
				NotificationManager.IMPORTANCE_LOW));
		return CHANNEL;
	}

	/**
	 * Posts the notification again, because changes to the RemoteViews show only once a
	 * notification is posted.
	 */
	private void progress(int percent) {
		views.setTextViewText(R.id.notificationPercent, percent + "%");
		views.setProgressBar(R.id.notificationProgress, 100, percent, false);
		manager.notify(NOTIFICATION_ID, builder.build());
	}

	/** Returns the downloaded file, or null when the download failed. */
	private File download(String appName) {
		File dir = new File(Environment.getExternalStorageDirectory(), AppInstance.downloadDir);
		// The result of mkdirs is ignored (it is false when the folder already exists). If the
		// folder truly can't be made, opening the file throws and the download returns null.
		dir.mkdirs();
		File apk = new File(dir, appName + ".apk");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL("http://" + URLHelper.HOST + ":"
					+ URLHelper.PROT + "/MaServer/update/" + URLEncoder.encode(appName, "UTF-8") + ".apk")
					.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Any status other than 200 counts as failure and returns null before the local file
			// is opened.
			if (conn.getResponseCode() != 200) {
				return null;
			}
			// getContentLength gives -1 when the server sends no length. total is then not
			// positive, and no progress is posted until done.
			long total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(apk);
			byte[] buf = new byte[8192];
			long read = 0;
			int percent = 0;
			// read returns -1 at the end of the stream. The loop also stops on a read of 0.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
				read += n;
				// Progress is posted only after it grows by at least 5 points, so there are about
				// 20 posts at most. With a total of 1,000,000 bytes, reaching 52,000 bytes gives 5
				// ≥ 0+5 and posts 5%, and the next post comes at 10%.
				if (total > 0 && read * 100 / total >= percent + 5) {
					percent = (int) (read * 100 / total);
					progress(percent);
				}
			}
			in.close();
			out.close();
			return apk;
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including one partway through writing, is reported as null, and done
			// then shows the failure text.
			return null;
		}
	}

	private void done(String appName, File apk) {
		// In both outcomes the notification becomes dismissable and is removed when tapped.
		builder.setOngoing(false).setAutoCancel(true);
		if (apk == null) {
			views.setTextViewText(R.id.notificationTitle, appName + " 下载失败");
		} else {
			views.setTextViewText(R.id.notificationTitle, appName + " 下载完成,点击安装");
			views.setTextViewText(R.id.notificationPercent, "100%");
			views.setProgressBar(R.id.notificationProgress, 100, 100, false);
			// The file is shared through a FileProvider with the authority <package>.fileprovider.
			// That provider must be declared in the manifest with a path that covers the download
			// folder. The installer gets read access through the grant flag.
			Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk);
			Intent install = new Intent(Intent.ACTION_VIEW)
					.setDataAndType(uri, "application/vnd.android.package-archive")
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			// Recent Android versions require PendingIntents to state their mutability. This one
			// is immutable because the install intent is complete.
			builder.setContentIntent(PendingIntent.getActivity(this, 0, install,
					PendingIntent.FLAG_IMMUTABLE));
		}
		manager.notify(NOTIFICATION_ID, builder.build());
	}
}
