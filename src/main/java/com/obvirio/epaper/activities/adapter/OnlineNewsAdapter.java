/*
 * Shows online Article items with a title, a subtitle and an optional icon. The item list can be
 * replaced or appended to, and icons arrive later through putBitmap keyed by the article summary.
 * getView looks up each article's summary in that cache. Row 0 has its own layout, and rows
 * alternate two background selectors by even and odd position.
 */
package com.obvirio.epaper.activities.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.model3.Article;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public final class OnlineNewsAdapter extends BaseAdapter {
	private List items;
	/**
	 * Created lazily by the first putBitmap and null until then, which getView checks before any
	 * lookup.
	 */
	private Hashtable bitmapCache;
	private Context context;
	
	public OnlineNewsAdapter(Context context) {
		super();
		this.context = context;
	}

	/**
	 * @return the items
	 */
	public final List getItems() {
		return items;
	}

	/**
	 * Hashtable rejects null keys and values, so a null summary or bitmap throws
	 * NullPointerException. The caller must call notifyDataSetChanged for the icon to show.
	 */
	public final void putBitmap(String summary, Bitmap b) {
		if (bitmapCache == null) {
			bitmapCache = new Hashtable();
		}
		bitmapCache.put(summary, b);
	}

	
	/**
	 * @param items the items to set
	 */
	public final void setItems(List items) {
		this.items = items;
	}
	
	/**
	 * This adds into the same list object last given to setItems, or into a new ArrayList when
	 * none was set.
	 */
	public final void addItems(List items){
		if(this.items == null){
			this.items = new ArrayList();
		}
		this.items.addAll(items);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public final int getCount() {
		return items == null ? 0 : items.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public final Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public final long getItemId(int position) {
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// An empty or unset list, or a position past the end, yields null.
		if (items == null || items.isEmpty() || items.size() <= position) {
			return null;
		}
		Article article = (Article) items.get(position);
		if(position == 0) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_online_news_first, parent, false);
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_online_news, parent, false);
		}
		// Even positions, including row 0, get the first selector and odd positions the second.
		if (position % 2 == 0) {
			convertView.setBackgroundResource(R.drawable.news_item_one_selector);
		} else {
			convertView.setBackgroundResource(R.drawable.news_item_two_selector);
		}
		ImageView iconView = (ImageView) convertView.findViewById(R.id.online_news_icon);
		TextView title = (TextView) convertView.findViewById(R.id.online_news_title);
		TextView subTitle = (TextView) convertView.findViewById(R.id.online_news_subtitle);
		title.setText(article.getTitle());
		subTitle.setText(article.getSubTitle());
		Bitmap b = null;
		if (bitmapCache != null && !bitmapCache.isEmpty()) {
			String summary = article.getSummary();
			b = (Bitmap) bitmapCache.get(summary);
		}
		// Without a cached bitmap, the freshly inflated row keeps the layout's own icon.
		if (b != null) {
			iconView.setImageBitmap(b);
		}
		return convertView;
	}

	/**
	 * A null observer is skipped, because the framework's unregister rejects null with an
	 * exception.
	 */
	public final void unregisterDataSetObserver(DataSetObserver observer) {
		if (null != observer) {
			super.unregisterDataSetObserver(observer);
		}
	}
}
