/*
 * Robolectric tests for the screens behind the More tab, run against a server on port 80 that each
 * test opens. moreList() reaches the list through MainActivity's More tab. open(row) builds
 * ViewMoreSettingsActivity on its own, clicks a row and builds whichever activity the recorded
 * intent names. Started intents are popped one at a time from the application's shadow by next(),
 * so tests drain it before clicks whose intents they check. click(PreferenceActivity, ...) finds a
 * preference's list position by identity, clicks it and idles the main looper so dialogs and
 * toasts appear.
 */
package com.obvirio.epaper.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.obvirio.epaper.AppSettings;
import com.obvirio.epaper.core.FileDownloadTask;
import com.obvirio.epaper.core.UpdateChecker;
import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.net.HttpRequester;
import com.obvirio.epaper.net.RequestException;
import com.obvirio.epaper.service.DownloadService;
import com.obvirio.epaper.service.receiver.AlarmReceiver;
import com.obvirio.epaper.testing.Host;
import com.obvirio.epaper.testing.Looper;
import com.obvirio.epaper.util.SubscribePrefs;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.stream.Collectors;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The More tab: settings list, update, client settings, free data, about, feedback, picture viewer. */
@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest {
    StandInServer server;
    Application app;
    /**
     * Reads back what the settings screens store, through the application context.
     */
    AppSettings settings;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(80);
        Host.asDevice();
        app = RuntimeEnvironment.getApplication();
        // Built after Host.asDevice, once the application is available.
        settings = new AppSettings(app);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** The More tab's list as MainActivity shows it. */
    ListView moreList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab must be clicked first; its activity does not exist until then, and the lookup
        // below would return null.
        main.navMore.performClick();
        return (ListView) main.getLocalActivityManager().getActivity("ViewMoreSettingsActivity").findViewById(R.id.setting_list);
    }

    static void clickRow(ListView list, int row) {
        // Position and id are both passed as the row index.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    /** The screen that the More list's row opens, built from the intent the row sends. */
    <T extends Activity> T open(int row) throws Exception {
        // A standalone settings list, not the one inside MainActivity.
        ListView list = Robolectric.buildActivity(ViewMoreSettingsActivity.class).setup().get().findViewById(R.id.setting_list);
        clickRow(list, row);
        Intent intent = next();
        // The cast is unchecked; the caller's target type must match the class the intent names,
        // or assignment throws ClassCastException.
        return (T) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    Intent next() {
        // Pops the next started intent, or null when none is left.
        return shadowOf(app).getNextStartedActivity();
    }

    static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static void click(PreferenceActivity a, int key) {
        click(a, a.getString(key));
    }

    static void click(PreferenceActivity a, String key) {
        ListView list = a.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Matches by object identity with findPreference. An unknown key clicks nothing, and
            // the method still idles.
            if (adapter.getItem(i) == a.findPreference(key)) {
                list.performItemClick(adapter.getView(i, null, list), i, i);
            }
        }
        // Idling runs whatever the click posted, such as dialogs, toasts or preference writes.
        idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void moreListShowsFiveEntriesAndOpensTheirScreens() {
        ListView list = moreList();
        ListAdapter adapter = list.getAdapter();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.append(((TextView) adapter.getView(i, null, list).findViewById(R.id.txt_setting_title)).getText()).append(' ');
        }
        assertEquals("客户端设置 帮助 关于 检查更新 意见反馈 ", rows.toString());
        // Row 3 is the update-check row; its summary carries the client version.
        assertEquals("版本：v1.0.120720_beta",
                ((TextView) adapter.getView(3, null, list).findViewById(R.id.txt_setting_summary)).getText().toString());
        // Drains intents left from building MainActivity so that each next() below returns the
        // intent from that row's click.
        while (next() != null) {
        }
        StringBuilder opened = new StringBuilder();
        // Row 3 is skipped; clicking it runs the update check (see the next test) instead of
        // starting a screen.
        for (int row : new int[] {0, 1, 2, 4}) {
            clickRow(list, row);
            // Strips the test's package to leave the short class name.
            opened.append(next().getComponent().getClassName().replace(getClass().getPackage().getName() + ".", "")).append(' ');
        }
        assertEquals("SubMoreSettingsActivity XebHelpReaderActivity SubAboutActivity SubFeedbackActivity ", opened.toString());
    }

    @Test
    public void updateCheckOffersNewerVersionDownloadsAndInstalls() throws Exception {
        ListView list = moreList();
        // With 2.2 installed the server offers nothing newer, and the check ends with the
        // up-to-date toast.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.2";
        clickRow(list, 3);
        assertTrue(Looper.idleUntil(() -> "当前已是最新版本".equals(toast()), 5000));

        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        clickRow(list, 3);
        // The progress dialog shows at once on the click, and the offer replaces it once the check
        // returns.
        assertTrue(dialog() instanceof ProgressDialog);
        assertTrue(Looper.idleUntil(() -> !(dialog() instanceof ProgressDialog), 5000));
        AlertDialog offer = (AlertDialog) dialog();
        assertTrue(offer.isShowing());
        assertEquals("发现新版本，是否立即更新？新版本：sample.vendor_android.36_480.800_v2.2.0.120901_beta",
                shadowOf(offer).getMessage().toString());
        while (next() != null) {
        }
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent[] install = new Intent[1];
        // A one-element array lets the lambda keep the intent it popped.
        assertTrue(Looper.idleUntil(() -> (install[0] = next()) != null, 10000));
        ProgressDialog progress = (ProgressDialog) dialog();
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(install[0].getData().getPath());
        // The downloaded package is a zip whose version.txt must hold the offered version.
        try (ZipFile zip = new ZipFile(apk)) {
            assertEquals("2.2.0.120901", new String(zip.getInputStream(zip.getEntry("version.txt")).readAllBytes(), "UTF-8"));
        }
        // Progress equals the file's byte length, so the download ran to the end; the dialog is
        // then dismissed.
        assertEquals(apk.length(), progress.getProgress());
        assertFalse(progress.isShowing());
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.obvirio.epaper.docool.amoi.action.client.upgrade".equals(i.getAction())));
    }

    @Test
    public void failedUpdateCheckToastsAndAMissingPackageStartsNoInstaller() throws Exception {
        ListView list = Robolectric.buildActivity(ViewMoreSettingsActivity.class).setup().get().findViewById(R.id.setting_list);
        FileDownloadTask task = new FileDownloadTask(list.getContext());
        task.setCallback(new UpdateChecker(list.getContext()));
        // A download of a package the server does not have must finish without starting an
        // installer.
        task.execute(new String[] {"http://update.example/update/apk/0.9.apk"});
        assertTrue(Looper.idleUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED, 5000));
        assertNull(next());
        // With the server closed, the same row ends with the connection-failure toast.
        server.close();
        clickRow(list, 3);
        assertTrue(Looper.idleUntil(() -> "网络连接失败，请稍后重试".equals(toast()), 5000));
    }

    @Test
    public void clientSettingsAreReadWhereTheAppReadsThem() throws Exception {
        SubMoreSettingsActivity a = open(0);
        click(a, R.string.PREFS_KEY_NETWORK_SWITCHER);
        assertEquals("已禁止联网", toast());
        // HttpRequester fails with error code 6 while networking is switched off, and with 7 once
        // wifi-only is set.
        assertEquals(6, requestError());
        click(a, R.string.PREFS_KEY_NETWORK_SWITCHER);
        assertEquals("已允许联网", toast());
        click(a, R.string.PREFS_KEY_WIFI_ONLY);
        assertEquals(7, requestError());

        for (int key : new int[] {R.string.PREFS_KEY_READER_FONT, R.string.PREFS_KEY_READER_SKIN}) {
            click(a, key);
            ((AlertDialog) dialog()).getListView().performItemClick(null, 2, 2);
            idle();
        }
        assertEquals("2", settings.getReaderFont());
        assertEquals("小", a.findPreference(a.getString(R.string.PREFS_KEY_READER_FONT)).getSummary());
        assertEquals("绿色", a.findPreference(a.getString(R.string.PREFS_KEY_READER_SKIN)).getSummary());

        click(a, R.string.PREFS_KEY_RECEIVE_FULL_PAPER);
        // The option is toggled twice, and only the toast from the second click is checked.
        click(a, R.string.PREFS_KEY_RECEIVE_FULL_PAPER);
        assertEquals("以后将接收精简版报纸", toast());

        click(a, R.string.PREFS_KEY_SAVE_DAYS);
        dialog().findViewById(R.id.widget_picker_plus).performClick();
        dialog().findViewById(R.id.widget_picker_plus).performClick();
        // Two plus and one minus, a net one step, end at 8 days once confirmed.
        dialog().findViewById(R.id.widget_picker_minus).performClick();
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(8, settings.getSaveDays());
        assertEquals("保存8天", a.findPreference(a.getString(R.string.PREFS_KEY_SAVE_DAYS)).getSummary());

        for (int key : new int[] {R.string.PREFS_KEY_READER_SOUND, R.string.PREFS_KEY_SAVE_FOREVER,
                R.string.PREFS_NO_DOWNLOAD_DUPLICATE_PAPER}) {
            // Each of these three is off before the test; one click apiece turns all three on.
            click(a, key);
        }
        assertEquals("[true, true, true]",
                Arrays.asList(settings.isReaderSoundOn(), settings.isSaveForever(), settings.isSkipDuplicatePaper()).toString());

        ListPreference device = (ListPreference) a.findPreference(a.getString(R.string.PREFS_KEY_STORE_DEVICE));
        click(a, R.string.PREFS_KEY_STORE_DEVICE);
        ((AlertDialog) dialog()).getListView().performItemClick(null, 1, 1);
        // Choosing item 1 is refused with a toast, and the stored value stays "sdcard".
        idle();
        assertEquals("暂不支持该功能", toast());
        assertEquals("sdcard", device.getValue());
    }

    int requestError() {
        // Returns 0 when the request succeeds, otherwise the RequestException's error code.
        try {
            new HttpRequester(app).getStream("http://update.example/update/mncp/sds/ver_inp.do", "GET");
            return 0;
        } catch (RequestException e) {
            return e.getErrorCode();
        }
    }

    @Test
    public void freeDataOnSendsTheSmsOffQueriesThroughAlarmReceiver() throws Exception {
        new SubscribePrefs(app).setNewUid("u54");
        // The uid is set and marked paid on the server, and the subscribe request is sent directly
        // before the service is bound.
        server.pay("u54");
        new URL("http://mobile.server.example/na/mncp/nas/sub.do?pid=p001&op=1&did=u54").openStream().close();
        DownloadService service = Host.bindDownloadService();
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, DownloadService.class);
        // DownloadService is reported as running, so the settings can relay to it.
        shadowOf((ActivityManager) app.getSystemService(Activity.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        SubMoreSettingsActivity a = open(0);

        click(a, R.string.PREFS_KEY_NET_FREE);
        AlertDialog tip = (AlertDialog) dialog();
        TextView text = tip.findViewById(R.id.txt_content);
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
        Intent sms = next();
        assertEquals("smsto:10086 KTXSB2", sms.getData() + " " + sms.getStringExtra("sms_body"));
        tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Intent.ACTION_SENDTO, next().getAction());

        click(a, R.string.PREFS_KEY_NET_FREE);
        // the settings' broadcast to AlarmReceiver, and its relay to the running service
        assertEquals("[" + new ComponentName(app, AlarmReceiver.class) + " false, null false]", shadowOf(app).getBroadcastIntents()
                .stream().filter(i -> "com.obvirio.epaper.docool.amoi.service.receiver.action.start".equals(i.getAction()))
                .map(i -> i.getComponent() + " " + i.getBooleanExtra("notifyCallback", true)).collect(Collectors.toList()).toString());
        // The relayed start adds at least two tasks to the service's queue.
        assertTrue(Looper.idleUntil(() -> service.getTaskQueue().size() >= 2, 10000));
    }

    @Test
    public void aboutShowsClientVersionAndTheUidFromTheServer() throws Exception {
        Activity a = open(2);
        // The uid shown comes from the server, not from local preferences.
        assertEquals("sample.vendor_android.36 版本：v1.0.120720_beta UID: 100001",
                ((TextView) a.findViewById(R.id.client_name)).getText() + " " + ((TextView) a.findViewById(R.id.version)).getText()
                        + " " + ((TextView) a.findViewById(R.id.uid)).getText());
    }

    @Test
    public void feedbackSendsTheMailWithVersionAndDevice() throws Exception {
        SubFeedbackActivity a = open(4);
        click(a, "email_feed_back");
        Intent mail = next();
        // The subject joins the client name, screen size and version; the body must name the
        // device model.
        assertEquals(Intent.ACTION_SENDTO + " mailto:feedback@epaper.example 掌上报纸意见反馈 "
                + "sample.vendor_android.36_480.800_v1.0.120720_beta", mail.getAction() + " " + mail.getData() + " "
                + mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Model: " + Build.MODEL));
    }

    @Test
    public void missingMailAppAndUnreadablePictureGiveTheirToasts() throws Exception {
        SubFeedbackActivity a = open(4);
        // checkActivities(true) makes starting an intent with no matching activity fail, which
        // here leads to the no-mail-app toast.
        shadowOf(app).checkActivities(true);
        click(a, "email_feed_back");
        assertEquals("没有找到发送邮件的程序", toast());
        // An image address the server cannot serve leads to the unreadable-picture toast.
        Robolectric.buildActivity(SubImageActivity.class, new Intent(app, SubImageActivity.class)
                .putExtra("imageUrl", "http://mobile.server.example/none.png")).setup();
        assertEquals("无法显示该图片", toast());
    }

    @Test
    public void pictureViewerShowsAFileOrAnAddressAndZooms() throws Exception {
        String address = "http://mobile.server.example/na/mncp/nas/img.do?id=pic";
        File file = new File(app.getFilesDir(), "pic.png");
        // The same picture is saved to a local file, so the viewer is tried with both a path and
        // an address.
        try (InputStream in = new URL(address).openStream()) {
            Files.copy(in, file.toPath());
        }
        for (String url : new String[] {file.getPath(), address}) {
            SubImageActivity a = Robolectric.buildActivity(SubImageActivity.class,
                    new Intent(app, SubImageActivity.class).putExtra("imageUrl", url)).setup().get();
            assertTrue(a.imageView.getBackground() != null);
            int fit = a.imageParams.width;
            // The fitted width must be at least 60% of the screen width.
            assertTrue(fit >= 0.6 * a.screenWidth);
            ZoomControls zoom = a.zoomControls;
            // Child 1 zooms in by 1.5 with truncation; a fitted width of 480 would become 720.
            zoom.getChildAt(1).performClick();
            assertEquals((int) (fit * 1.5f), a.imageView.getLayoutParams().width);
            zoom.getChildAt(0).performClick();
            zoom.getChildAt(0).performClick();
            assertEquals(fit, a.imageParams.width);
            // Two zoom-outs bring the width back to the fitted size and no lower, and zoom-out
            // (child 0) is then disabled.
            assertFalse(zoom.getChildAt(0).isEnabled());
        }
    }
}
