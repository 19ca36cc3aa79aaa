/*
 * Uploads a local work, a cover image plus an mp4, to an FTP server through ContinueFtp, then
 * registers it with the server over HTTP. upLoadVideo connects on a plain thread, checks whether
 * the cover already exists remotely, and posts the outcome to uploadHandler. There, a repeat
 * upload asks for confirmation and a new one goes straight to updateWork. updateWork shows a
 * cancellable progress dialog and starts UploadTask, which sends both files and posts the addWorks
 * request, while showProgress moves the bar. The caller's handler gets codes 3 and 5 from the
 * connect step.
 */
package com.zennelio.base.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.zennelio.motionanimation.app.AppInstance;
import com.zennelio.motionanimation.bean.LocalProduct;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoUpLoad {

	private Activity act;
	private Handler handler;
	private ContinueFtp cFtp;
	private AQuery aq;
	private ProgressDialog mpDialog;

	public VideoUpLoad(Activity act, Handler handler) {
		super();
		this.act = act;
		this.handler = handler;
		cFtp = new ContinueFtp(act, handler);
		aq = new AQuery(act);

	}

	public void upLoadVideo(final LocalProduct product) {
		// Reset before each attempt so a timeout flagged during an earlier upload is not read as
		// this one's.
		cFtp.outTime = false;
		// Read on the calling thread and captured by the worker for the remote path.
		final String userid = ((AppInstance) act.getApplication()).user
				.getUserId();
		Thread t = new Thread() {
			@Override
			public void run() {

				try {
					boolean isConnect = cFtp.connect(URLHelper.HOST, 22, "FTP_USERNAME",
							"FTP_PASSWORD");
					if (isConnect) {
						Log.i("ppi", "remote path :    /"+ userid + "/"
								+ product.getProductFolderName() + ".jpg");
						// The cover image alone serves as the existence test for the whole work,
						// at /<userid>/<folder>.jpg.
						boolean mvExistState = cFtp.getMvExistState("/"
								+ userid + "/"
								+ product.getProductFolderName() + ".jpg");
						// Code 3 goes to the caller's handler after every connected check, timed
						// out or not, and also on IOException.
						handler.sendEmptyMessage(3); // FTP 连接状态界面刷新
						if (cFtp.outTime) {
							Log.i("haha", "aaa");
							handler.sendEmptyMessage(5); // FTP 上传超时
						} else {
							Log.i("haha", "mvExistState" + mvExistState);
							if (mvExistState) {
								// The product travels in msg.obj so the main-thread handler can
								// pass it on; what 1 means already uploaded, 3 means upload now.
								Message msg = new Message();
								msg.what = 1;
								msg.obj = product;
								uploadHandler.sendMessage(msg); // 作品已经上传过
							} else {
								Log.i("haha", "mvExistState123");
								Message msg = new Message();
								msg.what = 3;
								msg.obj = product;
								uploadHandler.sendMessage(msg); // 上传作品
							}
						}

					} else
						uploadHandler.sendEmptyMessage(2); // FTP 连接失败
				} catch (IOException e) {
					handler.sendEmptyMessage(3);
				}
			}
		};
		t.start();
	}

	private void updateWork(final LocalProduct product) {
		// A new dialog is built per upload and kept in mpDialog so showProgress and UploadTask can
		// update or dismiss it.
		mpDialog = new ProgressDialog(act);
		mpDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); // 设置进度条的形式为水平进度条
		mpDialog.setTitle("提示"); // 设置标题
		mpDialog.setMessage("上传中...");
		mpDialog.setIndeterminate(false); // 设置进度条是否为不明确
		mpDialog.setCancelable(true); // 设置进度条是否可以按退回键取消
		mpDialog.setCanceledOnTouchOutside(false);
		// 开始执行
		final UploadTask task = new UploadTask();
		// The cancel listener holds this task so it can cancel it and close the FTP link.
		task.execute(product);
		// 按键响应，由于构建该dialog传入的参数有DialogInterface.OnClickListener，如果需要按钮的监听，则需要传入该参数
		mpDialog.setButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				task.cancel(true);
				try {
					cFtp.disconnect();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});

		mpDialog.show();
	}

	/**
	 * A "succeed" value of 0 means success. Unparsable JSON or a missing key leaves state at 1, so
	 * it returns false.
	 */
	public boolean isUploadSucceed(String json) {

		int state = 1;
		try {
			JSONObject jObject = new JSONObject(json);
			state = jObject.getInt("succeed");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (state == 0)
			return true;
		else
			return false;

	}

	/**
	 * Runs both FTP uploads and the registration request off the main thread, with the product as
	 * its only parameter.
	 */
	class UploadTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			LocalProduct product = (LocalProduct) params[0];
			try {
				String userid = ((AppInstance) act.getApplication()).user
						.getUserId();
				String username = ((AppInstance) act.getApplication()).user
						.getUsername();
				// 上传图片
				String path = product.getProductFolderName();
				String sdPath = FileUtil.getSDPath();
				// The cover is frame 0 of the work, e.g. folder w1 reads <sd>.DXMA/w1/img/0.jpg,
				// passes it through compressImageFromFile, and sends it as /<userid>/w1.jpg.
				String localPath = sdPath + ".DXMA/" + path
						+ "/img/" + "0"+ ".jpg";
				BitmapUtil.compressImageFromFile(localPath);
				cFtp.upload(localPath, "/" + userid + "/"+ path + ".jpg");
				// The cover upload's status is ignored; only the video's status decides whether
				// the work is registered.
				ContinueFtp.UploadStatus itu = cFtp.upload(sdPath+ ".DXMA/" + path + "/vedio/"+ path + ".mp4", "/"+ userid + "/" + path + ".mp4");
				// A resumed or a fresh upload both count as success; any other status shows the
				// already-uploaded toast instead.
				if (itu == ContinueFtp.UploadStatus.Upload_From_Break_Success|| itu== ContinueFtp.UploadStatus.Upload_New_File_Success) {
					try {
						// The work is registered with zero likes and shares, and with its folder
						// name as both workid and filename.
						JSONObject jb = new JSONObject();
						jb.put("userid", userid);
						jb.put("workid", product.getProductFolderName());
						jb.put("username", username);
						jb.put("worksname", product.getTitle());
						jb.put("createdate", product.getData());
						jb.put("commendcount", 0);
						jb.put("sharecount", 0);
						jb.put("filename",product.getProductFolderName());
						RequestHttp.async_post_entity(handler, aq,jb.toString(), URLHelper.MethodName_addWorks,4);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}

					mpDialog.dismiss();
				} else {
					mpDialog.dismiss();
					// A Toast must be shown on the UI thread, so it is posted from this background
					// thread.
					act.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(act, "作品已上传！", Toast.LENGTH_SHORT).show();
						}
					});
				}
			} catch (Exception e) {

				e.printStackTrace();
				cancel(true);

			} finally {
				// Runs after success, failure or an exception, so the FTP connection is closed
				// whenever the task ends.
				try {
					cFtp.disconnect();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return null;

		}
	}

	/**
	 * Takes a percentage and closes the dialog at 100 or above; updateWork must have created
	 * mpDialog first.
	 */
	public void showProgress(int t) {
		mpDialog.setProgress(t);
		if (t >= 100) {
			mpDialog.dismiss();
		}
	}

	// 是否上传过作品阻塞
	Handler uploadHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				final LocalProduct pi = (LocalProduct) msg.obj;
				// Confirming reruns the full upload through updateWork; cancelling does nothing.
				new AlertDialog.Builder(act)
						.setTitle("您已上传过该作品，确定重新上传吗？")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										// 重新上传作品
										updateWork(pi);

									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).show();
				break;
			case 3:
				final LocalProduct ppi = (LocalProduct) msg.obj;
				updateWork(ppi);
				break;
			case 2:
				Toast.makeText(act, "作品上传失败！", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}

	};
}
