/*
 * Popup dismiss listener that hides the reader's toolPanel with GONE, taking it out of the layout,
 * whenever the popup closes; a null panel is skipped.
 */
package com.obvirio.epaper.activities;

import android.view.View;
import android.widget.PopupWindow;

final class ReaderPopupDismissListener
        implements PopupWindow.OnDismissListener {

    private ReaderActivity activity ;
    
    ReaderPopupDismissListener(ReaderActivity activity) {

        this.activity =activity ;
    }
    
    @Override
    public void onDismiss() {
        // layout is gone when the popup dismiss
        if (activity.toolPanel != null) {

            activity.toolPanel.setVisibility(View.GONE);
        }       
    }
}
