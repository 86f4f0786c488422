/*
 * Robolectric tests drive the interact screens against a StandInServer that each test opens on
 * port 80 and tearDown closes. Each test builds MainActivity, SubInteractInfoActivity or
 * SubPostCommentActivity from real intents. Because the screens fill their lists and post comments
 * asynchronously, each test waits with Looper.idleUntil before it asserts. The static helpers
 * build a topic intent, open the topic screen once its adapter has rows, and render one comment
 * row's text. Other tests reuse these helpers.
 */
package com.obvirio.epaper.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obvirio.epaper.db.DatabaseHelper;
import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.settings.AccountInfo;
import com.obvirio.epaper.shelf.TopicStatusStore;
import com.obvirio.epaper.testing.Host;
import com.obvirio.epaper.testing.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The interact tab: topic list (J47), a topic's discussion (J48), its menu (J49), writing a comment (J50). */
@RunWith(RobolectricTestRunner.class)
public class InteractJobsTest {
    /**
     * Opened anew in setUp; a test may close it early to make requests fail, and tearDown closes
     * it again.
     */
    StandInServer server;

    @Before
    public void setUp() throws Exception {
        Host.asDevice();
        server = new StandInServer(80);
    }

    @After
    public void tearDown() {
        server.close();
        // The database is closed through a static call, so the handle outlives each activity;
        // closing it here stops the next test from reusing one opened in this test.
        DatabaseHelper.closeDatabase();
    }

    /** The topic screen as a link in a paper opens it (only the id is known), after its first page has loaded. */
    static SubInteractInfoActivity openTopic(Intent intent) throws Exception {
        SubInteractInfoActivity a = Robolectric.buildActivity(SubInteractInfoActivity.class, intent).setup().get();
        // Fails the test if the first page has not produced any adapter rows within 10000 ms.
        assertTrue(Looper.idleUntil(() -> a.adapter.getCount() > 0, 10000));
        return a;
    }

    static Intent topicIntent(String id) {
        AccountInfo topic = new AccountInfo();
        topic.setNickname(id);
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_interact_topic_info", topic);
        return new Intent().putExtras(bundle);
    }

    static CharSequence comment(SubInteractInfoActivity a, int row) {
        ListView list = a.findViewById(R.id.interact_detail_list);
        // With a null convertView the adapter inflates a fresh row, so this works although the
        // list is never laid out; adapter positions match comment indexes, as the footer at
        // position 10 after ten comments shows.
        View v = list.getAdapter().getView(row, null, list);
        return ((TextView) v.findViewById(R.id.topicontent_comment)).getText();
    }

