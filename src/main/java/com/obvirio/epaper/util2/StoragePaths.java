/*
 * Maps a fixed set of keys to directories on external storage and remembers each resolved absolute
 * path in private shared preferences. initDirs creates all seven directories when storage is
 * mounted. getDir later reads the stored path, recreates that directory if it has been removed,
 * and falls back to createDir when nothing is stored yet. Once a path is saved for a key, getDir
 * keeps returning it rather than rebuilding it from the relative names.
 */
package com.obvirio.epaper.util2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.obvirio.epaper.log.EpaperLog;

import java.io.File;

/**
 * ePaper的存储目录管理
 */
public final class StoragePaths {
    /**
     * Preferences file used by both savePath and readPath; the key fields below are its entry
     * names and the values are absolute directory paths.
     */
    private final String prefsName = "mobilepaper";

    /**
     * These are relative to the app folder on external storage, not to the storage root.
     */
    private final String downloadDir = "/download";
    private final String imageDir = "/image";
    private final String xebDir = "/shelf/xeb";
    private final String coverDir = "/shelf/cover";
    private final String videoDir = "/cache/video";
    private final String updateDir = "/cache/update";
    private final String newsDir = "/cache/news";

    private String downloadKey = "key_download";
    private String imageKey = "key_image";
    private String xebKey = "key_xeb";
    private String coverKey = "key_cover";
    private String videoKey = "key_video";
    private String newsKey = "key_news";
    private String updateKey = "key_update";

    private Context context;

    public StoragePaths(final Context context) {
        this.context = context;
    }

    private void savePath(final String key, final String path) {
        SharedPreferences sp = context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, path);
        // commit writes synchronously, so a readPath right after it sees the new value, which
        // getDir relies on.
        editor.commit();
    }

    private void createDir(final String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        String dirPath;
        // Any key other than these seven is logged and ignored, so nothing is saved and getDir
        // returns null for it.
        if (key.equals(coverKey)) {
            dirPath = coverDir;
        } else if (key.equals(downloadKey)) {
            dirPath = downloadDir;
        } else if (key.equals(imageKey)) {
            dirPath = imageDir;
        } else if (key.equals(xebKey)) {
            dirPath = xebDir;
        } else if (key.equals(videoKey)) {
            dirPath = videoDir;
        } else if (key.equals(updateKey)) {
            dirPath = updateDir;
        } else if (key.equals(newsKey)) {
            dirPath = newsDir;
        } else {
            EpaperLog.error("Unsupport the path key");
            return;
        }

        File sd = Environment.getExternalStorageDirectory();
        // Example: with external storage at /sdcard, the video key resolves to
        // /sdcard/MobilePaper_Exemplar/cache/video.
        File dir = new File(sd + "/MobilePaper_Exemplar" + dirPath);
        if (!dir.exists()) {
            boolean res = dir.mkdirs();
            if (res) {
                EpaperLog.info(">>>>> success to create the file save path ("
                        + key + ") -> " + dir.getAbsolutePath());
                savePath(key, dir.getAbsolutePath());
            } else {
                EpaperLog
                        .info(">>>>> failure to create the file save path ("
                                + key + ")  -> " + dir.getAbsolutePath());
            }
        }
        // Runs whether mkdirs succeeded or not, so the path is stored even when the directory
        // could not be made, and later getDir calls try mkdirs on it again.
        savePath(key, dir.getAbsolutePath());
    }

    private String readPath(final String key) {
        SharedPreferences sp = context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        return sp.getString(key, null);
    }

    /**
     * 获取指定文件存储路径
     * 
     * @param dirKey
     * @return
     */
    public final String getDir(final String dirKey) {
        String path = null;
        path = readPath(dirKey);
        // A stored path is returned whether or not mkdirs succeeds, so the returned directory may
        // not exist.
        if (!TextUtils.isEmpty(path)) {
            File f = new File(path);
            if (!f.exists()) {
                f.mkdirs();
            }
        } else {
            createDir(dirKey);
            path = readPath(dirKey);
            if (TextUtils.isEmpty(path)) {
                EpaperLog.error("The path can not be create");
            }
        }
        return path;
    }

    /**
     * 初始化存储空间，若存储空间未挂载，则返回空
     */
    public final void initDirs() {
        String status = Environment.getExternalStorageState();
        boolean mExternalStorageAvailable = Environment.MEDIA_MOUNTED
                .equals(status)
                || Environment.MEDIA_MOUNTED_READ_ONLY.equals(status);

        boolean mExternalStorageWriteable = Environment.MEDIA_MOUNTED
                .equals(Environment.getExternalStorageState());

        // Returns early only when storage is neither mounted nor mounted read-only; the read-only
        // state still goes on to createDir, where mkdirs can fail.
        if (!mExternalStorageAvailable && !mExternalStorageWriteable) {
            EpaperLog
                    .error("The external storage is not available or writeable while init the soft dir!");
            return;
        }

        this.createDir(downloadKey);
        this.createDir(imageKey);
        this.createDir(xebKey);
        this.createDir(coverKey);
        this.createDir(videoKey);
        this.createDir(updateKey);
        this.createDir(newsKey);
    }
}
