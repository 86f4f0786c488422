package com.obvirio.epaper.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obvirio.epaper.log.EpaperLog;
import com.obvirio.epaper.net.HttpRequester;
import com.obvirio.epaper.net.RequestException;
import com.obvirio.epaper.util.SubscribePrefs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads one image and posts a TaskResult to the handler. It uses the disk cache when the stored
 * versions match and the network otherwise. The result is null on failure.
 */
public final class ImageDownloadTask extends Thread {

    private String filePrefix = "onlinepaper_";

    private Context context;
    private String imageName;
    private String imageUrl;
    private String cacheDir;
    private Handler handler;

    private SubscribePrefs prefs;

    public ImageDownloadTask(Context context, String cacheDir, Handler handler) {
	this.context = context;
	this.cacheDir = cacheDir;
	this.handler = handler;
	
	prefs = new SubscribePrefs(context);
    }

  
    /**
     * Decodes at full size and returns null if the file is missing or undecodable or memory runs
     * out. The stream is always closed.
     */
    private static Bitmap decodeFile(String filePath) {
	InputStream is = null;
	Bitmap bitmap = null;
	try {
	    is = new FileInputStream(filePath);
	    bitmap = BitmapFactory.decodeStream(is);

	} catch (FileNotFoundException e) {
	    e.printStackTrace();
	} catch (Exception e) {
	    e.printStackTrace();
	} catch (OutOfMemoryError e) {
	    System.gc();
	    e.printStackTrace();
	    EpaperLog.error("-----" + e);
	} finally {
	    if (is != null)
		try {
		    is.close();
		} catch (IOException e) {
		    e.printStackTrace();
		}
	}
	return bitmap;
    }

    /**
     * Load the image with the specific resource URL. If local cache exists the
     * image will fetch from it.
     */
    private TaskResult loadImage() {
	TaskResult result = null;

        // build image path
	StringBuilder sb = new StringBuilder();
	// A null or empty cacheDir falls back to the app's internal cache. For example, cacheDir
	// "/sdcard/x" and name "a1" give "/sdcard/x/onlinepaper_a1".
	if (TextUtils.isEmpty(cacheDir))
	    sb.append(context.getCacheDir().getAbsolutePath());
	else
	    sb.append(cacheDir);
	sb.append(File.separator);
	sb.append(filePrefix);
	sb.append(imageName);

        // check if there is the resource in local disk
	File picFile = new File(sb.toString());
	// The cached file is reused only when the stored recommend version equals the stand tab
	// last-modify value. Otherwise, or if decoding fails, it is downloaded again.
	if (picFile.exists() && this.prefs.getRecommendVer() != null
		&& this.prefs.getRecommendVer().equals(prefs.getStandTabLastModify())) {
	    Bitmap bitmap = decodeFile(sb.toString());
	    if (bitmap != null) {
		result = new TaskResult(true);
		result.setBitmap(bitmap);
		result.setMessage(imageName);
		return result;
	    }
	}

        // download images if local cache is missed
	HttpRequester request = new HttpRequester(context);
	InputStream is = null;
	// Any request failure or a null stream ends the task with a null result.
	try {
	    is = request.getStream(imageUrl, "GET");
	} catch (RequestException e) {
	    e.printStackTrace();
	    return result;
	} catch (Exception e) {
	    e.printStackTrace();
	    EpaperLog.warning("IOException occurs when execute the load image !");
	    return result;
	}
	if (is == null) {
	    EpaperLog.warning("make the connection failure when load the image !");
	    return result;
	}
	FileOutputStream fos = null;
	try {
	    picFile = new File(sb.toString());
	    // The old file is removed so that the new download replaces it completely.
	    if (picFile.exists()) {
		picFile.delete();
		picFile = new File(sb.toString());
	    }
	    picFile.createNewFile();
	    fos = new FileOutputStream(picFile);
	    byte[] buffer = new byte[2048];
	    int len = 0;
	    // Copies in 2 KB chunks until read reports no more data.
	    while ((len = is.read(buffer)) > 0) {
		fos.write(buffer, 0, len);
	    }
	    fos.flush();
	} catch (FileNotFoundException e) {
	    e.printStackTrace();
	} catch (IOException e) {
	    // A broken read or write leaves a partial file: it is removed and the result is null.
	    e.printStackTrace();
	    picFile.delete();
	    return result;
	} finally {
	    try {
		if (fos != null)
		    fos.close();
		is.close();
	    } catch (IOException e) {
		e.printStackTrace();
	    }
	}
	// Decoding runs even when the file could not be opened; a missing file yields a null result.
	Bitmap bitmap = decodeFile(sb.toString());
	if (bitmap != null) {
	    result = new TaskResult(true);
	    result.setBitmap(bitmap);
	    result.setMessage(imageName);
	}
	return result;
    }

    /**
         * Bind image url resource.
         */
    public final void setSource(String name, String source) {
	this.imageName = name;
	this.imageUrl = source;
    }

    /**
         * <code>Override</code>
         */
    public final void run() {

	// fetch bitmap from local cache or network
	TaskResult result = loadImage();

	// send to remote handler
	Message msg = handler.obtainMessage();
	// The result may be null, and handleResult drops null results.
	msg.obj = result;
	handler.sendMessage(msg);
    }
}
