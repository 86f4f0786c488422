/*
 * Refreshes the current page of the online news reader. The constructor shows the loading state on
 * the page view the ViewPager is showing, and doInBackground stores the url and cache file name
 * from its two parameters. onPostExecute then runs on the UI thread and either loads that url into
 * the same view or, on an empty result, hands the file name and url to an XmlCacheTask.
 */
package com.obvirio.epaper.activities;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.obvirio.epaper.core.XmlCacheTask;
import com.obvirio.epaper.log.EpaperLog;

import java.io.File;

/**
 * 刷新新闻数据
 */
final class NewsRefreshTask extends AsyncTask {

    /**
     * 活动状态上下文
     */
    private OnlineNewsReaderActivity activity;

    /**
     * 获取对应的加载区
     */
    private View view;

    /**
     * 链接的网址
     */
    private String url;

    /**
     * 文件名称
     */
    private String fileName;

    /**
     * 初始化刷新在线报刊类变量
     * @param activity 网络报刊页面
     */
    public NewsRefreshTask(final OnlineNewsReaderActivity activity) {
        this.activity = activity;
        int viewIndex = activity.viewPager.getCurrentItem();
        view = (View) activity.pageViews.get(viewIndex);
        if (view != null) {
            OnlineNewsReaderActivity.showLoading(view);
        }
    }

    /**
     * 在新闻刷新时的工作
     * {@inheritDoc}
     */
    @Override
    protected Object doInBackground(final Object[] params) {
        // params must be a String array with the url at index 0 and the file name at index 1; the
        // fields set here are read later by onPostExecute.
        String[] paramStr = (String[])params;
        url = paramStr[0];
        fileName = paramStr[1];
        return "OK";
    }

    /**
     * 刷新后设置网络报刊的内容
     * {@inheritDoc}
     */
    @Override
    protected void onPostExecute(final Object result) {
        String refreshFile = (String)result;
        if (!TextUtils.isEmpty(refreshFile)) {
            String readFilePath =
                    activity.getCacheDir().getAbsolutePath() + File.separator +
                            fileName;
            activity.loadNewsPage(view, url);
        }
        else {
            EpaperLog.debug("---------refresh = " + fileName);
            EpaperLog.debug("url = " + url);
            new XmlCacheTask(activity, activity, fileName, false).execute(url);
        }
    }

}
