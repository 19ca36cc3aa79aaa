/*
 * Device stand-in for the phone's camera (Robolectric shadow): a back and a front camera with a
 * zoom of 10 steps, and each picture is a plain JPEG frame.
 */
package devices;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

@Implements(Camera.class)
public class ShadowPhoneCamera extends ShadowCamera {

	@RealObject
	private Camera camera;

	@Implementation
	protected static int getNumberOfCameras() {
		return 2;
	}

	@Implementation
	protected static void getCameraInfo(int id, Camera.CameraInfo info) {
		info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
		info.orientation = 90;
	}

	@Implementation
	protected Camera.Parameters getParameters() {
		Camera.Parameters params = super.getParameters();
		if (params.get("max-zoom") == null) {
			params.set("zoom-supported", "true");
			params.set("max-zoom", "10");
			params.set("zoom", "0");
			super.setParameters(params);
		}
		return params;
	}

	/**
	 * Unlike Android, which calls these back later through the camera's event handler, this calls
	 * shutter then jpeg at once, on the caller's thread, and skips raw.
	 */
	@Implementation
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
			Camera.PictureCallback jpeg) {
		if (shutter != null) {
			shutter.onShutter();
		}
		Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.rgb(0x40, 0x80, 0xC0));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
		if (jpeg != null) {
			jpeg.onPictureTaken(out.toByteArray(), camera);
		}
	}
}
