/*
 * Robolectric tests start the app's launcher activity and check which activities it starts, which
 * broadcasts it sends and when it finishes. Each test builds the activity through launch, which
 * can add a data URI, and then reads started intents from the activity's shadow and sent
 * broadcasts from the application's shadow. The tests cover three paths: the default
 * live-wallpaper preview, the chooser on SDK 15, and the reengage link. Idling the main looper
 * runs the delayed finish.
 */
package com.selvero.lib_overall_png;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class Launcher_ShortCut_LW_SetterTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final String pkg = app.getPackageName();

	/** Starts the activity with the launcher intent that the package manager gives. */
	private Activity launch(String uri) throws Exception {
		// The activity class comes from the launcher intent that the manifest resolves, so the
		// test follows whatever activity is declared as the entry point.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(pkg);
		if (uri != null) {
			launch.setData(Uri.parse(uri));
		}
		Class<? extends Activity> type = Class.forName(
				launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() runs the lifecycle through resume, so anything started in onCreate is recorded
		// before the assertions read it.
		return Robolectric.buildActivity(type, launch).setup().get();
	}

	@Test
	public void launchOpensPreviewOfTheAppsWallpaperAndFinishesAfter500ms() throws Exception {
		Activity activity = launch(null);

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, started.getAction());
		assertEquals(new ComponentName(pkg, pkg + ".LVDE_WallpaperService"),
				started.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
						ComponentName.class));
		// A null here shows that exactly one activity was started.
		assertNull(shadowOf(activity).getNextStartedActivity());
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals(1, sent.size());
		assertEquals(started.getAction(), sent.get(0).getAction());
		// The extras are compared by their string form, which checks that the broadcast carries
		// the same keys and values as the started intent.
		assertEquals(started.getExtras().toString(), sent.get(0).getExtras().toString());

		assertFalse(activity.isFinishing());
		// The activity is not finishing until the clock moves 500 ms, which shows that the finish
		// is posted with a delay and does not run at once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void beforeSdk16OpensTheGenericChooser() throws Exception {
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 15);
		Activity activity = launch(null);

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, started.getAction());
		// Equality with the exact flag value also requires that no other flag is set.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP,
				started.getFlags());
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER,
				shadowOf(app).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void reengageLinkOpensTheWebPageOnlyAndOtherHostsThePreview() throws Exception {
		Activity activity = launch("lwapp://reengage");

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("http://lwapps.example/app/_main_reengage.php", started.getDataString());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
		// Unlike the preview path, this path is finishing already without any looper idling.
		assertTrue(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
		// The reengage path sends no broadcast, while the preview path sends exactly one.
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());

		// A host other than reengage falls back to the preview path and starts one activity.
		Activity other = launch("lwapp://elsewhere");
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER,
				shadowOf(other).getNextStartedActivity().getAction());
		assertNull(shadowOf(other).getNextStartedActivity());
	}
}
