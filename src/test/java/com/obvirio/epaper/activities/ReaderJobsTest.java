/*
 * Robolectric tests of XebPaperReaderActivity and the screens it opens, all on one issue. Before
 * each test the issue is downloaded from a StandInServer into the download dir and described by a
 * DownloadXebPaperTask as a finished download; PaperShelfManager puts it on the shelf. Each test
 * opens the reader with the bundle the shelf uses and moves from the cover to the index with a
 * touch, then to an article. From there the tests check index tabs, page flips, the options popup,
 * bookmarks, links, picture saving and the content provider. Input is replayed as timed
 * MotionEvents and key events, and fixed looper idles give animations and timers time to finish.
 */
package com.obvirio.epaper.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.ClipboardManager;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvirio.epaper.AppSettings;
import com.obvirio.epaper.db.DatabaseHelper;
import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.download.task.DownloadXebPaperTask;
import com.obvirio.epaper.html.ArticleEntry;
import com.obvirio.epaper.html.HtmlParser;
import com.obvirio.epaper.htmlcache.CacheUtils;
import com.obvirio.epaper.model3.LocalPaper;
import com.obvirio.epaper.settings.AccountInfo;
import com.obvirio.epaper.shelf.PaperShelfManager;
import com.obvirio.epaper.testing.Host;
import com.obvirio.epaper.testing.Looper;
import com.obvirio.epaper.util.SubscribePrefs;
import com.obvirio.epaper.util2.StoragePaths;
import com.obvirio.epaper.xeb.provider.XebContentProvider;

import com.xeb.core.content.ContentItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/** The reader on an issue the stand-in server delivers, put on the shelf by the app's own import. */
@RunWith(RobolectricTestRunner.class)
public class ReaderJobsTest {
    /**
     * Made in setup. j36 reads papers back from it to see what the reader saved on the shelf.
     */
    PaperShelfManager shelf;
    /**
     * The shelf's only paper. j36 reassigns it from the shelf after reading, so a later open()
     * uses the saved position.
     */
    LocalPaper paper;

    @Before
    public void shelveIssue() throws Exception {
        Host.asDevice();
        ShadowBitmapFactory.setAllowInvalidImageData(false); // a file that is not there decodes to null, as on a device
        // the task as PaperQueryScheduler builds it from the dl_inq.do item, downloaded to its .xebt (state 6)
        DownloadXebPaperTask task = new DownloadXebPaperTask();
        // The task name carries a "_1" suffix that the msg id lacks.
        task.name = "p001_20120720_1";
        task.setMsgId("p001_20120720");
        task.setUrl("http://mobile.server.example/xeb/p001_20120720.xeb");
        task.setPaperTitle("晨光日报 2012-07-20");
        task.setProductId("p001");
        task.setProductName("晨光日报");
        task.setSkinId(1);
        task.setFilePath(new StoragePaths(RuntimeEnvironment.getApplication()).getDir("key_download") + "/p001_20120720.xebt");
        // The server lives only for this download. transferTo returns the number of bytes copied,
        // and that count becomes the task's end offset.
        try (StandInServer s = new StandInServer(80); InputStream in = new URL(task.getUrl()).openStream();
                FileOutputStream out = new FileOutputStream(task.getFilePath())) {
            task.setEndOffset(in.transferTo(out));
        }
        task.setState(6);
        shelf = new PaperShelfManager(RuntimeEnvironment.getApplication());
        // addPaperToShelf reports success with true.
        assertTrue(shelf.addPaperToShelf(task));
        paper = (LocalPaper) shelf.listPapers().get(0);
    }

    @After
    public void close() {
        DatabaseHelper.closeDatabase();
    }

    /** The reader as the shelf's item click starts it. */
    Intent readIntent() {
        Bundle bundle = new Bundle();
        // The paper travels serialized under "key_read_paper", so the reader gets a copy, not this
        // object.
        bundle.putSerializable("key_read_paper", paper);
        return new Intent(RuntimeEnvironment.getApplication(), XebPaperReaderActivity.class).putExtras(bundle);
    }

