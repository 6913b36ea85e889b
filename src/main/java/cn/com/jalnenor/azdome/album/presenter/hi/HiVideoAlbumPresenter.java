/*
 * Builds one album list from four camera folders by chaining network calls. Each step asks the
 * model for a folder's file count and parses its "count" value. It then requests that folder's
 * file list for indices zero to count minus one, turns each returned path into a HiCameraDevice
 * and appends it to deviceList before starting the next step. The fourth step hands the whole list
 * to the view with showFiles or refreshFiles, depending on showAsSecondary, and a failure in any
 * step ends the chain there. Separate methods download selected items through a dialog and delete
 * them through the model.
 */
package cn.com.jalnenor.azdome.album.presenter.hi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;

import cn.com.jalnenor.azdome.R;
import cn.com.jalnenor.azdome.adapter.album.AlbumAdapter;
import cn.com.jalnenor.azdome.api.ApiService;
import cn.com.jalnenor.azdome.contract.camera.album.hi.AlbumContract;
import cn.com.jalnenor.azdome.constant.AppConstants;
import cn.com.jalnenor.azdome.util.CamValueMapper;
import cn.com.jalnenor.azdome.model.bean.cam.HiSetting.DataFile;
import cn.com.jalnenor.azdome.model.bean.hi.HiCameraDevice;
import cn.com.jalnenor.azdome.model.camera.album.hi.HiAlbumModel;
import cn.com.jalnenor.azdome.ui.widgets.Fragmentdialog_Downloading;
import cn.com.library.net.RetrofitClient;
import cn.com.library.net.RxSchedulers;
import cn.com.library.utils.FileUtil;
import cn.com.library.utils.Logger;
import cn.com.library.utils.ToastUtil;
import cn.com.library.rxbus.RxBus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Presenter that builds one album list from four camera folders. They load in a fixed chain:
 * hiDirs[1], then [4], then [2], then [5]. Each step asks for the file count, then for the
 * file list.
 */
public class HiVideoAlbumPresenter extends AlbumContract.Presenter {
    /**
     * This presenter's own list. loadHiFiles clears it, each folder step appends to it in chain
     * order, and the last step hands this same list to the view.
     */
    private List<HiCameraDevice> deviceList = new ArrayList();
    /**
     * Chooses how the fourth step hands over the list: true calls view.refreshFiles and false
     * calls view.showFiles. Only setShowAsSecondary changes it, and that call starts a reload at
     * the same time.
     */
    private boolean showAsSecondary = false;
    /**
     * Written by each step's doOnNext and read by the flatMap right after it, so the count must be
     * stored before the list request is built. If "count" is missing, Integer.parseInt(null)
     * throws NumberFormatException and the step's error handler runs. A new load drops the running
     * chain first, so loads never share it.
     */
    private String lastFileCount;

    @Override
    public Object getModel() {
        return createModel();
    }

    @NonNull
    public static HiVideoAlbumPresenter newInstance(){
        return new HiVideoAlbumPresenter();
    }

    @Override
    public void onDestroy() {
    }

