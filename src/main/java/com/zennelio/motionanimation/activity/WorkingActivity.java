/*
 * Edits a product made of recorded video clips: the shared static list holds one map per clip,
 * keyed at least by "vediopath", for the folder in productFolder, and the clips are shown in a
 * VedioLayout through a VedioAdapter. Joining runs through VedioJoinHelper and the bound
 * ConvertService, which call back convertMp4ToTs and onJoinVedioSuccess; the progress dialog from
 * onCreateDialog is dismissed there. Dubbing records sound.mp3 with MediaRecorder while the single
 * clip plays muted. When playback completes, an ffmpeg command writes a _bak copy, and
 * mp4AddMp3Handler swaps that copy over the original. The static list, productFolder and
 * currentPath outlive each instance; only the folder name goes into saved state.
 */
package com.zennelio.motionanimation.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zennelio.ffmpeg4android.CmdUtil;
import com.zennelio.ffmpeg4android.ExecCmdTask;
import com.zennelio.ffmpeg4android.FFmpegNative;
import com.zennelio.motionanimation.R;
import com.zennelio.motionanimation.ui.camera.MultiAimuActivity;
import com.zennelio.motionanimation.adapter.VedioAdapter;
import com.zennelio.motionanimation.camera.CameraActivity;
import com.zennelio.motionanimation.db.ProductDaoImple;
import com.zennelio.motionanimation.handler.VedioHandler;
import com.zennelio.motionanimation.service.ConvertService;
import com.zennelio.motionanimation.service.ConvertToTSCallBack;
import com.zennelio.motionanimation.service.JoinVedioCallBack;
import com.zennelio.base.util.DxConstant;
import com.zennelio.motionanimation.util.PopWindowUtil;
import com.zennelio.motionanimation.util.VedioJoinHelper;
import com.zennelio.motionanimation.util.XmlUtil;
import com.zennelio.motionanimation.widget.VedioLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