    XebPaperReaderActivity open() throws Exception {
        XebPaperReaderActivity a = Robolectric.buildActivity(XebPaperReaderActivity.class, readIntent()).setup().get();
        // currentBlock is set once the book is open and a block is shown; the test fails if that
        // takes more than 10 s.
        assertTrue(Looper.idleUntil(() -> a.currentBlock != null, 10000));
        return a;
    }

    /** Cover, a touch to the index, then row `row` of section tab `tab`. */
    XebPaperReaderActivity article(int tab, int row) throws Exception {
        XebPaperReaderActivity a = open();
        // A touch down on the cover at x=100 moves the reader to the index (block type 6 in j28).
        touch(a, MotionEvent.ACTION_DOWN, 100, 0);
        a.navView.getTabs()[tab].performClick();
        ListView list = (ListView) a.indexListWidget.getCurrentPage();
        shadowOf(list).performItemClick(row);
        // Half a second lets the clicked article's page load.
        idle(500);
        return a;
    }

    static void touch(Activity a, int action, float x, long t) {
        // Down time 0, the given event time and action, y always 300, no meta state.
        a.dispatchTouchEvent(MotionEvent.obtain(0, t, action, x, 300, 0));
    }

    /** A quick horizontal drag on the article from x0 to x1, then the flip's animation. */
    static void drag(Activity a, float x0, float x1) throws Exception {
        long t = SystemClock.uptimeMillis();
        touch(a, MotionEvent.ACTION_DOWN, x0, t);
        // Four moves 10 ms apart, then the up at 50 ms: drag(a, 100, 300) moves through 150, 200,
        // 250 and 300. A rightward drag goes back one article and a leftward drag goes forward, as
        // j30 shows.
        for (int i = 1; i <= 4; i++) {
            touch(a, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, t + 10 * i);
        }
        touch(a, MotionEvent.ACTION_UP, x1, t + 50);
        idle(600);
    }

    static void idle(long ms) throws Exception {
        // The condition is never true, so this always idles the full ms and ignores the result.
        Looper.idleUntil(() -> false, ms);
    }

    static WebView web(View page) {
        return (WebView) page.findViewById(R.id.sub_xeb_webview);
    }

    String html(XebPaperReaderActivity a) {
        // The HTML the reader cached for its current block.
        return CacheUtils.readCachedHtml(a, a.currentBlock, paper);
    }

    /** The provider address of the article's first picture. */
    String picture(XebPaperReaderActivity a) {
        // The first img src in the cached page is the provider address that j35 and j61 work with.
        Matcher img = Pattern.compile("<img src=\"([^\"]*)\"").matcher(html(a));
        assertTrue(img.find());
        return img.group(1);
    }

    static String started(Activity a) {
        // Consumes the started intent, so a peekNextStartedActivity just before sees the same one.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    static AlertDialog dialog() {
        // The most recent AlertDialog, which may already be dismissed.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void j27OpensAtTheCoverAndMarksThePaperRead() throws Exception {
        NotificationManager notes = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Posted under id 1 so that the reader opening can be seen to clear it.
        notes.notify(1, new Notification()); // the download's "new paper" notice
        XebPaperReaderActivity a = open();
        assertEquals(0, shadowOf(notes).size());
        // The reader opens on a type 5 block, the same type the cover tab returns to in j29.
        assertEquals(5, a.currentBlock.getType());
        assertNotNull(((ImageView) a.findViewById(R.id.sub_xeb_coverview)).getDrawable());
        // Both the shelf's read flag and the last-read msg id are saved when the reader opens.
        assertTrue(((LocalPaper) shelf.listPapers().get(0)).isRead());
        assertEquals("p001_20120720", new SubscribePrefs(a).getLastRead());
    }

    @Test
    public void j27MissingFileToastsAndFinishes() throws Exception {
        new File(paper.getFilePath()).delete();
        // a device goes from a finish() in onCreate straight to onDestroy
        XebPaperReaderActivity a = Robolectric.buildActivity(XebPaperReaderActivity.class, readIntent()).create().get();
        assertTrue(a.isFinishing());
        assertEquals("报纸文件不存在", toast());
    }

