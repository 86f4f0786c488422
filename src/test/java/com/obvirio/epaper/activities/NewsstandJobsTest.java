/*
 * Robolectric tests that drive the newsstand inside MainActivity against a StandInServer on port
 * 80 serving the NAS paths. The newsstand has three tabs: recommended, the "more" category grid
 * and subscribed. The tests also cover the category paper lists and the paper info screen with its
 * subscribe, unsubscribe and try-read buttons. Every test starts from start(), which binds the
 * DownloadService, builds MainActivity and waits until the recommended tab lists three papers. The
 * helpers find whichever embedded activity currently fills the newsstand container, read list rows
 * through the adapter, and find dialogs by their message. Server-side changes go through
 * serverSide, which marks the user as paid before sending the request.
 */
package com.obvirio.epaper.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityGroup;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.RemoteCallbackList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvirio.epaper.db.DatabaseHelper;
import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.download.task.DownloadXebPaperTask;
import com.obvirio.epaper.model2.Catalog;
import com.obvirio.epaper.model2.Section;
import com.obvirio.epaper.parser.PageParser;
import com.obvirio.epaper.service.DownloadService;
import com.obvirio.epaper.testing.Host;
import com.obvirio.epaper.testing.Looper;
import com.obvirio.epaper.util.SubscribePrefs;
import com.obvirio.epaper.widget.NavView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NewsstandJobsTest {
    /**
     * Base of every URL the tests expect the app to request. It has no port, which is why the
     * server is opened on port 80.
     */
    static final String NAS = "http://mobile.server.example/na/mncp/nas/";
    /**
     * Set to null by tests that close the server early, so that stop() does not close it a second
     * time.
     */
    StandInServer server;
    DownloadService service;
    ActivityController<MainActivity> main;

    @Before
    public void start() throws Exception {
        Host.asDevice();
        ViewOnlinePaperActivity.reload = false; // static: an earlier test may have left it set
        server = new StandInServer(80);
        service = Host.bindDownloadService();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Every test therefore begins with the recommended tab already loaded with its three
        // papers.
        waitFor(() -> rows(tab()).size() == 3);
    }

    @After
    public void stop() {
        if (server != null) {
            server.close();
        }
        // Runs whether or not the test nulled the server, so each test ends with the app database
        // closed.
        DatabaseHelper.closeDatabase();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // idleUntil returns false when the condition does not hold within the 15000 limit, and the
        // assert turns that timeout into a test failure.
        assertTrue(Looper.idleUntil(done, 15000));
    }

    /** The newsstand tab's activity group. */
    ActivityGroup home() {
        // Returns null, or fails the cast, if the main activity has not embedded the newsstand
        // group under this id.
        return (ActivityGroup) main.get().getLocalActivityManager().getActivity("ViewSubscribeHomeActivity");
    }

    /** The activity whose window the newsstand shows under its tabs. */
    Activity tab() {
        ActivityGroup home = home();
        // Both child activities can be alive in the group's manager at once. Only the one whose
        // decor view hangs under stand_container is the one on screen.
        for (String id : new String[] {"ViewOnlinePaperActivity", "SubMorePaperGridActivity"}) {
            Activity a = home == null ? null : home.getLocalActivityManager().getActivity(id);
            if (a != null && a.getWindow().getDecorView().getParent() == home.findViewById(R.id.stand_container)) {
                return a;
            }
        }
        // Null while neither child is attached, which rows() reads as an empty list, so waitFor
        // simply keeps polling.
        return null;
    }

    View[] tabs() {
        return ((NavView) home().findViewById(R.id.stand_nav_bar)).getTabs();
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // Hidden TextViews are skipped, and the depth-first walk keeps on-screen order. A row with
        // a visible name and a hidden label therefore yields just the name.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** Texts of every row of the activity's list or grid, with a "+" after a row that shows its cover. */
    static List<String> rows(Activity a) {
        List<String> out = new ArrayList<>();
        // The list id depends on the activity type: the category grid, a category's paper list, or
        // online_paper_list for both the recommended and subscribed tabs.
        AdapterView<?> list = a == null ? null : (AdapterView<?>) a.findViewById(a instanceof SubMorePaperGridActivity
                ? R.id.more_paper_grid : a instanceof SubMoreOnlinePaperActivity ? R.id.sub_more_online_paper_list
                : R.id.online_paper_list);
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter with no convertView, so rows count even if
            // they are not laid out on screen.
            View row = list.getAdapter().getView(i, null, (ViewGroup) list);
            View img = row.findViewById(R.id.item_image);
            // A row whose texts are "晨光日报" and whose item_image has a background becomes "晨光日报+".
            out.add(String.join("|", texts(row)) + (img != null && img.getBackground() != null ? "+" : ""));
        }
        return out;
    }

    static Intent started() {
        // Consumes the recorded intent: each call returns the next started activity, or null when
        // none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the paper info the row click asks for, the main screen going to the background. */
    SubPaperInfoActivity openInfo(AdapterView<?> list, int row) throws Exception {
        list.performItemClick(null, row, row);
        Intent intent = started();
        assertEquals(SubPaperInfoActivity.class.getName(), intent.getComponent().getClassName());
        // The main screen is paused and stopped as it would be on a device, so a later
        // main.restart() can bring it back and reload.
        main.pause().stop();
        SubPaperInfoActivity info = Robolectric.buildActivity(SubPaperInfoActivity.class, intent).setup().get();
        // Either button showing means the info screen has finished loading the paper and learned
        // whether it is subscribed.
        waitFor(() -> visible(info, R.id.btn_subscribe) || visible(info, R.id.btn_unsubscribe));
        return info;
    }

    static boolean visible(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The showing dialog with this message, or null. */
    static AlertDialog dialog(String message) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only showing AlertDialogs match. String.valueOf turns a missing message into "null",
            // which never equals a real message.
            if (d.isShowing() && d instanceof AlertDialog && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static void ok(AlertDialog d) {
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    String uid() {
        // This uid goes to the server as "did", both in serverSide and in the tests' own list
        // requests.
        return new SubscribePrefs(RuntimeEnvironment.getApplication()).getNewUid();
    }

    /** Changes this user's subscriptions at the server, as another client of the user, who has paid, would. */
    void serverSide(String path) throws Exception {
        // The server refuses subscription changes until the uid has paid. The path must already
        // hold a "?", since "&did=" is appended; for example "sub.do?pid=p004&op=1" becomes
        // ".../sub.do?pid=p004&op=1&did=<uid>".
        server.pay(uid());
        new URL(NAS + path + "&did=" + uid()).openStream().close();
    }

    /** Opens the "more" tab and asks for its first category. */
    Intent openCategory() throws Exception {
        // Tab 1 is "更多". Its grid has six categories once loaded.
        tabs()[1].performClick();
        waitFor(() -> rows(tab()).size() == 6);
        ((AdapterView<?>) tab().findViewById(R.id.more_paper_grid)).performItemClick(null, 0, 0);
        // Only the intent is returned; callers that want the paper list build that activity from
        // it themselves.
        return started();
    }

    AdapterView<?> list(Activity a) {
        return (AdapterView<?>) a.findViewById(R.id.online_paper_list);
    }

    // J08
    @Test
    public void homeShowsTheServersCategoriesThenTheCachedOnes() throws Exception {
        assertEquals("[推荐, 更多, 已订阅]", texts(home().findViewById(R.id.stand_nav_bar)).toString());
        Intent first = tab().getIntent();
        // The url and cache extras are joined with "|", so one assert checks both what is fetched
        // and where it is cached.
        assertEquals(NAS + "list.do?lid=rec|onlinepaper.xml", first.getStringExtra("url") + "|" + first.getStringExtra("cache"));
        waitFor(() -> rows(tab()).equals(List.of("晨光日报+", "城市晚报+", "财经周刊+")));
        // an empty entry among the categories gets an empty tab
        Catalog c = (Catalog) new PageParser().parse(new ByteArrayInputStream(("<page><block type=\"1\" num=\"2\"><item href=\""
                + NAS + "list.do?lid=rec\"><text value=\"推荐\"/></item></block></page>").getBytes("UTF-8")));
        ((Section) c.getItems().get(0)).addChild(null);
        ((ViewSubscribeHomeActivity) home()).renderCategories(c);
        // The null child renders as a tab with empty text, which texts() reports as "".
        assertEquals("[推荐, ]", texts(home().findViewById(R.id.stand_nav_bar)).toString());

        server.close();
        server = null;
        // The server is gone, so the fresh main screen must fill its three rows from the cached
        // onlinepaper.xml and also show a toast.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> rows(tab()).size() == 3 && ShadowToast.getLatestToast() != null);
        assertEquals("[推荐, 更多, 已订阅]", texts(home().findViewById(R.id.stand_nav_bar)).toString());
    }

    // J09
    @Test
    public void tabsSwitchBetweenRecommendedMoreAndSubscribed() throws Exception {
        tabs()[2].performClick();
        waitFor(() -> "已订阅".equals(tab().getTitle()));
        // Nothing is subscribed yet, so the subscribed tab, cached as orders.xml, lists no rows.
        assertEquals("orders.xml[]", tab().getIntent().getStringExtra("cache") + rows(tab()));
        tabs()[1].performClick();
        waitFor(() -> rows(tab()).size() == 6);
        assertTrue(tab() instanceof SubMorePaperGridActivity);
        tabs()[0].performClick();
        waitFor(() -> rows(tab()).size() == 3);
        assertEquals("推荐", tab().getTitle());
    }

    // J10
    @Test
    public void recommendedAndSubscribedListsShowPapersWithCovers() throws Exception {
        list(tab()).performItemClick(null, 1, 1);
        Intent intent = started();
        // A click on row 1 of the recommended list asks for paper p002's info with the "disable"
        // extra set to true.
        assertEquals(NAS + "info.do?pid=p002 true", intent.getStringExtra("url") + " " + intent.getBooleanExtra("disable", false));
        // After another client of this user subscribes to p004, the subscribed tab must fetch
        // fresh data and list only that paper.
        serverSide("sub.do?pid=p004&op=1");
        tabs()[2].performClick();
        waitFor(() -> rows(tab()).equals(List.of("财经周刊+")));
    }

    // J11
    @Test
    public void moreTabShowsTheCategoryGridAndOpensACategory() throws Exception {
        Intent intent = openCategory();
        // Each grid cell shows its category name with a count in parentheses.
        assertEquals("[综合(2), 地方(1), 财经(1), 娱体(1), 科教(1), 文卫(1)]", rows(tab()).toString());
        AdapterView<?> grid = tab().findViewById(R.id.more_paper_grid);
        ImageView icon = grid.getAdapter().getView(5, null, grid).findViewById(R.id.more_grid_item_img);
        // Cell 5, the sixth cell, takes its icon from the culture-and-health selector resource.
        assertEquals(R.drawable.more_culture_health_selector, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(SubMoreOnlinePaperActivity.class.getName(), intent.getComponent().getClassName());
        // The cache name is built from the list path and category id, "more_child_list.do?cat=c1",
        // while the url is the full NAS address.
        assertEquals("综合(2) more_child_list.do?cat=c1 " + NAS + "list.do?cat=c1", intent.getStringExtra("title") + " "
                + intent.getStringExtra("cache") + " " + intent.getStringExtra("url"));
    }

    // J12
    @Test
    public void papersOfACategoryShowAndStayFreshFromTheCache() throws Exception {
        Intent intent = openCategory();
        // started() only records the intent, so the category screen is built from it here.
        SubMoreOnlinePaperActivity papers = Robolectric.buildActivity(SubMoreOnlinePaperActivity.class, intent).setup().get();
        waitFor(() -> rows(papers).equals(List.of("晨光日报+", "城市晚报+")));
        assertEquals("综合(2)", text(papers, R.id.sub_more_online_title));
        ((AdapterView<?>) papers.findViewById(R.id.sub_more_online_paper_list)).performItemClick(null, 1, 1);
        assertEquals(NAS + "info.do?pid=p002", started().getStringExtra("url"));
        // the same category again, the server gone: the list comes from the cache, which is fresh, so no refresh fails
        server.close();
        server = null;
        SubMoreOnlinePaperActivity again = Robolectric.buildActivity(SubMoreOnlinePaperActivity.class, intent).setup().get();
        waitFor(() -> rows(again).size() == 2);
        // The condition is never true, so this idles for the full 1.5 s, giving any background
        // refresh time to fail.
        Looper.idleUntil(() -> false, 1500);
        // No toast at all means nothing reported a failed refresh against the closed server.
        assertEquals(null, ShadowToast.getLatestToast());
    }

    // J13
    @Test
    public void expandableCategoryListOpensAPaper() throws Exception {
        // The "more" tab carries its category list url in its tag.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubMorePaperActivity.class)
                .putExtra("url", (String) tabs()[1].getTag());
        SubMorePaperActivity more = Robolectric.buildActivity(SubMorePaperActivity.class, intent).setup().get();
        ExpandableListView groups = more.getExpandableListView();
        waitFor(() -> groups.getExpandableListAdapter() != null);
        assertEquals(6, groups.getExpandableListAdapter().getGroupCount());
        assertEquals("[综合]", texts(groups.getExpandableListAdapter().getGroupView(0, false, null, groups)).toString());
        // A click on group 0 loads and expands that category, whose two papers then arrive.
        groups.performItemClick(null, 0, 0);
        waitFor(() -> groups.getExpandableListAdapter().getChildrenCount(0) == 2);
        View child = groups.getExpandableListAdapter().getChildView(0, 1, true, null, groups);
        assertEquals("[城市晚报]", texts(child).toString());
        // Flat position 2 is group 0's second child: position 0 is the group and 1 its first
        // child. That child is 城市晚报, so p002's info is asked for.
        groups.performItemClick(child, 2, 0);
        assertEquals(NAS + "info.do?pid=p002", started().getStringExtra("url"));
        // a child load cancelled before it starts just stops
        new MorePaperLoadTask(more, more, false).cancel(true);
        // Running the main looper lets whatever the cancelled task posts take effect; the activity
        // must not finish because of it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(more.isFinishing());
    }

    // J14
    @Test
    public void paperInfoShowsNamePriceIntroCoverAndTheOfferedButtons() throws Exception {
        SubPaperInfoActivity info = openInfo(list(tab()), 0);
        waitFor(() -> visible(info, R.id.paper_pic));
        assertEquals("[晨光日报, 价格: 3元/月, 简介, 发送时间：每日7:00\n综合性日报，每天清晨送达。]", List.of(text(info, R.id.paper_name),
                text(info, R.id.paper_price), text(info, R.id.txt_intro_title), text(info, R.id.txt_intro_content)).toString());
        // Order is subscribe, try-read, unsubscribe, loading: an unsubscribed paper offers the
        // first two and hides the spinner.
        assertEquals("true true false false", visible(info, R.id.btn_subscribe) + " " + visible(info, R.id.btn_try_read) + " "
                + visible(info, R.id.btn_unsubscribe) + " " + visible(info, R.id.loading));
        // a paper with only its cover link is skipped
        info.showPaperInfo((Catalog) new PageParser().parse(new ByteArrayInputStream(
                "<page><block type=\"6\" num=\"1\"><item title=\"短报\"><img src=\"x\"/></item></block></page>".getBytes("UTF-8"))));
        assertEquals("短报", text(info, R.id.paper_name));
        // the paused screen takes no more progress from the service
        RemoteCallbackList<?> callbacks = ReflectionHelpers.getField(service, "callbacks");
        int registered = callbacks.getRegisteredCallbackCount();
        // Calls the activity's pause path directly; its listener must leave the service's list,
        // removing exactly one callback.
        ReflectionHelpers.callInstanceMethod(info, "performPause");
        assertEquals(registered - 1, callbacks.getRegisteredCallbackCount());
    }

    // J15: a subscription is a purchase, refused until this user has paid
    @Test
    public void subscribeConfirmsThenShowsTheResultAndRefreshesTheButtons() throws Exception {
        SubPaperInfoActivity info = openInfo(list(tab()), 1);
        info.findViewById(R.id.btn_subscribe).performClick();
        // The confirm message is the resource text followed by "<<name>>?" and the price line,
        // here for 城市晚报 at 2元/月.
        ok(dialog(string(R.string.confirm_subscribe_paper) + "<<城市晚报>>?\n价格: 2元/月"));
        // The user has not paid, so the server answers with a failure. The arrow hides once the
        // request is done.
        waitFor(() -> dialog(string(R.string.response_sub_failure)) != null && !visible(info, R.id.arrow_subscribe));
        ok(dialog(string(R.string.response_sub_failure)));
        assertTrue(visible(info, R.id.btn_subscribe));
        // Asks the server directly to confirm that the refused subscription left no item in the
        // user's list.
        try (InputStream in = new URL(NAS + "list.do?lid=sub&did=" + uid()).openStream()) {
            assertFalse(new String(in.readAllBytes(), "UTF-8").contains("<item"));
        }
        server.pay(uid());
        info.findViewById(R.id.btn_subscribe).performClick();
        AlertDialog confirm = dialog(string(R.string.confirm_subscribe_paper) + "<<城市晚报>>?\n价格: 2元/月");
        // The arrow shows from the button click on, before the confirm dialog is answered.
        assertTrue(visible(info, R.id.arrow_subscribe));
        ok(confirm);
        waitFor(() -> dialog(string(R.string.response_sub_success)) != null && visible(info, R.id.btn_unsubscribe));
        // After a successful subscription, only unsubscribe is offered.
        assertEquals("false false false", visible(info, R.id.btn_subscribe) + " " + visible(info, R.id.btn_try_read) + " "
                + visible(info, R.id.arrow_subscribe));
    }

    // J16 (and J10's reload)
    @Test
    public void unsubscribeClosesTheInfoAndTheSubscribedListReloads() throws Exception {
        serverSide("sub.do?pid=p001&op=1");
        tabs()[2].performClick();
        // The subscribed tab is opened after p001 was subscribed at the server, so its first row
        // is 晨光日报.
        waitFor(() -> rows(tab()).equals(List.of("晨光日报+")));
        SubPaperInfoActivity info = openInfo(list(tab()), 0);
        info.findViewById(R.id.btn_unsubscribe).performClick();
        ok(dialog(string(R.string.confirm_unsubscribe_paper) + "<<晨光日报>>?"));
        waitFor(info::isFinishing);
        assertEquals(string(R.string.response_unsub_success), ShadowToast.getTextOfLatestToast());
        // Bringing the main screen back makes the subscribed list reload, now empty.
        main.restart().resume();
        waitFor(() -> rows(tab()).isEmpty());
    }

    // J17
    @Test
    public void tryReadQueuesTheTrialIssue() throws Exception {
        SubPaperInfoActivity info = openInfo(list(tab()), 0);
        // Taken before the click as the lower bound for the alarm's trigger time.
        long asked = System.currentTimeMillis();
        info.findViewById(R.id.btn_try_read).performClick();
        assertTrue(visible(info, R.id.arrow_try_read) && dialog(string(R.string.try_read_paper_ing)) != null);
        waitFor(() -> !visible(info, R.id.arrow_try_read));
        Context app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // the query is asked for now, once the server has answered the check (3 s after the click)
        assertTrue(alarm.getTriggerAtMs() >= asked + 3000 && alarm.getTriggerAtMs() <= System.currentTimeMillis());
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, DownloadService.class);
        // The shadow ActivityManager is told that DownloadService is running before the alarm
        // fires.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(running));
        alarms.fireAlarm(alarm);
        // The fired query must end with the trial issue's download task, msg id "p001_20120720",
        // in the bound service's queue.
        waitFor(() -> service.getTaskQueue().stream().anyMatch(t -> "p001_20120720".equals(((DownloadXebPaperTask) t).getMsgId())));
        new ArrayList<>(service.getTaskQueue()).forEach(service::stopDownload); // no download outlives the test
    }

    // J15/J16: a screen whose buttons went stale gets the "already" codes
    @Test
    public void staleButtonsGetTheAlreadyDoneAnswers() throws Exception {
        SubPaperInfoActivity info = openInfo(list(tab()), 1);
        // p002 is subscribed behind the open screen's back, so the screen still offers subscribe.
        // The server then answers "already subscribed" and the buttons turn to unsubscribe.
        serverSide("sub.do?pid=p002&op=1");
        info.findViewById(R.id.btn_subscribe).performClick();
        ok(dialog(string(R.string.confirm_subscribe_paper) + "<<城市晚报>>?\n价格: 2元/月"));
        waitFor(() -> dialog(string(R.string.response_sub_exist)) != null && visible(info, R.id.btn_unsubscribe));
        // The same happens the other way: a stale unsubscribe gets response_unsub_exist as a
        // toast, and the screen closes.
        serverSide("sub.do?pid=p002&op=2");
        info.findViewById(R.id.btn_unsubscribe).performClick();
        ok(dialog(string(R.string.confirm_unsubscribe_paper) + "<<城市晚报>>?"));
        waitFor(info::isFinishing);
        assertEquals(string(R.string.response_unsub_exist), ShadowToast.getTextOfLatestToast());
    }

    // J14-J17: a try-read the server does not answer fails; without a network the actions only warn
    @Test
    public void actionsFailWithoutServerAndWarnWithoutNetwork() throws Exception {
        SubPaperInfoActivity info = openInfo(list(tab()), 0);
        // With the server closed, the try-read check cannot be answered and ends in the
        // load_data_fail toast.
        server.close();
        server = null;
        info.findViewById(R.id.btn_try_read).performClick();
        waitFor(() -> string(R.string.load_data_fail).equals(ShadowToast.getTextOfLatestToast()));
        ConnectivityManager cm = (ConnectivityManager) info.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null info for both wifi and mobile leaves the app with no network. Subscribe then only
        // shows the warning, and its OK closes the screen.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        info.findViewById(R.id.btn_subscribe).performClick();
        ok(dialog(string(R.string.dialog_network_invalid_and_warn)));
        waitFor(info::isFinishing);
    }
}
