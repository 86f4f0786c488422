/*
 * Robolectric tests of start-up. Each test starts from a null DatabaseHelper database and a null
 * ToastUtils toast, builds its own shelf of papers under the external storage folder with
 * LocalPaperDao, and closes the database afterwards. The shelf tests check the application's
 * onCreate and the splash activity by their effects: files deleted, rows counted through
 * PaperShelfManager, folders made, the service started and the activity opened next. The toast
 * tests read the latest toast with ShadowToast and compare it with string resources.
 */
package com.obvirio.epaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.Toast;

import com.obvirio.epaper.activities.MainActivity;
import com.obvirio.epaper.activities.SplashLoadingActivity;
import com.obvirio.epaper.core.TaskResult;
import com.obvirio.epaper.db.DatabaseHelper;
import com.obvirio.epaper.db.LocalDeletedPaperDao;
import com.obvirio.epaper.db.LocalPaperDao;
import com.obvirio.epaper.db.Selection;
import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.model3.Article;
import com.obvirio.epaper.model3.LocalPaper;
import com.obvirio.epaper.net.RequestException;
import com.obvirio.epaper.service.DownloadService;
import com.obvirio.epaper.shelf.NewsDao;
import com.obvirio.epaper.shelf.PaperShelfManager;
import com.obvirio.epaper.testing.Host;
import com.obvirio.epaper.testing.Looper;
import com.obvirio.epaper.util.SmileyParser;
import com.obvirio.epaper.util.SubscribePrefs;
import com.obvirio.epaper.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Start-up: the application object (J01), its error toasts (J02), the splash's housekeeping (J03). */
@RunWith(RobolectricTestRunner.class)
public class AppStartupJobsTest {
    /**
     * One day in milliseconds; for example, 40 days back is 40 * 86,400,000 = 3,456,000,000 ms
     * before now.
     */
    static final long DAY = 24L * 3600 * 1000;
    App app;
    File shelf;

