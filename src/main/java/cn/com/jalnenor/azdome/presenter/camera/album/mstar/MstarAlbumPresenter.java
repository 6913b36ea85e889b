/*
 * Loads the camera's photo listing page by page into one sorted list. A page of up to 20 "dir"
 * entries is requested first, then a "reardir" page at the same offset. Each entry becomes a
 * MstarCameraDevice in the static mstarFileList while its thumbnail is copied into the local Photo
 * folder on a thread pool. onFileListReady sorts the list and passes it to the view: through
 * showFiles the first time after loadFirstPage, through refreshFiles after that. Selected items
 * can be downloaded through a dialog or deleted after a snack-bar confirmation.
 */
package cn.com.jalnenor.azdome.presenter.camera.album.mstar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;

import cn.com.jalnenor.azdome.R;
import cn.com.jalnenor.azdome.adapter.mstar.MstarAlbumAdapter;
import cn.com.jalnenor.azdome.contract.camera.album.mstar.MstarAlbumContract;
import cn.com.jalnenor.azdome.util.ThreadPoolManager;
import cn.com.jalnenor.azdome.model.bean.cam.HiSetting.DataFile;
import cn.com.jalnenor.azdome.model.bean.cam.MStarSetting.MStarCamItemBean;
import cn.com.jalnenor.azdome.model.bean.cam.MStarSetting.MStarSortClass;
import cn.com.jalnenor.azdome.model.bean.mstar.MstarCameraDevice;
import cn.com.jalnenor.azdome.model.camera.album.mstar.MstarAlbumModel;
import cn.com.jalnenor.azdome.ui.widgets.Fragmentdialog_Downloading;
import cn.com.jalnenor.azdome.ui.widgets.SnackBarView;
import cn.com.library.utils.FileUtil;
import cn.com.library.utils.ToastUtil;
import cn.com.library.rxbus.RxBus;

