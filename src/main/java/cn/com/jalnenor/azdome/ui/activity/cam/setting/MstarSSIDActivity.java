/*
 * Sends the typed Wi-Fi name to the Mstar camera as its SSID setting. It shows a toast and closes
 * on success, or shows a toast and stays open on failure.
 */
package cn.com.jalnenor.azdome.ui.activity.cam.setting;

import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.jalnenor.azdome.R;
import cn.com.jalnenor.azdome.network.CamCommandClient;
import cn.com.jalnenor.azdome.network.ResultCallback;
import cn.com.library.base.activity.BaseCompatActivity;
import cn.com.library.utils.ToastUtil;

/**
 * Mstar WiFi SSID设置: sets the camera's Wi-Fi name.
 */
public class MstarSSIDActivity extends BaseCompatActivity {
    @BindView(R.id.wifi_name)
    EditText wifiName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mstar_ssid;
    }

    @OnClick({R.id.ijk_back, R.id.ijk_settings})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.ijk_back) {
            finish();
            return;
        }
        // The text goes as typed, empty included; nothing here checks it before sending.
        new CamCommandClient().mstarSet("set", "SSID", wifiName.getText().toString(), new ResultCallback<String>() {
            @Override
            protected void onSuccess(String result) {
                ToastUtil.show(R.string.note_settings_done);
                finish();
            }

            @Override
            protected void onError(Throwable e) {
                ToastUtil.show(R.string.album_del_failed);
            }
        });
    }
}
