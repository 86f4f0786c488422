/*
 * Turns a list of category names into centered white text views. Text size comes from screen
 * metrics and the typeface is the reader typeface from AppSettings. Views are built in code
 * without a layout file, and a recycled view is reused as a TextView.
 */
package com.obvirio.epaper.activities.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvirio.epaper.AppSettings;

import java.util.List;

public final class CategoryTextAdapter extends BaseAdapter {
	
	private Context context;
    private List items;
    private AppSettings display;

    public CategoryTextAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
        // One AppSettings per adapter, queried on every getView for size and typeface.
        display = new AppSettings(this.context);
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

	public final View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = null;
		if(convertView == null) {
			textView = new TextView(context);
		} else {
			// The cast holds only because every view handed back was created by this adapter as a
			// TextView.
			textView = (TextView) convertView;
		}
		textView.setGravity(Gravity.CENTER);
		textView.setText(((CharSequence)this.items.get(position)));
		// The size is short side × 0.043 ÷ density, applied as sp. For example, a short side of
		// 480 at density 1.5 gives 480 × 0.043 / 1.5 ≈ 13.76 sp.
		float textSize = (float) (display.getShortSide() * 0.043 / display.getDensity());
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		textView.setTextColor(Color.WHITE);
		textView.setTypeface(display.getReaderTypeface());
		return textView;
	}
}
