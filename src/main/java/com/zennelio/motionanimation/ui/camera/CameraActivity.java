/*
 * Runs a camera screen that shows the live preview and stacks editable overlay layers (text, still
 * images or GIFs) above it. Each layer is moved, rotated, scaled or removed through its own drag,
 * rotate and delete handles. Capture starts at once or after a repeating countdown and reports
 * back through mHandler, which clears the saved gate and shows a grayscale ghost of the new photo.
 * Layer state is shared in fields: centerX/centerY and the pointL/pointR corner arrays describe
 * the top layer, and iv1, iv3 and la always point at its handles and layer. The views list holds
 * two handles per layer, and layerViews holds one layer per pair. The accelerometer also triggers
 * autofocus whenever the device moves past a threshold.
 */
package com.zennelio.motionanimation.ui.camera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AbsoluteLayout;
import android.widget.AbsoluteLayout.LayoutParams;
import android.widget.Button;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.zennelio.base.util.BitmapUtil;
import com.zennelio.base.widget.AddTextDialog;
import com.zennelio.base.widget.LayerAbs;
import com.zennelio.base.widget.SpriteDialog;
import com.zennelio.motionanimation.R;
import com.zennelio.motionanimation.bean.PointJ;
import com.zennelio.motionanimation.camera.CameraLayerCallBack;

import java.io.IOException;
import java.util.LinkedList;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 相机的主页面
 * 
 * */
