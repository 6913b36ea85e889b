package cn.com.jalnenor.azdome.model.remote.cam;

import android.support.annotation.NonNull;

import cn.com.jalnenor.azdome.api.NovaApiService;
import cn.com.jalnenor.azdome.contract.remote.cam.nova.CamCommandSource;
import cn.com.jalnenor.azdome.model.bean.cam.NovaSetting.CamFileBean;
import cn.com.jalnenor.azdome.model.bean.cam.NovaSetting.CamListCmdBean;
import cn.com.library.base.BaseModel;
import cn.com.library.net.ApiClient;
import cn.com.library.net.RxTransformers;

import io.reactivex.m;

/**
 * Callback for camera commands. Its two queries match CamFileRemoteSource call for call, so a
 * change to either endpoint or to the base URL must be mirrored there.
 */
public class CamSettingsRemoteSource extends BaseModel implements CamCommandSource.Callback {

    @NonNull
    public static CamSettingsRemoteSource create() {
        return new CamSettingsRemoteSource();
    }

    @Override
    public m<CamFileBean> getFileList(int start, int pagesize) {
        return ApiClient.getInstance().createService("http://192.168.1.254", NovaApiService.class)
                .getFileList(start,pagesize)
                .compose(RxTransformers.defaultTransformer());
    }

    /**
     * pageType and date are forwarded as given.
     */
    @Override
    public m<CamListCmdBean> getCmdList(int slot, int pageType, String date) {
        return ApiClient.getInstance().createService("http://192.168.1.254", NovaApiService.class)
                .getCmdList(slot,pageType,date)
                .compose(RxTransformers.defaultTransformer());
    }


}
