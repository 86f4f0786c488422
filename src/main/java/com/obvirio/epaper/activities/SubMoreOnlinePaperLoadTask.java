/*
 * Loads a child paper catalog from a cached XML file in the app cache directory and shows it. When
 * the cache is missing, unreadable or outdated, it starts an XmlCacheTask to fetch the XML from
 * the server. The constructor shows a progress dialog held by the activity, doInBackground parses
 * the file off the UI thread, and onPostExecute renders the catalog and compares version strings
 * from activity.settings. execute needs the URL and the cache key as its first two arguments.
 */
package com.obvirio.epaper.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.model2.Catalog;
import com.obvirio.epaper.parser.PageParser;
import com.obvirio.epaper.parser.ParseException;
import com.obvirio.epaper.log.EpaperLog;
import com.obvirio.epaper.util2.FileUtils;
import com.obvirio.epaper.core.XmlCacheTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * load more child paper xml form local cache.if there is not any cache or it is outdated,it is updated from server after.
 *
 */
final class SubMoreOnlinePaperLoadTask
        extends AsyncTask<String, Integer, Catalog> {

    private SubMoreOnlinePaperActivity activity;

    private String paperUrl;

    private String cacheKey;

    /**
     * construct from sub more actity.
     * @param activity the activity
     * @param context the context the progress dialog is shown in
     */
    public SubMoreOnlinePaperLoadTask(SubMoreOnlinePaperActivity activity, Context context) {

        this.activity = activity;
        // The dialog is created and shown in the constructor, so the task must be built on the UI
        // thread; this task dismisses it only when a cached catalog is found.
        activity.progressDialog = new ProgressDialog(context);
        activity.progressDialog.setCancelable(true);
        activity.progressDialog.setMessage(activity.getResources().getString(R.string.loading));
        activity.progressDialog.show();
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected Catalog doInBackground(final String... params) {

        // params[0] is the server URL and params[1] the cache file name; fewer than two arguments
        // throws.
        paperUrl = params[0];
        cacheKey = params[1];

        EpaperLog.debug("sub more lastModify = " + activity.settings.getStandTabLastModify() + "_" + cacheKey
                + ", prefs = " + activity.settings.getSubMoreVer());

        String xmlFilePath = activity.getCacheDir().getAbsolutePath() + File.separator + cacheKey;

        if (FileUtils.fileExists(xmlFilePath)) {

            InputStream ins = null;

            try {
                ins = new FileInputStream(xmlFilePath);
                PageParser parser = new PageParser();

                // The parser result is cast to Catalog; a file or parse error only prints a trace
                // and falls through to null.
                return (Catalog) parser.parse(ins);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            } finally {
                if (null != ins) {
                    try {
                        ins.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Catalog catalog) {
        // A finishing activity gets neither a render nor a refresh.
        if (activity.isFinishing()) {
            EpaperLog.error(getClass().getName() + " is finishing.");
            return;
        }
        // A null catalog skips rendering and goes straight to the server refresh below.
        if (catalog != null) {

            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }

            activity.renderPaperList(catalog);
            // Both sides end with cacheKey, so this compares the last-modify value plus "_" with
            // getSubMoreVer; e.g. "5" and "5_" match, and no refresh is made.
            if (activity.settings.getStandTabLastModify() != null
                    && (activity.settings.getStandTabLastModify() + "_" + cacheKey).equals(activity.settings
                            .getSubMoreVer()
                            + cacheKey)) {
                return;
            }
        }

        // cache blank or outdated ,force update to get xml from server
        EpaperLog.debug("------refres sub more paper xml");

        new XmlCacheTask(activity, activity, cacheKey, true).execute(new String[]{paperUrl});
    }

}
