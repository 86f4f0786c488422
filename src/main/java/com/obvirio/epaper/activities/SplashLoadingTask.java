/*
 * Background startup work for the splash screen: starts and stops a PaperShelfManager, deletes
 * news older than the save-days limit, pauses two seconds, and then posts a MainActivityLauncher
 * to the UI thread.
 */
package com.obvirio.epaper.activities;

import com.obvirio.epaper.AppSettings;
import com.obvirio.epaper.db.OnlineNewsColumn;
import com.obvirio.epaper.model3.Article;
import com.obvirio.epaper.shelf.Controllable;
import com.obvirio.epaper.shelf.NewsDao;
import com.obvirio.epaper.shelf.PaperShelfManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载启动界面任务
 */
final class SplashLoadingTask implements Runnable {

    /**
     * 活动状态上下文
     */
    final SplashLoadingActivity activity;

    /**
     * 初始化加载变量
     * @param activity 启动页面
     */
    SplashLoadingTask(final SplashLoadingActivity activity) {
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    public final void run() {
        Controllable manager = new PaperShelfManager(activity);
        manager.start();
        manager.stop();
        AppSettings settings = new AppSettings(activity);
        NewsDao dao = new NewsDao(activity);
        // 清理超过保存天数的新闻
        long beforeSaveDayTime = System.currentTimeMillis() -
                settings.getSaveDays() * 24L * 3600 * 1000;
        // The cutoff is now minus saveDays days in milliseconds, so 7 days is 604,800,000 ms
        // earlier; the 24L literal keeps the product in long arithmetic.
        dao.deleteBefore(beforeSaveDayTime);
        List<Article> deleteList = new ArrayList<Article>();
        // After the bulk delete, news with createTaskTime at or before the same cutoff are queried
        // and deleted one by one through deleteNews.
        deleteList = dao.queryNews(OnlineNewsColumn.createTaskTime +
                "<=" + beforeSaveDayTime,
                0,
                -1);
        for (int i = 0;i < deleteList.size();i++) {
            dao.deleteNews(deleteList.get(i));
        }
        try {
            // The pause comes after cleanup, adding two seconds to the splash; an interrupt only
            // logs, and the launch still follows.
            Thread.sleep(2000);
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }
        activity.runOnUiThread(new MainActivityLauncher(this));
    }

}
