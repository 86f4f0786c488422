/*
 * Builds a preference screen from the feed_back XML and hands clicks on its "email_feed_back"
 * entry to FeedbackPreferenceListener.
 */
package com.obvirio.epaper.activities;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.obvirio.epaper.docool.amoi.R;

public class SubFeedbackActivity extends PreferenceActivity
{
	@Override	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.feed_back);
		// The key must exist in feed_back, since findPreference returns null for an unknown key.
		Preference preference = findPreference("email_feed_back");
		preference.setOnPreferenceClickListener(new FeedbackPreferenceListener(this));
	}

}