    @Test
    public void j28IndexHasSectionTabsListsAndPhotoGrid() throws Exception {
        XebPaperReaderActivity a = open();
        touch(a, MotionEvent.ACTION_DOWN, 100, 0);
        // Block type 6 is the index, and type 0 is a section article (see money's first row).
        assertEquals(6, a.currentBlock.getType());
        View[] tabs = a.navView.getTabs();
        assertEquals("要闻 财经 视频 音频", tabs[0].getTag() + " " + tabs[1].getTag() + " " + tabs[2].getTag() + " " + tabs[3].getTag());
        ListView news = (ListView) a.indexListWidget.getCurrentPage();
        View head = news.getAdapter().getView(0, null, news);
        assertNotNull(((ImageView) head.findViewById(R.id.titile_img)).getDrawable());
        a.photoTab.performClick();
        assertEquals(a.indexGrid, a.indexSwitcher.getCurrentView());
        View photo = a.indexGrid.getAdapter().getView(1, null, a.indexGrid);
        assertEquals("首批旅客", ((TextView) photo.findViewById(R.id.grid_item_txt)).getText().toString());
        assertNotNull(((ImageView) photo.findViewById(R.id.grid_item_img)).getDrawable());
        for (int i = 0; i < 2; i++) { // a tap on a photo shows its page, holding the picture; BACK returns to the index
            a.indexGrid.performItemClick(null, i, i);
            // Each photo cell opens the block whose id its ArticleEntry carries.
            assertEquals(((ArticleEntry) a.indexGrid.getAdapter().getItem(i)).getBlockId(), a.currentBlock.getId());
            assertTrue(a.flipPageWidget.isShown());
            String page = a.xebBook.getCacheDir() + a.currentBlock.getId();
            assertEquals("file://" + page, shadowOf(web(a.flipPageWidget.getCurrentPage())).getLastLoadedUrl());
            assertArrayEquals(a.xebBook.readContent(a.currentBlock).getData(), Files.readAllBytes(Paths.get(page)));
            assertEquals(paper.getPaperTitle(), a.getBookmarkTitle()); // a picture page has no <title>
            // BACK from a photo page returns to the type 6 index with the grid showing, so the
            // loop can open the next photo.
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertEquals(6, a.currentBlock.getType());
            assertTrue(a.indexGrid.isShown());
        }
        tabs[1].performClick();
        assertEquals(a.indexListWidget, a.indexSwitcher.getCurrentView());
        ListView money = (ListView) a.indexListWidget.getCurrentPage();
        assertEquals("财经", money.getTag());
        assertTrue(tabs[1].isSelected());
        a.photoTab.performClick(); // the photo grid clears the section tab's selection
        assertFalse(tabs[1].isSelected());
        shadowOf(money).performItemClick(0);
        assertEquals(0, a.currentBlock.getType());
        assertTrue(a.flipPageWidget.isShown());
        assertEquals("file://" + a.xebBook.getCacheDir() + a.currentBlock.getId(), shadowOf(web(a.flipPageWidget.getCurrentPage())).getLastLoadedUrl());
        assertTrue(html(a).contains("上半年居民收入稳步增长"));
        HtmlParser parser = new HtmlParser(); // given new data, a parser answers from it
        parser.setData("<h3><a title=\"甲\" block_id=\"1\"><span>一</span></a></h3>".getBytes(), "UTF-8");
        assertEquals("[甲]", parser.getTitles().toString());
        parser.setData("<h3><a title=\"乙\" block_id=\"2\"><span>二</span></a></h3>".getBytes(), "UTF-8");
        assertEquals("[乙]", parser.getTitles().toString());
        // The entry's block id comes from the block_id attribute of the matching title's anchor.
        assertEquals(2, ((ArticleEntry) parser.getEntriesByTitle("乙").get(0)).getBlockId());
    }

