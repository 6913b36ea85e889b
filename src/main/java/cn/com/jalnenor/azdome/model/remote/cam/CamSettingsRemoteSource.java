/*
 * Implements the command-source callback by passing file-list and command-list queries to an HTTP
 * API at one fixed base URL, with the library's schedulers applied to each Observable it returns.
 */
package cn.com.jalnenor.azdome.model.remote.cam;

import android.support.annotation.NonNull;

import cn.com.jalnenor.azdome.api.ApiService;
import cn.com.jalnenor.azdome.contract.remote.cam.nova.CamCommandSource;
import cn.com.jalnenor.azdome.model.bean.cam.NovaSetting.CamFileBean;
import cn.com.jalnenor.azdome.model.bean.cam.NovaSetting.CamListCmdBean;
import cn.com.library.base.BaseModel;
import cn.com.library.net.RetrofitClient;
import cn.com.library.net.RxSchedulers;

import io.reactivex.Observable;

public class CamSettingsRemoteSource extends BaseModel implements CamCommandSource.Callback {

    /**
     * No constructor is declared, so create() uses the implicit default one, and the class holds
     * no state of its own.
     */
    @NonNull
    public static CamSettingsRemoteSource create() {
        return new CamSettingsRemoteSource();
    }

    @Override
    public Observable<CamFileBean> getFileList(int start, int pagesize) {
        return RetrofitClient.createService("http://192.168.1.254", ApiService.class)
                .getFileList(start,pagesize)
                .compose(RxSchedulers.applySchedulers());
    }

    @Override
    public Observable<CamListCmdBean> getCmdList(int slot, int pageType, String date) {
        // slot, pageType and date are passed through without checks, and a service is requested
        // anew on each call, as in getFileList.
        return RetrofitClient.createService("http://192.168.1.254", ApiService.class)
                .getCmdList(slot,pageType,date)
                .compose(RxSchedulers.applySchedulers());
    }


}