    @Test
    public void topicTabListsServerTopicsAndClickOpensTopic() throws Exception {
        Host.bindDownloadService();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        // The default tab is only started once the uid has loaded, so the current activity stays
        // null until then.
        assertTrue(Looper.idleUntil(() -> main.getLocalActivityManager().getCurrentActivity() != null, 10000)); // uid loaded, default tab shown
        main.findViewById(R.id.main_bottom_interact).performClick();
        // Tabs are looked up by the id string they were started under in the LocalActivityManager.
        ViewInteractiveListActivity tab = (ViewInteractiveListActivity) main.getLocalActivityManager().getActivity("ViewInteractiveListActivity");
        ListView list = tab.findViewById(R.id.interact_topic_list);
        assertTrue(Looper.idleUntil(() -> list.getCount() == 3, 10000));
        TextView badge = main.findViewById(R.id.unread_interact);
        // No topic has been opened yet, so all three listed topics count as unread.
        assertEquals("3", badge.getText().toString());
        assertEquals("暑期去哪儿玩", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.list_item_topic_title)).getText().toString());

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // The click inside the embedded tab is recorded on main's shadow, not the tab's.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SubInteractInfoActivity.class.getName(), intent.getComponent().getClassName());
        SubInteractInfoActivity topic = openTopic(intent);
        assertEquals("带孩子去海边", comment(topic, 1).toString());
        // Pausing and resuming recounts the badge; opening the topic marked it read, so 3 drops to
        // 2.
        c.pause().resume();
        assertEquals("2", badge.getText().toString());
    }

    @Test
    public void topicMarkedReadCommentsPagedWithSmileysUntilLastPage() throws Exception {
        SubInteractInfoActivity a = openTopic(topicIntent("t1"));
        // Opening a topic records it in TopicStatusStore, which is what lowers the unread badge.
        assertTrue(new TopicStatusStore(a).hasTopic("t1"));
        assertEquals("新机场启用，您怎么看？", a.getTitle().toString());
        assertEquals(10, a.adapter.getCount());
        // The first comment's leading smiley text has been replaced by one ImageSpan within its
        // first five characters.
        assertEquals(1, ((Spanned) comment(a, 0)).getSpans(0, 5, ImageSpan.class).length);
        ListView list = a.findViewById(R.id.interact_detail_list);
        // The single footer is the load-more row shown while more pages may follow.
        assertEquals(1, list.getFooterViewsCount());
        View footer = list.getAdapter().getView(10, null, list);
        footer.performClick();
        // The second page adds two comments (10 + 2 = 12); being short, it ends paging and the
        // footer is removed.
        assertTrue(Looper.idleUntil(() -> a.adapter.getCount() == 12, 10000));
        assertEquals("期待已久了", comment(a, 11).toString());
        assertEquals(0, list.getFooterViewsCount());

        // all loaded: the last-page check holds and nothing more is fetched
        footer.performClick();
        assertEquals(a.getString(R.string.inter_tip_lastpage), ShadowToast.getTextOfLatestToast());
        // pageNum stays at 2, so the last-page toast replaced any fetch of a third page.
        assertEquals(2, a.pageNum);
    }

    @Test
    public void menuPostsCommentAndReloadsAfterOrRefreshes() throws Exception {
        SubInteractInfoActivity a = openTopic(topicIntent("t2"));
        shadowOf(a).clickMenuItem(R.id.menuItem_PostComment);
        // Post comment starts SubPostCommentActivity for a result with request code 1 and forwards
        // the same topic info.
        IntentForResult post = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1, post.requestCode);
        assertEquals(SubPostCommentActivity.class.getName(), post.intent.getComponent().getClassName());
        assertEquals("t2", ((AccountInfo) post.intent.getSerializableExtra("key_interact_topic_info")).getNickname());
        shadowOf(a).receiveResult(post.intent, 3, null);
        assertFalse(a.isFinishing());
        shadowOf(a).receiveResult(post.intent, 2, null);
        assertTrue(a.isFinishing());
        assertEquals(a.getIntent(), shadowOf(a).getNextStartedActivity());

        SubInteractInfoActivity b = openTopic(topicIntent("t2"));
        // Refresh takes the same finish-and-restart path without needing a result.
        shadowOf(b).clickMenuItem(R.id.menuItem_Refresh);
        assertTrue(b.isFinishing());
        assertEquals(b.getIntent(), shadowOf(b).getNextStartedActivity());
    }

    @Test
    public void commentWrittenWithSmileyIsPostedAndListed() throws Exception {
        SubInteractInfoActivity topic = openTopic(topicIntent("t2"));
        shadowOf(topic).clickMenuItem(R.id.menuItem_PostComment);
        Intent intent = shadowOf(topic).getNextStartedActivityForResult().intent;
        // Building the post screen from the captured intent hands it the topic it posts to.
        SubPostCommentActivity a = Robolectric.buildActivity(SubPostCommentActivity.class, intent).setup().get();
        a.postCommentInput.setText("很好");
        // The counter counts down from 140: two characters leave 138, and after the smiley code
        // "[赞]" five characters leave 135.
        assertEquals("还可以输入138字", a.postCommentTips.getText().toString());
        a.findViewById(R.id.add_smiley).performClick();
        // Item 12 of the smiley dialog appends its code text to the input rather than an image.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 12, 12);
        assertEquals("很好[赞]", a.postCommentInput.getText().toString());
        assertEquals("还可以输入135字", a.postCommentTips.getText().toString());
        a.findViewById(R.id.postComment_confirm).performClick();
        // Posting runs in the background; the activity finishing marks that it is done.
        assertTrue(Looper.idleUntil(a::isFinishing, 10000));
        assertEquals(a.getString(R.string.post_comment_success), ShadowToast.getTextOfLatestToast());
        assertEquals(2, shadowOf(a).getResultCode());

        // Reopening with the topic's original intent fetches the list again, and the new comment
        // comes first at row 0.
        SubInteractInfoActivity after = openTopic(topic.getIntent());
        assertEquals("很好[赞]", comment(after, 0).toString());
    }

    @Test
    public void emptyCommentStaysUnsentAndFailedPostIsReported() throws Exception {
        SubInteractInfoActivity topic = openTopic(topicIntent("t2"));
        shadowOf(topic).clickMenuItem(R.id.menuItem_PostComment);
        SubPostCommentActivity a = Robolectric.buildActivity(SubPostCommentActivity.class,
                shadowOf(topic).getNextStartedActivityForResult().intent).setup().get();
        a.findViewById(R.id.postComment_confirm).performClick();
        assertTrue(Looper.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
        // Empty input is refused with the no-data toast and the screen stays open.
        assertEquals(a.getString(R.string.post_comment_no_data), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        // Closing the server makes the next post fail; the screen still finishes, but with the
        // load-fail toast instead of success.
        server.close();
        a.postCommentInput.setText("好");
        a.findViewById(R.id.postComment_confirm).performClick();
        assertTrue(Looper.idleUntil(a::isFinishing, 30000));
        assertEquals(a.getString(R.string.load_data_fail), ShadowToast.getTextOfLatestToast());
    }
}
