/*
 * Starts the wallpaper launcher activity when a package-removed broadcast names this app's own
 * package.
 */
package com.selvero.lib_overall_png;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class onUpdateAppActionReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context _ctx, Intent _int) {
		// getData() is dereferenced without a check, so an intent with no data throws here.
		if (_int != null
				&& _int.getData().getSchemeSpecificPart()
						.equals(_ctx.getPackageName())
				&& _int
						.getAction()
						.equals(Intent.ACTION_PACKAGE_REMOVED)) {
			Intent my_stub_intent = new Intent(_ctx,
					Launcher_ShortCut_LW_Setter.class);
			my_stub_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			_ctx.startActivity(my_stub_intent);
		}
	}
}
