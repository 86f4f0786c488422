/*
 * Switches MainActivity's content when a bottom navigation tab is clicked. Each of the five view
 * ids maps to one screen class shown through showActivity, and the matching tab button is then
 * marked checked.
 */
package com.obvirio.epaper.activities;

import android.view.View;

import com.obvirio.epaper.docool.amoi.R;

final class MainBottomNavListener implements View.OnClickListener {
    
    private MainActivity activity;
    
    MainBottomNavListener(MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view) {
        
        // The screen is shown before its tab is checked. A click from a view with any other id
        // falls through every branch and changes nothing.
        if (view.getId() == R.id.main_bottom_stand) { // 订阅
            activity.showActivity(ViewSubscribeHomeActivity.class);
            activity.navStand.setChecked(true);
        } else if (view.getId() == R.id.main_bottom_paper) { // 报纸
            activity.showActivity(ViewLocalPaperActivity.class);
            activity.navPaper.setChecked(true);
        } else if (view.getId() == R.id.main_bottom_online) { // 最新
            activity.showActivity(ViewOnlineNewsActivity.class);
            activity.navOnline.setChecked(true);
        } else if (view.getId() == R.id.main_bottom_interact) { // 互动
            activity.showActivity(ViewInteractiveListActivity.class);
            activity.navInteract.setChecked(true);
        } else if (view.getId() == R.id.main_bottom_more) { // 更多
            activity.showActivity(ViewMoreSettingsActivity.class);
            activity.navMore.setChecked(true);
        }

    }

}
