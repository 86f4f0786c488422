/*
 * Application subclass that on start-up starts DownloadService, sets up storage paths and resets
 * the paper shelf, and that maps numeric error codes to toast messages. handleError pulls the code
 * from a failed TaskResult's RequestException and falls back to 0, which shows the generic
 * message. showErrorMessage uses the application context saved in onCreate. setPapers stores a raw
 * List that getPapers returns as the same reference.
 */
package com.obvirio.epaper;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.obvirio.epaper.core.TaskResult;
import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.log.EpaperLog;
import com.obvirio.epaper.net.RequestException;
import com.obvirio.epaper.service.DownloadService;
import com.obvirio.epaper.shelf.PaperShelfManager;
import com.obvirio.epaper.util.SmileyParser;
import com.obvirio.epaper.util.ToastUtils;
import com.obvirio.epaper.util2.StoragePaths;

import java.util.List;

public class App extends Application
{
    private List papers;
    /**
     * Null until onCreate runs; every toast in showErrorMessage uses it.
     */
    private Context context;

    public final List getPapers()
    {
        return papers;
    }

    public final void showErrorMessage( int errorCode )
    {
        // Each listed code picks one string and either a short or a long toast; -1 shows nothing
        // at all.
        switch( errorCode )
        {
            case -1:
                break;

            case 1008:
                ToastUtils.showLongToast( context,
                        R.string.msg_duplicate_download_task );
                break;

            case 1009:
                ToastUtils.showLongToast( context,
                        R.string.msg_file_io_exception );
                break;

            case 1015:
                ToastUtils.showToast( context, R.string.msg_sdcard_unavailable );
                break;

            case 1014:
                ToastUtils.showToast( context,
                        R.string.msg_sdcard_low_memory_warn );
                break;

            case 3:
                ToastUtils.showToast( context,
                        R.string.msg_network_connected_fail );
                break;

            case 5:
                ToastUtils.showToast( context, R.string.msg_network_time_out );
                break;

            case 2:
                ToastUtils.showToast( context,
                        R.string.msg_network_unavailable );

                break;
            case 4:
                ToastUtils.showToast( context,
                        R.string.msg_network_unkown_host );
                break;

            case 1:
                ToastUtils.showLongToast( context,
                        R.string.msg_malformed_url );
                break;

            case 10117:
                ToastUtils.showLongToast( context,
                        R.string.msg_post_data_null );

                break;

            case 1001:
                ToastUtils.showToast( context,
                        R.string.msg_http_client_exception );
                break;

            case 1003:
                ToastUtils.showLongToast( context,
                        R.string.msg_http_redirection_exception );
                break;

            case 1002:
                ToastUtils.showToast( context,
                        R.string.msg_http_server_exception );
                break;

            case 6:
                ToastUtils.showToast( context,
                        R.string.msg_prefs_network_switcher_closed );
                break;

            case 7:
                ToastUtils.showToast( context,
                        R.string.msg_prefs_wifi_only_unavailable );
                break;

            case 1016:
                ToastUtils.showLongToast( context,
                        R.string.msg_parse_xml_exception );
                break;

            case 1004:
                ToastUtils.showLongToast( context, R.string.msg_file_exist );
                break;

            case 1005:
                ToastUtils.showLongToast( context,
                        R.string.msg_no_reponse_data );
                break;

            case 1006:
                ToastUtils.showLongToast( context,
                        R.string.msg_file_data_exception );
                break;

            case 1007:
                ToastUtils.showLongToast( context, R.string.msg_file_not_exist );
                break;

            case 1011:
                ToastUtils.showLongToast( context, R.string.msg_file_not_found );
                break;

            case 1012:
                ToastUtils.showLongToast( context, R.string.msg_query_no_task );
                break;

            case 1010:
                ToastUtils.showLongToast( context,
                        R.string.msg_xeb_file_unavailable );
                break;

            case 1013:
                ToastUtils.showLongToast( context, R.string.msg_query_has_task );
                break;

            case 1018:
                ToastUtils.showLongToast( context, R.string.msg_load_fail );
                break;

            case 1019:
                ToastUtils.showLongToast( context, R.string.msg_query_fail );
                break;

            case 1020:
                ToastUtils.showLongToast( context, R.string.msg_update_fail );
                break;

            case 1021:
                ToastUtils.showLongToast( context,
                        R.string.msg_download_paper_fail );
                break;

            // Reached by the 0 that handleError passes for non-request failures and by any code
            // not listed above.
            default:
                ToastUtils.showLongToast( context, R.string.msg_default );
                break;
        }
    }

    public final void handleError( TaskResult result )
    {
        // Null and successful results show nothing.
        if( result == null ) return;

        if( !result.isSuccess() )
        {
            EpaperLog.debug( "------------handle exception-------------" );

            Exception exception = result.getException();

            // Only a RequestException carries a code; any other exception, or a null one, is shown
            // as code 0, the default message.
            if( exception instanceof RequestException )
            {
                RequestException e = ( RequestException )exception;
                showErrorMessage( e.getErrorCode() );
            }
            else
                showErrorMessage( 0 );
        }
    }

    public final void setPapers( List list )
    {
        papers = list;
    }

    @Override
    public void onConfigurationChanged( Configuration config )
    {
        super.onConfigurationChanged( config );
        EpaperLog.info( "-------- Application onConfigurationChanged --------" );
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Saved first so that showErrorMessage has a context.
        context = getApplicationContext();
        SmileyParser.init( this );
        EpaperLog.info( "-------- Application onCreate --------" );

        Intent intent = new Intent( context, DownloadService.class );
        // This is the same action string that BasePaperInfoActivity.onResume sends, so both paths
        // start the service the same way.
        intent.setAction( "com.obvirio.epaper.docool.amoi.service.action.startService" );
        context.startService( intent ); // the service may not have started yet,
        // start it as a started service

        StoragePaths pathBuilder = new StoragePaths( context );
        // Path setup and the shelf reset run on every process start, before any activity is
        // created.
        pathBuilder.initDirs();

        PaperShelfManager shelfManager = new PaperShelfManager( context );
        shelfManager.reset();
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        EpaperLog.info( "-------- Application onLowMemory --------" );
    }

    @Override
    public void onTerminate()
    {
        super.onTerminate();
        EpaperLog.info( "-------- Application onTerminate --------" );
    };
}
