/*
 * Shows short or long toasts, from a string resource or from literal text, through one shared
 * Toast. The first call creates it from the application Context. Later calls cancel it, reset its
 * duration and text, and show it again.
 */
package com.obvirio.epaper.util;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

import com.obvirio.epaper.log.EpaperLog;

public final class ToastUtils {

	/**
	 * One Toast is shared by every call, so a new message replaces the one showing instead of
	 * queueing. It keeps the application Context, so no Activity is held.
	 */
	private static Toast toast = null; 
	
	/**
	 * An unknown id makes res.getString throw Resources.NotFoundException, whichever branch runs.
	 */
	public static void showToast(final Context context, int id) {
	    Resources res = context.getResources();
	    
	    if(toast == null){
	    	toast = Toast.makeText(context.getApplicationContext(), res.getString(id), Toast.LENGTH_SHORT);
	    	toast.show();
	    	EpaperLog.info(">>>>>-------------------init Toast instance and show it");
	    }else{
	    	// Cancelling first hides the message on screen, so the new text appears at once
	    	// instead of after it.
	    	toast.cancel();
	    	// The duration is reset each time because the shared Toast may still carry LENGTH_LONG
	    	// from an earlier showLongToast call.
	    	toast.setDuration(Toast.LENGTH_SHORT);
		    toast.setText(res.getString(id));
		    toast.show();
	    }
	}

	public static void showToast(final Context context, String message) {	    
	    if(toast == null){
	    	toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
	    	toast.show();
	    	EpaperLog.info(">>>>>-------------------init Toast instance and show it");
	    }else{
	    	toast.cancel();
	    	toast.setDuration(Toast.LENGTH_SHORT);
		    toast.setText(message);
		    toast.show();
	    }
	}
	
	/**
	 * Shows for Toast.LENGTH_LONG; showToast is the LENGTH_SHORT variant.
	 */
	public static void showLongToast(final Context context, int id) {
	    Resources res = context.getResources();
	    
	    if(toast == null){
	    	toast = Toast.makeText(context.getApplicationContext(), res.getString(id), Toast.LENGTH_LONG);
	    	toast.show();
	    	EpaperLog.info(">>>>>-------------------init Toast instance and show it");
	    }else{
	    	toast.cancel();
	    	toast.setDuration(Toast.LENGTH_LONG);
		    toast.setText(res.getString(id));
		    toast.show();
	    }
	}
	
	public static void showLongToast(final Context context, String message) {	    
	    if(toast == null){
	    	toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG);
	    	toast.show();
	    	EpaperLog.info(">>>>>-------------------init Toast instance and show it");
	    }else{
	    	toast.cancel();
	    	toast.setDuration(Toast.LENGTH_LONG);
		    toast.setText(message);
		    toast.show();
	    }
	}
}
