/*
 * Shows a paper stored as numbered content blocks, read through a PageCache. The cover, the index
 * and article pages are each drawn differently. onCreate builds the header, the index view with
 * its five media tabs and their listeners, then starts a load task. showBlock then draws a block
 * according to its type. A type 5 block shows the cover bitmap. A type 6 block builds the category
 * tabs, their title lists and the photo grid from the parsed navigation data. A type 0 block loads
 * a cached HTML file into the WebView of a three-page flip widget, and the pages on either side
 * are preloaded. loadBlockContent fills coverBitmap and navEntries, navTitles and chapterIndexMap,
 * and writes other blocks to the cache directory. It must run before showBlock can show a cover or
 * index block. The back key returns to the index, and leaving the index saves the last read
 * position and clears the cache.
 */
package com.obvirio.epaper.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.xeb.core.content.ContentFile;
import com.xeb.core.content.ContentItem;
import com.xeb.core.content.XebImageContent;
import com.xeb.core.content.XebNavContent;
import com.obvirio.epaper.activities.adapter.CategoryTextAdapter;
import com.obvirio.epaper.activities.adapter.NewsTitleAdapter;
import com.obvirio.epaper.activities.adapter.PhotoGridAdapter;
import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.html.ArticleEntry;
import com.obvirio.epaper.html.HtmlParser;
import com.obvirio.epaper.log.EpaperLog;
import com.obvirio.epaper.model3.LocalPaper;
import com.obvirio.epaper.service.DownloadNotifier;
import com.obvirio.epaper.shelf.BookmarkManager;
import com.obvirio.epaper.shelf.PaperShelfManager;
import com.obvirio.epaper.shelf.SkinResolver;
import com.obvirio.epaper.util.SubscribePrefs;
import com.obvirio.epaper.util.ToastUtils;
import com.obvirio.epaper.util2.FileUtils;
import com.obvirio.epaper.widget.FlipPageListener;
import com.obvirio.epaper.widget.FlipPageWidget;
import com.obvirio.epaper.widget.NavView;
import com.obvirio.epaper.widget.ReaderEventListener;
import com.obvirio.epaper.htmlcache.CacheUtils;
import com.obvirio.epaper.htmlcache.PageCache;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * xeb文件阅读器
 */
