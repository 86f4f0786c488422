/*
 * Lists the interactive topics and keeps an unread count on the parent's bottom navigation.
 * onCreate starts CachedTopicLoader with this activity as its ResultListener; onResult turns a
 * successful Catalog into topic entries for the adapter and then runs refreshViews. refreshViews
 * counts the entries whose id is not in TopicStatusStore and passes that count to
 * MainActivity.updateUnreadBadge at slot 2. onResume repeats the count, so topics recorded in the
 * store elsewhere drop out of it.
 */
package com.obvirio.epaper.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.obvirio.epaper.App;
import com.obvirio.epaper.activities.adapter.TopicListAdapter;
import com.obvirio.epaper.core.CachedTopicLoader;
import com.obvirio.epaper.core.ResultListener;
import com.obvirio.epaper.core.TaskResult;
import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.log.EpaperLog;
import com.obvirio.epaper.model2.Catalog;
import com.obvirio.epaper.model2.Issue;
import com.obvirio.epaper.model2.Section;
import com.obvirio.epaper.settings.AccountInfo;
import com.obvirio.epaper.shelf.TopicStatusStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 互动话题列表: 先显示缓存的话题, 再显示从网络刷新的话题; 未读话题数显示在底部导航上。
 */
public class ViewInteractiveListActivity extends Activity implements ResultListener {

	/**
	 * Holds AccountInfo objects used only as carriers for topic fields, filled by toTopics.
	 */
	private TopicListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_interactive_list);
		adapter = new TopicListAdapter(this);
		ListView listView = (ListView) findViewById(R.id.interact_topic_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new InteractTopicClickListener(this));
		// The loader reports back through onResult on this activity, which is the second argument.
		new CachedTopicLoader(this, this).execute(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从话题详情返回时刷新已读状态
		refreshViews();
	}

	/**
	 * 刷新列表并更新未读话题数, 读过的话题记录在 TopicStatusStore 中
	 */
	private void refreshViews() {
		adapter.notifyDataSetChanged();
		TopicStatusStore store = new TopicStatusStore(this);
		int unread = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// The topic id sits in the nickname field, so the store is matched on it; e.g. 5
			// topics with 2 of their ids stored give unread 3.
			if (!store.hasTopic(((AccountInfo) adapter.getItem(i)).getNickname())) {
				unread++;
			}
		}
		((MainActivity) getParent()).updateUnreadBadge(2, unread);
	}

	/**
	 * 话题项: id 为话题编号, title 为标题, subtitle 为简介, href 为话题详情地址
	 */
	private List toTopics(Catalog page) {
		List topics = new ArrayList();
		List items = page.getItems();
		for (int i = 0; items != null && i < items.size(); i++) {
			Section section = (Section) items.get(i);
			// Only sections of block type 7 that have children are read; any other section is
			// skipped with a warning, so a catalog without them yields an empty list.
			if (section.getBlockType() != 7 || section.getChildren() == null) {
				EpaperLog.warning("The topic list xml template is not supported, No type fits.");
				continue;
			}
			List group = section.getChildren();
			for (int j = 0; j < group.size(); j++) {
				Issue item = (Issue) group.get(j);
				AccountInfo topic = new AccountInfo();
				// Field mapping: nickname holds the id, token the title, uid the subtitle and
				// avatarUrl the href; TopicListAdapter and refreshViews read them back this way.
				topic.setNickname(item.getId());
				topic.setToken(item.getTitle());
				topic.setUid(item.getSubtitle());
				topic.setAvatarUrl(item.getHref());
				topics.add(topic);
			}
		}
		return topics;
	}

	@Override
	public final void onResult(TaskResult result) {
		// The finishing check comes first, so a late result never touches the adapter or the
		// parent's badge.
		if (isFinishing()) {
			EpaperLog.warning(this.getClass().getName() + " is finishing.");
			return;
		}
		// Null, failed and non-Catalog results all leave the list as it was; only a failed result
		// goes on to App.handleError.
		if (result == null) {
			EpaperLog.warning("unexpected async task result");
		} else if (!result.isSuccess()) {
			((App) getApplication()).handleError(result);
		} else if (!(result.getDocument() instanceof Catalog)) {
			EpaperLog.error("Unexcepted async task result object");
		} else {
			adapter.setTopics(toTopics((Catalog) result.getDocument()));
			refreshViews();
		}
	}
}