@SuppressLint("NewApi")
public class CameraActivity extends Activity implements OnClickListener,
		SensorEventListener,CameraLayerCallBack {
	/**
	 * Set from the launching intent in onCreate. When the file decodes, it is shown in grayscale
	 * at half opacity over the preview.
	 */
	public static String selectedFilePath;
	/** 拍照成功回调 */
	public static final int MESSAGE_SVAE_SUCCESS = 0;

	/** 拍照失败回调 */
	public static final int MESSAGE_SVAE_FAILURE = 1;

	/** 保存状态位 */
	private boolean saved = true;

	/** 相机预览View */
	private SurfaceView mSurfaceView;

	/**
	 * Holder of mSurfaceView. initSurfaceView registers mCallback on it so the camera follows the
	 * surface's lifecycle.
	 */
	private SurfaceHolder mHolder;

	/**
	 * Created in initSurfaceView. Zoom, focus-on-tap, capture and the camera count all go through
	 * it, so it must exist before any of those run.
	 */
	private CameraCallback mCallback;

	/** 拍照按钮 */
	private Button mTakePicButton;

	/** 最下边一行的button */
	private View mZoomLayout; 

	/** 缩放SeekBar */
	private SeekBar mZoomBar;

	/** 切换按钮 */
	private Button mSwitchButton;

	/** 闪光灯按钮 */
	private Button mflashButton;

	/** 延迟拍照按钮 */
	private Button yspzButton;
	/**
	 * Shows the countdown digits written by r. It is made visible only while the countdown is
	 * active.
	 */
	private TextView yspzTextView;
	/**
	 * True while no countdown is running. Each press of button_yspz flips it, alternating between
	 * starting and cancelling the countdown.
	 */
	private boolean yspzFlag = true;
	/** 蒙版 */
	private Button mengban;

	/** 是否已为前置摄像头 */
	private boolean isFrontCamera;

	/**
	 * Rebuilt for every message mHandler handles. The previous instance is released first so only
	 * one player is held at a time.
	 */
	MediaPlayer mediaPlayer;

	/** 定义两种常量代表延迟拍照 */
	private final int YANCHI = 1, NOYANCHI = 0;
	/** 定义两种常量代表闪光灯选项 */
	private final int FLASH_MODE_AUTO = 0, FLASH_MODE_ON = 1,
			FLASH_MODE_OFF = 2;
	/**  设置两种常量的初始值*/
	private int mFlashMode = FLASH_MODE_AUTO, mMengban = 0, mYanchi = 0;
	/**
	 * Holds, from bottom to top, an optional GIF theme at index 0 and then each layer followed by
	 * its two handles. getCameralayer renders this whole container.
	 */
	private AbsoluteLayout mVictimContainer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);
		// Must run before the next line, because initView creates mCallback through
		// initSurfaceView.
		initView();

		// Cached for setCameraFocus, which does nothing while this is null.
		mCamera = mCallback.getCamera();
		// Registers this activity as mCallback's CameraLayerCallBack, whose getCameralayer and
		// hasUp are implemented at the end of the class.
		mCallback.setLayer(this);
		con = this;
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		mAccel = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		assetManager = getAssets();
		is = (ImageSwitcher) this.findViewById(R.id.imgswitch);
		is.setFactory(new SwitcherFactory(this));
		// If the extra is absent or the file fails to decode, no overlay is set and the switcher
		// stays empty.
		selectedFilePath = this.getIntent().getStringExtra("selectedFilePath");
		if (selectedFilePath != null) {
			
			// 通过路径获取bitmap
			Bitmap bit = BitmapFactory.decodeFile(selectedFilePath);

			// 如果bitmap不为空
			if (bit != null) {
				// 转成灰度
				Drawable d = new BitmapDrawable(toGrayscale(bit));
				// 设置前景
								
				is.setImageDrawable(d);
				// Whole-view alpha, so the grayscale image lets the live preview show through.
				is.setAlpha(0.5f);
			}
			
		}
		//得到像素
		dm = new DisplayMetrics();
		// Screen size in pixels. addText and addSprite place each new layer at half of it, so they
		// depend on onCreate having run; a 1080x1920 screen gives a center of (540, 960).
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mVictimContainer=(AbsoluteLayout)findViewById(R.id.hidecontainer);		

	}

	/**
	 * Builds a text layer the same way addSprite builds an image layer, but sizes its box from the
	 * measured text. Each call also counts toward layerCount.
	 */
	public void addText(String s){
		layerCount++;
		tv=new TextView(con);		
		tv.setText(s);
		tv.setTextSize(30);
		tv.setTextColor(Color.rgb(255, 0, 0));
		tv.setGravity(Gravity.CENTER);
		// Measuring with UNSPECIFIED gives the text's natural size now, before any layout pass, so
		// the corners can be computed right away.
		int w=MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED);
		int h=MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED);
		tv.measure(w,h);

		textWidth=tv.getMeasuredWidth();
		textHeight=tv.getMeasuredHeight();
		
		centerX=dm.widthPixels/2;
		centerY=dm.heightPixels/2;
		pxLayerAbs=centerX;
		pyLayerAbs=centerY;
		// Integer math: a 200x60 text at center (540, 960) gives pointR = (640, 990) and pointL =
		// (440, 930). The *T copies start equal because nothing has been rotated yet.
		pointRT[0] = pointR[0] = centerX + textWidth / 2;
		pointRT[1] = pointR[1] = centerY + textHeight / 2;
		pointLT[0] = pointL[0] = centerX - textWidth/ 2;
		pointLT[1] = pointL[1] = centerY - textHeight / 2;
		centeSrc[0] = centerX;
		centeSrc[1] = centerY;

		la = new  LayerAbs(con);
		la.setBackgroundColor(Color.TRANSPARENT);

		// The text sits inside la at its top-left corner pointL. la itself fills the container at
		// (0, 0), so its child's position is also the screen position.
		LayoutParams paras2 = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT,
				(int)pointL[0],
				(int)pointL[1]
				);		
		la.addView(tv,paras2);
		LayoutParams paras4=new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT, 0,0);			 
		mVictimContainer.addView(la,paras4);
		//向指定预览的位置上添加控制拖拽/缩放/旋转的点
		bitmapL = BitmapFactory.decodeResource( getResources(), R.drawable.back_camera1);  
		iv1 = new ImageView(con);			
		iv1.setImageBitmap(bitmapL);
		iv1.setOnTouchListener(iv1Touch);
		// Offsets by half the bitmap so the handle image is centered on the corner point. iv1Touch
		// on this handle deletes the layer.
		AbsoluteLayout.LayoutParams paras1 = new AbsoluteLayout.LayoutParams( 
				LayoutParams.WRAP_CONTENT,  
				LayoutParams.WRAP_CONTENT,  
				(int)(pointL[0]-bitmapL.getWidth()/2),
				(int)(pointL[1]-bitmapL.getHeight()/2) );  
		mVictimContainer.addView(iv1,paras1);

		// The rotate handle goes on the opposite corner, pointR, with the same centering. iv3Touch
		// rotates and scales around centerX/centerY.
		bitmapR = BitmapFactory.decodeResource(getResources(), R.drawable.roate);		      			
		AbsoluteLayout.LayoutParams paras3 = new AbsoluteLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT,
				(int)(pointR[0]-bitmapR.getWidth()/2),
				(int)(pointR[1]-bitmapR.getHeight()/2));
		iv3 = new ImageView(con);
		iv3.setImageBitmap(bitmapR);		      				
		iv3.setOnTouchListener(iv3Touch);
		mVictimContainer.addView(iv3,paras3);
		//设置 la 的拖动 缩放 旋转功能
		la.setOnTouchListener(iv2Touch);
		// Reset for each new layer. iv3Touch copies pLast into pNow on touch-down.
		pLast=new Point(200,200);
		pNow=new Point();
		//设置控制的点为不可见
		if(views.size()>0){
			// Entries come in pairs [iv3, iv1], so size-2 and last are the previous layer's
			// handles. Hiding them leaves only the newest layer's handles visible and touchable.
			views.get(views.size()-2).setVisibility(View.INVISIBLE);
			views.getLast().setVisibility(View.INVISIBLE);
		}
		// The order iv3 then iv1 is relied on by iv1Touch, which removes the last two entries and
		// reads getLast back as an iv1.
		views.add(iv3);
		views.add(iv1);
		// Parallel to views: entry n here belongs to entries 2n and 2n+1 there.
		layerViews.add(la);
	}
	GifDrawable gifFromAssets;
	/**
	 * Loads the asset named after the number, so position 3 opens "3.gif". If the asset can't be
	 * opened, the IOException is printed and null is returned.
	 */
	public GifImageView createGifView(int position) {
		 GifImageView mGifImageView = null;
		try {
			gifFromAssets = new GifDrawable(getAssets(), position+".gif");
			
			mGifImageView = new GifImageView(this
					.getApplicationContext());
			mGifImageView.setBackgroundDrawable(gifFromAssets);
			
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		return mGifImageView;
	}
	/**
	 * Puts a full-screen GIF at index 0 of the container, beneath every layer and handle.
	 */
	public void addGifTheme(int position,boolean addfaceCamero) {
		 GifImageView v=	createGifView(position);
			
			AbsoluteLayout.LayoutParams paras = new  AbsoluteLayout.LayoutParams(
					LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT,
					0,
					0
					);		
			// When addfaceCamero is true, whatever child sits at index 0 is removed first, so the
			// new GIF replaces it instead of stacking.
			if(addfaceCamero){
			mVictimContainer.removeViewAt(0);
			}
			mVictimContainer.addView(v,0,paras);
		}
	/**
	 * For type 0, position is a drawable resource id and the box side is the bitmap's width. For
	 * type 1, iposition names the GIF asset and the box is a fixed 200 pixels.
	 */
	public void addSprite(int position,int type,int iposition) {
		GifImageView mGifImageView = null;
		switch(type){
		case 0:
			bitmap = BitmapFactory.decodeResource(this.getResources(),  
					position);
			bitmapWidth = bitmap.getWidth();
			break;
		case 1:
			mGifImageView=createGifView(iposition);
			bitmapWidth=200;
			break;
		}		

		centerX=dm.widthPixels/2;
		centerY=dm.heightPixels/2;
		pxLayerAbs=centerX;
		pyLayerAbs=centerY;
		// The box is square with side bitmapWidth. A width of 120 at center (540, 960) gives
		// pointR = (600, 1020) and pointL = (480, 900).
		pointRT[0] = pointR[0] = centerX + bitmapWidth / 2;
		pointRT[1] = pointR[1] = centerY + bitmapWidth / 2;
		pointLT[0] = pointL[0] = centerX - bitmapWidth / 2;
		pointLT[1] = pointL[1] = centerY - bitmapWidth / 2;
		centeSrc[0] = centerX;
		centeSrc[1] = centerY;

		la = new  LayerAbs(con);
		la.setBackgroundColor(Color.TRANSPARENT);

		LayoutParams paras2 = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT,
				(int)pointL[0],
				(int)pointL[1]
				);				
		
		// Type 0 makes a new iv2 with the frame4 background. Type 1 leaves iv2 pointing at the
		// last still sprite and only switches that sprite's background to frame5.
		if(type==0){
		iv2 = new ImageView(con);
		iv2.setImageBitmap(bitmap);
		
		iv2.setBackgroundResource(R.drawable.lcamera_focus_frame4);
		paras2.width = bitmapWidth;
		paras2.height = bitmapWidth;
		la.addView(iv2,paras2);
		}else if(type==1){
			paras2.width = bitmapWidth;
			paras2.height = bitmapWidth;
			if(iv2!=null){
			iv2.setBackgroundResource(R.drawable.lcamera_focus_frame5);
			}
			la.addView(mGifImageView,paras2);
		}
		LayoutParams paras4=new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT, 0,0);			 
		mVictimContainer.addView(la,paras4);
		bitmapL = BitmapFactory.decodeResource( getResources(), R.drawable.back_camera1);  
		iv1 = new ImageView(con);			
		iv1.setImageBitmap(bitmapL);
		iv1.setOnTouchListener(iv1Touch);
		AbsoluteLayout.LayoutParams paras1 = new AbsoluteLayout.LayoutParams( 
				LayoutParams.WRAP_CONTENT,  
				LayoutParams.WRAP_CONTENT,  
				(int)(pointL[0]-bitmapL.getWidth()/2),
				(int)(pointL[1]-bitmapL.getHeight()/2) );  
		mVictimContainer.addView(iv1,paras1);

		bitmapR = BitmapFactory.decodeResource(getResources(), R.drawable.roate);		      			
		AbsoluteLayout.LayoutParams paras3 = new AbsoluteLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT,
				(int)(pointR[0]-bitmapR.getWidth()/2),
				(int)(pointR[1]-bitmapR.getHeight()/2));
		iv3 = new ImageView(con);
		iv3.setImageBitmap(bitmapR);		      				
		iv3.setOnTouchListener(iv3Touch);
		mVictimContainer.addView(iv3,paras3);
		//设置 la 的拖动 缩放 旋转功能
		la.setOnTouchListener(iv2Touch);
		pLast=new Point(200,200);
		pNow=new Point();
		//设置控制的点为不可见
		if(views.size()>0){
			views.get(views.size()-2).setVisibility(View.INVISIBLE);
			views.getLast().setVisibility(View.INVISIBLE);
		}
		views.add(iv3);
		views.add(iv1);
		layerViews.add(la);
		// sprite records the content view. iv3Touch reads its width as the reference length for
		// scaling.
		if(type==0){
			sprite=iv2;
		}else{
			sprite=mGifImageView;
		}
	}
	/**
	 * Draws the source through a zero-saturation color matrix onto a new bitmap of the same size.
	 * RGB_565 has no alpha channel, so transparent pixels lose their transparency; the source
	 * bitmap is left unchanged.
	 */
	public static Bitmap toGrayscale(Bitmap bmpOriginal)
	{
		int width, height;
		height = bmpOriginal.getHeight();
		width = bmpOriginal.getWidth();

		Bitmap bmpGrayscale = Bitmap
				.createBitmap(width, height, Bitmap.Config.RGB_565);
		Canvas c = new Canvas(bmpGrayscale);
		Paint paint = new Paint();
		ColorMatrix cm = new ColorMatrix();
		// Saturation 0 maps each color to its luminance, giving gray levels.
		cm.setSaturation(0);
		ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
		paint.setColorFilter(f);
		c.drawBitmap(bmpOriginal, 0, 0, paint);
		return bmpGrayscale;
	}

