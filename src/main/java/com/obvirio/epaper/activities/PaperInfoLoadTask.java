/*
 * Loads a paper's info in two stages. The constructor shows a cancelable loading dialog, stored on
 * the activity, whose cancel goes to PaperInfoCancelListener with this task. In the background, a
 * cache file named after the URL's path is parsed into a Catalog if it exists. After that, a
 * cached catalog is shown at once, and unless the activity is finishing, an XmlCacheTask is
 * started with the URL and the same cache file name.
 */
package com.obvirio.epaper.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.core.XmlCacheTask;
import com.obvirio.epaper.log.EpaperLog;
import com.obvirio.epaper.parser.PageParser;
import com.obvirio.epaper.parser.ParseException;
import com.obvirio.epaper.model2.Catalog;
import com.obvirio.epaper.util2.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the cached paper info and refreshes it from the server when needed.
 */
final class PaperInfoLoadTask extends AsyncTask {
    /**
     * the owner activity.
     */
    final SubPaperInfoActivity activity;

    private String url;
    
    private String cacheFileName = null;
    
    /**
     * The constructor builds and shows the dialog, so it runs on the UI thread, before execute().
     */
    public PaperInfoLoadTask(SubPaperInfoActivity activity, Context context) {
        this.activity = activity;
        activity.progressDialog = new ProgressDialog(context);
        activity.progressDialog.setOnCancelListener(new PaperInfoCancelListener(this, activity));
        activity.progressDialog.setCancelable(true);
        activity.progressDialog.setMessage(activity.getResources().getString(R.string.loading));
        activity.progressDialog.show();
    }
    
    private Catalog loadPaperInfo(String... params) {

        Catalog paperInfoList = null;

        // url is kept in a field because onPostExecute passes it on to the refresh task.
        url = params[0];

        // A null URL finishes the activity and returns null, and onPostExecute then stops at the
        // isFinishing check.
        if (url == null) {
            activity.finish();
            return paperInfoList;
        }
        
        // strip the scheme and the host from the url
        String temp = url;
        
        if (url.contains("http://")) {
            temp = temp.substring("http://".length() + 1);
        }
        
        // The cache name is everything after the first separator in temp, with slashes turned into
        // underscores: temp "x/a/b.xml" gives "a_b.xml" in the cache directory.
        cacheFileName = temp.substring(temp.indexOf(File.separator) + 1).replace("/", "_");
        final StringBuilder builder = new StringBuilder();
        builder.append(activity.getCacheDir().getAbsolutePath());
        builder.append(File.separator);
        builder.append(cacheFileName);
        String subUrlPath = builder.toString();

        // Only an existing cache file is parsed; without one, the result stays null and the cached
        // stage shows nothing.
        boolean subscribeFileExist = FileUtils.fileExists(subUrlPath);

        if (subscribeFileExist) {
            PageParser xmlParser = new PageParser();
            InputStream inStream = null;
            // A missing file or a ParseException is printed and leaves the result null, so a bad
            // cache acts like an absent one; the stream is closed in finally either way.
            try {
                inStream = new FileInputStream(builder.toString());
                paperInfoList = (Catalog) xmlParser.parse(inStream);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            } finally {
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            EpaperLog.info("paper info subscribe.xml exist ");
        }

        return paperInfoList;

    }

    @Override
    protected Object doInBackground(Object[] params) {
        
        return loadPaperInfo((String[]) params);

    }
    
    @Override
    protected void onPostExecute(Object result) {
        
        Catalog paperInfoList = (Catalog) result;


        // If the activity is finishing, nothing is shown and no refresh starts.
        if (activity.isFinishing()) {
            EpaperLog.error(getClass().getName() + " is finishing.");
            return;
        }

        // Cached data is shown at once, then always refreshed from the server.
        if (paperInfoList != null) {

            // The dialog is dismissed here only when cached data exists; otherwise this method
            // leaves it showing.
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }

            activity.showPaperInfo(paperInfoList);
        }
        
        EpaperLog.debug("------refres paper info xml");

        // The activity serves as both the first and second arguments of XmlCacheTask, and the file
        // name computed in the background is reused, so the refresh targets the file that was just
        // read.
        new XmlCacheTask(activity, activity, cacheFileName, true).execute(new String[]{url});


    }
}
