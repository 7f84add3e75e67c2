/*
 * Static file and naming helpers. The path helpers signal trouble through their results: false,
 * null, 0, a message string, or a File that may not exist. getTimestampName and generateName build
 * names from the current time plus a random five-digit suffix, and log joins its pieces into one
 * debug line under the class tag.
 */
package com.jaldedex.ringtone.jfsued.math;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

public class FileUtils {
    private static final String TAG = FileUtils.class.getSimpleName();

    /**
     * Any existing file is deleted first, so the result is a new empty file; if createNewFile
     * throws, for example because the parent directory is missing, the File is still returned and
     * may not exist.
     */
    public static File createFile(String filePath) {
        File target = new File(filePath);
        if (target.exists()) {
            boolean deleted = target.delete();
            log("createFile(): ", "exists-delete=" + deleted);
        }

        try {
            boolean created = target.createNewFile();
            log("createFile(): ", "create=" + created);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return target;
    }

    /**
     * 生成文件夹
     */
    public static String createDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return "创建文件夹失败";
            }
        } else {
            if (dir.isFile()) {
                if (!dir.mkdirs()) {
                    return "创建文件夹失败";
                }
            } else {
                return "文件夹已存在，无需创建";
            }
        }
        return "创建文件夹成功";
    }

    /**
     * 删除文件
     */
    public static boolean deleteFile(String path) {
        // Null or empty paths and missing files count as success, so true means nothing is left at
        // the path unless delete itself fails.
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        File file = new File(path);
        if (file.exists()) {
            return file.delete();
        }
        return true;
    }

    /**
     * 自动获取文件大小
     */
    public static long getFileSize(File file) {
        long size = 0;
        try {
            if (file.exists()) {
                FileInputStream fis = new FileInputStream(file);
                // On a fresh stream, available() gives the bytes left to read, which here is the
                // whole file; a missing file or an error leaves the size at 0.
                size = fis.available();
                fis.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 以时间方式生成时间戳
     */
    public static String getTimestampName() {
        return generateName("yyyyMMdd_HHmmss");
    }

    /**
     * 自动生成名字
     * @param pattern 名字规则
     */
    public static String generateName(String pattern) {
        String result;
        if (TextUtils.isEmpty(pattern)) {
            pattern = "yyyyMMdd";
        }
        // An invalid pattern makes SimpleDateFormat throw IllegalArgumentException, which is not
        // caught here.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        result = sdf.format(Calendar.getInstance().getTime());
        // nextDouble is in [0, 1), so after truncation the product is 0 to 89999; for 0.5 it gives
        // 45000 + 10000 = 55000.
        int rand = (int) (new Random().nextDouble() * 90000.0) + 10000;  //10000-99999 五位数随机数
        result += "_" + rand;
        return result;
    }

    private static void log(String... msgs) {
        StringBuilder sb = new StringBuilder();
        if (msgs != null && msgs.length > 0) {
            for (String msg : msgs) {
                sb.append(msg);
            }
        }
        Log.d(TAG, sb.toString());
    }

    /**
     * Returns null if either path is empty, another file already has the new path, or the rename
     * fails. Otherwise it returns a new File for newpath.
     */
    public static File renameFile(String oldpath, String newpath) {
        if (TextUtils.isEmpty(oldpath)) {
            return null;
        }
        if (TextUtils.isEmpty(newpath)) {
            return null;
        }
        File oldFile = new File(oldpath);
        File newfile = new File(newpath);
        // renameTo would replace that other file.
        if (!newfile.equals(oldFile) && newfile.exists()) {
            return null;
        }
        boolean rename = oldFile.renameTo(newfile);
        return rename ? new File(newpath) : null;
    }
}
