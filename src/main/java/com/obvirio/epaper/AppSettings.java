/*
 * Reads user preferences from the default SharedPreferences, with fixed fallbacks when none are
 * available, and builds version and product identifiers from the installed package's version name
 * and constants in this class. Screen density and the short and long screen sides are captured
 * once in the constructor, so they do not follow a later rotation. isNewerVersion compares an
 * underscore-separated catalog version with the installed version name part by part.
 */
package com.obvirio.epaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.obvirio.epaper.docool.amoi.R;

/**
 * the persistant settings of the application.
 * 
 */
public final class AppSettings
{

    // the build date of the packaged version, appended to the version name in
    // version tags.
    private final String buildDate = "120720";

    private final String suffix = "";

    // release channel appended to version tags.
    private final String channel = "beta";

    /**
     * These three values are private and have no setter here, so their getters return the initial
     * values.
     */
    private int connectTimeout = 20000;
    private long updateInterval = 60000L;
    private String schemaVersion = "1.00";

    /**
     * Forms the start of buildProductId and is the whole of getProductId.
     */
    private String productName = "sample.vendor";

    private Context context;
    private SharedPreferences prefs;

    // screen pixel density ratios.
    private float density;

    private final String htmlHeader = "<html><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/fzktjt.ttf\")}body {font-family: MyFont;}</style>";

    // screen dimension settings.
    private int shortSide;
    private int longSide;

    public AppSettings(Context context)
    {
        this.context = context;
        this.prefs = PreferenceManager.getDefaultSharedPreferences( context );

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        this.density = dm.density;
        // The smaller of width and height becomes shortSide whatever the orientation; an 800x480
        // landscape screen gives shortSide 480 and longSide 800.
        if( dm.widthPixels < dm.heightPixels )
        {
            this.shortSide = dm.widthPixels;
            this.longSide = dm.heightPixels;
        }
        else
        {
            this.shortSide = dm.heightPixels;
            this.longSide = dm.widthPixels;
        }
    }

    public final boolean isWifiOnly()
    {
        // Without prefs, each getter returns the same value it uses as the stored default, except
        // isSaveForever, which falls back to true while its stored default is false.
        if( this.prefs != null )
        {
            final String key = context.getResources().getString(
                    R.string.PREFS_KEY_WIFI_ONLY );
            return prefs.getBoolean( key, false );
        }

        return false;
    }

    public final boolean isNewerVersion( String version )
    {
        String[] catalogVersions = version.split( "_" );
        if( catalogVersions == null || catalogVersions.length != 5 )
            return false;

        String cVersion = catalogVersions[3].substring( 1 );
        String[] cVersions = cVersion.split( "\\." );
        if( cVersions == null || cVersions.length != 4 )
            return false;

        PackageInfo info = null;

        // Any failure to look up the installed package, or an empty version name, makes the answer
        // false.
        try
        {
            info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0 );
        }
        catch( Exception e )
        {
            info = null;
        }

        if( info == null || TextUtils.isEmpty( info.versionName ) )
            return false;

        String[] selfs = info.versionName.split( "\\." );
        // Compares the catalog's four parts; a part the installed name lacks counts as 0.
        for( int index = 0; index < cVersions.length; index++ )
        {
            String self = index < selfs.length ? selfs[index] : "0";
            if( Integer.valueOf( cVersions[index] ).intValue() > Integer
                    .valueOf( self ).intValue() )
            {
                return true;
            }
            if( Integer.valueOf( cVersions[index] ).intValue() < Integer
                    .valueOf( self ).intValue() )
            {
                return false;
            }
        }

