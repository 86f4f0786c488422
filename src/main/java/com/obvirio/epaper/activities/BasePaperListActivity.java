/*
 * Base for list screens that work with the download service while they are in the foreground.
 * onResume starts DownloadService with an explicit start action, then binds it twice through the
 * application context, once per interface action, each with its own ServiceConnection. onPause
 * releases both bindings. Subclasses share the list view, search flag, download manager and shelf
 * manager fields, and the network warning dialog is built on demand under id 100.
 */
package com.obvirio.epaper.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.service.DownloadService;
import com.obvirio.epaper.service.DownloadTaskManager;
import com.obvirio.epaper.service.ProgressCallback;
import com.obvirio.epaper.service.RemoteService;
import com.obvirio.epaper.shelf.PaperShelfManager;

public abstract class BasePaperListActivity extends Activity {
	
	protected ListView listView = null;
	
	protected boolean searching = false;
	
	protected DownloadTaskManager paperService;
	
	protected PaperShelfManager appDataManager;
	
	/**
	 * True only between the bind calls in onResume and the unbinds in onPause, so onPause never
	 * unbinds a connection that is not bound, which Android rejects with IllegalArgumentException.
	 */
	private boolean serviceBound = false;
	
	RemoteService remoteService;
	
	private ServiceConnection binderConnection = new DownloadServiceConnection( this );
	
	private ServiceConnection remoteConnection = new RemoteDownloadServiceConnection( this );

	ProgressCallback downloadCallback = new PaperListProgressListener( this );

	Handler uiHandler = new PaperListHandler(this);
	
	/**
	 * Matches the literal case 100 in onCreateDialog.
	 */
	private int networkDialogId = 100;
	
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );     
        appDataManager = new PaperShelfManager( getApplicationContext() );  
	}
	
	@Override
	protected Dialog onCreateDialog( int id ) {
		Dialog dialog = null;
		switch( id ) {
		case 100:
			dialog = new AlertDialog.Builder( this )
						.setTitle( R.string.dialog_title_tip )
						.setMessage( R.string.dialog_network_invalid_and_warn )
						.setPositiveButton( R.string.common_exit, new FinishClickListener( this ) )
						.setNegativeButton( R.string.common_ok, new DismissClickListener( this ) )
						.create();
			break;
		}
		return dialog;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		if( serviceBound ) {
			// Unbinding uses the application context because onResume bound through it.
			getApplicationContext().unbindService( remoteConnection );
			getApplicationContext().unbindService( binderConnection );
			
			serviceBound = false;
		}
	}
	
	@Override
	protected void onResume() {
        super.onResume();
        
 		Intent service = new Intent( this.getApplicationContext(), DownloadService.class );
    	service.setAction( "com.obvirio.epaper.docool.amoi.service.action.startService" );
    	// Starting the service, not only binding it, keeps it alive after onPause drops both
    	// bindings.
    	this.getApplicationContext().startService(service);			
			
		service = new Intent( "com.obvirio.epaper.service.IBinderService" );
		service.setClassName( this, DownloadService.class.getName() );
		getApplicationContext().bindService(service, binderConnection, Context.BIND_AUTO_CREATE );		
		
		service = new Intent( "com.obvirio.epaper.service.IRemoteService" );
		service.setClassName( this, DownloadService.class.getName() );
		getApplicationContext().bindService(service, remoteConnection, Context.BIND_AUTO_CREATE );	

		serviceBound = true;
	}
}
