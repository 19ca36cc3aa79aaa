/*
 * Shows the size of the app's "vedio" cache folder and deletes the folder on a background thread,
 * updating the screen through a Handler. onAttachedToWindow measures the folder into both size and
 * leftsize. The delete button starts a thread that calls FileUtil.deleteDir with the handler. The
 * handler lowers leftsize and the label for each what=1 message carrying a path and size. It hides
 * the progress views on the what=2 message sent once deleteDir returns.
 */
package com.zennelio.motionanimation.ui.find;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zennelio.base.util.DxConstant;
import com.zennelio.base.util.FileUtil;
import com.zennelio.motionanimation.R;

import java.io.File;
import java.math.BigDecimal;

public class clearCacheActivity extends Activity {
	private TextView cacheSize;
	public TextView tvDeleteFile, tvDelete;
	private TextView delete;
	private ProgressBar progressBar1;
	double size,leftsize;
	/**
	 * The Handler is built during construction on the UI thread, so handleMessage runs there and
	 * may touch views even though the messages come from the delete thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				Log.i("test1", msg.getData().getString("path"));
				leftsize=leftsize - msg.getData().getDouble("size");
				// The size is truncated, not rounded, by cutting the plain string one character
				// after the dot: 12.39 becomes "12.3M".
				cacheSize.setText(BigDecimal.valueOf(leftsize).toPlainString().substring(0,
						BigDecimal.valueOf(leftsize).toPlainString().indexOf(".") + 2)
						+ "M");
				tvDeleteFile.setText("正在删除:" + msg.getData().getString("path"));
			} else if (msg.what == 2) {
				progressBar1.setVisibility(View.INVISIBLE);
				tvDeleteFile.setVisibility(View.GONE);
				tvDelete.setVisibility(View.INVISIBLE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clearcache1);
		tvDeleteFile = (TextView) findViewById(R.id.textView2);
		tvDelete = (TextView) findViewById(R.id.textView1);
		delete = (TextView) findViewById(R.id.button1);
		cacheSize = (TextView) findViewById(R.id.textView4);
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				progressBar1.setVisibility(View.VISIBLE);
				tvDeleteFile.setVisibility(View.VISIBLE);
				tvDelete.setVisibility(View.VISIBLE);
				new Thread(new Runnable() {

					@Override
					public void run() {
						FileUtil.deleteDir(new File(DxConstant.APPROOTPATH
								+ "vedio"), handler);
						// This is queued after any messages deleteDir sent from the same thread,
						// so the progress views are hidden only after the per-file updates.
						handler.sendEmptyMessage(2);
					}
				}).start();

			}
		});
	}

	/**
	 * Runs once the window attaches, after onCreate has bound cacheSize. The folder is measured on
	 * the UI thread, and leftsize starts equal to size so the handler can count it down.
	 */
	public void onAttachedToWindow() {
		size = FileUtil.getDirSize(new File(DxConstant.APPROOTPATH + "vedio"));
		leftsize=size;
		try {
			cacheSize.setText(BigDecimal.valueOf(size).toPlainString().substring(0,
					BigDecimal.valueOf(size).toPlainString().indexOf(".") + 2)
					+ "M");
		} catch (Exception e) {
			// A fixed label is shown if formatting throws, for example when substring gets an
			// out-of-range index.
			cacheSize.setText("2.0 M");
		}

	}
}
