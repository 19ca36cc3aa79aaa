/*
 * Runs the editing screen for one work stored under DxConstant.APPROOTPATH plus the productFolder
 * extra. Its numbered images in the img folder fill a Gallery, and the selected one is shown
 * enlarged in an ImageSwitcher. imgFileList, inherited from PlayActivityBase, and imageRefLst are
 * parallel lists by position: ImageAdaper fills them, and a deletion updates both. Play and the
 * start of a voice recording into sound/sound.mp3 both run startPlay on a new thread, and
 * onPlayFinish ends a recording through a Handler. Toolbar popups open the camera screens, pick
 * music or set speedRate, which onDestroy saves before returning to HomeActivity.
 */
package com.zennelio.motionanimation.ui.camera;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.zennelio.HomeActivity;
import com.zennelio.base.ctrl.PlayActivityBase;
import com.zennelio.base.util.DxConstant;
import com.zennelio.base.util.Utils;
import com.zennelio.base.widget.DeleteDialog;
import com.zennelio.motionanimation.R;
import com.zennelio.motionanimation.adapter.ImageAdapter;
import com.zennelio.motionanimation.app.AppInstance;
import com.zennelio.motionanimation.database.DatabaseHelper;
import com.zennelio.motionanimation.database.ProductDaoImple;
import com.testin.agent.TestinAgent;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 拍摄页面
 *       1:开始动画播放
 *       2:拍摄
 *       3:调速
 *       4:配音
 * 
 * 		使用gallery展示图片，使用imageSwitcher放大图片
 */
