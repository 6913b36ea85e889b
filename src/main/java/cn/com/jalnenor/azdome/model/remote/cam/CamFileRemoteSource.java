package cn.com.jalnenor.azdome.model.remote.cam;

import android.support.annotation.NonNull;

import cn.com.jalnenor.azdome.api.NovaApiService;
import cn.com.jalnenor.azdome.contract.remote.cam.nova.CamFileContract.CamFileSource;
import cn.com.jalnenor.azdome.model.bean.cam.NovaSetting.CamFileBean;
import cn.com.jalnenor.azdome.model.bean.cam.NovaSetting.CamListCmdBean;
import cn.com.library.base.BaseModel;
import cn.com.library.net.ApiClient;
import cn.com.library.net.RxTransformers;

import io.reactivex.m;

/**
 * Remote source for the file-list contract. Both queries go to the camera over HTTP at one fixed
 * base URL, and a service is requested from ApiClient on every call.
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
    public m<CamFileBean> getFileList(int start, int pagesize) {
        return ApiClient.getInstance().createService("http://192.168.1.254", NovaApiService.class)
                .getFileList(start,pagesize)
                .compose(RxTransformers.defaultTransformer());
    }

    /**
     * slot, pagetype and sdate are forwarded as given, through the same per-call service.
     */
    @Override
    public m<CamListCmdBean> getCmdList(int slot, int pagetype, String sdate) {
        return ApiClient.getInstance().createService("http://192.168.1.254", NovaApiService.class)
                .getCmdList(slot,pagetype,sdate)
                .compose(RxTransformers.defaultTransformer());
    }


}