        // All four parts equal means the catalog is not newer.
        return false;
    }

    public final void setReaderFont( String index )
    {
        if( this.prefs != null )
        {
            SharedPreferences.Editor editor = this.prefs.edit();
            editor.putString( context.getString( R.string.PREFS_KEY_READER_FONT ),
                    index );
            // commit writes synchronously, and its boolean result is ignored.
            editor.commit();
        }
    }

    public final boolean isNetworkSwitcherOn()
    {
        if( this.prefs != null )
        {
            final String key = context.getResources().getString(
                    R.string.PREFS_KEY_NETWORK_SWITCHER );
            // Defaults to on, unlike the other boolean settings here.
            return prefs.getBoolean( key, true );
        }

        return true;
    }

    public final int getShortSide()
    {
        return shortSide;
    }

    public final int getLongSide()
    {
        return longSide;
    }

    public final int getConnectTimeout()
    {
        return connectTimeout;
    }

    public final long getUpdateInterval()
    {
        return updateInterval;
    }

    public final String getSchemaVersion()
    {
        return schemaVersion;
    }

    /**
     * @return version tag built from the package version name, build date and
     *         channel.
     */
    public final String buildVersionTag()
    {
        // The result is "v", the version name or 0.0.1, ".", buildDate, "_" and channel, in that
        // order.
        final StringBuilder builder = new StringBuilder();
        builder.append( "v" );

        PackageInfo info = null;
        try
        {
            info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0 );
        }
        catch( Exception e )
        {
        }

        // A failed package lookup is swallowed and the 0.0.1 fallback is used instead.
        if( info != null && !TextUtils.isEmpty( info.versionName ) )
            builder.append( info.versionName );
        else
            builder.append( "0.0.1" );

        builder.append( "." ).append( buildDate ).append( "_" ).append( channel );
        return builder.toString();
    }
    
    public final String buildFullVersion()
    {
	  final StringBuilder builder = new StringBuilder();
	  builder.append( buildProductId() );
	  // The shape is productName_android.36_480.800_v, then the same version, buildDate and
	  // channel suffix as buildVersionTag; the size is fixed and does not come from shortSide or
	  // longSide.
	  builder.append("_").append(480).append(".").append(800);
	  builder.append( "_v" );

	  PackageInfo info = null;
	  try
	  {
	      info = context.getPackageManager().getPackageInfo(
	              context.getPackageName(), 0 );
	  }
	  catch( Exception e )
	  {
	  }

	  if( info != null && !TextUtils.isEmpty( info.versionName ) )
	      builder.append( info.versionName );
	  else
	      builder.append( "0.0.1" );

	  builder.append( "." ).append( buildDate ).append( "_" ).append( channel );
	  return builder.toString();	
    }
    
    public final String buildProductId()
    {
      return productName + "_android." + String.valueOf( 36 );
    }

    public final boolean isReaderSoundOn()
    {
        if( this.prefs != null )
        {
            final String key = context.getString( R.string.PREFS_KEY_READER_SOUND );
            return prefs.getBoolean( key, false );
        }

        return false;
    }

    public final String getReaderFont()
    {
        if( this.prefs != null )
        {
            final String key = context.getString( R.string.PREFS_KEY_READER_FONT );
            return prefs.getString( key, "1" );
        }

        return "1";
    }

    public final Typeface getReaderTypeface()
    {
        final Typeface defaultTypeface = Typeface.DEFAULT;
        if( "0".equals( "0" ) || !"1".equals( "0" ) ) return defaultTypeface;

        return Typeface.createFromAsset( context.getAssets(),
                "fonts/fzktjt.ttf" );
    }

    public final boolean isSaveForever()
    {
        if( this.prefs != null )
        {
            final String key = context.getString( R.string.PREFS_KEY_SAVE_FOREVER );
            return prefs.getBoolean( key, false );
        }

        // default saving forever.
        return true;
    }

    public final int getSaveDays()
    {
        if( this.prefs != null )
        {
            final String key = context.getString( R.string.PREFS_KEY_SAVE_DAYS );
            return prefs.getInt( key, 7 );
        }

        return 7;
    }

    public final float getDensity()
    {
        // A density of 0 is replaced by 1 so that callers scaling by it still get a usable factor.
        return this.density == 0 ? 1f : this.density;
    }

    public final String getProductId()
    {
        return this.productName;
    }

    public final boolean isSkipDuplicatePaper()
    {
        // Fetches the preferences again rather than using the cached prefs field, so there is no
        // null fallback here.
        final SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences( context );

        final String key = context.getResources().getString(
                R.string.PREFS_NO_DOWNLOAD_DUPLICATE_PAPER );
        return prefs.getBoolean( key, false );
    }
}
