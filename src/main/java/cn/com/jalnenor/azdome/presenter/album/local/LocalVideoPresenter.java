/*
 * Builds the local album's video list off the main thread and hands it to the view. Each folder is
 * listed and the files are merged and sorted by last modification, newest first. Only regular
 * files ending in .MP4, .MOV or .TS, in any case, are kept. Each becomes a DashCamFileLocal with
 * its path, day and whole seconds of length. A failure is only logged, so the view keeps whatever
 * it showed before.
 */
package cn.com.jalnenor.azdome.presenter.album.local;

import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import cn.com.jalnenor.azdome.constant.DashCamFileLocal;
import cn.com.jalnenor.azdome.contract.album.local.FileListContract;
import cn.com.library.net.RxSchedulers;
import cn.com.library.utils.FileUtil;
import cn.com.library.utils.Logger;
import io.reactivex.Observable;

/**
 * Lists the videos of the local album's Movie and Ro folders, newest first, with their date,
 * length and path.
 */
public class LocalVideoPresenter extends FileListContract.Presenter {
    private static final String[] folders = {"Movie", "Ro"};

    public static LocalVideoPresenter newInstance() {
        return new LocalVideoPresenter();
    }

    @Override
    public Object getModel() {
        return null;
    }

    @Override
    public void onStart() {
        // The list is read again each time the presenter starts.
        loadVideoList();
    }

    @Override
    public void loadVideoList() {
        // disposables holds the subscription so it can be cleared with the presenter's other work.
        disposables.add(Observable.fromCallable(this::readVideos)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(videos -> view.showVideoList(videos),
                        throwable -> Logger.error("LocalVideo", String.valueOf(throwable))));
    }

    private List<DashCamFileLocal> readVideos() throws IOException {
        List<File> files = new ArrayList<>();
        for (String folder : folders) {
            File[] found = new File(FileUtil.basePath, folder).listFiles();
            // listFiles gives null for a missing or unreadable folder, and that folder is skipped.
            if (found != null) files.addAll(Arrays.asList(found));
        }
        // b is compared before a so larger timestamps come first. For example, 200 and 100 put the
        // file changed at 200 ahead.
        Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        // A single retriever is reused for every file and released only after the loop.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        List<DashCamFileLocal> videos = new ArrayList<>();
        for (File file : files) {
            // Upper-casing lets "clip.mp4" match ".MP4".
            String name = file.getName().toUpperCase(Locale.US);
            if (file.isFile() && (name.endsWith(".MP4") || name.endsWith(".MOV") || name.endsWith(".TS"))) {
                videos.add(new DashCamFileLocal(file.getPath(),
                        dateFormat.format(new Date(file.lastModified())), seconds(retriever, file)));
            }
        }
        retriever.release();
        return videos;
    }

    private static int seconds(MediaMetadataRetriever retriever, File file) {
        try {
            retriever.setDataSource(file.getPath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration is in milliseconds and integer division drops the remainder. For
            // example, "65432" gives 65. A missing duration gives 0.
            return duration == null ? 0 : (int) (Long.parseLong(duration) / 1000);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
