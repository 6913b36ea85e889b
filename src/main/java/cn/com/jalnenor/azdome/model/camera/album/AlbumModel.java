/*
 * The album's data is the three shared lists in DashCamApplication, which getData hands out by
 * reference. deleteFiles picks one list's files of a month, deletes them on the camera one request
 * at a time, removes each deleted file from that shared list and emits how many went.
 */
package cn.com.jalnenor.azdome.model.camera.album;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import cn.com.jalnenor.azdome.api.ApiService;
import cn.com.jalnenor.azdome.contract.camera.album.AlbumContract;
import cn.com.jalnenor.azdome.global.DashCamApplication;
import cn.com.jalnenor.azdome.model.bean.cam.NovaSetting.CamFileBean;
import cn.com.jalnenor.azdome.model.bean.cam.NovaSetting.CamListCmdBean;
import cn.com.library.base.BaseModel;
import cn.com.library.net.RetrofitClient;
import cn.com.library.net.RxSchedulers;

import io.reactivex.Observable;

/**
 * The Nova camera's files as the app keeps them in DashCamApplication, and their deletion on the
 * camera.
 */
public class AlbumModel extends BaseModel implements AlbumContract.Model {

    public static AlbumModel newInstance() {
        return new AlbumModel();
    }

    @Override
    public List<List<CamFileBean.FileBean>> getData() {
        // Arrays.asList holds the shared lists themselves, so index 0, 1, 2 is video, photo, event
        // and removals show in DashCamApplication.
        return Arrays.asList(DashCamApplication.videoFiles, DashCamApplication.photoFiles, DashCamApplication.eventFiles);
    }

    /**
     * Deletes the month's files one after another (command 4003 with the file's path); each leaves
     * the list as its delete succeeds. A status other than 0 stops there and fails.
     */
    @Override
    public Observable<Integer> deleteFiles(int type, int year, int month) {
        // A type outside 0 to 2 throws IndexOutOfBoundsException here, before any request.
        List<CamFileBean.FileBean> files = getData().get(type);
        // Zero-padded with a closing slash, so month 1 gives "/01/" and cannot match October to
        // December in "yyyy/MM/dd" times.
        String prefix = String.format(Locale.US, "%04d/%02d/", year, month);
        // Copied out first because the shared list loses files while the requests run, which would
        // break iterating it directly.
        List<CamFileBean.FileBean> dated = new ArrayList<>();
        for (CamFileBean.FileBean file : files) {
            if (file.getTime().startsWith(prefix)) {
                dated.add(file);
            }
        }
        ApiService api = RetrofitClient.createStringService("http://192.168.1.254", ApiService.class);
        // concatMap sends each delete only after the last one answered, in list order.
        return Observable.fromIterable(dated)
                .concatMap(file -> api.novaCommand(1, 4003, file.getFpath())
                        .map(json -> {
                            // A status other than 0 errors the stream: files deleted so far stay
                            // removed, the rest are not sent and no count is emitted.
                            if (new Gson().fromJson(json, CamListCmdBean.class).getStatus() != 0) {
                                throw new IOException("not deleted: " + file.getFpath());
                            }
                            return file;
                        }))
                .compose(RxSchedulers.applySchedulers())
                .doOnNext(files::remove)
                .toList()
                .toObservable()
                .map(List::size);
    }
}
