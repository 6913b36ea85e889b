/*
 * Dialog that downloads a list of camera files one at a time into FileUtil.basePath plus the given
 * folder. setDownloadList and setOnDownloadListener must be called before the dialog is created,
 * since onCreateDialog reads the first file's name for its title and the cancel and completion
 * paths call the listener without a null check; setAdapter is optional. The files run in order
 * through concatMap, each emitting 0 first and then Windialog_Downloading's percentages, paired
 * with the file's index so the title follows the current file. A failure dismisses the dialog with
 * a toast and skips the listener; completion dismisses it, redraws the adapter and calls
 * onDownloadComplete.
 */
package cn.com.jalnenor.azdome.ui.widgets;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ProgressBar;

import java.io.File;
import java.util.List;

import cn.com.jalnenor.azdome.R;
import cn.com.jalnenor.azdome.model.bean.cam.HiSetting.DataFile;
import cn.com.library.utils.FileUtil;
import cn.com.library.utils.ToastUtil;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Downloads camera files one after another into a folder of the album root, showing each one's
 * name and progress, then tells the listener; Cancel stops it.
 */
public class Fragmentdialog_Downloading extends DialogFragment {

    public interface OnDownloadListener {
        void onDownloadCancel();

        void onDownloadComplete();
    }

    /**
     * Must hold at least one file, as the title reads its first entry.
     */
    private List<DataFile> files;
    private String folder;
    private OnDownloadListener listener;
    private RecyclerView.Adapter adapter;
    private Disposable download;

    public void setDownloadList(List<DataFile> files, String folder) {
        this.files = files;
        this.folder = folder;
    }

    public void setOnDownloadListener(OnDownloadListener listener) {
        this.listener = listener;
    }

    /**
     * The album's list, redrawn once the files are in.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back and outside touches do nothing, so the Cancel button is the only way to stop early.
        setCancelable(false);
        ProgressBar bar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(files.get(0).getName())
                .setView(bar)
                .setNegativeButton(R.string.album_cancel, (d, which) -> {
                    // Disposing stops the current file and all later ones; the button's own click
                    // closes the dialog.
                    download.dispose();
                    listener.onDownloadCancel();
                })
                .create();
        download = Observable.range(0, files.size())
                .concatMap(i -> Windialog_Downloading.download(files.get(i).getUrl(),
                        new File(FileUtil.basePath + "/" + folder, files.get(i).getName()))
                        .startWith(0)
                        .map(percent -> new int[]{i, percent}))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(progress -> {
                    // progress[0] is the file index and progress[1] its percent; example: the
                    // second file at 40 percent arrives as {1, 40}.
                    dialog.setTitle(files.get(progress[0]).getName());
                    bar.setProgress(progress[1]);
                }, e -> {
                    // dismissAllowingStateLoss avoids an exception if the state is already saved
                    // when the result arrives.
                    dismissAllowingStateLoss();
                    ToastUtil.show(R.string.album_download_failed);
                }, () -> {
                    dismissAllowingStateLoss();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    listener.onDownloadComplete();
                });
        return dialog;
    }
}
