/*
 * Robolectric tests of the works feed, playing a work, likes, shares, comments and the browse
 * history. Each test adds works by user 7 through Backend, with titles made unique by a
 * per-instance prefix so works left on the backend by other tests do not clash. openFeed starts
 * home and waits for the waterfall to fill. play registers the video's local path with
 * ShadowMediaPlayer, clicks the matching tile and waits until the download is complete and the
 * player reports playing. Most tests go on from the PlayVideoActivity that play returns.
 */
package com.zennelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zennelio.base.util.DxConstant;
import com.zennelio.base.util.WorkService;
import com.zennelio.base.widget.FlowView;
import com.zennelio.motionanimation.R;
import com.zennelio.motionanimation.app.AppInstance;
import com.zennelio.motionanimation.ui.work.PlayVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The works feed, playing a work, like, share, comments and the browse history. */
@RunWith(RobolectricTestRunner.class)
public class WorksTest {

	/**
	 * JUnit builds a fresh instance for every test method, so each test gets its own prefix. Work
	 * i gets the title run-i and the second addWork argument run+i, for example w42-3 and w423.
	 */
	private final String run = "w" + System.nanoTime();
	/**
	 * play waits until the downloaded file is exactly this many bytes.
	 */
	private final byte[] video = "an mp4 of the feed".getBytes();

	@Before
	public void setUp() throws Exception {
		Flow.awaitServer();
	}

