package com.obvirio.epaper.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.obvirio.epaper.model2.Issue;

/**
 * on click a paper item in the list of sub more page's first menu.
 *
 */
final class SubMorePaperClickListener implements AdapterView.OnItemClickListener {

    private SubMorePaperGridActivity activity ;

    SubMorePaperClickListener(SubMorePaperGridActivity activity) {

        this.activity = activity ;
    }

    /* (non-Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Issue issue = (Issue)parent.getAdapter().getItem(position) ;

        if (issue != null) {

            String url = issue.getHref();
            // Key is "more_child_" plus the text after the last '/', e.g. "a/b/list.xml" gives
            // "more_child_list.xml"; with no '/' the whole href is used.
            String key = "more_child_" + url.substring(url.lastIndexOf("/") + 1);

            // The url, disable, cache and title extras must match the keys
            // SubMoreOnlinePaperActivity reads.
            Bundle data = new Bundle();
            data.putString("url", url);
            data.putBoolean("disable", true);
            data.putString("cache", key);
            data.putString("title", issue.getTitle());

            Intent intent = new Intent(activity, SubMoreOnlinePaperActivity.class);
            intent.putExtras(data);
            activity.startActivity(intent);
        }
    }
}
