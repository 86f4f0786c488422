/*
 * List item handler for the interactive topic list that takes the AccountInfo at the clicked
 * position from the adapter. It opens SubInteractInfoActivity with that object passed as a
 * serializable extra under "key_interact_topic_info".
 */
package com.obvirio.epaper.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.obvirio.epaper.log.EpaperLog;
import com.obvirio.epaper.settings.AccountInfo;

final class InteractTopicClickListener implements AdapterView.OnItemClickListener {

    private ViewInteractiveListActivity activity ;

    InteractTopicClickListener(ViewInteractiveListActivity activity) {

        this.activity = activity ;
    }
    /* (non-Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        
        // The adapter must hold AccountInfo items; any other type fails the cast.
        AccountInfo accountInfo = (AccountInfo)parent.getAdapter().getItem(position) ;
        
        // A null item is only logged, and no screen is opened.
        if (accountInfo == null) {
            
            EpaperLog.error("Unexcepted click topic item when view interactive list") ;
        } else {
            
            Intent intent = new Intent(activity, SubInteractInfoActivity.class) ;
            Bundle bundle = new Bundle() ;
            bundle.putSerializable("key_interact_topic_info", accountInfo) ;
            intent.putExtras(bundle) ;
            activity.startActivity(intent);
        }
    }
}
