/*
 * Robolectric tests that drive the app from its launcher through the first-run guide, the restored
 * login, the failed-check and offline paths, the update dialog with its download, and the home
 * tabs. Each test seeds the SHARE_LOGIN_TAG preferences or app fields before starting. It then
 * takes the next started activity and checks which RadioGroup position is checked and which
 * fragment fills R.id.content. State that outlives a test, such as the static DxConstant.DOMAIN
 * and the update files written into Flow.DATA, is put back in finally blocks.
 */
package com.zennelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selrelio.newversion.lib_MainActivity;
import com.zennelio.base.util.DxConstant;
import com.zennelio.motionanimation.R;
import com.zennelio.motionanimation.app.AppInstance;
import com.zennelio.motionanimation.service.UpdateService;
import com.zennelio.motionanimation.ui.camera.CreateWorkFragment;
import com.zennelio.motionanimation.ui.product.ProductFragment;
import com.zennelio.motionanimation.ui.work.WorkFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Start, first-run guide, update prompt and the home tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		Flow.awaitServer();
	}

	/**
	 * The preferences the tests seed with firstIn, login, userId and nickname before starting.
	 * With nothing seeded, the launcher leads to the guide, as the first-run test expects.
	 */
	private SharedPreferences prefs() {
		return app.getSharedPreferences("SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
	}

	/** Starts the launcher and returns the screen it opens after the splash. */
	private Activity startApp() throws Exception {
		Flow.start(WelcomActivity.class, new Intent());
		// Idles in 3-second steps until the splash has queued its next activity. peek leaves that
		// intent in place, so Flow.next can still take it.
		Flow.waitUntil(() -> { Flow.idle(3000); return shadowOf(RuntimeEnvironment.getApplication())
				.peekNextStartedActivity() != null; });
		return Flow.next();
	}

	private static int checkedTab(Activity home) {
		RadioGroup group = (RadioGroup) home.findViewById(R.id.radiogroup);
		// Gives the checked button's position in the group, not its id; for example, 1 when the
		// second child is checked. With nothing checked the id is -1, findViewById(-1) yields null
		// and indexOfChild(null) yields -1.
		return group.indexOfChild(home.findViewById(group.getCheckedRadioButtonId()));
	}

	@Test
	public void firstRunShowsTheGuideWhoseLastPageOpensHome() throws Exception {
		Activity guide = startApp();
		assertTrue(guide instanceof lib_MainActivity);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.Guideviewpager);
		// The guide has four pages; jumping to the last, index 3, must mark indicator ipage3 as
		// current and leave ipage0 plain.
		assertEquals(4, pager.getAdapter().getCount());
		pager.setCurrentItem(3);
		assertEquals(R.drawable.page_now,
				shadowOf(((ImageView) guide.findViewById(R.id.ipage3)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.page,
				shadowOf(((ImageView) guide.findViewById(R.id.ipage0)).getDrawable()).getCreatedFromResId());
		guide.findViewById(R.id.tiyan).performClick();
		Activity home = Flow.next();
		assertTrue(home instanceof HomeActivity);
		assertEquals(1, checkedTab(home));
	}

	@Test
	public void laterRunRestoresTheLoginAndOpensTheWorksTab() throws Exception {
		// Marks the run as not the first and as logged in, so the launcher skips the guide and
		// copies userId and nickname into AppInstance.user.
		prefs().edit().putBoolean("firstIn", false).putBoolean("login", true).putString("userId", "7")
				.putString("nickname", "小明").commit();
		Activity home = startApp();
		assertTrue(home instanceof HomeActivity);
		assertEquals(1, checkedTab(home));
		assertTrue(((HomeActivity) home).getSupportFragmentManager().findFragmentById(R.id.content) instanceof WorkFragment);
		assertEquals("7", ((AppInstance) home.getApplication()).user.getUserId());
		assertEquals("小明", ((AppInstance) home.getApplication()).user.getNickName());
	}

	@Test
	public void failedVersionCheckStillLeavesTheSplash() throws Exception {
		prefs().edit().putBoolean("firstIn", false).commit();
		String domain = DxConstant.DOMAIN;
		// A host that cannot resolve makes the version check fail; the splash must still move on
		// to home and show the slow-network toast. DOMAIN is static, so the finally block restores
		// it for later tests.
		DxConstant.DOMAIN = "unreachable.example";
		try {
			Activity home = startApp();
			assertEquals("您的网络较慢  请稍后尝试...", Flow.toast());
			assertEquals(1, checkedTab(home));
		} finally {
			DxConstant.DOMAIN = domain;
		}
	}

	@Test
	public void offlineLaterRunOpensTheShootTab() throws Exception {
		prefs().edit().putBoolean("firstIn", false).commit();
		// With no active network the app counts as offline, and home opens on position 2
		// (CreateWorkFragment) instead of the works tab.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Activity home = startApp();
		assertEquals(2, checkedTab(home));
		assertTrue(((HomeActivity) home).getSupportFragmentManager().findFragmentById(R.id.content) instanceof CreateWorkFragment);
	}

	@Test
	public void newerVersionOnTheBackendIsOfferedAndDownloaded() throws Exception {
		File version = Flow.DATA.resolve("version.json").toFile();
		File apk = Flow.DATA.resolve("update/摆拍.apk").toFile();
		// The Java literal holds \\\\n, so the JSON text carries \\n and parses to a backslash
		// followed by n. The dialog must show it as a real line break ("更快\n更好"). vtag 1.5 feeds
		// the "V1.5" in the title.
		Files.write(version.toPath(), "{\"vcode\":\"15\",\"vinfo\":\"更快\\\\n更好\",\"vtag\":\"1.5\"}".getBytes(StandardCharsets.UTF_8));
		Files.write(apk.toPath(), new byte[200000]);
		try {
			prefs().edit().putBoolean("firstIn", false).commit();
			// This static counter is zeroed before each start on which the test expects the update
			// dialog to appear.
			HomeActivity.times = 0;
			Activity home = startApp();
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			assertEquals("摆拍 V1.5 正式发布了！", ((HomeActivity) home).dialog.title.getText().toString());
			assertEquals("更快\n更好", ((HomeActivity) home).dialog.updatecontent.getText().toString());
			((HomeActivity) home).dialog.update.performClick();
			assertFalse(((HomeActivity) home).dialog.dialog.isShowing());

			Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
			// Clicking update only records a started service, so the test builds and starts
			// UpdateService itself with the captured intent.
			Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
			File got = new File(Environment.getExternalStorageDirectory(), "dxma/摆拍.apk");
			// The download lands in dxma under external storage; the test waits until all 200000
			// bytes of the served apk are there.
			Flow.waitUntil(() -> got.length() == 200000);

			// offered again on the next start: "later" only closes it
			HomeActivity.times = 0;
			HomeActivity again = Flow.start(HomeActivity.class, new Intent());
			again.dialog.later.performClick();
			assertFalse(again.dialog.dialog.isShowing());
			// "later" must start no service, so there is no next started service.
			assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
			// The finished download must leave a notification that carries a contentIntent.
			Flow.waitUntil(() -> got.length() == 200000 && shadowOf((NotificationManager) app
					.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0).contentIntent != null);
		} finally {
			version.delete();
			apk.delete();
		}
	}

	@Test
	public void eachTabShowsItsContentAndLeavingTheWorkingScreenOpensLocalWorks() throws Exception {
		((AppInstance) app).menuChecked = 4;
		// menuChecked 4 on the application makes home open on position 4 with ProductFragment.
		HomeActivity home = Flow.start(HomeActivity.class, new Intent().putExtra("picnum", 3));
		assertEquals(4, checkedTab(home));
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content) instanceof ProductFragment);

		((RadioButton) home.findViewById(R.id.rb3)).setChecked(true);
		Flow.idle(0);
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content) instanceof CreateWorkFragment);
		((RadioButton) home.findViewById(R.id.rb1)).setChecked(true);
		Flow.idle(0);
		// Without a logged-in user, the works tab shows a login prompt.
		assertTrue(Flow.texts(home.findViewById(R.id.content)).contains("登录"));
		((RadioButton) home.findViewById(R.id.rb4)).setChecked(true);
		assertEquals("com.zennelio.motionanimation.ui.find.FindActivity",
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// Checking rb4 does not swap fragments; it starts FindActivity and finishes home.
		assertTrue(home.isFinishing());
	}
}
