/*
 * Shows a title and a horizontal progress bar while a URL is copied to a file under the album base
 * path. The bar follows the percentages the download Observable emits. Success or failure
 * dismisses the dialog and calls the listener. The Cancel button disposes the download, which
 * makes the copy loop stop.
 */
package cn.com.jalnenor.azdome.ui.widgets;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.com.jalnenor.azdome.R;
import cn.com.library.utils.FileUtil;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Downloads one camera file into the album's folder, with its progress, then tells the listener.
 */
public class Windialog_Downloading extends DialogFragment {

    public interface DownloadListener {
        void onDownloadFailed();

        void onDownloadSuccess();
    }

    private String url;
    private String name;
    private String folder;
    private DownloadListener listener;
    /**
     * Kept so the Cancel button can dispose the running download.
     */
    private Disposable download;

    /**
     * Must be called before the dialog is created, because onCreateDialog builds the target file
     * and starts the download from these fields.
     */
    public void setDownloadInfo(String url, String name, String folder) {
        this.url = url;
        this.name = name;
        this.folder = folder;
    }

    public void setDownloadListener(DownloadListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressBar bar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        File target = new File(FileUtil.basePath + "/" + folder, name);
        // The file work runs on the io scheduler, and progress and results arrive on the main
        // thread, where the bar and the listener are used. The listener must be set first, since
        // both outcomes call it.
        download = download(url, target)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bar::setProgress, e -> {
                    // dismissAllowingStateLoss is used because the result can arrive after the
                    // host has saved its state.
                    dismissAllowingStateLoss();
                    listener.onDownloadFailed();
                }, () -> {
                    dismissAllowingStateLoss();
                    listener.onDownloadSuccess();
                });
        return new AlertDialog.Builder(getContext())
                .setTitle(name)
                .setView(bar)
                .setNegativeButton(R.string.album_cancel, (dialog, which) -> download.dispose())
                .create();
    }

    /**
     * Copies url into target, giving the percent done as it goes; a stopped or failed download
     * leaves no file.
     */
    public static Observable<Integer> download(String url, File target) {
        // Data goes to a .part file next to the target and is renamed only when complete. Anything
        // thrown in this block reaches doOnError, which deletes the .part file again, for example
        // when opening the connection fails.
        return Observable.<Integer>create(emitter -> {
            // Asks FileUtil.createDir for the target's folder before the .part file is opened
            // there.
            FileUtil.createDir(target.getParent(), target.getParentFile().getName());
            File part = new File(target.getPath() + ".part");
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                // total is -1 when the server sends no length, and then no progress is emitted.
                long total = connection.getContentLengthLong(), done = 0;
                byte[] buffer = new byte[8192];
                int read;
                // The loop also ends once the subscriber disposes, so Cancel stops the copy at the
                // next buffer.
                while ((read = in.read(buffer)) > 0 && !emitter.isDisposed()) {
                    out.write(buffer, 0, read);
                    done += read;
                    // Example: 4096 of 16384 bytes gives 4096 * 100 / 16384 = 25.
                    if (total > 0) emitter.onNext((int) (done * 100 / total));
                }
            } finally {
                connection.disconnect();
            }
            // A disposed download is never renamed, so a partly written file never takes the
            // target's name.
            if (!emitter.isDisposed() && part.renameTo(target)) emitter.onComplete();
            else {
                part.delete();
                // tryOnError drops the error when the stream is already disposed, so a cancelled
                // download reports nothing to the subscriber.
                emitter.tryOnError(new java.io.IOException("not saved: " + target));
            }
        }).doOnError(e -> new File(target.getPath() + ".part").delete());
    }
}
