package com.obvirio.epaper.activities;

import android.os.AsyncTask;

import com.xeb.core.content.ContentItem;

/**
 * 保存网络报刊的异步任务
 */
final class PaperSaveTask extends AsyncTask {

    /**
     * 活动状态上下文
     */
    private XebPaperReaderActivity activity;

    /**
     * 初始化保存类
     * @param activity 网络报刊阅读页面
     */
    PaperSaveTask(final XebPaperReaderActivity activity) {
        // Keeps the reader page so the save can reach its book and the result can close its splash
        // views.
        this.activity = activity;
    }

    /**
     * 保存网络报刊任务
     * @param params 报刊内容
     * @return 报刊内容
     */
    private ContentItem savePage(final ContentItem... params) {
        ContentItem contentItem = null;
        // Only the pages next to the first item are saved, and nothing while no book is open.
        if (activity.xebBook != null && params[0] != null) {
            try {
                activity.xebBook.cacheNeighbors(params[0]);
                contentItem = params[0];
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return contentItem;
    }

    /**
     * 在后台保存网络报刊
     * {@inheritDoc}
     */
    @Override
    protected final Object doInBackground(final Object[] params) {
        return savePage((ContentItem[]) params);
    }

    /**
     * 保存完成后的处理
     * {@inheritDoc}
     */
    @Override
    protected final void onPostExecute(final Object result) {
        // A null result means nothing was saved, so the splash views stay up.
        ContentItem contentItem = (ContentItem) result;
        if (contentItem != null) {
            activity.hideSplashView(1);
            activity.hideSplashView(2);
        }
    }
}
