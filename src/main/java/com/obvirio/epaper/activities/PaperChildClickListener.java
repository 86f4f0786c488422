/*
 * Opens the paper info screen for a child row of an expandable paper list. The row view's tag
 * holds the paper URL, which is passed to SubPaperInfoActivity under "url" with "disable" set to
 * "1".
 */
package com.obvirio.epaper.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.obvirio.epaper.log.EpaperLog;

final class PaperChildClickListener implements
        ExpandableListView.OnChildClickListener {
    
    private SubMorePaperActivity activity;
    
    PaperChildClickListener(SubMorePaperActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean onChildClick(ExpandableListView parent, View view,
            int groupPosition, int childPosition, long id) {
        
        String tag = (String) view.getTag();
        // Rows without a tag are logged and ignored.
        if (tag == null) {
            EpaperLog.error("Unexcepted click item when click the paper item");
            return false;
        }

        Intent intent = new Intent(activity,
                SubPaperInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", tag);
        bundle.putString("disable", "1");
        intent.putExtras(bundle);
        activity.startActivity(intent);


        // false is returned even after the launch, so the click is reported as not consumed.
        return false;
    }

}