public class WorkingActivity extends BaseWorkingActivity implements
		OnClickListener, JoinVedioCallBack, ConvertToTSCallBack {

	/**
	 * Shared by every instance and rebuilt from XML when the activity is recreated. Entry 0 is the
	 * clip that is played, dubbed and sent to the music picker once the list has exactly one
	 * entry.
	 */
	public static ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();

	/**
	 * Drawable id set in initViews and applied to the start button once recording begins.
	 */
	private int recordStart;

	RelativeLayout vedioLayout;
	/**
	 * Static, so it survives activity recreation within one process; currentPath is always
	 * reassigned as DxConstant.APPROOTPATH plus this name.
	 */
	public static String productFolder;
	public static String currentPath;
	Context context;
	/**
	 * Position in list for the speed-adjust chain in adjustSpeedHandler; reset to 0 after the last
	 * clip.
	 */
	private int index;
	private String speed;
	private VedioJoinHelper vedioHelper;
	private LinearLayout layout;
	private PopupWindow popuWindow;
	private Dialog recordDialog;
	/**
	 * Measured from the R.id.cm layout by a global layout listener. Both stay 0 until the first
	 * layout pass, so a popup built earlier gets zero size.
	 */
	private int popwith;
	private int popheight;
	private PopWindowUtil popUtil;
	private ImageView helpButton, cameraButton, soundButton, playButton;
	private Button specialButton, titlesButton, backButton, btnRecordControl,
			btnRecordStart;
	private TextView titleImage, specialImage, backImage, camerImage,
			helpImage, playImage, soundImage, tvRecordStart, tvRecordshow;
	private VedioLayout videoContainer;
	VedioAdapter adapter;
	// 是否显示帮助文字
	private boolean helpFalg = true;
	// 录音秒录计时器
	private Chronometer timer1 = null;
	// 是否正在录音
	private boolean buttonflag = false;
	/**
	 * Non-null only while a recording is open; recordStop and onDestroy stop, release and null it,
	 * so stop runs at most once per recorder.
	 */
	private MediaRecorder mr;
	private ConvertService convertService;
	private int currentConvertVedio;
	private int titleStyleNormal, titleInfoNormal, playDrawable, pauseDrawable;
	private int titleStylePress, titleInfoPress;
	/**
	 * Id passed to showDialog and matched in onCreateDialog.
	 */
	private static final int DIALOG2_KEY = 2;
	private ProgressDialog progressDialog;
	private static boolean firstcomein = true;
	/**
	 * Assigned only in onCreateDialog; onJoinVedioSuccess dismisses it, so showProgress must have
	 * run before a join finishes.
	 */
	ProgressDialog dialog;
	private TextView adjustImage;
	private Button adjustButton;
	private View yindaoye;
	/**
	 * Set when back is pressed with two or more clips; a finished join then saves the XML and
	 * closes. Cleared on each resume.
	 */
	private boolean wantBack;

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// The statics are refilled only when they were lost with the process. If productFolder is
		// still set, the live list wins over the saved name.
		if (productFolder == null) {
			productFolder = savedInstanceState.getString("productFolder");
			currentPath = DxConstant.APPROOTPATH + productFolder;
			list = (ArrayList<Map<String, String>>) XmlUtil
					.pullXML(productFolder);
			Log.i("haha", "onRestoreInstanceState call ed");
		}
		Log.i("haha", "onRestoreInstanceState call ed123");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Layout and container are set before super.onCreate. mVideoView is first used only after
		// that call, at the completion listener.
		// The clip editor's own layout; activity_working is the frame editor's.
		setContentView(R.layout.activity_working_clips);
		vedioLayout = (RelativeLayout) findViewById(R.id.playvideo);
		setVedioContainer(vedioLayout);
		// Three sources for the product: a new folder from the "productFolder" extra, which keeps
		// the current list; an unfinished folder, whose list is reloaded from XML; or recreation,
		// which refills the statics from the intent only if they were lost.
		Bundle b = getIntent().getExtras();
		if ((b != null) && (b.containsKey("productFolder"))
				&& (savedInstanceState == null)) {
			Log.i("info", "onCreate in  WorkingActivity 01" + list.size());
			productFolder = b.getString("productFolder");
			currentPath = DxConstant.APPROOTPATH + productFolder;
		} else if ((b != null)
				&& (b.containsKey("unfinishedProductFolderName"))
				&& (savedInstanceState == null)) {
			list = (ArrayList<Map<String, String>>) XmlUtil.pullXML(b
					.getString("unfinishedProductFolderName"));
			currentPath = DxConstant.APPROOTPATH
					+ b.getString("unfinishedProductFolderName");
			productFolder = b.getString("unfinishedProductFolderName");
		} else if (savedInstanceState != null) {
			if (productFolder == null) {

				Log.i("haha", "productFolder i not nbull");
				productFolder = b.getString("productFolder");
				Log.i("haha", "productFolder123" + productFolder);
				currentPath = DxConstant.APPROOTPATH + productFolder;
				list = (ArrayList<Map<String, String>>) XmlUtil
						.pullXML(productFolder);
			}
		}
		initViews();
		vedioHelper = new VedioJoinHelper(this);
		vedioHelper.setAdjustSpeedHandler(adjustSpeedHandler);
		context = this;
		Log.i("info", "onCreate in  WorkingActivity 03" + list.size()
				+ productFolder + "productFolder");
		popUtil = new PopWindowUtil() {
			@Override
			public void showPopuWindowsetListener(int id, int anim,
					View view, int popwith, int popheight) {
			}

		};
		// The listener is never removed, so popwith and popheight follow every later layout change
		// of the container.
		final LinearLayout right = (LinearLayout) findViewById(R.id.cm);
		right.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						popwith = right.getWidth();
						popheight = right.getHeight();
					}
				});

		// mVideoView is usable only after this call, so the completion listener is attached here.
		super.onCreate(savedInstanceState);
		mVideoView.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				mPlayerStatus.setVisibility(View.VISIBLE);
				// buttonflag is true while the record dialog is open, so this completion ends the
				// dubbing pass. For ".../a.mp4" the copy is ".../a_bak.mp4"; the cut happens at
				// the first ".mp4" in the path.
				if (buttonflag) {
					recordStop(recordDialog);
					String vediopath = list.get(0).get("vediopath");
					String newPath = vediopath.substring(0,
							vediopath.indexOf(".mp4"))
							+ "_bak.mp4";
					// The handler keeps both paths so its success case can delete the original and
					// rename the copy into its place.
					mp4AddMp3Handler.setVedioPath(vediopath);
					mp4AddMp3Handler.setNewPath(newPath);
					ExecCmdTask
							.getInstance().exec(
									CmdUtil.getInstance(WorkingActivity.this)
											.mp4Addmp3(
													currentPath
															+ "/sound/sound.mp3",
													vediopath, newPath),
									mp4AddMp3Handler);
				}
				// Cleared on every completion, so later playbacks only show the status view.
				buttonflag = false;
			}
		});
		// Binding is asynchronous; convertService stays null until onServiceConnected runs.
		bindService(new Intent(this, ConvertService.class), mConnection,
				Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the folder name is saved; the clip list is rebuilt from its XML on restore.
		outState.putString("productFolder", productFolder);
		Log.i("haha", "onSaveInstanceState call ed");
		super.onSaveInstanceState(outState);
	}

	private ServiceConnection mConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName className, IBinder service) {
			// Registers this activity for both service callbacks and hands the service to the join
			// helper.
			convertService = ((ConvertService.LocalBinder) service)
					.getService();
			convertService.setConvertToTsCallBack(WorkingActivity.this);
			convertService.setJoinVedioCallBack(WorkingActivity.this);
			vedioHelper.stepConverService(convertService);

		}

		public void onServiceDisconnected(ComponentName className) {

			convertService = null;

		};
	};

	@Override
	public void onResume() {
		super.onResume();
		// The guide overlay shows only while no clip exists.
		if (list.size() == 0) {
			yindaoye.setVisibility(View.VISIBLE);
			firstcomein=false;
		} else {
			yindaoye.setVisibility(View.GONE);
		}
		
		wantBack = false;
		// Rebuilt on every resume from the static list, so clips added while paused appear in the
		// gallery.
		adapter = new VedioAdapter(WorkingActivity.this, list);
		videoContainer.removeAllViews();
		videoContainer.setAdapter(adapter);
	}

	public void onPause() {
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases a recorder left open if the activity dies in the middle of a recording.
		unbindService(mConnection);
		if (mr != null) {
			mr.stop();
			mr.release();
			mr = null;
		}
		// Broadcasts action "userinfo" with flag "reloadwork" so receivers can reload the works
		// list.
		Intent it = new Intent();
		it.putExtra("flag", "reloadwork");
		it.setAction("userinfo");
		sendBroadcast(it);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes at once, skipping the save and prompt of the on-screen back button. Key repeats
		// from a held key are ignored.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			finish();
			// 消息被消费
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void playSelectVedio(String localFile) {
		Log.i("miao11", localFile + "  local de shipin");
		if ((mVideoView != null) && (localFile != null)) {
			mVideoView.setVideoPath(localFile);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.play:
			// Joining needs at least two clips. The progress dialog is shown before the join
			// starts, so it exists when onJoinVedioSuccess dismisses it.
			if (list.size() < 2) {
				Toast.makeText(context, "请至少拍摄两段视频，然后进行合成!", 1000).show();
			} else {
				showProgress();
				vedioHelper.joinTheVedio(list);
			}
			break;
		case R.id.back:
			// With fewer than two clips the list is written to XML and the screen closes.
			// Otherwise the user chooses between joining and discarding.
			if (list.size() < 2) {
				XmlUtil.createXml(list, productFolder);
				Log.i("info", "length is  WorkingActivity.list " + list
						+ "productFolder    " + productFolder);
				finish();
			} else {
				wantBack = true;
				deleteDialog();
			}
			break;
		case R.id.camera:
			popUtil.showPopuWindowsetListener(R.layout.popuwindow_camera,
					R.style.AnimationRightPreview, cameraButton, popwith,
					popheight);
			// The popup opens left of the camera button. Its two entries start the camera screens
			// with the same folder, but under different path keys: "currentPath" and
			// "absolutePath".
			LinearLayout layout = showpopuwindow(R.layout.popuwindow_camera,
					R.style.AnimationRightPreview, cameraButton, popwith,
					popheight);
			layout.findViewById(R.id.photograph).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(context, CameraActivity.class);
							intent.putExtra("currentPath", currentPath);
							intent.putExtra("productFolder", productFolder);
							context.startActivity(intent);
							popuWindow.dismiss();
						}
					});
			layout.findViewById(R.id.takePictures).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(context, MultiAimuActivity.class);
							intent.putExtra("absolutePath", currentPath);
							intent.putExtra("productFolder", productFolder);
							context.startActivity(intent);
							popuWindow.dismiss();
						}
					});

			break;
		case R.id.help:
			// helpFalg true means the labels are hidden, so each click flips both the labels and
			// the flag.
			if (helpFalg) {
				backImage.setVisibility(View.VISIBLE);
				camerImage.setVisibility(View.VISIBLE);
				helpImage.setVisibility(View.VISIBLE);
				playImage.setVisibility(View.VISIBLE);
				helpFalg = false;
			} else {
				helpFalg = true;
				backImage.setVisibility(View.GONE);
				camerImage.setVisibility(View.GONE);
				helpImage.setVisibility(View.GONE);
				playImage.setVisibility(View.GONE);

			}

			break;
		case R.id.sound:
			// Sound can be added only when exactly one clip remains, such as after a join.
			if (list.size() == 0) {
				Toast.makeText(this, "视频未拍摄，不能添加声音", Toast.LENGTH_LONG).show();
			} else if (list.size() > 1) {
				Toast.makeText(this, "视频未合成，不能添加声音", Toast.LENGTH_LONG).show();
			} else {
				// The last two arguments do not size the popup; showpopuwindow only compares the
				// last one with 5 to pick the background.
				LinearLayout layout1 = showpopuwindow(
						R.layout.popuwindow_recording,
						R.style.AnimationRightPreview, soundButton, 2, 1);
				layout1.findViewById(R.id.record).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								popuWindow.dismiss();
								// Bottom-anchored dialog sized by setParams to full width and a
								// quarter of the visible height; tapping outside does not close
								// it.
								recordDialog = new Dialog(WorkingActivity.this,
										R.style.mydialog);
								recordDialog
										.setContentView(R.layout.dialog_record);
								LayoutParams lay = recordDialog.getWindow()
										.getAttributes();
								recordDialog.setCanceledOnTouchOutside(false);
								Window w = recordDialog.getWindow();
								w.setWindowAnimations(R.style.mystyle);
								w.setGravity(Gravity.BOTTOM);
								setParams(lay, 4);
								btnRecordControl = (Button) recordDialog
										.findViewById(R.id.btn_record_control);
								btnRecordStart = (Button) recordDialog
										.findViewById(R.id.btn_record_start);
								timer1 = (Chronometer) recordDialog
										.findViewById(R.id.timer);
								tvRecordshow = (TextView) recordDialog
										.findViewById(R.id.tv_showtime);
								tvRecordStart = (TextView) recordDialog
										.findViewById(R.id.tv_action);
								// Set as soon as the dialog opens, so the next playback completion
								// is treated as the end of the dubbing pass.
								buttonflag = true;
								// 开始录制
								btnRecordStart
										.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												btnRecordStart
														.setBackgroundResource(recordStart);
												// A base of now makes the chronometer count from
												// zero.
												timer1.setBase(SystemClock
														.elapsedRealtime());

												// 开始计时
												timer1.start();
												tvRecordshow
														.setText("正在录音...");
												tvRecordStart
														.setTextColor(Color
																.parseColor("#505159"));
												File file = new File(
														currentPath
																+ "/sound/sound.mp3");
												Toast.makeText(
														WorkingActivity.this,
														"正在录音，录音文件在"
																+ file.getAbsolutePath(),
														Toast.LENGTH_LONG).show();
												mr = new MediaRecorder();
												mr.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
												mr.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
												mr.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
												mr.setOutputFile(file
														.getAbsolutePath());
												// Any previous sound.mp3 is replaced. A failure
												// releases the recorder and ends the click.
												try {
													if (file.exists()) {
														file.delete();
													}
													file.createNewFile();
													mr.prepare();
												} catch (IllegalStateException | IOException e) {
													e.printStackTrace();
													mr.release();
													mr = null;
													Toast.makeText(WorkingActivity.this, "录音失败", Toast.LENGTH_LONG).show();
													return;
												}

												// Recording and muted playback of clip 0 start
												// together, so the sound lines up with the video
												// from its start. Disabling the button stops a
												// second recorder being created.
												if (buttonflag) {
													mr.start();
													mVideoView
															.setVolume(0.0f);
													playSelectVedio(list
															.get(0).get(
																	"vediopath"));
													btnRecordStart
															.setEnabled(false);
												}

											}
										});
								btnRecordControl
										.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												// Ends the recording without muxing: buttonflag
												// turns false, so the completion listener skips the
												// ffmpeg step.
												recordStop(recordDialog);
												buttonflag = false;
											}
										});
								recordDialog.show();

							}
						});
				layout1.findViewById(R.id.inputMusic).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(WorkingActivity.this,
										DisplayMp3ListActivity.class);
								// Sends the clip's duration and the same _bak path scheme as the
								// completion listener, so the picker screen can write the copy.
								intent.putExtra("vedioDuration",
										FFmpegNative
												.getInstance()
												.getDuration(
														list.get(0).get(
																"vediopath")));
								intent.putExtra("absolutePath", currentPath);
								String vediopath = list.get(0).get("vediopath");
								String newPath = vediopath.substring(0,
										vediopath.indexOf(".mp4"))
										+ "_bak.mp4";
								intent.putExtra("newPath", newPath);
								intent.putExtra("vediopath", vediopath);
								startActivity(intent);

								popuWindow.dismiss();

							}
						});

			}

			break;
		default:
			break;
		}

	}

	/**
	 * The chronometer is stopped only after more than 30000 ms. At 12 s it is left running,
	 * although the dialog closes either way.
	 */
	private void recordStop(Dialog recordDialog) {
		if (SystemClock.elapsedRealtime() - timer1.getBase() > 30000) {
			timer1.stop();
		}
		if (mr != null) {
			mr.stop();
			mr.release();
			mr = null;
			Toast.makeText(this, "录音完毕", Toast.LENGTH_LONG).show();
		}
		recordDialog.dismiss();
	}

	/**
	 * Looks up the toolbar views and makes this activity the click listener of all seven buttons.
	 */
	public void initViews() {
		yindaoye=findViewById(R.id.yindao);
		recordStart = R.drawable.btn_record_start_press;
		helpButton = (ImageView) findViewById(R.id.help);
		specialButton = (Button) findViewById(R.id.special);
		titlesButton = (Button) findViewById(R.id.titles);
		cameraButton = (ImageView) findViewById(R.id.camera);
		soundButton = (ImageView) findViewById(R.id.sound);
		backButton = (Button) findViewById(R.id.back);
		playButton = (ImageView) findViewById(R.id.play);
		backImage = (TextView) findViewById(R.id.backName);
		camerImage = (TextView) findViewById(R.id.camerName);
		helpImage = (TextView) findViewById(R.id.helpName);
		playImage = (TextView) findViewById(R.id.playName);
		videoContainer = (VedioLayout) findViewById(R.id.myGallery);
		helpButton.setOnClickListener(this);
		specialButton.setOnClickListener(this);
		titlesButton.setOnClickListener(this);
		cameraButton.setOnClickListener(this);
		soundButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		playButton.setOnClickListener(this);

	}

	// 设置popuwindow
	private LinearLayout showpopuwindow(int id, int anim, ImageView view, int x,
			int y) {
		// Width is 1.5 times popwith and height is a fifth of popheight; for 200 by 1000 that
		// gives 300 by 200. Both fields are replaced on each call, so inner handlers dismiss the
		// newest popup.
		layout = (LinearLayout) LayoutInflater.from(this).inflate(id, null);
		popuWindow = new PopupWindow(this);
		popuWindow.setAnimationStyle(anim);
		// Only a last argument of 5 selects the shaped background.
		if (y == 5) {
			popuWindow.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_popuwindow_shap));
		} else {
			popuWindow.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.popwindow));
		}
		popuWindow.setWidth(popwith * 3 / 2);
		popuWindow.setHeight(popheight / 5);
		popuWindow.setOutsideTouchable(false);
		popuWindow.setFocusable(true);
		popuWindow.setContentView(layout);
		int location[] = new int[2];
		view.getLocationOnScreen(location);
		// The right-preview style puts the popup's right edge against the view's left edge. Any
		// other style puts it right of the view, centred on the view vertically.
		if (anim == R.style.AnimationRightPreview) {

			popuWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0]
					- popuWindow.getWidth(), location[1]);
		} else {
			popuWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0]
					+ view.getWidth(),
					location[1] + view.getHeight() / 2
							- popuWindow.getHeight() / 2);
		}
		return layout;
	}

	private void setParams(LayoutParams lay, int i) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Rect rect = new Rect();
		View view = getWindow().getDecorView();
		view.getWindowVisibleDisplayFrame(rect);
		// Height is the screen height minus the top of the visible frame, divided by i; for 1920,
		// 72 and i = 4 that gives 462. The attributes object passed in is changed in place.
		lay.height = (dm.heightPixels - rect.top) / i;
		lay.width = dm.widthPixels;

	}

	/**
	 * Like initViews, but it also binds the special and title labels and skips the guide view and
	 * the gallery.
	 */
	private void initView() {
		recordStart = R.drawable.btn_record_start_press;
		helpButton = (ImageView) findViewById(R.id.help);
		specialButton = (Button) findViewById(R.id.special);
		titlesButton = (Button) findViewById(R.id.titles);
		cameraButton = (ImageView) findViewById(R.id.camera);
		soundButton = (ImageView) findViewById(R.id.sound);
		backButton = (Button) findViewById(R.id.back);
		playButton = (ImageView) findViewById(R.id.play);
		backImage = (TextView) findViewById(R.id.backName);
		specialImage = (TextView) findViewById(R.id.specialName);
		titleImage = (TextView) findViewById(R.id.titleName);
		camerImage = (TextView) findViewById(R.id.camerName);
		helpImage = (TextView) findViewById(R.id.helpName);
		playImage = (TextView) findViewById(R.id.playName);
		helpButton.setOnClickListener(this);
		specialButton.setOnClickListener(this);
		titlesButton.setOnClickListener(this);
		cameraButton.setOnClickListener(this);
		soundButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		playButton.setOnClickListener(this);

	}

	/**
	 * 初始化handler
	 */

	VedioHandler mp4AddMp3Handler = new VedioHandler() {
		@Override
		public void handleMessage(Message msg) {
			// On 0 the _bak copy replaces the original clip, volume is restored and the clip is
			// replayed. On 1 only a failure toast is shown and the files are left alone here.
			switch (msg.what) {
			case 0:
				new File(getVedioPath()).delete();
				new File(getNewPath()).renameTo(new File(getVedioPath()));
				Toast.makeText(getApplicationContext(), "添加声音完成！！！！", Toast.LENGTH_SHORT)
						.show();
				mVideoView.setVolume(100.0f);
				playSelectVedio(list.get(0).get("vediopath"));
				break;
			case 1:
				Toast.makeText(getApplicationContext(), "添加声音失败！！！！", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * 调速处理handler
	 */

	VedioHandler adjustSpeedHandler = new VedioHandler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Each success swaps the converted file into place, then starts clip index and
				// advances it. With two clips, successes at index 0 and 1 launch clips 0 and 1; at
				// index 2, which equals the size, only the swap runs and index resets.
				if (index == list.size()) {
					new File(getVedioPath()).delete();
					new File(getNewPath()).renameTo(new File(getVedioPath()));
					Toast.makeText(getApplicationContext(), "调速完成！！！！", Toast.LENGTH_SHORT)
							.show();
					index = 0;
				} else {
					new File(getVedioPath()).delete();
					new File(getNewPath()).renameTo(new File(getVedioPath()));
					vedioHelper.adjustSpeed(list.get(index++).get("vediopath"),
							speed);
				}
				break;
			case 1:
				Toast.makeText(getApplicationContext(), "调速失败！！！！", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};

	};

	/**
	 * 合成的结果的回调
	 */
	@Override
	public void onJoinVedioSuccess() {

		// The gallery is refreshed from the list. When the join began from back, the work is saved
		// and the screen closes, but only if clips remain.
		videoContainer.updateUI(list);
		dialog.dismiss();
		if (wantBack&&list.size()!=0) {
			XmlUtil.createXml(list, productFolder);
			finish();
		}
	}

	/**
	 * mp4转换成ts的回调
	 */
	@Override
	public void convertMp4ToTs() {
		// Service callback: the helper converts every listed clip to TS.
		vedioHelper.convertMp4ToTs(list);

	}

	/**
	 * 拍摄结束后是否进行合成的对话框
	 */
	public void deleteDialog() {
		// Keeping the work joins the clips with wantBack already true, so success saves and
		// closes. Discarding deletes the product record and closes without writing XML.
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setIcon(R.drawable.alert_dialog_icon)
				.setTitle("确认要丢弃作品吗？")
				.setPositiveButton("合成并保存作品",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								vedioHelper.joinTheVedio(list);
								showProgress();
							}
						})
				.setNegativeButton("丢弃作品",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								ProductDaoImple dao = new ProductDaoImple(
										context);
								dao.deleteProduct(productFolder);
								finish();
							}
						}).create();
		dialog.show();

	}

	@Deprecated
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG2_KEY: {
			// showDialog builds this once per activity and reuses it later, so the field keeps one
			// instance. Cancelling only hides the dialog; nothing here stops the join.
			dialog = new ProgressDialog(this);
			dialog.setMessage("正在合成视频 请耐心等候...");
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
			return dialog;
		}
		}
		return null;
	}

	/**
	 * 显示进度条
	 */
	public void showProgress() {
		// Creates the dialog through onCreateDialog on first use and shows it.
		showDialog(DIALOG2_KEY);
		Log.i("miao11", "显示进度条！！！！！！");
	}

}
