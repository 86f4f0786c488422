package com.obvirio.epaper.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;

import com.obvirio.epaper.docool.amoi.R;

/**
 * 阅读器帮助界面
 *
 */
public class XebHelpReaderActivity
        extends ReaderActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, which super.onCreate calls.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); // 全屏
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub_help);

    }


    /**
     * The help screen's own content replaced the reader's, so it opens no options menu.
     */
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return false;
    }

    /**
     * The help screen is a fixed layout. The reader hooks do nothing except back and exit, which
     * close it, and there is no bookmark title.
     */
    @Override
    protected final void startForward() {
    }

    @Override
    protected final void onExitRequested() {
        finish();
    }

    @Override
    protected final void onBackKey() {
        finish();
    }

    @Override
    protected final void applyFontOption(String option) {

    }

    @Override
    protected final String getBookmarkTitle() {
        return null;
    }

    @Override
    protected final void openBookmarkManager() {

    }

    @Override
    protected final void addBookmark() {

    }
}
