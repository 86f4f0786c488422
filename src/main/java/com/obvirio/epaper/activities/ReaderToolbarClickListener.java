/*
 * Toolbar click handler that sends the back button to ReaderActivity.onBackKey and the menu button
 * to openOptionsMenu; clicks from views with any other id do nothing.
 */
package com.obvirio.epaper.activities;

import android.view.View;

import com.obvirio.epaper.docool.amoi.R;

final class ReaderToolbarClickListener
        implements View.OnClickListener {

    private ReaderActivity activity ;
    
    ReaderToolbarClickListener(ReaderActivity activity) {

        this.activity = activity ;
    }
    
    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.btn_back) {

            activity.onBackKey();
        } else if (view.getId() == R.id.btn_menu) {

            activity.openOptionsMenu();
        }        
    }
}
