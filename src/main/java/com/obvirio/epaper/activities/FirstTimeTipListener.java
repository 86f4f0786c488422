/*
 * Dialog button handler that, when the given check box is ticked, stores false under the
 * "first_time" key in the activity's default shared preferences, then dismisses the dialog
 * whichever button was pressed.
 */
package com.obvirio.epaper.activities;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

final class FirstTimeTipListener implements DialogInterface.OnClickListener {

    private ViewLocalPaperActivity activity ;

    private CheckBox checkBox ;
    
    FirstTimeTipListener(ViewLocalPaperActivity activity, CheckBox checkBox) {

        this.activity = activity ;
        this.checkBox = checkBox ;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        
        // An unticked box leaves any stored value untouched.
        if (checkBox.isChecked()) {

            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity) ;
            SharedPreferences.Editor editor = pref.edit() ;
            editor.putBoolean("first_time", false) ;
            editor.commit() ;
        }
        
        dialog.dismiss(); 
    }
}
