/*
 * Robolectric tests of MainActivity, the shell that hosts each tab as a child activity in its main
 * container. setUp resets ToastUtils' static toast, mounts external storage, prepares the device,
 * binds the download service and opens a server on port 80. start() builds MainActivity and idles
 * until a tab is current or the activity finishes. Tests steer what it shows through papers
 * shelved with LocalPaperDao, a telephony provider, the network state and the running task list.
 * They then check the current tab id, badges, dialogs and key handling. close() also copes with a
 * test that has already closed and cleared the server.
 */
package com.obvirio.epaper.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obvirio.epaper.db.DatabaseHelper;
import com.obvirio.epaper.db.LocalPaperDao;
import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.model3.LocalPaper;
import com.obvirio.epaper.testing.Host;
import com.obvirio.epaper.testing.Looper;
import com.obvirio.epaper.util.SubscribePrefs;
import com.obvirio.epaper.util.ToastUtils;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/** The main shell: uid and default tab (J04), bottom tabs and badges (J05), update check (J06), keys (J07). */
@RunWith(RobolectricTestRunner.class)
public class MainShellJobsTest {
    Application app;
    /**
     * May be set to null by a test that closed it early; close() checks for that.
     */
    StandInServer server;

    @Before
    public void setUp() throws Exception {
        // ToastUtils keeps its toast in a static field; clearing it keeps a toast from an earlier
        // test out of this one.
        ReflectionHelpers.setStaticField(ToastUtils.class, "toast", null);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Host.asDevice();
        Host.bindDownloadService();
        app = RuntimeEnvironment.getApplication();
        // Opened last, after the device and download service are prepared and before any test
        // builds an activity.
        server = new StandInServer(80);
    }

    @After
    public void close() {
        // withoutUidTheDialogsOnlyLeave closes the server itself and sets the field to null.
        if (server != null) {
            server.close();
        }
        DatabaseHelper.closeDatabase();
    }

    /** Shelf papers, the first read ones marked so. */
    void shelve(int count, int read) {
        LocalPaperDao dao = new LocalPaperDao(app);
        // The handle opened here is released by DatabaseHelper.closeDatabase in close().
        dao.open();
        for (int i = 0; i < count; i++) {
            LocalPaper p = new LocalPaper();
            p.name = "p" + i;
            p.setFileName(p.name);
            p.setPaperTitle("晨光日报 " + i);
            p.setFilePath("/nowhere/p" + i + ".xeb");
            // A non-zero last-read time marks a paper read. shelve(3, 1) leaves p0 read and p1 and
            // p2 unread, hence the badge "2".
            p.setLastReadTime(i < read ? 1 : 0);
            dao.insert(p);
        }
    }

