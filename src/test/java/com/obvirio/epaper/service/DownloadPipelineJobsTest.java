package com.obvirio.epaper.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obvirio.epaper.activities.MainActivity;
import com.obvirio.epaper.activities.SubPaperInfoActivity;
import com.obvirio.epaper.activities.XebPaperReaderActivity;
import com.obvirio.epaper.db.DatabaseHelper;
import com.obvirio.epaper.db.DownloadTaskDao;
import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.download.task.DownloadXebPaperTask;
import com.obvirio.epaper.model3.LocalPaper;
import com.obvirio.epaper.net.HttpRequester;
import com.obvirio.epaper.shelf.PaperShelfManager;
import com.obvirio.epaper.testing.Host;
import com.obvirio.epaper.testing.Looper;
import com.obvirio.epaper.util.SubscribePrefs;
import com.obvirio.epaper.util2.StoragePaths;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/** J58-J60 and J25: from a subscription at the stand-in, through the query and the download service, to the shelf. */
@RunWith(RobolectricTestRunner.class)
public class DownloadPipelineJobsTest {
    static final String NAS = "http://mobile.server.example/na/mncp/nas/";
    StandInServer server;
    HttpServer cutting;
    Application app;
    AlarmManager alarms;
    DownloadService service;

    @Before
    public void setUp() throws Exception {
        ReflectionHelpers.setStaticField(DownloadNotifier.class, "instance", null);
        server = new StandInServer(80);
        app = RuntimeEnvironment.getApplication();
        alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Host.asDevice();
        service = Host.bindDownloadService();
        // The host's state: a mounted SD card, and the started service among the running ones.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, DownloadService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(running));
    }

    @After
    public void tearDown() {
        server.close();
        if (cutting != null) {
            cutting.stop(0);
        }
        DatabaseHelper.closeDatabase();
    }

    /** The host's part: delivers the query alarm the app set, then waits until the query has set the next one. */
    void fireAlarm() throws Exception {
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        assertTrue(Looper.idleUntil(() -> shadowOf(alarms).peekNextScheduledAlarm() != null, 20000));
    }

    void subscribe(String uid, String pid) throws Exception {
        new SubscribePrefs(app).setNewUid(uid);
        server.pay(uid);
        new HttpRequester(app).getStream(NAS + "sub.do?op=1&pid=" + pid, "GET").close();
    }

    List<LocalPaper> shelf() {
        return new PaperShelfManager(app).listPapers();
    }

    boolean shelfHolds(int n) throws Exception {
        return Looper.idleUntil(() -> shelf().size() == n, 30000);
    }

