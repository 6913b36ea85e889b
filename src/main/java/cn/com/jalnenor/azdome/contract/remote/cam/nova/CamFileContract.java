/*
 * Declares where the Nova camera's file pages and file counts come from, as Observables.
 */
package cn.com.jalnenor.azdome.contract.remote.cam.nova;

import cn.com.jalnenor.azdome.model.bean.cam.NovaSetting.CamFileBean;
import cn.com.jalnenor.azdome.model.bean.cam.NovaSetting.CamListCmdBean;

import io.reactivex.Observable;

/**
 * Where the Nova camera's file list comes from.
 */
public interface CamFileContract {
    interface CamFileSource {
        /**
         * Same shape as ApiService.getFileList(start, pagesize), whose reply also carries the
         * card's total in amount.
         */
        Observable<CamFileBean> getFileList(int start, int pagesize);

        Observable<CamListCmdBean> getCmdList(int slot, int pagetype, String sdate);
    }
}
