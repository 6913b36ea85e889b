/*
 * Lists two camera directories over HTTP in sequence, turns each path into a locked HiCameraDevice
 * and hands the combined list to the view; it also downloads or deletes items the user selected in
 * an AlbumAdapter. loadFiles records the loadMore flag and starts loadEmergencyFiles, which clears
 * the list, lists the directory it stores in CurrentDir.ro and on success calls loadNormalFiles.
 * That second pass lists the directory it stores in CurrentDir.roSecond, appends to the same list
 * and shows the result. Each pass asks the model for the file count, then requests the range 0 to
 * count minus one. All chains go into the inherited disposables, which a new load clears first.
 */
package cn.com.jalnenor.azdome.album.presenter.hi;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;

import cn.com.jalnenor.azdome.R;
import cn.com.jalnenor.azdome.adapter.album.AlbumAdapter;
import cn.com.jalnenor.azdome.api.ApiService;
import cn.com.jalnenor.azdome.constant.AppConstants;
import cn.com.jalnenor.azdome.contract.camera.album.hi.HiAlbumContract;
import cn.com.jalnenor.azdome.model.camera.album.hi.HiAlbumModel;
import cn.com.jalnenor.azdome.util.CamValueMapper;
import cn.com.jalnenor.azdome.model.bean.cam.HiSetting.DataFile;
import cn.com.jalnenor.azdome.model.bean.hi.HiCameraDevice;
import cn.com.jalnenor.azdome.ui.widgets.Fragmentdialog_Downloading;
import cn.com.library.net.RetrofitClient;
import cn.com.library.utils.FileUtil;
import cn.com.library.utils.Logger;
import cn.com.library.utils.ToastUtil;
import cn.com.library.rxbus.RxBus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class HiRoAlbumPresenter extends HiAlbumContract.Presenter {
    /**
     * This presenter's own list. Each loadEmergencyFiles call clears it.
     */
    private List<HiCameraDevice> devices = new ArrayList<>();
    /**
     * Written by doOnNext and read by the following flatMap in the same chain. A new load drops
     * the running chain first, so loads never share it.
     */
    private String countText;
    /**
     * Set by loadFiles and read only when the second pass finishes, to choose between
     * showMoreFiles and showFiles.
     */
    private boolean loadMore = false;

    @Override
    public Object getModel() {
        // Returns createModel's result on each call; nothing is kept here.
        return createModel();
    }

    @NonNull
    public static HiRoAlbumPresenter newInstance() {
        return new HiRoAlbumPresenter();
    }

    @Override
    public void loadEmergencyFiles() {
        // The list is cleared here and not in loadNormalFiles, so the second pass appends to the
        // first. The chain still running is dropped first, so two loads never fill one list.
        disposables.clear();
        devices.clear();
        // The first directory goes into the shared static field ro; the flatMap and the name
        // prefix below read it back from there when they run.
        AppConstants.CurrentDir.ro = AppConstants.hiDirs[0];
        // Query the file count of the directory first, then request the whole list
        disposables.add(model.getFileCount(AppConstants.CurrentDir.ro)
                .doOnNext(s -> {
                    TreeMap<String, String> treeMap = new TreeMap<>();
                    CamValueMapper.parseKeyValues(s, treeMap);
                    // A count of "12" makes the flatMap request entries 0 to 11. If the reply has
                    // no count key, countText is null, parseInt throws, and the error callback
                    // below runs.
                    countText = treeMap.get("count");
                })
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(s -> RetrofitClient.createStringService("http://192.168.0.1/cgi-bin/hisnet/", ApiService.class).getFileList(AppConstants.CurrentDir.ro, 0, Integer.parseInt(countText) - 1))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    if (s != null) {
                        // Each returned path starts with this prefix, and cutting its length
                        // leaves the bare file name: with directory D the prefix is "sd//D/", so
                        // six characters go.
                        String start = "sd//" + AppConstants.CurrentDir.ro +"/";
                        ArrayList<String> pathList = new ArrayList<>();
                        CamValueMapper.parseFileList(s, pathList);
                        for (String string : pathList) {
                            HiCameraDevice hiCameraDevice = new HiCameraDevice();
                            hiCameraDevice.setStrFileName(string.substring(start.length()));
                            hiCameraDevice.setStrUrlPath("http://192.168.0.1/" + string);
                            // Drops the last four characters, the length of ".THM", and appends
                            // ".THM", so "x.JPG" yields "x.THM"; this only lines up for a
                            // three-letter extension.
                            hiCameraDevice.setStrUrlImg("http://192.168.0.1/" + string.substring(0, string.length() - ".THM".length()) + ".THM");
                            hiCameraDevice.setStrNamePath(string);
                            // The first ten characters of the file name are the date; a shorter
                            // name makes substring throw inside onNext, which RxJava routes to the
                            // error callback.
                            String hiDate = hiCameraDevice.getStrFileName().substring(0, 10);
                            hiCameraDevice.setStrNameTime(hiDate);
                            // Items from this first pass are marked 0, and both passes set lock to
                            // true and Estacion to false.
                            hiCameraDevice.setStrhifr(0);
                            hiCameraDevice.setLock(true);
                            hiCameraDevice.setEstacion(false);
                            // HHmmss -> HH:mm:ss
                            StringBuilder hiTime = new StringBuilder(hiCameraDevice.getStrFileName()
                                    .substring(11, 17));
                            // Inserting at index 4 before index 2 keeps the later position valid:
                            // "123456" becomes "1234:56", then "12:34:56".
                            hiTime.insert(4, ":");
                            hiTime.insert(2, ":");
                            hiCameraDevice.setStrLiveTime(hiTime.toString());
                            devices.add(hiCameraDevice);
                        }
                        // The second pass starts only after this one succeeds with a non-null
                        // reply, so its items land after these in devices; a null reply leaves the
                        // view untouched.
                        loadNormalFiles();
                    }
                }, throwable -> {
                    // Any failure in the count, list or parsing steps ends up here and stops the
                    // chain, so loadNormalFiles is never reached.
                    ToastUtil.show(R.string.album_del_failed);
                    Logger.error("ltnq error", throwable.toString());
                    view.onLoadFailed();
                }));
    }

    @Override
    public void loadNormalFiles() {
        // This pass uses its own static field, roSecond, so ro still holds the first directory
        // afterwards. Called on its own, it appends to whatever devices already holds.
        AppConstants.CurrentDir.roSecond = AppConstants.hiDirs[3];
        disposables.add(model.getFileCount(AppConstants.CurrentDir.roSecond)
                .doOnNext(s -> {
                    TreeMap<String, String> treeMap = new TreeMap<>();
                    CamValueMapper.parseKeyValues(s, treeMap);
                    countText = treeMap.get("count");
                })
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(s -> RetrofitClient.createStringService("http://192.168.0.1/cgi-bin/hisnet/", ApiService.class).getFileList(AppConstants.CurrentDir.roSecond, 0, Integer.parseInt(countText) - 1))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    if (s != null) {
                        // The prefix is built from roSecond, matching the directory that was
                        // listed, so the cut again leaves just the file name.
                        String start = "sd//" + AppConstants.CurrentDir.roSecond + "/";
                        ArrayList<String> pathList = new ArrayList<>();
                        CamValueMapper.parseFileList(s, pathList);
                        for (String string : pathList) {
                            HiCameraDevice hiCameraDevice = new HiCameraDevice();
                            hiCameraDevice.setStrFileName(string.substring(start.length()));
                            hiCameraDevice.setStrUrlPath("http://192.168.0.1/" + string);
                            hiCameraDevice.setStrUrlImg("http://192.168.0.1/" + string.substring(0, string.length() - ".THM".length()) + ".THM");
                            hiCameraDevice.setStrNamePath(string);
                            String hiDate = hiCameraDevice.getStrFileName().substring(0, 10);
                            hiCameraDevice.setStrNameTime(hiDate);
                            // Items from this second pass are marked 1, which tells them apart
                            // from the first pass within one list.
                            hiCameraDevice.setStrhifr(1);
                            hiCameraDevice.setLock(true);
                            hiCameraDevice.setEstacion(false);
                            StringBuilder hiTime = new StringBuilder(hiCameraDevice.getStrFileName()
                                    .substring(11, 17));
                            hiTime.insert(4, ":");
                            hiTime.insert(2, ":");
                            hiCameraDevice.setStrLiveTime(hiTime.toString());
                            devices.add(hiCameraDevice);
                        }
                    }
                    // The view gets the combined list from both passes even when this pass's reply
                    // is null; loadMore only picks which view method receives it.
                    if (loadMore) {
                        view.showMoreFiles(devices);
                    } else {
                        view.showFiles(devices);
                    }
                }, throwable -> {
                    ToastUtil.show(R.string.album_del_failed);
                    Logger.error("ltnq error", throwable.toString());
                    view.onLoadFailed();
                }));
    }

    @Override
    public void loadFiles(boolean loadMore) {
        // Stored before the load starts, because it is read only when the second pass finishes.
        this.loadMore = loadMore;
        loadEmergencyFiles();
    }

    @Override
    public void onCommand(String value) {

    }

    @Override
    public void downloadSelected(FragmentManager fragmentManager, AlbumAdapter baseAdapter) {
        List<DataFile> list = new ArrayList<>();
        // Walks from the last item to the first, so the download list comes out in reverse adapter
        // order.
        for (int i = baseAdapter.getData().size(); i > 0; i--){
            HiCameraDevice hiCameraDevice = baseAdapter.getData().get(i - 1);
            if (hiCameraDevice.getSelect()) {
                String hiFileName = "/storage/emulated/0/DashCamData/Ro/" + hiCameraDevice.getStrFileName();
                // Items already present at this local path are left out, so they are not fetched
                // again.
                if (!FileUtil.exists(hiFileName)){
                    DataFile datafile = new DataFile(hiCameraDevice.getStrFileName(), hiCameraDevice.getStrUrlPath());
                    list.add(datafile);
                }
            }
        }
        // With nothing to fetch, no dialog opens and nothing is reported.
        if (list.size() >= 1){
            Fragmentdialog_Downloading fragmentdialog_downloading = new Fragmentdialog_Downloading();
            fragmentdialog_downloading.setDownloadList(list, "Ro");
            fragmentdialog_downloading.setOnDownloadListener(new Fragmentdialog_Downloading.OnDownloadListener(){

                @Override
                public void onDownloadCancel() {

                }

                @Override
                public void onDownloadComplete() {
                    // Posts the same bus event that a completed delete sends below.
                    RxBus.getInstance().post(10004, 996);
                    ToastUtil.show(R.string.note_settings_done);
                }
            });
            fragmentdialog_downloading.show(fragmentManager, "dialog");
        }
    }

    @Override
    public void deleteSelected(AlbumAdapter baseAdapter, Activity activity) {
        // One request per selected item is collected here; they are subscribed together through
        // the merge below.
        List<Observable<String>> deletes = new ArrayList<>();
        for (int i = baseAdapter.getData().size(); i > 0; i--){
            HiCameraDevice hiCameraDevice = baseAdapter.getData().get(i - 1);
            if (hiCameraDevice.getSelect()) {
                if (baseAdapter.getData().get(i - 1).getSelect()) {
                    deletes.add(model.deleteFile(hiCameraDevice.getStrNamePath())
                            .doOnNext(s -> {
                                // Removal goes by object, not index, so requests that finish in
                                // any order leave the other items in place.
                                baseAdapter.getData().remove(hiCameraDevice);
                                baseAdapter.notifyDataSetChanged();
                            }).doOnError(throwable -> {
                                // A failed delete shows its own message and leaves the item in the
                                // list.
                                view.showMessage(activity.getResources().getString(R.string.dash_del_error));
                            }));
                    // The selection is cleared as soon as the request is queued, whatever its
                    // result.
                    baseAdapter.getData().get(i - 1).setSelect(false);
                }
            }
        }
        // Runs once every request has its result. A failed delete has told of itself, so only the
        // wait ends.
        disposables.add(Observable.mergeDelayError(deletes).subscribe(s -> {
        }, throwable -> view.hideLoading(), () -> {
            // With no item selected the merge completes at once, so the bus post and the done
            // message still appear.
            RxBus.getInstance().post(10004, 996);
            view.hideLoading();
            view.showMessage(activity.getResources().getString(R.string.album_del_done));
        }));
    }

    @Override
    public void onDestroy() {

    }

    public HiAlbumContract.Model createModel() {
        return HiAlbumModel.getInstance();
    }
}