@SuppressLint("NewApi")
public class WorkingActivity extends PlayActivityBase implements
		View.OnClickListener, AdapterView.OnItemSelectedListener,
		ViewSwitcher.ViewFactory, Runnable,
		AdapterView.OnItemClickListener {

	/**
	 * Built in onCreate from the productFolder extra. The adapter reads it when constructed to
	 * find the img folder, and the recorder, the adjust check and the launched screens derive
	 * their paths from it.
	 */
	public static String currentPath = "";
	private Button helpButton;
	private Button cameraButton;
	private Button adjustButton;
	private Button soundButton;
	private Button backButton;
	private Button playButton;
	private TextView titleImage;
	private TextView backImage;
	private TextView soundImage;
	private TextView camerImage;
	private TextView helpImage;
	private TextView adjustImage;
	private TextView playImage;

	private int pauseDrawable;
	private int playDrawable;
	/**
	 * True while the button labels are hidden; each help click flips it.
	 */
	private boolean helpFalg = true;

	private RelativeLayout parent;
	private ImageSwitcher myImageSwitcher;
	private Gallery gallery = null;
	private Chronometer timer1 = null;
	private DatabaseHelper dbHelper;

	/**
	 * Width and height of the R.id.cm panel, refreshed on every global layout pass. Popups are
	 * sized from them, and both are 0 until the first layout.
	 */
	private int popwith;
	private int popheight;
	private LinearLayout layout;

	private String moveName = "";
	private String director = "";
	private String actor = "";
	private String introduce = "";
	private String camera = "";
	private String propos = "";
	private String colorRes = "";
	private MediaRecorder mr;
	private int offset = 0;
	private int currIndex = 0;
	/**
	 * Decoded bitmaps by gallery position, held softly so the runtime may clear them under memory
	 * pressure. A cleared entry is decoded again from imgFileList at the same index. New entries
	 * are only added at the end, so index i matches imgFileList index i.
	 */
	List<SoftReference<Bitmap>> imageRefLst = new ArrayList<SoftReference<Bitmap>>();

	private ImageAdapter imageAdapter;
	private List<View> listViews;

	private PopupWindow popuWindow;
	/**
	 * Path of the gallery item last selected; the photograph button passes it to CameraActivity.
	 */
	private String selectedFilePath;
	private String productFolder;
	// 录制音频
	private Button btnRecordControl;
	private Button btnRecordStart;
	private TextView tvRecordshow;
	private TextView tvRecordStart;
	private HashMap<String, AbsoluteLayout> map = new HashMap<String, AbsoluteLayout>();
	Dialog recordDialog;
	/**
	 * Drawable shown on the record start button once recording begins.
	 */
	private int recordStart;

	private Button title_cancle;
	private Button title_confirm;

	private TextView tv_movieName;
	private TextView tv_movieDirector;
	private TextView tv_movieActor;
	private TextView tv_movieIntroduce;
	private TextView tv_takeCamera;
	private TextView tv_movieProps;

	private EditText edt_movieName;
	private EditText edt_movieDirector;
	private EditText edt_movieActor;
	private EditText edt_movieIntroduce;
	private EditText edt_takeCamera;
	private EditText edt_moviePropos;

	private TextView t1;
	private TextView t2;
	private TextView t3;
	private Button titlesButton;
	private ProgressDialog progressDialog;
	private LinearLayout layou_pro;
	private LinearLayout layou_next;
	private ViewPager mPager;
	private Button specialButton;
	private GridView gView;
	private int titleInfoNormal;
	private int titleInfoPress;
	private int titleStyleNormal;
	private int titleStylePress;

	private TextView specialImage;
	BitmapFactory.Options bfOpt;
	private int bmpW;
	DisplayMetrics dm;

	/**
	 * Side of each square gallery cell, set in onCreate.
	 */
	int itemWidth;
	int itemHeight;
	ProductDaoImple dao;
	/**
	 * Row id of the work, used when onDestroy saves the speed.
	 */
	private long id;

	/**
	 * Reads the work folder, id and speed from the extras, then builds the gallery and the
	 * buttons. currentPath must be set before initPicList, because the adapter computes its img
	 * path from it during construction.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_working);

		Bundle bundle = getIntent().getExtras();
		productFolder = bundle.getString("productFolder");
		id = getIntent().getExtras().getLong("id");
		// The work's saved speed; a new work starts at the default.
		speedRate = bundle.getInt("speed", 170);
		currentPath = DxConstant.APPROOTPATH + productFolder;
		dao = new ProductDaoImple(this);
		dbHelper = DatabaseHelper.getDatabaseHelper(this);
		con = this;

		initPicList();

		initView();

		// The panel's size is known only after layout, so it is captured in a global layout
		// listener rather than read here.
		final LinearLayout right = (LinearLayout) findViewById(R.id.cm);
		right.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					public void onGlobalLayout() {
						popwith = right.getWidth();
						popheight = right.getHeight();
					}
				});

		/**
		 * 显示选中的图片
		 */
		myImageSwitcher = (ImageSwitcher) findViewById(R.id.switcher);
		myImageSwitcher.setFactory(this);
		parent = (RelativeLayout) findViewById(R.id.container);
		/**
		 * 固定展示范围
		 * 
		 */
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Example: on a display 1280 pixels high, heightPixels / 4 is 320, from which the
		// converted picWidth dimension is subtracted.
		itemWidth = itemHeight = (dm.heightPixels / 4)
				- Utils.dip2px(con, getResources().getDimension(R.dimen.picWidth));
	}

	public void onClick(View view) {
		switch (view.getId()) {
		// Starting builds the player, starts it if one exists, and runs this activity's run on a
		// new thread. Pausing clears isPlay and pauses the audio.
		case R.id.play:
			if (imgFileList.size() < 2) {
				Toast.makeText(this, "暂无图片，请拍照后播放！", Toast.LENGTH_LONG).show();
			} else {
				if (!isPlay) {

					playButton.setBackgroundResource(playDrawable);
					initMediaPlay();
					if (mediaPlayer != null) {
						mediaPlayer.start();
					}
					isPlay = true;
					new Thread(this).start();
				} else {
					isPlay = false;

					playButton.setBackgroundResource(pauseDrawable);
					if (mediaPlayer != null) {
						mediaPlayer.pause();
					}
				}
			}
			// Camera and sound follow isPlay after either branch. This also runs in the
			// fewer-than-two case, where isPlay is untouched.
			if (isPlay) {
				cameraButton.setEnabled(false);
				soundButton.setEnabled(false);
			} else {
				cameraButton.setEnabled(true);
				soundButton.setEnabled(true);

			}
			break;
		// Stops and releases any audio, flags the application as returning, and finishes.
		case R.id.back:
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
			}
			AppInstance instance = (AppInstance) getApplication();
			instance.isBack = true;
			finish();
			break;
		// The sound popup offers recording or choosing music. Record replaces the popup with a
		// bottom dialog a quarter of the visible height tall.
		case R.id.sound:
			layout = showpopuwindow(R.layout.popuwindow_recording,
					R.style.AnimationLeftPreview, soundButton, 2, 1);

			layout.findViewById(R.id.record).setOnClickListener(
					new Button.OnClickListener() {

						public void onClick(View v) {

							popuWindow.dismiss();
							recordDialog = new Dialog(WorkingActivity.this,
									R.style.mydialog);
							recordDialog.setContentView(R.layout.dialog_record);
							ViewGroup.LayoutParams lay = recordDialog.getWindow()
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

							// Starting a recording also starts playback on a new thread, so the
							// images run while audio is captured. When playback ends, onPlayFinish
							// sees the open dialog and stops the recording through the handler.
							btnRecordStart.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									isPlay = true;
									new Thread(WorkingActivity.this).start();

									btnRecordStart
											.setBackgroundResource(recordStart);
									timer1.setBase(SystemClock
											.elapsedRealtime());
									timer1.start();
									tvRecordshow.setText("正在录音...");
									tvRecordStart.setTextColor(Color
											.parseColor("#505159"));

									// The sound folder must already exist, or createNewFile throws
									// IOException, which lands in the catch below.
									File file = new File(currentPath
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
									mr.setOutputFile(file.getAbsolutePath());
									// A failure releases the recorder and ends the click.
									try {
										file.createNewFile();
										mr.prepare();
									} catch (IllegalStateException | IOException e) {
										e.printStackTrace();
										mr.release();
										mr = null;
										Toast.makeText(WorkingActivity.this, "录音失败", Toast.LENGTH_LONG).show();
										return;
									}
									mr.start();
									// Disabling start keeps a second click from creating another
									// recorder while the first still runs.
									btnRecordStart.setEnabled(false);
								}
							});
							// Stopping by hand ends the recorder, the chronometer and the dialog
							// together.
							btnRecordControl
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											stopRecode();
										}

									});

							recordDialog.show();
						}
					});
			// Opens music selection for the same work folder.
			layout.findViewById(R.id.inputMusic).setOnClickListener(
					new Button.OnClickListener() {

						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(WorkingActivity.this,
									SelectMusicActivity.class);
							intent.putExtra("absolutePath", currentPath);
							startActivity(intent);
							popuWindow.dismiss();
						}
					});
			break;
		case R.id.help:
			if (helpFalg) {
				backImage.setVisibility(View.VISIBLE);
				soundImage.setVisibility(View.VISIBLE);
				camerImage.setVisibility(View.VISIBLE);
				helpImage.setVisibility(View.VISIBLE);
				adjustImage.setVisibility(View.VISIBLE);
				playImage.setVisibility(View.VISIBLE);
				helpFalg = false;
			} else {
				helpFalg = true;
				backImage.setVisibility(View.GONE);
				soundImage.setVisibility(View.GONE);
				camerImage.setVisibility(View.GONE);
				helpImage.setVisibility(View.GONE);
				adjustImage.setVisibility(View.GONE);
				playImage.setVisibility(View.GONE);
			}
			break;
		// Photograph opens the single-shot camera with the selected image path. takePictures opens
		// the multi-shot screen for the work folder.
		case R.id.camera:
			layout = showpopuwindow(R.layout.popuwindow_camera,
					R.style.AnimationRightPreview, cameraButton, 2, 1);
			layout.findViewById(R.id.photograph).setOnClickListener(
					new Button.OnClickListener() {

						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(WorkingActivity.this,
									CameraActivity.class);
							intent.putExtra("selectedFilePath",
									selectedFilePath);
							// A negative request code means no result is delivered back to this
							// activity.
							startActivityForResult(intent, -1);
							popuWindow.dismiss();
						}
					});

			layout.findViewById(R.id.takePictures).setOnClickListener(
					new Button.OnClickListener() {

						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(WorkingActivity.this,
									MultiAimuActivity.class);
							intent.putExtra("absolutePath", currentPath);
							startActivity(intent);
							popuWindow.dismiss();
						}
					});
			break;
		case R.id.adjust:
			layout = showpopuwindow(R.layout.popuwindow_adjust,
					R.style.AnimationRightPreview, adjustButton, 3, 1);
			// The speed buttons only set speedRate and do not wait for this dialog, so a speed can
			// be chosen whether or not the recording is deleted.
			if (new File(currentPath + "/sound/sound.mp3").exists()) {
				new DeleteDialog(this)
				.setTitle("调速会删除已有的配音,需重新为动画配音！")
				.setOkListener(listener).setCancelListener(null)
				.Show();
			}
			layout.findViewById(R.id.high).setOnClickListener(
					new Button.OnClickListener() {

						public void onClick(View v) {
							// High sets the smallest of the three values: 83, against 166 for
							// middle and 333 for low.
							speedRate = 83;
							popuWindow.dismiss();
						}
					});
			layout.findViewById(R.id.middle).setOnClickListener(
					new Button.OnClickListener() {

						public void onClick(View v) {
							speedRate = 166;
							popuWindow.dismiss();
						}
					});
			layout.findViewById(R.id.low).setOnClickListener(
					new Button.OnClickListener() {

						public void onClick(View v) {
							speedRate = 333;
							popuWindow.dismiss();
						}
					});
			break;
		default:
			break;
		}
	}

	/**
	 * Confirming the speed warning deletes sound.mp3, then stops, releases and nulls the player so
	 * later null checks skip it. isPlay is cleared only when a player existed.
	 */
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			Log.i("ff", currentPath + "/sound/sound.mp3");
			File file = new File(currentPath + "/sound/sound.mp3");
			file.delete();
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
				isPlay = false;
			}
		}
	};
	/**
	 * Created on the thread that constructs the activity, so a message sent from any thread makes
	 * stopRecode run on that thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			stopRecode();
		};
	};

	/**
	 * 停止录音
	 */
	public void stopRecode() {

		// Needs the record dialog to be open, because timer1 and recordDialog are used without
		// checks. The recorder is stopped only if one was started. Nulling recordDialog last stops
		// onPlayFinish from posting again.
		isPlay = false;
		timer1.stop();
		if (mr != null) {
			mr.stop();
			mr.release();
			mr = null;
			Toast.makeText(WorkingActivity.this, "录音完毕", Toast.LENGTH_LONG)
					.show();
		}

		recordDialog.dismiss();
		recordDialog = null;
	}

	/**
	 * Base-class hook after playback. With a record dialog open, it posts an empty message so the
	 * handler ends the recording.
	 */
	@Override
	protected void onPlayFinish() {
		super.onPlayFinish();
		if (recordDialog != null) {
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Inflates mRes into a focusable popup and stores both the layout and the popup in fields; the
	 * callers' listeners dismiss that popup. It returns the layout so callers can attach
	 * listeners. direstion only picks the background, 5 giving the shaped one, and every caller
	 * here passes 1.
	 */
	private LinearLayout showpopuwindow(int mRes, int styleres,
			Button imagView, int divisor, int direstion) {
		layout = (LinearLayout) LayoutInflater.from(this).inflate(mRes, null);
		popuWindow = new PopupWindow(this);
		popuWindow.setAnimationStyle(styleres);
		if (direstion == 5) {
			popuWindow.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_popuwindow_shap));

		} else {
			popuWindow.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.popwindow));

		}
		// Example: a panel 200 by 1000 pixels gives a popup 300 by 200.
		popuWindow.setWidth((popwith * 3 / 2));
		popuWindow.setHeight((popheight / 5));

		popuWindow.setOutsideTouchable(false);
		popuWindow.setFocusable(true);
		popuWindow.setContentView(layout);

		int[] location = new int[2];
		imagView.getLocationOnScreen(location);
		// Right-preview popups open to the left of the button (x is the button's left minus the
		// popup width); others open to its right. Both are centred vertically on the button: a
		// button at y 400, 80 high, with a 200-high popup gives y = 400 + 40 - 100 = 340.
		if (styleres == R.style.AnimationRightPreview) {
			popuWindow.showAtLocation(imagView, Gravity.NO_GRAVITY, location[0]
					- popuWindow.getWidth(), location[1]
					+ imagView.getHeight()
					/ 2
					- popuWindow.getHeight()
					/ 2
					);
		} else {
			popuWindow.showAtLocation(imagView, Gravity.NO_GRAVITY, location[0]
					+ imagView.getWidth(), location[1]
					+ imagView.getHeight()
					/ 2
					- popuWindow.getHeight() / 2);
		}

		return layout;
	}

	private Context con;

	@Override
	protected void onResume() {
		// Each resume drops the bitmap cache and rebuilds the adapter, so images added by the
		// camera screens reappear, re-read from disk and resorted. On first start this repeats the
		// work onCreate just did.
		super.onResume();
		TestinAgent.onResume(con);
		imageRefLst = new ArrayList<SoftReference<Bitmap>>();
		CameraActivity.selectedFilePath = null;
		initPicList();
		initView();
	}

	/**
	 * Sets a new adapter each time, and constructing it reloads imgFileList. Selecting shows an
	 * image enlarged; clicking the selected image offers deletion.
	 */
	public void initPicList() {
		gallery = (Gallery) findViewById(R.id.myGallery);
		gallery.setAdapter(new ImageAdaper(this));
		/**
		 * 选中的图片通过imageSwitcher放大显示
		 */
		gallery.setOnItemSelectedListener(this);
		gallery.setOnItemClickListener(this);

		/**
		 * gallery样式
		 */
		gallery.setUnselectedAlpha(0.3f);
		gallery.setSpacing(20);
	}

	@Override
	protected void onStop() {
		super.onStop();
		TestinAgent.onStop(con);
	}

	/**
	 * Also records the selected path and updates the inherited cur_index.
	 */
	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int pos,
			long id) {

		/**
		 * 获取当前Gallery选定的图片，并在ImageSwitcher的下一个视图中显示
		 */
		if (pos < imageRefLst.size()) {
			// Only positions already in the cache are shown. A cleared entry is decoded again and
			// put back at pos.
			Bitmap mBitmap = imageRefLst.get(pos).get();
			selectedFilePath = imgFileList.get(pos).getAbsolutePath();
			if (mBitmap == null) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(
						imgFileList.get(pos).getAbsolutePath(), opts);
				// The bounds-only decode fills outWidth and outHeight, from which the sample size
				// is derived minus 5. Example: a 1024 by 768 image gives computeSampleSize 8, so
				// inSampleSize is 3.
				opts.inSampleSize = computeSampleSize(opts, -1, 128 * 128) - 5;
				opts.inJustDecodeBounds = false;
				mBitmap = BitmapFactory.decodeFile(
						imgFileList.get(pos).getAbsolutePath(), opts);
				imageRefLst.set(pos, new SoftReference<Bitmap>(mBitmap));
			} 
			// The switcher's hidden view receives the bitmap, and showNext swaps it in.
			ImageView view2 = (ImageView) myImageSwitcher.getNextView();
				view2.setImageBitmap(mBitmap);
				myImageSwitcher.showNext();
				cur_index = pos;
			
		}
	}

	/**
	 * Rounds the initial size up: to a power of two when it is at most 8, otherwise to a multiple
	 * of 8. Example: 7 becomes 8 through 1, 2, 4, 8; 28 becomes (28 + 7) / 8 * 8 = 32.
	 */
	public int computeSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		int initialSize = computeInitialSampleSize(options, minSideLength,
				maxNumOfPixels);

		int roundedSize;
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}

		return roundedSize;
	}

	/**
	 * lowerBound is the smallest factor keeping the pixel count within maxNumOfPixels. upperBound
	 * is the largest keeping both sides at least minSideLength, or 128 when that is -1. With -1
	 * and 16384, a 1024 by 768 image gives ceil(sqrt(786432 / 16384)) = ceil(6.93) = 7, below 128,
	 * so 7 is returned.
	 */
	private int computeInitialSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;

		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
				.sqrt(w * h / maxNumOfPixels));
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math
				.floor(w / minSideLength), Math.floor(h / minSideLength));

		if (upperBound < lowerBound) {
			// return the larger one when there is no overlapping zone.
			return lowerBound;
		}

		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}

	/**
	 * 加载作品目录下的图片并按编号排序的适配器
	 */
	public class ImageAdaper extends BaseAdapter {

		Context context;

		/**
		 * Read once at construction, so currentPath must be set before the adapter is built.
		 */
		String targetPath = currentPath + "/img";
		File targetDirector = new File(targetPath);

		/**
		 * Refills imgFileList from the img folder, sorted by number. Each file name needs a dot
		 * and an integer before its last dot, or the comparator throws. "-1.jpg" sorts first and
		 * "1000.jpg" last. A missing folder leaves imgFileList as it was and shows a toast.
		 */
		public ImageAdaper(Context context) {
			this.context = context;
			if (targetDirector.exists()) {
				imgFileList.clear();
				imgFileList.addAll(Arrays.asList(targetDirector.listFiles()));
				bfOpt = new BitmapFactory.Options();
				bfOpt.inSampleSize = 4;
				Collections.sort(imgFileList, new Comparator() {
					public int compare(Object arg0, Object arg1) {
						File file0 = (File) arg0;
						File file1 = (File) arg1;
						int name0 = Integer.parseInt(file0.getName().substring(
								0, file0.getName().lastIndexOf(".")));
						int name1 = Integer.parseInt(file1.getName().substring(
								0, file1.getName().lastIndexOf(".")));
						// The difference of two such file numbers does not overflow, so its sign
						// orders the files ascending.
						int flag = name0 - name1;

						return flag;
					}
				});
			} else {
				Toast.makeText(context, "文件不存在", Toast.LENGTH_LONG).show();
			}
		}

		/**
		 * Counts image files, not cached bitmaps.
		 */
		public int getCount() {
			return imgFileList.size();
		}

		public Object getItem(int position) {
			return getImageFromList(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		public View getView(int position, View convertView, ViewGroup paren) {
			ImageView imageview = null;

			// Only a newly created view is sized, styled and given a bitmap.
			if (convertView != null && convertView instanceof ImageView) {
				imageview = (ImageView) convertView;

			} else {
				imageview = new ImageView(context);

				imageview.setLayoutParams(new Gallery.LayoutParams(itemWidth,
						itemHeight));
				/**
				 * 根据缓存列表的加载图片，以防止出现OOM不够重用
				 */
				Bitmap bt = getImageFromList(position);
				imageview.setImageBitmap(bt);
				imageview.setPadding(8, 8, 8, 8);
				imageview.setBackgroundColor(Color.BLACK);
				imageview.setScaleType(ImageView.ScaleType.FIT_XY);
			}
			return imageview;
		}

		/**
		 * Returns the cached bitmap for position, or decodes it with the same sampling as
		 * onItemSelected and stores it. Needs position within imgFileList.
		 */
		private Bitmap getImageFromList(int position) {
			Bitmap img = null;
			if ( position >= 0 && position < imageRefLst.size() && imageRefLst.get(position) != null) {
				img = imageRefLst.get(position).get();
			}

			if (img == null) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(imgFileList.get(position)
						.getAbsolutePath(), opts);
				opts.inSampleSize = computeSampleSize(opts, -1, 128 * 128) - 5;
				opts.inJustDecodeBounds = false;
				img = BitmapFactory.decodeFile(imgFileList.get(position)
						.getAbsolutePath(), opts);
				// A cleared entry is replaced; List.add(index) throws when position is beyond the
				// cache size. The catch still returns the bitmap, just without caching it.
				try {
					if (position < imageRefLst.size()) {
						imageRefLst.set(position, new SoftReference<Bitmap>(img));
					} else {
						imageRefLst.add(position, new SoftReference<Bitmap>(img));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			return img;
		}
	}

	public TypedArray obtainStyledAttributes(
			Class<com.zennelio.motionanimation.R.styleable> gallerystyle) {
		return null;
	}

	public void onNothingSelected(AdapterView<?> arg0) {

	}

	/**
	 * Called by the switcher for each of its child views. Each fills the switcher and fits the
	 * bitmap centred on black.
	 */
	public View makeView() {
		ImageView i = new ImageView(this);
		i.setScaleType(i.getScaleType().FIT_CENTER);
		i.setBackgroundColor(Color.BLACK);
		i.setLayoutParams(new ImageSwitcher.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return i;
	}

	/**
	 * 点击已选中的图片时，确认后删除该图片
	 */
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		
		Log.i("ff", "on clicked .....");
		// Only a tap on the item already selected asks for deletion; the first tap just selects
		// it.
		if (view.isSelected()) {
			Log.i("ff", "on clicked .....123");
			final String filePath = imgFileList.get(position).getAbsolutePath();

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("确认删除" + filePath + "图片吗？");
			builder.setTitle("提示");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					/*
					 * 删除文件后，将其后的图片依次重命名以补齐编号
					 */
					File file = new File(filePath);
					// The number before the first dot gives the file's place in the sequence.
					String id = file.getName().split("\\.")[0];
					boolean isdelete = file.delete();

					if (isdelete) {
						Toast.makeText(WorkingActivity.this, "删除成功", Toast.LENGTH_SHORT)
								.show();
						// Renaming must come before the removals, because afterDeleteSort indexes
						// imgFileList while it still holds the deleted file. Both lists then drop
						// position.
						afterDeleteSort(Integer.valueOf(id));
						imgFileList.remove(position);
						imageRefLst.remove(position);
					} else {
						Toast.makeText(WorkingActivity.this, "删除失败", Toast.LENGTH_SHORT)
								.show();
					}
					// Runs after success or failure, so the gallery re-reads the folder either
					// way.
					initPicList();
				}
			});

			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
				}
			});
			builder.create().show();
			Log.i("tag", "照片名字----------->" + filePath);
		}

	}

	/**
	 * @param deleteIndext
	 *            被删除图片的编号
	 */
	private void afterDeleteSort(int deleteIndext) {
		dbHelper.getWritableDatabase();
		String filePath = currentPath + "/img/";
		// Deleting -1 or 1000 renumbers nothing. A leading -1.jpg sets first to 1 so indices skip
		// it, and each special file adds to ptpwCount so the loop stops before 1000.jpg. Example:
		// with files -1, 0, 1, 2 and 1000, deleting 0 gives ptpwCount 2. The loop runs for i = 0
		// and 1, renaming 1.jpg to 0.jpg and 2.jpg to 1.jpg.
		if (deleteIndext == -1 || deleteIndext == 1000) {
			return;
		}
		int ptpwCount = 0;
		int first = 0;
		if (imgFileList.get(0).getName().equals("-1.jpg")) {
			ptpwCount++;
			first = 1;
		}
		if (imgFileList.get(imgFileList.size() - 1).getName()
				.equals("1000.jpg")) {
			ptpwCount++;
		}

		// The list still counts the deleted file, so a number equal to its size stops here with no
		// renaming.
		if (deleteIndext == imgFileList.size()) {
			return;
		}

		// The file numbered i + 1, at list index i + 1 + first, takes the name i. Renaming starts
		// from the lowest index, so each target name is already free when it is used.
		for (int i = deleteIndext; i < imgFileList.size() - ptpwCount - 1; i++) {
			String tempName = i + "";
			imgFileList.get(i + 1 + first).renameTo(
					new File(filePath + tempName + ".jpg"));
		}
	}

	/**
	 * 设置dialog宽高
	 * 
	 * @param lay
	 */
	private void setParams(ViewGroup.LayoutParams lay, int num) {
		// Height is the screen height minus the top of the visible frame, divided by num; width is
		// the full screen. Example: 1920 high, with rect.top 60 and num 4, gives 465.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Rect rect = new Rect();
		View view = getWindow().getDecorView();
		view.getWindowVisibleDisplayFrame(rect);

		lay.height = (dm.heightPixels - rect.top) / num;

		lay.width = dm.widthPixels;
	}

	@Override
	protected void updateUI(Message msg) {

		// Moves the gallery to the index in msg.arg1. The selection change reaches onItemSelected,
		// which shows that image in the switcher.
		gallery.setSelection(msg.arg1);
	}

	@Override
	public void run() {

		// Body of the playback thread started by play and by record start; startPlay comes from
		// the base class.
		startPlay();
	}

	private void initView() {
		// Looks up the six toolbar buttons and their labels and routes their clicks to onClick.
		// Runs from onCreate and again from onResume.
		recordStart = R.drawable.btn_record_start_press;

		helpButton = (Button) findViewById(R.id.help);
		cameraButton = (Button) findViewById(R.id.camera);
		adjustButton = (Button) findViewById(R.id.adjust);
		soundButton = (Button) findViewById(R.id.sound);
		backButton = (Button) findViewById(R.id.back);
		playButton = (Button) findViewById(R.id.play);
		backImage = (TextView) findViewById(R.id.backName);
		soundImage = (TextView) findViewById(R.id.soundName);
		camerImage = (TextView) findViewById(R.id.camerName);
		helpImage = (TextView) findViewById(R.id.helpName);
		adjustImage = (TextView) findViewById(R.id.adjustName);
		playImage = (TextView) findViewById(R.id.playName);

		playDrawable = R.drawable.button_work_play_normal;
		pauseDrawable = R.drawable.button_work_pause;
		helpButton.setOnClickListener(this);
		cameraButton.setOnClickListener(this);
		adjustButton.setOnClickListener(this);
		soundButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A recording still running is stopped first so the recorder is released.
		if (mr != null)
			stopRecode();
		// The chosen speed is saved as a string. When the screen is finishing and back has not
		// already gone home, Home is started with the final image count as picnum.
		dao.updateProduct(speedRate + "", id);
		if (!isFinishing() || homeStarted)
			return;
		AppInstance instance = (AppInstance) getApplication();
		instance.menuChecked = 4;
		Intent intent = new Intent(this, HomeActivity.class);
		intent.putExtra("picnum", gallery.getCount());
		startActivity(intent);
	}
	
	/**
	 * Set by onBackPressed once it has started Home, so onDestroy does not start it again.
	 */
	private boolean homeStarted;

	@Override
	public void onBackPressed() {
		// super finishes the activity first. Only when a player exists does this path release it,
		// choose menu 1 and start Home. Without a player, onDestroy starts Home instead, with menu
		// 4 and the image count.
		super.onBackPressed();
		if(mediaPlayer!=null){
			if(mediaPlayer.isPlaying()){
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			AppInstance instance = (AppInstance) getApplication();
			instance.menuChecked = 1;
			Intent intent = new Intent(this, HomeActivity.class);
			startActivity(intent);
			homeStarted = true;
			finish();
		}
	}
}
