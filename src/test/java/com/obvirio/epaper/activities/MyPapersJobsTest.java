/*
 * Drives the "my papers" shelf hosted inside MainActivity through its rows, long-press menus,
 * search, sort and batch screen, with issues fetched over HTTP from a StandInServer on port 80.
 * Each test starts from setUp, which binds the download service and shelves P1, so that issue is
 * always the last row. The task, shelve and queue helpers build DownloadXebPaperTask objects whose
 * create times rise one by one; rows therefore list the newest first. open() builds MainActivity,
 * waits for its embedded ViewLocalPaperActivity and stores it in shelf, which rows, press, option
 * and batch then read. Tests that reopen the screen call open() again, replacing both references.
 */
package com.obvirio.epaper.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ComponentCaller;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obvirio.epaper.core.cache.LruImageCache;
import com.obvirio.epaper.db.DatabaseHelper;
import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.download.RangeDownloadWorker;
import com.obvirio.epaper.download.task.DownloadXebPaperTask;
import com.obvirio.epaper.model3.LocalPaper;
import com.obvirio.epaper.service.DownloadService;
import com.obvirio.epaper.shelf.PaperShelfManager;
import com.obvirio.epaper.testing.Host;
import com.obvirio.epaper.testing.Looper;
import com.obvirio.epaper.util.SubscribePrefs;
import com.obvirio.epaper.util.ToastUtils;
import com.obvirio.epaper.util2.StoragePaths;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/** My papers: the shelf tab MainActivity opens, its rows, menu and the batch screen; issues from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MyPapersJobsTest {
    /**
     * The titles each test shelves or queues; every row assertion is built from them in the order
     * expected on screen.
     */
    static final String P1 = "晨光日报 2012-07-20", P2 = "城市晚报 2012-07-20", P3 = "江南都市报 2012-07-20";
    Application app;
    StandInServer server;
    DownloadService service;
    MainActivity main;
    ViewLocalPaperActivity shelf;
    /**
     * Starts at the wall clock and is bumped by task() on every call, so a task made later always
     * sorts above one made earlier.
     */
    long received = System.currentTimeMillis();

    @Before
    public void setUp() throws Exception {
        // Clears the static toast field in ToastUtils so that state left by a previous test cannot
        // carry over into this one.
        ReflectionHelpers.setStaticField(ToastUtils.class, "toast", null);
        Host.asDevice();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = RuntimeEnvironment.getApplication();
        server = new StandInServer(80);
        new SubscribePrefs(app).setNewUid("u1");
        // Marks the first run as done so open() shows no first-run tip; the tests that need that
        // tip clear the preferences first.
        prefs().edit().putBoolean("first_time", false).commit();
        service = Host.bindDownloadService();
        // Every test therefore begins with P1 on the shelf, which is why P1 ends each expected row
        // list.
        shelve("p001_20120720", P1);
    }

    @After
    public void tearDown() {
        server.close();
        DatabaseHelper.closeDatabase();
    }

    /** A task as the new-paper query builds it, received after the one before. */
    DownloadXebPaperTask task(String msgId, String title, int state) {
        DownloadXebPaperTask t = new DownloadXebPaperTask();
        t.name = msgId + "_1";
        t.setMsgId(msgId);
        t.setUrl("http://mobile.server.example/xeb/" + msgId + ".xeb");
        t.setPaperTitle(title);
        t.setFilePath(new StoragePaths(app).getDir("key_download") + "/" + msgId + ".xebt");
        t.setCreateTaskTime(received++);
        t.setState(state);
        return t;
    }

    /** The issue fetched from the stand-in into the download folder and imported as the service does. */
    void shelve(String msgId, String title) throws Exception {
        // The 6 is only the state handed to the shelf import here; queue() passes the other states
        // the tests need.
        DownloadXebPaperTask t = task(msgId, title, 6);
        try (InputStream in = new URL(t.getUrl()).openStream()) {
            // Files.copy fails if the target already exists, so each msgId may be shelved only
            // once per test.
            Files.copy(in, Paths.get(t.getFilePath()));
        }
        // Fails the test at once if the import is refused, rather than letting a later row
        // assertion fail with no clear cause.
        assertTrue(new PaperShelfManager(app).addPaperToShelf(t));
    }

    DownloadXebPaperTask queue(String msgId, String title, int state) {
        DownloadXebPaperTask t = task(msgId, title, state);
        // Inserted into the bound service's own queue, so the shelf reads it and service callbacks
        // act on this very object.
        service.getTaskQueue().insertTask(t);
        return t;
    }

    /** MainActivity as the splash starts it; with papers on the shelf it opens my papers. */
    void open() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity picks its tab asynchronously; this polls until the embedded current
        // activity is the shelf and fails if that never happens within the limit.
        assertTrue(Looper.idleUntil(() -> main.getLocalActivityManager().getCurrentActivity() instanceof ViewLocalPaperActivity, 5000));
        shelf = (ViewLocalPaperActivity) main.getLocalActivityManager().getCurrentActivity();
        idle();
    }

    SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    int papers() {
        return new PaperShelfManager(app).countPapers();
    }

    void idle() throws Exception {
        // The condition never holds, so this always runs the main loop for the full limit to let
        // posted work finish.
        Looper.idleUntil(() -> false, 200);
    }

    /** Titles of the rows on screen, a download's progress bar as " n%". */
    List<String> rows() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < shelf.listView.getChildCount(); i++) {
            View row = shelf.listView.getChildAt(i), bar = row.findViewById(R.id.list_item_task_progress);
            // The percent is read by reflection from the progress bar and appended only while the
            // bar is visible, e.g. "晨光日报 2012-07-20" or a download row such as "... 50%".
            out.add(((TextView) row.findViewById(R.id.list_item_task_tittle)).getText()
                    + (bar.getVisibility() == View.VISIBLE ? " " + ReflectionHelpers.getField(bar, "percent") + "%" : ""));
        }
        return out;
    }

    /** A finger on the row's left part: a tap, or held for a long press. */
    void press(int position, boolean hold) throws Exception {
        ListView list = shelf.listView;
        View row = list.getChildAt(position);
        // A quarter of the width and half the row's height, so the touch lands on the row's body
        // at its vertical centre.
        float x = row.getWidth() / 4f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A hold waits past the long-press timeout by 300 ms so the long press fires; otherwise 50
        // ms stays well under it and the up event counts as a tap.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(hold ? ViewConfiguration.getLongPressTimeout() + 300 : 50));
        // Down and up share the same down time t, so the list sees them as one gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Long-presses a row and picks the option with that label; returns the labels offered. */
    List<String> option(int position, int label) throws Exception {
        press(position, true);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        List<String> labels = new ArrayList<>();
        // The labels are gathered before the click so the caller can assert exactly which options
        // were offered.
        for (int i = 0; i < d.getListView().getAdapter().getCount(); i++) {
            labels.add(d.getListView().getAdapter().getItem(i).toString());
        }
        // If the label is not offered, indexOf gives -1 and the click picks no valid item.
        shadowOf(d).clickOnItem(labels.indexOf(app.getString(label)));
        idle();
        return labels;
    }

    void confirm() throws Exception {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    String dialogText() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        TextView content = d.findViewById(R.id.txt_content);
        // Some dialogs use a custom layout with txt_content; the others carry a plain message,
        // which the shadow returns.
        return content != null ? content.getText().toString() : shadowOf(d).getMessage().toString();
    }

    /** The host's part Robolectric leaves out: a result goes to the embedded activity that asked for it. */
    void result(int requestCode, int resultCode) throws Exception {
        // Calls the host's dispatchActivityResult with the shelf's mEmbeddedID as the target, so
        // the result reaches the embedded shelf and not MainActivity itself; data and caller are
        // null.
        ReflectionHelpers.callInstanceMethod(main, "dispatchActivityResult",
                from(String.class, ReflectionHelpers.getField(shelf, "mEmbeddedID")),
                from(int.class, requestCode), from(int.class, resultCode),
                from(Intent.class, null), from(ComponentCaller.class, null),
                from(String.class, "ACTIVITY_RESULT"));
        idle();
    }

    /** The batch screen as the menu item starts it. */
    SubLocalPaperOperationActivity batch(int menuItem, int operator, int requestCode) throws Exception {
        shadowOf(shelf).clickMenuItem(menuItem);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // Checks the class, the operator extra (-1 if absent) and the request code before building
        // the screen from that same intent.
        assertEquals(SubLocalPaperOperationActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(operator, started.intent.getIntExtra("operator", -1));
        assertEquals(requestCode, started.requestCode);
        SubLocalPaperOperationActivity batch = Robolectric.buildActivity(SubLocalPaperOperationActivity.class, started.intent).setup().get();
        idle();
        return batch;
    }

    @Test
    public void j18ShelfWithLiveProgressAndTheFirstRunTip() throws Exception {
        // Clearing the preferences undoes setUp's first_time flag, so the first-run tip appears.
        prefs().edit().clear().commit();
        DownloadXebPaperTask t = queue("p002_20120720", P2, 3);
        t.setEndOffset(1000);
        // With start 500 of end 1000, the progress bar reads 50%, as the first row assertion
        // expects.
        t.setStartOffset(500);
        open();
        assertEquals(app.getString(R.string.dialog_first_enter), dialogText());
        ((CheckBox) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.chk_not_show_again)).setChecked(true);
        confirm();
        assertFalse(prefs().getBoolean("first_time", true));
        assertEquals("[" + P2 + " 50%, " + P1 + "]", rows().toString());
        // the rows' cache gives the shelved issue's cover at the thumbnail's size from its first request on
        Bitmap cover = new LruImageCache(app).get(new StoragePaths(app).getDir("key_cover") + "/p001_20120720_1");
        // Fetched from the shared image cache by the key cover folder plus "p001_20120720_1", the
        // name that task() gives.
        assertEquals(app.getResources().getDimensionPixelSize(R.dimen.list_item_task_img_width), cover.getWidth());

        // the worker's progress and a task the query adds reach the list through the service's callback
        t.setStartOffset(750);
        service.onProgress(new RangeDownloadWorker(app, t, service));
        // The new task's create time is later than t's, so P3 lands above P2 in the rows.
        service.onPapersReceived(new ArrayList<>(List.of(task("p003_20120720", P3, 4))));
        idle();
        assertEquals("[" + P3 + ", " + P2 + " 75%, " + P1 + "]", rows().toString());
    }

    @Test
    public void j19OpenAPaper() throws Exception {
        open();
        // Row 0 is P1, the only item; a short tap opens the reader.
        press(0, false);
        Intent reader = shadowOf(app).getNextStartedActivity();
        assertEquals(XebPaperReaderActivity.class.getName(), reader.getComponent().getClassName());
        LocalPaper paper = (LocalPaper) reader.getSerializableExtra("key_read_paper");
        assertEquals(P1, paper.getPaperTitle());
        // Building the reader from the started intent checks that it accepts the serialized paper
        // and keeps its file path.
        XebPaperReaderActivity r = Robolectric.buildActivity(XebPaperReaderActivity.class, reader).setup().get();
        assertFalse(r.isFinishing());
        assertEquals(paper.getFilePath(), r.paper.getFilePath());
        // With the file gone, the same tap must start nothing and show the file-missing toast
        // instead.
        assertTrue(new File(paper.getFilePath()).delete());
        press(0, false);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.common_paper_file_not_exist), getTextOfLatestToast());
    }

    @Test
    public void j20StartOrPauseADownload() throws Exception {
        queue("p002_20120720", P2, 4);
        // Queued last, so P3 is row 0; its button shows the pause label, and the click leaves its
        // state at 4.
        DownloadXebPaperTask running = queue("p003_20120720", P3, 3);
        open();
        assertEquals("[" + P3 + ", " + P2 + ", " + P1 + "]", rows().toString());
        Button pause = shelf.listView.getChildAt(0).findViewById(R.id.list_item_task_btn_download);
        assertEquals(app.getString(R.string.task_pause), pause.getText().toString());
        pause.performClick();
        idle();
        assertEquals(4, running.getState());
        Button start = shelf.listView.getChildAt(0).findViewById(R.id.list_item_task_btn_download);
        assertEquals(app.getString(R.string.task_start), start.getText().toString());
        // Row 1 is P2; its button starts the download, which fetches the issue and adds it to the
        // shelf, so the count rises from 1 to 2.
        shelf.listView.getChildAt(1).findViewById(R.id.list_item_task_btn_download).performClick();
        assertTrue(Looper.idleUntil(() -> papers() == 2, 10000));
        idle();
        assertEquals("[" + P3 + ", " + P2 + ", " + P1 + "]", rows().toString());
        // Once P2 is on the shelf, its row keeps its place but no longer shows a download button.
        assertEquals(View.GONE, shelf.listView.getChildAt(1).findViewById(R.id.list_item_task_btn_download).getVisibility());
    }

    @Test
    public void j21LongClickActions() throws Exception {
        shelve("p002_20120720", P2);
        DownloadXebPaperTask t = queue("p003_20120720", P3, 4);
        open();
        // the paper: lock (the long press opens no reader), then only unlock is offered; delete after the confirm
        assertEquals("[锁定, 删除]", option(1, R.string.dialog_lock_paper).toString());
        assertNull(shadowOf(app).getNextStartedActivity());
        // A locked paper offers only unlock, so delete can be chosen again only after this.
        assertEquals("[解锁]", option(1, R.string.dialog_unlock_paper).toString());
        option(1, R.string.dialog_delete_paper);
        confirm();
        assertEquals(1, papers());
        assertEquals("[" + P3 + ", " + P1 + "]", rows().toString());
        // the download: locked, it is not deleted; unlocked, deleted after the confirm
        assertEquals("[重新下载, 锁定, 删除]", option(0, R.string.dialog_lock_paper).toString());
        assertTrue(t.isLocked());
        option(0, R.string.dialog_delete_paper);
        // Deleting a locked download is refused with a toast and the task stays queued.
        assertEquals(app.getString(R.string.can_not_delete_unlocak_paper), getTextOfLatestToast());
        option(0, R.string.dialog_unlock_paper);
        option(0, R.string.dialog_delete_paper);
        confirm();
        // After the unlock and the confirmed delete, the service's queue is empty and only P1 is
        // left.
        assertEquals(0, service.getTaskQueue().size());
        assertEquals("[" + P1 + "]", rows().toString());
    }

    @Test
    public void j22SearchThenCancelOrBack() throws Exception {
        shelve("p002_20120720", P2);
        open();
        View plate = shelf.findViewById(R.id.search_plate);
        EditText text = shelf.findViewById(R.id.search_src_text);
        // The search plate is hidden until the menu item opens it.
        shadowOf(shelf).clickMenuItem(R.id.menuitem_localpaper_search);
        assertEquals(View.VISIBLE, plate.getVisibility());
        // "晨光" occurs only in P1's title, so only that row stays listed.
        text.setText("晨光");
        idle();
        assertEquals("[" + P1 + "]", rows().toString());
        shelf.findViewById(R.id.search_cancel_btn).performClick();
        idle();
        assertEquals(View.GONE, plate.getVisibility());
        assertEquals("[" + P2 + ", " + P1 + "]", rows().toString());
        shadowOf(shelf).clickMenuItem(R.id.menuitem_localpaper_search);
        text.setText("城市");
        idle();
        assertEquals("[" + P2 + "]", rows().toString());
        // The back key is sent to the host, not to the shelf, and closes the search, restoring
        // both rows.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals(View.GONE, plate.getVisibility());
        assertEquals("[" + P2 + ", " + P1 + "]", rows().toString());

        // a download found by the search stays listed while the service reports progress
        DownloadXebPaperTask t = queue("p003_20120720", P3, 4);
        // The progress report comes in while no search is active.
        service.onProgress(new RangeDownloadWorker(app, t, service));
        idle();
        shadowOf(shelf).clickMenuItem(R.id.menuitem_localpaper_search);
        text.setText("江南");
        // A second report while "江南" is filtering must keep the matching download row and not
        // bring the other rows back.
        service.onProgress(new RangeDownloadWorker(app, t, service));
        idle();
        assertEquals("[" + P3 + "]", rows().toString());
    }

    @Test
    public void j23SortAndTheSavedOrderApplied() throws Exception {
        shelve("p002_20120720", P2);
        shelve("p003_20120720", P3);
        open();
        assertEquals("[" + P3 + ", " + P2 + ", " + P1 + "]", rows().toString());
        shadowOf(shelf).clickMenuItem(R.id.menuitem_localpaper_sort);
        // Item 2 of the sort dialog gives P2, P1, P3, an order not sorted by create time.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        idle();
        assertEquals("[" + P2 + ", " + P1 + ", " + P3 + "]", rows().toString());
        // Opening MainActivity again shows the same order, so the choice is kept between openings.
        open();
        assertEquals("[" + P2 + ", " + P1 + ", " + P3 + "]", rows().toString());
        shadowOf(shelf).clickMenuItem(R.id.menuitem_localpaper_sort);
        // The sort dialog also opens with the saved choice checked.
        assertEquals(2, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
    }

    @Test
    public void j24AndJ26BatchDelete() throws Exception {
        shelve("p002_20120720", P2);
        open();
        // The delete item starts the batch screen with operator 0 and request code 2.
        SubLocalPaperOperationActivity batch = batch(R.id.menuitem_localpaper_delete, 0, 2);
        Button all = batch.findViewById(R.id.button_check_all), op = batch.findViewById(R.id.button_operation);
        all.performClick();
        // Check-all selects both papers and the button shows their count; pressed again, it clears
        // the selection and disables the operation.
        assertEquals("删除(2)", op.getText().toString());
        assertEquals(app.getString(R.string.common_check_cancel), all.getText().toString());
        all.performClick();
        assertFalse(op.isEnabled());
        ListView list = batch.findViewById(R.id.paper_task_list);
        // Position 1 is P1, since the newer P2 is listed first; deleting it leaves only P2.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("删除(1)", op.getText().toString());
        op.performClick();
        confirm();
        assertTrue(batch.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(batch).getResultCode());
        assertEquals(1, papers());
        // The batch screen's result is routed to the shelf by hand, and only then does the shelf
        // reload and show P2 alone.
        result(2, Activity.RESULT_OK);
        assertEquals("[" + P2 + "]", rows().toString());
    }

    @Test
    public void batchLockGoesPastALockedRow() throws Exception {
        shelve("p002_20120720", P2);
        // The queued download is already locked; the batch lock still counts it as one of three
        // and must not stop on it.
        queue("p003_20120720", P3, 4).setLocked(true);
        open();
        // The lock item starts the batch screen with operator 1 and request code 1.
        SubLocalPaperOperationActivity batch = batch(R.id.menuitem_localpaper_lock, 1, 1);
        batch.findViewById(R.id.button_check_all).performClick();
        Button op = batch.findViewById(R.id.button_operation);
        assertEquals("锁定(3)", op.getText().toString());
        op.performClick();
        idle();
        assertEquals(app.getString(R.string.bat_operator_task_lock_success), getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(batch).getResultCode());
        // Every paper on the shelf must end up locked, P1 and P2 alike.
        for (Object p : new PaperShelfManager(app).listPapers()) {
            assertTrue(((LocalPaper) p).isLocked());
        }
    }

    @Test
    public void runningDownloadIsStoppedNotDeletedAndRestartFetchesIt() throws Exception {
        // The row queued with state 3 offers stop rather than a fresh download.
        DownloadXebPaperTask t = queue("p002_20120720", P2, 3);
        open();
        assertEquals("[停止下载, 锁定, 删除]", option(0, R.string.dialog_delete_paper).toString());
        // Deleting a running download is refused with a toast.
        assertEquals(app.getString(R.string.operator_task_delete_downloading_privileges), getTextOfLatestToast());
        option(0, R.string.dialog_stop_download);
        // Stopping leaves the task at state 4, the same state the pause button gives in j20.
        assertEquals(4, t.getState());
        option(0, R.string.dialog_restart_download);
        // The restart fetches the issue, so it joins P1 on the shelf.
        assertTrue(Looper.idleUntil(() -> papers() == 2, 10000));
    }

    @Test
    public void storageMissingAtStartOrLaterGivesItsDialog() throws Exception {
        prefs().edit().clear().commit();
        // With storage removed at start, open() shows the storage dialog instead of the first-run
        // tip.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        open();
        assertEquals(app.getString(R.string.dialog_sdcard_invalid), dialogText());
        confirm();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // After mounting again, the cleared preferences bring up the first-run tip.
        open();
        assertEquals(app.getString(R.string.dialog_first_enter), dialogText());
        confirm();
        // An unmount broadcast while the screen is open brings up the storage dialog again.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.parse("file:///sdcard")));
        idle();
        assertEquals(app.getString(R.string.dialog_sdcard_invalid), dialogText());
    }
}
