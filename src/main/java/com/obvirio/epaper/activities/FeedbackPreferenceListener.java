/*
 * Preference click handler that starts a feedback email. The recipient and the subject template
 * come from string resources, and the subject is filled in with the full version string built by
 * AppSettings. FeedbackHelper is then given these values and the startactivity_failure string.
 */
package com.obvirio.epaper.activities;

import android.preference.Preference;

import com.obvirio.epaper.AppSettings;
import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.util.FeedbackHelper;

final class FeedbackPreferenceListener implements Preference.OnPreferenceClickListener {
    
    private SubFeedbackActivity activity;
    
    FeedbackPreferenceListener(SubFeedbackActivity activity) {
        this.activity = activity;
    }
    

    @Override
    public boolean onPreferenceClick(Preference pref) {

        final AppSettings appSettings = new AppSettings(activity);
        final String toAddress = activity.getResources().getString(R.string.email_adress);
        final String subject = String.format(activity.getResources().getString(R.string.feedback_subject),
            appSettings.buildFullVersion());
        FeedbackHelper.sendFeedbackEmail(activity.getApplicationContext(), subject, toAddress, 
                activity.getResources().getString(R.string.startactivity_failure));

        // Returning true marks the click as handled.
        return true;
        
    }

}