    @Test
    public void j29MediaTabsOpenVideoAudioHelpAndCover() throws Exception {
        XebPaperReaderActivity a = open();
        touch(a, MotionEvent.ACTION_DOWN, 100, 0);
        assertEquals(View.VISIBLE, a.videoTab.getVisibility());
        a.videoTab.performClick();
        // Media pages take the bookmark title of the item and its kind, joined by "|".
        assertEquals("航站楼启用现场|视频", a.getBookmarkTitle());
        // btn_back returns to the index so the next tab can be clicked.
        a.findViewById(R.id.btn_back).performClick();
        a.audioTab.performClick();
        assertEquals("早间新闻播报|音频", a.getBookmarkTitle());
        a.findViewById(R.id.btn_back).performClick();
        a.helpTab.performClick();
        assertEquals(XebHelpReaderActivity.class.getName(), started(a));
        // Help starts a separate activity; the reader keeps its own intent.
        assertEquals(XebPaperReaderActivity.class.getName(), a.getIntent().getComponent().getClassName());
        a.coverTab.performClick();
        assertEquals(5, a.currentBlock.getType());
        assertNotNull(((ImageView) a.findViewById(R.id.sub_xeb_coverview)).getDrawable());
    }

    @Test
    public void j30ArticlesFlipWithNeighboursPreloadedSoundAndEndToasts() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("prefs_reader_sound", true).commit();
        // Every media source reports a 60000 ms duration with no preparation delay, so the flip
        // sound can start under the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        XebPaperReaderActivity a = article(0, 0);
        int first = a.currentBlock.getId();
        // The next page is preloaded: its tag is the block after the current one, and its page
        // file is already cached.
        ContentItem next = (ContentItem) a.flipPageWidget.getNextPage().getTag();
        assertEquals(first + 1, next.getId());
        assertTrue(new File(a.xebBook.getCacheDir() + next.getId()).exists());
        // Dragging back from the first article only toasts, and the article stays.
        drag(a, 100, 300);
        assertEquals("已经是第一篇了", toast());
        assertEquals(first, a.currentBlock.getId());
        drag(a, 300, 100);
        assertEquals(next, a.currentBlock);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(a.flipSound).getState());
        // After a player error the reader drops its flip sound. Later flips still move pages
        // without it.
        shadowOf(a.flipSound).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertNull(a.flipSound);
        drag(a, 100, 300);
        assertEquals(first, a.currentBlock.getId());
        // Three forward flips from the first article reach block first+3, the audio page, and one
        // more reaches the end toast.
        drag(a, 300, 100);
        drag(a, 300, 100);
        drag(a, 300, 100);
        assertEquals("早间新闻播报|音频", a.getBookmarkTitle());
        drag(a, 300, 100);
        assertEquals("已经是最后一篇了", toast());
    }

    /** The options popup's button, as btn_menu opens it. */
    static View menu(XebPaperReaderActivity a, int id) throws Exception {
        a.findViewById(R.id.btn_menu).performClick();
        idle(100);
        // The popup must be showing before a button can be taken from its content view.
        assertTrue(a.optionsPopup.isShowing());
        return a.optionsPopup.getContentView().findViewById(id);
    }

    @Test
    public void j31OptionsPopupSetsFontAndBrightness() throws Exception {
        XebPaperReaderActivity a = article(0, 0);
        menu(a, R.id.menu_font).performClick();
        // Choosing a menu item closes the popup before its own dialog shows.
        assertFalse(a.optionsPopup.isShowing());
        shadowOf(dialog()).clickOnItem(0);
        assertEquals("0", new AppSettings(a).getReaderFont());
        // Font choice 0 is stored as "0" and applied as LARGEST even to the preloaded next page.
        assertEquals(WebSettings.TextSize.LARGEST, web(a.flipPageWidget.getNextPage()).getSettings().getTextSize());
        // menu_back opens the brightness control popup.
        menu(a, R.id.menu_back).performClick();
        assertTrue(a.brightnessControl.isShowing());
        SeekBar bar = (SeekBar) a.brightnessControl.getContentView();
        bar.setProgress(51);
        // The window brightness changes as the bar moves, before any stop-tracking event.
        assertEquals(0.2f, a.getWindow().getAttributes().screenBrightness, 0.001);
        // Stopping the drag lets the control hide itself, which it has done within 3.5 s.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle(3500);
        assertFalse(a.brightnessControl.isShowing());
    }

    @Test
    public void j32ForwardsSelectedTextBySms() throws Exception {
        XebPaperReaderActivity a = article(0, 0);
        menu(a, R.id.menu_forward).performClick();
        // With no text selected, forward only toasts.
        assertEquals("请选择要转发的文字", toast());
        ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).setText("首批航班平稳起降");
        // After the clipboard holds a selection, a touch up offers the forward choices. Item 0 is
        // the SMS, opened as an mms-sms ACTION_VIEW carrying the text in sms_body.
        touch(a, MotionEvent.ACTION_UP, 100, 0);
        shadowOf(dialog()).clickOnItem(0);
        Intent sms = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("首批航班平稳起降", sms.getStringExtra("sms_body"));
    }

    /** Menu, 书签, 添加书签, then OK on the confirm dialog that shows the page title. */
    static String addBookmark(XebPaperReaderActivity a) throws Exception {
        menu(a, R.id.menu_bookmark).performClick();
        shadowOf(dialog()).clickOnItem(0);
        // The confirm dialog's message is the page title, returned so tests can compare it with
        // the toast and the manager's rows.
        String title = shadowOf(dialog()).getMessage().toString();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        return title;
    }

    @Test
    public void j33AddsABookmarkOnceAndOpensTheManager() throws Exception {
        XebPaperReaderActivity a = article(0, 0);
        assertEquals("新机场航站楼正式启用", addBookmark(a));
        assertEquals("书签添加成功", toast());
        String page = new File(a.xebBook.getCacheDir() + a.currentBlock.getId()).getCanonicalPath();
        // This scans the process's open descriptors under /proc/self/fd by canonical path, so it
        // needs a system that has that directory.
        for (File fd : new File("/proc/self/fd").listFiles()) { // reading the page's title left it closed
            assertFalse(page.equals(fd.getCanonicalPath()));
        }
        // Adding the same page a second time is refused with a toast.
        addBookmark(a);
        assertEquals("该书签已经存在", toast());
        menu(a, R.id.menu_bookmark).performClick();
        shadowOf(dialog()).clickOnItem(1);
        ShadowActivity.IntentForResult manage = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ManageBookmarkActivity.class.getName(), manage.intent.getComponent().getClassName());
        // Compared by name, since the extra is a serialized copy of the paper.
        assertEquals(paper.name, ((LocalPaper) manage.intent.getSerializableExtra("key_bm_paper")).name);
    }

    @Test
    public void j38ManagerListsDeletesByLongPressAndJumps() throws Exception {
        XebPaperReaderActivity a = article(0, 0);
        addBookmark(a);
        // Flips to the next article so the second bookmark has a different title.
        drag(a, 300, 100);
        String second = addBookmark(a);
        menu(a, R.id.menu_bookmark).performClick();
        shadowOf(dialog()).clickOnItem(1);
        ShadowActivity.IntentForResult manage = shadowOf(a).getNextStartedActivityForResult();
        ManageBookmarkActivity m = Robolectric.buildActivity(ManageBookmarkActivity.class, manage.intent).setup().get();
        idle(100);
        ListView list = (ListView) m.findViewById(R.id.bookmark_list);
        assertEquals(2, list.getChildCount());
        View row = list.getChildAt(1);
        assertEquals(second, ((TextView) row).getText().toString());
        long t = SystemClock.uptimeMillis();
        // A long press is made from a down 10 px inside row 1, an idle past the long-press
        // timeout, and then the up.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, row.getTop() + 10, 0));
        idle(ViewConfiguration.getLongPressTimeout() + 200);
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 20, row.getTop() + 10, 0));
        idle(200);
        // The long press leaves the manager open with a dialog whose item 0 deletes the row.
        assertFalse(m.isFinishing());
        shadowOf(dialog()).clickOnItem(0);
        idle(100);
        assertEquals(1, list.getAdapter().getCount());
        String first = ((TextView) list.getChildAt(0)).getText().toString();
        // Tapping the remaining row finishes the manager with a result.
        shadowOf(list).performItemClick(0);
        assertTrue(m.isFinishing());
        // The result is handed back to the reader, which jumps to that bookmark; the title then
        // matches the remaining row, the first bookmark.
        shadowOf(a).receiveResult(manage.intent, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
        assertEquals(first, a.getBookmarkTitle());
        assertFalse(first.equals(second));
    }

    /** Taps the link named `text` on the current page, with the href the cached page gives it. */
    boolean tap(XebPaperReaderActivity a, String text) {
        // Finds the href of the anchor whose text is exactly `text` between '>' and '<'. When no
        // such link exists, null is passed on.
        Matcher m = Pattern.compile("href=\"([^\"]*)\"[^>]*>" + text + "<").matcher(html(a));
        return follow(a, m.find() ? m.group(1) : null);
    }

    static boolean follow(XebPaperReaderActivity a, String url) {
        WebView w = web(a.flipPageWidget.getCurrentPage());
        // Calls the page's WebViewClient directly and returns whether it took over the URL.
        return shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, url);
    }

    @Test
    public void j34LinksShowTextOpenTopicJumpOpenAddressAndPlayMedia() throws Exception {
        XebPaperReaderActivity a = article(0, 0);
        // The background-info link returns true and shows its text in a dialog instead of loading.
        assertTrue(tap(a, "背景资料"));
        assertEquals("新航站楼面积约十万平方米，可满足年旅客吞吐量八百万人次。", shadowOf(dialog()).getMessage().toString());
        tap(a, "参与讨论");
        Intent topic = shadowOf(a).peekNextStartedActivity();
        assertEquals(SubInteractInfoActivity.class.getName(), started(a));
        // The topic link starts the interaction screen with an AccountInfo whose nickname is "t1".
        assertEquals("t1", ((AccountInfo) topic.getSerializableExtra("key_interact_topic_info")).getNickname());
        assertTrue(follow(a, "http://mobile.example/sif/detail.do?id=n1")); // not the provider's: swallowed
        assertNull(shadowOf(a).getNextStartedActivity());
        tap(a, "下一篇");
        assertEquals("上半年居民收入稳步增长", a.getBookmarkTitle());
        tap(a, "相关链接");
        // The related link opens its http address as intent data.
        assertEquals("http://mobile.example/sif/detail.do?id=n1", shadowOf(a).getNextStartedActivity().getDataString());
        a.findViewById(R.id.btn_back).performClick();
        a.videoTab.performClick();
        tap(a, "播放视频");
        Intent video = shadowOf(a).peekNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), started(a));
        // The video is handed over as a file path; its length, 256 * 1024 + 32 = 262176 bytes,
        // shows the whole file was written.
        assertEquals(256 * 1024 + 32, new File(video.getDataString()).length());
        assertEquals(XebPaperReaderActivity.class.getName(), a.getIntent().getComponent().getClassName());
    }

    @Test
    public void linksNeedingTheNetworkOnlyToastWhenOffline() throws Exception {
        // The first article of the 财经 tab.
        XebPaperReaderActivity a = article(1, 0);
        ShadowConnectivityManager net = shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE));
        net.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        net.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        tap(a, "相关链接");
        assertEquals("网络不可用，无法打开链接", toast());
        tap(a, "参与讨论");
        // Offline, the topic link starts no activity.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void j35LongPressOnAPictureSavesIt() throws Exception {
        XebPaperReaderActivity a = article(0, 0);
        WebView w = web(a.flipPageWidget.getCurrentPage());
        String img = picture(a);
        // The WebView reports a long press on an image at the page's first picture address.
        shadowOf(w).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, img));
        ReflectionHelpers.setField(shadowOf(w), "originalUrl", "新机场航站楼正式启用"); // getTitle(): the page's title on a device
        shadowOf(w).getOnLongClickListener().onLongClick(w); // what View.performLongClick does on a device
        assertEquals("保存图片", shadowOf(dialog()).getItems()[0].toString());
        shadowOf(dialog()).clickOnItem(0);
        assertTrue(Looper.idleUntil(() -> toast() != null, 5000));
        assertEquals("图片已保存", toast());
        // The file is named from the page title, "_", the last path segment of the picture
        // address, and ".jpg".
        File saved = new File(new StoragePaths(a).getDir("key_image"), "新机场航站楼正式启用_" + img.replaceFirst(".*/", "") + ".jpg");
        // The provider address without its PREFIX_LENGTH-character prefix is the cached file, and
        // the saved copy has its size.
        assertEquals(new File(img.substring(XebContentProvider.PREFIX_LENGTH)).length(), saved.length());
    }

    @Test
    public void j36BackGoesToTheIndexAndLeavingSavesTheLastReadPosition() throws Exception {
        XebPaperReaderActivity a = article(1, 0);
        // btn_back from an article shows the type 6 index.
        a.findViewById(R.id.btn_back).performClick();
        assertEquals(6, a.currentBlock.getType());
        int index = a.currentBlock.getId();
        String cache = a.xebBook.getCacheDir();
        // BACK at the index leaves the reader.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
        touch(a, MotionEvent.ACTION_DOWN, 100, 0); // a touch after exit cleared the book
        assertFalse(new File(cache).exists());
        paper = (LocalPaper) shelf.listPapers().get(0);
        // The index block's id was saved as the last read position, and a new reader opens there.
        assertEquals(index, paper.getLastReadPosition());
        assertEquals(index, open().currentBlock.getId());
    }

    @Test
    public void j39HelpIsFullScreenAndBackLeavesIt() throws Exception {
        XebPaperReaderActivity a = open();
        touch(a, MotionEvent.ACTION_DOWN, 100, 0);
        a.helpTab.performClick();
        XebHelpReaderActivity h = Robolectric.buildActivity(XebHelpReaderActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        // Help runs without a title bar and full screen.
        assertTrue(h.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue(shadowOf(h.getWindow()).getFlag(WindowManager.LayoutParams.FLAG_FULLSCREEN));
        // The first child of the content root holds the help text as its own first child.
        ViewGroup help = (ViewGroup) ((ViewGroup) h.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(h.getString(R.string.help_content), ((TextView) help.getChildAt(0)).getText().toString());
        h.openOptionsMenu(); // the MENU key
        h.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(h.isFinishing());
    }

    @Test
    public void j61ProviderServesTheCachedFilesOnly() throws Exception {
        XebPaperReaderActivity a = article(0, 0);
        Uri img = Uri.parse(picture(a));
        ContentResolver resolver = a.getContentResolver();
        // left open (closing a ParcelFileDescriptor on JDK 17 needs --add-opens java.base/java.io), unguarded
        ReflectionHelpers.callStaticMethod(Class.forName("dalvik.system.CloseGuard"), "setEnabled",
                ReflectionHelpers.ClassParameter.from(boolean.class, false));
        assertEquals(0x89, resolver.openInputStream(img).read()); // PNG signature
        // Without a query the type is text/html. A query gives its own text as the type, and the
        // file is still served.
        assertEquals("text/html", resolver.getType(img));
        assertEquals("image/png", resolver.getType(Uri.parse(img + "?image/png")));
        assertEquals(0x89, resolver.openInputStream(Uri.parse(img + "?image/png")).read());
        try {
            // The provider prefix followed by the issue's own path, which lies outside the cache,
            // must fail with FileNotFoundException.
            resolver.openInputStream(Uri.parse(img.toString().substring(0, XebContentProvider.PREFIX_LENGTH) + paper.getFilePath()));
            throw new AssertionError("served a file outside the files dir");
        } catch (FileNotFoundException expected) {
        }
    }
}
