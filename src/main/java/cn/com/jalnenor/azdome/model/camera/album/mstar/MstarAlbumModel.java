/*
 * Lists the Mstar camera's files and runs commands on a single file. Listing uses a parsing
 * service that reads the reply into MStarCamBean. File commands use a text service, so their reply
 * stays a raw String. Both go through RxSchedulers, so the caller handles the result on the main
 * thread.
 */
package cn.com.jalnenor.azdome.model.camera.album.mstar;

import cn.com.jalnenor.azdome.api.ApiService;
import cn.com.jalnenor.azdome.contract.camera.album.mstar.MstarAlbumContract;
import cn.com.jalnenor.azdome.model.bean.cam.MStarSetting.MStarCamBean;
import cn.com.library.base.BaseModel;
import cn.com.library.net.RetrofitClient;
import cn.com.library.net.RxSchedulers;

import io.reactivex.Observable;

/**
 * The Mstar camera's files; the replies arrive on the main thread.
 */
public class MstarAlbumModel extends BaseModel implements MstarAlbumContract.Model {
    private static final String BASE_URL = "http://203.0.113.1/cgi-bin/";
    private static final MstarAlbumModel instance = new MstarAlbumModel();

    public static MstarAlbumModel getInstance() {
        return instance;
    }

    @Override
    public Observable<MStarCamBean> listFiles(String action, String property, String format, int count, int from) {
        // createService, not createStringService, because this reply is read into MStarCamBean
        // rather than kept as text. The count and from arguments are passed on unchanged as the
        // page size and start.
        return RetrofitClient.createService(BASE_URL, ApiService.class)
                .getMstarFileList(action, property, format, count, from)
                .compose(RxSchedulers.applySchedulers());
    }

    @Override
    public Observable<String> operateFile(String action, String path) {
        // The action names what to do with the file at path. The camera's reply comes back
        // unparsed for the caller to check.
        return RetrofitClient.createStringService(BASE_URL, ApiService.class)
                .mstarCommand(action, path)
                .compose(RxSchedulers.applySchedulers());
    }
}
