/*
 * Web view client for the online news reader. A load error marks the held view as failed through
 * setLoadState. Link taps are intercepted, so the web view does not navigate by itself.
 */
package com.obvirio.epaper.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obvirio.epaper.log.EpaperLog;

final class NewsWebViewClient extends WebViewClient {
    
    private OnlineNewsReaderActivity activity;
    
    private View view;
    
    NewsWebViewClient(OnlineNewsReaderActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }
    
    @Override
    public void onReceivedError(WebView view, int errorCode,
            String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        
        EpaperLog.debug("onReceivedError errorCode = " + errorCode + ", description = " + description);
        
        // this.view, not the WebView argument, is the view whose load state is set.
        OnlineNewsReaderActivity.setLoadState(this.view, false);
    }
    
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        EpaperLog.debug("------shouldOverrideUrlLoading url = " + url);
        

        // Only URLs containing "x_type=na" lead anywhere: they open SubPaperInfoActivity with the
        // URL under "url", and every other link is dropped.
        if (url.contains("x_type=na")) {
            EpaperLog.warning("jump to sub paper info");

            Intent intent = new Intent(activity,
                    SubPaperInfoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }

        // Returning true tells the WebView that the URL was handled, so the current page stays in
        // both branches.
        return true;
        
    }
}
