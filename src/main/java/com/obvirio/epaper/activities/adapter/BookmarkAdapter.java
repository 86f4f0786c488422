/*
 * Shows saved DownloadInfo entries as a list with one text row each, and each row displays the
 * entry's URL. A row is inflated once and reused when the list passes back a recycled view. Item
 * ids are simply positions.
 */
package com.obvirio.epaper.activities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.model.DownloadInfo;

import java.util.List;

public final class BookmarkAdapter extends BaseAdapter {
    private Context context;
    /**
     * Raw list, so every element must be a DownloadInfo, or getView throws ClassCastException when
     * it casts.
     */
    private List items;
    
    public BookmarkAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public final int getCount() {
		return this.items.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public final Object getItem(int position) {
		return this.items.get(position);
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
	public final View getView(int position, View view, ViewGroup parent) {
		if (view==null) {
			// The parent is passed so the row's XML layout params apply, and attachToRoot is false
			// because the list view adds the row itself.
			view = LayoutInflater.from(this.context).inflate(R.layout.list_item_bookmark, parent, false);
		}
		((TextView) view.findViewById(R.id.list_item_bm_txt)).setText(((DownloadInfo) this.items.get(position)).getUrl());
		return view;
	}
}
