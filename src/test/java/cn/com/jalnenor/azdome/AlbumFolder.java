package cn.com.jalnenor.azdome;

import android.media.MediaMetadataRetriever;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import cn.com.library.utils.FileUtil;

/**
 * The local album under FileUtil.basePath for one test: makes videos in it, and afterwards
 * deletes whatever the test added under /storage.
 */
public class AlbumFolder extends ExternalResource {
    private static final File storage = new File("/storage");
    private final Set<File> before = new HashSet<>();

    @Override
    protected void before() {
        walk(storage, true);
    }

    @Override
    protected void after() {
        walk(storage, false);
    }

    private void walk(File file, boolean remember) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) walk(child, remember);
        if (remember && file.exists()) before.add(file);
        else if (!before.contains(file)) file.delete();
    }

    /** Makes a video in the album's folder, last modified at "yyyy/MM/dd HH:mm", that lasts seconds. */
    public File video(String folder, String name, String modified, int seconds) throws Exception {
        File file = new File(FileUtil.basePath + "/" + folder, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), name.getBytes("UTF-8"));
        file.setLastModified(new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US).parse(modified).getTime());
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(seconds * 1000));
        return file;
    }
}
