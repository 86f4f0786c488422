package com.obvirio.epaper.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.obvirio.epaper.db.DatabaseHelper;
import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.download.task.DownloadXebPaperTask;
import com.obvirio.epaper.model3.DownloadTask2;
import com.obvirio.epaper.shelf.PaperShelfManager;
import com.obvirio.epaper.testing.Host;
import com.obvirio.epaper.testing.Looper;
import com.obvirio.epaper.util.SubscribePrefs;
import com.obvirio.epaper.util2.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/** The reader on an issue the stand-in server delivers, put on the shelf by the app's own import. */
@RunWith(RobolectricTestRunner.class)
public class ReaderJobsTest {
    PaperShelfManager shelf;
    DownloadTask2 paper;

    @Before
    public void shelveIssue() throws Exception {
        Host.asDevice();
        ShadowBitmapFactory.setAllowInvalidImageData(false); // a file that is not there decodes to null, as on a device
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "database", null);
        // the task as PaperQueryScheduler builds it from the dl_inq.do item, downloaded to its .xebt (state 6)
        DownloadXebPaperTask task = new DownloadXebPaperTask();
        task.name = "p001_20120720_1";
        task.setMsgId("p001_20120720");
        task.setName("http://mobile.server.example/xeb/p001_20120720.xeb");
        task.setSavePath("晨光日报 2012-07-20");
        task.setProductId("p001");
        task.setFileName("晨光日报");
        task.setErrorCode(1);
        task.setUrl(new StoragePaths(RuntimeEnvironment.getApplication()).getDir("key_download") + "/p001_20120720.xebt");
        try (StandInServer s = new StandInServer(80); InputStream in = new URL(task.getName()).openStream();
                FileOutputStream out = new FileOutputStream(task.getUrl())) {
            task.setEndOffset(in.transferTo(out));
        }
        task.setState(6);
        shelf = new PaperShelfManager(RuntimeEnvironment.getApplication());
        assertTrue(shelf.addPaperToShelf(task));
        paper = (DownloadTask2) shelf.listPapers().get(0);
    }

    @After
    public void close() {
        DatabaseHelper.closeDatabase();
    }

    /** The reader as the shelf's item click starts it. */
    Intent readIntent() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_read_paper", paper);
        return new Intent(RuntimeEnvironment.getApplication(), XebPaperReaderActivity.class).putExtras(bundle);
    }

    XebPaperReaderActivity open() throws Exception {
        XebPaperReaderActivity a = Robolectric.buildActivity(XebPaperReaderActivity.class, readIntent()).setup().get();
        assertTrue(Looper.idleUntil(() -> a.currentBlock != null, 10000));
        return a;
    }

    /** Cover, a touch to the index, then row `row` of section tab `tab`. */
    XebPaperReaderActivity article(int tab, int row) throws Exception {
        XebPaperReaderActivity a = open();
        touch(a, MotionEvent.ACTION_DOWN, 100, 0);
        a.navView.getTabs()[tab].performClick();
        ListView list = (ListView) a.flipPageWidget2.getCurrentPage();
        shadowOf(list).performItemClick(row);
        idle(500);
        return a;
    }

    static void touch(Activity a, int action, float x, long t) {
        a.dispatchTouchEvent(MotionEvent.obtain(0, t, action, x, 300, 0));
    }

    /** A quick horizontal drag on the article from x0 to x1, then the flip's animation. */
    static void drag(Activity a, float x0, float x1) throws Exception {
        long t = SystemClock.uptimeMillis();
        touch(a, MotionEvent.ACTION_DOWN, x0, t);
        for (int i = 1; i <= 4; i++) {
            touch(a, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, t + 10 * i);
        }
        touch(a, MotionEvent.ACTION_UP, x1, t + 50);
        idle(600);
    }

    static void idle(long ms) throws Exception {
        Looper.idleUntil(() -> false, ms);
    }

    static WebView page(XebPaperReaderActivity a, View v) {
        return (WebView) v.findViewById(R.id.sub_xeb_webview);
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void j27OpensAtTheCoverAndMarksThePaperRead() throws Exception {
        XebPaperReaderActivity a = open();
        assertEquals(5, a.currentBlock.getType());
        assertNotNull(((ImageView) a.findViewById(R.id.sub_xeb_coverview)).getDrawable());
        assertTrue(((DownloadTask2) shelf.listPapers().get(0)).isCompleted());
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
}
