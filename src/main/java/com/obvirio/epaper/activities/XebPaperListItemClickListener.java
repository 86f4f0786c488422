package com.obvirio.epaper.activities;

import android.view.View;
import android.widget.AdapterView;

import com.obvirio.epaper.html.ArticleEntry;
import com.xeb.core.content.ContentItem;

/**
 * 点击列表项时加载并显示对应的内容块
 * <br/>
 *
 */
final class XebPaperListItemClickListener
        implements AdapterView.OnItemClickListener {

    private XebPaperReaderActivity activity;

    XebPaperListItemClickListener(XebPaperReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Rows that are not ArticleEntry are ignored, and nothing loads before xebBook exists.
        Object obj = parent.getItemAtPosition(position);
        if (obj instanceof ArticleEntry) {
            ArticleEntry entry = (ArticleEntry) obj;
            if (activity.xebBook != null) {
                ContentItem block = activity.xebBook.getBlock(entry.getBlockId());
                // The content is loaded first, then the same block is shown.
                activity.loadBlockContent(block);
                activity.showBlock(block);
            }
        }
    }
}
