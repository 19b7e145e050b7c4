/*
 * Tests the receiver that reacts to package removal. One test resolves the receiver through the
 * manifest, checks that exactly one matches, creates it and calls onReceive with the removal of
 * this package, then expects the launcher activity to start with a new-task flag. The other test
 * calls the receiver directly with a different package and with a different action and expects
 * nothing to start.
 */
package com.selvero.lib_overall_png;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class onUpdateAppActionReceiverTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final String pkg = app.getPackageName();

	@Test
	public void removalOfTheOwnPackageStartsTheLauncherActivityAgain() throws Exception {
		Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg));
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(removed, 0);
		// Exactly one manifest receiver must match, so a second matching receiver would fail this
		// test.
		assertEquals(1, receivers.size());
		BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(
				receivers.get(0).activityInfo.name).getDeclaredConstructor().newInstance();

		receiver.onReceive(app, removed);

		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(new ComponentName(app, Launcher_ShortCut_LW_Setter.class),
				started.getComponent());
		// A start from the application context rather than an activity needs NEW_TASK, and exact
		// equality requires that no other flag is set.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
	}

	@Test
	public void anotherPackageOrAnotherActionStartsNothing() {
		onUpdateAppActionReceiver receiver = new onUpdateAppActionReceiver();
		receiver.onReceive(app,
				new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.other")));
		// Both calls come before a single null check, so a start caused by either one fails the
		// test.
		receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));

		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
