/*
 * Robolectric tests of making a work and editing it on the working and camera screens. Helpers
 * build a work through ProductDaoImple with solid-colour JPEG frames under DxConstant.APPROOTPATH,
 * open WorkingActivity with its folder and id, and reach CameraActivity through the working
 * screen's camera popup. Each test then checks the files left in the work's img or sound folder,
 * gallery counts, toasts, and activity fields read by reflection. Every work gets a folder named
 * from System.nanoTime, so tests do not see each other's frames.
 */
package com.zennelio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.zennelio.base.ctrl.PlayActivityBase;
import com.zennelio.base.util.DxConstant;
import com.zennelio.base.widget.LayerAbs;
import com.zennelio.motionanimation.R;
import com.zennelio.motionanimation.bean.LocalProduct;
import com.zennelio.motionanimation.database.ProductDaoImple;
import com.zennelio.motionanimation.ui.camera.CameraActivity;
import com.zennelio.motionanimation.ui.camera.WorkingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import pl.droidsonroids.gif.GifImageView;

/** Creating a work and the working and camera screens. */
@RunWith(RobolectricTestRunner.class)
public class CreateTest {

	/**
	 * Each test first waits on Flow.awaitServer, the same first step AppStart takes.
	 */
	@Before
	public void setUp() throws Exception {
		Flow.awaitServer();
	}

