/*
 * Lists topics held as AccountInfo objects, showing getToken as each row's title and getUid as its
 * info line. The list is swapped through setTopics, and a TopicStatusStore lookup by nickname
 * picks between the normal icon and the new-item icon. setTopics does not notify the view, so rows
 * change only after the caller calls notifyDataSetChanged.
 */
package com.obvirio.epaper.activities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvirio.epaper.settings.AccountInfo;
import com.obvirio.epaper.shelf.TopicStatusStore;
import com.obvirio.epaper.docool.amoi.R;

import java.util.List;

/**
 * 话题列表的适配器
 */
public final class TopicListAdapter extends BaseAdapter {
	/**
	 * 话题列表
	 */
	private List topics = null;
	/**
	 * 布局生成器
	 */
	private LayoutInflater inflater;
	/**
	 * 话题阅读状态存储类
	 */
	private TopicStatusStore readStatus;
	
	/**
	 * 构造方法
	 * @param context 内容提供者
	 */
	public TopicListAdapter(final Context context) {
		this.inflater = LayoutInflater.from(context);
		this.readStatus = new TopicStatusStore(context);
	}
	
	/**
	 * 设置话题列表
	 * @param accounts 话题列表
	 */
	public final void setTopics(final List accounts) {
		// Keeps the caller's list reference, so later changes to that list appear on the next
		// getView.
		this.topics = accounts;
	}
	
	@Override
	public final int getCount() {
		return (null == this.topics ? 0 : this.topics.size());
	}
	
	@Override
	public final Object getItem(final int position) {
		return (null == this.topics ? null : this.topics.get(position));
	}
	
	@Override
	public final long getItemId(final int position) {
		return position;
	}
	
	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		View view = convertView;
		if (null == convertView) {
			view = inflater.inflate(R.layout.list_item_topic, parent, false);
		}
		if (null != this.topics) {
			final AccountInfo account = (AccountInfo) this.topics.get(position);
			// A null entry leaves the row as it was inflated or recycled.
			if (null != account) {
				((TextView) view.findViewById(R.id.list_item_topic_title)).setText(account.getToken());
				((TextView) view.findViewById(R.id.list_item_topic_info)).setText(account.getUid());
				// 如果本地没有保存这个话题的信息，说明还没有被读过
				final ImageView statusImg = (ImageView) view.findViewById(R.id.list_item_topic_img);
				// The store is queried on every bind, keyed by the nickname rather than the token
				// shown as the title.
				if (readStatus.hasTopic(account.getNickname())) {
					statusImg.setImageResource(R.drawable.topic_item_img);
				} else {
					statusImg.setImageResource(R.drawable.topic_item_img_new);
				}
			}
		}
		return view;
	}
}
