package com.zennelio;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric, its host: the Application and the launcher activity from
 * the manifest, lets the splash's delay pass, and prints the screen it reaches.
 * Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Flow.awaitServer();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launcher, 0).get(0);
		Activity screen = Flow.start(Class.forName(info.activityInfo.name).asSubclass(Activity.class),
				launcher);
		for (int step = 0; step < 5; step++) {
			print(screen);
			Thread.sleep(500);
			Flow.idle(3000);
			Activity next = Flow.next();
			if (next == null) {
				break;
			}
			screen = next;
		}
	}

	private static void print(Activity screen) {
		System.out.println("Application: " + screen.getApplication().getClass().getName());
		System.out.println("Screen:      " + screen.getClass().getName());
		System.out.println("Shows:       " + Flow.texts(screen.getWindow().getDecorView()));
	}
}
