/*
 * Drives MainActivity's latest-news tab and the news reader against a StandInServer on port 80.
 * start() binds the download service, builds MainActivity, waits for its first embedded activity
 * and then reopens the news tab until page 0 shows 20 rows; news then points at that tab's
 * activity, and every helper reads pages through it. openTab, adapter, list and waitRows find and
 * wait for a page's rows, drag and pull send synthetic touch sequences, footer reaches the
 * load-more button, and stored reads rows back through NewsDao. Some tests close or restart the
 * server midway to check cached and stored data and failure handling; stop() closes it and the
 * database after each test.
 */
package com.obvirio.epaper.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvirio.epaper.activities.adapter.OnlineNewsAdapter;
import com.obvirio.epaper.core.ImageLoader;
import com.obvirio.epaper.core.TaskResult;
import com.obvirio.epaper.db.DatabaseHelper;
import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.model3.Article;
import com.obvirio.epaper.shelf.NewsDao;
import com.obvirio.epaper.testing.Host;
import com.obvirio.epaper.testing.Looper;
import com.obvirio.epaper.widget.PullToRefreshListView;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/** The latest-news tab (J40-J45) and the news reader (J46), from the main screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {
    private StandInServer server;
    private MainActivity main;
    private ViewOnlineNewsActivity news;

    @Before
    public void start() throws Exception {
        server = new StandInServer(80);
        Host.asDevice();
        Host.bindDownloadService();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity may show another tab first; waiting for any current activity ensures the
        // host is ready before the news tab replaces it.
        assertTrue(Looper.idleUntil(() -> main.getLocalActivityManager().getCurrentActivity() != null, 10000));
        openTab(20);
    }

    @After
    public void stop() {
        server.close();
        DatabaseHelper.closeDatabase();
    }

    /** Taps the bottom "最新" button (after the tab's activity is gone, as on a new start) until page 0 shows rows. */
    private void openTab(int rows) throws Exception {
        // Destroying the tab's activity (with finish) makes the next click build a new one, which
        // runs its loading from the start.
        main.getLocalActivityManager().destroyActivity("ViewOnlineNewsActivity", true);
        main.findViewById(R.id.main_bottom_online).performClick();
        news = (ViewOnlineNewsActivity) main.getLocalActivityManager().getActivity("ViewOnlineNewsActivity");
        // A rows value of 0 skips the wait, for tests where the list cannot load.
        if (rows > 0) {
            waitRows(0, rows);
        }
    }

    private OnlineNewsAdapter adapter(int page) {
        // Gives null while the page's view does not exist yet, so waitRows can poll before the
        // pager builds the page.
        return news.views.size() > page ? ViewOnlineNewsActivity.findNewsAdapter((View) news.views.get(page)) : null;
    }

    private PullToRefreshListView list(int page) {
        return (PullToRefreshListView) ((View) news.views.get(page)).findViewById(R.id.online_news_listview);
    }

    private void waitRows(int page, int rows) throws Exception {
        // Passes only when the exact count is reached, so too many rows fail as well as too few.
        assertTrue(Looper.idleUntil(() -> adapter(page) != null && adapter(page).getCount() == rows, 10000));
    }

    /** A finger drawn from right to left across a view (a swipe to the next page, a drag on a seek bar). */
    private static void drag(View v, float fromX, float toX) throws Exception {
        // Event times start at 0 and rise by 10 for each of the ten moves, ending at 110 for the
        // up event.
        long t = 0;
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(0, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Each move goes one tenth of the way; for 900 to 100, the first move is at 820 and
            // the tenth at 100.
            v.dispatchTouchEvent(MotionEvent.obtain(0, t += 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(0, t + 10, MotionEvent.ACTION_UP, toX, y, 0));
        // Lets the pager or seek bar settle and run its callbacks after the release.
        Looper.idleUntil(() -> false, 500);
    }

    /** A drag down from the first row: the header comes into view, then is pulled past its height. */
    private static void pull(PullToRefreshListView list) {
        pull(list, 300);
    }

    /** A drag down from the first row until the header is in view, then {@code further} pixels on, and the release. */
    private static void pull(PullToRefreshListView list, int further) {
        // The tests rely on the adapter handing back the list's own header view at position 0, so
        // its top and text reflect the list.
        View header = list.getAdapter().getView(0, null, list);
        int y = 20;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, y, 0));
        // Moves down 10 px at a time while the header is scrolled away, and stops at y 400 so a
        // header that never shows cannot loop forever.
        while (y < 400 && (list.getFirstVisiblePosition() > 0 || header.getTop() < 0)) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 100, y += 10, 0));
        }
        // The final move goes the given distance past the header's visible point, and the release
        // uses the same spot.
        list.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 100, y + further, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_UP, 100, y + further, 0));
    }

    /** The load-more button, scrolled into view. */
    private Button footer(int page) throws Exception {
        PullToRefreshListView list = list(page);
        // Selecting the last position scrolls the footer into view; the idle lets the layout run
        // before the last child is read.
        list.setSelection(list.getCount() - 1);
        Looper.idleUntil(() -> false, 300);
        return (Button) list.getChildAt(list.getChildCount() - 1);
    }

    private List<String> titles(List<?> items) {
        List<String> titles = new ArrayList<>();
        for (Object o : items) {
            titles.add(((Article) o).getTitle());
        }
        return titles;
    }

    private List<String> tabs() {
        List<String> names = new ArrayList<>();
        // Gives an empty list while the nav view has no tabs yet.
        for (int i = 0; news.navView.getTabs() != null && i < news.navView.getTabs().length; i++) {
            names.add(((TextView) news.navView.getTabs()[i]).getText().toString());
        }
        return names;
    }

    private List<?> stored(String category) {
        // The stored rows whose category column equals the channel title.
        return new NewsDao(news).queryNews("category='" + category + "'", 0, -1);
    }

    @Test
    public void channelsFromCacheThenRefreshed() throws Exception {
        // On first start the three channels come from the server and the list is written to the
        // cache file.
        assertEquals(List.of("要闻", "体育", "科技"), tabs());
        assertEquals(3, news.viewPager.getAdapter().getCount());
        File cache = new File(news.getCacheDir(), "online_news_tab.xml");
        assertTrue(cache.exists());
        // an older list in the cache (with an element the app does not know): shown while offline, replaced by the
        // server's once it answers
        Files.writeString(cache.toPath(), "<page result=\"0\" lastmodify=\"1\"><block type=\"11\" totalnum=\"1\">"
                + "<item title=\"要闻\" href=\"http://mobile.example/sif/news.do?ch=ch1\"><desc/></item></block></page>");
        server.close();
        // openTab(0) skips the row wait, since no list can load offline; the failure shows up as a
        // toast.
        openTab(0);
        assertTrue(Looper.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
        assertEquals(List.of("要闻"), tabs());
        server = new StandInServer(80);
        openTab(0);
        // With the server back, a new tab activity fetches three channels and rewrites the cache
        // with the new list.
        assertTrue(Looper.idleUntil(() -> tabs().size() == 3, 10000));
        assertEquals(List.of("要闻", "体育", "科技"), tabs());
        assertTrue(new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8).contains("科技"));
    }

    @Test
    public void channelListStoredFirstWithThumbnails() throws Exception {
        assertEquals("上半年经济数据发布", titles(adapter(0).getItems()).get(0));
        // The rows shown for page 0 match those stored under the first channel.
        assertEquals(titles(adapter(0).getItems()), titles(stored("要闻")));
        assertTrue(Looper.idleUntil(() -> {
            ImageView icon = (ImageView) adapter(0).getView(1, null, list(0)).findViewById(R.id.online_news_icon);
            // Polls until row 1's icon holds a bitmap 80 px wide, the thumbnail size the test
            // expects.
            return icon.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 80;
        }, 10000));
        // a picture whose connection drops midway: not handed on, not kept on disk
        byte[] png = new URL("http://mobile.example/img.do?id=cut").openStream().readAllBytes();
        try (ServerSocket cut = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket s = cut.accept()) {
                    s.getInputStream().read(new byte[4096]);
                    // The headers promise the whole picture but only half of it follows; linger 0
                    // then makes the close reset the connection.
                    s.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + png.length + "\r\n\r\n").getBytes());
                    s.getOutputStream().write(png, 0, png.length / 2);
                    Thread.sleep(300);
                    s.setSoLinger(true, 0);
                } catch (Exception e) {
                }
            }).start();
            List<TaskResult> loaded = new ArrayList<>();
            // The callback collects every result the loader hands on; none may arrive for the cut
            // picture.
            ImageLoader loader = new ImageLoader(news, loaded::add);
            loader.addEntry("cut", "http://mobile.example:" + cut.getLocalPort() + "/img.do?id=cut");
            loader.loadAll(null);
            Looper.idleUntil(() -> false, 1500);
            assertEquals(List.of(), loaded);
        }
        // Nor may the partial data be kept under the cache name "onlinepaper_cut".
        assertFalse(new File(news.getCacheDir(), "onlinepaper_cut").exists());
        server.close();
        // With the server down, the tab still shows 20 rows, read from the database.
        openTab(20);
        assertEquals("上半年经济数据发布", titles(adapter(0).getItems()).get(0));
    }

    @Test
    public void switchChannelBySwipeOrTab() throws Exception {
        // A swipe from 90 % to 10 % of the pager's width moves one page to the right.
        drag(news.viewPager, news.viewPager.getWidth() * 0.9f, news.viewPager.getWidth() * 0.1f);
        assertEquals(1, news.viewPager.getCurrentItem());
        waitRows(1, 2);
        assertEquals(List.of("主队主场两球取胜", "游泳队公布参赛名单"), titles(adapter(1).getItems()));
        assertTrue(news.navView.getTabs()[1].isSelected());
        // a channel left before its list arrives: the list is stored, the page shown keeps its own
        news.navView.getTabs()[2].performClick();
        news.navView.getTabs()[1].performClick();
        // The tab clicks switch away from page 2 before its list arrives; the list is still
        // stored, with two rows.
        assertTrue(Looper.idleUntil(() -> stored("科技").size() == 2, 10000));
        // Page 1 keeps its own two rows and does not take the late list.
        assertEquals(List.of("主队主场两球取胜", "游泳队公布参赛名单"), titles(adapter(1).getItems()));
        news.navView.getTabs()[2].performClick();
        assertEquals(2, news.viewPager.getCurrentItem());
        waitRows(2, 2);
        assertEquals("新型电池研发成功", titles(adapter(2).getItems()).get(0));
    }

    @Test
    public void pullToRefreshReplacesStoredRows() throws Exception {
        Article old = new Article();
        // An extra stored row that the refresh must remove.
        old.setUrl("http://mobile.example/sif/detail.do?id=old");
        old.setTitle("旧闻");
        old.setAuthor("要闻");
        new NewsDao(news).insertNews(old);
        PullToRefreshListView list = list(0);
        TextView header = (TextView) list.getAdapter().getView(0, null, list);
        pull(list, 10); // released short of the header's height: no refresh
        assertEquals(news.getString(R.string.widget_pull_to_refresh), header.getText().toString());
        // A full pull goes past the header's height, so the header switches to the refreshing
        // text.
        pull(list);
        assertEquals(news.getString(R.string.widget_refreshing), header.getText().toString());
        // The refresh replaces the stored rows with the 20 fetched, without the old one, and the
        // adapter shows the same list.
        assertTrue(Looper.idleUntil(() -> stored("要闻").size() == 20, 10000));
        assertFalse(titles(stored("要闻")).contains("旧闻"));
        assertEquals(titles(stored("要闻")), titles(adapter(0).getItems()));
    }

    @Test
    public void loadMoreAppendsNextPage() throws Exception {
        Button more = footer(0);
        String label = "点击加载更多（每次20条）";
        assertEquals(label, more.getText().toString());
        // While the next page loads, the button shows the loading text and returns to its label
        // afterwards.
        more.performClick();
        assertEquals(news.getString(R.string.pull_to_frefresh_data_loading), more.getText().toString());
        waitRows(0, 21);
        // The next page adds one row here, so the count is 21 both on screen and in storage.
        assertEquals("城市绿道全线贯通", titles(adapter(0).getItems()).get(20));
        assertEquals(21, stored("要闻").size());
        assertEquals(label, more.getText().toString());
    }

    @Test
    public void channelsFetchedAgainWhenTheCacheIsCleared() throws Exception {
        // the system may empty the cache folder; the mark kept for the shown list must not hide the fetched one
        assertTrue(new File(news.getCacheDir(), "online_news_tab.xml").delete());
        openTab(20);
        assertEquals(List.of("要闻", "体育", "科技"), tabs());
    }

    @Test
    public void failedLoadsKeepWhatIsShownAndUnblock() throws Exception {
        // With the server down, a pull fails with one toast and leaves the 20 rows and the list in
        // view.
        server.close();
        pull(list(0));
        assertTrue(Looper.idleUntil(() -> ShadowToast.shownToastCount() == 1, 10000));
        assertEquals(20, adapter(0).getCount());
        assertEquals(View.VISIBLE, list(0).getVisibility());
        Button more = footer(0);
        more.performClick();
        // A failed load-more gives a second toast and restores the label.
        assertTrue(Looper.idleUntil(() -> ShadowToast.shownToastCount() == 2, 10000));
        assertEquals("点击加载更多（每次20条）", more.getText().toString());
        // A second click shows the loading text again, so the button is not left blocked after the
        // failure.
        more.performClick();
        assertEquals(news.getString(R.string.pull_to_frefresh_data_loading), more.getText().toString());
        // a channel with nothing stored
        news.navView.getTabs()[1].performClick();
        TextView text = (TextView) ((View) news.views.get(1)).findViewById(R.id.loading_progress_text);
        assertTrue(Looper.idleUntil(() -> news.getString(R.string.load_news_fail).equals(text.getText().toString()), 10000));
    }

    /** Clicks list row {@code row} (row 0 is the pull header) and builds the reader the app starts. */
    private OnlineNewsReaderActivity openItem(int row) throws Exception {
        // Row 3 opens article n3 on reader page 2, since row 0 is the header and pages count from
        // the first article.
        list(0).performItemClick(null, row, row);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OnlineNewsReaderActivity.class.getName(), intent.getComponent().getClassName());
        OnlineNewsReaderActivity reader = Robolectric.buildActivity(OnlineNewsReaderActivity.class, intent).setup().get();
        Looper.idleUntil(() -> false, 300);
        return reader;
    }

    private String loaded(OnlineNewsReaderActivity reader, int page) {
        // The last URL the page's web view was told to load.
        return shadowOf((WebView) ((View) reader.pageViews.get(page)).findViewById(R.id.sub_xeb_webview)).getLastLoadedUrl();
    }

    @Test
    public void openItemAtItsRow() throws Exception {
        OnlineNewsReaderActivity reader = openItem(3);
        assertEquals(2, reader.viewPager.getCurrentItem());
        assertEquals("http://mobile.example/sif/detail.do?id=n3", loaded(reader, 2));
        // a late answer for another article leaves the page shown as it is
        TaskResult late = new TaskResult(true);
        late.setMessage("detail.do?id=n1");
        // The late answer carries n1's address while page 2 shows n3, so the page shown is left as
        // it is.
        reader.onResult(late);
        assertEquals("http://mobile.example/sif/detail.do?id=n3", loaded(reader, 2));
    }

    @Test
    public void readerPagesPaperLinkAndBrightness() throws Exception {
        OnlineNewsReaderActivity reader = openItem(1);
        // One reader page for each of the 20 rows; the swipe moves to page 1, which loads n2.
        assertEquals(20, reader.viewPager.getAdapter().getCount());
        String url = loaded(reader, 0);
        assertEquals("http://mobile.example/sif/detail.do?id=n1", url);
        drag(reader.viewPager, reader.viewPager.getWidth() * 0.9f, reader.viewPager.getWidth() * 0.1f);
        assertEquals("http://mobile.example/sif/detail.do?id=n2", loaded(reader, 1));

        // the article's paper link, as the page the web view shows holds it
        String html;
        // Reads the article's HTML from the server to find the same link the web view holds.
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher m = Pattern.compile("href=\"([^\"]*x_type=na[^\"]*)\"").matcher(html);
        assertTrue(m.find());
        // Unescapes the HTML entity so the link reaches the client as a browser would send it.
        String link = m.group(1).replace("&amp;", "&");
        WebView web = (WebView) ((View) reader.pageViews.get(0)).findViewById(R.id.sub_xeb_webview);
        // The client takes over this link and starts the paper-info screen instead of loading it
        // in the page.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        Intent info = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SubPaperInfoActivity.class.getName(), info.getComponent().getClassName());
        SubPaperInfoActivity paper = Robolectric.buildActivity(SubPaperInfoActivity.class, info).setup().get();
        TextView name = (TextView) paper.findViewById(R.id.paper_name);
        // The paper's name arrives asynchronously, so the test polls until it is filled in.
        assertTrue(Looper.idleUntil(() -> name.getText().length() > 0, 10000));
        assertEquals("财经周刊", name.getText().toString());

        // brightness: the bar from the menu, dragged to a fifth; it hides 3 s after the finger lifts
        shadowOf(reader).clickMenuItem(R.id.menu_item_screen_brightness);
        assertTrue(reader.brightnessControl.isShowing());
        SeekBar bar = (SeekBar) reader.brightnessControl.getContentView();
        // The drag needs the bar laid out, so this waits for a nonzero width.
        assertTrue(Looper.idleUntil(() -> bar.getWidth() > 0, 2000));
        // Ends at 20 % of the track between the paddings, so the progress falls near a fifth of
        // the range.
        drag(bar, bar.getWidth() * 0.6f, bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 0.2f);
        // Reads by reflection the window attributes the view root holds for the reader's window.
        WindowManager.LayoutParams shown = ReflectionHelpers.getField(
                ReflectionHelpers.callInstanceMethod(reader.getWindow().getDecorView(), "getViewRootImpl"), "mWindowAttributes");
        // The brightness in those attributes is the progress divided by 255, within 0.001.
        assertEquals(bar.getProgress() / 255f, shown.screenBrightness, 0.001);
        assertTrue(reader.brightnessControl.isShowing());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertFalse(reader.brightnessControl.isShowing());
    }
}
