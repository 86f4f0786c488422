/*
 * Click handler for the reader's options popup. For any Button it first dismisses the popup if it
 * is showing, then dispatches on the view id to the font, forward, bookmark, help or brightness
 * action of ReaderActivity.
 */
package com.obvirio.epaper.activities;

import android.view.View;
import android.widget.Button;

import com.obvirio.epaper.docool.amoi.R;

final class ReaderMenuClickListener
        implements View.OnClickListener {

    private ReaderActivity activity ;
    
    ReaderMenuClickListener(ReaderActivity activity) {

        this.activity = activity ;
    }
    
    @Override
    public void onClick(View v) {
        
        // Views that are not Buttons are ignored entirely, and the popup stays open.
        if (v instanceof Button) {
            
            if (activity.optionsPopup != null && activity.optionsPopup.isShowing()) {
                
                activity.optionsPopup.dismiss() ;
            }
            
            if (v.getId() == R.id.menu_font) {

                activity.showFontSizeDialog();
            } else if (v.getId() == R.id.menu_forward) {

                activity.startForward();
            } else if (v.getId() == R.id.menu_bookmark) {

                activity.showBookmarkDialog() ;
            } else if (v.getId() == R.id.menu_help) {

                activity.openHelp();
            } else if (v.getId() == R.id.menu_back) {
                
                // The menu_back button opens the brightness panel, not a back action.
                activity.showBrightnessPanel() ;
            }
        }
    }
}
