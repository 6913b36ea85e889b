/*
 * Supplies the paged file list for the file-list contract by calling an HTTP API at one fixed base
 * URL through Retrofit.
 */
package cn.com.jalnenor.azdome.model.remote.cam;

import android.support.annotation.NonNull;

import cn.com.jalnenor.azdome.api.ApiService;
import cn.com.jalnenor.azdome.contract.remote.cam.nova.CamFileListContract.FileListSource;
import cn.com.jalnenor.azdome.model.bean.cam.NovaSetting.CamFileBean;
import cn.com.library.base.BaseModel;
import cn.com.library.net.RetrofitClient;
import cn.com.library.net.RxSchedulers;

import io.reactivex.Observable;

public class CamFileRemoteFetcher extends BaseModel implements FileListSource {
    public CamFileRemoteFetcher() {

    }

    @NonNull
    public static CamFileRemoteFetcher create() {
        return new CamFileRemoteFetcher();
    }

    @Override
    public Observable<CamFileBean> getFileList(int start, int pagesize) {
        // A new service is requested from RetrofitClient on every call. start and pagesize are
        // passed on unchanged, and the returned Observable gets the library's shared schedulers
        // through RxSchedulers.applySchedulers().
        return RetrofitClient.createService("http://192.168.1.254", ApiService.class)
                .getFileList(start,pagesize)
                .compose(RxSchedulers.applySchedulers());
    }
}
