/*
 * Background task that waits ten seconds off the UI thread. Then, on the UI thread, it runs an
 * UpdateChecker only if MainActivity is still the top activity; its parameters and result are not
 * used.
 */
package com.obvirio.epaper.activities;

import android.os.AsyncTask;

import com.obvirio.epaper.core.UpdateChecker;
import com.obvirio.epaper.util.NetworkUtils;

/**
 * automatically update thread on application startup.
 *
 */
final class MainStartupTask
        extends AsyncTask<String, Integer, String> {

    private MainActivity activity;
    
    /**
     * construct from main activity.
     * @param activity the main activity
     */
    MainStartupTask(MainActivity activity) {

        this.activity = activity ;        
    }
        
    /* (non-Javadoc)
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected String doInBackground(String... params) {
        
        delayBeforeCheck();
                
        return null;
    }
    
    private void delayBeforeCheck() {

        try {
            
            // A fixed 10000 ms wait; an interrupt ends it early, prints the stack trace, and
            // onPostExecute follows as usual.
            Thread.sleep(10000) ;
        } catch(InterruptedException e) {
            
            e.printStackTrace() ;
        }
        
    }
    
    @Override
    protected void onPostExecute(String result) {
        
        // Skips the update check when the main screen is no longer on top after the wait.
        boolean isTop = NetworkUtils.isTopActivity(activity.getApplication(), MainActivity.class.getName()) ;
        
        if (isTop) {
            
            new UpdateChecker(activity, (byte) 0).checkUpdate(); 
        }
    }
}
