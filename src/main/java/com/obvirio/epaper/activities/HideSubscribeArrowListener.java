/*
 * Dialog button handler that hides the subscribe arrow image of SubPaperInfoActivity and then
 * cancels the dialog; INVISIBLE keeps the arrow's space in the layout.
 */
package com.obvirio.epaper.activities;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import com.obvirio.epaper.docool.amoi.R;

final class HideSubscribeArrowListener implements DialogInterface.OnClickListener {

    private SubPaperInfoActivity activity;

    HideSubscribeArrowListener(SubPaperInfoActivity activity) {

        this.activity = activity ;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        
        ((ImageView) activity.findViewById(R.id.arrow_subscribe)).setVisibility(View.INVISIBLE) ;
        dialog.cancel();
    }
}
