/*
 * Robolectric tests of logging in, registering, third-party sign-in and the user page with its
 * works and browse history. Each test waits for the backend and uses an email made from
 * System.nanoTime, so accounts left by earlier runs are unlikely to clash. Accounts and works are
 * set up directly through Backend. A flow succeeds when the app queues a started-activity intent
 * for UserActivity, which Flow.next then starts so its contents can be checked. The shared
 * AppInstance holds the signed-in user, and tests reset its id before repeating a flow.
 */
package com.zennelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zennelio.base.util.WorkService;
import com.zennelio.motionanimation.R;
import com.zennelio.motionanimation.app.AppInstance;
import com.zennelio.motionanimation.bean.UserProductInfo;
import com.zennelio.motionanimation.ui.me.ThirdLoginActivity;
import com.zennelio.motionanimation.ui.me.UserActivity;
import com.zennelio.motionanimation.ui.work.PlayVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Log in, register, third-party log in and the user's page. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {

	/**
	 * JUnit makes a new instance for each test, so each test gets its own address.
	 */
	private final String email = "u" + System.nanoTime() + "@example.com";
	/**
	 * Its user field is read and changed directly to sign users in or out.
	 */
	private final AppInstance app = (AppInstance) RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		Flow.awaitServer();
	}

	private View openMe() {
		// Index 0 opens the me tab, whose login and register pages sit inside the content view.
		HomeActivity home = Flow.start(HomeActivity.class, new Intent().putExtra("index", 0));
		return home.findViewById(R.id.content);
	}

	private static void fill(View page, int id, String text) {
		((EditText) page.findViewById(id)).setText(text);
	}

	@Test
	public void logInChecksTheFieldsAndOpensTheUserPage() throws Exception {
		// The account is made through the backend first, so only the login form is under test.
		Backend.post("user/addUser", "{\"username\":\"" + email + "\",\"pwd\":\"secret\",\"nickname\":\"阿明\",\"age\":0,\"sex\":0}");
		View login = openMe().findViewById(R.id.login_page);
		// With both fields empty, the click only toasts at once. A wrong password goes to the
		// backend, so its failure toast has to be polled for.
		login.findViewById(R.id.button1).performClick();
		assertEquals("账号和密码不能为空！", Flow.toast());
		fill(login, R.id.register_edt_email, email);
		fill(login, R.id.register_edt_pswd, "wrong");
		login.findViewById(R.id.button1).performClick();
		Flow.waitUntil(() -> "登陆失败".equals(Flow.toast()));

		fill(login, R.id.register_edt_pswd, "secret");
		login.findViewById(R.id.button1).performClick();
		// peek leaves the queued intent in place, so Flow.next can still take it and start the
		// screen.
		Flow.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Activity page = Flow.next();
		assertTrue(page instanceof UserActivity);
		assertEquals("阿明", ((TextView) page.findViewById(R.id.textView1)).getText().toString());
		// The login flag is stored in the SHARE_LOGIN_TAG preferences.
		assertTrue(app.getSharedPreferences("SHARE_LOGIN_TAG", Context.MODE_PRIVATE).getBoolean("login", false));
	}

	@Test
	public void registerChecksInOrderAndLogsTheNewUserIn() throws Exception {
		View me = openMe();
		// textView1 on the login page switches to the register layout.
		me.findViewById(R.id.login_page).findViewById(R.id.textView1).performClick();
		assertEquals(View.VISIBLE, me.findViewById(R.id.regist_page_layout).getVisibility());
		View regist = me.findViewById(R.id.regist_page);
		// The email format is checked first, then the two passwords are compared; both failures
		// toast at once.
		fill(regist, R.id.register_edt_email, "not-an-email");
		regist.findViewById(R.id.button1).performClick();
		assertEquals("邮箱格式不合法", Flow.toast());
		fill(regist, R.id.register_edt_email, email);
		fill(regist, R.id.register_edt_pswd, "a1");
		fill(regist, R.id.register_edt_confirm, "a2");
		regist.findViewById(R.id.button1).performClick();
		assertEquals("密码不一致，请重新输入", Flow.toast());

		fill(regist, R.id.register_edt_confirm, "a1");
		regist.findViewById(R.id.button1).performClick();
		Flow.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertTrue(Flow.next() instanceof UserActivity);
		String id = app.user.getUserId();
		// Logging in through the backend with the new credentials returns the id the app stored,
		// so registering also signed the user in.
		assertEquals(id, Backend.post("user/login", "{\"username\":\"" + email + "\",\"pwd\":\"a1\"}").getString("id"));

		// With the id reset, sending the same form again is refused by the backend as a duplicate
		// account.
		app.user.setUserId("");
		regist.findViewById(R.id.button1).performClick();
		Flow.waitUntil(() -> "该用户已经存在,请使用其他邮箱注册!".equals(Flow.toast()));
	}

	@Test
	public void qzoneSignInRegistersANewUserWithItsAvatar() throws Exception {
		// Avatars are saved in this folder as the user id plus .jpg.
		File avatar = Flow.DATA.resolve("img").toFile();
		ThirdLoginActivity third = Flow.start(ThirdLoginActivity.class, new Intent());
		// tvQq starts the third-party sign-in; the new user must carry that profile's nickname,
		// sex 1 and a non-empty avatar.
		third.findViewById(R.id.tvQq).performClick();
		Flow.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertTrue(Flow.next() instanceof UserActivity);
		assertEquals("QZone tester", app.user.getNickName());
		assertEquals(1, app.user.getSex());
		assertTrue(new File(avatar, app.user.getUserId() + ".jpg").length() > 0);

		// signing in again finds the same user
		String id = app.user.getUserId();
		// A second sign-in with the id reset must map to the same account, not create another one.
		app.user.setUserId("");
		ThirdLoginActivity again = Flow.start(ThirdLoginActivity.class, new Intent());
		again.findViewById(R.id.tvQq).performClick();
		Flow.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertTrue(Flow.next() instanceof UserActivity);
		assertEquals(id, app.user.getUserId());

		// the back arrow leads to the log-in tab
		app.user.setUserId("");
		ThirdLoginActivity back = Flow.start(ThirdLoginActivity.class, new Intent());
		// The back arrow finishes this screen and asks for HomeActivity, whose content fragment is
		// then the login fragment.
		back.findViewById(R.id.authback_img).performClick();
		assertTrue(back.isFinishing());
		assertTrue(((HomeActivity) Flow.next()).getSupportFragmentManager().findFragmentById(R.id.content)
				instanceof com.zennelio.motionanimation.ui.me.LoginFragment);
	}

	@Test
	public void userPageListsTheUsersWorksAndTheBrowseHistory() throws Exception {
		String folder = "m" + System.nanoTime();
		// The id comes back under the key userid here, while the login call above returns id.
		String uid = Backend.post("user/addUser", "{\"username\":\"" + email + "\",\"pwd\":\"p\"}").getString("userid");
		app.user.setUserId(uid);
		UserActivity page = Flow.start(UserActivity.class, new Intent());
		// A new user has no works, so the nowork marker becomes visible once the list request
		// returns.
		Flow.waitUntil(() -> page.findViewById(R.id.nowork).getVisibility() == View.VISIBLE);

		// Works are loaded when the page starts, so a fresh UserActivity is needed to see the
		// added one, and its adapter is polled until it holds exactly one item.
		Backend.addWork(uid, folder, "我的作品", new byte[] { 1 }, new byte[] { 2 });
		UserActivity again = Flow.start(UserActivity.class, new Intent());
		ListView works = (ListView) again.findViewById(R.id.listView1);
		Flow.waitUntil(() -> works.getAdapter() != null && works.getAdapter().getCount() == 1);
		assertEquals("我的作品", ((UserProductInfo) works.getAdapter().getItem(0)).getWorksname());
		// Tapping the cover opens PlayVideoActivity with the work passed as the serializable video
		// extra.
		works.getAdapter().getView(0, null, works).findViewById(R.id.news_pic).performClick();
		Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
		UserProductInfo opened = (UserProductInfo) play.getSerializableExtra("video");
		assertEquals("我的作品", opened.getWorksname());
		assertEquals(uid, opened.getUserid());

		// the list asks for a second page as soon as its end shows
		Flow.waitUntil(() -> "作品加载完毕,没有更多的数据了!".equals(Flow.toast()));
		// browseHistory is a static list, so it is emptied first, and textView4 then shows the
		// empty-history message.
		WorkService.browseHistory.clear();
		again.findViewById(R.id.textView4).performClick();
		Flow.idle(0);
		assertEquals("您还没有浏览过作品，浏览历史为空",
				((TextView) again.findViewById(R.id.indicate)).getText().toString());
		// With one entry added, clicking textView3 and then textView4 again rebuilds the list with
		// that one entry.
		WorkService.browseHistory.add((UserProductInfo) works.getAdapter().getItem(0));
		again.findViewById(R.id.textView3).performClick();
		again.findViewById(R.id.textView4).performClick();
		Flow.idle(0);
		assertEquals(1, ((ListView) again.findViewById(R.id.listView1)).getAdapter().getCount());
	}
}