	private static byte[] jpeg() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A small 40x30 JPEG used as each work's cover image.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		return out.toByteArray();
	}

	/** Adds works title0..titleN-1 by user 7, oldest first. */
	private void addWorks(int n) throws Exception {
		// Added in index order, so the last one is the newest and should head the feed.
		for (int i = 0; i < n; i++) {
			Backend.addWork("7", run + i, run + "-" + i, jpeg(), video);
		}
	}

	private HomeActivity openFeed() throws Exception {
		HomeActivity home = Flow.start(HomeActivity.class, new Intent().putExtra("index", 1));
		// The feed loads over the network after start, so this waits for at least one tile.
		Flow.waitUntil(() -> !tiles(home).isEmpty());
		return home;
	}

	/** The feed's tiles, column by column. */
	private static List<View> tiles(Activity home) {
		List<View> all = new ArrayList<>();
		ViewGroup columns = (ViewGroup) home.findViewById(R.id.waterfall_container);
		// The container's children are columns, so the list is column by column and not in feed
		// order; firstTitle reads the top of column 0 instead.
		for (int c = 0; c < columns.getChildCount(); c++) {
			ViewGroup column = (ViewGroup) columns.getChildAt(c);
			for (int i = 0; i < column.getChildCount(); i++) {
				all.add(column.getChildAt(i));
			}
		}
		return all;
	}

	private static String title(View tile) {
		// The tile's title text sits in the view with id zan.
		return ((TextView) tile.findViewById(R.id.zan)).getText().toString();
	}

	private static String firstTitle(Activity home) {
		return title(((ViewGroup) ((ViewGroup) home.findViewById(R.id.waterfall_container)).getChildAt(0)).getChildAt(0));
	}

	private PlayVideoActivity play(HomeActivity home, String title) throws Exception {
		// Removing the dash turns the title back into run+i, the second addWork argument, which
		// names the mp4 under vedio/7.
		File local = new File(DxConstant.APPROOTPATH + "vedio/7/" + title.replace("-", "") + ".mp4");
		// Registers a 2000 ms duration for that path, because ShadowMediaPlayer rejects a data
		// source it has no info for.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local.getAbsolutePath()),
				new ShadowMediaPlayer.MediaInfo(2000, 0));
		// Clicks every tile whose title matches; unique titles make that exactly one.
		for (View tile : tiles(home)) {
			if (title(tile).equals(title)) {
				tile.findViewById(R.id.news_pic).performClick();
			}
		}
		PlayVideoActivity player = (PlayVideoActivity) Flow.next();
		// Playing starts only after the whole file is downloaded, so the test checks its length
		// together with the player state.
		Flow.waitUntil(() -> local.length() == video.length && player.findViewById(R.id.videoview) != null
				&& ((com.zennelio.lib.ui.SurfaceVideoView) player.findViewById(R.id.videoview)).isPlaying());
		return player;
	}

	@Test
	public void feedShowsTheNewestWorksFirstAndLoadsTheNextPage() throws Exception {
		addWorks(11);
		HomeActivity home = openFeed();
		// Of 11 works, the newest (index 10) is on top.
		assertEquals(run + "-10", firstTitle(home));
		// scroll to the bottom and let go
		Flow.idle(100);
		home.findViewById(R.id.waterfall_scroll).scrollTo(0, 1000000);
		View rv = home.findViewById(R.id.trymyRV);
		long t = SystemClock.uptimeMillis();
		// A tap at the bottom of the scroll view triggers the next page; the first page holds at
		// most 10 tiles, so more than 10 means it loaded, including the oldest, run-0.
		rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 300, 0));
		Flow.waitUntil(() -> tiles(home).size() > 10);
		List<String> titles = new ArrayList<>();
		for (View tile : tiles(home)) {
			titles.add(title(tile));
		}
		assertTrue(titles.contains(run + "-0"));
	}

	@Test
	public void hotOrderIsKeptWhenTheFeedIsPulledToRefresh() throws Exception {
		addWorks(2);
		// A browse count of one million puts run-0 first in hot order, while newest order keeps
		// run-1 first.
		Backend.post("works/updateWorks", "{\"id\":" + Backend.idOf(run + "-0") + ",\"browsecount\":1000000}");
		HomeActivity home = openFeed();
		assertEquals(run + "-1", firstTitle(home));
		Flow.idle(1000);
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The order menu is a popup that appears after the feed loads. imageView3 switches to hot
		// order and imageView2 back to newest.
		menu.findViewById(R.id.imageView3).performClick();
		Flow.waitUntil(() -> !tiles(home).isEmpty() && firstTitle(home).equals(run + "-0"));

		View rv = home.findViewById(R.id.trymyRV);
		long t = SystemClock.uptimeMillis();
		// A pull-down from y 10 to 1000 refreshes the feed; after the refresh, run-0 must still be
		// first.
		for (float[] e : new float[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 300 },
				{ MotionEvent.ACTION_MOVE, 1000 }, { MotionEvent.ACTION_UP, 1000 } }) {
			rv.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 100, e[1], 0));
		}
		Flow.waitUntil(() -> !tiles(home).isEmpty());
		Flow.idle(500);
		assertEquals(run + "-0", firstTitle(home));

		// a switch while the last one still loads shows only the newest feed
		menu.findViewById(R.id.imageView3).performClick();
		menu.findViewById(R.id.imageView2).performClick();
		Flow.waitUntil(() -> !tiles(home).isEmpty() && firstTitle(home).equals(run + "-1"));
		Flow.idle(500);
		// Switching to hot and at once back to newest must not append the stale hot load, so run-0
		// appears only once.
		assertEquals(1, tiles(home).stream().filter(tile -> title(tile).equals(run + "-0")).count());
	}

	@Test
	public void playDownloadsTheVideoPlaysItAndATapPausesIt() throws Exception {
		addWorks(1);
		PlayVideoActivity player = play(openFeed(), run + "-0");
		View video = player.findViewById(R.id.videoview);
		video.performClick();
		// The first tap pauses and shows play_status; the second resumes and hides it.
		assertFalse(((com.zennelio.lib.ui.SurfaceVideoView) video).isPlaying());
		assertEquals(View.VISIBLE, player.findViewById(R.id.play_status).getVisibility());
		video.performClick();
		assertEquals(View.GONE, player.findViewById(R.id.play_status).getVisibility());
		// Playing the work has put it at the head of the browse history.
		assertEquals(run + "-0", WorkService.browseHistory.getFirst().getWorksname());
		player.findViewById(R.id.buttonvback).performClick();
		assertTrue(player.isFinishing());
	}

	@Test
	public void aWholeLocalVideoPlaysWhileAnotherDownloadOfItsOwnerIsPaused() throws Exception {
		addWorks(1);
		HomeActivity home = openFeed();
		play(home, run + "-0");
		// the marker that leaving another download of the same owner midway leaves in the folder
		new File(DxConstant.APPROOTPATH + "vedio/7/downloading.txt").createNewFile();
		play(home, run + "-0");
	}

	@Test
	public void likeCountsOnceAndShareRaisesTheShareCount() throws Exception {
		addWorks(1);
		PlayVideoActivity player = play(openFeed(), run + "-0");
		TextView likes = (TextView) player.findViewById(R.id.textView2);
		likes.performClick();
		// A like first shows "+1", then settles to the count "1".
		Flow.waitUntil(() -> likes.getText().toString().equals("+1"));
		Flow.idle(1000);
		assertEquals("1", likes.getText().toString());
		likes.performClick();
		// A second like gives only the already-liked toast, with no dialog open.
		Flow.waitUntil(() -> "您已经赞过该作品了！".equals(Flow.toast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		TextView shares = (TextView) player.findViewById(R.id.textView3);
		shares.performClick();
		Flow.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text carries the work's id, run+"0", the second addWork argument.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("workid=" + run + "0"));
		Flow.idle(1000);
		assertEquals("1", shares.getText().toString());
		assertEquals("1", likes.getText().toString());
		// The share count must also be 1 on the backend, not only on screen.
		assertEquals(1, Backend.post("works/getWorksByUserid", "{\"userid\":\"7\",\"page\":1}")
				.getJSONArray("list").getJSONObject(0).getInt("sharecount"));
	}

	@Test
	public void commentsArePagedAndALoggedInUserPostsOnTop() throws Exception {
		addWorks(1);
		int id = Backend.idOf(run + "-0");
		// Eleven comments by user 8, so the dialog's first page of 10 begins with the newest, c10.
		for (int i = 0; i < 11; i++) {
			Backend.post("comment/addComment", "{\"workid\":" + id + ",\"content\":\"c" + i
					+ "\",\"userid\":\"8\",\"nickname\":\"n\"}");
		}
		HomeActivity home = openFeed();
		((AppInstance) home.getApplication()).user.setUserId("9");
		((AppInstance) home.getApplication()).user.setNickName("小红");
		PlayVideoActivity player = play(home, run + "-0");
		player.findViewById(R.id.textViewComment).performClick();
		Flow.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog()
				.findViewById(R.id.listView1) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.listView1);
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("c10", ((com.zennelio.motionanimation.bean.Comment) list.getAdapter().getItem(0)).getContent());
		((android.widget.AbsListView.OnScrollListener) org.robolectric.util.ReflectionHelpers.getField(list,
				"mOnScrollListener")).onScroll(list, 0, 10, 10);
		Flow.waitUntil(() -> list.getAdapter().getCount() == 11);

		((EditText) dialog.findViewById(R.id.editText1)).setText("好看");
		dialog.findViewById(R.id.textView4).performClick();
		// A posted comment raises the count from 11 to 12 and goes to the top of the list.
		Flow.waitUntil(() -> ((TextView) player.findViewById(R.id.textViewComment)).getText().toString().equals("12"));
		assertEquals("好看", ((com.zennelio.motionanimation.bean.Comment) list.getAdapter().getItem(0)).getContent());
		assertEquals("评论(12)条", ((TextView) dialog.findViewById(R.id.textView1)).getText().toString());
	}

	@Test
	public void aLoggedOutUserIsSentToLogInToComment() throws Exception {
		addWorks(1);
		PlayVideoActivity player = play(openFeed(), run + "-0");
		player.findViewById(R.id.textViewComment).performClick();
		Flow.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog()
				.findViewById(R.id.loginBottom) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Logged out, the dialog shows loginBottom and hides the comment box.
		assertEquals(View.GONE, dialog.findViewById(R.id.commentBottom).getVisibility());
		dialog.findViewById(R.id.textView3).performClick();
		Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue(home.getBooleanExtra("comment", false));
		// textView3 opens home with the comment flag and menuChecked set to 0.
		assertEquals(0, ((AppInstance) player.getApplication()).menuChecked);
	}
}
