package cn.com.jalnenor.azdome.global;

import android.app.Application;
import android.content.Context;

import cn.com.jalnenor.azdome.R;
import cn.com.jalnenor.azdome.model.bean.cam.HiSetting.HiGetSettingBean;
import cn.com.jalnenor.azdome.model.bean.cam.NovaSetting.CamFileBean;
import cn.com.jalnenor.azdome.model.bean.cam.NovaSetting.NovaCamMenuBean;
import cn.com.library.util.ResourceUtils;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class DashCamApplication extends Application {
    private static DashCamApplication instance;

    /**
     * The Hi camera's current setting values, as last read from it.
     */
    public static List<HiGetSettingBean.CurrentValuesBean> currentValues = new ArrayList<>();

    /**
     * The Nova camera's files by kind, as listed from it page by page.
     */
    public static List<CamFileBean.FileBean> videoFiles = new ArrayList<>();
    public static List<CamFileBean.FileBean> photoFiles = new ArrayList<>();
    public static List<CamFileBean.FileBean> eventFiles = new ArrayList<>();

    /**
     * The Nova camera's settings menus, as read by its live view; null until then.
     */
    public static List<NovaCamMenuBean> novaSettingMenus;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ResourceUtils.init(this);
        Logger.addLogAdapter(new AndroidLogAdapter());
    }

    public static DashCamApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * The build's flavour, which picks some screens.
     */
    public static String getFlavor(Context context) {
        return context.getString(R.string.app_flavor);
    }
}
