package cn.com.jalnenor.azdome.model.remote.cam;

import android.support.annotation.NonNull;

import cn.com.jalnenor.azdome.api.NovaApiService;
import cn.com.jalnenor.azdome.contract.remote.cam.nova.CamFileListContract.FileListSource;
import cn.com.jalnenor.azdome.model.bean.cam.NovaSetting.CamFileBean;
import cn.com.library.base.BaseModel;
import cn.com.library.net.ApiClient;
import cn.com.library.net.RxTransformers;

import io.reactivex.m;

/**
 * Page-only variant of the file source: it serves getFileList alone, against the same fixed base
 * URL as the other camera sources.
 */
public class CamFileRemoteFetcher extends BaseModel implements FileListSource {
    public CamFileRemoteFetcher() {

    }

    @NonNull
    public static CamFileRemoteFetcher create() {
        return new CamFileRemoteFetcher();
    }

    /**
     * The paging arguments go to the service as given; a change of base URL must be made in each
     * source.
     */
    @Override
    public m<CamFileBean> getFileList(int start, int pagesize) {
        return ApiClient.getInstance().createService("http://192.168.1.254", NovaApiService.class)
                .getFileList(start,pagesize)
                .compose(RxTransformers.defaultTransformer());
    }
}
