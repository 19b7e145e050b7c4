/*
 * An activity that either opens a fixed web page or brings up the live wallpaper screen, then
 * closes itself. onPostCreate checks the launch URI's host: a match with KEY_HOST opens APP_HOST
 * and finishes at once. Otherwise it starts the wallpaper intent and schedules rACTION through
 * mHandle to finish the activity 500 ms later.
 */
package com.selvero.lib_overall_png;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

public class Launcher_ShortCut_LW_Setter extends Activity {

	private final String APP_HOST = "http://lwapps.example/app/_main_reengage.php";
	private final String KEY_HOST = "reengage";

	public static void init() {

	}

	/**
	 * Hands the link to whichever app handles ACTION_VIEW. NEW_TASK starts it in its own task.
	 */
	private void RUN_URL(String _link) {
		Intent my_intent = new Intent(Intent.ACTION_VIEW);
		my_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		my_intent.setData(Uri.parse(_link));
		startActivity(my_intent);
	}

	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
	}

	@Override
	protected void onPostCreate(Bundle _savedInstanceState) {
		super.onPostCreate(_savedInstanceState);
		try {
			// A launch without a URI makes getData() null. The resulting NullPointerException is
			// caught, so the wallpaper path below still runs.
			String host = getIntent().getData().getHost();
			// A matching host opens the web page and ends here, without the wallpaper step.
			if (host != null && host.equals(KEY_HOST)) {
				RUN_URL(APP_HOST);
				finish();
				return;
			}
		} catch (NullPointerException ne) {
			ne.printStackTrace();
		}
		Launch_LW_Chooser_or_Setter();
		// The finish is delayed by 500 ms instead of being called right after the wallpaper intent
		// starts.
		Launch_ACTION(500);
	}

	// Older platforms only offer the generic chooser; newer ones can
	// open the preview for this app's wallpaper service directly.
	private void Launch_LW_Chooser_or_Setter() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			Intent mIntent = new Intent(
					WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mIntent);
			sendBroadcast(mIntent);
		} else {
			String sGPN = getPackageName();
			// For a package com.a.b this names com.a.b.LVDE_WallpaperService as the wallpaper to
			// preview.
			ComponentName CN = new ComponentName(sGPN, sGPN
					+ ".LVDE_WallpaperService");
			Intent mIntent = new Intent(
					WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
			mIntent.setFlags(0);
			mIntent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
					CN);
			startActivity(mIntent);
			sendBroadcast(mIntent);
		}
	}

	/**
	 * Created in Launch_ACTION on the thread that runs onPostCreate, so rACTION runs on that
	 * thread's looper.
	 */
	private Handler mHandle = null;

	private void Launch_ACTION(int _time) {
		mHandle = new Handler();
		mHandle.postDelayed(rACTION, _time);
	}

	/**
	 * Finishes the activity, removes any pending repeat of itself and drops the handler. Any
	 * exception is swallowed.
	 */
	private Runnable rACTION = new Runnable() {
		@Override
		public void run() {
			try {
				finish();
				mHandle.removeCallbacks(rACTION);
				mHandle = null;
			} catch (Exception e) {

			}
		}
	};
}
