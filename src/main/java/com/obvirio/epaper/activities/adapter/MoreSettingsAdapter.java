/*
 * Backs a fixed five-row settings menu in which two parallel static arrays supply the title and
 * summary string resources for each row, indexed by list position. getView fills a new or recycled
 * row, puts a formatted version string in row 3 in place of its summary resource, and hides the
 * summary whenever it ends up empty. The adapter is also the list's item click listener, so the
 * position switch in onItemClick must stay in step with the order of both arrays. Rows 0, 1, 2 and
 * 4 start an activity, and row 3 runs an update check.
 */
package com.obvirio.epaper.activities.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvirio.epaper.activities.SubAboutActivity;
import com.obvirio.epaper.activities.SubFeedbackActivity;
import com.obvirio.epaper.activities.XebHelpReaderActivity;
import com.obvirio.epaper.activities.SubMoreSettingsActivity;
import com.obvirio.epaper.core.UpdateChecker;
import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.AppSettings;

/**
 * 设置中心的适配器类
 */
public final class MoreSettingsAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {
	/**
	 * 内容提供者
	 */
	private final Context context;
	/**
	 * 获取布局
	 */
	private final LayoutInflater inflater;
	/**
	 * 每项的标题
	 */
	private final static int[] titleResIds =
			{ R.string.setting_client_settings, R.string.setting_help,
					R.string.setting_about, R.string.setting_update,
					R.string.setting_feedback };
	/**
	 * 每项的内容描述
	 */
	private final static int[] summaryResIds =
			{ R.string.setting_summary_client_settings,
					R.string.setting_summary_help,
					R.string.setting_summary_about,
					R.string.setting_summary_update,
					R.string.setting_summary_feedback };
	
	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文
	 */
	public MoreSettingsAdapter(final Context context) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}
	
	/**
	 * 返回项总数
	 */
	@Override
	public final int getCount() {
		// The row count comes from the title array alone, so summaryResIds must have at least as
		// many entries or binding the last rows throws an index error.
		return titleResIds.length;
	}
	
	/**
	 * 返回指定项的位置
	 */
	@Override
	public final Object getItem(final int position) {
		// The item is just its position boxed as an Integer; onItemClick acts on the position, not
		// on this object.
		return position;
	}
	
	/**
	 * 获得当前项ID，现在ID就是序列号
	 */
	@Override
	public final long getItemId(final int position) {
		return position;
	}
	
	/**
	 * 设置View对象
	 */
	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		// 获取每项的布局并设置标题及内容描述
		View view = convertView;
		if (null == view) {
			// Inflating with attachToRoot false lets the list attach the row itself while the
			// parent's layout params are still applied.
			view = this.inflater.inflate(R.layout.list_item_more_settings, parent, false);
		}
		final TextView title = (TextView) view.findViewById(R.id.txt_setting_title);
		final TextView summary = (TextView) view.findViewById(R.id.txt_setting_summary);
		title.setText(titleResIds[position]);
		// Position 3 is the update row, matching case 3 in onItemClick; its summary is the
		// about_version format string filled with the tag from AppSettings, so summaryResIds[3] is
		// never shown.
		if (3 == position) {
			// 显示当前版本号
			final AppSettings settings = new AppSettings(this.context);
			final Resources res = this.context.getResources();
			String text = String.format(res.getString(R.string.about_version), settings.buildVersionTag());
			summary.setText(text);
		} else {
			summary.setText(summaryResIds[position]);
		}
		// 内容描述为空的话就把对应控件隐藏掉
		if (!summary.getText().equals("")) {
			// Visibility is set in both branches because a recycled row may still carry the
			// visibility left by another position.
			summary.setVisibility(View.VISIBLE);
		} else {
			summary.setVisibility(View.GONE);
		}
		return view;
	}
	
	/**
	 * item被点击事件的回调
	 * 
	 * @param parent
	 *            点击的view对象所在的container
	 * @param v
	 *            点击的view对象
	 * @param position
	 *            view对象被放置的位置
	 * @param id
	 *            view的唯一ID
	 */
	@Override
	public final void onItemClick(final AdapterView parent, final View v, final int position, final long id) {
		Intent intent;
		// 依据当前点击项的索引值启动动作
		switch (position) {
		// Each case maps a row index to its action, so reordering titleResIds without changing
		// these cases would open the wrong screen.
		case 0:
			// 启动客户端设置
			intent = new Intent(this.context, SubMoreSettingsActivity.class);
			this.context.startActivity(intent);
			break;
		case 1:
			// 启动帮助
			intent = new Intent(this.context, XebHelpReaderActivity.class);
			this.context.startActivity(intent);
			break;
		case 2:
			// 启动关于
			intent = new Intent(this.context, SubAboutActivity.class);
			this.context.startActivity(intent);
			break;
		case 3:
			// 检查更新
			new UpdateChecker(this.context).checkUpdate();
			break;
		case 4:
			// 启动意见反馈
			intent = new Intent(this.context, SubFeedbackActivity.class);
			this.context.startActivity(intent);
			break;
		// Positions outside 0 to 4 do nothing.
		default:
			break;
		}
	}
}
