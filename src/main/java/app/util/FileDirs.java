/*
 * Builds file paths for downloads in the cache directories, naming each file by the part of its
 * URL after the last slash. It also formats sizes and checks extensions for the file lists.
 */
package app.util;

import android.os.Environment;

import com.obdara.app.ke.R;

import java.io.File;
import java.util.Locale;

/**
 * 文件目录与文件名工具
 */
public class FileDirs {

    /** 应用缓存目录下以链接文件名命名的文件。Android 启动应用时把 java.io.tmpdir 指向应用缓存目录。 */
    public static File getCacheFile(String url) {
        return new File(System.getProperty("java.io.tmpdir"), AppUtils.getFileName(url));
    }

    /** 外部存储上应用缓存目录（Android/data/包名/cache）下以链接文件名命名的文件 */
    public static File getExternalCacheFile(String url) {
        File dir = new File(Environment.getExternalStorageDirectory(),
                "Android/data/" + R.class.getPackage().getName() + "/cache");
        // The directory is made before the File is returned, so callers can write to it at once.
        dir.mkdirs();
        return new File(dir, AppUtils.getFileName(url));
    }

    /** 例如 512 为 "512B"，1536 为 "1.50KB" */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024.0);
        } else if (size < 1024 * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024));
        }
        return String.format(Locale.US, "%.2fGB", size / (1024.0 * 1024 * 1024));
    }

    /** 文件扩展名是否为其中之一，不区分大小写 */
    public static boolean matchesExtension(String path, String[] extensions) {
        String lower = path.toLowerCase(Locale.US);
        for (String extension : extensions) {
            // The leading dot keeps "adoc" from matching "doc"; "Report.PDF" matches "pdf" after
            // lowering.
            if (lower.endsWith("." + extension)) {
                return true;
            }
        }
        return false;
    }
}
