package cn.com.jalnenor.azdome.ui.activity.cam;

import cn.com.jalnenor.azdome.R;
import cn.com.jalnenor.azdome.api.ApiService;
import cn.com.jalnenor.azdome.constant.AppConstants;
import cn.com.jalnenor.azdome.device.nova.NovaDeviceState;
import cn.com.jalnenor.azdome.global.DashCamApplication;
import cn.com.jalnenor.azdome.model.bean.cam.NovaSetting.CamListCmdBean;
import cn.com.jalnenor.azdome.model.bean.cam.NovaSetting.NovaCamSDBean;
import cn.com.jalnenor.azdome.network.CamCommandClient;
import cn.com.jalnenor.azdome.network.ResultCallback;
import cn.com.jalnenor.azdome.ui.activity.domestic.LiveNovaActivity;
import cn.com.jalnenor.azdome.util.FormatUtil;
import cn.com.library.net.RetrofitClient;
import cn.com.library.net.RxSchedulers;
import cn.com.library.utils.Logger;
import cn.com.library.utils.ToastUtil;

/**
 * The Nova camera's live view: the same screen. When it starts it reads the camera's settings
 * menus, the SD card's free space and the firmware version for the settings page.
 */
public class NovaVideoActivity extends HiVideoActivity {

    @Override
    protected void initData() {
        super.initData();
        loadSettingMenus();
        new CamCommandClient().sendNovaQuery(1, 3017, new ResultCallback<NovaCamSDBean>() {
            @Override
            protected void onSuccess(NovaCamSDBean result) {
                // Kept where either live view's settings page reads it.
                String text = FormatUtil.formatSize(Long.parseLong(result.getValue()));
                NovaDeviceState.sdCardText = text;
                LiveNovaActivity.sdCardText = text;
            }

            @Override
            protected void onError(Throwable e) {
                Logger.error("NovaVideoActivity", String.valueOf(e));
            }
        });
        new CamCommandClient().sendNovaQuery(1, 3012, new ResultCallback<CamListCmdBean>() {
            @Override
            protected void onSuccess(CamListCmdBean result) {
                AppConstants.CameraInfo.about = result.getValue();
            }

            @Override
            protected void onError(Throwable e) {
                Logger.error("NovaVideoActivity", String.valueOf(e));
            }
        });
    }

    private void loadSettingMenus() {
        RetrofitClient.createService("http://192.168.1.254", ApiService.class)
                .getNovaSettingMenus()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(menus -> DashCamApplication.novaSettingMenus = menus,
                        error -> Logger.error("NovaVideoActivity", String.valueOf(error)));
    }

    /**
     * The settings page needs the menus; until they are in, the camera is asked for them again.
     */
    @Override
    public void openSettings() {
        if (DashCamApplication.novaSettingMenus != null) {
            super.openSettings();
        } else {
            loadSettingMenus();
            ToastUtil.show(R.string.dash_hi_setting_response);
        }
    }
}
