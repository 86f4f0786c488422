/*
 * Builds grid cells that each show an ArticleEntry's body text above a photo. The photo's bytes
 * come from a parallel list at the same position and are decoded with photoKey through
 * BitmapLoader.decodeBytes. Cells reuse recycled views.
 */
package com.obvirio.epaper.activities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.html.ArticleEntry;
import com.obvirio.epaper.util.BitmapLoader;

import java.util.List;

public final class PhotoGridAdapter extends BaseAdapter {

	private final Context context;
	private final LayoutInflater inflater;
	private final List items; // ArticleEntry
	/**
	 * Parallel to items: element i holds the image bytes for items element i.
	 */
	private final List imageData; // byte[]
	private final String photoKey;

	public PhotoGridAdapter(Context context, List items, List imgData, String key) {
		this.context = context;
		this.items = items;
		this.imageData = imgData;
		this.photoKey = key;
		this.inflater = LayoutInflater.from(this.context);
	}

	public final int getCount() {
		return this.items.size();
	}

	public final Object getItem(int position) {
		return this.items.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View view, ViewGroup parent) {
		// A cell is built only when both lists reach this position. getCount uses items alone, so
		// a shorter imageData makes the trailing cells null.
		if(items == null || items.isEmpty() || items.size() <= position
				|| imageData == null || imageData.isEmpty() || imageData.size() <= position)
			return null;
		
		if (view == null)
			view = inflater.inflate(R.layout.grid_item_news_photo, parent, false);
		
		((TextView)view.findViewById(R.id.grid_item_txt))
			.setText((((ArticleEntry)this.items.get(position)).getBody()));
		
		ImageView photo = (ImageView)view.findViewById(R.id.grid_item_img);
		byte[] image = (byte[]) imageData.get(position);
		// Decoding runs on every bind with no cache, so scrolling back decodes the same bytes
		// again.
		photo.setImageBitmap(BitmapLoader.decodeBytes(image, photoKey));
		return view;
	}
}