//传感器接口  用来判断对焦
	/**
	 * 注销 相机传感器
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the registration in onResume, so accelerometer-driven focus only runs while
		// the activity is in the foreground.
		mSensorManager.unregisterListener(this);
	}

	@Override
	protected void onResume() {
		// SENSOR_DELAY_UI limits readings to a rate suited to UI updates, which also limits how
		// often onSensorChanged can request focus.
		mSensorManager.registerListener(this, mAccel,
				SensorManager.SENSOR_DELAY_UI);
		super.onResume();
	}

//初始  界面
	/**
	 * 初始化界面控件
	 */
	private void initView() {
		//响应按钮的功能的接口是本类
		mTakePicButton = (Button) findViewById(R.id.camera_take_btn);
		// Every button here shares this activity's onClick, which dispatches on the view id.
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
		// Both textView3 and back_camera simply finish the activity.
		findViewById(R.id.textView3).setOnClickListener(this);
		findViewById(R.id.back_camera).setOnClickListener(this);
		
// seekBat 的相应动作
		mZoomLayout = findViewById(R.id.zoomLayout);
		mZoomBar = (SeekBar) findViewById(R.id.seekBar1);
		// flag is true only between the start and stop of a user drag, so progress changes made in
		// code, such as during setMax, never change the zoom.
		mZoomBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			// 标识seekbar数描动作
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
		//点击屏幕自动对焦
		initSurfaceView();
	}

	/**
	 * Creates mCallback and attaches it to the surface. It then uses mCallback's camera count and
	 * zoom support to decide which controls stay visible.
	 */
	private void initSurfaceView() {
		/** 相机 */
		mSurfaceView = (SurfaceView) findViewById(R.id.surfaceView1);
		mHolder = mSurfaceView.getHolder();
		mCallback = new CameraCallback(this);
		mHolder.addCallback(mCallback); 
		// Push buffers were required for camera preview surfaces on older Android versions; newer
		// versions ignore this setting.
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mSurfaceView.setOnTouchListener(new OnTouchListener() {
			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 非前置摄像头并且为抬起动作时，触发对焦
				if (event.getAction() == MotionEvent.ACTION_UP
						&& !isFrontCamera) {
					// The tapped point and this layout are passed on so mCallback can focus there;
					// this only happens on finger-up while isFrontCamera is false.
					View zoomLayout = findViewById(R.id.RelativeLayout1);// 获取要放置对焦图像的布局
					mCallback.autoFocus(zoomLayout, event);
				}
				// Consuming every event keeps the surface receiving the whole gesture, so the
				// ACTION_UP arrives.
				return true;

			}
		});

		// With one camera or none, the button with id camera_switch_btn is hidden. In onClick that
		// id opens the SpriteDialog.
		if (mCallback.getNumberOfCameras() <= 1) {
			mSwitchButton.setVisibility(View.GONE);
		}
		//可放大倍数
		Log.i("info", "mCallback.getMaxZoom()");
		// The bar's range becomes 0..getMaxZoom(), so progress maps straight to a zoom step.
		if (mCallback.isSupportedZoom()) {
			Log.i("info", "mCallback.getMaxZoom()");
			mZoomBar.setMax(mCallback.getMaxZoom());
		} else {
			mZoomBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets mAutoFocus back to true once focusing finishes, whether it succeeded or not, so
	 * onSensorChanged may request focus again.
	 */
	private Camera.AutoFocusCallback myAutoFocusCallback = new Camera.AutoFocusCallback() {
		public void onAutoFocus(boolean autoFocusSuccess, Camera camera) {
			mAutoFocus = true;
		}
	};
	/**
	 * Runs r on the main thread so the runnable can update views directly.
	 */
	final Handler h = new Handler();
	/**
	 * Countdown value shared by r and the button_yspz case. It is reset to 3 on each capture and
	 * on cancel.
	 */
	int i = 3;  
	// 延迟拍摄的倒计时，每秒执行一次
	Runnable r = new Runnable() {
		@Override
		public void run() {  
			// Shows i, then decrements it. Ticks show 3, 2, 1; when i reaches 0 the capture fires
			// and i resets to 3. The first post has no delay, so capture happens about two seconds
			// after starting.
			yspzTextView.setText("" + i--);
			if (i == 0) {
				i = 3;
				if(iv1!=null&&iv3!=null){
					iv1.setVisibility(View.INVISIBLE);
					iv3.setVisibility(View.INVISIBLE);
				}
				if(iv2!=null){
					iv2.setBackgroundResource(R.drawable.lcamera_focus_frame5);
				}
				if(tv!=null){
					tv.setBackgroundResource(R.drawable.lcamera_focus_frame5);
				}
				mCallback.takePicture(mHandler);
			}
			// Always reschedules, so the countdown repeats a capture every three seconds until
			// button_yspz cancels it or onDestroy removes it.
			h.postDelayed(this, 1000);  
		}  
	};
	private boolean mInvalidate = false;  
	/**
	 * 设置主界面点击事件
	 */
	@Override
	public void onClick(View v) {
		/**
		 * 当再拍照时，去除编辑页面（包括精灵，编辑点等）
		 */
		if(iv1!=null&&iv3!=null){
			// Any click, including back, first hides the top layer's handles and switches the
			// sprite and text backgrounds to frame5.
			iv1.setVisibility(View.INVISIBLE);
			iv3.setVisibility(View.INVISIBLE);
		}
		if(iv2!=null){
			iv2.setBackgroundResource(R.drawable.lcamera_focus_frame5);
		}
		if(tv!=null){
			tv.setBackgroundResource(R.drawable.lcamera_focus_frame5);
		}

		// Ids are compared through a switch, so each must be a constant known at compile time.
		switch (v.getId()) {
		case R.id.textView3:
			finish();
			break;
			//拍照按钮响应
		case R.id.camera_take_btn://拍照按钮
			if(iv1!=null&&iv3!=null){
				iv1.setVisibility(View.INVISIBLE);
				iv3.setVisibility(View.INVISIBLE);
			}
			// saved works as a gate: it goes false here and only mHandler sets it back, so a
			// second press before the result arrives is ignored.
			if (saved) {
				saved = false;
				mCallback.takePicture(mHandler);
		}
			break;
			//选择精灵等的  静态变量图 弹出
		case R.id.camera_switch_btn:
			if(iv2!=null){
				iv2.setBackgroundResource(R.drawable.lcamera_focus_frame5);
			}
			if(tv!=null){
				tv.setBackgroundResource(R.drawable.lcamera_focus_frame5);
			}
			// The dialog is created once and reused on later presses.
			if(sDialog==null ){
				sDialog=new SpriteDialog((CameraActivity)con);
			}		
			sDialog.show();
			break;
			//闪光灯按钮  效果 另算  添加文字按钮
		case R.id.flashMode:
			if(tv!=null){
				tv.setBackgroundResource(R.drawable.lcamera_focus_frame5);
			}
			// A new dialog is created on every press. Its confirm view builds a text layer from
			// the edit field's text.
			addText=new AddTextDialog(this);
			addText.show();
			addText.tv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String content=addText.edt.getText().toString();
					addText(content);
					tv.setBackgroundResource(R.drawable.lcamera_focus_frame4);
					// sprite now points at the new text view, so iv3Touch scales against its
					// width.
					sprite=tv;
					addText.dismiss();
				}
			});
			break;
			// 退出相机按钮
		case R.id.back_camera:
			finish();
			break;
			// 延迟拍摄
		case R.id.button_yspz:
			// Alternates between 0 and 1 on each press: starting from 0, the first press gives 1
			// and the second gives 0.
			mYanchi = (++mYanchi) % 2;
			switch (mYanchi) {
			case NOYANCHI:
				yspzButton.setBackgroundResource(R.drawable.yanchi2);
				break;
			case YANCHI:
				yspzButton.setBackgroundResource(R.drawable.yanchi1);
				break;
			}
			
			// Starting needs saved to be true, so it won't overlap a pending capture. Setting
			// saved to false also blocks the manual capture button while the countdown runs.
			if (yspzFlag) {
				yspzFlag = false;
				if (saved) {
					saved = false;
					yspzTextView.setVisibility(View.VISIBLE);
					h.postDelayed(r, 0);
				}
			} else if (h != null) {
				yspzFlag = true;
				saved = true;
				yspzTextView.setVisibility(View.GONE);
				// Cancelling also resets i, so the next start counts from 3 again.
				h.removeCallbacks(r); 
				i = 3;
			}
			break;
			// 蒙版
		case R.id.btn_mengban:
			// Toggles the visibility of the ghost image in is. It starts at 0, so the first press
			// shows it.
			mMengban = (++mMengban) % 2;
			switch (mMengban) {
			case 0:
				mengban.setBackgroundResource(R.drawable.mengban);
				is.setVisibility(View.INVISIBLE);		

				break;
			case 1:
				mengban.setBackgroundResource(R.drawable.wumengban);				
				is.setVisibility(View.VISIBLE);				
				break;
			}
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		// Handles every capture result. Playback failures are swallowed so the result is still
		// processed after them.
		@Override
		public void handleMessage(Message msg) {

			try {
				// Opens "110.wav" from the app's assets, which openFd can only do for an asset
				// stored uncompressed.
				AssetFileDescriptor fd = assetManager.openFd("110.wav");

				if (mediaPlayer != null)
					mediaPlayer.release();
				mediaPlayer = new MediaPlayer();

				mediaPlayer.setDataSource(fd.getFileDescriptor(),
						fd.getStartOffset(), fd.getLength());
				// MediaPlayer keeps its own reference to the data after setDataSource returns, so
				// the descriptor can be closed here.
				fd.close();
				mediaPlayer.prepare();
				mediaPlayer.start();
			} catch (Exception e) {

			}

			// Re-enables capture for both success and failure.
			saved = true; 
			switch (msg.what) {
			case MESSAGE_SVAE_SUCCESS:
				// On success, msg.obj carries the saved file's path.
				String strPath = (String) msg.obj; 
				Bitmap bit = BitmapFactory.decodeFile(strPath);				
				Drawable d = new BitmapDrawable(toGrayscale(bit));
				//设置前景				
				is.setBackgroundDrawable(d);
				// 125 out of 255 is about half opacity for the ghost of the photo just taken.
				is.getBackground().setAlpha(125);
				Toast.makeText(CameraActivity.this, "保存成功", Toast.LENGTH_SHORT)
						.show();
				if(iv1!=null&&iv3!=null){
					iv1.setVisibility(View.VISIBLE);
					iv3.setVisibility(View.VISIBLE);
				}
				break;

			case MESSAGE_SVAE_FAILURE:
				Toast.makeText(CameraActivity.this, "保存失败", Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	};
	private AddTextDialog addText;
	private SpriteDialog sDialog;

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (mInvalidate) {
			mInvalidate = false;
		}

		// Many sensors return 3 values, one for each axis.
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// The first reading only seeds the last values, so its deltas are zero and it never
		// triggers focus.
		if (!mInitialized) {
			mLastX = x;
			mLastY = y;
			mLastZ = z;
			mInitialized = true;
		}
		// If x goes from 0.1 to 0.7, the delta is 0.6, above 0.5, so focus is requested. The first
		// trigger clears mAutoFocus, so at most one request is made per event.
		float deltaX = Math.abs(mLastX - x);
		float deltaY = Math.abs(mLastY - y);
		float deltaZ = Math.abs(mLastZ - z);

		// 如果晃动了 指定的阀值才自动对焦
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

		// Stored after the checks, so each reading is compared with the one just before it.
		mLastX = x;
		mLastY = y;
		mLastZ = z;
	}

	private boolean mInitialized = false;

	private  Sensor mAccel;

	private  SensorManager mSensorManager;

	private float mLastX = 0.0f;

	private float mLastY = 0.0f;

	private float mLastZ = 0.0f;

	private boolean mAutoFocus = true;

	/**
	 * 自动聚焦
	 * 
	 * @param autoFocus
	 */
	public void setCameraFocus(AutoFocusCallback autoFocus) {
		// Requests focus through the camera only when the current focus mode is AUTO or MACRO. In
		// any other mode no request is made and myAutoFocusCallback does not run.
		if (mCamera != null) {
			// Reads the mode from a fresh getParameters() copy for each comparison.
			if (mCamera.getParameters().getFocusMode()
					.equals(mCamera.getParameters().FOCUS_MODE_AUTO)
					|| mCamera.getParameters().getFocusMode()
							.equals(mCamera.getParameters().FOCUS_MODE_MACRO)) {
				try {
					mCamera.autoFocus(autoFocus);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	private Camera mCamera;
	private Context con;
	/**
	 * Incremented only by addText.
	 */
	public int layerCount=0;
	/**
	 * iv1 and iv3 always refer to the delete and rotate handles of the topmost layer. iv2 is the
	 * most recent still-image sprite.
	 */
	ImageView iv1,iv2,iv3,iv4;//执行拖拽/缩放/旋转功能的按钮
	TextView tv;
	AbsoluteLayout.LayoutParams paras;
	RelativeLayout bianjie;
	ImageSwitcher is;//存放灰度处理后的图片的控件  可透明度

	int textWidth;  //文字的宽度
	int textHeight;//文字的高度

	Bitmap bitmapL;//删除按钮的Bitmap
	Bitmap bitmapR;//旋转按钮的Bitmap
	Bitmap bitmapb;
	Bitmap bitmap;
	private int bitmapWidth;
	AssetManager assetManager;

	/**
	 * The layer that iv2Touch moves and iv3Touch rotates and scales. iv1Touch repoints it after a
	 * deletion.
	 */
	LayerAbs la;
	View sprite;

	private DisplayMetrics dm;
	Point pLast;
	Point pNow;		
/*	
 * 对事件的控制
 * */
	OnTouchListener iv3Touch = new OnTouchListener() {
		// Rotates and scales the top layer around centerX/centerY. On touch-down it records the
		// finger's offset from the center and a reference from half the sprite's width.
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			// 当触屏开始时候
			case MotionEvent.ACTION_DOWN:

				pNow.x = pLast.x;
				pNow.y = pLast.y;

				// Offset of the finger from the layer's center, in raw screen coordinates.
				pointSrc = new PointJ((event.getRawX() - centerX), (event.getRawY() - centerY));
				// Uses the width for both components.
				pointSSrc=new PointJ(sprite.getWidth()/2,sprite.getWidth()/2);
				break;

				// 当触屏结束时
			case MotionEvent.ACTION_UP:   

				// Keeps the reached angle, so the next drag continues from it instead of snapping
				// back.
				lastJiaoDu = jiaoDu;
				break;

				// 当触屏移动时
			case MotionEvent.ACTION_MOVE:
				pointDes = new PointJ((event.getRawX() - centerX), (event.getRawY() - centerY));
				int iR = pointDes.length - pointSrc.length;
				// If lastJiaoDu is 30, the down angle 10 and the current angle 25, the result is
				// 25 - 10 + 30 = 45.
				jiaoDu = pointDes.jiaodu - pointSrc.jiaodu + lastJiaoDu;
				// Not cumulative: each move computes the scale from the current length against the
				// fixed reference.
				scaleRate = (float) pointDes.length/ pointSSrc.length;

				px=centerX;
				py=centerY;

				// The layer pivots on pxLayerAbs/pyLayerAbs, which only addText and addSprite set.
				// The handle matrix below uses px/py, taken from centerX/centerY.
				la.roate(pxLayerAbs,pyLayerAbs,jiaoDu);
				la.scale(scaleRate);
				la.invalidate();

				// The scale is uniform and shares its pivot with the rotation, so the order of the
				// two doesn't change the result.
				Matrix m = new android.graphics.Matrix();
				m.preScale(scaleRate, scaleRate, px, py);
				m.preRotate((float)jiaoDu, px, py);
				// Maps from the base corners pointR/pointL into separate arrays, so every move
				// starts from the base and errors don't compound.
				m.mapPoints(pointRT, pointR);
				m.mapPoints(pointLT, pointL);
				AbsoluteLayout.LayoutParams p3=(AbsoluteLayout.LayoutParams) iv3.getLayoutParams();
				// Centers the handle image on the transformed corner.
				p3.x =(int) pointRT[0]-bitmapR.getWidth()/2;					
				p3.y =(int) pointRT[1]-bitmapR.getHeight()/2;
				iv3.setLayoutParams(p3);
				AbsoluteLayout.LayoutParams p1=(AbsoluteLayout.LayoutParams) iv1.getLayoutParams();
				p1.x =(int) pointLT[0]-bitmapL.getWidth()/2;					
				p1.y =(int) pointLT[1]-bitmapL.getHeight()/2;
				iv1.setLayoutParams(p1);
				break;
			}
			return true;
		}
	};

	double jiaoDu;// 改变角度
	double lastJiaoDu = 0;// 当前角度
	private int centerX,centerY;//中线坐标
	private int pxLayerAbs,pyLayerAbs;
	PointJ pointSrc;//改变时初始点
	PointJ pointDes;// 改变后结束点
	private PointJ pointSSrc;
	float px,py;
	float[] pointR = new float[2];
	float[] pointRT = new float[2];
	float[] pointL = new float[2];
	float[] pointLT = new float[2];
	float[] pointMRT = new float[2];
	float[] pointMLT = new float[2];
	private float scaleRate;
	float lastScaleRate;
	float[] centeSrc=new float[2];
	float[] centerDst=new float[2];
	int p0x,p0y,p1x,p1y,p3x,p3y;
	Point moveSrc,moveDst;
	OnTouchListener iv2Touch = new OnTouchListener() {
		// Drags the top layer and both of its handles by the finger's movement since touch-down.
		// The new center and corners become the base for rotation only on finger-up.
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				// Raw coordinates are screen-based, so the offset stays correct while the views
				// under the finger move.
				moveSrc=new Point((int)event.getRawX(),(int)event.getRawY());	
				AbsoluteLayout.LayoutParams p1src=(AbsoluteLayout.LayoutParams) iv1.getLayoutParams();
				p1x=p1src.x;
				p1y=p1src.y;
				AbsoluteLayout.LayoutParams p3src=(AbsoluteLayout.LayoutParams) iv3.getLayoutParams();
				p3x=p3src.x;
				p3y=p3src.y;
				// la was added at (0, 0), so its offset is the total drag applied so far.
				AbsoluteLayout.LayoutParams p0src=(AbsoluteLayout.LayoutParams) la.getLayoutParams();
				p0x=p0src.x;
				p0y=p0src.y;
				// A tap without a move commits the positions unchanged.
				System.arraycopy(centeSrc, 0, centerDst, 0, 2);
				System.arraycopy(pointR, 0, pointMRT, 0, 2);
				System.arraycopy(pointL, 0, pointMLT, 0, 2);
				break;
			case MotionEvent.ACTION_UP:
				// Commits the dragged center and corners. The casts truncate fractional positions
				// toward zero.
				centerX=(int)centerDst[0];
				centerY=(int)centerDst[1];
				centeSrc[0]=centerX;
				centeSrc[1]=centerY;
				pointL[0] = pointMLT[0];
				pointL[1] = pointMLT[1];
				pointR[0] = pointMRT[0];
				pointR[1] = pointMRT[1];
				break;
			case MotionEvent.ACTION_MOVE:
				// A drag from (300, 500) to (350, 480) is (+50, -20). Every start position shifts
				// by that, so a center at (540, 960) becomes (590, 940).
				moveDst=new Point((int)event.getRawX(),(int)event.getRawY());								
				AbsoluteLayout.LayoutParams p1=(AbsoluteLayout.LayoutParams) iv1.getLayoutParams();
				p1.x =p1x+moveDst.x-moveSrc.x;					
				p1.y =p1y+moveDst.y-moveSrc.y;
				iv1.setLayoutParams(p1);
				AbsoluteLayout.LayoutParams p3=(AbsoluteLayout.LayoutParams) iv3.getLayoutParams();
				p3.x =p3x+moveDst.x-moveSrc.x;					
				p3.y =p3y+moveDst.y-moveSrc.y;
				iv3.setLayoutParams(p3);

				AbsoluteLayout.LayoutParams p0=(AbsoluteLayout.LayoutParams) la.getLayoutParams();
				p0.x =p0x+moveDst.x-moveSrc.x;					
				p0.y =p0y+moveDst.y-moveSrc.y;
				la.setLayoutParams(p0);

				Matrix m = new android.graphics.Matrix();
				m.preTranslate(moveDst.x-moveSrc.x, moveDst.y-moveSrc.y);
				m.mapPoints(centerDst, centeSrc);
				m.mapPoints(pointMRT, pointR);
				m.mapPoints(pointMLT, pointL);
				break;
			}
			return true;
		}
	};
	OnTouchListener iv1Touch = new OnTouchListener() {		
		// Deletes the top layer on touch-down. Only the top layer's handles are visible, and
		// invisible views receive no touches, so the touched handle always belongs to that layer.
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				// The first removal takes iv1 and the second takes iv3, matching the pair order
				// they were added in.
				mVictimContainer.removeView(views.removeLast());
				mVictimContainer.removeView(views.removeLast());
				mVictimContainer.removeView(layerViews.removeLast());
				// Only the previous layer's delete handle is made visible again. Repointing iv1,
				// iv3 and la lets dragging and rotating act on that layer.
				if(views.size()>0){
					views.getLast().setVisibility(View.VISIBLE);
					// The drag handlers move the layer now on top.
					iv1 = views.getLast();
					iv3 = views.get(views.size() - 2);
					la = (LayerAbs) layerViews.getLast();
				}
				break;
			default:
				break;
			}
			return true;
		}
	};
	/**
	 * Two handles per layer, in the order iv3, iv1.
	 */
	LinkedList<ImageView>views=new LinkedList<ImageView>();
	/**
	 * One layer per handle pair in views, kept in the same order.
	 */
	LinkedList<View>layerViews=new LinkedList<View>();

	@Override
	protected void onDestroy() {
		// Clears the container and both lists together so they stay consistent.
		mVictimContainer.removeAllViews();
		views.clear();
		layerViews.clear();
		// Stops the countdown so r doesn't run or capture after the activity is gone.
		h.removeCallbacks(r);
		super.onDestroy();
	}
	@SuppressLint("NewApi")
	@Override
	public Bitmap getCameralayer(int with,int height) {
		return BitmapUtil.convertViewToBitmap(mVictimContainer, with,height);
	}
	@Override
	public boolean hasUp() {
		
		// Always reports true.
		return true;
	}	
}
