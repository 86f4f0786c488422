/*
 * Handles the bookmark menu dialog of ReaderActivity. The first entry builds a confirmation dialog
 * showing the page title, whose OK button uses the activity's dialogClickListener and whose Cancel
 * button uses a DialogCancelListener; the second entry opens the bookmark manager.
 */
package com.obvirio.epaper.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.util.ToastUtils;

final class ReaderMenuListener
        implements DialogInterface.OnClickListener {

    private ReaderActivity activity;
    
    ReaderMenuListener(ReaderActivity activity) {

        this.activity = activity ;
    }

    /* (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        
        // which is the position of the tapped menu entry.
        switch(which) {
            
            // Position 0 offers to bookmark the current page under its title; an empty or null title
            // only shows an error toast.
            case 0: {
                
                // The title is read once, at the moment the menu entry is chosen, and becomes the
                // text the user confirms.
                String title = activity.getBookmarkTitle() ;
                
                if (TextUtils.isEmpty(title)) {

                    ToastUtils.showLongToast(activity, R.string.bookmark_add_cannot_error) ;
                } else {
                    
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(R.string.bookmark_add_dialog_title).setCancelable(true);

                    builder.setMessage(title).setCancelable(false).setPositiveButton(
                            R.string.common_ok, activity.dialogClickListener).setNegativeButton(R.string.common_cancel,
                            new DialogCancelListener(this));

                    AlertDialog alert = builder.create();
                    // Touching outside closes the dialog without calling either button listener.
                    alert.setCanceledOnTouchOutside(true);

                    // Nothing is added yet; anything further depends on the user pressing OK in
                    // this second dialog.
                    alert.show();                   
                }
                
                break ;
            } 
            
            // Position 1 calls openBookmarkManager; any other position is ignored.
            case 1: {
                
                activity.openBookmarkManager() ;
                break ;
            }
            
            default: {
                
                break ;
            }
        }
    }    
}
