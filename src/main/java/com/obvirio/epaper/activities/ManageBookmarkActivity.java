/*
 * Lists the bookmarks stored for one local paper and lets them be deleted. onCreate reads the
 * paper from the launch intent, fills the list through reloadBookmarks, and attaches the
 * long-click and click listeners, which receive this activity. deleteBookmarkAt removes an entry
 * by its list position and then rebuilds the list.
 */
package com.obvirio.epaper.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.obvirio.epaper.activities.adapter.BookmarkAdapter;
import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.log.EpaperLog;
import com.obvirio.epaper.model.DownloadInfo;
import com.obvirio.epaper.model3.LocalPaper;
import com.obvirio.epaper.shelf.BookmarkManager;

import java.util.ArrayList;

public class ManageBookmarkActivity extends Activity {
    private ListView bookmarkList;

    BookmarkManager bookmarkStore;

    /**
     * Raw list behind the current adapter. deleteBookmarkAt indexes it by list position, so it
     * must be replaced together with the adapter, as reloadBookmarks does.
     */
    ArrayList bookmarks;

    private LocalPaper paper;

    /**
     * Builds a fresh adapter over the paper's bookmarks on each call; with no paper it only logs
     * and leaves the list as it was.
     */
    final void reloadBookmarks() {
        if (paper == null) {
            EpaperLog.verbose("mPaperInfo is null");
            return;
        }

        // Created lazily, because either this method or deleteBookmarkAt may run first.
        if (bookmarkStore == null) {
            bookmarkStore = new BookmarkManager(this.getApplicationContext());
        }

        bookmarks = bookmarkStore.getBookmarks(paper);

        BookmarkAdapter adapter = new BookmarkAdapter(this.getBaseContext(), bookmarks);

        bookmarkList.setAdapter(adapter);

    }

    // Deletes the bookmark at the given list position and reloads the list on success
    final void deleteBookmarkAt(int position) {
        if (bookmarkStore == null) {
            bookmarkStore = new BookmarkManager(this.getApplicationContext());
        }

        // The cast expects stored bookmarks to be DownloadInfo objects; when the store reports
        // failure, the list is left unchanged.
        if (bookmarkStore.deleteBookmark((DownloadInfo) bookmarks.get(position))) {
            reloadBookmarks();
        }
    }

    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public boolean onContextItemSelected(final MenuItem item) {
        return super.onContextItemSelected(item);
    }

    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookmark);

        bookmarkList = (ListView) findViewById(R.id.bookmark_list);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        // The intent must carry extras with a LocalPaper under "key_bm_paper"; paper is used
        // right away.
        paper = (LocalPaper) extras.getSerializable("key_bm_paper");
        EpaperLog.verbose(paper.getFilePath());

        reloadBookmarks();

        bookmarkList.setOnItemLongClickListener(new ManageBookmarkLongClickListener(this));
        bookmarkList.setOnItemClickListener(new ManageBookmarkItemClickListener(this));
    }

    public void onCreateContextMenu(ContextMenu menu, View view,
            ContextMenu.ContextMenuInfo menuInfo) {
    	super.onCreateContextMenu(menu, view, menuInfo);
    	
    	menu.setHeaderTitle("管理标签");
    	menu.add("删除标签");
    	
    }
}
