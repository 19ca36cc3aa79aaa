/*
 * Runs a camera capture screen: a CameraCallback drives the preview on a SurfaceView and takes
 * still frames, either on a tap or from a repeating three-second countdown. Each capture is handed
 * mHandler, whose result message plays a sound, clears the pending-capture guard and shows the new
 * frame faintly over the preview. The back controls call beginToConvert, which builds an ffmpeg
 * command for the numbered jpg frames in the img folder under WorkingActivity.currentPath and
 * hands it to the bound ConvertService. The service answers through convertCallBack, and
 * convertSuccess records the clip in WorkingActivity.list and the product XML, then closes the
 * screen.
 */
package com.zennelio.motionanimation.camera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageSwitcher;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zennelio.ffmpeg4android.CmdUtil;
import com.zennelio.ffmpeg4android.Config;
import com.zennelio.ffmpeg4android.FFmpegNative;
import com.zennelio.lib.util.FileUtils;
import com.zennelio.motionanimation.R;
import com.zennelio.motionanimation.ui.camera.CameraCallback;
import com.zennelio.motionanimation.ui.camera.SwitcherFactory;
import com.zennelio.motionanimation.activity.WorkingActivity;
import com.zennelio.motionanimation.entities.PointJ;
import com.zennelio.motionanimation.service.ConvertService;
import com.zennelio.motionanimation.service.convertCallBack;
import com.zennelio.base.util.BitmapUtil;
import com.zennelio.base.util.DateUtils;
import com.zennelio.base.util.FileUtil;
import com.zennelio.motionanimation.util.XmlUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class CameraActivity extends Activity implements View.OnClickListener,
		SensorEventListener, convertCallBack, CameraLayerCallBack {

	/**
	 * Id passed to showDialog and matched in onCreateDialog to build the conversion progress
	 * dialog.
	 */
	private static final int DIALOG2_KEY = 1;
	private Context con;
	private Button mTakePicButton;
	private Button yspzButton;
	private TextView yspzTextView;
	private Button mSwitchButton;
	private Button mengban;
	private SurfaceHolder mHolder;
	private CameraCallback mCallback;
	private Camera mCamera;// 执行拍照功能的引用
	private SurfaceView mSurfaceView;
	private View mZoomLayout;// 變焦控制條的引用
	private SeekBar mZoomBar;// 变焦控制条
	private boolean isFrontCamera;// 判断是否是前置摄像头
	private AbsoluteLayout mVictimContainer;
	private ImageSwitcher is;

	/**
	 * True while no capture is pending; cleared before takePicture and set back in mHandler, so
	 * taps that arrive during a capture are ignored.
	 */
	private boolean saved = true;
	/**
	 * True while the countdown is off; each tap on button_yspz flips it.
	 */
	private boolean yspzFlag = true;
	private final int YANCHI = 1;
	private final int NOYANCHI = 0;

	private final int FLASH_MODE_AUTO = 0;// 自动闪光
	private final int FLASH_MODE_ON = 1;// 打开闪光
	private final int FLASH_MODE_OFF = 2;// 关闭闪光

	/**
	 * Cycles 0, 1, 2 and back to 0 on each flash tap, and is passed as-is to SetFlashMode.
	 */
	private int mFlashMode = FLASH_MODE_AUTO;// 闪光状态
	/**
	 * 0 hides the overlay switcher, 1 shows it.
	 */
	private int mMengban = 0;// 蒙版状态
	/**
	 * Only selects which countdown button image is shown.
	 */
	private int mYanchi = 0;
	private Button mflashButton;// 闪光按钮
	private boolean mInvalidate = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_camera);

		Log.i("service","begin to binde 1");
		initView();

		Log.i("service","begin to binde 2");
		// Points the ffmpeg config at a fixed img subfolder under external storage.
		Config.sdCard = FileUtils.getExternalStorageDirectory() + "/.DXMA/"
				+ "20141118144417" + "/img/";

		con = this;

		mCamera = mCallback.getCamera();

		// Registers this activity as the CameraLayerCallBack, so the callback can ask
		// getCameralayer for an overlay bitmap.
		mCallback.setLayer(this);
		Log.i("service","begin to binde 3");
		assetManager = getAssets();
		is = (ImageSwitcher) findViewById(R.id.imgswitch);

		is.setFactory(new SwitcherFactory(this));

		// productFolder is where convertSuccess writes the XML. selectedFilePath is static, so an
		// intent without the extra leaves it null.
		productFolder=getIntent().getStringExtra("productFolder");
		selectedFilePath = getIntent().getStringExtra("selectedFilePath");

		Log.i("service","begin to binde 5");
		// A selected image that decodes is shown greyed at 20% opacity behind the preview as a
		// guide.
		if (selectedFilePath != null) {
			Bitmap bit = BitmapFactory.decodeFile(selectedFilePath);
			if (bit != null) {
				Drawable drawable = new BitmapDrawable(toGrayscale(bit));
				is.setImageDrawable(drawable);
				is.setAlpha(0.2F);
			}
		}
		Log.i("service","begin to binde 6");

		Log.i("service","begin to binde");
		// convertService stays null until onServiceConnected runs, and beginToConvert depends on
		// it.
		bindService(new Intent(this, ConvertService.class), mConnection,
				Context.BIND_AUTO_CREATE);

	}

	/**
	 * Draws the source onto a new bitmap of the same size through a zero-saturation colour matrix;
	 * the RGB_565 result has no alpha channel.
	 */
	public static Bitmap toGrayscale(Bitmap bmpOriginal)

	{
		int height = bmpOriginal.getHeight();
		int width = bmpOriginal.getWidth();
		// 创建与原图同宽高的Bitmap，颜色格式为RGB_565
		Bitmap bmpGrayscale = Bitmap.createBitmap(width, height,
				Bitmap.Config.RGB_565);
		// 创建一个画布
		Canvas c = new Canvas(bmpGrayscale);
		// 创建一个画笔
		Paint paint = new Paint();
		// 创建一个颜色矩阵，供下面的颜色过滤器使用
		ColorMatrix cm = new ColorMatrix();
		// 饱和度设为0，得到黑白图片
		cm.setSaturation(0);
		// 创建一个颜色过滤器
		ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
		// 将画笔的颜色过滤器，为上面创建的那个过滤器对象
		paint.setColorFilter(f);
		// 在新Bitmap的画布上绘制原图
		c.drawBitmap(bmpOriginal, 0, 0, paint);
		return bmpGrayscale;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Finds the buttons and routes their clicks to onClick.
	 */
	private void initView() {
		mTakePicButton = (Button) findViewById(R.id.camera_take_btn);
		yspzButton = (Button) findViewById(R.id.button_yspz);
		mTakePicButton.setOnClickListener(this);
		yspzButton.setOnClickListener(this);

		mengban = (Button) findViewById(R.id.btn_mengban);

		mengban.setOnClickListener(this);

		mSwitchButton = (Button) findViewById(R.id.camera_switch_btn);
		yspzTextView = (TextView) findViewById(R.id.yspzTextView);

		mSwitchButton.setOnClickListener(this);
		mflashButton = (Button) findViewById(R.id.flashMode);
		mflashButton.setOnClickListener(this);
		findViewById(R.id.textView3).setOnClickListener(this);
		findViewById(R.id.back_camera).setOnClickListener(this);
		mZoomLayout = findViewById(R.id.zoomLayout);
		mZoomBar = (SeekBar) findViewById(R.id.seekBar1);
		mZoomBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// True only between start and stop of a user drag, so zoom is sent only for changes
			// made while the user drags the bar.
			boolean flag = false;

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				flag = false;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				flag = true;
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (flag) {
					mCallback.setZoom(progress);
				}
			}
		});
		// Runs last because it hides mSwitchButton and sets up mZoomBar, which must already be
		// looked up.
		initSurfaceView();

	}

	/**
	 * 初始化surfaceView，并设置点触事件执行自动聚焦
	 */
	private void initSurfaceView() {
		mSurfaceView = (SurfaceView) findViewById(R.id.surfaceView1);
		mHolder = mSurfaceView.getHolder();
		mCallback = new CameraCallback(this);
		// Tells the callback which working folder the captures belong to.
		mCallback.folder = WorkingActivity.currentPath;
		mHolder.addCallback(mCallback);
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mSurfaceView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Tap-to-focus fires on finger release and only with the back camera.
				if (event.getAction() == MotionEvent.ACTION_UP
						&& !isFrontCamera) {
					View view = findViewById(R.id.RelativeLayout1);
					mCallback.autoFocus(view, event);
				}
				// Consumes every touch event so that the ACTION_UP for the same gesture is
				// delivered here.
				return true;
			}
		});

		// 如果手机只有一个摄像头则不显示切换摄像头按钮
		if (mCallback.getNumberOfCameras() <= 1) {
			mSwitchButton.setVisibility(View.GONE);
		}

		// 判断变焦是否能用
		Log.i("info", "mCallback.getMaxZoom()");
		// Without zoom support the bar is hidden, and its maximum is the camera's largest zoom
		// index.
		if (mCallback.isSupportedZoom()) {
			Log.i("info", "mCallback.getMaxZoom()");
			mZoomBar.setMax(mCallback.getMaxZoom());
		} else {
			mZoomBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.camera_take_btn:
			// Starts a capture only when none is pending; mHandler re-enables this.
			if (saved) {
				saved = false;
				mCallback.takePicture(mHandler);
			}
			break;
		case R.id.camera_switch_btn:
			// The front camera hides the flash and zoom controls, and switching back shows them
			// again.
			isFrontCamera = !isFrontCamera;
			if (isFrontCamera)
			{
				mflashButton.setVisibility(View.INVISIBLE);
				mZoomLayout.setVisibility(View.INVISIBLE);
				}
			else
			{mflashButton.setVisibility(View.VISIBLE);
			mZoomLayout.setVisibility(View.VISIBLE);
			}
			mCallback.switchCamera(mSurfaceView, isFrontCamera);
			break;
		case R.id.flashMode:
			// For example, from off (2), (2 + 1) % 3 gives 0, which is auto.
			mFlashMode = (mFlashMode + 1) % 3;
			switch (mFlashMode) {
			case FLASH_MODE_AUTO:
				mflashButton.setBackgroundResource(R.drawable.auto_flash);
				break;
			case FLASH_MODE_ON:
				mflashButton.setBackgroundResource(R.drawable.flash);
				break;
			case FLASH_MODE_OFF:
				mflashButton.setBackgroundResource(R.drawable.noflash);
				break;
			default:
				break;
			}
			mCallback.SetFlashMode(mFlashMode);
			break;
		case R.id.button_yspz:
			mYanchi = (mYanchi + 1) % 2;
			switch (mYanchi) {
			case NOYANCHI:
				yspzButton.setBackgroundResource(R.drawable.yanchi2);
				break;
			case YANCHI:
				yspzButton.setBackgroundResource(R.drawable.yanchi1);
				break;
			default:
				break;
			}
			// The first tap starts the countdown only if no capture is pending, but yspzFlag flips
			// either way. The next tap stops it, resets the count to 3 and frees the capture
			// guard.
			if (yspzFlag) {
				yspzFlag = false;
				if (saved) {
					saved = false;
					yspzTextView.setVisibility(View.VISIBLE);
					// A zero delay runs the first tick on the next pass of the main looper.
					h.postDelayed(r, 0);
				}

			} else {
				if (h != null) {
					yspzFlag = true;
					saved = true;
					yspzTextView.setVisibility(View.GONE);
					h.removeCallbacks(r);
					i = 3;
				}
			}
			break;
		case R.id.btn_mengban:
			mMengban = (mMengban + 1) % 2;
			switch (mMengban) {
			case 0:
				mengban.setBackgroundResource(R.drawable.mengban);
				is.setVisibility(View.INVISIBLE);
				break;
			case 1:
				mengban.setBackgroundResource(R.drawable.wumengban);
				is.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
			break;
		// Both back controls start conversion; any exception shows a toast and the screen stays
		// open.
		case R.id.textView3:
		case R.id.back_camera:
			try {
				beginToConvert();
			} catch (Exception e) {
				Toast.makeText(con, "视频转换的过程中出现了异常,请重新尝试转化! ",
						1000).show();
			}
			break;
		}
	}

	final Handler h = new Handler();

	/**
	 * Countdown value read and decremented by r. Ticks show "3", "2" and "1"; after the third tick
	 * i reaches 0, is reset to 3 and a picture is taken. The cycle repeats, giving one capture
	 * every three seconds.
	 */
	int i = 3;
	// 延时拍照倒计时，每秒刷新一次，数到0时拍照
	Runnable r = new Runnable() {

		@Override
		public void run() {
			yspzTextView.setText(i-- + "");
			if (i == 0) {
				i = 3;
				mCallback.takePicture(mHandler);
			}
			// Reposts itself each second until removeCallbacks runs in onClick or onDestroy. The
			// ticks do not check saved, which stays false for as long as the countdown runs.
			h.postDelayed(this, 1000);
		}
	};



	ProgressDialog mDialog2;

	/**
	 * The first call in the process names the video after the last segment of currentPath; for
	 * example ".../works/abc" gives "abc". Later calls use the current timestamp. With no files in
	 * img the screen just closes without converting.
	 */
	public void beginToConvert() throws Exception {
		if(FirstConvert==0)
		{
			vedioName=WorkingActivity.currentPath.substring(WorkingActivity.currentPath.lastIndexOf("/")+1,WorkingActivity.currentPath.length());
			FirstConvert++;
			}
		else
		{
			vedioName=DateUtils.getDate("yyyyMMddHHmmss");
			}
		
		if(FileUtil.getFiles(WorkingActivity.currentPath + "/img")<1)
		{
			
			this.finish();
			
			}
		else
		{
		Log.i("mm123", vedioName);
		
		
		CmdUtil.getInstance(this);
		// The %d.jpg input pattern reads frames numbered from 0 upward, which is why
		// convertSuccess can copy 0.jpg as the thumbnail.
		String[] s = CmdUtil.imgConvertToVideo("6", WorkingActivity.currentPath+"/img/"+"%d.jpg",
				WorkingActivity.currentPath+"/vedio/"+vedioName+".mp4");
		
		
		// Set before the service starts, so onDestroy leaves the frames in place for the running
		// conversion.
		converting = true;
		convertService.convertPicToVedio(s);
		
		showProgress();
		}
	}

	private SensorManager mSensorManager;
	private Sensor mAccel;
	private boolean mInitialized = false;
	private float mLastX = 0.f;
	private float mLastY = 0.f;
	private float mLastZ = 0.f;

	Point pLast;
	Point pNow;

	private boolean mAutoFocus = true;

	public void showProgress() {
		showDialog(DIALOG2_KEY);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	/**
	 * The first event seeds the last values, so its deltas are 0. Afterwards a change above 0.5 on
	 * any axis requests one autofocus; for example, x moving from 0.1 to 0.8 gives a delta of 0.7.
	 * mAutoFocus stays false until myAutoFocusCallback runs, so further movement does not queue
	 * more requests.
	 */
	public void onSensorChanged(SensorEvent event) {

		if (mInvalidate) {
			mInvalidate = false;
		}

		final float x = event.values[0];
		final float y = event.values[1];
		final float z = event.values[2];

		float deltaX = 0;
		float deltaY = 0;
		float deltaZ = 0;
		if (!mInitialized) {
			mLastX = x;
			mLastY = y;
			mLastZ = z;
			mInitialized = true;
		}

		deltaX = Math.abs(mLastX - x);
		deltaY = Math.abs(mLastY - y);
		deltaZ = Math.abs(mLastZ - z);

		if (deltaX > 0.5 && mAutoFocus) {
			mAutoFocus = false;
			setCameraFocus(myAutoFocusCallback);
		}
		if (deltaY > 0.5 && mAutoFocus) {
			mAutoFocus = false;
			setCameraFocus(myAutoFocusCallback);
		}
		if (deltaZ > 0.5 && mAutoFocus) {
			mAutoFocus = false;
			setCameraFocus(myAutoFocusCallback);
		}

		// Updated on every event, so the threshold compares consecutive readings, not movement
		// since the last focus.
		mLastX = x;
		mLastY = y;
		mLastZ = z;

	}

	/**
	 * Focuses only in auto or macro focus mode, and not while the callback reports a picture in
	 * progress.
	 */
	public void setCameraFocus(Camera.AutoFocusCallback myAutoFocusCallback) {

		if (mCamera != null
				&& (mCamera.getParameters().getFocusMode()
						.equals(Camera.Parameters.FOCUS_MODE_AUTO) || mCamera
						.getParameters().getFocusMode()
						.equals(Camera.Parameters.FOCUS_MODE_MACRO))) {
			if (!mCallback.isTakingPicture) {
				mCamera.autoFocus(myAutoFocusCallback);
			}

		} else {
			return;
		}
	}

	/**
	 * Values expected in msg.what of the capture result sent to mHandler.
	 */
	public static final int MESSAGE_SVAE_SUCCESS = 0;
	public static final int MESSAGE_SVAE_FAILURE = 1;
	String picName;
	String vedioName;

	MediaPlayer mediaPlayer;

	AssetManager assetManager;

	/**
	 * Plays 110.wav from assets through a new MediaPlayer, releasing the previous one. Sound
	 * errors are swallowed, so the message is still handled and saved is still reset. On success
	 * msg.obj is the saved file path, which becomes the switcher background at alpha 125 of 255.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				AssetFileDescriptor fileDescriptor = assetManager
						.openFd("110.wav");
				if (mediaPlayer != null)
					mediaPlayer.release();
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
						fileDescriptor.getStartOffset(),
						fileDescriptor.getLength());
				fileDescriptor.close();
				mediaPlayer.prepare();
				mediaPlayer.start();
			} catch (Exception e) {
			}
			saved = true;
			switch (msg.what) {
			case MESSAGE_SVAE_SUCCESS:
				String file = (String) msg.obj;

				Bitmap bit = BitmapFactory.decodeFile(file);

				Drawable drawable = new BitmapDrawable(bit);
				is.setBackgroundDrawable(drawable);
				is.getBackground().setAlpha(125);

				Toast.makeText(CameraActivity.this, "保存成功", Toast.LENGTH_SHORT)
						.show();
				break;
			case MESSAGE_SVAE_FAILURE:
				Toast.makeText(CameraActivity.this, "保存失败", Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Re-enables sensor-driven focusing whether or not focusing succeeded.
	 */
	private Camera.AutoFocusCallback myAutoFocusCallback = new Camera.AutoFocusCallback() {

		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			mAutoFocus = true;
		}
	};

	@Override
	protected void onDestroy() {
		// Stops the countdown first so it cannot fire a capture after teardown. The img frames are
		// deleted here unless a conversion still reads them; convertSuccess deletes them then.
		h.removeCallbacks(r);
		if (!converting)
			FileUtil.deleteDir(new File(WorkingActivity.currentPath + "/img/"));
		unbindService(mConnection);
		super.onDestroy();
	}

	/**
	 * Static, so only the first conversion after the process starts uses the folder name as the
	 * video name.
	 */
	public static int FirstConvert=0;
	private boolean converting;
	
	/**
	 * Copies frame 0.jpg beside the mp4 as its thumbnail and reads the clip duration through
	 * FFmpegNative. It appends an entry with imgpath, vediopath and duration to
	 * WorkingActivity.list and rewrites the XML for the whole list.
	 */
	public void convertSuccess() {
		converting = false;
		FileUtil.copyFile(WorkingActivity.currentPath + "/img/" + "0.jpg",
				WorkingActivity.currentPath+"/vedio/"+vedioName+".jpg");
		int duration = FFmpegNative.getInstance().getDuration(
				WorkingActivity.currentPath+"/vedio/" +vedioName+".mp4");
		Map<String, String> map = new HashMap<String, String>();
		map.put("imgpath", WorkingActivity.currentPath+"/vedio/" +vedioName+".jpg");
		map.put("vediopath", WorkingActivity.currentPath+"/vedio/" +vedioName+".mp4");
		map.put("duration", duration + "");
		WorkingActivity.list.add(map);
		XmlUtil.createXml(WorkingActivity.list,
				productFolder);

		this.finish();
		// finish() does not destroy the activity at once, so this is true only if the activity was
		// already destroyed while converting; onDestroy skipped the frames then, so they are
		// deleted here.
		if (isDestroyed())
			FileUtil.deleteDir(new File(WorkingActivity.currentPath + "/img/"));
	}

	/**
	 * Only DIALOG2_KEY builds a dialog; other ids return null. Cancelling it dismisses the dialog
	 * without stopping the service.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog progressDialog = null;
		switch (id) {

		case DIALOG2_KEY:
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("正在合成视频 请耐心等候...");
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			break;
		}

		return progressDialog;
	}

	private ConvertService convertService;
	/**
	 * Once connected, the service gets this activity as its callback, which is how convertCallBack
	 * is reached.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			convertService = ((ConvertService.LocalBinder) service)
					.getService();
			convertService.setCallBack(CameraActivity.this);

		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			convertService = null;
		}
	};
	private String productFolder;
	public static String selectedFilePath;
	PointJ pointSrc;
	PointJ pointDes;

	@Override
	public void convertCallBack() {
		convertSuccess();
	}

	/**
	 * Renders mVictimContainer through BitmapUtil at the requested size.
	 */
	@Override
	public Bitmap getCameralayer(int with, int height) {
		return BitmapUtil.convertViewToBitmap(mVictimContainer,
				with, height);
	}

}