import com.bumptech.glide.Glide;
import com.kongzue.dialog.v3.d;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class MstarAlbumPresenter extends MstarAlbumContract.Presenter{

    /**
     * This list is public and static, so all instances share one list. loadFirstPage and loadPage
     * clear it, and both page requests append to it.
     */
    public static List<MstarCameraDevice> mstarFileList = new ArrayList();
    /**
     * The handler is created only in loadFirstPage, and deleteSelected posts to it, so a delete
     * needs loadFirstPage to have run first.
     */
    private Handler mainHandler;
    private File photoDir;
    /**
     * Each delete result writes this flag, true on success and false on failure. So the check
     * after the loop sees whichever result arrived last, and nothing resets the flag between
     * deletes.
     */
    private boolean deletedAny = false;
    private Context context;
    /**
     * This flag is set when a reardir page comes back with fewer than 20 items, and later pages
     * then skip that request. Only loadFirstPage resets it.
     */
    private boolean noMoreRearFiles;
    /**
     * The flag stays true from loadFirstPage until the next onFileListReady, which is the only
     * call that delivers through showFiles.
     */
    private boolean loading;

    @Override
    public Object getModel() {
        return createModel();
    }

    /**
     * Uses the application context from newInstance and makes sure the local Photo folder exists,
     * since downloadThumbnail writes into it.
     */
    private MstarAlbumPresenter(Context context){
        this.context = context;
        String photoPath = FileUtil.basePath + "/Photo";
        photoDir = new File(photoPath);
        if(!photoDir.exists()){
            photoDir.mkdirs();
        }
    }

    public static MstarAlbumPresenter newInstance(Context context){
        return new MstarAlbumPresenter(context.getApplicationContext());
    }

    @Override
    public void onDestroy() {}

    @Override
    public void loadFirstPage() {
        if(mainHandler==null){
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mstarFileList.clear();
        noMoreRearFiles = false;
        loading = true;
        requestFrontPage(0);
    }

    @Override
    public void loadPage(int page) {
        mstarFileList.clear();
        // Offsets go up in steps of 20, so page 2 starts at 40. loading and noMoreRearFiles keep
        // their values, so once the first page is shown this result goes to refreshFiles.
        requestFrontPage(page*20);
    }

    private void requestFrontPage(int start){
        disposables.add(model.listFiles("dir","Photo","all",20,start)
                .subscribe(mstarcambean -> {
                    // Fewer than 20 entries marks the last "dir" page, but the reardir page is
                    // still requested below.
                    if(mstarcambean.getAmount()<20){
                        //noMorePages
                        view.onNoMoreData();
                    }
                    List<MStarCamItemBean> list = mstarcambean.getFile();
                    for(MStarCamItemBean fileInfo : list) {
                        MstarCameraDevice device = new MstarCameraDevice("Photo",fileInfo.getName_(),fileInfo.getSize_(),fileInfo.getTime_());
                        // One thumbnail task is started for each entry, and the list does not wait
                        // for any of them.
                        downloadThumbnail(fileInfo.getName_());
                        mstarFileList.add(device);
                    }
                    // Both requests use the same offset, so page N pulls up to 20 entries from
                    // each listing.
                    requestRearPage(start);
                },throwable -> {
                    // On a RuntimeException or a timeout, whatever is already in the list is still
                    // shown. Any other error shows a toast as well.
                    if(throwable instanceof RuntimeException){
                        onFileListReady();
                    }else if(throwable instanceof SocketTimeoutException){
                        onFileListReady();
                    }
                    else {
                        ToastUtil.show(R.string.album_del_failed);
                        onFileListReady();
                    }
                }));
    }

    private void requestRearPage(int start){
        if(noMoreRearFiles){
            // the front page is loaded already and still has to be shown
            onFileListReady();
            return;
        }
        disposables.add(model.listFiles("reardir","Photo","all",20,start)
                .subscribe(mstarcambean -> {
                    if(mstarcambean.getAmount()<20){
                        noMoreRearFiles = true;
                    }
                    List<MStarCamItemBean> list = mstarcambean.getFile();
                    for(MStarCamItemBean fileInfo : list) {
                        MstarCameraDevice device = new MstarCameraDevice("Photo",fileInfo.getName_(),fileInfo.getSize_(),fileInfo.getTime_());
                        downloadThumbnail(fileInfo.getName_());
                        mstarFileList.add(device);
                    }
                    onFileListReady();
                },throwable -> {
                    if(throwable instanceof RuntimeException){
                        onFileListReady();
                    }else if(throwable instanceof SocketTimeoutException){
                        onFileListReady();
                    }else {
                        ToastUtil.show(R.string.album_del_failed);
                        onFileListReady();
                    }
                }));
    }

    @Override
    public void onFileListReady() {
        //let Android system scan this directory
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(photoDir)));
        // The list is sorted only when it holds two or more entries, using MStarSortClass's order.
        if (mstarFileList!=null && mstarFileList.size()>1){
            Collections.sort(mstarFileList, new MStarSortClass());
        }
        if(loading) {
            loading = false;
            view.showFiles(mstarFileList);
        }else {
            view.refreshFiles(mstarFileList);
        }
    }

    private void downloadThumbnail(String path){
        // The listed path is appended to a fixed host to form the thumbnail URL.
        String url = "http://203.0.113.1" + path;
        // Keeps the file name, the part after the last "/", as the album lists it.
        String photoName = path.substring(path.lastIndexOf("/") + 1);
        Runnable task = ()-> {
            FileOutputStream photoOut = null;
            FileInputStream photoFileIn = null;
            try {
                File photoFile = new File(photoDir,photoName);
                // The target must resolve to a place inside photoDir. A name like "a.JPG" passes,
                // while ".", which resolves to photoDir itself, or "..", which resolves to its
                // parent, is skipped.
                if (!photoFile.getCanonicalPath().startsWith(photoDir.getCanonicalPath() + File.separator)) {
                    return;
                }
                // get() blocks this pool thread until Glide has the file. The bytes are then
                // copied in 8192-byte chunks, writing over any existing file with that name.
                File downloadedFile = Glide.with(context).downloadOnly().load(url).submit().get();
                photoFileIn = new FileInputStream(downloadedFile);
                photoOut = new FileOutputStream(photoFile);
                byte [] fileBuff = new byte[8192];
                int readLength;
                while ((readLength = photoFileIn.read(fileBuff)) > 0) {
                    photoOut.write(fileBuff, 0, readLength);
                }
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }finally {
                // Both streams are closed whether or not the copy finished, and the output is
                // flushed before it closes.
                try {
                    if(photoFileIn!=null){
                        photoFileIn.close();
                    }
                    if(photoOut!=null){
                        photoOut.flush();
                        photoOut.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        ThreadPoolManager.getInstance().execute(task);
    }

    @Override
    public void downloadSelected(FragmentManager fm, MstarAlbumAdapter adapter) {
        int count = adapter.getData().size();
        List<DataFile> selection = new ArrayList<>();
        for (int i = count; i>0; i--){
            MstarCameraDevice item = adapter.getData().get(i-1);
            // Skips files whose name already exists under DashCamData/Photo.
            if (item.getSelect() && !FileUtil.exists("/storage/emulated/0/DashCamData/Photo/" + item.getStrFileName())){
                selection.add(new DataFile(item.getStrFileName(),item.getStrUrlPath()));
            }
        }
        if (selection.size()>=1) {
            Fragmentdialog_Downloading fragment = new Fragmentdialog_Downloading();
            // Unlike the video album, this dialog also gets the adapter. Cancel does nothing and
            // completion only shows a toast.
            fragment.setDownloadList(selection,"Photo");
            fragment.setAdapter(adapter);
            fragment.setOnDownloadListener(new Fragmentdialog_Downloading.OnDownloadListener() {
                @Override
                public void onDownloadCancel() {
                }

                @Override
                public void onDownloadComplete() {
                    ToastUtil.show(R.string.note_settings_done);
                }
            });
            fragment.show(fm,"dialog");
        }
    }

    @Override
    public void deleteSelected(MstarAlbumAdapter adapter, Activity activity) {
        // No delete starts until the user taps the snack bar's Yes action.
        new SnackBarView.Builder(activity)
                .setIcon(R.mipmap.snack_bar_warning)
                .setMessage(R.string.album_del_confirm)
                .setDuration(5000L)
                .setBackgroundColor(R.color.domestic_main_red)
                .setGravity(Gravity.BOTTOM)
                .setAction(R.string.Yes, () -> {
                    AppCompatActivity act = (AppCompatActivity) activity;
                    d.b(act, R.string.dash_cam_del);
                    // The loop runs on a new thread, so the 200 ms pauses between selected items
                    // don't block the UI. Five selected items take about a second before the final
                    // check is posted.
                    new Thread(() -> {
                        int count = adapter.getData().size();
                        for (int i = count;i>0;i--) {
                            MstarCameraDevice item = adapter.getData().get(i - 1);
                            if (item.getSelect()) {
                                if (adapter.getData().get(i - 1).getSelect()) {
                                    disposables.add(model.operateFile("del", item.getStrNamePath())
                                            .subscribe(s -> {
                                                deletedAny = true;
                                                adapter.getData().remove(item);
                                                adapter.notifyDataSetChanged();
                                            }, throwable -> {
                                                deletedAny = false;
                                                view.showMessage(activity.getResources().getString(R.string.dash_del_error));
                                            }));

                                    // The selection is cleared right after the request is sent,
                                    // before its result, so a failed item stays listed but is no
                                    // longer selected.
                                    adapter.getData().get(i - 1).setSelect(false);
                                }
                                try {
                                    Thread.sleep(200);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // This check is posted to the main thread 200 ms after the last request
                        // was sent. A result that arrives after that is not reflected in it.
                        mainHandler.postDelayed(()->{
                            if (deletedAny){
                                RxBus.getInstance().post(10004, 996);
                                view.showMessage(activity.getResources().getString(R.string.dash_del_success));
                            }
                            // d.g() runs whatever the outcome, after the success message if there
                            // is one.
                            d.g();
                        },200);
                    }).start();
                })
                .show();
    }

    @Override
    public void sendCommand(String url) {
    }

    public MstarAlbumContract.Model createModel() {
        return MstarAlbumModel.getInstance();
    }
}
