/*
 * Dialog button handler that cancels the dialog and then hides the unsubscribe arrow image of
 * SubPaperInfoActivity; INVISIBLE keeps the arrow's space in the layout.
 */
package com.obvirio.epaper.activities;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import com.obvirio.epaper.docool.amoi.R;

final class HideUnsubscribeArrowListener implements DialogInterface.OnClickListener {

    private SubPaperInfoActivity activity;

    HideUnsubscribeArrowListener(SubPaperInfoActivity activity) {

        this.activity = activity ;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        
        dialog.cancel();
        ((ImageView) activity.findViewById(R.id.arrow_unsubscribe)).setVisibility(View.INVISIBLE) ;
    }
}
