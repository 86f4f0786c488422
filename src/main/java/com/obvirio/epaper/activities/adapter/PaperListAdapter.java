package com.obvirio.epaper.activities.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.log.EpaperLog;
import com.obvirio.epaper.model2.Issue;
import com.obvirio.epaper.model2.Node;
import com.obvirio.epaper.model2.Thumbnail;

import java.util.Hashtable;
import java.util.List;

/**
 * Issue list with thumbnails. Bitmaps arrive later through putBitmap, keyed by issue id, and a
 * spinner shows until then.
 */
public final class PaperListAdapter extends BaseAdapter {

	private List papers = null;
	private LayoutInflater inflater;
	
	private Hashtable bitmapCache = null;
	
	public PaperListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
	}
	
	public final void setPapers(List papers) {
		this.papers = papers;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public final int getCount() {
		// A null list shows as empty.
		return papers == null ? 0 : papers.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public final Object getItem(int position) {
		return papers == null ? null : papers.get(position);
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_paper, null);
		}
		if (papers != null) {
			Issue issue = (Issue)papers.get(position);
			if (issue != null) {
				TextView title = (TextView)convertView.findViewById(R.id.item_text);
				title.setText(issue.getTitle());
				List subNodes = issue.getArticles();
				// An issue needs at least two articles, the second being a Thumbnail. Otherwise
				// only the subtitle shows and an error is logged.
				if (subNodes != null && !subNodes.isEmpty() && subNodes.size() >= 2) {
					Node thumbnail = (Node)subNodes.get(1);
					if (thumbnail instanceof Thumbnail) {
						ProgressBar progressBar = (ProgressBar)convertView.findViewById(R.id.item_progress);
						Bitmap bitmap = null;
						if (bitmapCache != null && !bitmapCache.isEmpty()) {
							// The lookup uses the issue id, so putBitmap must be given the same
							// string.
							String issueId = issue.getId();
							bitmap = (Bitmap)bitmapCache.get(issueId);
						}
			    		if (bitmap != null) {
							((ImageView)convertView.findViewById(R.id.item_image)).setBackgroundDrawable(new BitmapDrawable(bitmap));
							progressBar.setVisibility(View.GONE);
			    		} else {
							((ImageView)convertView.findViewById(R.id.item_image)).setBackgroundDrawable(null);
							progressBar.setVisibility(View.VISIBLE);
			    		}
					} else {
						EpaperLog.error("The paper list xml format unexcepted");
					}
				} else {
					EpaperLog.error("The paper list xml format unexcepted");
				}
			}
		}
		return convertView;
	}

	/**
	 * Hashtable rejects null keys and values, so a null id or bitmap throws
	 * NullPointerException. The caller must call notifyDataSetChanged for the image to show.
	 */
	public final void putBitmap(String issueId, Bitmap bitmap) {
		if (bitmapCache == null) {
			bitmapCache = new Hashtable();
		}
		bitmapCache.put(issueId, bitmap);
	}

}
