/*
 * Shows online news as one pager page per channel tab, keeping each channel's rows in a local
 * database. onCreate starts a task for the channel list, and its result reaches onResult, which
 * calls renderTabs only when the list's lastModify differs from the stored one. renderTabs tags
 * each nav tab with its url and category, builds one pager page per tab, then loadCategory shows
 * stored rows or fetches the first page. handleOnlineNews replaces or extends a channel's stored
 * rows and redraws the current page from the database. Image results return through onResult and
 * go into the current page's adapter.
 */
package com.obvirio.epaper.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvirio.epaper.App;
import com.obvirio.epaper.activities.adapter.CategoryTextAdapter;
import com.obvirio.epaper.activities.adapter.OnlineNewsAdapter;
import com.obvirio.epaper.activities.adapter.PaperPagerAdapter;
import com.obvirio.epaper.core.ImageLoader;
import com.obvirio.epaper.core.ResultListener;
import com.obvirio.epaper.core.TaskResult;
import com.obvirio.epaper.db.OnlineNewsColumn;
import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.log.EpaperLog;
import com.obvirio.epaper.model3.Article;
import com.obvirio.epaper.shelf.NewsDao;
import com.obvirio.epaper.util.SubscribePrefs;
import com.obvirio.epaper.util2.StoragePaths;
import com.obvirio.epaper.widget.FlipPageListener;
import com.obvirio.epaper.widget.NavView;
import com.obvirio.epaper.widget.PullToRefreshListView;
import com.obvirio.epaper.model2.Catalog;
import com.obvirio.epaper.model2.Issue;
import com.obvirio.epaper.model2.Node;
import com.obvirio.epaper.model2.Section;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewOnlineNewsActivity extends Activity implements ResultListener{

	ViewPager viewPager;

	ProgressDialog progressDialog;
	/**
	 * One inflated page per nav tab, indexed like both the tabs and the ViewPager items, so a
	 * pager position picks both a page and a tab.
	 */
	List views;
	SubscribePrefs prefs;
	
//	在线新闻图片加载使用的key
	private String newsKey;
	
//	在线新闻数据库工具类
	NewsDao newsDao;
	
	/**
	 * Tabs carry their channel url and category as view tags set in renderTabs; refreshCategory
	 * and handleOnlineNews read them back by position.
	 */
	NavView navView;
	
//	标识是否正在加载更多
	boolean loading;
	
//  每一页加载的数目
	final int pageSize = 20;
	
//	初始加载的页码位置
	private final int initialPage = 1;
	
//	频道加载的页码位置
	int pageNum = initialPage;

//	频道列表缓存的处理方式, 1 表示显示缓存的频道列表
	int cacheType = 1;

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewOnlineNewsPageChangeListener(this);

	private FlipPageListener navListener = new ViewOnlineNewsNavListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_online_news_title);

        StoragePaths storagePaths = new StoragePaths(this);
		prefs = new SubscribePrefs(this);
		newsDao = new NewsDao(this);
		// The key comes from a storage directory and the start time, so each activity instance
		// gives loadImages a key of its own.
		newsKey = NewsDao.buildKey(storagePaths.getDir("key_news"), System.currentTimeMillis());
		
		views = new ArrayList();

		navView = (NavView) findViewById(R.id.online_news_nav);
		viewPager = (ViewPager) findViewById(R.id.online_news_title_view_pager);
        // The page listener is set before any task starts, so no page change made while tabs are
        // built goes unseen.
        viewPager.setOnPageChangeListener(pageChangeListener);
		
