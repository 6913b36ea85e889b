package cn.com.jalnenor.azdome.model.remote.cam;

import android.support.annotation.NonNull;

import cn.com.jalnenor.azdome.api.ApiService;
import cn.com.jalnenor.azdome.contract.remote.cam.nova.CamFileContract.CamFileSource;
import cn.com.jalnenor.azdome.model.bean.cam.NovaSetting.CamFileBean;
import cn.com.jalnenor.azdome.model.bean.cam.NovaSetting.CamListCmdBean;
import cn.com.library.base.BaseModel;
import cn.com.library.net.RetrofitClient;
import cn.com.library.net.RxSchedulers;

import io.reactivex.Observable;

/**
 * Remote source for the file-list contract. Both queries go to the camera over HTTP at one fixed
 * base URL, and a service is requested from RetrofitClient on every call.
 */
public class CamFileRemoteSource extends BaseModel implements CamFileSource {
    public CamFileRemoteSource() {
    }

    @NonNull
    public static CamFileRemoteSource create() {
        return new CamFileRemoteSource();
    }

    /**
     * start and pagesize are passed to the service as given; no range check happens here.
     */
    @Override
    public Observable<CamFileBean> getFileList(int start, int pagesize) {
        return RetrofitClient.createService("http://192.168.1.254", ApiService.class)
                .getFileList(start,pagesize)
                .compose(RxSchedulers.applySchedulers());
    }

    /**
     * slot, pagetype and sdate are forwarded as given, through the same per-call service.
     */
    @Override
    public Observable<CamListCmdBean> getCmdList(int slot, int pagetype, String sdate) {
        return RetrofitClient.createService("http://192.168.1.254", ApiService.class)
                .getCmdList(slot,pagetype,sdate)
                .compose(RxSchedulers.applySchedulers());
    }


}
