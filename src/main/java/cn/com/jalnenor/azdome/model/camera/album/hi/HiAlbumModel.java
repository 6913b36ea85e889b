/*
 * Gives the Hi album screens the camera's per-folder file count and file deletion. A single shared
 * instance builds a text-reply service for each call and hands back an Observable whose reply
 * arrives on the main thread.
 */
package cn.com.jalnenor.azdome.model.camera.album.hi;

import cn.com.jalnenor.azdome.api.ApiService;
import cn.com.jalnenor.azdome.contract.camera.album.hi.AlbumContract;
import cn.com.library.base.BaseModel;
import cn.com.library.net.RetrofitClient;
import cn.com.library.net.RxSchedulers;

import io.reactivex.Observable;

/**
 * The Hi camera's folders, for every Hi album; the replies arrive on the main thread.
 */
public class HiAlbumModel extends BaseModel implements AlbumContract.Model {
    /**
     * One instance serves every Hi album. It is created when the class loads, so getInstance never
     * returns null.
     */
    private static final HiAlbumModel instance = new HiAlbumModel();

    public static HiAlbumModel getInstance() {
        return instance;
    }

    /**
     * A new text-reply service is built on each call, so the body reaches the caller as a raw
     * String.
     */
    private ApiService api() {
        return RetrofitClient.createStringService("http://192.168.0.1/cgi-bin/hisnet/", ApiService.class);
    }

    @Override
    public Observable<String> getFileCount(String dir) {
        return api().getFileCount(dir).compose(RxSchedulers.applySchedulers());
    }

    @Override
    public Observable<String> deleteFile(String name) {
        return api().deleteHiFile(name).compose(RxSchedulers.applySchedulers());
    }
}
