/*
 * Shows a cancelable loading dialog on construction. In the background it builds a PageCache for
 * the reader's paper, loads it, and fills in the cover and index blocks if the activity lacks
 * them. It returns the block to display first, which onPostExecute shows before setting up media
 * tabs and dismissing the dialog. Results are written into the activity's fields from the
 * background thread.
 */
package com.obvirio.epaper.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.log.EpaperLog;
import com.obvirio.epaper.htmlcache.PageCache;
import com.xeb.core.content.ContentItem;

final class XebPaperLoadTask extends AsyncTask<Object, Object, Object> {
	/**
	 * Read by ReaderDialogCancelListener to finish the reader when the dialog is cancelled.
	 */
	final XebPaperReaderActivity activity;
    private ProgressDialog progressDialog;
    private Context context;
    
    public XebPaperLoadTask(XebPaperReaderActivity activity,Context context) {
    	this.activity = activity;
    	this.context = context;
    	this.progressDialog = new ProgressDialog(context);
    	this.progressDialog.setOnCancelListener(new ReaderDialogCancelListener(this,activity));
    	this.progressDialog.setCancelable(true);
		this.progressDialog.setMessage(this.activity.getResources().getString(R.string.loading));
		this.progressDialog.show();
	}

	private ContentItem loadPaperContent() {
        XebPaperReaderActivity reader = this.activity;
        reader.xebBook = new PageCache(this.context, reader.paper);

        // A load failure is only logged, and the find calls below still run against the cache.
        try {
            reader.xebBook.load();
        } catch (Exception e) {
            EpaperLog.error("unexption init the xeb parser");
            e.printStackTrace();
        }
        ContentItem block;
        // Cover and index are loaded only when the activity does not already hold them, so a later
        // run skips them.
        if(reader.coverBitmap == null) {
            block = reader.xebBook.findCoverEntry();
            reader.loadBlockContent(block);
        }

        if(reader.navEntries == null) {
            block = reader.xebBook.findIndexEntry();
            reader.loadBlockContent(block);
        }

        // A positive last-read index resumes at that block. Zero or below opens the cover image,
        // which this branch does not load.
        int lastIndex = reader.paper.getLastReadPosition();
        if(lastIndex > 0) {
            ContentItem lastBlock = reader.xebBook.findEntry(lastIndex);
            reader.loadBlockContent(lastBlock);
            block = lastBlock;
        } else {
            block = reader.xebBook.findCoverEntry();
        }

        // For example, a last position of 5 loads and returns entry 5, while 0 returns the cover
        // entry, which was loaded above only if coverBitmap was null.
        return block;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return this.loadPaperContent();
    }

    @Override
    protected void onPostExecute(Object entry) {
        XebPaperReaderActivity reader = this.activity;
        reader.showBlock((ContentItem)entry);
        XebPaperReaderActivity.setupMediaTabs(reader);
        if(this.progressDialog != null) {
            this.progressDialog.dismiss();
        }

    }
}
