/*
 * Robolectric tests of the local works tab of HomeActivity. Before each test the backend is
 * awaited, a work is made with CreateTest.work(12), external storage is marked as mounted, and the
 * home screen opens at index 4. tap reaches each action by opening the first grid item's action
 * sheet and pressing a button on the latest dialog. Composing is checked by running the ffprobe
 * and ffmpeg command-line tools, so both must be on the path. Export, upload and share each expect
 * a composed mp4 first, and upload also needs a logged-in user.
 */
package com.zennelio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennelio.base.util.DxConstant;
import com.zennelio.motionanimation.R;
import com.zennelio.motionanimation.app.AppInstance;
import com.zennelio.motionanimation.bean.LocalProduct;
import com.zennelio.motionanimation.database.DatabaseHelper;
import com.zennelio.motionanimation.ui.camera.WorkingActivity;
import com.zennelio.motionanimation.ui.product.PlayPicActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

/** Local works: compose, play, export, edit, delete, upload, share. */
@RunWith(RobolectricTestRunner.class)
public class ProductTest {

	private LocalProduct work;
	private HomeActivity home;

	@Before
	public void setUp() throws Exception {
		Flow.awaitServer();
		work = CreateTest.work(12);
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		home = Flow.start(HomeActivity.class, new Intent().putExtra("index", 4));
	}

	private GridView grid() {
		return (GridView) home.findViewById(R.id.gridView1);
	}

	/** Opens the action sheet of the newest work and taps a button. */
	private void tap(int button) {
		GridView grid = grid();
		// Position 0 is the work made in setUp, as the list test asserts; the click opens a dialog
		// whose buttons carry the action ids.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	private File mp4() {
		// The composed video sits in the work's vedio folder, named after the work folder.
		return new File(DxConstant.APPROOTPATH + work.productFolderName + "/vedio/" + work.productFolderName + ".mp4");
	}

	private static String probe(File f, String entries) throws Exception {
		// ffprobe counts the frames and prints the chosen entries as CSV without section names,
		// one line per stream; stdout is returned trimmed.
		Process p = new ProcessBuilder("ffprobe", "-v", "error", "-count_frames", "-show_entries", entries,
				"-of", "csv=p=0", f.getAbsolutePath()).start();
		return new String(p.getInputStream().readAllBytes()).trim();
	}

	private void compose() throws Exception {
		// Clearing the last toast keeps a success toast from an earlier compose from ending the
		// wait at once.
		org.robolectric.shadows.ShadowToast.reset();
		tap(R.id.hechengProduct);
		Flow.waitUntil(() -> "视频合成完成!".equals(Flow.toast()));
	}

	@Test
	public void theListShowsEachWorkWithItsCoverTitleAndDuration() {
		assertEquals(work.productFolderName, ((LocalProduct) grid().getAdapter().getItem(0)).getProductFolderName());
		TextView duration = (TextView) grid().getAdapter().getView(0, null, grid()).findViewById(R.id.textView3);
		// Twelve frames at 170 ms each give 12 × 0.17 = 2.04 s.
		assertEquals("时长2.04s", duration.getText().toString());
	}

	@Test
	public void aLostDatabaseIsRebuiltFromEveryWorkFolder() throws Exception {
		// a root whose path has no "cache" in it, as on a phone
		String root = DxConstant.APPROOTPATH;
		// APPROOTPATH is a static field, so the temporary root is swapped in and restored in
		// finally for the tests that follow.
		DxConstant.APPROOTPATH = Files.createTempDirectory("sd").toString() + "/.DXMA/";
		try {
			for (int i = 0; i < 5; i++) {
				CreateTest.work(1);
			}
			// The grid must still count only five items, so these music and vedio folders are not
			// taken as works.
			new File(DxConstant.APPROOTPATH + "music").mkdirs();
			new File(DxConstant.APPROOTPATH + "vedio").mkdirs();
			// The helper is a cached singleton: it is closed, its static field is cleared by
			// reflection and the database file is deleted, so the next HomeActivity starts from an
			// empty database and must rebuild it from the folders.
			DatabaseHelper.getDatabaseHelper(home).close();
			ReflectionHelpers.setStaticField(DatabaseHelper.class, "databasehelper", null);
			home.deleteDatabase("dxcm_db");
			home = Flow.start(HomeActivity.class, new Intent().putExtra("index", 4));
			assertEquals(5, grid().getAdapter().getCount());
		} finally {
			DxConstant.APPROOTPATH = root;
		}
	}

	@Test
	public void composeKeepsEveryFrameAtTheWorksSpeedWithAShorterOrALongerSound() throws Exception {
		File sound = new File(DxConstant.APPROOTPATH + work.productFolderName + "/sound/sound.mp3");
		for (int seconds : new int[] { 1, 5 }) {
			// A 1 s and then a 5 s sine tone become the sound, one shorter and one longer than the
			// 2.04 s video.
			new ProcessBuilder("ffmpeg", "-nostdin", "-y", "-f", "lavfi", "-i", "sine=duration=" + seconds,
					sound.getAbsolutePath()).start().waitFor();
			compose();
			// The first output line is the video stream; a trailing comma in its frame count is
			// stripped.
			assertEquals("12", probe(mp4(), "stream=nb_read_frames").split("\n")[0].replace(",", ""));
			// 12 frames at the work's 170 ms a frame
			assertEquals(2.04, Double.parseDouble(probe(mp4(), "stream=duration").split("\n")[0]), 0.01);
			assertTrue(probe(mp4(), "stream=codec_type").contains("audio"));
		}
		// the longer sound was cut to the video's length first
		assertTrue(new File(sound.getParent(), "sound1.mp3").exists());
	}

