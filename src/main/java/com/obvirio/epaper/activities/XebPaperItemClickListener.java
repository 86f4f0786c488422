package com.obvirio.epaper.activities;

import android.view.View;
import android.widget.AdapterView;

import com.obvirio.epaper.html.ArticleEntry;
import com.xeb.core.content.ContentItem;

/**
 * 点击目录项时加载并显示对应的内容块
 * <br/>
 *
 */
final class XebPaperItemClickListener
        implements AdapterView.OnItemClickListener {

    private XebPaperReaderActivity activity;

    XebPaperItemClickListener(XebPaperReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        Object obj = parent.getItemAtPosition(position);
        // Only ArticleEntry rows respond. Clicks do nothing until xebBook is loaded.
        if (obj instanceof ArticleEntry) {
            ArticleEntry entry = (ArticleEntry) obj;
            if (activity.xebBook != null) {
                ContentItem block = activity.xebBook.getBlock(entry.getBlockId());
                // The block content is loaded before it is shown. Both get the same block, even if
                // getBlock returns null.
                activity.loadBlockContent(block);
                activity.showBlock(block);
            }
        }
    }
}
