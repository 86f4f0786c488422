/*
 * Shows the about screen, with a version line formatted from the about_version string and the
 * build version tag, the product id as the client name, and the device UID from UidProvider.
 */
package com.obvirio.epaper.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obvirio.epaper.AppSettings;
import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.log.EpaperLog;
import com.obvirio.epaper.shelf.UidProvider;

public class SubAboutActivity extends Activity
{

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		View rootView = View.inflate(this, R.layout.sub_about, null);
		TextView clientName = (TextView)rootView.findViewById(R.id.client_name);
		TextView versionInfo = (TextView)rootView.findViewById(R.id.version);
		AppSettings pref = new AppSettings(this);
		// The tag fills the placeholder in the about_version resource string.
		String versionValueStr = String.format(getResources().getString(
				R.string.about_version), pref.buildVersionTag());
		EpaperLog.verbose(versionValueStr);
		versionInfo.setText(versionValueStr);
		clientName.setText(pref.buildProductId());
		TextView uid = (TextView)rootView.findViewById(R.id.uid);
		uid.setText("UID: " + new UidProvider(this).getUid());
		// The view is set as content only after all its text is filled in.
		setContentView(rootView);
	}
}