	/** A work made with the app's own DAO, with the given number of frames. */
	static LocalProduct work(int frames) throws Exception {
		// Frame i is an opaque 64x48 image with red i*40 and no green or blue, so 0.jpg has red 0,
		// 1.jpg red 40 and 2.jpg red 80; later asserts read the red value back to tell which frame
		// landed where.
		LocalProduct p = new LocalProduct();
		p.title = "测试作品";
		p.productFolderName = "t" + System.nanoTime();
		p.id = new ProductDaoImple(RuntimeEnvironment.getApplication()).addProduct(p);
		for (int i = 0; i < frames; i++) {
			Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
			// From i = 7 on, i*40 passes 255 and spills into the alpha byte, so red no longer
			// equals i*40.
			b.eraseColor(0xff000000 | (i * 40) << 16);
			// FileOutputStream creates no folders, so the img folder has to exist once addProduct
			// has returned.
			try (java.io.FileOutputStream out = new java.io.FileOutputStream(DxConstant.APPROOTPATH
					+ p.productFolderName + "/img/" + i + ".jpg")) {
				b.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
		}
		return p;
	}

	/**
	 * These are the same two extras that the home screen's create button sends, as the first test
	 * shows.
	 */
	static WorkingActivity working(LocalProduct p) {
		return Flow.start(WorkingActivity.class, new Intent().putExtra("productFolder", p.productFolderName)
				.putExtra("id", p.id));
	}

	/**
	 * Clicks a toolbar button and returns the content of the most recent PopupWindow Robolectric
	 * recorded, so items inside it can be clicked.
	 */
	private static View popup(WorkingActivity w, int button) {
		w.findViewById(button).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static CameraActivity camera(WorkingActivity w) throws Exception {
		popup(w, R.id.camera).findViewById(R.id.photograph).performClick();
		return (CameraActivity) Flow.next();
	}

	/**
	 * Sorted so asserts do not depend on File.list order; as strings "-1.jpg" sorts before
	 * "0.jpg", and "10.jpg" would sort before "2.jpg".
	 */
	private static String[] frames(LocalProduct p) {
		String[] names = new File(DxConstant.APPROOTPATH + p.productFolderName + "/img").list();
		Arrays.sort(names);
		return names;
	}

	@Test
	public void createMakesTheWorkAndOpensTheWorkingScreen() throws Exception {
		// HomeActivity is opened with index 2; typing a name and pressing OK must create the work
		// folder with its parts, store a row with a positive id, finish the home screen and lead
		// to an empty gallery.
		HomeActivity home = Flow.start(HomeActivity.class, new Intent().putExtra("index", 2));
		((EditText) home.findViewById(R.id.editText1)).setText("小猫");
		home.findViewById(R.id.edit_dialog_username_ok).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		String folder = next.getStringExtra("productFolder");
		for (String part : new String[] { "img", "sound", "vedio", "info.txt" }) {
			assertTrue(part, new File(DxConstant.APPROOTPATH + folder, part).exists());
		}
		assertTrue(next.getLongExtra("id", -1) > 0);
		assertTrue(home.isFinishing());
		WorkingActivity w = (WorkingActivity) Flow.start(WorkingActivity.class, next);
		assertEquals(0, ((Gallery) w.findViewById(R.id.myGallery)).getCount());
	}

	@Test
	public void shutterAndSelfTimerSaveNumberedFramesThatTheGalleryShows() throws Exception {
		LocalProduct p = work(0);
		WorkingActivity w = working(p);
		CameraActivity cam = camera(w);
		// One shutter press and two self-timer presses, each followed by idling, must leave
		// exactly three frames, and the saved frames are 320 pixels wide.
		cam.findViewById(R.id.camera_take_btn).performClick();
		Flow.idle(0);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		cam.findViewById(R.id.button_yspz).performClick();
		Flow.idle(3000);
		Flow.idle(3000);
		cam.findViewById(R.id.button_yspz).performClick();
		Flow.idle(6000);
		assertArrayEquals(new String[] { "0.jpg", "1.jpg", "2.jpg" }, frames(p));
		Bitmap frame = BitmapFactory.decodeFile(DxConstant.APPROOTPATH + p.productFolderName + "/img/2.jpg");
		assertEquals(320, frame.getWidth());

		// Leaving the camera finishes it; a fresh working screen then lists all three frames.
		cam.findViewById(R.id.back_camera).performClick();
		assertTrue(cam.isFinishing());
		w = working(p);
		assertEquals(3, ((Gallery) w.findViewById(R.id.myGallery)).getCount());
	}

	@Test
	public void onionSkinZoomAndTapToFocusHelpTheShot() throws Exception {
		LocalProduct p = work(2);
		String chosen = DxConstant.APPROOTPATH + p.productFolderName + "/img/1.jpg";
		// The camera is opened directly with selectedFilePath set to 1.jpg, and the onion-skin
		// switcher must show a picture at once.
		CameraActivity cam = Flow.start(CameraActivity.class, new Intent().putExtra("selectedFilePath", chosen));
		View onion = cam.findViewById(R.id.imgswitch);
		assertNotNull(((android.widget.ImageView) ((android.widget.ImageSwitcher) onion).getCurrentView()).getDrawable());
		// btn_mengban toggles the overlay: the first press shows it, the second hides it with
		// INVISIBLE rather than GONE.
		cam.findViewById(R.id.btn_mengban).performClick();
		assertEquals(View.VISIBLE, onion.getVisibility());
		cam.findViewById(R.id.btn_mengban).performClick();
		assertEquals(View.INVISIBLE, onion.getVisibility());

		SeekBar zoom = (SeekBar) cam.findViewById(R.id.seekBar1);
		assertEquals(10, zoom.getMax());
		// setProgress from code does not run the touch-tracking callbacks, so start and stop are
		// called by hand around it; the zoom must reach mCamera once tracking stops.
		SeekBar.OnSeekBarChangeListener l = shadowOf(zoom).getOnSeekBarChangeListener();
		l.onStartTrackingTouch(zoom);
		zoom.setProgress(6);
		l.onStopTrackingTouch(zoom);
		Camera camera = org.robolectric.util.ReflectionHelpers.getField(cam, "mCamera");
		assertEquals(6, camera.getParameters().getZoom());

		View preview = cam.findViewById(R.id.surfaceView1);
		long t = SystemClock.uptimeMillis();
		// A tap at (50, 60) on the preview adds a focus frame as the last child of the root
		// layout; it shows focus_frame1 until a successful autofocus callback swaps in
		// focus_frame2.
		preview.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 60, 0));
		preview.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 60, 0));
		ViewGroup screen = (ViewGroup) cam.findViewById(R.id.RelativeLayout1);
		android.widget.ImageView frame = (android.widget.ImageView) screen.getChildAt(screen.getChildCount() - 1);
		assertEquals(R.drawable.lcamera_focus_frame1, shadowOf(frame.getDrawable()).getCreatedFromResId());
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		assertEquals(R.drawable.lcamera_focus_frame2, shadowOf(frame.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void textAndSpriteLayersAreDrawnIntoTheNextFrame() throws Exception {
		// Layers go into hidecontainer, and the final shutter press checks that they are drawn
		// into the saved picture.
		LocalProduct p = work(0);
		CameraActivity cam = camera(working(p));
		ViewGroup layers = (ViewGroup) cam.findViewById(R.id.hidecontainer);
		cam.findViewById(R.id.flashMode).performClick();
		android.app.Dialog text = ShadowDialog.getLatestDialog();
		((EditText) text.findViewById(R.id.editText1)).setText("你好");
		text.findViewById(R.id.textcreate).performClick();
		assertTrue(layers.getChildAt(0) instanceof LayerAbs);
		// The first text layer puts three children into the container, with the layer itself at
		// index 0.
		assertEquals(3, layers.getChildCount());
		// the delete handle takes the layer away again
		long t = SystemClock.uptimeMillis();
		cam.findViewById(R.id.flashMode).performClick();
		text = ShadowDialog.getLatestDialog();
		((EditText) text.findViewById(R.id.editText1)).setText("再见");
		text.findViewById(R.id.textcreate).performClick();
		// After a second text layer, a press on child 4 must remove that layer and leave three
		// children again.
		layers.getChildAt(4).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(3, layers.getChildCount());
		// a tap on the layer left keeps its centre, and a drag moves it
		int centreX = ReflectionHelpers.getField(cam, "centerX");
		View first = layers.getChildAt(0);
		first.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		first.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));
		assertEquals(centreX, (int) ReflectionHelpers.getField(cam, "centerX"));
		int x = ((android.widget.AbsoluteLayout.LayoutParams) first.getLayoutParams()).x;
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			first.dispatchTouchEvent(MotionEvent.obtain(t, t, action, action == MotionEvent.ACTION_DOWN ? 100 : 150, 100, 0));
		}
		assertEquals(x + 50, ((android.widget.AbsoluteLayout.LayoutParams) first.getLayoutParams()).x);
		assertEquals(centreX + 50, (int) ReflectionHelpers.getField(cam, "centerX"));
		// Child 1 serves as the remaining layer's delete handle; pressing it empties the
		// container.
		layers.getChildAt(1).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(0, layers.getChildCount());

		cam.findViewById(R.id.camera_switch_btn).performClick();
		// Four sprite picks, items 0, 3, 5 and 5, must end with seven children; item 3's view sits
		// wrapped in a ViewGroup at index 3 and a GifImageView sits at index 0.
		android.widget.GridView sprites = (android.widget.GridView) ShadowDialog.getLatestDialog().findViewById(R.id.sprite);
		shadowOf(sprites).performItemClick(0);
		cam.findViewById(R.id.camera_switch_btn).performClick();
		shadowOf(sprites).performItemClick(3);
		assertTrue(((ViewGroup) layers.getChildAt(3)).getChildAt(0) instanceof GifImageView);
		cam.findViewById(R.id.camera_switch_btn).performClick();
		shadowOf(sprites).performItemClick(5);
		cam.findViewById(R.id.camera_switch_btn).performClick();
		shadowOf(sprites).performItemClick(5);
		assertTrue(layers.getChildAt(0) instanceof GifImageView);
		assertEquals(7, layers.getChildCount());

		Flow.idle(100);
		// The saved 0.jpg must carry the layers: its centre pixel has to be strongly red with
		// little blue, and its hex value is the failure message.
		cam.findViewById(R.id.camera_take_btn).performClick();
		Flow.idle(0);
		Bitmap frame = BitmapFactory.decodeFile(DxConstant.APPROOTPATH + p.productFolderName + "/img/0.jpg");
		int centre = frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2);
		assertTrue(Integer.toHexString(centre), android.graphics.Color.red(centre) > 200
				&& android.graphics.Color.blue(centre) < 100);
	}

	@Test
	public void importedPhotosBecomeTheNextFrames() throws Exception {
		LocalProduct p = work(1);
		File dcim = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM");
		dcim.mkdirs();
		for (String name : new String[] { "a.png", "b.png" }) {
			Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100,
					new java.io.FileOutputStream(new File(dcim, name)));
		}
		// Two 30x20 PNGs go into DCIM and a provider is registered under the media authority so
		// the picker can list them.
		org.robolectric.Robolectric.setupContentProvider(devices.MediaStoreProvider.class, "media");
		popup(working(p), R.id.camera).findViewById(R.id.takePictures).performClick();
		Activity picker = Flow.next();
		android.widget.ListView albums = (android.widget.ListView) picker.findViewById(R.id.list_view);
		assertEquals("DCIM", ((android.widget.TextView) albums.getAdapter().getView(0, null, albums)
				.findViewById(R.id.album_name)).getText().toString());
		// Opening the first album, DCIM, and checking grid items 1 then 0 imports both; they
		// follow the existing 0.jpg as 1.jpg and 2.jpg at their own 30-pixel width.
		shadowOf(albums).performItemClick(0);
		android.widget.GridView grid = (android.widget.GridView) picker.findViewById(R.id.grid_view);
		((android.widget.CompoundButton) grid.getAdapter().getView(1, null, grid).findViewById(R.id.toggle_button)).setChecked(true);
		((android.widget.CompoundButton) grid.getAdapter().getView(0, null, grid).findViewById(R.id.toggle_button)).setChecked(true);
		picker.findViewById(R.id.ok_button).performClick();
		assertArrayEquals(new String[] { "0.jpg", "1.jpg", "2.jpg" }, frames(p));
		assertEquals(30, BitmapFactory.decodeFile(DxConstant.APPROOTPATH + p.productFolderName + "/img/1.jpg").getWidth());
	}

	@Test
	public void previewCyclesTheFramesWithTheSoundLooping() throws Exception {
		LocalProduct p = work(1);
		WorkingActivity w = working(p);
		// With a single frame, play refuses and only shows a toast.
		w.findViewById(R.id.play).performClick();
		assertEquals("暂无图片，请拍照后播放！", ShadowToast.getTextOfLatestToast());

		p = work(3);
		File sound = new File(DxConstant.APPROOTPATH + p.productFolderName + "/sound/sound.mp3");
		sound.createNewFile();
		// An empty sound.mp3 is registered with ShadowMediaPlayer as 1000 ms long, so the player
		// can prepare it.
		org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource
				.toDataSource(sound.getAbsolutePath()), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
		WorkingActivity play = working(p);
		Gallery gallery = (Gallery) play.findViewById(R.id.myGallery);
		play.findViewById(R.id.play).performClick();
		java.util.Set<Integer> shown = new java.util.HashSet<>();
		// Waits until three different gallery positions have been selected; add returns false for
		// a position already seen, so the size is checked only when a new one appears.
		Flow.waitUntil(() -> shown.add(gallery.getSelectedItemPosition()) && shown.size() == 3);
		android.media.MediaPlayer music = org.robolectric.util.ReflectionHelpers.getField(play, "mediaPlayer");
		// While playing, the sound loops and the camera button is disabled; a second press on play
		// stops the sound and enables the button again.
		assertTrue(music.isPlaying() && music.isLooping());
		assertTrue(!play.findViewById(R.id.camera).isEnabled());
		play.findViewById(R.id.play).performClick();
		assertTrue(!music.isPlaying() && play.findViewById(R.id.camera).isEnabled());
	}

	@Test
	public void recordingWritesTheWorksSoundUntilStopped() throws Exception {
		LocalProduct p = work(2);
		WorkingActivity w = working(p);
		// Starting a recording creates sound/sound.mp3 and shows the recording text; the control
		// button then ends it with a toast and closes the dialog.
		popup(w, R.id.sound).findViewById(R.id.record).performClick();
		android.app.Dialog record = ShadowDialog.getLatestDialog();
		record.findViewById(R.id.btn_record_start).performClick();
		assertTrue(new File(DxConstant.APPROOTPATH + p.productFolderName + "/sound/sound.mp3").exists());
		assertEquals("正在录音...", ((android.widget.TextView) record.findViewById(R.id.tv_showtime)).getText().toString());
		record.findViewById(R.id.btn_record_control).performClick();
		assertEquals("录音完毕", ShadowToast.getTextOfLatestToast());
		assertTrue(!record.isShowing());

		// without the work's sound folder the recording cannot start
		LocalProduct q = work(2);
		// File.delete removes only an empty folder; work() writes nothing into sound, so the
		// folder can be removed here.
		new File(DxConstant.APPROOTPATH + q.productFolderName + "/sound").delete();
		popup(working(q), R.id.sound).findViewById(R.id.record).performClick();
		android.app.Dialog failed = ShadowDialog.getLatestDialog();
		failed.findViewById(R.id.btn_record_start).performClick();
		assertEquals("录音失败", ShadowToast.getTextOfLatestToast());
		failed.findViewById(R.id.btn_record_control).performClick();
		assertTrue(!failed.isShowing());
	}

	@Test
	public void speedIsSavedWithTheWorkAndLeavingOpensLocalWorks() throws Exception {
		LocalProduct p = work(2);
		new File(DxConstant.APPROOTPATH + p.productFolderName + "/sound/sound.mp3").createNewFile();
		// The controller is kept so the screen can be recreated and later driven through pause,
		// stop and destroy.
		org.robolectric.android.controller.ActivityController<WorkingActivity> screen = org.robolectric.Robolectric
				.buildActivity(WorkingActivity.class, new Intent().putExtra("productFolder", p.productFolderName)
						.putExtra("id", p.id)).setup();
		// turning the screen keeps the work open and starts nothing
		screen.recreate();
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		WorkingActivity w = screen.get();
		View speeds = popup(w, R.id.adjust);
		// Opening the speed popup while a sound exists first shows a warning; confirming it and
		// idling must delete sound.mp3.
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Flow.idle(0);
		assertTrue(!new File(DxConstant.APPROOTPATH + p.productFolderName + "/sound/sound.mp3").exists());
		speeds.findViewById(R.id.high).performClick();
		// The high setting writes 83 into the static PlayActivityBase.speedRate.
		assertEquals(83, PlayActivityBase.speedRate);

		w.findViewById(R.id.back).performClick();
		assertTrue(w.isFinishing());
		screen.pause().stop().destroy();
		// The home intent is read only after destroy; the stored work must carry speed 83, and the
		// home screen opened with that intent selects rb5.
		Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(83, new ProductDaoImple(w).getProducts().get(0).speed);
		HomeActivity h = Flow.start(HomeActivity.class, home);
		assertTrue(((RadioButton) h.findViewById(R.id.rb5)).isChecked());
	}

	@Test
	public void tappingTheChosenFrameDeletesItAndRenumbersTheRest() throws Exception {
		// Frames have red 0, 40 and 80; the middle one is selected, tapped while selected, and
		// deleted after confirming.
		LocalProduct p = work(3);
		WorkingActivity w = working(p);
		Gallery gallery = (Gallery) w.findViewById(R.id.myGallery);
		gallery.setSelection(1);
		Flow.idle(100);
		View chosen = gallery.getSelectedView();
		assertTrue(chosen.isSelected());
		gallery.performItemClick(chosen, 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Flow.idle(0);
		// The old 2.jpg must now be 1.jpg, recognised by red near 80, within 8 for JPEG loss.
		assertArrayEquals(new String[] { "0.jpg", "1.jpg" }, frames(p));
		Bitmap second = BitmapFactory.decodeFile(DxConstant.APPROOTPATH + p.productFolderName + "/img/1.jpg");
		assertEquals(80, android.graphics.Color.red(second.getPixel(5, 5)), 8);
		assertEquals(2, gallery.getCount());

		// with the opening frame -1.jpg in front, the numbers close up the same way
		LocalProduct q = work(3);
		// With -1.jpg in front, gallery positions run -1.jpg, 0.jpg, 1.jpg, 2.jpg, so position 2
		// is 1.jpg; deleting it leaves -1, 0 and 1, and the new 1.jpg is the old 2.jpg with red
		// 80.
		String img = DxConstant.APPROOTPATH + q.productFolderName + "/img/";
		java.nio.file.Files.copy(new File(img + "0.jpg").toPath(), new File(img + "-1.jpg").toPath());
		Gallery opened = (Gallery) working(q).findViewById(R.id.myGallery);
		opened.setSelection(2);
		Flow.idle(100);
		opened.performItemClick(opened.getSelectedView(), 2, 2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Flow.idle(0);
		assertArrayEquals(new String[] { "-1.jpg", "0.jpg", "1.jpg" }, frames(q));
		assertEquals(80, android.graphics.Color.red(BitmapFactory.decodeFile(img + "1.jpg").getPixel(5, 5)), 8);
	}
}
