/*
 * Keeps DownloadService running and reachable while the activity is in the foreground. Each resume
 * starts the service and binds both connections: LocalServiceConnection fills downloadService, and
 * RemoteServiceConnection fills remoteService and registers remoteCallback. Progress reports then
 * travel from ServiceMessageRelay through handler to ActivityHandler, which shows an error toast.
 * Dialog 100 lets the user either finish the activity or dismiss the warning.
 */
package com.obvirio.epaper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;

import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.service.DownloadService;
import com.obvirio.epaper.service.DownloadTaskManager;
import com.obvirio.epaper.service.ProgressCallback;
import com.obvirio.epaper.service.RemoteService;
import com.obvirio.epaper.shelf.PaperShelfManager;

/**
 * Base activity that binds to DownloadService twice, once for the in-process object and once for
 * the remote interface. It binds on every resume and unbinds on pause, where the progress
 * callback is unregistered too.
 */
public class BasePaperInfoActivity extends Activity
{
    /**
     * Set and cleared by LocalServiceConnection; it stays null until the local bind completes.
     */
    protected DownloadTaskManager downloadService;

    private PaperShelfManager shelfManager;
    /**
     * Records that onResume's binds are outstanding, so onPause unbinds only once per resume.
     */
    private boolean bound = false;

    private boolean exiting = false;

    private ServiceConnection serviceConnection = new LocalServiceConnection(
            this );
    private ServiceConnection remoteConnection = new RemoteServiceConnection(
            this );
    /**
     * Package-private so that RemoteServiceConnection can assign it.
     */
    RemoteService remoteService;

    /**
     * Created once per activity and registered again on every remote connect.
     */
    ProgressCallback remoteCallback = new ServiceMessageRelay( this );

    /**
     * Created during field initialisation, so it uses the looper of the thread that constructs the
     * activity.
     */
    Handler handler = new ActivityHandler( this );

    private int networkDialogId = 100;

    /**
     * Asks the service for an immediate query of new papers (queryTasks schedules it); the
     * activity stays open.
     */
    public final void exit()
    {
        if( downloadService != null )
            downloadService.queryTasks( false );
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        shelfManager = new PaperShelfManager( getApplicationContext() );
    }

    @Override
    protected Dialog onCreateDialog( int id )
    {
        Dialog dialog = null;

        switch( id )
        {
            // Dialog 100 finishes the activity from its positive button through ExitClickListener,
            // and its negative button only dismisses; any other id returns null.
            case 100:
                dialog = new AlertDialog.Builder( this )
                        .setTitle( R.string.dialog_title_tip )
                        .setMessage( R.string.dialog_network_invalid_and_warn )
                        .setPositiveButton( R.string.common_exit,
                                new ExitClickListener( this ) )
                        .setNegativeButton( R.string.common_ok,
                                new DismissClickListener( this ) ).create();
                break;

            default:
                break;
        }

        return dialog;
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        if( bound )
        {
            // The progress callback is registered again when onResume binds again.
            if( remoteService != null )
            {
                try
                {
                    // Done before unbinding; a RemoteException is ignored so that the unbinds
                    // below still run.
                    remoteService.unregisterCallback( remoteCallback );
                }
                catch( RemoteException e )
                {
                }
            }
            // Unbinds through the application context, the same context onResume binds with.
            getApplicationContext().unbindService( remoteConnection );
            getApplicationContext().unbindService( serviceConnection );
            bound = false;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        Intent intent = new Intent( getApplicationContext(),
                DownloadService.class );
        intent.setAction( "com.obvirio.epaper.docool.amoi.service.action.startService" );
        // Starting the service as well as binding it keeps it running after onPause unbinds.
        getApplicationContext().startService( intent );

        // The local connection casts its binder to ServiceBinder, while the remote one wraps it
        // with RemoteServiceStub.asInterface, so the service has to answer these two actions with
        // matching binders.
        intent = new Intent( "com.obvirio.epaper.service.IBinderService" );
        intent.setClassName( this, DownloadService.class.getName() );
        getApplicationContext().bindService( intent, serviceConnection,
                BIND_AUTO_CREATE );

        intent = new Intent( "com.obvirio.epaper.service.IRemoteService" );
        intent.setClassName( this, DownloadService.class.getName() );
        getApplicationContext().bindService( intent, remoteConnection,
                BIND_AUTO_CREATE );

        // Set right after the binds are requested, before either connection callback has run.
        bound = true;
    }
}
