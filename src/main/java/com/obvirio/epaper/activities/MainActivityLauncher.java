/*
 * Runnable that opens MainActivity from the splash task's activity and then finishes that
 * activity, so the splash screen is not left under it.
 */
package com.obvirio.epaper.activities;

import android.content.Intent;

final class MainActivityLauncher implements Runnable {

	private SplashLoadingTask	owner;

	MainActivityLauncher(SplashLoadingTask splashLoadingTask) {
		this.owner = splashLoadingTask;
	}

	@Override
	public final void run() {
		Intent intentActivity = new Intent(owner.activity.getBaseContext(), MainActivity.class);
		owner.activity.startActivity(intentActivity);
		owner.activity.finish();
	}

}
