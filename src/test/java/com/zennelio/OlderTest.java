/*
 * Robolectric test of the older works list: it adds a work with a unique title under user 7
 * through the backend, marks external storage as mounted, starts MainActivity, and polls its whole
 * window until that title is among the visible texts.
 */
package com.zennelio;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.zennelio.motionanimation.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** The older version's screens, started directly. */
@RunWith(RobolectricTestRunner.class)
public class OlderTest {

	@Test
	public void worksListShowsTheNewestWork() throws Exception {
		Flow.awaitServer();
		String title = "o" + System.nanoTime();
		Backend.addWork("7", title, title, "a cover".getBytes(), "an mp4".getBytes());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity list = Flow.start(MainActivity.class, new Intent());
		Flow.waitUntil(() -> Flow.texts(list.getWindow().getDecorView()).contains(title));
	}
}
