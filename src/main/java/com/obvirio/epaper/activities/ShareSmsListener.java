/*
 * Share dialog handler whose first entry hands the stored text to an SMS composer through an
 * ACTION_VIEW intent, with the text in the "sms_body" extra. All other entries do nothing.
 */
package com.obvirio.epaper.activities;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.util.ToastUtils;

final class ShareSmsListener implements DialogInterface.OnClickListener {

    private ReaderActivity activity ;
    
    private String text ;
    
    ShareSmsListener(ReaderActivity activity, String text) {

        this.activity = activity ;
        this.text = text ; 
    }

    /* (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        
        switch(which) {
            
            case 0: {
            		Uri smsToUri = Uri.parse( "" ); 
        	        Intent mIntent = new Intent( android.content.Intent.ACTION_VIEW, smsToUri ); 
        	        mIntent.putExtra( "sms_body", text ); 
        	        // setType also clears the intent's data, so the intent is resolved by its
        	        // action and this MIME type.
        	        mIntent.setType( "vnd.android-dir/mms-sms" ); 
            	
	            	try{
            			activity.startActivity(mIntent);            			
            		}catch(ActivityNotFoundException e){
            			// When no app handles the intent, a long toast reports it and the
            			// exception goes no further.
            			ToastUtils.showLongToast(activity.getBaseContext(), 
            					R.string.error_activitynotfound_sms);
            		}
                break ;
            } 
            
            default: {
                
                break ;
            }
        }    
    }
}