    @Before
    public void setUp() {
        // Clearing the static database makes the next DAO open a new one, so no rows from an
        // earlier test remain.
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "database", null);
        // Clears any toast kept from an earlier test, so latest-toast checks see only this test's
        // toasts.
        ReflectionHelpers.setStaticField(ToastUtils.class, "toast", null);
        app = (App) RuntimeEnvironment.getApplication();
        // The shelf folder lies two levels below the app's root folder; j01 walks back up to that
        // root.
        shelf = new File(Environment.getExternalStorageDirectory(), "MobilePaper_Exemplar/shelf/xeb");
        shelf.mkdirs();
    }

    @After
    public void close() {
        DatabaseHelper.closeDatabase();
    }

    /** A paper downloaded daysAgo. */
    LocalPaper paper(String name, long daysAgo) {
        LocalPaper p = new LocalPaper();
        p.name = name;
        p.setFileName(name);
        p.setFilePath(new File(shelf, name + ".xeb").getPath());
        p.setThumbnailFilePath(new File(shelf, name + ".png").getPath());
        // The publication time is set to daysAgo days before now; the age checks in j03 depend on
        // this.
        p.setPubTime(System.currentTimeMillis() - daysAgo * DAY);
        return p;
    }

    /** The paper put on the shelf, its file written when file is true. */
    LocalPaper shelve(String name, long daysAgo, boolean locked, boolean file) throws Exception {
        LocalPaper p = paper(name, daysAgo);
        p.setLocked(locked);
        if (file) {
            // Writes an empty file, so the record has a matching file on disk.
            new FileOutputStream(p.getFilePath()).close();
        }
        LocalPaperDao dao = new LocalPaperDao(app);
        // The DAO is opened before the insert.
        dao.open();
        dao.insert(p);
        return p;
    }

    @Test
    public void j01_startPreparesFoldersServiceSmileysAndShelf() throws Exception {
        // a start with the card in: a file without a record and a record without a file are dropped
        File orphan = new File(shelf, "orphan.xeb");
        new FileOutputStream(orphan).close();
        shelve("kept", 0, false, true);
        shelve("gone", 0, false, false);
        // Start-up treats storage as mounted only when this state is set before onCreate.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app.onCreate();
        assertFalse(orphan.exists());
        // kept has both a file and a record, so it is the only paper left; gone had no file and is
        // dropped.
        assertEquals("kept", ((LocalPaper) new PaperShelfManager(app).listPapers().get(0)).name);
        assertEquals(1, new PaperShelfManager(app).countPapers());
        File root = shelf.getParentFile().getParentFile();
        // Each of these folders under the root must exist after onCreate.
        for (String dir : new String[] {"download", "image", "shelf/xeb", "shelf/cover", "cache/video", "cache/update", "cache/news"}) {
            assertTrue(dir, new File(root, dir).isDirectory());
        }
        Intent service = shadowOf(app).getNextStartedService();
        // The service must be started with this exact action and must target DownloadService.
        assertEquals("com.obvirio.epaper.docool.amoi.service.action.startService", service.getAction());
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        String smiley = app.getResources().getStringArray(R.array.default_smiley_texts)[3];
        // The fourth default smiley text, after one ordinary character, must turn into exactly one
        // ImageSpan.
        Spanned text = (Spanned) SmileyParser.getInstance().replaceSmileys("好" + smiley);
        assertEquals(1, text.getSpans(0, text.length(), ImageSpan.class).length);
    }

    @Test
    public void j02_failedLoadShowsItsToast() throws Exception {
        Host.asDevice();
        // A uid is stored before MainActivity is built.
        new SubscribePrefs(app).setNewUid("u1");
        // no stand-in server: the newsstand's request is refused
        Robolectric.buildActivity(MainActivity.class).setup();
        // The load fails on a background path, so the test idles until any toast appears, with a
        // limit of 10000 passed to the helper.
        assertTrue(Looper.idleUntil(() -> ShadowToast.getLatestToast() != null, 10000));
        assertEquals(app.getString(R.string.msg_network_connected_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void errorCodesPickTheirMessageAndLength() {
        // A null result, a TaskResult(true) and code -1 must each leave no toast.
        app.handleError(null);
        app.handleError(new TaskResult(true));
        app.showErrorMessage(-1);
        assertNull(ShadowToast.getLatestToast());
        // Code 1002 gives the server-exception message as a short toast.
        app.handleError(new TaskResult(new RequestException(1002)));
        assertEquals(app.getString(R.string.msg_http_server_exception), ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        // Code 1021 gives the download-failure message as a long toast.
        app.handleError(new TaskResult(new RequestException(1021)));
        assertEquals(app.getString(R.string.msg_download_paper_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        // TaskResult(false) falls back to the default message.
        app.handleError(new TaskResult(false));
        assertEquals(app.getString(R.string.msg_default), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j03_splashDropsOldPapersAndNewsThenOpensMain() throws Exception {
        // Keeps papers for 30 days, so the 40-day-old papers are past the limit and the 20-day-old
        // one is not.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt(app.getString(R.string.PREFS_KEY_SAVE_DAYS), 30).commit();
        // old is past the limit and unlocked, so its file and its record must both go.
        LocalPaper old = shelve("old", 40, false, true);
        // locked is just as old but locked, so it must stay; with recent it makes the count of 2.
        shelve("locked", 40, true, true);
        shelve("recent", 20, false, true);
        LocalDeletedPaperDao deletedDao = new LocalDeletedPaperDao(app);
        deletedDao.open();
        // A deleted-paper record 40 days old must be cleared, leaving 0 rows.
        deletedDao.insert(paper("deleted", 40));
        NewsDao news = new NewsDao(app);
        // One news item 40 days old and one 20 days old; only one must remain after the splash.
        for (long days : new long[] {40, 20}) {
            Article a = new Article();
            a.setUrl("http://mobile.example/sif/detail.do?id=" + days);
            a.setCreateTaskTime(System.currentTimeMillis() - days * DAY);
            news.insertNews(a);
        }

        Activity splash = Robolectric.buildActivity(SplashLoadingActivity.class).setup().get();
        // Idles until the splash finishes itself, with a limit of 10000 passed to the helper.
        assertTrue(Looper.idleUntil(splash::isFinishing, 10000));
        // The first activity the splash starts must be MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertFalse(new File(old.getFilePath()).exists());
        assertEquals(2, new PaperShelfManager(app).countPapers());
        assertEquals(0, deletedDao.query(new Selection()).size());
        assertEquals(1, news.queryNews("1", 0, -1).size());
    }
}