    /** MainActivity as the splash starts it, once its first tab is shown. */
    MainActivity start() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The idle result is ignored so that tests expecting a dialog or a finished activity still
        // get the instance back; the current tab id may then be null.
        Looper.idleUntil(() -> tab(main) != null || main.isFinishing(), 10000);
        return main;
    }

    static String tab(MainActivity main) {
        // The id string the current tab was started under, or null before any tab has been
        // started.
        return main.getLocalActivityManager().getCurrentId();
    }

    static CharSequence message(AlertDialog dialog) {
        // Returns null for a null dialog, so offers() can pass any dialog's message through
        // String.valueOf.
        return dialog == null ? null : shadowOf(dialog).getMessage();
    }

    void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // The button's work runs through the main looper; idling runs it before the caller
        // asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The running task the device reports: the app's main screen, else another app's. */
    void inFront(boolean front) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // Both base and top activity name the same component: MainActivity for front, otherwise a
        // launcher.
        task.baseActivity = task.topActivity = front ? new ComponentName(app, MainActivity.class)
                : new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
        // Replaces the reported task list with this single task.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    @Test
    public void j04_uidIsFetchedAndStoredThenTheNewsstandShown() throws Exception {
        // the device's preferred APN row names no APN
        ShadowContentResolver.registerProviderInternal("telephony", new ContentProvider() {
            // Every query to the telephony authority returns this one row, whatever the uri,
            // columns or selection.
            public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
                MatrixCursor apn = new MatrixCursor(new String[] {"numeric", "apn", "port", "proxy", "mnc", "mcc", "current"});
                // Only the apn column is null; the test checks that the uid is still fetched with
                // such a row.
                apn.addRow(new Object[] {"46000", null, "80", "10.0.0.172", "00", "460", "1"});
                return apn;
            }

            public boolean onCreate() {
                // The remaining provider methods are inert; only query is exercised.
                return true;
            }

            public String getType(Uri uri) {
                return null;
            }

            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            public int delete(Uri uri, String where, String[] args) {
                return 0;
            }

            public int update(Uri uri, ContentValues values, String where, String[] args) {
                return 0;
            }
        });
        MainActivity main = start();
        // The fetched uid is stored in SubscribePrefs, where other code reads it.
        assertFalse(TextUtils.isEmpty(new SubscribePrefs(app).getNewUid()));
        assertEquals("ViewSubscribeHomeActivity", tab(main));
        assertTrue(main.navStand.isChecked());
    }

    @Test
    public void withoutUidTheDialogsOnlyLeave() throws Exception {
        // With no server the uid request gets no answer, and after the failure the activity shows
        // dialog 10001.
        server.close();
        server = null;
        MainActivity noAnswer = start();
        assertTrue(Looper.idleUntil(() -> shadowOf(noAnswer).getDialogById(10001) != null, 10000));
        AlertDialog dialog = (AlertDialog) shadowOf(noAnswer).getDialogById(10001);
        assertEquals(app.getString(R.string.can_not_getuid), message(dialog));
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(noAnswer.isFinishing());

        ShadowConnectivityManager network = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Clearing both wifi and mobile leaves the device offline; dialog 1 is already up after
        // setup and no tab is started.
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        MainActivity offline = start();
        dialog = (AlertDialog) shadowOf(offline).getDialogById(1);
        assertEquals(app.getString(R.string.dialog_network_invaild_and_uid_null), message(dialog));
        // No tab is started while the uid is missing and the device is offline.
        assertNull(tab(offline));
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(offline.isFinishing());
    }

    @Test
    public void j05_tabsOpenTheirScreensAndBadgesCountUnread() throws Exception {
        shelve(3, 1);
        MainActivity main = start();
        assertEquals("ViewLocalPaperActivity", tab(main));
        TextView papers = (TextView) main.findViewById(R.id.unread_local_paper);
        assertEquals("2", papers.getText().toString());
        assertEquals(View.VISIBLE, papers.getVisibility());
        // The two arrays are parallel. The order ends on the paper tab, so each button is shown
        // switching away from a different tab.
        int[] ids = {R.id.main_bottom_stand, R.id.main_bottom_online, R.id.main_bottom_interact, R.id.main_bottom_more, R.id.main_bottom_paper};
        Class[] screens = {ViewSubscribeHomeActivity.class, ViewOnlineNewsActivity.class, ViewInteractiveListActivity.class,
                ViewMoreSettingsActivity.class, ViewLocalPaperActivity.class};
        ViewGroup container = (ViewGroup) main.findViewById(R.id.main_container);
        for (int i = 0; i < ids.length; i++) {
            RadioButton button = (RadioButton) main.findViewById(ids[i]);
            button.performClick();
            Activity shown = main.getLocalActivityManager().getCurrentActivity();
            assertSame(screens[i], shown.getClass());
            // Switching tabs puts the shown activity's decor view first in the container, so the
            // container shows only the current tab.
            assertSame(shown.getWindow().getDecorView(), container.getChildAt(0));
            assertTrue(button.isChecked());
            if (ids[i] == R.id.main_bottom_interact) {
                // the three topics of the stand-in, none read yet
                TextView topics = (TextView) main.findViewById(R.id.unread_interact);
                // The interact badge becomes visible only after the topic list has loaded, so this
                // waits.
                assertTrue(Looper.idleUntil(() -> topics.getVisibility() == View.VISIBLE, 10000));
                assertEquals("3", topics.getText().toString());
            }
        }
    }

    /** Update offers shown so far. */
    long offers() {
        // Offers are matched by prefix because the dialog message continues with the new version.
        String offer = app.getString(R.string.detected_new_version);
        // Counts every dialog shown in the test, dismissed ones included, so a second offer would
        // be caught.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
                && String.valueOf(message((AlertDialog) d)).startsWith(offer)).count();
    }

    @Test
    public void j06_updateOfferedTenSecondsAfterStartOnlyWhenInFront() throws Exception {
        inFront(true);
        long started = System.currentTimeMillis();
        MainActivity main = start();
        // another app in front: no check
        inFront(false);
        // This extra post-execute runs while the launcher is in front, so it must schedule no
        // check, even though the task list is restored right after it.
        new MainStartupTask(main).onPostExecute(null);
        inFront(true);
        assertTrue(Looper.idleUntil(() -> offers() > 0, 25000));
        // The offer must not come sooner than ten seconds after start.
        assertTrue(System.currentTimeMillis() - started >= 10000);
        // The result is ignored: the extra two seconds only give a second offer time to appear,
        // and the count must still be 1.
        Looper.idleUntil(() -> offers() > 1, 2000);
        assertEquals(1, offers());
    }

    @Test
    public void j07_menuKeyOpensMyPapersMenuBackClosesSearchThenAsksToExit() throws Exception {
        shelve(1, 0);
        MainActivity main = start();
        Activity papers = main.getLocalActivityManager().getCurrentActivity();
        // The menu key goes to the shell, but it opens the options panel of the current child, the
        // papers screen.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        // getPanelState(int, boolean) is called on the child's window by reflection to read
        // whether its options panel is open.
        Object panel = ReflectionHelpers.callInstanceMethod(papers.getWindow(), "getPanelState",
                ReflectionHelpers.ClassParameter.from(int.class, Window.FEATURE_OPTIONS_PANEL),
                ReflectionHelpers.ClassParameter.from(boolean.class, false));
        assertTrue((Boolean) ReflectionHelpers.getField(panel, "isOpen"));
        papers.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.menuitem_localpaper_search, 0);
        View plate = papers.findViewById(R.id.search_plate);
        assertEquals(View.VISIBLE, plate.getVisibility());
        ((EditText) papers.findViewById(R.id.search_src_text)).setText("晚报");
        ListView list = (ListView) papers.findViewById(R.id.list_task);
        // The search text matches no shelved title, so the filtered list is empty.
        assertEquals(0, list.getAdapter().getCount());

        // The latest dialog is kept so the test can show that the first back press opens no new
        // one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // The first back press only closes the search plate and restores the full list of one
        // paper.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, plate.getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.common_exit_message), message(exit));
        // Declining the exit prompt keeps the shell running.
        click(exit, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());
        main.findViewById(R.id.main_bottom_stand).performClick();
        // On another tab, back goes straight to the exit prompt, and accepting it finishes the
        // shell.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.common_exit_message), message(exit));
        click(exit, DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }
}