public class XebPaperReaderActivity extends ReaderActivity implements
		ReaderEventListener {
	/**
	 * Block now on screen. showBlock sets it, and refreshCurrentBlock re-reads it from the current
	 * page's tag after a flip. Preloading, touch handling, the back key, bookmarks and forwarding
	 * all branch on its type.
	 */
	ContentItem currentBlock;
	LocalPaper paper;
	private ViewGroup indexView;
	RadioGroup mediaTypeGroup;
	NavView navView;
	ViewSwitcher indexSwitcher;
	FlipPageWidget indexListWidget;
	GridView indexGrid;
	SkinResolver tabStyle;
	/**
	 * Set once the category tabs and their list pages have been built, so showBlock builds them
	 * only the first time the index is shown.
	 */
	private boolean indexLoaded = false;
	/**
	 * Decoded once from the first type 5 block whose content is an image, and recycled in
	 * onDestroy. While it is null, showBlock ignores cover blocks.
	 */
	Bitmap coverBitmap;
	/**
	 * ArticleEntry list parsed from the navigation block. It stays null until a type 6 block has
	 * passed through loadBlockContent, and the static helpers below iterate it without checking
	 * for null.
	 */
	List navEntries;
	private List navTitles;
	/**
	 * Filled from the parser's getImageUrls result and used by addIndexPage as a map from category
	 * title to a block number kept as a string.
	 */
	private Map chapterIndexMap;

	LinearLayout photoTab, audioTab, videoTab, coverTab, helpTab;

	GestureDetector gestureDetector;

	/** 是否正在使用系统转发功能 */
	private boolean forwardPending = false;
	/** 是否正在显示转发选项菜单 */
	private boolean dialogShown = false;

	/** 内容集合 */
	PageCache xebBook;
	private LayoutInflater inflater;
	/**
	 * One adapter per non-picture category. Slot i belongs to tab i and to list page i. The array
	 * is sized in showBlock, and onDestroy recycles each adapter's bitmaps.
	 */
	private NewsTitleAdapter[] indexAdapters = null;

	/** 阅读记录 */
	private SubscribePrefs readHistory;

	/** 预加载相邻block，1为前一页，2为后一页 */
	private void preloadBlock(int which) {
		// Without a current block there is no neighbour to look up.
		if (this.currentBlock == null) {
			return;
		}

		ContentItem block = null;
		if (which == 1) {
			// Any value other than 1 is treated as the following page.
			block = this.xebBook.findPreviousEntry(this.currentBlock);
		} else {
			block = this.xebBook.findNextEntry(this.currentBlock);
		}

		// 完结
		if (block == null || !block.isAvailable() || block.getType() != 0) {
			// The flip direction is locked when the neighbour is missing, unavailable or not a
			// type 0 page, so the user cannot turn onto it. dispatchTouchEvent unlocks directions
			// again before each touch.
			super.flipPageWidget.lockFlip(which);
			return;
		}

		View page = null;
		if (which == 1) {
			page = this.flipPageWidget.getPreviousPage();
		} else {
			page = this.flipPageWidget.getNextPage();
		}
		
		// The flip widget may hold no view on that side.
		if (page == null) {
			return;
		}

		// If the side page already carries a block with the same index, it is not reloaded.
		// Without this, every refresh would reload both side WebViews.
		Object obj = page.getTag();
		if (obj != null && obj instanceof ContentItem) {
			ContentItem shownBlock = (ContentItem) obj;
			if (shownBlock.getIndex() == block.getIndex()) {
				return;
			}
		}

		// The block is written to the cache first, so the file URL built in bindBlockView points
		// at an existing file.
		loadBlockContent(block);
		bindBlockView(page, block);
	}

	private void bindBlockView(View view, ContentItem block) {
		if (view == null) {
			return;
		}
		// The tag is how refreshCurrentBlock and preloadBlock later learn which block a page
		// shows.
		view.setTag(block);

		WebView webView = (WebView) view.findViewById(R.id.sub_xeb_webview);
		webView.setWebViewClient(new ReaderWebViewClient(this));
		webView.setOnClickListener(webClickListener);
		webView.setOnLongClickListener(webLongClickListener);
		WebSettings settings = webView.getSettings();
		settings.setSupportZoom(false);
		// The page is always read from the cache file rather than the WebView cache, so a page
		// view that is reused shows its new block.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		// applyFontOption applies the font option to all three pages of the flip widget, not only to
		// this view.
		if (super.readerSettings != null) {
			applyFontOption(readerSettings.getReaderFont());
		}

		webView.loadUrl("file://" + this.xebBook.getCacheDir() + block.getIndex());
	}

	/**
	 * 设置字体大小
	 * 
	 * @param view
	 *            目标webView
	 * @param option
	 *            用户所选选项
	 */
	private void applyFontSize(WebView view, String option) {
		if (view == null) {
			return;
		}

		// The option is compared with entries 0 and 2 of the font array. The first gives LARGEST,
		// the third gives SMALLER, and anything else, the second entry or null included, gives
		// LARGER. The array needs at least three entries.
		String[] arrayValues = getResources().getStringArray(R.array.reader_font_values);
		if (arrayValues[0].equals(option)) {
			view.getSettings().setTextSize(WebSettings.TextSize.LARGEST); // 大号
		} else if (arrayValues[2].equals(option)) {
			view.getSettings().setTextSize(WebSettings.TextSize.SMALLER); // 小号
		} else {
			view.getSettings().setTextSize(WebSettings.TextSize.LARGER); // 中号
		}
	}

	/** 切换到图片目录 */
	static void showPhotoGrid(XebPaperReaderActivity activity) {
		// The category selection is cleared even when the switcher is missing and nothing else
		// happens.
		activity.navView.clearSelection();
		if (activity.indexSwitcher == null) {
			return;
		}

		// The grid adapter is built lazily, which needs navEntries to be loaded already.
		if (activity.indexGrid.getAdapter() == null) {
			activity.indexGrid.setAdapter(activity.buildPhotoAdapter());
		}
		if (activity.indexGrid.getAdapter() != null && activity.indexGrid.getAdapter().getCount() > 0) {
			// The switcher holds the list widget and the grid, told apart by simple class name.
			// showNext toggles between them, so it is called only while the list widget is
			// showing.
			String current = activity.indexSwitcher.getCurrentView().getClass().getSimpleName();
			if (current.equals("FlipPageWidget")) {
				activity.indexSwitcher.showNext();
			}
		} else {
			// With no pictures the list stays on screen and only a toast is shown.
			ToastUtils.showToast(activity.getBaseContext(), R.string.dialog_content_tip);
		}
	}

	/** 隐藏相邻页面的加载提示，1为前一页，2为后一页 */
	final void hideSplashView(int which) {
		// 1 selects the previous page and any other value the next, matching preloadBlock.
		View page = which == 1 ? super.flipPageWidget.getPreviousPage() : super.flipPageWidget.getNextPage();
		View splash = page == null ? null : page.findViewById(R.id.progress_ll);
		if (splash != null) {
			splash.setVisibility(View.GONE);
		}
	}

	/**
	 * Static entry point so other classes in this package can trigger the private preloadBlock.
	 */
	static void preloadAdjacent(XebPaperReaderActivity activity, int which) {
		activity.preloadBlock(which);
	}

	/**
	 * 加载索引
	 * 
	 * @param name
	 *            索引名称
	 */
	private void addIndexPage(String name, int index) {
		// Entries belong to the category only when their title equals the name exactly.
		List filter = new ArrayList();
		for (Iterator i = this.navEntries.iterator(); i.hasNext();) {
			ArticleEntry one = (ArticleEntry) i.next();
			if (one.getTitle().equals(name)) {
				filter.add(one);
			}
		}

		try {
			String mPath = null; // 缓存内容的访问地址

			// 该分类对应的block编号
			String blockStr = (String) this.chapterIndexMap.get(name);
			// The list view is inflated before the block lookup, so every category gets a page
			// even when the map has no block for it.
			ListView listView = (ListView) inflater.inflate(R.layout.sub_xeb_indexlist, null);
			if (blockStr != null) {
				// A failed save loses only the pictures; the list page is still added, so later
				// pages stay in step with their tabs.
				try {
					// A block number that is not numeric throws NumberFormatException. It is
					// caught by the outer handler, so no list page is added for that name.
					this.xebBook.saveEntry(this.xebBook.findEntry(Integer.parseInt(blockStr)));
				} catch (IOException e) {
					e.printStackTrace();
				}

				// Content URI prefix plus the cache directory. The adapter uses it to reach files
				// saved by saveEntry.
				mPath = "content://com.obvirio.epaper.docool.amoi.htmlfileprovider" + this.xebBook.getCacheDir();
				this.indexAdapters[index] = new NewsTitleAdapter(this, filter, tabStyle, blockStr, mPath);
			} else {
				mPath = null;
				// Categories without a block number get adapters with no block and no path.
				this.indexAdapters[index] = new NewsTitleAdapter(this, filter, tabStyle, null, mPath);
			}

			listView.setAdapter(this.indexAdapters[index]);
			listView.setOnItemClickListener(this.indexItemClickListener);
			// The tag holds the category title, the same value put on the matching tab in
			// showBlock.
			listView.setTag(name);
			this.indexListWidget.addView(listView);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载内容
	 * 
	 * @param block
	 *            内容
	 */
	final void loadBlockContent(ContentItem block) {
		if (block == null || this.xebBook == null) {
			return;
		}

		// Type 5 is decoded into the cover bitmap, type 6 is parsed into navigation data, and
		// every other type is written to the cache directory.
		if (block.getType() == 5) {
			// The cover is decoded once and later calls reuse the bitmap.
			if (this.coverBitmap == null) {
				ContentFile c = this.xebBook.readContent(block);
				if (c instanceof XebImageContent) {
					XebImageContent imageContent = (XebImageContent) c;
					try {
						// decodeByteArray returns null for data it cannot decode. coverBitmap then
						// stays null and showBlock ignores cover blocks.
						this.coverBitmap = BitmapFactory.decodeByteArray(
								imageContent.getData(), 0, imageContent.getData().length);
					} catch (Exception e) {
						e.printStackTrace();
					} catch (OutOfMemoryError e) {
						// On out of memory the cover stays null and the reader continues without
						// it.
						System.gc();
						e.printStackTrace();
						EpaperLog.error("-----" + e);
					}
				}
			}
		} else if (block.getType() == 6) {
			// The navigation block is parsed only once, and later type 6 blocks reuse the first
			// result.
			if (this.navEntries == null) {
				ContentFile c = this.xebBook.readContent(block);
				if (c instanceof XebNavContent) {
					XebNavContent navContent = (XebNavContent) c;
					byte[] buffer = navContent.getData();

					// 用HtmlParser对导航页面进行解析
					HtmlParser parser = new HtmlParser();
					// The navigation page bytes are decoded as GBK text.
					parser.setData(buffer, "GBK");
					this.navEntries = parser.parse();
					this.navTitles = parser.getTitles();
					// The three parser results are stored together. showBlock and the media
					// helpers expect all of them once navEntries is non-null.
					this.chapterIndexMap = parser.getImageUrls();
				}
			}
		} else {
			try {
				// Failures are only printed, so a page whose file failed to save is still shown
				// with whatever the cache holds.
				this.xebBook.saveEntry(block);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 显示第一个视频内容 */
	static void playVideo(XebPaperReaderActivity activity) {
		// Shows only the first entry whose body ends with "|视频". navEntries must be non-null.
		boolean found = false;
		// Iteration stops at the first match, so later video entries are reachable only through
		// the index lists.
		for (Iterator i = activity.navEntries.iterator(); i.hasNext();) {
			ArticleEntry one = (ArticleEntry) i.next();
			if (one.getBody().endsWith("|视频")) {
				ContentItem block = activity.xebBook.findEntry(one.getBlockId());
				found = true;
				// The block is loaded before it is shown so its cache file or bitmap exists when
				// showBlock draws it.
				activity.loadBlockContent(block);
				activity.showBlock(block);
				break;
			}
		}

		if (!found) {
			// Reached only when no entry body ends with the video marker.
			ToastUtils.showLongToast(activity.getBaseContext(), R.string.dialog_content_tip);
		}
	}

	/** 显示第一个音频内容 */
	static void playAudio(XebPaperReaderActivity activity) {
		// Shows only the first entry whose body ends with "|音频". navEntries must be non-null.
		boolean found = false;
		for (Iterator i = activity.navEntries.iterator(); i.hasNext();) {
			ArticleEntry one = (ArticleEntry) i.next();
			if (one.getBody().endsWith("|音频")) {
				ContentItem block = activity.xebBook.findEntry(one.getBlockId());
				found = true;
				// As in playVideo, only the first audio entry is loaded and shown.
				activity.loadBlockContent(block);
				activity.showBlock(block);
				break;
			}
		}

		if (!found) {
			ToastUtils.showLongToast(activity.getBaseContext(), R.string.dialog_content_tip);
		}
	}

	/** 切换到文字目录 */
	static void showIndexList(XebPaperReaderActivity activity) {
		// Switches back to the list only while the grid is showing. Calling it while the list is
		// shown does nothing.
		if (activity.indexSwitcher != null
				&& activity.indexSwitcher.getCurrentView().getClass().getSimpleName().equals("GridView")) {
			activity.indexSwitcher.showNext();
		}
	}

	/** 根据内容中的媒体类型设置目录页的标签 */
	static void setupMediaTabs(XebPaperReaderActivity activity) {
		// No navigation data means the paper could not be parsed, so the reader shows an error and
		// exits instead of drawing tabs.
		if (activity.navEntries == null) {
			ToastUtils.showToast(activity, R.string.error_xeb_parser_exception);
			activity.onExitRequested();
			EpaperLog.error("unexpect total nav list exception, exit xeb reader");
			return;
		}

		// Cover and help are always present, so only p, v and a vary and the tab count is 2 plus
		// the media kinds found.
		List types = new ArrayList();
		types.add("c");
		types.add("h");

		if (activity.indexGrid.getAdapter() == null) {
			activity.indexGrid.setAdapter(activity.buildPhotoAdapter());
		}
		// Pictures count as present only when the grid adapter has at least one item.
		if (activity.indexGrid.getAdapter() != null && activity.indexGrid.getAdapter().getCount() > 0) {
			types.add("p");
		}

		boolean hasVideo = false;
		for (Iterator i = activity.navEntries.iterator(); i.hasNext();) {
			// The video test trims the body, so trailing whitespace after the marker still counts.
			// The audio test below uses the body as it is.
			if (((ArticleEntry) i.next()).getBody().trim().endsWith("|视频")) {
				hasVideo = true;
				break;
			}
		}
		if (hasVideo) {
			types.add("v");
		}

		boolean hasAudio = false;
		for (Iterator i = activity.navEntries.iterator(); i.hasNext();) {
			if (((ArticleEntry) i.next()).getBody().endsWith("|音频")) {
				hasAudio = true;
				break;
			}
		}
		if (hasAudio) {
			types.add("a");
		}

		// Each branch hides the absent media tabs and gives the rest a background chosen by the
		// visible tab count. Two media kinds make four tabs and use 4, one makes three and uses 3,
		// none makes two and uses 2. When all three kinds are present, no branch matches and the
		// tabs keep their layout backgrounds.
		if (types.contains("v") && types.contains("p") && !types.contains("a")) {
			activity.audioTab.setVisibility(View.GONE);
			activity.photoTab.setBackgroundDrawable(activity.getResources().getDrawable(activity.tabStyle.getMediaTypeBackground(4)));
			activity.videoTab.setBackgroundDrawable(activity.getResources().getDrawable(activity.tabStyle.getMediaTypeBackground(4)));
			activity.coverTab.setBackgroundDrawable(activity.getResources().getDrawable(activity.tabStyle.getMediaTypeBackground(4)));
			activity.helpTab.setBackgroundDrawable(activity.getResources().getDrawable(activity.tabStyle.getMediaTypeBackground(4)));
			return;
		}

		if (types.contains("v") && !types.contains("p") && types.contains("a")) {
			activity.photoTab.setVisibility(View.GONE);
			activity.audioTab.setBackgroundDrawable(activity.getResources().getDrawable(activity.tabStyle.getMediaTypeBackground(4)));
			activity.videoTab.setBackgroundDrawable(activity.getResources().getDrawable(activity.tabStyle.getMediaTypeBackground(4)));
			activity.coverTab.setBackgroundDrawable(activity.getResources().getDrawable(activity.tabStyle.getMediaTypeBackground(4)));
			activity.helpTab.setBackgroundDrawable(activity.getResources().getDrawable(activity.tabStyle.getMediaTypeBackground(4)));
			return;
		}

		if (!types.contains("v") && types.contains("p") && types.contains("a")) {
			activity.videoTab.setVisibility(View.GONE);
			activity.photoTab.setBackgroundDrawable(activity.getResources().getDrawable(activity.tabStyle.getMediaTypeBackground(4)));
			activity.audioTab.setBackgroundDrawable(activity.getResources().getDrawable(activity.tabStyle.getMediaTypeBackground(4)));
			activity.coverTab.setBackgroundDrawable(activity.getResources().getDrawable(activity.tabStyle.getMediaTypeBackground(4)));
			activity.helpTab.setBackgroundDrawable(activity.getResources().getDrawable(activity.tabStyle.getMediaTypeBackground(4)));
			return;
		}

		if (types.contains("v") && !types.contains("p") && !types.contains("a")) {
			activity.photoTab.setVisibility(View.GONE);
			activity.audioTab.setVisibility(View.GONE);
			activity.videoTab.setBackgroundDrawable(activity.getResources().getDrawable(activity.tabStyle.getMediaTypeBackground(3)));
			activity.coverTab.setBackgroundDrawable(activity.getResources().getDrawable(activity.tabStyle.getMediaTypeBackground(3)));
			activity.helpTab.setBackgroundDrawable(activity.getResources().getDrawable(activity.tabStyle.getMediaTypeBackground(3)));
			return;
		}

		if (types.contains("p") && !types.contains("v") && !types.contains("a")) {
			activity.videoTab.setVisibility(View.GONE);
			activity.audioTab.setVisibility(View.GONE);
			activity.photoTab.setBackgroundDrawable(activity.getResources().getDrawable(activity.tabStyle.getMediaTypeBackground(3)));
			activity.coverTab.setBackgroundDrawable(activity.getResources().getDrawable(activity.tabStyle.getMediaTypeBackground(3)));
			activity.helpTab.setBackgroundDrawable(activity.getResources().getDrawable(activity.tabStyle.getMediaTypeBackground(3)));
			return;
		}

		if (types.contains("a") && !types.contains("v") && !types.contains("p")) {
			activity.videoTab.setVisibility(View.GONE);
			activity.photoTab.setVisibility(View.GONE);
			activity.audioTab.setBackgroundDrawable(activity.getResources().getDrawable(activity.tabStyle.getMediaTypeBackground(3)));
			activity.coverTab.setBackgroundDrawable(activity.getResources().getDrawable(activity.tabStyle.getMediaTypeBackground(3)));
			activity.helpTab.setBackgroundDrawable(activity.getResources().getDrawable(activity.tabStyle.getMediaTypeBackground(3)));
			return;
		}

		if (!types.contains("p") && !types.contains("v") && !types.contains("a")) {
			activity.videoTab.setVisibility(View.GONE);
			activity.photoTab.setVisibility(View.GONE);
			activity.audioTab.setVisibility(View.GONE);
			((TextView) activity.mediaTypeGroup.findViewById(R.id.media_type_cover_text1)).setText("本期封面");
			activity.coverTab.setBackgroundDrawable(activity.getResources().getDrawable(activity.tabStyle.getMediaTypeBackground(2)));
			((TextView) activity.mediaTypeGroup.findViewById(R.id.media_type_help_text1)).setText("使用帮助");
			activity.helpTab.setBackgroundDrawable(activity.getResources().getDrawable(activity.tabStyle.getMediaTypeBackground(2)));
		}
	}

	/** 重置媒体选项 */
	private void resetMediaSelection() {
		// Clears the checked media tab before deciding whether the photo tab should look pressed.
		if (mediaTypeGroup != null) {
			mediaTypeGroup.clearCheck();
		}

		String current = indexSwitcher.getCurrentView().getClass()
				.getSimpleName();
		if (current.equals("GridView")) {
			if (this.navView != null) {
				this.navView.clearSelection();
			}

			LinearLayout llPhoto = (LinearLayout) mediaTypeGroup
					.findViewById(R.id.media_type_photo);
			// While the grid is showing, the photo tab is drawn pressed so the tab bar matches the
			// visible list.
			llPhoto.setPressed(true);
		}
	}

	/** 构建图片目录的适配器 */
	final PhotoGridAdapter buildPhotoAdapter() {
		// Only entries titled exactly "图片" go to the grid, the same title that showBlock keeps out
		// of the category tabs.
		List filter = new ArrayList();
		for (Iterator i = this.navEntries.iterator(); i.hasNext();) {
			ArticleEntry one = (ArticleEntry) i.next();
			if (one.getTitle().equals("图片")) {
				filter.add(one);
			}
		}

		// dataList runs in step with filter, so item i holds the raw content bytes of picture
		// entry i.
		List dataList = new ArrayList(filter.size());

		for (int index = 0; index < filter.size(); ++index) {
			ContentItem block = this.xebBook
					.findEntry(((ArticleEntry) filter.get(index))
							.getBlockId());
			// Each picture block is written to the cache before its bytes are read, so the grid's
			// URL prefix can reach the saved files.
			loadBlockContent(block);

			ContentFile c = this.xebBook.readContent(block);
			byte[] contentBytes = c.getData();

			dataList.add(contentBytes);
		}

		// Same content URI prefix as the list adapters use.
		String mUrl = "content://com.obvirio.epaper.docool.amoi.htmlfileprovider" + this.xebBook.getCacheDir();
		return new PhotoGridAdapter(this, filter, dataList, mUrl);
	}

	/** 刷新正在显示的block并预加载相邻页 */
	@Override
	public final void refreshCurrentBlock() {
		// Nothing to refresh before the widget exists or after exit has cleared the book.
		if (this.flipPageWidget == null || this.xebBook == null) {
			return;
		}

		View current = this.flipPageWidget.getCurrentPage();
		if (current != null) {
			// The tag set by bindBlockView tells which block the page now showing holds.
			this.currentBlock = (ContentItem) current.getTag();
			if (this.currentBlock != null) {
				boolean flipSound = this.readerSettings.isReaderSoundOn();
				if (flipSound) {
					playFlipSound();
				}

				// Previous first, then next. Each call either fills that side page or locks
				// flipping toward it.
				preloadBlock(1);
				preloadBlock(2);
			}
		}
	}
	
	/** 显示指定页面内容 */
	public final void showBlock(ContentItem block) {
		if (block != null) {
			// Type 5 replaces the container with the cover image. Its touch listener and
			// dispatchTouchEvent handle leaving it.
			if (block.getType() == 5) { // 封面
				// Without a decoded cover the call returns before currentBlock changes, so the
				// screen and state stay as they were.
				if (this.coverBitmap == null) {
					return;
				}
				View cover = inflater.inflate(R.layout.sub_xeb_cover, super.container, false);

				ImageView coverView = (ImageView) cover.findViewById(R.id.sub_xeb_coverview);
				coverView.setOnTouchListener(this.coverTouchListener);
				coverView.setImageBitmap(this.coverBitmap);

				super.container.removeAllViews();
				super.container.addView(cover);
				super.toolBar.setVisibility(View.VISIBLE);
				((ImageView) super.findViewById(R.id.btn_menu)).setVisibility(View.GONE);
			} else if (block.getType() == 6) { // 目录
				// Tabs and list pages are created once. Later visits to the index only re-add the
				// saved index view.
				if (!this.indexLoaded) {
					if (this.navEntries == null) {
						return;
					}

					// Titles starting with "图片" go to the photo grid, not the tabs. For example,
					// titles 要闻, 图片, 体育 give two tabs, 要闻 and 体育, and two adapters.
					List navCategories = new ArrayList(navTitles.size());
					for (int i = 0; i < navTitles.size(); ++i) {
						String title = (String) navTitles.get(i);
						if (!title.startsWith("图片")) {
							navCategories.add(title);
						}
					}

					CategoryTextAdapter navCategoryAdapter = new CategoryTextAdapter(this, navCategories);
					this.navView.setAdapter(navCategoryAdapter);
					final int mCount = navCategoryAdapter.getCount();
					// Sized to the tab count so addIndexPage can fill slot i for tab i.
					this.indexAdapters = new NewsTitleAdapter[mCount];
					
					View[] tabs = this.navView.getTabs();
					for (int i = 0; i < mCount; ++i) {
						// The same listener is set on every pass, so the result does not depend on
						// the count as long as there is at least one tab.
						this.navView.setOnTabClickListener(this.sectionTabListener);
						
						String tabTitle = (String) navCategories.get(i);
						if (tabs != null) {
							// Tab i and page i of indexListWidget share the same title and
							// position; onPageIndexChanged relies on this pairing.
							tabs[i].setTag(tabTitle);
						}
						// Appends list page i to the list widget, keeping page order equal to tab
						// order.
						addIndexPage(tabTitle, i);
					}

					this.indexLoaded = true;
				}

				// The index screen shows the header panel above the index view and hides the
				// bottom tool bar.
				super.toolPanel.setVisibility(View.VISIBLE);

				super.container.removeAllViews();
				super.container.addView(super.toolPanel);
				super.container.addView(this.indexView);
				super.toolBar.setVisibility(View.GONE);

				// The grid adapter is built lazily here as well, so the photo tab works without
				// first calling setupMediaTabs.
				if (this.indexGrid.getAdapter() == null) {
					this.indexGrid.setAdapter(buildPhotoAdapter());
				}
			} else if (block.getType() == 0) { // 资讯页面
				// The flip widget is reset before binding, so its current page receives the block
				// and the side pages are filled later by refreshCurrentBlock.
				super.flipPageWidget.reset();
				super.toolPanel.setVisibility(View.GONE);
				
				bindBlockView(super.flipPageWidget.getCurrentPage(), block);
				// A background task also receives the block after it has been bound to the page.
				new PaperSaveTask(this).execute(new ContentItem[] { block });
				
				super.container.removeAllViews();
				super.container.addView(super.toolPanel);
				super.container.addView(super.flipPageWidget);
				super.toolBar.setVisibility(View.VISIBLE);
				((ImageView) super.findViewById(R.id.btn_menu)).setVisibility(View.VISIBLE);
			}

			// Every non-null block becomes current unless a branch returned early. A block of any
			// other type changes only this field.
			this.currentBlock = block;
		}
	}

	@Override
	protected final void applyFontOption(String option) {
		// All three pages get the font size, so flipping never shows a page in an older size.
		if (super.flipPageWidget != null) {
			View vCurrent = super.flipPageWidget.getCurrentPage();
			if (vCurrent != null) {
				applyFontSize((WebView) vCurrent.findViewById(R.id.sub_xeb_webview), option);
			}
			View vPrevious = super.flipPageWidget.getPreviousPage();
			if (vPrevious != null) {
				applyFontSize((WebView) vPrevious.findViewById(R.id.sub_xeb_webview), option);
			}
			View vNext = super.flipPageWidget.getNextPage();
			if (vNext != null) {
				applyFontSize((WebView) vNext.findViewById(R.id.sub_xeb_webview), option);
			}
		}
	}
	
	@Override
	public final void onPageIndexChanged() {
		// Tabs are synced only while the list widget is visible. The grid's scrolling does not
		// select tabs.
		String current = this.indexSwitcher.getCurrentView().getClass().getSimpleName();
		if (current.equals("FlipPageWidget")) {
			int index = this.indexListWidget.getCurrentIndex();
			// An index of -1 means no page is current and the tab selection stays as it is.
			if (index != -1) {
				View[] tabs = this.navView.getTabs();
				if (tabs != null) {
					// Assumes list page i matches tab i, as built in showBlock.
					this.navView.selectTab(tabs[index]);
				}
			}
		}
	}

	@Override
	public final void showFirstChapterReached() {
		// Called by the flip widget when no earlier page can be shown.
		ToastUtils.showLongToast(this.getBaseContext(), R.string.reach_the_first_chapter);
	}

	@Override
	public final void showLastChapterReached() {
		// Called by the flip widget when no later page can be shown.
		ToastUtils.showLongToast(this.getBaseContext(), R.string.reach_the_last_chapter);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Any touch on the cover jumps to the index and is not passed to the child views.
		if (this.currentBlock != null && this.currentBlock.getType() == 5) {
			// 封面图不能翻页
			showBlock(this.xebBook.findIndexEntry());
			resetMediaSelection();
			return false;
		}

		// While the paper loads, or after exit cleared the book, there is nothing to flip to.
		if (this.xebBook == null || this.currentBlock == null) {
			return super.dispatchTouchEvent(ev);
		}

		// Flip directions are unlocked only when no forward menu or text selection is active and
		// the widget is neither flipping nor being dragged.
		boolean controlFlip = !this.dialogShown && !this.forwardPending
				&& !this.flipPageWidget.isFlipping() && !this.flipPageWidget.isDragging();
		if (controlFlip) {
			// Directions are only unlocked here, never locked. If the previous page is a type 0
			// page, direction 1 is unlocked, and direction 2 as well when the next is one too.
			// Otherwise only direction 2 is unlocked, and preloadBlock locks it again if that side
			// has nothing to show.
			ContentItem tmpBlock = this.xebBook.findPreviousEntry(this.currentBlock);
			if (tmpBlock != null && tmpBlock.isAvailable() && tmpBlock.getType() == 0) {
				tmpBlock = this.xebBook.findNextEntry(this.currentBlock);
				if (tmpBlock == null || !tmpBlock.isAvailable() || tmpBlock.getType() != 0) {
					// 下一篇不是资讯页面
					this.flipPageWidget.unlockFlip(1);
				} else {
					// 前后都是资讯页面
					this.flipPageWidget.unlockFlip(1);
					this.flipPageWidget.unlockFlip(2);
				}
			} else {
				// 前一篇不是资讯页面
				this.flipPageWidget.unlockFlip(2);
			}

			return super.dispatchTouchEvent(ev);
		} else {
			// The first touch after the forward menu appeared only clears the flag and is
			// swallowed.
			if (this.dialogShown && !this.forwardPending) {
				this.dialogShown = false;
				return false;
			}

			// While forwardPending is set by startForward, text selected in the WebView
			// reaches the clipboard. Non-empty clipboard text opens the forward menu; empty text
			// falls through to normal handling.
			ClipboardManager clip = (ClipboardManager) super
					.getSystemService(Context.CLIPBOARD_SERVICE);
			String tmpForward = null;
			if (clip.hasText()) {
				tmpForward = clip.getText().toString();
			}

			// Empty or missing clipboard text lets the touch drive the selection as usual.
			if (TextUtils.isEmpty(tmpForward)) {
				return super.dispatchTouchEvent(ev);
			} else {
				// 弹出"转发"选择菜单
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				// The menu items come from a string array, and the listener receives the selected
				// text.
				builder.setItems(R.array.menu_forward_options, new ShareSmsListener(this, tmpForward));
				AlertDialog dialog = builder.create();
				dialog.setCanceledOnTouchOutside(true);

				// Both flags change before the dialog shows, so the next touch is swallowed and
				// the one after goes through normal flipping again.
				this.forwardPending = false;
				this.dialogShown = true;

				dialog.show();
				// 防止"转发"后重复弹出选项列表
				clip.setText("");
				// The touch that opened the menu is swallowed.
				return false;
			}
		}
	}

	/** 转发 */
	@Override
	protected final void startForward() {
		// Forwarding needs a paper and a block.
		if (this.paper == null || this.currentBlock == null) {
			EpaperLog.verbose("the paper or current block info is null");
			return;
		}

		// Only type 0 pages contain selectable text, so other types get an error toast.
		if (this.currentBlock.getType() != 0) {
			ToastUtils.showLongToast(this.getBaseContext(), R.string.menu_forward_cannot_error);
			return;
		}
		ToastUtils.showLongToast(this.getBaseContext(), R.string.menu_forward_tip);
		View vCurrent = super.flipPageWidget.getCurrentPage();
		WebView vwCurrent = (WebView) vCurrent.findViewById(R.id.sub_xeb_webview);
		ClipboardManager clip = (ClipboardManager) super.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clipboard is emptied so dispatchTouchEvent reacts only to text selected after this
		// call.
		clip.setText("");

		// Flipping is locked both ways so swipes select text instead of turning pages. The
		// reflective call to the WebView's emulateShiftHeld starts selection. If the lookup or
		// call throws, a Shift key-down event is dispatched to the WebView instead.
		try {
			// 选择正文文字
			super.flipPageWidget.lockFlip(2);
			super.flipPageWidget.lockFlip(1);
			Method method = WebView.class.getMethod("emulateShiftHeld", new Class[] { boolean.class });
			method.invoke(vwCurrent, new Object[] { Boolean.valueOf(false) });
		} catch (Exception e) {
			e.printStackTrace();
			KeyEvent shiftPressEvent = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0);
			shiftPressEvent.dispatch(vwCurrent);
		}

		// Set last, so touches go to the clipboard check only once selection mode has been
		// started.
		this.forwardPending = true;
	}

	@Override
	protected final void onBackKey() {
		// When the load never produced a book, back closes the reader directly.
		if (this.xebBook == null) { // xeb文件未打开时直接关闭
			finish();
			return;
		}

		if (this.currentBlock == null) {
			// With no current block the index entry is taken and handled by its own type below.
			this.currentBlock = this.xebBook.findIndexEntry();
		}

		// Back from the cover or an article page goes to the index, back from the index exits, and
		// any other type does nothing.
		if (this.currentBlock.getType() == 5) {
			showBlock(this.xebBook.findIndexEntry());
			resetMediaSelection();
		} else if (this.currentBlock.getType() == 6) {
			// 菜单页，按下返回键退出阅读器
			onExitRequested();
		} else if (this.currentBlock.getType() == 0) {
			// The article WebView is cleared before the index replaces it.
			View vCurrent = super.flipPageWidget.getCurrentPage();
			if (vCurrent != null) {
				((WebView) vCurrent.findViewById(R.id.sub_xeb_webview)).clearView();
			}
			showBlock(this.xebBook.findIndexEntry());
			resetMediaSelection();
		}
	}

	@Override
	protected final void onExitRequested() {
		// The last read position is saved only when both a paper and a block are known. Both are
		// then cleared.
		if (this.paper != null && this.currentBlock != null) {
			(new PaperShelfManager(this)).updateLastReadPosition(this.paper, this.currentBlock.getIndex());
			this.paper = null;
			this.currentBlock = null;
		}

		if (this.xebBook != null) {
			// Clearing the cache and nulling the book makes later touches pass straight through
			// and the back key finish directly.
			this.xebBook.clearCache();
			this.xebBook = null;
		}
		
		finish();	
	}

	@Override
	protected final void openBookmarkManager() {
		// The paper goes to the bookmark screen with request code 2. Its result is handled in
		// onActivityResult.
		Intent intentBookmark = new Intent(XebPaperReaderActivity.this, ManageBookmarkActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("key_bm_paper", paper);
		intentBookmark.putExtras(bundle);
		startActivityForResult(intentBookmark, 2);
	}

	@Override
	protected final void addBookmark() {
		BookmarkManager manager = new BookmarkManager(getBaseContext());

		// The manager is created before this check, but nothing is added without a paper and a
		// block.
		if (paper == null || currentBlock == null) {
			EpaperLog.verbose("the paper or current block info is null");
			return;
		}

		if (currentBlock.getType() != 0) {
			ToastUtils.showLongToast(getBaseContext(), R.string.bookmark_add_cannot_error);
			return;
		}
		
		int position = currentBlock.getIndex();
		String title = getBookmarkTitle();
		// Checks run in order: empty title, existing bookmark at the same position, then add. A
		// failed add shows no toast.
		if (TextUtils.isEmpty(title)) {
			ToastUtils.showLongToast(getBaseContext(), R.string.bookmark_add_cannot_error);
		} else if (manager.isBookmarked(paper, position)) {
			ToastUtils.showLongToast(getBaseContext(), R.string.bookmark_has_already_exist);			
		} else if (manager.addBookmark(paper, position, title)) {
			ToastUtils.showLongToast(getBaseContext(), R.string.bookmark_add_success);
		}
	}

	@Override
	protected final String getBookmarkTitle() {
		// The title comes from the cached HTML of the current block.
		String content = CacheUtils.readCachedHtml(this, this.currentBlock, paper);
		String retVal = null;
		if (TextUtils.isEmpty(content)) {
			retVal = getResources().getString(R.string.app_name);
		} else {
			final String mTitleStart = "<title>";
			final String mTitleEnd = "</title>";
			// For "<html><title>Top</title>", the start is 6 + 7 = 13 and the end is 16, giving
			// "Top". Without "<title>" the start is -1 + 7 = 6, below 7, so the result is null.
			int mStartIndex = content.indexOf(mTitleStart) + mTitleStart.length();
			int mEndIndex = content.indexOf(mTitleEnd);
			// Without a title tag the title is left empty and the fallback below applies.
			retVal = mStartIndex >= mTitleStart.length() && mEndIndex >= mStartIndex ? content.substring(mStartIndex, mEndIndex) : null;
			if (TextUtils.isEmpty(retVal)) {
				if (paper != null) {
					retVal = paper.getPaperTitle();
				} else {
					retVal = getResources().getString(R.string.app_name);
				}
			}
			// Titles are cut to 20 characters. A 25-character title keeps its first 20.
			if (retVal.length() > 20) {
				retVal = retVal.substring(0, 20);
			}
		}

		return retVal;
	}

	protected final void loadStartBlock() {
		// showBlock ignores the cover until coverBitmap exists, so the cover block must be loaded
		// before this call.
		showBlock(this.xebBook.findCoverEntry());
	}

	/**
	 * The listeners are created with the activity before onCreate runs, so any state they read is
	 * set up by the time they fire.
	 */
	private View.OnClickListener tabClickListener = new XebMediaTypeClickListener(
			this);

	private View.OnLongClickListener webLongClickListener = new ImageLongClickListener(
			this);

	private View.OnClickListener webClickListener = new XebWebViewClickListener(
			this);

	private AdapterView.OnItemClickListener indexItemClickListener = new XebPaperItemClickListener(
			this);

	private AdapterView.OnItemClickListener gridItemClickListener = new XebPaperListItemClickListener(
			this);

	private FlipPageListener sectionTabListener = new XebPaperTabClickListener(
			this);

	private View.OnTouchListener coverTouchListener = new ReaderTouchListener(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked, so any screen returning RESULT_OK with a bm_position
		// extra triggers a jump.
		switch (resultCode) {
		case Activity.RESULT_OK: // 书签管理界面选择了某个书签项
			int bookmarkPosition = data.getIntExtra(
					"bm_position", -1);
			// -1 means no position was returned, and only a toast is shown.
			if (bookmarkPosition != -1) {
				ContentItem target = this.xebBook
						.findEntry(bookmarkPosition);
				// The target is loaded before it is shown so its file or cover data exists.
				loadBlockContent(target);
				showBlock(target);
			} else {
				ToastUtils.showLongToast(getBaseContext(),
						R.string.bookmark_xeb_error);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The paper must be in the extras under key_read_paper, because its file path is read at
		// once.
		this.paper = (LocalPaper) getIntent().getExtras().getSerializable("key_read_paper");
		super.filePath = this.paper.getFilePath();

		this.readHistory = new SubscribePrefs(this);
		// The paper's file name is stored as the last read paper before the file is checked.
		this.readHistory.putPref("last_read", this.paper.getFileName());

		this.tabStyle = new SkinResolver();
		// The skin number is kept to 0..4; for example 7 becomes 0.
		int skin = this.paper.getSkinId();
		// Out-of-range skins fall back to 0 so SkinResolver only ever sees 0 to 4.
		boolean skinGood = skin >= 0 && skin <= 4;
		skin = skinGood ? skin : 0;
		this.tabStyle.setSkin(skin);

		// A missing file ends the activity before any view is built.
		if (!FileUtils.fileExists(super.filePath)) {
			ToastUtils.showLongToast(super.getBaseContext(), R.string.error_xeb_notfound);
			finish();
			return;
		}

		// Opening the paper cancels all download notifications and marks it as read on the shelf.
		if (this.paper != null) {
			(DownloadNotifier.getInstance(this)).cancelAll();
			(new PaperShelfManager(this)).markAsRead(this.paper);
		}

		// 设置标题
		super.toolPanel = LayoutInflater.from(this).inflate(R.layout.read_head, super.container, false);
		// The header panel's background follows the chosen skin.
		super.toolPanel.setBackgroundResource(this.tabStyle.getContentTypeHeader());
		
		TextView title = (TextView) super.toolPanel.findViewById(R.id.head_title);
		// Title size is the screen's short side × 0.048 / density in sp. A 480 px short side at
		// density 1.5 gives 15.36 sp.
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (readerSettings.getShortSide() * 0.048 / readerSettings.getDensity()));
		if (this.paper != null) {
			title.setText(this.paper.getPaperTitle());
		}

		// 设置页面
		if (super.flipPageWidget != null) {
			// Flip events such as page changes and chapter limits come back to this activity.
			super.flipPageWidget.setReaderEventListener(this);
		}

		// 目录页面
		this.indexView = (ViewGroup) LayoutInflater.from(this).inflate(
				R.layout.sub_xeb_index, super.container, false);
		this.mediaTypeGroup = (RadioGroup) this.indexView
				.findViewById(R.id.media_type);

		this.indexSwitcher = (ViewSwitcher) this.indexView
				.findViewById(R.id.xeb_index_switcher);
		// The list container is a second FlipPageWidget. Its page changes also call
		// onPageIndexChanged to keep the tabs in step.
		this.indexListWidget = (FlipPageWidget) this.indexSwitcher
				.findViewById(R.id.xeb_index_list_container);
		if (this.indexListWidget != null) {
			// 设置页面
			this.indexListWidget.setReaderEventListener(this);
		}
		this.indexGrid = (GridView) this.indexSwitcher
				.findViewById(R.id.xeb_index_grid);
		// Grid taps use their own listener, separate from the category lists.
		this.indexGrid.setOnItemClickListener(this.gridItemClickListener);

		this.navView = (NavView) this.indexView.findViewById(R.id.top_navi_bar);
		this.navView.setBackgroundResource(this.tabStyle.getContentTypeBackground());

		this.inflater = LayoutInflater.from(getBaseContext());
		this.gestureDetector = new GestureDetector(new ReaderFlingListener(this));

		// 基础字号
		float textSizeTitleLarge = (float) (this.readerSettings.getShortSide() * 0.045 / readerSettings.getDensity());
		// Tab label sizes scale with the short side. A 480 px short side at density 1.5 gives 14.4
		// sp for labels and 9.6 sp for hints.
		float textSizeTitleSmall = (float) (this.readerSettings.getShortSide() * 0.03 / readerSettings.getDensity());
		// The skin colour is applied only to the hint line of each tab.
		int titleColor = getResources().getColor(this.tabStyle.getMediaTypeTextColor());

		// "封面"标签
		coverTab = (LinearLayout) mediaTypeGroup.findViewById(R.id.media_type_cover);
		// All five tabs share one click listener, which tells them apart by view.
		coverTab.setOnClickListener(this.tabClickListener);

		TextView tvTab = (TextView) mediaTypeGroup.findViewById(R.id.media_type_cover_text1);
		TextView tvHint = (TextView) mediaTypeGroup.findViewById(R.id.media_type_cover_text2);

		tvTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeTitleLarge);
		tvHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeTitleSmall);

		tvHint.setTextColor(titleColor);

		// "图片"标签
		photoTab = (LinearLayout) mediaTypeGroup.findViewById(R.id.media_type_photo);
		photoTab.setOnClickListener(this.tabClickListener);

		tvTab = (TextView) mediaTypeGroup.findViewById(R.id.media_type_photo_text1);
		tvHint = (TextView) mediaTypeGroup.findViewById(R.id.media_type_photo_text2);

		tvTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeTitleLarge);
		tvHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeTitleSmall);

		tvHint.setTextColor(titleColor);

		// "音频"标签
		audioTab = (LinearLayout) mediaTypeGroup.findViewById(R.id.media_type_audio);
		audioTab.setOnClickListener(this.tabClickListener);

		tvTab = (TextView) mediaTypeGroup.findViewById(R.id.media_type_audio_text1);
		tvHint = (TextView) mediaTypeGroup.findViewById(R.id.media_type_audio_text2);

		tvTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeTitleLarge);
		tvHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeTitleSmall);

		tvHint.setTextColor(titleColor);

		// "视频"标签
		videoTab = (LinearLayout) mediaTypeGroup.findViewById(R.id.media_type_video);
		videoTab.setOnClickListener(this.tabClickListener);

		tvTab = (TextView) mediaTypeGroup.findViewById(R.id.media_type_video_text1);
		tvHint = (TextView) mediaTypeGroup.findViewById(R.id.media_type_video_text2);

		tvTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeTitleLarge);
		tvHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeTitleSmall);

		tvHint.setTextColor(titleColor);

		// "帮助"标签
		helpTab = (LinearLayout) mediaTypeGroup.findViewById(R.id.media_type_help);
		helpTab.setOnClickListener(this.tabClickListener);

		tvTab = (TextView) mediaTypeGroup.findViewById(R.id.media_type_help_text1);
		tvHint = (TextView) mediaTypeGroup.findViewById(R.id.media_type_help_text2);

		tvTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeTitleLarge);
		tvHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeTitleSmall);

		tvHint.setTextColor(titleColor);

		// The load task starts only after every view and listener exists, since its results are
		// shown through those views.
		new XebPaperLoadTask(this, this).execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Menu creation is left to the parent reader.
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each list adapter's bitmaps are recycled before the cover bitmap.
		if (this.indexAdapters != null && this.indexAdapters.length > 0) {
			for (int i = 0; i < this.indexAdapters.length; ++i) {
				if (this.indexAdapters[i] != null) {
					this.indexAdapters[i].recycleBitmaps();
				}
			}
		}
		if (this.coverBitmap != null && !this.coverBitmap.isRecycled()) {
			this.coverBitmap.recycle();
			this.coverBitmap = null;
		}
		// Garbage collection is requested after the bitmaps are released.
		System.gc();
		EpaperLog.debug("----------recycle bitmap---------");
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// The menu opens only while the flip widget is visible, that is on article pages, not on
		// the cover or index.
		if (this.flipPageWidget != null && !this.flipPageWidget.isShown()) {
			return false;
		}
		return super.onMenuOpened(featureId, menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The tab selection is reset on every resume so the pressed tab matches the visible list.
		resetMediaSelection();
	}
}
