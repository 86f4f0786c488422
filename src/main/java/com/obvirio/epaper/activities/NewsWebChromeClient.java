/*
 * Chrome client for the news web view that logs load progress and marks the given view as loaded
 * once progress passes 50.
 */
package com.obvirio.epaper.activities;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.obvirio.epaper.log.EpaperLog;

final class NewsWebChromeClient extends WebChromeClient {
    /**
     * the parent activity.
     */
    private OnlineNewsReaderActivity activity;
    
    private View view;
    
    NewsWebChromeClient(OnlineNewsReaderActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }
    
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        
        EpaperLog.debug("------onProgressChanged newProgress = " + newProgress);
        
        // The threshold is strict: progress 50 leaves the state alone and 51 sets it, which can
        // happen on several callbacks as progress climbs.
        if (newProgress > 50) {
            // this.view is the view given at construction, not the WebView parameter of the same
            // name.
            OnlineNewsReaderActivity.setLoadState(this.view, true);
        }
    }
}
