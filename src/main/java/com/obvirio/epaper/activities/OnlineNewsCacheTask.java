/*
 * Shows a cancelable loading dialog as soon as it is constructed, then parses a saved catalog file
 * from the cache directory on a background thread. On the UI thread, a found catalog is rendered
 * at once when the activity's cacheType is 1. Every non-finishing run then starts an XmlCacheTask
 * with the same URL and file name. The dialog lives in the activity's progressDialog field rather
 * than in this task, so code outside it can reach the dialog.
 */
package com.obvirio.epaper.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.obvirio.epaper.core.XmlCacheTask;
import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.util2.FileUtils;
import com.obvirio.epaper.log.EpaperLog;
import com.obvirio.epaper.parser.PageParser;
import com.obvirio.epaper.parser.ParseException;
import com.obvirio.epaper.model2.Catalog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the online news catalog cached in the app cache directory, then starts a network fetch that
 * refreshes it.
 */
final class OnlineNewsCacheTask extends AsyncTask<String, Void, Catalog> {

    /**
     * Set in doInBackground and read in onPostExecute, which relies on the background step having
     * run first.
     */
    private String url;
    private String cacheFileName;
    private ViewOnlineNewsActivity activity;

    public OnlineNewsCacheTask(ViewOnlineNewsActivity activity, Context context) {
        this.activity = activity;
        ViewOnlineNewsActivity.clearCache(activity);
        // Construction has side effects: the dialog is shown immediately, so the task must be
        // created on the UI thread.
        activity.progressDialog = new ProgressDialog(context);
        activity.progressDialog.setOnCancelListener(new NewsDialogCancelListener(this, activity));
        activity.progressDialog.setCancelable(true);
        activity.progressDialog.setMessage(this.activity.getResources().getString(R.string.loading));
        activity.progressDialog.show();
    }

    /**
     * Expects params[0] as the refresh URL and params[1] as a file name relative to getCacheDir().
     * Returns null when the name is null, the file is missing or parsing fails; read and parse
     * errors are only printed.
     */
    private Catalog loadCachedNews(String... params) {
        Catalog onlineNewsCatalog = null;
        url = params[0];
        cacheFileName = params[1];
        EpaperLog.debug("----online news tab cacheFileName = " + cacheFileName + ", online tab lastModify = " + activity.prefs.getOnlineNewsTabLastModify());
        if (cacheFileName != null) {
            String fullPath = activity.getCacheDir().getAbsolutePath() + File.separator + cacheFileName;
            if (FileUtils.fileExists(fullPath)) {
                InputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(fullPath);
                    onlineNewsCatalog = (Catalog) new PageParser().parse(inputStream);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Logged after the attempt whether or not parsing succeeded.
                EpaperLog.info("---------" + cacheFileName + " exist-------");
            }
        }
        return onlineNewsCatalog;
    }

    @Override
    protected Catalog doInBackground(String... params) {
        return loadCachedNews(params);
    }

    @Override
    protected void onPostExecute(Catalog onlineNewsCatalog) {
        // If the activity is finishing, nothing is rendered and no refresh task is started.
        if(activity.isFinishing()){
            EpaperLog.error(getClass().getName() + " is finishing.");
            return;
        }
        if (activity.progressDialog != null) {
            activity.progressDialog.isShowing();
        }
        // With a cached catalog and cacheType 1, tabs are drawn from the cache and the dialog is
        // dismissed now; otherwise the dialog is left showing.
        if (onlineNewsCatalog != null) {
            EpaperLog.debug("CACHE_TYPE----" + activity.cacheType);
            if (activity.cacheType == 1) {
                activity.renderTabs(onlineNewsCatalog); // build ui.
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
            }
            EpaperLog.debug("tab and news title has cache, refresh after render.");
        }
        EpaperLog.debug("---------refresh = " + cacheFileName);
        EpaperLog.debug("url = " + url);
        // The refresh starts even when there was no cache, and a null cacheFileName is passed on
        // unchanged.
        new XmlCacheTask(activity,activity,cacheFileName,true).execute(new String[]{url});
    }
}
