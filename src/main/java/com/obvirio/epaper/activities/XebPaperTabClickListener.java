package com.obvirio.epaper.activities;

import android.text.TextUtils;
import android.view.View;

import com.obvirio.epaper.widget.FlipPageListener;

/**
 * 版块的不同的阅读内容的选择
 * <br/>
 *
 */
final class XebPaperTabClickListener
        implements FlipPageListener {

    private XebPaperReaderActivity activity;

    XebPaperTabClickListener(XebPaperReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemPressed(View v) {
    }

    @Override
    public final void onItemClicked(View v) {
        // The photo grid gives way to the section lists and the media selection is reset before
        // switching, so no media filter stays checked on the new tab.
        XebPaperReaderActivity.showIndexList(activity); // 重置媒体类型菜单的选择状态
        if (activity.mediaTypeGroup!=null){
            activity.mediaTypeGroup.clearCheck();
        }
        // The tag must be a String, or the cast throws. A null or empty tag switches nothing.
        String tabTitle = (String) v.getTag();
        if (!TextUtils.isEmpty(tabTitle)) {
            // 载入对应的报纸版块
            activity.indexListWidget.showTab(tabTitle);
        }
    }
}
