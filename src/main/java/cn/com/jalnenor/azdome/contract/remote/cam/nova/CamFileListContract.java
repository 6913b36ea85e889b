package cn.com.jalnenor.azdome.contract.remote.cam.nova;

import cn.com.jalnenor.azdome.model.bean.cam.NovaSetting.CamFileBean;

import io.reactivex.Observable;

/**
 * Where the pages of the Nova camera's file list come from.
 */
public interface CamFileListContract {
    interface FileListSource {
        Observable<CamFileBean> getFileList(int start, int pagesize);
    }
}
