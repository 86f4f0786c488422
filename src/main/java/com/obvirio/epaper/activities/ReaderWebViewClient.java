/*
 * Intercepts link taps inside the XEB paper reader's web view and turns them into reader actions.
 * CacheUtils parses each URL into an InteractiveAction whose numeric type picks the branch: open
 * an interactive topic, open an external link, show page text in a dialog, play an embedded media
 * entry, or load and show a block. true (handled) is returned for every URL except a type 10 or
 * media action whose target cannot be resolved, where false lets the web view load the URL itself.
 */
package com.obvirio.epaper.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.settings.AccountInfo;
import com.obvirio.epaper.util.NetworkUtils;
import com.obvirio.epaper.util.ToastUtils;
import com.obvirio.epaper.util2.FileUtils;
import com.obvirio.epaper.htmlcache.CacheUtils;
import com.obvirio.epaper.htmlcache.InteractiveAction;
import com.xeb.core.content.ContentFile;
import com.xeb.core.content.ContentItem;

final class ReaderWebViewClient extends WebViewClient {
	
	/**
	 * The owner activity.
	 */
	private XebPaperReaderActivity readerActivity;
	
	ReaderWebViewClient(XebPaperReaderActivity readerActivity) {
		this.readerActivity = readerActivity;
	}
	
	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		
		// ret starts true, so every branch that does not clear it, including type 11 and unknown
		// types, reports the URL as handled.
		boolean ret = true;

        InteractiveAction action = CacheUtils.parseInteractiveUri(url);
        if (action == null) { // not a link of the provider: swallowed as well
            return ret;
        }

        if (action.getType() == 2) { // open the interactive topic
            // Network actions check connectivity first and show a toast instead of launching when
            // offline.
            if (NetworkUtils.isNetworkAvailable(readerActivity)) {
                AccountInfo topicInfo = new AccountInfo();
                topicInfo.setNickname(action.getTarget());
                Intent intent = new Intent(readerActivity, SubInteractInfoActivity.class);
                Bundle bundle = new Bundle();
                // Only the id (kept as the nickname) is set on the topic info passed to
                // SubInteractInfoActivity.
                bundle.putSerializable("key_interact_topic_info", topicInfo);
                intent.putExtras(bundle);
                readerActivity.startActivity(intent);
            } else {
                ToastUtils.showLongToast(readerActivity.getBaseContext(),
                        R.string.network_closed);
            }

        } else if (action.getType() == 12) { // 打开指定的URL
            if (NetworkUtils.isNetworkAvailable(readerActivity)) {
                
                Uri uri = Uri.parse(action.getLink());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                readerActivity.startActivity(intent);
            } else {
                ToastUtils.showLongToast(readerActivity.getBaseContext(),
                        R.string.network_closed);
            }

        } else if (action.getType() == 10) { // show the information text in a dialog
            String target = action.getTarget();
            try {
                // The type 10 target must be a decimal page id. A parse or lookup failure returns
                // false, while a failure in building or showing the dialog is only printed and
                // keeps true.
                int id = Integer.parseInt(target);
                String msg = readerActivity.xebBook.loadPageText(id);
                
                AlertDialog alertDialog = null;

                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(readerActivity);
                    builder.setMessage(msg);
                    alertDialog = builder.create();
                    // A tap outside the dialog closes it.
                    alertDialog.setCanceledOnTouchOutside(true);
                    alertDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                ret = false;
            }

        } else if (action.getType() == 11) {
            // nothing to do
        } else if (action.getType() == 5
                || action.getType() == 4
                || action.getType() == 6
                || action.getType() == 7
                || action.getType() == 8) { // play the media file

            // The copy destination is readerActivity.xebBook.getCacheDir() followed by the raw
            // target.
            StringBuilder target = new StringBuilder();
            target.append(readerActivity.xebBook.getCacheDir()); // path: subPath/
            target.append(action.getTarget()); // filename
            
            ContentFile contentFile = null;
            
            try {
                // The target serves as both the entry id and the file name: target "42" reads
                // entry 42 and writes its bytes to the book's cache dir followed by "42".
                int id = Integer.parseInt(action.getTarget());
                contentFile = readerActivity.xebBook.readContent(readerActivity.xebBook.findEntry(id));
            } catch (Exception e) {
            }
            
            // A non-numeric target or a failed lookup leaves contentFile null, so nothing is saved
            // and false is returned.
            if (contentFile == null) {
                ret = false;
            } else {
                // The bytes are written before the player starts, because the player is given the
                // saved file's path as its data URI.
                FileUtils.saveFile(contentFile.getData(), target.toString());
                
                // A copy of the reader's own launch intent, so its extras go along to
                // VideoPlayerActivity while the reader's getIntent() stays as it was.
                Intent intent = new Intent(readerActivity.getIntent());
                // The copied intent gets the saved path as its data, and setClass retargets it to
                // VideoPlayerActivity.
                intent.setData(Uri.parse(target.toString()));
                intent.setClass(readerActivity, VideoPlayerActivity.class);
                readerActivity.startActivity(intent);
            }
            
        } else if (action.getType() == 13) { // block
            String target = action.getTarget();

            try {
                // The block entry is loaded before it is shown. A bad id or any failure in either
                // call is ignored, and the method still returns true.
                int id = Integer.parseInt(target);
                ContentItem contentItem = readerActivity.xebBook.findEntry(id);

                readerActivity.loadBlockContent(contentItem);
                readerActivity.showBlock(contentItem);

            } catch (Exception e) {
                // do nothing
            }
        }
		
		return ret;
	}

}
