/*
 * Robolectric tests of the music picker of a local work. One test picks a track found on the
 * device; the other lists, previews, downloads and applies a track from the backend. Before each
 * test the backend is awaited, a work is made with CreateTest.work(2), and a media-store provider
 * is registered under the media authority. Both flows end with the chosen track's bytes copied
 * over the work's sound/sound.mp3, which is compared byte for byte.
 */
package com.zennelio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.zennelio.base.util.DxConstant;
import com.zennelio.base.widget.SlidingPage;
import com.zennelio.motionanimation.R;
import com.zennelio.motionanimation.bean.LocalProduct;
import com.zennelio.motionanimation.ui.camera.SelectMusicActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Picking music for a work: from the device and from the backend. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {

	private LocalProduct work;
	private File sound;

	@Before
	public void setUp() throws Exception {
		Flow.awaitServer();
		work = CreateTest.work(2);
		// The file that the picker writes the chosen track to.
		sound = new File(DxConstant.APPROOTPATH + work.productFolderName + "/sound/sound.mp3");
		// Registered before the picker opens, so its device page can query for tracks.
		Robolectric.setupContentProvider(devices.MediaStoreProvider.class, "media");
	}

	private ActivityController<SelectMusicActivity> openPicker() {
		// The picker takes the work's folder as the absolutePath extra.
		return Robolectric.buildActivity(SelectMusicActivity.class, new Intent().putExtra("absolutePath",
				DxConstant.APPROOTPATH + work.productFolderName)).setup();
	}

	@Test
	public void aTrackOfTheDeviceBecomesTheWorksSound() throws Exception {
		// Two files go into the shared Music folder, and only one of them is expected to pass the
		// filter below.
		File song = new File(Environment.getExternalStorageDirectory(), "Music/小河.m4a");
		song.getParentFile().mkdirs();
		Files.write(song.toPath(), "river music".getBytes());
		Files.write(new File(song.getParent(), "Apple.mp3").toPath(), "apple".getBytes());

		SelectMusicActivity picker = openPicker().get();
		Flow.idle(100);
		// the local page is the window of a child activity, which the picker's own lookups skip
		android.support.v4.view.ViewPager pages = ((SlidingPage) picker.findViewById(R.id.sp)).getViewPager();
		View local = pages.getChildAt(0).findViewById(R.id.mp3list) != null ? pages.getChildAt(0) : pages.getChildAt(1);
		ListView list = (ListView) local.findViewById(R.id.mp3list);
		((EditText) local.findViewById(R.id.filter_edit)).setText("xiao");
		assertEquals(1, list.getAdapter().getCount());
		// Clicking the row copies the track and finishes the child activity, which is read from
		// the picker's private actMan field so the test can wait on it.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// the child's finish closes its host, the picker (Activity.finishFromChild)
		android.app.Activity child = ((android.app.LocalActivityManager) org.robolectric.util.ReflectionHelpers
				.getField(picker, "actMan")).getActivity("localMusic");
		Flow.waitUntil(() -> child.isFinishing());
		assertArrayEquals("river music".getBytes(), Files.readAllBytes(sound.toPath()));
	}

	@Test
	public void aTrackOfTheBackendIsPreviewedDownloadedAndApplied() throws Exception {
		// The backend serves one type and one track from these JSON files and the mp3 under
		// ftp/mp3. Setting byte 7 to 7 makes a correct copy distinguishable from an empty or
		// zero-filled file.
		Files.write(Flow.DATA.resolve("musictype.json"), "[{\"id\":\"1\",\"name\":\"欢快\"}]".getBytes(StandardCharsets.UTF_8));
		Files.write(Flow.DATA.resolve("music.json"), "[{\"id\":5,\"type\":1,\"name\":\"晨曦\",\"size\":\"12K\"}]".getBytes(StandardCharsets.UTF_8));
		byte[] track = new byte[50000];
		track[7] = 7;
		Files.write(Flow.DATA.resolve("ftp/mp3/1_5.mp3"), track);
		// Robolectric's media player only accepts sources it knows, so the preview URL is
		// registered with a 3000 ms duration and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.example/img/1_5.mp3"),
				new ShadowMediaPlayer.MediaInfo(3000, 0));

		ActivityController<SelectMusicActivity> controller = openPicker();
		SelectMusicActivity picker = controller.get();
		((SlidingPage) picker.findViewById(R.id.sp)).getViewPager().setCurrentItem(1);
		// The backend lists sit on the pager's second page and are filled in the background, so
		// both adapters are polled.
		ListView types = (ListView) picker.findViewById(R.id.musictype);
		ListView tracks = (ListView) picker.findViewById(R.id.musiclist);
		Flow.waitUntil(() -> types.getAdapter().getCount() == 1 && tracks.getAdapter().getCount() == 1);
		View row = tracks.getAdapter().getView(0, null, tracks);

		ImageView preview = (ImageView) row.findViewById(R.id.imageView2);
		// The preview icon's drawable level follows the player: 2 after the first tap starts
		// playback, 1 after the second tap stops it.
		preview.performClick();
		assertEquals(2, preview.getDrawable().getLevel());
		Flow.idle(100);
		preview.performClick();
		assertEquals(1, preview.getDrawable().getLevel());

		// imageView3 downloads the track into the app's music folder; imageView1 then applies it,
		// which finishes the picker.
		row.findViewById(R.id.imageView3).performClick();
		Flow.waitUntil(() -> "歌曲下载完成！".equals(Flow.toast()));
		assertArrayEquals(track, Files.readAllBytes(new File(DxConstant.APPROOTPATH + "music/1_5.mp3").toPath()));
		row.findViewById(R.id.imageView1).performClick();
		Flow.waitUntil(() -> picker.isFinishing());
		assertArrayEquals(track, Files.readAllBytes(sound.toPath()));
		// download.properties is read after the picker is destroyed, and must show the file at
		// 100.
		controller.pause().stop().destroy();
		assertTrue(new String(Files.readAllBytes(new File(DxConstant.APPROOTPATH + "music/download.properties")
				.toPath())).contains("1_5.mp3=100"));
	}
}

