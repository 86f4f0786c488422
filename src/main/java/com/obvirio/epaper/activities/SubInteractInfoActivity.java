/*
 * Shows an interactive topic's detail list, one page of results at a time. onCreate reads an
 * AccountInfo from the extras, uses its token, uid, nickname and avatar-url fields as the title,
 * brief, topic id and request URL, records the topic in TopicStatusStore, and starts
 * VersionCheckTask for page pageNum. onResult passes a Catalog document to showInteractInfo. That
 * method turns each issue holding four or more thumbnails into a ServerConfig entry appended to
 * the adapter, and shows the footer only while more items remain. Posting a comment opens
 * SubPostCommentActivity with request code 1; a result code of 2, or the refresh item, restarts
 * the activity.
 */
package com.obvirio.epaper.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obvirio.epaper.App;
import com.obvirio.epaper.activities.adapter.TopicDetailAdapter;
import com.obvirio.epaper.core.ResultListener;
import com.obvirio.epaper.core.TaskResult;
import com.obvirio.epaper.core.VersionCheckTask;
import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.log.EpaperLog;
import com.obvirio.epaper.model2.Catalog;
import com.obvirio.epaper.model2.Issue;
import com.obvirio.epaper.model2.Node;
import com.obvirio.epaper.model2.Section;
import com.obvirio.epaper.model2.Thumbnail;
import com.obvirio.epaper.settings.AccountInfo;
import com.obvirio.epaper.settings.ServerConfig;
import com.obvirio.epaper.shelf.TopicStatusStore;

import java.util.ArrayList;
import java.util.List;

public class SubInteractInfoActivity extends Activity implements ResultListener
{

	AccountInfo topicInfo;
	private ListView detailList = null;
	private View footerView = null;
	TopicDetailAdapter adapter = null;
	/**
	 * pageNum is the page put into the request URL; loadedCount adds up each page's section count
	 * to compare against the total.
	 */
	int pageNum = 1;
	int loadedCount = 0;

	/**
	 * Restarting with the same intent rebuilds the screen from page 1 with an empty list.
	 */
	private void reload()
	{
		Intent intent = getIntent();
		finish();
		startActivity(intent);
	}

	void showInteractInfo(Catalog catalog)
	{
		if (catalog == null)
		{
			EpaperLog.error("Error occurs when load the interactive info");
			return;
		}
		List<?> items = catalog.getItems();
		// A missing or empty catalog is logged and leaves the list unchanged.
		if (items == null || items.isEmpty() || items.size() <= 0)
		{
			EpaperLog.error("The interactive topic info xml template is not supported");
			return;
		}
		Section node = (Section) items.get(0);
		// Only a first section of type 8 is accepted.
		if (node.getBlockType() != 8)
		{
			EpaperLog.error("The interactive topic info xml template is not supported");
			return;
		}
		setTitle(node.getTitle());
		((TextView) findViewById(R.id.interact_info_topic)).setText(node.getTitle());
		((TextView) findViewById(R.id.interact_list_item_tittle)).setText(node.getTopicBrief());
		// The section's children must hold at least count issues, since each index below count is
		// read.
		int count = node.getCount();
		List<?> issueList = node.getChildren();
		List<ServerConfig> details = new ArrayList<ServerConfig>();
		List<Issue> issues = new ArrayList<Issue>();
		for (int i = 0; i < count; ++i)
		{
			issues.add((Issue) issueList.get(i));
		}
		for (int i = 0; i < count; ++i)
		{
			ServerConfig detail = new ServerConfig();
			List<?> thumbNails = (List<?>) ((Issue) issueList.get(i)).getArticles();
			// An issue with fewer than four thumbnails adds no entry, so the adapter can gain
			// fewer rows than count. Captions 0 to 3 fill the server URL, app key, channel and
			// version, and a node that is not a Thumbnail leaves its field unset.
			if ((thumbNails != null) && !thumbNails.isEmpty() && thumbNails.size() >= 4)
			{
				Node thumbnail0 = (Node) thumbNails.get(0);
				if (thumbnail0 instanceof Thumbnail)
				{
					detail.setServerUrl(((Thumbnail) thumbnail0).getCaption());
				}
				Node thumbnail1 = (Node) thumbNails.get(1);
				if (thumbnail1 instanceof Thumbnail)
				{
					detail.setAppKey(((Thumbnail) thumbnail1).getCaption());
				}
				Node thumbnail2 = (Node) thumbNails.get(2);
				if (thumbnail2 instanceof Thumbnail)
				{
					detail.setChannel(((Thumbnail) thumbnail2).getCaption());
				}
				Node thumbnail3 = (Node) thumbNails.get(3);
				if (thumbnail3 instanceof Thumbnail)
				{

					detail.setVersion(((Thumbnail) thumbnail3).getCaption());
				}
				details.add(detail);
			}
		}
		// The footer is taken off before the new rows are added, and put back only if items
		// remain.
		if (detailList.getFooterViewsCount() > 0)
		{
			detailList.removeFooterView(footerView);
		}
		adapter.addItems(details);
		adapter.notifyDataSetChanged();

		// Example: with a total of 25 and pages of 10, 10, and 5, loadedCount goes 10, 20, 25, and
		// the footer shows after the first two pages only.
		loadedCount += node.getCount();
		if (loadedCount < node.getTotalNum())
		{
			detailList.addFooterView(footerView, null, true);
		}
	}