	@Test
	public void aFailedComposeOnlyClosesTheProgress() throws Exception {
		// With every frame deleted, composing cannot succeed.
		for (File f : new File(DxConstant.APPROOTPATH + work.productFolderName + "/img").listFiles()) {
			f.delete();
		}
		tap(R.id.hechengProduct);
		Flow.idle(0);
		// The latest dialog after the click must be the progress dialog. After it closes, the
		// sleep and idle give any follow-up dialog or toast time to show.
		android.app.Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof com.zennelio.base.widget.CustomProgressDialog);
		Flow.waitUntil(() -> !progress.isShowing());
		Thread.sleep(500);
		Flow.idle(100);
		// no upload was started: its dialog would be the latest
		assertTrue(progress == ShadowDialog.getLatestDialog());
		assertFalse("视频合成完成!".equals(Flow.toast()));
	}

	@Test
	public void playShowsTheFramesInNumberOrderAndATapCloses() throws Exception {
		tap(R.id.playProduct);
		// The play action queues PlayPicActivity, which Flow.next starts.
		PlayPicActivity play = (PlayPicActivity) Flow.next();
		// cur_index reaching 11 means all twelve frames have shown. The frames, read from a
		// private field, must be in numeric order, so 10.jpg sits at index 10 and not right after
		// 1.jpg.
		Flow.waitUntil(() -> play.cur_index >= 11);
		java.util.List<File> frames = org.robolectric.util.ReflectionHelpers.getField(play, "imgFileList");
		assertEquals("10.jpg", frames.get(10).getName());
		play.findViewById(R.id.imageView1).performClick();
		assertTrue(play.isFinishing());
	}

	@Test
	public void exportEditAndDelete() throws Exception {
		// Before composing, export only toasts; after composing, it copies the mp4 to external
		// storage under a fixed name.
		tap(R.id.daochuProduct);
		assertEquals("视频尚未合成 , 请先合成视频 !", Flow.toast());
		compose();
		tap(R.id.daochuProduct);
		assertArrayEquals(Files.readAllBytes(mp4().toPath()), Files.readAllBytes(new File(
				Environment.getExternalStorageDirectory(), "定格动画导出文件.mp4").toPath()));

		tap(R.id.infoProduct);
		// The edit action queues WorkingActivity with the folder name and the database id as
		// extras.
		Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WorkingActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(work.productFolderName, edit.getStringExtra("productFolder"));
		assertEquals(work.id, edit.getExtras().getLong("id"));
		// the work keeps its own speed, not that of the work edited last
		com.zennelio.base.ctrl.PlayActivityBase.speedRate = 333;
		// The static speedRate is set to 333 first, and the edit screen then runs its full
		// lifecycle; the stored speed must still read 170.
		org.robolectric.Robolectric.buildActivity(WorkingActivity.class, edit).setup().pause().stop().destroy();
		assertEquals(170, new com.zennelio.motionanimation.database.ProductDaoImple(home).getProducts().get(0).speed);

		int before = grid().getAdapter().getCount();
		tap(R.id.deleteProduct);
		// Delete asks for confirmation; the positive button removes the work's folder and one grid
		// item.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Flow.idle(0);
		assertFalse(new File(DxConstant.APPROOTPATH + work.productFolderName).exists());
		assertEquals(before - 1, grid().getAdapter().getCount());
	}

	@Test
	public void uploadNeedsALoginAndAComposedVideoThenTheWorkIsShared() throws Exception {
		// Without a user id, upload only toasts. With one, share first needs an upload, and upload
		// first needs a composed video.
		tap(R.id.uploadProduct);
		assertEquals("对不起您还没有登陆,请登陆后上传!", Flow.toast());
		String uid = Backend.post("user/addUser", "{\"username\":\"p" + System.nanoTime() + "\",\"pwd\":\"p\"}").getString("userid");
		((AppInstance) home.getApplication()).user.setUserId(uid);
		tap(R.id.shareProduct);
		Flow.waitUntil(() -> "请先上传作品后分享！".equals(Flow.toast()));
		tap(R.id.uploadProduct);
		assertEquals("请您先合成视频，然后点击上传!", Flow.toast());

		compose();
		tap(R.id.uploadProduct);
		Flow.waitUntil(() -> "上传成功！".equals(Flow.toast()));
		// The upload is checked on the server: the user's first listed work names this folder, and
		// the ftp folder holds the same mp4 bytes.
		assertEquals(work.productFolderName, Backend.post("works/getWorksByUserid",
				"{\"userid\":\"" + uid + "\",\"page\":1}").getJSONArray("list").getJSONObject(0).getString("filename"));
		assertArrayEquals(Files.readAllBytes(mp4().toPath()), Files.readAllBytes(
				Flow.DATA.resolve("ftp/" + uid + "/" + work.productFolderName + ".mp4")));

		tap(R.id.uploadProduct);
		// Uploading the same work again first asks for confirmation, then toasts that it is
		// already uploaded.
		Flow.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "您已上传过该作品，确定重新上传吗？".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Flow.waitUntil(() -> "作品已上传！".equals(Flow.toast()));

		tap(R.id.shareProduct);
		// Sharing starts a chooser, and the send intent wrapped in it must carry the work's id in
		// its text.
		Flow.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
				.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("workid=" + work.productFolderName));
	}
}
