/*
 * Declares the Nova camera's paged file list and count query as one callback of Observables.
 */
package cn.com.jalnenor.azdome.contract.remote.cam.nova;

import cn.com.jalnenor.azdome.model.bean.cam.NovaSetting.CamFileBean;
import cn.com.jalnenor.azdome.model.bean.cam.NovaSetting.CamListCmdBean;

import io.reactivex.Observable;

/**
 * The Nova camera's queries that the settings pages make.
 */
public interface CamCommandSource {
    interface Callback {
        Observable<CamFileBean> getFileList(int start, int pagesize);

        /**
         * Same parameters as ApiService.getCmdList: pageType 0 video, 1 photo, 2 event, and date
         * "yyyyMMdd" or empty for all.
         */
        Observable<CamListCmdBean> getCmdList(int slot, int pageType, String date);
    }
}