    // Loads the four camera folders one after another; the last one hands the combined list to the view.
    @Override
    public void loadHiFiles() {
        // The later steps only append, so this clear is what keeps a reload from doubling the
        // list. The chain still running is dropped first, so two loads never fill one list.
        disposables.clear();
        deviceList.clear();
        // HiFolder.primary is a shared static in AppConstants. The subscriber below rebuilds the
        // path prefix from it when the list arrives, not from a value captured here.
        AppConstants.HiFolder.primary = AppConstants.hiDirs[1];

        // The order is the count request, then the list request on the io scheduler, then back to
        // the main thread. So the subscriber and every change to deviceList run on the UI thread.
        // A count of 12 asks for files 0 through 11.
        disposables.add(model.getFileCount(AppConstants.HiFolder.primary)
                .doOnNext(s -> {
                    final TreeMap<String, String> treeMap = new TreeMap<>();
                    // The count reply is parsed into key-value pairs, and only the "count" entry
                    // is kept for the list request.
                    CamValueMapper.parseKeyValues(s, treeMap);
                    lastFileCount = treeMap.get("count");
                })
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(s -> RetrofitClient.createStringService("http://192.168.0.1/cgi-bin/hisnet/", ApiService.class).getFileList(AppConstants.HiFolder.primary, 0, Integer.parseInt(lastFileCount)-1))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    // A null list reply stops here. Nothing is added, and in this first step only,
                    // the later folders are not loaded and the view gets no list.
                    if (s != null) {
                        // File names are cut from each path at this prefix's length, so the prefix
                        // must match the shape of the paths that parseFileList returns.
                        String start = "sd//" + AppConstants.HiFolder.primary + "/";
                        ArrayList<String> pathList = new ArrayList<>();
                        CamValueMapper.parseFileList(s, pathList);
                        HiCameraDevice file;
                        for (String string : pathList) {
                            file = new HiCameraDevice();
                            file.setStrFileName(string.substring(start.length()));
                            file.setStrUrlPath("http://192.168.0.1/" + string);
                            // The thumbnail URL replaces the path's last four characters with
                            // ".THM", so "clip.MP4" becomes "clip.THM".
                            StringBuilder sb = new StringBuilder();
                            sb.append("http://192.168.0.1/");
                            sb.append(string.substring(0, string.length() - ".THM".length()));
                            sb.append(".THM");
                            file.setStrUrlImg(sb.toString());
                            file.setStrNamePath(string);
                            // The first ten characters of the file name become the date part and
                            // characters 11 to 16 become the time. A name shorter than 17
                            // characters throws StringIndexOutOfBoundsException, which RxJava
                            // passes to this step's error handler.
                            file.setStrNameTime(file.getStrFileName().substring(0, 10));
                            // This step marks its items with hifr 0 and estacion false. Steps two,
                            // three and four use the pairs (1, false), (0, true) and (1, true).
                            file.setStrhifr(0);
                            file.setLock(false);
                            file.setEstacion(false);
                            // Six digits such as "093015" become "09:30:15". Inserting at index 4
                            // first keeps index 2 pointing at the right place for the second
                            // insert.
                            StringBuilder liveTime = new StringBuilder(file.getStrFileName().substring(11, 17));
                            liveTime.insert(4, ":");
                            liveTime.insert(2, ":");
                            file.setStrLiveTime(liveTime.toString());
                            StringBuilder sb2 = new StringBuilder();
                            sb2.append(file.getStrNameTime());
                            // Date and time are joined with a tab character to form strDate.
                            sb2.append("\t");
                            sb2.append(liveTime.toString());
                            file.setStrDate(sb2.toString());
                            deviceList.add(file);
                        }
                        // The next folder starts only after this folder's items are in the list,
                        // which keeps the chain order inside deviceList.
                        loadSecondDirectory();
                    }

                }, throwable -> {
                    // Any failure in this step, including a missing count or a too-short file
                    // name, shows a toast, logs and calls view.onLoadFailed. No later folder is
                    // requested.
                    ToastUtil.show(R.string.album_del_failed);
                    Logger.error("ltnq", throwable.toString());
                    view.onLoadFailed();
                }));
    }

    @Override
    public void loadSecondDirectory() {
        // From here on the folder name is kept in HiFolder.current, which the next two steps
        // overwrite in turn. Each step sets it only after the previous subscriber has finished
        // reading it.
        AppConstants.HiFolder.current = AppConstants.hiDirs[4];
        disposables.add(model.getFileCount(AppConstants.HiFolder.current)
                .doOnNext(s -> {
                    final TreeMap<String,String> treeMap = new TreeMap<String,String>();
                    CamValueMapper.parseKeyValues(s,treeMap);
                    lastFileCount = treeMap.get("count");
                })
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(s -> RetrofitClient.createStringService("http://192.168.0.1/cgi-bin/hisnet/", ApiService.class).getFileList(AppConstants.HiFolder.current, 0, Integer.parseInt(lastFileCount)-1))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    // Unlike the first step, a null reply here still moves on to the next folder.
                    if (s != null) {
                        String start = "sd//" + AppConstants.HiFolder.current + "/";
                        ArrayList<String> pathList = new ArrayList<>();
                        CamValueMapper.parseFileList(s, pathList);
                        for (String string : pathList) {
                            HiCameraDevice file = new HiCameraDevice();
                            file.setStrFileName(string.substring(start.length()));
                            file.setStrUrlPath("http://192.168.0.1/" + string);
                            StringBuilder sb = new StringBuilder();
                            sb.append("http://192.168.0.1/");
                            sb.append(string.substring(0, string.length() - ".THM".length()));
                            sb.append(".THM");
                            file.setStrUrlImg(sb.toString());
                            file.setStrNamePath(string);
                            file.setStrNameTime(file.getStrFileName().substring(0, 10));
                            file.setStrhifr(1);
                            file.setLock(false);
                            file.setEstacion(false);
                            StringBuilder liveTime = new StringBuilder(file.getStrFileName().substring(11, 17));
                            liveTime.insert(4, ":");
                            liveTime.insert(2, ":");
                            file.setStrLiveTime(liveTime.toString());
                            StringBuilder ssr = new StringBuilder();
                            ssr.append(file.getStrNameTime());
                            ssr.append("\t");
                            ssr.append(liveTime.toString());
                            file.setStrDate(ssr.toString());
                            deviceList.add(file);
                        }

                    }
                    // This call sits outside the null check, so the chain goes on even when this
                    // folder's reply was null.
                    loadThirdDirectory();
                }, throwable -> {
                    ToastUtil.show(R.string.album_del_failed);
                    Logger.error("ltnq error", throwable.toString());
                    view.onLoadFailed();
                }));
    }


    private void loadThirdDirectory() {
        // Third in the chain, reading hiDirs[2]; its items are the first ones marked with estacion
        // true.
        AppConstants.HiFolder.current = AppConstants.hiDirs[2];
        disposables.add(model.getFileCount(AppConstants.HiFolder.current)
                .doOnNext(s -> {
                    final TreeMap<String,String> treeMap = new TreeMap<String,String>();
                    CamValueMapper.parseKeyValues(s,treeMap);
                    lastFileCount = treeMap.get("count");
                })
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(s -> RetrofitClient.createStringService("http://192.168.0.1/cgi-bin/hisnet/", ApiService.class).getFileList(AppConstants.HiFolder.current, 0, Integer.parseInt(lastFileCount)-1))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    if (s != null) {
                        String start = "sd//" + AppConstants.HiFolder.current + "/";
                        ArrayList<String> pathList = new ArrayList<>();
                        CamValueMapper.parseFileList(s, pathList);
                        HiCameraDevice file;
                        for (String string : pathList) {
                            file = new HiCameraDevice();
                            file.setStrFileName(string.substring(start.length()));
                            file.setStrUrlPath("http://192.168.0.1/" + string);
                            StringBuilder sb = new StringBuilder();
                            sb.append("http://192.168.0.1/");
                            sb.append(string.substring(0, string.length() - ".THM".length()));
                            sb.append(".THM");
                            file.setStrUrlImg(sb.toString());
                            file.setStrNamePath(string);
                            file.setStrNameTime(file.getStrFileName().substring(0, 10));
                            file.setStrhifr(0);
                            file.setLock(false);
                            file.setEstacion(true);
                            StringBuilder liveTime = new StringBuilder(file.getStrFileName().substring(11, 17));
                            liveTime.insert(4, ":");
                            liveTime.insert(2, ":");
                            file.setStrLiveTime(liveTime.toString());
                            StringBuilder tsb = new StringBuilder();
                            tsb.append(file.getStrNameTime());
                            tsb.append("\t");
                            tsb.append(liveTime.toString());
                            file.setStrDate(tsb.toString());
                            deviceList.add(file);
                        }

                    }
                    // As in the second step, this runs whether or not the reply was null.
                    loadFourthDirectory();
                }, throwable -> {
                    ToastUtil.show(R.string.album_del_failed);
                    Logger.error("ltnq error", throwable.toString());
                    view.onLoadFailed();
                }));
    }

    private void loadFourthDirectory() {
        // Last folder, hiDirs[5]; only this step delivers the list to the view.
        AppConstants.HiFolder.current = AppConstants.hiDirs[5];
        disposables.add(model.getFileCount(AppConstants.HiFolder.current)
                .doOnNext(s -> {
                    final TreeMap<String,String> treeMap = new TreeMap<String,String>();
                    CamValueMapper.parseKeyValues(s,treeMap);
                    lastFileCount = treeMap.get("count");
                })
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(s -> RetrofitClient.createStringService("http://192.168.0.1/cgi-bin/hisnet/", ApiService.class).getFileList(AppConstants.HiFolder.current, 0, Integer.parseInt(lastFileCount)-1))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    if (s != null) {
                        String start = "sd//" + AppConstants.HiFolder.current + "/";
                        ArrayList<String> pathList = new ArrayList<>();
                        CamValueMapper.parseFileList(s, pathList);
                        HiCameraDevice file;
                        for (String string : pathList) {
                            file = new HiCameraDevice();
                            file.setStrFileName(string.substring(start.length()));
                            file.setStrUrlPath("http://192.168.0.1/" + string);
                            StringBuilder sb = new StringBuilder();
                            sb.append("http://192.168.0.1/");
                            sb.append(string.substring(0, string.length() - ".THM".length()));
                            sb.append(".THM");
                            file.setStrUrlImg(sb.toString());
                            file.setStrNamePath(string);
                            file.setStrNameTime(file.getStrFileName().substring(0, 10));
                            file.setStrhifr(1);
                            file.setLock(false);
                            file.setEstacion(true);
                            StringBuilder liveTime = new StringBuilder(file.getStrFileName().substring(11, 17));
                            liveTime.insert(4, ":");
                            liveTime.insert(2, ":");
                            file.setStrLiveTime(liveTime.toString());
                            StringBuilder tsb = new StringBuilder();
                            tsb.append(file.getStrNameTime());
                            tsb.append("\t");
                            tsb.append(liveTime.toString());
                            file.setStrDate(tsb.toString());
                            deviceList.add(file);
                        }

                    }

                    // The view is handed deviceList itself, with no copy made here. A later
                    // loadHiFiles clears and refills this same object.
                    if (showAsSecondary){
                        view.refreshFiles(deviceList);
                    }else {
                        view.showFiles(deviceList);
                    }
                }, throwable -> {
                    ToastUtil.show(R.string.album_del_failed);
                    Logger.error("ltnq error", throwable.toString());
                    view.onLoadFailed();
                }));
    }

    @Override
    public void setShowAsSecondary(boolean secondary) {
        // The flag is set before the reload so that the reload's last step already sees the new
        // choice.
        showAsSecondary = secondary;
        loadHiFiles();
    }

    @Override
    @SuppressLint("CheckResult")
    public void sendCommand(String url) {
        // The request is not added to disposables, so disposables.clear in loadHiFiles does not
        // cancel it. Its reply and any error are only logged.
        RetrofitClient.createService("http://192.168.1.254", ApiService.class)
                .novaCommand(1, 4003, url)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(httpFhdResponse -> Logger.debug("ltnq", String.valueOf(httpFhdResponse)),
                        throwable -> Logger.error("ltnq error", String.valueOf(throwable)));
    }

    @Override
    public void downloadSelected(FragmentManager fm, AlbumAdapter adapter) {
        int count = adapter.getData().size();
        List<DataFile> selection = new ArrayList<>();
        // Walks from last to first and skips files whose name already exists under DashCamData/Movie.
        for (int i = count;i>0;i--){
            HiCameraDevice item = adapter.getData().get(i-1);
            if (item.getSelect() && !FileUtil.exists("/storage/emulated/0/DashCamData/Movie/" + item.getStrFileName())){
                // Each entry pairs the file name with strUrlPath, the full URL built while
                // loading.
                selection.add(new DataFile(item.getStrFileName(),item.getStrUrlPath()));
            }
        }
        // When no file is left to fetch, no dialog opens and nothing is shown.
        if (selection.size()>=1) {
            Fragmentdialog_Downloading fragment = new Fragmentdialog_Downloading();
            fragment.setDownloadList(selection,"Movie");//video download
            // Cancel and completion show the same toast, and only completion posts the RxBus
            // event.
            fragment.setOnDownloadListener(new Fragmentdialog_Downloading.OnDownloadListener() {
                @Override
                public void onDownloadCancel() {
                    ToastUtil.show(R.string.note_settings_done);
                }

                @Override
                public void onDownloadComplete() {
                    RxBus.getInstance().post(10004, 996);
                    ToastUtil.show(R.string.note_settings_done);
                }
            });
            fragment.show(fm,"dialog");
        }
    }

    @Override
    public void deleteSelected(AlbumAdapter adapter, Activity activity) {
        int count = adapter.getData().size();
        List<Observable<String>> deletes = new ArrayList<>();
        // The loop walks from the end. Each success removes its item by object, not by index, so
        // earlier removals don't change which item goes.
        for (int i = count;i>0;i--){
            HiCameraDevice item = adapter.getData().get(i-1);
            if (item.getSelect() && adapter.getData().get(i-1).getSelect()){
                // Each item's removal and its error message are attached here and run as that
                // delete's result arrives.
                deletes.add(model.deleteFile(item.getStrNamePath()).doOnNext(s -> {
                    adapter.getData().remove(item);
                    adapter.notifyDataSetChanged();
                }).doOnError(throwable -> {
                    view.showMessage(activity.getResources().getString(R.string.dash_del_error));
                }));
                // The selection is cleared while the requests are being built, before any result
                // comes back. So a failed item stays in the list but is no longer selected.
                adapter.getData().get(i-1).setSelect(false);
            }
        }
        // Runs once every request has its result. A failed delete has told of itself, so only the
        // wait ends.
        disposables.add(Observable.mergeDelayError(deletes).subscribe(s -> {
        }, throwable -> view.hideLoading(), () -> {
            // With nothing selected the list is empty and the merge completes at once, so this
            // branch still posts the event and the done message.
            RxBus.getInstance().post(10004, 996);
            view.hideLoading();
            view.showMessage(activity.getResources().getString(R.string.album_del_done));
        }));
    }

    /**
     * Returns HiAlbumModel.getInstance(), and getModel goes through here as well.
     */
    public AlbumContract.Model createModel() {
        return HiAlbumModel.getInstance();
    }

}
