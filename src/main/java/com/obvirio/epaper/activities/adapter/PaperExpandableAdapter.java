/*
 * Shows paper categories as groups and issues as the child rows of an expandable list. Callers
 * assign the groups list directly through the public field and store each group's child list with
 * setChildren, keyed by group position; cacheBitmap fills a table of thumbnails keyed by issue id
 * as the images arrive. A child row shows the issue title and keeps its href as the view tag, and
 * when the issue's second article is a Thumbnail it shows the cached image, or a progress spinner
 * until one is cached. A group row shows the caption of its first article's Thumbnail, with the
 * text size scaled from the screen's long side.
 */
package com.obvirio.epaper.activities.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.AppSettings;
import com.obvirio.epaper.log.EpaperLog;
import com.obvirio.epaper.model2.Issue;
import com.obvirio.epaper.model2.Node;
import com.obvirio.epaper.model2.Thumbnail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * The adapter for the expandable paper list
 */
public final class PaperExpandableAdapter extends BaseExpandableListAdapter {
	/** 内容提供者 **/
	private Context context;
	/** view生成器 **/
	private LayoutInflater inflater;
	/** 分类列表 **/
	public List groups = null;
	/** 数据列表 **/
	private HashMap childrenMap = null;
	/** 缓存的图片 */
	private Hashtable bitmaps = null;
	
