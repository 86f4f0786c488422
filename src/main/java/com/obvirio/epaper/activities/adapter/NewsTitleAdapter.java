/*
 * Lists ArticleEntry items as news titles with an optional source line, styled by a SkinResolver
 * theme. Row 0 uses its own layout and can show a title image decoded from imageDir plus
 * titleImageId, scaled to the screen's short side. The decoded and scaled bitmaps stay in fields
 * until recycleBitmaps frees them. Each getView inflates a fresh row, so convertView is never
 * reused.
 */
package com.obvirio.epaper.activities.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvirio.epaper.AppSettings;
import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.html.ArticleEntry;
import com.obvirio.epaper.util.BitmapLoader;
import com.obvirio.epaper.shelf.SkinResolver;

import java.util.List;

public final class NewsTitleAdapter extends BaseAdapter {
    private final Context context; 
    private final String imageDir;
	private final List items; 
	/**
	 * The first row loads an image only when both this and imageDir are non-null.
	 */
	private String titleImageId = null;
	/**
	 * Each getView for position 0 replaces this pair, and recycleBitmaps frees only the pair
	 * currently held.
	 */
	private Bitmap titleBitmap = null;
	private Bitmap scaledBitmap = null;
	private SkinResolver theme;
	private AppSettings display;
	
	public NewsTitleAdapter(Context context, List items, SkinResolver theme, String titleImageId, String imageDir) {
        this.context = context;
        this.items = items;
        this.theme = theme;
        this.titleImageId = titleImageId;
        this.imageDir = imageDir;
        display = new AppSettings(this.context);
	}

	/**
	 * Call only once the list is no longer drawn, since the first row's ImageView still points at
	 * scaledBitmap.
	 */
	public final void recycleBitmaps() {
		if(titleBitmap != null && !titleBitmap.isRecycled()) {
			titleBitmap.recycle();
			titleBitmap = null;
		}
		if(scaledBitmap != null && !scaledBitmap.isRecycled()) {
			scaledBitmap.recycle();
			scaledBitmap = null;
		}
		System.gc();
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
		// An empty list or out-of-range position yields null instead of a row.
		if(items == null || items.isEmpty() || items.size() <= position)
			return null;
		LayoutInflater layoutInflater = LayoutInflater.from(this.context);
		// A new layout is inflated every time, ignoring the recycled convertView.
		if(position == 0) {
			convertView = layoutInflater.inflate(R.layout.list_item_newstitle_first, parent, false);
			((RelativeLayout)convertView.findViewById(R.id.item_first)).setBackgroundResource(theme.getNewsItemFirstBackground());
			
			ImageView imageTitle = (ImageView)convertView.findViewById(R.id.titile_img);
			if(titleImageId != null && imageDir != null) {
				// imageDir and titleImageId are joined with no separator, so imageDir must end with one.
				String titleImagePath = this.imageDir + titleImageId;
				if(display == null) {
					display = new AppSettings(context);
				}
				titleBitmap = BitmapLoader.decodeFile(titleImagePath);
				if(titleBitmap != null) {
					int titleWidth = titleBitmap.getWidth();
					int titleHeight = titleBitmap.getHeight();
					int shortSide = display.getShortSide();
					// The width becomes the short side and the height keeps the aspect ratio with
					// integer division. For example, a 600×400 image on a 480 short side becomes
					// 480 × 400 / 600 = 320 high.
					titleHeight = (shortSide * titleHeight) / titleWidth;
					titleWidth = shortSide;
					scaledBitmap = Bitmap.createScaledBitmap(titleBitmap, titleWidth, titleHeight, false);
					imageTitle.setImageBitmap(scaledBitmap);
				}
			}
		} else {
			convertView = layoutInflater.inflate(R.layout.list_item_newstitle, parent, false);
			// The theme chooses the background from the position, which lets rows differ by index.
			convertView.setBackgroundResource(theme.getNewsItemBackground(position));
		}
		
		((ImageView)convertView.findViewById(R.id.point_img)).setImageResource(theme.getLittlePointIcon());
		
        TextView textTitle = (TextView)convertView.findViewById(R.id.list_item_news_tittle);
        TextView textDescription = (TextView)convertView.findViewById(R.id.list_item_news_description);
		
		// A null body is treated as empty, and a blank body leaves the title view with the
		// layout's default text.
		String title = ((ArticleEntry)this.items.get(position)).getBody() == null ? "" : ((ArticleEntry)this.items.get(position)).getBody();
		if(!TextUtils.isEmpty(title.trim())) {
			textTitle.setText((((ArticleEntry)this.items.get(position)).getBody()));
		}
		String description = ((ArticleEntry)this.items.get(position)).getSource() == null ? "" : ((ArticleEntry)this.items.get(position)).getSource();
		// A blank or null source hides the description but keeps its space, because INVISIBLE
		// still takes part in layout.
		if(TextUtils.isEmpty(description.trim())) {
			textDescription.setVisibility(View.INVISIBLE);
		}
		else {
			textDescription.setText((((ArticleEntry)this.items.get(position)).getSource()));
		}
		return convertView;
	}
}