    /** Papers in the my papers list of the main screen's tab. */
    static List<String> myPapers(MainActivity main) {
        ListView list = main.getLocalActivityManager().getActivity("ViewLocalPaperActivity").findViewById(R.id.list_task);
        List<String> titles = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            titles.add(item instanceof LocalPaper ? ((LocalPaper) item).getPaperTitle() : "task");
        }
        return titles;
    }

    /** The main screen once it shows its default tab (the uid is known then), switched to my papers. */
    static MainActivity myPapersTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Looper.idleUntil(() -> main.getLocalActivityManager().getCurrentId() != null, 20000));
        main.findViewById(R.id.main_bottom_paper).performClick();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Title and tap target of the download notification. */
    Object[] notification() {
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        View v = n.contentView.apply(app, null);
        return new Object[] {((TextView) v.findViewById(R.id.name)).getText().toString(), shadowOf(n.contentIntent).getSavedIntent()};
    }

    // J59: subscribed on the paper info screen, fetched when the host fires the service's query alarm, shown in my papers.
    @Test
    public void subscribedPaperReachesMyPapersWithTheQueryAlarm() throws Exception {
        MainActivity main = myPapersTab();
        SubPaperInfoActivity info = Robolectric.buildActivity(SubPaperInfoActivity.class,
                new Intent().putExtra("url", NAS + "info.do?pid=p002")).setup().get();
        View subscribe = info.findViewById(R.id.btn_subscribe);
        assertTrue(Looper.idleUntil(() -> subscribe.getVisibility() == View.VISIBLE, 20000));
        server.pay(new SubscribePrefs(app).getNewUid());
        subscribe.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
        assertTrue(Looper.idleUntil(() -> info.findViewById(R.id.btn_unsubscribe).getVisibility() == View.VISIBLE, 20000));
        assertEquals(List.of(), myPapers(main));

        fireAlarm();
        assertTrue(Looper.idleUntil(() -> myPapers(main).equals(List.of("城市晚报 2012-07-20")), 30000));
        LocalPaper paper = shelf().get(0);
        assertTrue(new File(paper.getFilePath()).isFile());
        assertEquals("地铁二号线试运行", paper.getSubTitles()[0]);
        assertTrue(Looper.idleUntil(() -> server.reports.size() == 1, 10000));
        assertTrue(server.reports.get(0), server.reports.get(0).endsWith(" p002 p002_20120720 0"));
    }

    /** Files of the app's log that the process holds open. */
    static int openLogs() throws Exception {
        int open = 0;
        for (File fd : new File("/proc/self/fd").listFiles()) {
            open += fd.getCanonicalPath().contains("/cache/log/epaper_") ? 1 : 0;
        }
        return open;
    }

    // J25: my papers' refresh menu asks for a query now; the host fires that alarm and the new paper comes.
    @Test
    public void refreshMenuOfMyPapersQueriesNow() throws Exception {
        subscribe("u25", "p003");
        MainActivity main = myPapersTab();
        shadowOf(main.getLocalActivityManager().getActivity("ViewLocalPaperActivity")).clickMenuItem(R.id.menuitem_localpaper_refresh);
        assertEquals("正在检查新报纸…", ShadowToast.getTextOfLatestToast());
        assertEquals(0, openLogs()); // the query's time was logged to the card
        ShadowAlarmManager.ScheduledAlarm query = shadowOf(alarms).peekNextScheduledAlarm();
        assertTrue(query.getTriggerAtMs() <= System.currentTimeMillis());
        assertTrue(shadowOf(query.operation).getSavedIntent().getBooleanExtra("notifyCallback", false));

        fireAlarm();
        assertTrue(Looper.idleUntil(() -> myPapers(main).equals(List.of("江南都市报 2012-07-20")), 30000));
    }

    // J60: the finished paper is named and a tap opens it; with two, their count and a tap opens the main screen.
    @Test
    public void notificationCountsFinishedPapersAndOpensThem() throws Exception {
        subscribe("u60", "p002");
        fireAlarm();
        assertTrue(shelfHolds(1));
        assertTrue(Looper.idleUntil(() -> notification()[0].equals("城市晚报 2012-07-20下载完成"), 10000));
        Intent tap = (Intent) notification()[1];
        assertEquals(XebPaperReaderActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("p002_20120720", ((LocalPaper) tap.getSerializableExtra("key_read_paper")).getFileName());

        subscribe("u60", "p003");
        fireAlarm();
        assertTrue(shelfHolds(2));
        assertTrue(Looper.idleUntil(() -> notification()[0].equals("2份报纸下载完成"), 10000));
        tap = (Intent) notification()[1];
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue((tap.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
    }

    /**
     * Serves file at the stand-in's address in ranges, as the stand-in does, but first busy (503), then cut off after
     * cut bytes; its task, left running by an earlier run whose partial file is gone, waits in the database. Returns
     * the ranges asked for and the results of the stat reports, in order.
     */
    List<String> serveLeftTask(byte[] file, int cut) throws Exception {
        server.close();
        List<String> asked = Collections.synchronizedList(new ArrayList<>());
        cutting = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
        cutting.createContext("/dss/", ex -> {
            asked.add(ex.getRequestURI().getQuery().replaceAll(".*(result=\\d+).*", "$1"));
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        cutting.createContext("/xeb/", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            asked.add(range);
            int a = Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1")), z = Math.min(file.length - 1, a + 204799);
            ex.getResponseHeaders().set("Content-Range", "bytes " + a + "-" + z + "/" + file.length);
            ex.sendResponseHeaders(asked.size() == 1 ? 503 : 206, asked.size() == 1 ? -1 : z - a + 1);
            ex.getResponseBody().write(file, a, asked.size() == 1 ? 0 : asked.size() == 3 ? Math.min(cut, z + 1) : z - a + 1);
            ex.close();
        });
        cutting.start();
        DownloadXebPaperTask task = new DownloadXebPaperTask();
        task.name = "p001_20120720_1";
        task.setMsgId("p001_20120720");
        task.setUrl("http://mobile.server.example/xeb/p001_20120720.xeb");
        task.setFilePath(new StoragePaths(app).getDir("key_download") + "/p001_20120720.xebt");
        task.setPaperTitle("晨光日报 2012-07-20");
        task.setState(3);
        task.setStartOffset(1000);
        DownloadTaskDao dao = new DownloadTaskDao(app);
        dao.open();
        dao.insert(task);
        // what App.onCreate sends at start-up
        service.onStartCommand(new Intent(app, DownloadService.class).setAction("com.obvirio.epaper.docool.amoi.service.action.startService"), 0, 1);
        return asked;
    }

    static byte[] issue() throws Exception {
        return new URL("http://mobile.server.example/xeb/p001_20120720.xeb").openStream().readAllBytes();
    }

    // J58: the queue restored from the database; a download whose file is gone starts from byte 0; a failed one is
    // reported and retried, one cut off resumes from its offset, 200 KiB at a time, to the shelf.
    @Test
    public void cutOffDownloadResumesFromItsOffset() throws Exception {
        byte[] xeb = issue();
        List<String> asked = serveLeftTask(xeb, 50000);
        assertTrue(shelfHolds(1));
        List<String> expected = new ArrayList<>(List.of("bytes=0-204799", "result=1", "bytes=0-204799"));
        for (int a = 50000; a < xeb.length; a += 204800) {
            expected.add("bytes=" + a + "-" + (a + 204799));
        }
        expected.add("result=0");
        assertTrue(Looper.idleUntil(() -> asked.size() == expected.size(), 10000));
        assertEquals(expected, asked);
        assertArrayEquals(xeb, Files.readAllBytes(new File(shelf().get(0).getFilePath()).toPath()));
        assertTrue(service.getTaskQueue().isEmpty());
    }

    @Test
    public void truncatedFileIsRefused() throws Exception {
        byte[] xeb = issue();
        List<String> asked = serveLeftTask(Arrays.copyOf(xeb, xeb.length - 1000), Integer.MAX_VALUE);
        // the second failure reported is the refused import
        assertTrue(Looper.idleUntil(() -> Collections.frequency(asked, "result=1") == 2, 30000));
        assertTrue(shelf().isEmpty());
        assertTrue(service.getTaskQueue().getFirst().isFailed());
        assertFalse(new File(((DownloadXebPaperTask) service.getTaskQueue().getFirst()).getFilePath()).exists());
    }

    // J58: the restored queue keeps the stored order; a download already on the shelf is dropped and the next one runs.
    @Test
    public void restoredQueueKeepsItsOrderAndGoesPastAShelvedDownload() throws Exception {
        DownloadTaskDao dao = new DownloadTaskDao(app);
        dao.open();
        for (String id : List.of("a", "b", "c")) {
            DownloadXebPaperTask t = new DownloadXebPaperTask();
            t.name = id;
            t.setMsgId(id);
            dao.insert(t);
        }
        List<String> names = new ArrayList<>();
        service.getTaskQueue().forEach(t -> names.add(t.name));
        assertEquals(List.of("a", "b", "c"), names);

        // the paused tasks stay; the query's two new ones run, the first found already on the shelf
        Files.write(new File(new StoragePaths(app).getDir("key_xeb"), "p002_20120720.xeb").toPath(),
                new URL("http://mobile.server.example/xeb/p002_20120720.xeb").openStream().readAllBytes());
        subscribe("u39", "p002");
        subscribe("u39", "p003");
        fireAlarm();
        assertTrue(shelfHolds(1));
        assertEquals("p003_20120720", shelf().get(0).getFileName());
    }

    @Test
    public void deletedPaperIsNotFetchedAgain() throws Exception {
        subscribe("u59", "p002");
        fireAlarm();
        assertTrue(shelfHolds(1));
        assertTrue(new PaperShelfManager(app).deletePaper(shelf().get(0)));
        fireAlarm();
        assertTrue(service.getTaskQueue().isEmpty());
        assertTrue(shelf().isEmpty());
    }
}
