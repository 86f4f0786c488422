/*
 * Static helpers for deleting, copying, saving and checking files by path string, each reporting
 * success as a boolean and logging a warning instead of throwing. Checks run in order and the
 * first that fails returns false, so the disk is only touched after every earlier check has
 * passed. copyFile replaces an existing destination, while saveFile refuses one, so a caller
 * replacing a file through saveFile must delete it first.
 */
package com.obvirio.epaper.util2;

import android.text.TextUtils;

import com.obvirio.epaper.log.EpaperLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 提供对文件的基本操作
 * 
 * 
 */
public final class FileUtils {

    /**
     * 删除文件
     * 
     * @param filePath
     *            要删除的文件
     * @return boolean 删除是否正确
     */
    public static boolean deleteFile(final String filePath) {
        boolean result = false;
        File file = new File(filePath);
        // check for the file existence
        if (!file.exists()) {
            EpaperLog.warning("the file is not exist while delete the file");
            return result;
        }
        // check for writing permits
        if (!(file.canRead() && file.canWrite())) {
            EpaperLog
                    .warning("has no permission to can or write while delete the file");
            return result;
        }
        // check that the path is a regular file
        if (!file.isFile()) {
            EpaperLog
                    .warning("the file does not represents a file on the underlying file system");
            return result;
        }
        result = file.delete();
        return result;
    }

    /**
     * copy文件 实质即为文件流的读写， 先建立目标文件，在然后复制。
     * 
     * @param sourceFile
     *            源文件路径
     * @param destFile
     *            目标文件路径
     * @return boolean 复制是否成功
     */
    public static boolean copyFile(final String sourceFile,
            final String destFile) {
        boolean result = false;
        // TextUtils.isEmpty is true for both null and "", so neither value reaches new File below.
        if (TextUtils.isEmpty(sourceFile) || TextUtils.isEmpty(destFile)) {
            EpaperLog.warning("unexcepted file path while moving file");
            return result;
        }
        // 1.check for the source file
        File source = new File(sourceFile);
        if (!source.exists()) {
            EpaperLog.warning("The source file don't exists!");
            return result;
        }
        // 2. check for the cant read
        if (!source.canRead()) {
            EpaperLog.warning("The source file can't read");
            return result;
        }
        // 3.check for the dest file exists
        File dest = new File(destFile);
        // If the delete leaves the file in place, createNewFile just returns false without
        // throwing, and the output stream below still truncates and overwrites the file.
        if (dest.exists()) {
            EpaperLog.info("The destination file exists, delete it then go on.");
            dest.delete();
        }
        // 4. create the dest file
        try {
            dest.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            EpaperLog.warning("create file error while copy file");
            return result;
        }
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(source);
            fos = new FileOutputStream(dest);
            // Copies in 1024-byte chunks, writing only the count read returns. For example, a
            // 2500-byte file is written as 1024, 1024 and 452 bytes, and then read returns -1 and
            // the loop ends.
            byte[] buffer = new byte[1024];
            int number = 0;
            while ((number = fis.read(buffer)) != -1) {
                fos.write(buffer, 0, number);
            }
            fos.flush();
            fis.close();
            fos.close();
            // Reached only after the flush and both closes succeed, so any IOException leaves the
            // result false.
            result = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            EpaperLog.warning("The file not found while copy file");
        } catch (IOException e) {
            e.printStackTrace();
            EpaperLog.warning("IO exception while copy file");
        } finally {
            // Closes again for the exception path; closing a stream that is already closed has no
            // further effect, so the success path is unaffected.
            try {
                if (fis != null) {
                    fis.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 创建文件并写入数据
     * 
     * 
     * @param data
     *            文件的数据
     * @param filePath
     *            全路径文件名
     * @return boolean 保存文件是否成功
     */
    public static boolean saveFile(final byte[] data, final String filePath) {
        boolean result = false;

        // An empty array counts as failure, so this method never creates a zero-length file.
        if (data == null || data.length <= 0) {
            EpaperLog.warning("unexcepted data length while saving file");
            return result;
        }
        if (TextUtils.isEmpty(filePath)) {
            EpaperLog.warning("unexcepted file path while saving file");
            return result;
        }
        // 检查文件是否存在
        File destFile = new File(filePath);
        // Unlike copyFile, an existing file is left unchanged and false is returned.
        if (destFile.exists()) {
            EpaperLog.warning("the file is exist while saving file");
            return result;
        }
        // 创建文件，可能抛出IO异常
        try {
            destFile.createNewFile();
        } catch (IOException e) {
            EpaperLog.warning("create file error while saving file");
            return result;
        }
        // 检测可以写性
        if (!destFile.canWrite()) {
            EpaperLog.warning("the file can not be write while saving file");
            return result;
        }
        // 开始写入目标文件
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(destFile);
            fos.write(data);
            fos.flush();
            fos.close();
            result = true;
        } catch (FileNotFoundException e) {
            EpaperLog.warning("the file not found while saving file");
        } catch (IOException e) {
            EpaperLog.warning("io exception while saving file");
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    EpaperLog.warning("io exception while saving file");
                }
            }
        }
        return result;
    }

    /**
     * 判断文件是否存在
     * 
     * @param filePath
     *            文件路径
     * @return boolean 文件是否存在
     */
    public static boolean fileExists(String filePath) {
        // Null or empty gives false without touching the file system; a directory at the path
        // gives true, since exists does not tell files and directories apart.
        if (TextUtils.isEmpty(filePath)) {
            return false;
        } else {
            File file = new File(filePath);
            return file.exists();
        }
    }
}
