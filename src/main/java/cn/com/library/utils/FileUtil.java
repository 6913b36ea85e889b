package cn.com.library.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Files of the local album, all under basePath.
 */
public class FileUtil {
    public static final String basePath = "/storage/emulated/0/DashCamData";

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Makes the folder dirPath if it is missing; name is the folder's own name, for the log.
     */
    public static boolean createDir(String dirPath, String name) {
        File dir = new File(dirPath);
        boolean made = dir.exists() || dir.mkdirs();
        if (!made) Logger.error("FileUtil", "cannot create " + name);
        return made;
    }

    public static File getFile(String path) {
        return new File(path);
    }

    /**
     * Deletes the file and tells the media store that it is gone.
     */
    public static boolean deleteFile(Context context, File file) {
        boolean deleted = file.delete();
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return deleted;
    }
}