	@Override
	public final void onResult(TaskResult result)
	{
		// A null result is only logged, a failed one goes to the application's error handling, and
		// a success whose document is not a Catalog is logged.
		if (result == null)
		{
			EpaperLog.error("Unexcepted async task null result object");
		}
		else if (!result.isSuccess())
		{
			App app = (App) getApplication();
			app.handleError(result);
		}
		else
		{
			Node document = result.getDocument();
			if ((document == null) || !(document instanceof Catalog))
			{
				EpaperLog.error("Unexcepted async task result object");
			}
			else
			{
				showInteractInfo((Catalog) document);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data)
	{
		// Request 1 matches the post-comment launch below, and result 2 makes the list reload.
		if ((requestCode == 1) && (resultCode == 2))
		{
			reload();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sub_interact_info);
		Bundle bundle = getIntent().getExtras();
		topicInfo = (AccountInfo) bundle.getSerializable("key_interact_topic_info");
		// With no URL given, a review URL is built using the nickname as topicId, which also
		// supplies the query string that "&pageNum" is appended to.
		if (TextUtils.isEmpty(topicInfo.getAvatarUrl()))
		{
			String topic = topicInfo.getNickname();
			String detailUrl = "http://msg.epaper.example/sjbmsg/mncp/iapwis/review.do?topicId=" + topic;
			topicInfo.setAvatarUrl(detailUrl);
		}
		TopicStatusStore store = new TopicStatusStore(this);
		// The topic's nickname is recorded in TopicStatusStore.
		store.saveTopic(topicInfo.getNickname());
		detailList = (ListView) findViewById(R.id.interact_detail_list);
		adapter = new TopicDetailAdapter(this);
		footerView = LayoutInflater.from(this).inflate(
				R.layout.list_item_topic_detail_foot, detailList, false);
		// Clicks on the footer go to InteractNextPageListener.
		footerView.setOnClickListener(new InteractNextPageListener(this));
		// The footer is added before setAdapter so the list will accept a footer later on platform
		// versions that need this. It is then removed at once, so it appears only when
		// showInteractInfo finds more items.
		detailList.addFooterView(footerView, null, true);
		detailList.setAdapter(adapter);
		detailList.removeFooterView(footerView);
		((TextView) findViewById(R.id.interact_info_topic)).setText(topicInfo.getToken());
		setTitle(topicInfo.getToken());
		((TextView) findViewById(R.id.interact_list_item_tittle)).setText(topicInfo.getUid());
		VersionCheckTask task = new VersionCheckTask(this, this, true, 1);
		// The page number is appended as an extra query parameter to the topic URL.
		task.execute(new String[]{topicInfo.getAvatarUrl() + "&pageNum=" + String.valueOf(pageNum)});
	}

	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.sub_interact_info, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.id.menuItem_PostComment)
		{
			if (topicInfo == null)
			{
				// Without topic data there is nothing to attach to the comment screen, so the item
				// is not handled.
				return false;
			}
			Intent intent = new Intent(this, SubPostCommentActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("key_interact_topic_info", topicInfo);
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
		}
		else if (item.getItemId() == R.id.menuItem_Refresh)
		{
			reload();
		}
		return super.onOptionsItemSelected(item);
	}

}
