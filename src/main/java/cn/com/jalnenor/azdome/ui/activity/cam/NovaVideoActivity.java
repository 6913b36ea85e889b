package cn.com.jalnenor.azdome.ui.activity.cam;

import cn.com.jalnenor.azdome.api.ApiService;
import cn.com.jalnenor.azdome.device.nova.NovaDeviceState;
import cn.com.jalnenor.azdome.global.DashCamApplication;
import cn.com.jalnenor.azdome.model.bean.cam.NovaSetting.NovaCamSDBean;
import cn.com.jalnenor.azdome.network.CamCommandClient;
import cn.com.jalnenor.azdome.network.ResultCallback;
import cn.com.jalnenor.azdome.util.FormatUtil;
import cn.com.library.net.RetrofitClient;
import cn.com.library.net.RxSchedulers;
import cn.com.library.utils.Logger;

/**
 * The Nova camera's live view: the same screen. When it starts it reads the camera's settings
 * menus and the SD card's free space for the settings page.
 */
public class NovaVideoActivity extends HiVideoActivity {

    @Override
    protected void initData() {
        super.initData();
        RetrofitClient.createService("http://192.168.1.254", ApiService.class)
                .getNovaSettingMenus()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(menus -> DashCamApplication.novaSettingMenus = menus,
                        error -> Logger.error("NovaVideoActivity", String.valueOf(error)));
        new CamCommandClient().sendNovaQuery(1, 3017, new ResultCallback<NovaCamSDBean>() {
            @Override
            protected void onSuccess(NovaCamSDBean result) {
                keepSdCardText(FormatUtil.formatSize(Long.parseLong(result.getValue())));
            }

            @Override
            protected void onError(Throwable e) {
                Logger.error("NovaVideoActivity", String.valueOf(e));
            }
        });
    }

    /**
     * Keeps the SD card text where the settings page reads it.
     */
    protected void keepSdCardText(String text) {
        NovaDeviceState.sdCardText = text;
    }
}
