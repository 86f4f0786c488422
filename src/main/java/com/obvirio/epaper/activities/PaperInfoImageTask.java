/*
 * Shows a paper info image in SubPaperInfoActivity in two stages. In the background it derives a
 * cache file name from the image URL and decodes that file from the app cache directory if it
 * exists. Back on the UI thread, unless the activity is finishing, the cached bitmap (if any) is
 * shown at once. An ImageLoader is then started with the same cache name and URL to fetch the
 * image. The url and cacheFileName fields carry these values from doInBackground to onPostExecute.
 */
package com.obvirio.epaper.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.obvirio.epaper.core.ImageLoader;
import com.obvirio.epaper.log.EpaperLog;
import com.obvirio.epaper.util2.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 报纸信息图片显示
 * <br/>
 *
 */
final class PaperInfoImageTask
        extends AsyncTask {

    private SubPaperInfoActivity activity;

    private String url = null; // 图片路径
    private boolean cached = false; // 缓存判断
    private String cacheFileName = null; // 缓存文件名字

    PaperInfoImageTask(SubPaperInfoActivity activity) {
        this.activity = activity;
    }

    /**
     * 加载文件缓存里的图片
     */
    private Bitmap loadCachedBitmap(String... urls) {
        Bitmap result = null;
        // Parse URL to get cache file name
        url = urls[0];
        // A null URL closes the activity and yields no bitmap, with cacheFileName left null.
        if (url == null) {
            activity.finish();
            return result;
        }
        cacheFileName = "paperinfo_" + url.split("img.do")[1].replace("?", "_").replace("=", "_").replace("&", "_");

        // Check cache directory
        StringBuilder builder = new StringBuilder();
        builder.append(activity.getCacheDir().getAbsolutePath()); // 获取cache路径
        builder.append(File.separator); // separator分隔符" / "
        builder.append(cacheFileName);

        // Only an existing cache file is decoded; otherwise result stays null and the image comes
        // only from the ImageLoader in onPostExecute.
        if (FileUtils.fileExists(builder.toString())) {
            cached = true;
            InputStream imageStream = null;
            try {
                //使用BitmapFactory.decodeStream通过输入流生成图片
                imageStream = new FileInputStream(builder.toString());
                result = BitmapFactory.decodeStream(imageStream);

            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            } catch (OutOfMemoryError ofe) {
                // An image too large for memory is caught and logged, leaving result null instead
                // of ending the task with an error.
                System.gc();
                ofe.printStackTrace();
                EpaperLog.error("-----" + ofe);
            } finally {
                if (imageStream != null) {
                    try {
                        imageStream.close();
                    } catch (IOException imx) {
                        imx.printStackTrace();
                    }
                }
            }
            EpaperLog.info("paper info image exist at cache.");

            // decodeStream returns null for a file that is not a decodable image, so a damaged
            // cache file also yields no bitmap.
            if (result == null) {
                EpaperLog.warning("The response contains no data");
            }
        }
        return result;
    }

    /**
     * 异步操作在后台执行，但是不能修改我们的UI
     */
    @Override
    protected final Object doInBackground(Object params[]) {
        // The Object array from execute is cast to String[], so execute must be called with a
        // String array; only its first element is read.
        return loadCachedBitmap((String[])params);
    }

    /**
     * 异步操作之后，可以将返回的数据在UI中显示
     * @param bitmap (类型为Object型的)
     */
    @Override
    protected final void onPostExecute(Object bitmap) {
        // The task can complete after the user has left the screen; a finishing activity's views
        // are not touched.
        if (activity.isFinishing()) {
            EpaperLog.warning(this.getClass().getName() + " is finishing.");
            return;
        }
        // 显示缓存的图片
        if (bitmap != null) {
            activity.showCover((Bitmap)bitmap);
        }
        // Load the image from its url.
        ImageLoader imageLoader = new ImageLoader(activity, activity);
        imageLoader.addEntry(cacheFileName, url);
        imageLoader.loadAll((String) null);
    }
}
