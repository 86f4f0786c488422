/*
 * Sort dialog handler that saves the chosen order under "sort_by" in default shared preferences
 * and re-sorts the local paper list adapter. The saved code comes from the position, while the
 * adapter sort is chosen by matching the label in R.array.sort_by against the three sort strings,
 * so the array order and the codes must agree.
 */
package com.obvirio.epaper.activities;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.obvirio.epaper.activities.adapter.TaskFilterAdapter;
import com.obvirio.epaper.docool.amoi.R;

final class SortOrderListener
        implements DialogInterface.OnClickListener {

    private ViewLocalPaperActivity activity;
    
    SortOrderListener(ViewLocalPaperActivity activity) {

        this.activity = activity ;
    }
     
    @Override
    public void onClick(DialogInterface dialog, int which) {
        
        Resources res = activity.getResources() ;
        
        String[] sortByList = res.getStringArray(R.array.sort_by) ;
        
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(activity) ;
        SharedPreferences.Editor editor = shared.edit() ;
        
        // 1: receive time, 2: read time recently, 3: paper name
        int sortBy = (which == 0) ? 1 :
                      ((which == 1) ? 2 :
                      ((which == 2) ? 3 : 1)) ;
        
        // Positions 0, 1 and 2 save 1, 2 and 3; any other position falls back to 1.
        editor.putInt("sort_by", sortBy) ;
        editor.commit() ;
        
        // A label matching none of the three strings leaves the list unsorted, though the
        // preference has already been saved.
        if (sortByList[which].equals(res.getString(R.string.sort_by_paper_name))) {            

            ((TaskFilterAdapter)activity.listView.getAdapter()).sortItems(3) ;
            ((TaskFilterAdapter)activity.listView.getAdapter()).refresh() ;
        } else if (sortByList[which].equals(res.getString(R.string.sort_by_read_time_recently))) {            

            ((TaskFilterAdapter)activity.listView.getAdapter()).sortItems(2) ;
            ((TaskFilterAdapter)activity.listView.getAdapter()).refresh() ;
        } else if (sortByList[which].equals(res.getString(R.string.sort_by_receive_time))) {            

            ((TaskFilterAdapter)activity.listView.getAdapter()).sortItems(1) ;
            ((TaskFilterAdapter)activity.listView.getAdapter()).refresh() ;
        }

        dialog.dismiss() ;
    }
}
