/*
 * Robolectric tests of the discover screen. Before each test the local backend on port 8081 is
 * awaited and FindActivity is started. open taps a card by its title and returns the page that
 * then fills the content container. The feedback test checks the toasts for each input and the
 * file the backend writes under Flow.DATA. The other tests check the version shown and the service
 * started, the summed cache size and the deleted folder, and the about text and the home intent
 * sent by the bottom bar.
 */
package com.zennelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zennelio.base.util.DxConstant;
import com.zennelio.motionanimation.R;
import com.zennelio.motionanimation.app.AppInstance;
import com.zennelio.motionanimation.service.UpdateService;
import com.zennelio.motionanimation.ui.find.FindActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** The discover screen and its four cards. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

	/**
	 * Rebuilt before every test, and again inside the cache test after its files are written.
	 */
	private FindActivity find;

	@Before
	public void setUp() throws Exception {
		// Every test talks to the server, so setUp blocks for up to 30 s (300 tries, 100 ms apart)
		// until port 8081 accepts a connection.
		Flow.awaitServer();
		find = Flow.start(FindActivity.class, new Intent());
	}

	/** Taps the card with this title and returns the screen it shows. */
	private View open(String card) {
		// Each child of the card container must be a ViewGroup whose first child is the title
		// TextView, or the casts below throw.
		ViewGroup cards = (ViewGroup) find.findViewById(R.id.con);
		for (int i = 0; i < cards.getChildCount(); i++) {
			TextView tv = (TextView) ((ViewGroup) cards.getChildAt(i)).getChildAt(0);
			if (tv.getText().toString().equals(card)) {
				// Every matching card is clicked, and the main looper is run with no delay so that
				// the page the click posts is in place before the lookup. With no match, the
				// current content is returned unchanged.
				tv.performClick();
				Flow.idle(0);
			}
		}
		return ((ViewGroup) find.findViewById(R.id.contentContainer)).getChildAt(0);
	}

	@Test
	public void feedbackIsCheckedThenStoredByTheBackend() throws Exception {
		// Four characters is under the ten the screen asks for, so the send button (textView4)
		// only toasts.
		View page = open("意见反馈");
		EditText text = (EditText) page.findViewById(R.id.editText1);
		EditText phone = (EditText) page.findViewById(R.id.editText2);
		text.setText("四个汉字");
		page.findViewById(R.id.textView4).performClick();
		assertEquals("您输入的字符过少，请至少输入10个字符", Flow.toast());

		text.setText("希望能加入更多的精灵和音乐");
		// The counter counts down from the limit: the 13-character text leaves 187, so the limit
		// is 200.
		assertEquals("还可以输入187个字", ((TextView) page.findViewById(R.id.textView3)).getText().toString());
		// An 11-digit number starting with 12 fails the phone check; the one starting with 138
		// below passes it.
		phone.setText("12345678901");
		page.findViewById(R.id.textView4).performClick();
		assertEquals("请输入正确的手机号码", Flow.toast());

		phone.setText("13812345678");
		page.findViewById(R.id.textView4).performClick();
		// Sending runs in the background, so the looper is polled until the success toast shows;
		// feedback.json must then hold both the text and the number.
		Flow.waitUntil(() -> "我们已经收到您的反馈，谢谢！".equals(Flow.toast()));
		String stored = new String(Files.readAllBytes(Flow.DATA.resolve("feedback.json")), "UTF-8");
		assertTrue(stored.contains("希望能加入更多的精灵和音乐") && stored.contains("13812345678"));
	}

	@Test
	public void checkVersionShowsTheLocalVersionAndUpdatesOnlyToANewerOne() {
		View page = open("检查更新");
		// The local version shows as 14, and with the update info at that same version the button
		// only toasts.
		assertEquals("14", ((TextView) page.findViewById(R.id.textView1)).getText().toString());
		page.findViewById(R.id.button1).performClick();
		assertEquals("已经是最新版本!", Flow.toast());

		((AppInstance) find.getApplication()).upInfo.apkVersion = 15;
		// Raising apkVersion to 15 on the application's update info makes the same click start
		// UpdateService instead.
		page.findViewById(R.id.button1).performClick();
		assertEquals(UpdateService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void clearCacheDeletesTheDownloadedVideosFileByFile() throws Exception {
		// 3 MB and 1 MB of zeros give 3 + 1 = 4.0M; the screen is restarted so that the files
		// exist when it measures.
		File dir = new File(DxConstant.APPROOTPATH + "vedio/7");
		dir.mkdirs();
		Files.write(new File(dir, "a.mp4").toPath(), new byte[3 * 1024 * 1024]);
		Files.write(new File(dir, "b.mp4").toPath(), new byte[1024 * 1024]);
		find = Flow.start(FindActivity.class, new Intent());
		View page = open("清理缓存");
		TextView size = (TextView) page.findViewById(R.id.textView4);
		assertEquals("4.0M", size.getText().toString());
		page.findViewById(R.id.button1).performClick();
		// Clearing runs in the background, and textView2 going GONE marks its end; by then the
		// whole vedio folder, not just its files, must be gone.
		Flow.waitUntil(() -> page.findViewById(R.id.textView2).getVisibility() == View.GONE);
		assertEquals("0.0M", size.getText().toString());
		assertFalse(new File(DxConstant.APPROOTPATH + "vedio").exists());
	}

	@Test
	public void aboutAndTheBottomBarLeadBackToHome() throws Exception {
		assertTrue(Flow.texts(open("关于我们")).contains("摆拍 V1.4"));
		// A fresh screen is built for the bottom bar: checking rb5 asks for the home screen with
		// index 4 and finishes this one.
		ActivityController<FindActivity> screen = Robolectric.buildActivity(FindActivity.class).setup();
		((RadioButton) screen.get().findViewById(R.id.rb5)).setChecked(true);
		Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(4, home.getIntExtra("index", -1));
		assertTrue(screen.get().isFinishing());
		// The rest of the lifecycle must not start any further activity.
		screen.pause().stop().destroy();
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
