/*
 * Reads system properties to pick one of two runs and prints the results. With removed set, it
 * builds a removal intent, creates every receiver that resolves it, calls onReceive directly and
 * prints the first activity the application started. Otherwise it builds the launcher activity,
 * idles 500 ms so the delayed work runs, and prints every started activity, every broadcast and
 * the finishing state, each formatted by describe.
 */
package com.selvero.lib_overall_png;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, with Robolectric as the host: `mvn -q test -Dtest=Start` taps the launcher icon
 * (with -Duri=... as its data), or with -Dremoved=PACKAGE delivers that package's removal to the
 * receiver that the manifest registers, and prints what the library did. Not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String removed = System.getProperty("removed");
		if (removed != null) {
			Intent intent = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + removed));
			// Each receiver is created through its no-argument constructor and called directly,
			// not dispatched as a broadcast.
			for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
				((BroadcastReceiver) Class.forName(info.activityInfo.name)
						.getDeclaredConstructor().newInstance()).onReceive(app, intent);
			}
			// Only the first activity started from the application context is printed.
			Intent started = shadowOf(app).getNextStartedActivity();
			System.out.println(started == null ? "started no activity" : describe("started activity", started));
			return;
		}
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		if (System.getProperty("uri") != null) {
			launch.setData(Uri.parse(System.getProperty("uri")));
		}
		Activity activity = Robolectric.buildActivity(Class.forName(
				launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		// Idling before the reports lets the delayed finish run, so the last line can print true.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// getNextStartedActivity removes each intent it returns, so the loop empties the queue and
		// stops at null.
		for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null;) {
			System.out.println(describe("started activity", i));
		}
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			System.out.println(describe("sent broadcast", i));
		}
		System.out.println("activity finished: " + activity.isFinishing());
	}

	/**
	 * Builds a one-line summary of the intent with flags in hex and the component in short form,
	 * printed as null when absent. Extras are appended as " key=value" and then trimmed, so a
	 * bundle holding only k=v prints as extras={k=v}.
	 */
	private static String describe(String what, Intent i) {
		StringBuilder extras = new StringBuilder();
		Bundle bundle = i.getExtras();
		if (bundle != null) {
			for (String key : bundle.keySet()) {
				extras.append(' ').append(key).append('=').append(bundle.get(key));
			}
		}
		return what + ": action=" + i.getAction() + " data=" + i.getDataString()
				+ " flags=0x" + Integer.toHexString(i.getFlags()) + " component="
				+ (i.getComponent() == null ? null : i.getComponent().flattenToShortString())
				+ " extras={" + extras.toString().trim() + "}";
	}
}
