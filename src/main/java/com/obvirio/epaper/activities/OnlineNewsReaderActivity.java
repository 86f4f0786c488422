/*
 * Shows a swipeable list of news articles, taken from the application's paper list, with one web
 * page view per article, starting at the position passed in the intent extras. onCreate hands the
 * list to showNewsItems, which inflates one page per item, installs the adapter and page listener,
 * and starts loadNewsContent for the selected item. loadNewsContent splits the URL, records the
 * file name in contentFileName and runs NewsRefreshTask. onResult then loads the cached file into
 * the current page's WebView through loadNewsPage, or shows the failure text. showLoading and
 * setLoadState switch a page view between its progress layout and its web layout.
 */
package com.obvirio.epaper.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvirio.epaper.App;
import com.obvirio.epaper.activities.adapter.PaperPagerAdapter;
import com.obvirio.epaper.core.ResultListener;
import com.obvirio.epaper.core.TaskResult;
import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.log.EpaperLog;
import com.obvirio.epaper.model3.Article;
import com.obvirio.epaper.widget.BrightnessControl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OnlineNewsReaderActivity extends Activity implements ResultListener
{

	ViewPager viewPager;
	/**
	 * One inflated view per article, in pager order, so the pager's current index also picks the
	 * view that onResult fills.
	 */
	List pageViews;
	/**
	 * Everything in the last requested URL up to and including its final separator.
	 */
	private String baseUrl;
	/**
	 * File name of the most recent content request; results naming any other file are dropped.
	 */
	private String contentFileName;
	WindowManager.LayoutParams windowParams;
	BrightnessControl brightnessControl;

	/**
	 * Receives message 1 three seconds after the brightness panel is shown.
	 */
	Handler hideHandler = new NewsDismissHandler(this);

	private SeekBar.OnSeekBarChangeListener seekBarListener = new BrightnessSeekBarListener(this);

	/**
	 * Puts the page into its loading state, then loads targetUrl into that page's WebView with no
	 * zoom, no cache, UTF-8 as default encoding, single-column layout and larger text.
	 */
	void loadNewsPage(final View contentView, String targetUrl)
	{
		showLoading(contentView);
		WebView webView = (WebView) contentView.findViewById(R.id.sub_xeb_webview);
		webView.loadUrl(targetUrl);
		webView.setWebViewClient(new NewsWebViewClient(this, contentView));
		webView.setWebChromeClient(new NewsWebChromeClient(this, contentView));
		WebSettings webSettings = webView.getSettings();
		webSettings.setSupportZoom(false);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setTextSize(WebSettings.TextSize.LARGER);
	}

	void loadNewsContent(String contentUrl)
	{
		if(TextUtils.isEmpty(contentUrl))
		{
			EpaperLog.error("unexpection url load news content");
			return;
		}
		int newsFileNameIndex = contentUrl.lastIndexOf(File.separator) + 1;
		contentFileName = contentUrl.substring(newsFileNameIndex);
		baseUrl = contentUrl.substring(0, newsFileNameIndex);
		EpaperLog.debug("load news contetn cacheFileName = "
				+ contentFileName + ", url = " + contentUrl + ", host = "
				+ baseUrl);
		// The result comes back through onResult, which applies it to the current page only while
		// contentFileName is still the last one asked for.
		new NewsRefreshTask(this).execute(new String[]{contentUrl, contentFileName});
	}

	/**
	 * index must lie inside items, since items.get(index) fails otherwise, including for an empty
	 * list.
	 */
	private void showNewsItems(List<?> items, int index)
	{
		if (items == null)
		{
			EpaperLog.error("unexception news reader items");
			return;
		}
		// Clearing both the view list and the pager keeps a repeated call from stacking pages from
		// an earlier list.
		pageViews.clear();
		viewPager.removeAllViews();
		for (int i = 0; i < items.size(); ++i)
		{
			LayoutInflater inf = LayoutInflater.from(OnlineNewsReaderActivity.this);
			View view = inf.inflate(R.layout.sub_xeb_webview, null);
			pageViews.add(view);
		}
		viewPager.setOnPageChangeListener(new OnlineNewsPageListener(this, items));

		PaperPagerAdapter pagerAdapter = new PaperPagerAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);
		// The current item is set before loading so that onResult, which reads getCurrentItem,
		// fills this page.
		viewPager.setCurrentItem(index);
		EpaperLog.info("items size = " + items.size()
				+ ", position = " + index);
		loadNewsContent(((Article) items.get(index)).getUrl());
	}

	/**
	 * A null view is ignored; unlike setLoadState, this method checks for it.
	 */
	static void showLoading(View contentView)
	{
		if (contentView != null)
		{
			View progressLayout = contentView.findViewById(R.id.progress_ll);
			View webLayout = contentView.findViewById(R.id.webview_layout);
			ProgressBar progressBar = (ProgressBar) contentView.findViewById(R.id.loading_progress_bar);
			progressBar.setVisibility(View.VISIBLE);
			progressLayout.setVisibility(View.VISIBLE);
			webLayout.setVisibility(View.GONE);
			TextView tv = (TextView) contentView.findViewById(R.id.loading_progress_text);
			tv.setText(R.string.loading);
		}
	}

	/**
	 * On success the web layout replaces the progress layout; on failure the progress layout
	 * stays, shows the fail text, and the spinner is made invisible while keeping its space.
	 */
	static void setLoadState(View contentView, boolean isSuccess)
	{
		if (isSuccess)
		{
			View progressLayout = contentView.findViewById(R.id.progress_ll);
			View webLayout = contentView.findViewById(R.id.webview_layout);
			progressLayout.setVisibility(View.GONE);
			webLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			View progressLayout = contentView.findViewById(R.id.progress_ll);
			View webLayout = contentView.findViewById(R.id.webview_layout);
			progressLayout.setVisibility(View.VISIBLE);
			webLayout.setVisibility(View.GONE);
			TextView tv = (TextView) contentView.findViewById(R.id.loading_progress_text);
			tv.setText(R.string.load_news_fail);
			ProgressBar progressBar = (ProgressBar) contentView.findViewById(R.id.loading_progress_bar);
			progressBar.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Does nothing once the activity is finishing, or for a file other than the last one asked
	 * for. The message holds the cache file name.
	 */
	@Override
	public final void onResult(final TaskResult result)
	{

		EpaperLog.warning("handleResult --------------------");
		if (isFinishing())
		{
			EpaperLog.error(getClass().getName() + " is finishing.");
			return;
		}

		// The result goes to whichever page is showing now, so the file-name check below is what
		// keeps a late result from landing on a different article.
		int currentPosition = viewPager.getCurrentItem();
		final View contentView = (View) pageViews.get(currentPosition);
		if (contentView == null)
		{
			EpaperLog.error("Unexception get view from view list");
			return;
		}
		if (result == null)
		{
			EpaperLog.error("unexpected async task result");
			return;
		}
		EpaperLog.warning("reader news info --------------------"
				+ result.getMessage());
		if (!result.getMessage().equals(contentFileName))
		{
			return;
		}
		if (result.isSuccess())
		{
			String cacheFileName = result.getMessage();
			// Example: a message "b.html" loads the file "b.html" inside the app's cache
			// directory.
			String fullCachedPath = getCacheDir().getAbsolutePath() + File.separator + cacheFileName;
			loadNewsPage(contentView, fullCachedPath);
		}
		else
		{
			setLoadState(contentView, false);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_online_news_reader);
		windowParams = getWindow().getAttributes();
		viewPager = (ViewPager) findViewById(R.id.online_news_reader_view_pager);
		brightnessControl = new BrightnessControl(this, viewPager, seekBarListener);
		pageViews = new ArrayList();
		Bundle extras = getIntent().getExtras();
		// Without extras no items are shown and the pager stays empty.
		if (extras != null)
		{
			@SuppressWarnings("unchecked")
			List<Article> items = (List<Article>) ((App) getApplication()).getPapers();
			int index = extras.getInt("position");
			showNewsItems(items, index);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.view_reader, menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item)
	{
		if (item.getItemId() == R.id.menu_item_screen_brightness)
		{
			brightnessControl.show();
			// Schedules message 1 on hideHandler three seconds later.
			hideHandler.sendEmptyMessageDelayed(1, 3000L);
		}
		return super.onMenuItemSelected(featureId, item);
	}

}
