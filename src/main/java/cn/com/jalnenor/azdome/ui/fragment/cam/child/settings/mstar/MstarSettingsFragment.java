/*
 * Shows the settings screen for a camera driven through mstar get/set requests on a
 * CamCommandClient. Each time the fragment resumes, loadSettings queries every "Camera.Menu.*"
 * value and keeps the current resolution and exposure text, together with their indices into the
 * option arrays read in initUI. The click handler reads those stored values when it opens the list
 * activity for resolution or exposure. It can also open the SSID activity, or format the SD card
 * after the user confirms. The stored values are written only by the query callback, so they stay
 * null until a query succeeds.
 */
package cn.com.jalnenor.azdome.ui.fragment.cam.child.settings.mstar;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.OnClick;

import cn.com.jalnenor.azdome.R;
import cn.com.jalnenor.azdome.constant.AppConstants;
import cn.com.jalnenor.azdome.network.CamCommandClient;
import cn.com.jalnenor.azdome.network.ResultCallback;
import cn.com.jalnenor.azdome.ui.activity.cam.setting.MstarSSIDActivity;
import cn.com.jalnenor.azdome.ui.activity.cam.setting.MstarSettinglistActivity;
import cn.com.jalnenor.azdome.ui.widgets.WaitDialog;
import cn.com.library.base.fragment.BaseCompatFragment;
import cn.com.library.utils.ToastUtil;

import com.gyf.barlibrary.ImmersionBar;
import com.kongzue.dialog.v3.d;

import java.util.Objects;

/**
 * Mstar 设置页面.
 */
public class MstarSettingsFragment extends BaseCompatFragment {
    private CamCommandClient cgiClient;
    /**
     * Option labels from resources, filled in initUI; loadSettings compares replies against them,
     * so initUI must run before the first query result arrives.
     */
    private String[] resolutionOptions;
    private String[] exposureOptions;

    private int resolutionIndex;
    private int exposureIndex;

    /**
     * Raw value text after the "Camera.Menu.VideoRes=" prefix; it is null until a query succeeds
     * and is passed unchanged to the list activity.
     */
    private String resolutionValue;
    private String evValue;
    private String ssid;

    public MstarSettingsFragment() {
        this.cgiClient = new CamCommandClient();
    }

    @Override
    public void initUI(final View view, @Nullable final Bundle savedInstanceState) {
        this.resolutionOptions = this.getResources().getStringArray(R.array.mstar_reduction_list);
        this.exposureOptions = this.getResources().getStringArray(R.array.mstar_exposure_list);//Mstar 曝光查询列表
        // WifiManager's getSSID wraps names that decode as UTF-8 in double quotes, so every quote
        // character is stripped from the name.
        ssid = ((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getSSID().replace("\"", "");
    }

    @OnClick({R.id.mstar_resolution_set, R.id.mstar_exposure_set, R.id.mstar_ssid_set, R.id.mstar_format_set})
    public void onViewClicked(final View view) {
        switch (view.getId()) {
            case R.id.mstar_resolution_set: {
                //分辨率
                this.openSettingList("resolution", 31);
                break;
            }
            case R.id.mstar_exposure_set: {
                //曝光
                this.openSettingList("exposure", 32);
                break;
            }
            case R.id.mstar_ssid_set: {
                //WiFi SSID设置
                this.openActivity(MstarSSIDActivity.class);
                break;
            }
            case R.id.mstar_format_set: {
                this.formatSdCard();
                break;
            }
        }
    }

    /**
     * The tag selects which stored value goes into the position extra; any other tag sends no
     * position extra.
     */
    private void openSettingList(final String tag, final int requestCode) {
        final Intent intent = new Intent(getContext(), MstarSettinglistActivity.class);
        //要打开的设置项tag
        intent.putExtra("arg_key_mstar_setting", tag);
        //设置传递的位置值
        if ("resolution".equals(tag)) {
            intent.putExtra("arg_key_mstar_setting_position", this.resolutionValue);
        }
        if ("exposure".equals(tag)) {
            intent.putExtra("arg_key_mstar_setting_position", this.evValue);
        }
        // The request code is 31 for resolution and 32 for exposure, as chosen in the click
        // handler.
        this.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_left);
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        immersionBar = ImmersionBar.with(this);
        // Only the status bar font darkness and color differ between the two builds; the
        // fitsSystemWindows setting is shared.
        if (AppConstants.isDomestic) {
            immersionBar.statusBarDarkFont(false).statusBarColor(R.color.domestic_main_red);
        } else {
            immersionBar.statusBarDarkFont(true).statusBarColor(R.color.ic_toolbar_);
        }
        immersionBar.fitsSystemWindows(true).init();
    }


    @Override
    public void onResume() {
        super.onResume();
        //获取配置信息
        this.loadSettings();
    }

    private void loadSettings() {
        this.cgiClient.mstarQuery("get", "Camera.Menu.*", new ResultCallback<String>() {
            @Override
            protected void onSuccess(final String data) {
                final String[] lines;
                // The reply is one "key=value" pair per line; each line is checked against both
                // keys, and a later matching line overwrites an earlier one.
                final int length = (lines = data.split("\\n")).length;
                int i = 0;
                while (i < length) {
                    final String line;
                    if ((line = lines[i]).contains("Camera.Menu.VideoRes=")) {
                        MstarSettingsFragment.this.resolutionValue = line.replace("Camera.Menu.VideoRes=", "");
                        // Any value equal to the first option gives index 0, and every other
                        // value, including a third option, gives 1. For example, with options
                        // ["A","B","C"], a value "C" yields 1.
                        MstarSettingsFragment.this.resolutionIndex = (MstarSettingsFragment.this.resolutionOptions[0].equals(MstarSettingsFragment.this.resolutionValue) ? 0 : 1);
                    }
                    if (line.contains("Camera.Menu.EV=")) {
                        MstarSettingsFragment.this.evValue = line.replace("Camera.Menu.EV=", "");
                    }
                    ++i;
                }
                // If the EV value matches no option, or the reply has no EV line, exposureIndex keeps
                // its previous value.
                for (int j = 0; j < MstarSettingsFragment.this.exposureOptions.length; ++j) {
                    if (MstarSettingsFragment.this.exposureOptions[j].equals(MstarSettingsFragment.this.evValue)) {
                        MstarSettingsFragment.this.exposureIndex = j;
                        break;
                    }
                }
            }

            // Failures are ignored, so the values from the last successful query stay in place.
            @Override
            protected void onError(final Throwable t) {
            }
        });
    }

    private void formatSdCard() {
        final WaitDialog dialog = WaitDialog.create(this.activity);
        // The confirm action runs d.b before sending the format request and d.g in both the
        // success and error callbacks, so each request that gets a reply pairs one call with the
        // other.
        dialog.showWithCancel(dialog, false, R.string.album_note, R.string.settings_f_tf_undone, R.color.dialog_x_cancel, DialogDismissListener.of(dialog), () -> {
            d.b((AppCompatActivity) Objects.requireNonNull(MstarSettingsFragment.this.activity), R.string.settings_in_settings);
            MstarSettingsFragment.this.cgiClient.mstarSet("set", "SD0", "format", new ResultCallback<String>() {
                @Override
                protected void onSuccess(final String s) {
                    d.g();
                    ToastUtil.show(R.string.note_settings_done);
                }

                @Override
                protected void onError(final Throwable t) {
                    d.g();
                    ToastUtil.show(R.string.mstar_settings_restart_format_fail);
                }
            });
            // The confirmation dialog closes as soon as the request is sent, without waiting for
            // its reply.
            dialog.dismiss();
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mstar_setting;
    }
}