	/**
	 * 构造方法
	 * @param context 上下文
	 */
	public PaperExpandableAdapter(final Context context) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		if (this.childrenMap == null) {
			this.childrenMap = new HashMap();
		}
	}
	
	/**
	 * 缓存小图
	 * @param paperCode 小图的key
	 * @param paperImg 小图
	 */
	public final void cacheBitmap(final String paperCode, final Bitmap paperImg) {
		// The table is created on first use; Hashtable rejects null keys and values, so paperCode
		// and paperImg must not be null.
		if (null == this.bitmaps) {
			this.bitmaps = new Hashtable();
		}
		// Keys must match Issue.getId() of the child rows, because getChildView looks bitmaps
		// up by id.
		this.bitmaps.put(paperCode, paperImg);
	}
	
	/**
	 * 设置数据列表，按照分类ID为关键字
	 * @param list 新的数据列表
	 * @param key 分类ID
	 */
	public final void setChildren(final ArrayList list, final int key) {
		// The key is a group position, autoboxed to Integer, so it matches the int lookups in
		// getChildView and getChildrenCount.
		this.childrenMap.put(key, list);
	}
	
	@Override
	public final Object getChild(final int groupPosition, final int childPosition) {
		// 没有实现
		return null;
	}
	
	@Override
	public final long getChildId(final int groupPosition, final int childPosition) {
		// 没有实现
		return 0;
	}
	
	@Override
	public final View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild,
			final View convertView, final ViewGroup parent) {
		// 获取显示内容的数据列表
		final List children = (List) this.childrenMap.get(groupPosition);
		// 获取显示内容的布局
		View view = convertView;
		if (null == view) {
			// Inflated with a null parent, so the root layout params in the row layout are not
			// applied.
			view = this.inflater.inflate(R.layout.list_item_paper, null);
		}
		// 显示内容不为空
		if (null != children) {
			// 解析得到的第N个节点以显示
			final Issue item = (Issue) children.get(childPosition);
			if (null == item) {
				// 如果当前项解析得到的内容为空，那么退出
				return view;
			}
			// 标题
			TextView itemTxt = (TextView) view.findViewById(R.id.item_text);
			itemTxt.setText(item.getTitle());
			// The href is stored as the view tag so it can be read back from the row view.
			view.setTag(item.getHref());
			// If an issue has fewer than two articles, the row returns with only its title and tag
			// set.
			List imgs = item.getArticles();
			if (null == imgs || imgs.isEmpty() || imgs.size() < 2) {
				EpaperLog.error("The paper list xml format unexcepted");
				return view;
			}
			// 第2个项应当是个Thumbnail
			final Node node = (Node) imgs.get(1);
			if (!(node instanceof Thumbnail)) {
				EpaperLog.error("The paper list xml format unexcepted");
				return view;
			} else {
				// 获取小图控件和其里面的进度条控件
				final ProgressBar progress = (ProgressBar) view.findViewById(R.id.item_progress);
				Bitmap img = null;
				// An empty or never-created table counts as a miss, so the spinner shows until
				// cacheBitmap stores this issue's id.
				if (null != this.bitmaps && !this.bitmaps.isEmpty()) {
					// 缓存小图以id为key
					final String key = item.getId();
					img = (Bitmap) this.bitmaps.get(key);
				}
				if (null != img) {
					// 显示缓存的小图
					((ImageView) view.findViewById(R.id.item_image)).setBackgroundDrawable(new BitmapDrawable(img));
					// cacheBitmap does not notify the list, so callers must call
					// notifyDataSetChanged afterwards for waiting rows to swap the spinner for the
					// image.
					progress.setVisibility(View.GONE);
				} else {
					// 没有小图时显示进度控件
					((ImageView) view.findViewById(R.id.item_image)).setBackgroundDrawable(null);
					progress.setVisibility(View.VISIBLE);
				}
			}
		}
		return view;
	}
	
	@Override
	public final int getChildrenCount(final int groupPosition) {
		int childrenCount = 0;
		// A group with no stored list reports zero children; a stored list must be an ArrayList,
		// which setChildren's parameter type ensures.
		if (this.childrenMap.containsKey(groupPosition)) {
			final ArrayList list = (ArrayList) this.childrenMap.get(groupPosition);
			childrenCount = list.size();
		}
		return childrenCount;
	}
	
	@Override
	public final Object getGroup(final int groupPosition) {
		return this.groups.get(groupPosition);
	}
	
	@Override
	public final int getGroupCount() {
		// groups must be assigned before the list asks for its size, because getGroupCount and
		// getGroup do not check it for null.
		return this.groups.size();
	}
	
	@Override
	public final long getGroupId(final int groupPosition) {
		// 没有实现
		return 0;
	}
	
	/**
	 * 当group展开时的回调
	 */
	@Override
	public final void onGroupExpanded(final int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}
	
	@Override
	public final View getGroupView(final int groupPosition, final boolean isExpanded, final View convertView,
			final ViewGroup parent) {
		// 获取group显示内容的布局
		View view = convertView;
		if (null == view) {
			view = this.inflater.inflate(R.layout.list_item_paper_category, null);
		}

		// 当前是不是展开的状态
		final ImageView imageView = (ImageView) view.findViewById(R.id.paper_category_arrow);
		// When collapsed the arrow is INVISIBLE rather than GONE, so it keeps its space and the
		// caption does not shift.
		if (isExpanded) {
			imageView.setVisibility(View.VISIBLE);
		} else {
			imageView.setVisibility(View.INVISIBLE);
		}

		if (null != this.groups) {
			// 解析得到的group内容
			final Issue item = (Issue) this.groups.get(groupPosition);
			if (null == item) {
				// 如果当前项解析得到的内容为空，那么退出
				return view;
			}
			// 第1个项应当是分类的标题
			List imgs = item.getArticles();
			if (null == imgs || imgs.isEmpty() || imgs.size() <= 0) {
				EpaperLog.error("The paper category list xml format unexcepted");
				return view;
			}
			// The category caption comes from the first article, while child rows read their
			// thumbnail from index 1.
			Node node = (Node) imgs.get(0);
			if (node instanceof Thumbnail) {
				final TextView txt = (TextView) view.findViewById(R.id.item_name);
				final Thumbnail title = (Thumbnail) node;
				txt.setText(title.getCaption());

				// 分类title的文字大小
				final AppSettings screen = new AppSettings(this.context);
				// Size is the long side divided by 28 and then by the density, and setTextSize
				// reads it as sp; for example, a long side of 1400 at density 2.0 gives 1400/28 =
				// 50, then 25.
				final float fontSize = (float) (screen.getLongSide() / 28 / screen.getDensity());
				txt.setTextSize(fontSize);
			} else {
				// 不是Thumbnail就记录错误日志
				EpaperLog.error("The paper category list xml format unexcepted");
			}
		}
		return view;
	}
	
	@Override
	public final boolean hasStableIds() {
		// Ids are not stable; getGroupId and getChildId return 0 for every row.
		return false;
	}
	
	@Override
	public final boolean isChildSelectable(final int groupPosition, final int childPosition) {
		// 子项都可以选中
		return true;
	}
}
