/*
 * Shows the loading layout without a title bar, and runs SplashLoadingTask on a new thread.
 */
package com.obvirio.epaper.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.obvirio.epaper.docool.amoi.R;

public class SplashLoadingActivity extends Activity
{

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before the content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_loading);
		new Thread(new SplashLoadingTask(this)).start();
	}
}
