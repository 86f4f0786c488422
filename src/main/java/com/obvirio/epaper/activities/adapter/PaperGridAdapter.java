/*
 * Fills a grid of paper cells, each pairing an Issue title from items with a drawable resource id
 * at the same position in icons, so the two lists must stay in step. When a cell view is first
 * inflated, the default grid image's size is read to build layout params that are half the
 * screen's short side wide and keep the image's aspect ratio. These params are kept in a shared
 * field and applied to every cell that has its own icon. Font size and bottom padding are scaled
 * from the screen's short side and density on every bind.
 */
package com.obvirio.epaper.activities.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.AppSettings;
import com.obvirio.epaper.model2.Issue;

import java.util.List;

public final class PaperGridAdapter extends BaseAdapter {
	/**
	 * 保存list每项内容的layout到bitmap的高度和宽度
	 */
	private LinearLayout.LayoutParams itemLayoutParams;
	/**
	 * context对象
	 */
	private final Context context;
	/**
	 * 列表对象，内容是每项要显示的报纸
	 */
	private final List items;
	/**
	 * 列表对象，内容是每项显示的图片ID
	 */
	private final List icons;
	/**
	 * 手机屏幕的信息
	 */
	private final AppSettings screen;
	/**
	 * 获取布局
	 */
	private final LayoutInflater inflater;
	
	/**
	 * 构造方法
	 */
	public PaperGridAdapter(final Context context, final List items, final List icons) {
		super();
		this.context = context;
		this.items = items;
		this.icons = icons;
		this.screen = new AppSettings(context);
		this.inflater = LayoutInflater.from(this.context);
	}
	
	@Override
	public final int getCount() {
		// The count follows items alone; icons is never consulted here.
		return this.items.size();
	}

	@Override
	public final Object getItem(final int position) {
		return this.items.get(position);
	}

	@Override
	public final long getItemId(final int position) {
		return position;
	}

	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		if (null == this.items || this.items.isEmpty() || this.items.size() <= position) {
			return null;
		}
		if (null == this.icons || this.icons.isEmpty() || this.icons.size() <= position) {
			return null;
		}
		View view = convertView;
		if (null == convertView) {
			view = this.inflater.inflate(R.layout.sub_more_paper_grid_item, parent, false);
			// The bitmap is decoded only to read its size and is recycled right afterwards, so the
			// layout params are recomputed each time a new cell view is inflated.
			final Bitmap background = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.more_grid_img_bg, null);
			if (null != background) {
				final int width = background.getWidth();
				final int height = background.getHeight();
				// image view的宽取屏幕短边的一半
				final int fixedWidth = this.screen.getShortSide() / 2;
				// 按照bitmap的宽高比例计算高
				final int newHeight = height * fixedWidth / width;
				this.itemLayoutParams = new LinearLayout.LayoutParams(fixedWidth, newHeight);
				// 释放bitmap
				if (!background.isRecycled()) {
					background.recycle();
				}
			}
		}
		// 选择控件并指定其内容和显示样式
		final TextView txt = (TextView) view.findViewById(R.id.more_grid_item_txt);
		final ImageView img = (ImageView) view.findViewById(R.id.more_grid_item_img);
		
		// 计算字体大小及字体的下边距的值
		final float fontSize = (float) (this.screen.getShortSide() * 0.043 / this.screen.getDensity());
		final int bottomPadding = (int) (this.screen.getShortSide() * 0.055 / this.screen.getDensity());
		txt.setText(((Issue) this.items.get(position)).getTitle());
		txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
		txt.setPadding(0, 3, 0, bottomPadding);
		// icons must hold Integer values; a value of 0 or less selects the default grid image and
		// leaves the image's layout params unchanged.
		final int iconResId = (Integer) this.icons.get(position);
		if (0 < iconResId) {
			// 调成效果图的样式
			if (null != this.itemLayoutParams) {
				img.setLayoutParams(this.itemLayoutParams);
			}
			// 设置当前要显示的背景图
			img.setImageResource(iconResId);
		} else {
			// 否则就显示默认背景图
			img.setImageResource(R.drawable.more_grid_img_bg);
		}
		return view;
	}
}