//		加载在线新闻频道列表
		StringBuilder builder = new StringBuilder();
        builder.append("http://mobile.example/sif").append("/channels.do").append("?from=998");
        // The file name passed here is also the message onResult compares against to tell the
        // channel list apart from other document results.
        new OnlineNewsCacheTask(this, this).execute(builder.toString(), "online_news_tab.xml");
	}

	/**
	 * 生成一个不带图片的异步任务结果
	 */
	static TaskResult createResult(boolean success, String message, Node document, Exception exception) {
		// With the bitmap left null, onResult handles a successful result as a document, not as an
		// image.
		TaskResult result = new TaskResult(success);
		result.setMessage(message);
		result.setDocument(document);
		result.setBitmap((Bitmap) null);
		result.setException(exception);
		return result;
	}
	
	/**
	 * 加载频道列表前重置加载状态; 频道列表的版本标记由本次显示的列表重新写入
	 */
	static void clearCache(ViewOnlineNewsActivity activity) {
		activity.loading = false;
		// Clearing the stored version means the next channel list reaching onResult never matches
		// it, so the tabs are always rebuilt.
		activity.prefs.putPref("online_news_tab_last_modify", null);
	}

	static void startLoadingMore(ViewOnlineNewsActivity activity) {
		// Marks a load in progress; handleOnlineNews, resetFooter and clearCache set the flag back
		// to false.
		activity.loading = true;
	}

	private List loadNewsFromDb(String column, int offset) {
		List list = new ArrayList();
        // Single quotes in the category are doubled to stay inside the SQL literal: a'b gives a
        // clause on the category column equal to 'a''b'. A null category becomes the text null. At
        // most pageSize rows are read from the offset.
        String where = OnlineNewsColumn.category + "='" + String.valueOf(column).replace("'", "''") + "'";
        list = newsDao.queryNews(where, offset, pageSize);
        
        return list;
    }

	/**
	 * 设置ViewPager的显示视图,每一个item是一个ListView
	 * @param size ListView数目
	 */
	private void setupViews(int size){
		// Old pages are dropped first, so after a second tab list the pager holds exactly size
		// pages, one per tab.
		views.clear();
		viewPager.removeAllViews();
		for (int i = 0; i < size; i++) {
			View innerView = LayoutInflater.from(this).inflate(R.layout.sub_online_news_list, null);
			views.add(innerView);
		}
		viewPager.setAdapter(new PaperPagerAdapter(views));
	}

	/**
	 * 重新加载导航中指定位置的分类的第一页新闻
	 * @param index 导航中的位置
	 */
	void refreshCategory(int index) {
		if (navView == null) {
			EpaperLog.warning("Unexception news title nav");
		} else {
			View[] navItems = navView.getTabs();
			// index must be a valid tab position; the url and category come from tags written in
			// renderTabs.
			String url = (String) navItems[index].getTag(R.id.tag_key_url);
			String category = (String) navItems[index].getTag(R.id.tag_key_category);
			StringBuilder builder = new StringBuilder();
			builder.append(url);
			// Parameters are joined with & when the url already has a query, else with ?: list.do
			// becomes list.do?pageSize=20&pageNum=1 and list.do?a=1 becomes
			// list.do?a=1&pageSize=20&pageNum=1.
			if (url.indexOf("?") > 0) {
				builder.append("&");
			} else {
				builder.append("?");
			}
			builder.append("pageSize=").append(pageSize).append("&pageNum=").append(initialPage);
			// Offset 0 makes handleOnlineNews replace this category's stored rows rather than
			// append to them.
			new OnlineNewsLoadTask(this, this, category, 0).execute(builder.toString());
		}
	}

	/**
	 * 处理某一分类下新闻列表的加载结果
	 * @param result 异步任务结果
	 * @param category 新闻分类
	 * @param offset 加载新闻的偏移量, 0 表示重新加载
	 */
	void handleOnlineNews(TaskResult result, String category, int offset) {
		// Cleared before any early return, so a finished or failed load never blocks the next
		// load-more.
		loading = false;
		if (isFinishing()) {
			EpaperLog.warning(this.getClass().getName() + " is finishing.");
			return;
		}

		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		if (result == null) {
			EpaperLog.warning("unexpected async task result");
			return;
		}
		// The pages are drawn only for the category of the page shown now; another category's
		// rows are stored and shown when its page is selected again.
		boolean shown = String.valueOf(category).equals(navView.getTabs()[viewPager.getCurrentItem()].getTag(R.id.tag_key_category));

		if (result.isSuccess()) {
			EpaperLog.error("handle --------------------" + result.getMessage());
			Catalog page = (Catalog) result.getDocument();
			if (page == null) {
				EpaperLog.warning("unexpection XmlPage is null");
				return;
			}
			EpaperLog.error("getLastModify --------------------" + page.getLastModify());
			EpaperLog.debug("write news to database category = " + category);
			// Offset 0 is a full reload: the category's old rows go before the new ones are saved.
			// With a larger offset the new rows join the stored ones.
			if (offset == 0) {
				newsDao.deleteNews(OnlineNewsColumn.category + "='" + String.valueOf(category).replace("'", "''") + "'");
			}
			// The rows are saved even when another tab is showing, so that tab finds them in the
			// database when loadCategory runs for it.
			renderNewsTitles(page, category);
			if (!shown) {
				return;
			}
			boolean append = offset > 0;
			// The page is read back from the database at the same offset, so with offset 20 the
			// rows after the first 20 are appended to the list.
			renderNewsList(loadNewsFromDb(category, offset), append);
		} else if (!shown) {
			// Not being a success, the result goes on to App.handleError through onResult.
			onResult(result);
		} else {
			int index = viewPager.getCurrentItem();
			EpaperLog.debug("handleOnlineNews fail current item index = " + index);
			View innerView = (View) views.get(index);
			PullToRefreshListView listView = (PullToRefreshListView) innerView.findViewById(R.id.online_news_listview);
			// The refresh indicator and footer are reset so the user can retry; the failure text
			// replaces the list only when the page has no rows to keep.
			listView.onRefreshComplete();
			resetFooter(listView);
			OnlineNewsAdapter adapter = findNewsAdapter(innerView);
			if (adapter == null || adapter.getCount() <= 0) {
				((LinearLayout) innerView.findViewById(R.id.progress_ll)).setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				((TextView) innerView.findViewById(R.id.loading_progress_text)).setText(R.string.load_news_fail);
				((ProgressBar) innerView.findViewById(R.id.loading_progress_bar)).setVisibility(View.INVISIBLE);
			}
			onResult(result);
		}
	}
	
	/**
	 * 渲染 online news tab 列表
	 * @param page online news tab 列表的XML 模板对象
	 */
	void renderTabs(Catalog page){
		if(page == null){
			EpaperLog.warning("unexception XmlPage is null");
			return;
		}else{
			EpaperLog.debug("-----lastModify="+page.getLastModify());
			// Saved before the items are checked, so onResult skips a later result with the same
			// lastModify even if this one had no usable section.
			prefs.putPref("online_news_tab_last_modify", page.getLastModify());
		}
		
		// Only a section of block type 11 builds tabs; other types are logged and skipped.
		List items = page.getItems();
		if(items != null && !items.isEmpty() && items.size() > 0){
			List group = null;
			Section section = null;
			Issue paper = null;
			int totalNum = 0;
			int type = -1;
			for(int i = 0; i < items.size(); i ++){
				section = (Section)items.get(i);
				type = section.getBlockType();
				switch(type){
				case 11:
					totalNum = section.getTotalNum();
					type = section.getBlockType();
					EpaperLog.debug("totalNum = " + totalNum);
					EpaperLog.debug("type = " + type);
					group = section.getChildren();
					List columns = new ArrayList();
					Map urls = new HashMap();
					// The titles, in order, become the tab texts, and urls maps each title to its
					// href.
					for(int j = 0; j < group.size(); j ++){
						paper = (Issue)group.get(j);
						EpaperLog.debug("---XmlItem Title = " + paper.getTitle());
						columns.add(paper.getTitle());
						// Keyed by title: with duplicate titles, the later issue's url is
						// used for every nav item carrying that text.
						urls.put(paper.getTitle(), paper.getHref());
					}
					CategoryTextAdapter adapter = new CategoryTextAdapter(this,columns);
					navView.setAdapter(adapter);
					View[] navItems = navView.getTabs();
					if(navItems != null){
						// Tab j gets the url and title at position j of columns.
						for(int j = 0; j < navItems.length; j ++){
							navView.setOnTabClickListener(navListener);
							navItems[j].setTag(R.id.tag_key_url, urls.get(columns.get(j)));
							navItems[j].setTag(R.id.tag_key_category, columns.get(j));
						}
						
						// Pages are built after the tabs, one per tab, so pager position and tab
						// position stay aligned.
						setupViews(navItems.length);
//						添加完tab的item,并加载第一个tab的栏目下文章标题列表
						String url =  (String)navItems[0].getTag(R.id.tag_key_url);
						String category =  (String)navItems[0].getTag(R.id.tag_key_category);
						// With a url the switch ends and later sections are still examined; with
						// an empty url the method returns and nothing is loaded.
						if(!TextUtils.isEmpty(url)){
							EpaperLog.debug("paser online news tab xml and load first category");
							loadCategory(url,category);
							break;
						}
					}
					return;
				default:
					EpaperLog.warning("The online news tab list xml template is not supported, No type fits.");
					break;
				}
			}
		}else{
			EpaperLog.warning("The online news tab xml template is not supported");
			return;
		}
	}
	
