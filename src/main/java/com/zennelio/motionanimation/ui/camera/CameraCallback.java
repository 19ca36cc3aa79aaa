package com.zennelio.motionanimation.ui.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zennelio.motionanimation.R;
import com.zennelio.motionanimation.camera.CameraLayerCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 相机控制: opens the back camera when created, shows its preview on the surface, zooms,
 * focuses where the preview is touched, and saves each shot as the next frame
 * folder/img/<n>.jpg with the overlay layer drawn over it.
 */
public class CameraCallback implements SurfaceHolder.Callback {

	/** True from a shot until its picture is saved. */
	public boolean isTakingPicture;

	private Activity activity;
	private Camera camera;
	private CameraLayerCallBack layer;
	/** The working screen's folder: each shot goes into its img folder. */
	public String folder = WorkingActivity.currentPath;
	private ImageView focusFrame;

	public CameraCallback(Activity activity) {
		this.activity = activity;
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	public Camera getCamera() {
		return camera;
	}

	public void setLayer(CameraLayerCallBack layer) {
		this.layer = layer;
	}

	public int getNumberOfCameras() {
		return Camera.getNumberOfCameras();
	}

	public boolean isSupportedZoom() {
		return camera != null && camera.getParameters().isZoomSupported();
	}

	public int getMaxZoom() {
		return camera == null ? 0 : camera.getParameters().getMaxZoom();
	}

	public void setZoom(int zoom) {
		if (isSupportedZoom()) {
			Camera.Parameters params = camera.getParameters();
			params.setZoom(Math.min(zoom, params.getMaxZoom()));
			camera.setParameters(params);
		}
	}

	/**
	 * Shows the focus frame at the touched point of container and focuses the camera; the frame
	 * turns to the success or failure image and goes away after a second.
	 */
	public void autoFocus(View container, MotionEvent event) {
		if (camera == null) {
			return;
		}
		RelativeLayout parent = (RelativeLayout) container;
		if (focusFrame == null) {
			focusFrame = new ImageView(activity);
			parent.addView(focusFrame, new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		}
		focusFrame.setImageResource(R.drawable.lcamera_focus_frame1);
		focusFrame.setVisibility(View.VISIBLE);
		focusFrame.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		focusFrame.setX(event.getX() - focusFrame.getMeasuredWidth() / 2f);
		focusFrame.setY(event.getY() - focusFrame.getMeasuredHeight() / 2f);
		camera.autoFocus(new Camera.AutoFocusCallback() {
			@Override
			public void onAutoFocus(boolean success, Camera camera) {
				focusFrame.setImageResource(success ? R.drawable.lcamera_focus_frame2
						: R.drawable.lcamera_focus_frame3);
				focusFrame.postDelayed(new Runnable() {
					@Override
					public void run() {
						focusFrame.setVisibility(View.GONE);
					}
				}, 1000);
			}
		});
	}

	/**
	 * Takes a picture and saves it as the next frame. The handler gets
	 * CameraActivity.MESSAGE_SVAE_SUCCESS with the file's path, or MESSAGE_SVAE_FAILURE.
	 */
	public void takePicture(final Handler handler) {
		if (camera == null) {
			handler.sendEmptyMessage(CameraActivity.MESSAGE_SVAE_FAILURE);
			return;
		}
		isTakingPicture = true;
		camera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				isTakingPicture = false;
				Message msg = Message.obtain();
				try {
					msg.obj = save(data);
					msg.what = CameraActivity.MESSAGE_SVAE_SUCCESS;
				} catch (IOException e) {
					e.printStackTrace();
					msg.what = CameraActivity.MESSAGE_SVAE_FAILURE;
				}
				camera.startPreview();
				handler.sendMessage(msg);
			}
		});
	}

	/** Shows the front or the back camera's preview on the surface instead. */
	public void switchCamera(SurfaceView view, boolean front) {
		int facing = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
			Camera.getCameraInfo(id, info);
			if (info.facing == facing) {
				if (camera != null) {
					camera.stopPreview();
					camera.release();
				}
				camera = Camera.open(id);
				surfaceCreated(view.getHolder());
				return;
			}
		}
	}

	/** 0 = auto, 1 = on, 2 = off, where the camera has a flash. */
	public void SetFlashMode(int mode) {
		if (camera == null || camera.getParameters().getSupportedFlashModes() == null) {
			return;
		}
		Camera.Parameters params = camera.getParameters();
		params.setFlashMode(mode == 1 ? Camera.Parameters.FLASH_MODE_ON
				: mode == 2 ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_AUTO);
		camera.setParameters(params);
	}

	private String save(byte[] data) throws IOException {
		Bitmap shot = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (shot == null) {
			throw new IOException("no picture");
		}
		Bitmap frame = shot.copy(Bitmap.Config.ARGB_8888, true);
		if (layer != null && layer.hasUp()) {
			Bitmap over = layer.getCameralayer(frame.getWidth(), frame.getHeight());
			new Canvas(frame).drawBitmap(over, null, new Rect(0, 0, frame.getWidth(),
					frame.getHeight()), null);
		}
		File img = new File(folder + "/img");
		img.mkdirs();
		int n = 0;
		while (new File(img, n + ".jpg").exists()) {
			n++;
		}
		File file = new File(img, n + ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file.getAbsolutePath();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (camera != null) {
			try {
				camera.setPreviewDisplay(holder);
				camera.startPreview();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