//	把某一分类下的新闻标题列表保存到数据库
	private void renderNewsTitles(Catalog page,String category){
		if(page == null){
			EpaperLog.warning("unexception XmlPage is null");
			return;
		}
        
		List items = page.getItems();
		if(items != null && !items.isEmpty() && items.size() > 0){
			List group = null;
			Section section = null;
			Issue paper = null;
			int totalNum = 0;
			int type = -1;
			for(int i = 0; i < items.size(); i ++){
				section = (Section)items.get(i);
				type = section.getBlockType();
				switch(type){
				// Only a section of type 12 holds news rows; a missing child list is logged and
				// the section skipped.
				case 12:
					totalNum = section.getTotalNum();
					type = section.getBlockType();
					EpaperLog.debug("totalNum = " + totalNum);
					EpaperLog.debug("type = " + type);
					group = section.getChildren();
					if(group == null){
						EpaperLog.warning("The online news list is null");
						break;
					}
					// Each issue becomes one stored article; the row id joins the save time and
					// the issue id, so saving the same issue twice gives two distinct ids, while
					// summary keeps the bare issue id as the image key.
					for(int j = 0; j < group.size(); j ++){
						paper = (Issue)group.get(j);
						String id = paper.getId();
						paper.setId(id);
						EpaperLog.debug("---XmlItem Title = " + paper.getTitle());
						EpaperLog.debug("---XmlItem Img = " + paper.getImg());
						EpaperLog.debug("---XmlItem pubTime = " + paper.getPubTime());
						
					        // 把新闻记录保存到数据库
					        final long now = System.currentTimeMillis();
					        Article article = new Article();
					        // At time 1000, issue 7 is stored as 1000_7.
					        article.setId(String.valueOf(now) + "_" + id);
					        article.setSummary(id);
					        article.setCreateTaskTime(now);
					        // Issue fields carry the article data; the pn image is the top image.
					        article.setTitle(paper.getTitle());
					        article.setSubTitle(paper.getSubtitle());
					        article.setUrl(paper.getHref());
					        article.setImg(paper.getImg());
					        // The category rides in the author field and the isTop flag in the
					        // read field.
					        article.setAuthor(category);
					        article.setPubTime(paper.getPubTime());
					        article.setTopImg(paper.getPn());
					        article.setRead(paper.isTop());
					        newsDao.insertNews(article);
						
					}
					break;
				default:
					EpaperLog.warning("The online news title list xml template is not supported, No type fits.");
					break;
				}
			}
		}else{
			EpaperLog.warning("The online news title list xml template is not supported");
		}
	}
	
	 private void resetFooter(PullToRefreshListView listView) {
	        if (listView != null) {
		    	// Clears the loading flag even when no footer is found, so load-more can run
		    	// again.
		    	loading = false;
	        	
		    	EpaperLog.debug("getChildCount--" + listView.getChildCount());
	        	for (int i = 0; i < listView.getChildCount(); i++) {
	        		EpaperLog.debug("---getCount-getChildAt-" + listView.getChildAt(i));
	        	}
	        	
	        	// getChildAt only reaches rows now laid out, so the footer text is reset only when
	        	// the load-more button is the last visible row; with no children the index is -1,
	        	// no Button is found and nothing changes.
	        	View view = listView.getChildAt(listView.getChildCount() - 1);
		        if (view instanceof Button) {
		            Button button = (Button)view;
	                if (button != null) {
	                    // The footer text is formatted with the page size, giving 20 with the
	                    // current value.
	                    button.setText(String.format(getResources().getString(R.string.pull_to_frefresh_click_to_load), pageSize));
	                }
		        }
	        }
	    }
	 
	 /**
	  * 加载在线新闻频道下某一分类下的新闻列表
	  */
	 void loadCategory(String url,String category){
			
			if(TextUtils.isEmpty(url)){
				EpaperLog.warning("Load online news title, unexception url is empty");
			}else{
				// The current pager page is assumed to belong to this category; the loading
				// indicator replaces its list until rows are shown.
				int index = viewPager.getCurrentItem();
				View innerView = (View) views.get(index);
				LinearLayout progressLayout = (LinearLayout)innerView.findViewById(R.id.progress_ll);
		        PullToRefreshListView listView = (PullToRefreshListView)innerView.findViewById(R.id.online_news_listview);
		        progressLayout.setVisibility(View.VISIBLE);
		        listView.setVisibility(View.GONE);
		        ((TextView)innerView.findViewById(R.id.loading_progress_text)).setText(R.string.loading);
		        ((ProgressBar)innerView.findViewById(R.id.loading_progress_bar)).setVisibility(View.VISIBLE);
		        
//		        从数据库查询上次访问的保存的新闻数据
		        List items = loadNewsFromDb(category, 0);
		        // Stored rows are shown without a network call; the first page is fetched only
		        // when none are stored.
		        if (items != null && items.size() > 0) {
//		        	将保存在本地数据库上次访问的保存的新闻数据加载到列表显示
		        	 renderNewsList(items, false);
		        }else{
			        StringBuilder builder = new StringBuilder();
					builder.append(url);
					
					if (url.indexOf("?") > 0) {
						builder.append("&");
					} else {
						builder.append("?");
					}
					builder.append("pageSize=").append(pageSize);
					builder.append("&pageNum=").append(initialPage);
					
					new OnlineNewsLoadTask(this, this,category,0).execute(builder.toString());
		        }
			}
		}
	
	 private void loadImages(List papers){
			// Both arguments are this activity, so loaded images come back through onResult with
			// the image id as the message.
			ImageLoader loader = new ImageLoader(ViewOnlineNewsActivity.this, ViewOnlineNewsActivity.this);
			String imageId = null;
			String imgUrl = null;
			for(int i = 0; i < papers.size(); i ++){
				Article paper = (Article)papers.get(i);
				imageId = paper.getSummary();
				
				// Only the first article prefers its top image, falling back to its plain image;
				// articles with no image url are skipped.
				if(i == 0){
					imgUrl = paper.getTopImg();
					EpaperLog.error("top img url = " + imgUrl);
					if(TextUtils.isEmpty(imgUrl)){
						imgUrl = paper.getImg();
					}
				}else{
					imgUrl = paper.getImg();
				}
				EpaperLog.error("image url = " + imgUrl);
				
				if(!TextUtils.isEmpty(imgUrl)){
					loader.addEntry(imageId, imgUrl);
				}
			}
			// Entries use the article summary, which holds the bare issue id.
			loader.loadAll(newsKey);
		}
	 
	 /**
	  * 显示新闻列表
	  * @param papers 新闻列表
	  * @param append true 追加到已有列表, false 替换已有列表
	  */
	@SuppressWarnings("unchecked")
	private void renderNewsList(List papers, boolean append) {
        if(papers == null){
            EpaperLog.warning("Unexception render online news list is null");
            return;
        }
        
        // The rows always go to the page shown now, so callers must only pass rows for that page's
        // category.
        int index = viewPager.getCurrentItem();
        EpaperLog.debug("current item index = " + index);
        View innerView = (View) views.get(index);
        
        LinearLayout progressLayout = (LinearLayout)innerView.findViewById(R.id.progress_ll);
        PullToRefreshListView listView = (PullToRefreshListView)innerView.findViewById(R.id.online_news_listview);
        progressLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        listView.onRefreshComplete();
        
        OnlineNewsAdapter adapter = findNewsAdapter(innerView);
        // A page with no adapter yet gets the load-more footer first, then the adapter; adding the
        // footer makes the list wrap the adapter in a HeaderViewListAdapter, which findNewsAdapter
        // unwraps.
        if(adapter == null){
            Button loadMoreBtn = new Button(this);
            loadMoreBtn.setOnClickListener(new ViewOnlineNewsLoadMoreListener(this));
            String footerText = String.format(getResources().getString(R.string.pull_to_frefresh_click_to_load), pageSize);
            loadMoreBtn.setText(footerText);
            listView.addFooterView(loadMoreBtn);
            adapter = new OnlineNewsAdapter(this);
            listView.setAdapter(adapter);
        }
        
        if(append){
        	adapter.addItems(papers);
        	adapter.notifyDataSetChanged();
        }else{
        	adapter.setItems(papers);
        	adapter.notifyDataSetChanged();
        	
        	listView.setSelection(1);
        }
        
        // Both listeners are set again on each render, so the click listener gets the adapter's
        // list after this change.
        listView.setOnRefreshListener(new ViewOnlineNewsTabCallback(this, index));
        
       listView.setOnItemClickListener(new NewsItemClickListener(this, adapter.getItems()));
       // Only the rows passed in are queued for images, not the whole list when appending.
       loadImages(papers);
       resetFooter(listView);
    }
	
    static OnlineNewsAdapter findNewsAdapter(View innerView) {
    	OnlineNewsAdapter adapter = null;
    	
        if(innerView == null){
            EpaperLog.warning("Unexception get online news list adaper");
            return null;
        }
        
        // Assumes the page root is a RelativeLayout whose first child is the list.
        RelativeLayout pageRoot = (RelativeLayout)innerView;
        if(pageRoot != null && pageRoot.getChildCount() > 0){
        	PullToRefreshListView listView = (PullToRefreshListView)pageRoot.getChildAt(0);
            if (listView != null && listView.getAdapter() != null) {
            	// Once header or footer views are added, the list holds a HeaderViewListAdapter,
            	// so the news adapter is taken from inside it. A null return means the page has no
            	// adapter yet, which renderNewsList takes as the cue to build one.
            	if (listView.getAdapter() instanceof HeaderViewListAdapter) {
	                HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter)listView.getAdapter();
	                if (headerAdapter != null && headerAdapter.getWrappedAdapter() instanceof OnlineNewsAdapter) {
	                    adapter = ((OnlineNewsAdapter) headerAdapter.getWrappedAdapter());
	                }
            	} else if (listView.getAdapter() instanceof OnlineNewsAdapter) {
            		adapter = ((OnlineNewsAdapter) listView.getAdapter());
                }
            }
        }
        
        return adapter;
    }
    
	@Override
	public final void onResult(TaskResult result) {
//		close progress dialog
		if (isFinishing()){
			EpaperLog.warning(this.getClass().getName() + " is finishing.");
			return;
		}
		
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
		if(result == null){
			EpaperLog.warning("unexpected async task result");
            return;
        }
        
        if(result.isSuccess()){
//        	取得在线新闻频道列表数据
        	Catalog page = (Catalog)result.getDocument();
            
            Bitmap bitmap = result.getBitmap();
            // A result with a bitmap is an image from loadImages; its message is the image id.
            if(bitmap != null){
                String imgId = result.getMessage();
                bitmap = result.getBitmap();
                if(imgId != null && bitmap != null){
                	if(viewPager != null && views != null){
                		// Images always go to the adapter of the page shown now.
                		int index = viewPager.getCurrentItem();
                        View innerView = (View)views.get(index);
                        if(innerView == null){
                            EpaperLog.warning("Unexception get view from view list");
                            return;
                        }
                        OnlineNewsAdapter adapter = findNewsAdapter(innerView);
                        if(adapter != null){
                            adapter.putBitmap(imgId, bitmap);
                            adapter.notifyDataSetChanged();
                        }
                	}else{
                		EpaperLog.warning("Unexcetion view paer or list views");
                		return;
                	}
                    
                }else{
                    EpaperLog.warning("Unexcepted data when render the image view");
                }
            }else{
            	EpaperLog.warning("Load image fail imageId = " + result.getMessage());
            	if(page == null){
        			EpaperLog.warning("unexpection XmlPage is null");
        			return;
        		}
            	// Only the channel list result is rendered here; category pages come through
            	// handleOnlineNews instead.
            	if("online_news_tab.xml".equals(result.getMessage())){
            		// An unchanged lastModify means the tabs already match the stored list, so the nav
            		// and pages are not rebuilt.
            		if(prefs.getOnlineNewsTabLastModify() != null && prefs.getOnlineNewsTabLastModify().equals(page.getLastModify())){
                		EpaperLog.info("view online news tab don't need render");
                		return;
                	}
            		renderTabs(page);
            	}
            }
        }else{
            ((App)getApplication()).handleError(result);
        }
    }

}
