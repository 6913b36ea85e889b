/*
 * Sends the new Wi-Fi name and, only after the camera accepts it, the password. Each step's
 * failure shows a toast and stops there. The screen closes only after both steps succeed.
 */
package cn.com.jalnenor.azdome.ui.activity.cam.nova;

import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.jalnenor.azdome.R;
import cn.com.jalnenor.azdome.model.bean.cam.NovaSetting.CamListCmdBean;
import cn.com.jalnenor.azdome.network.CamCommandClient;
import cn.com.jalnenor.azdome.network.ResultCallback;
import cn.com.library.base.activity.BaseCompatActivity;
import cn.com.library.utils.ToastUtil;

/**
 * Nova WiFi设置: sends the camera's Wi-Fi name (3003), then its password (3004).
 */
public class NovaWifiActivity extends BaseCompatActivity {
    @BindView(R.id.wifi_name)
    EditText wifiName;
    @BindView(R.id.wifi_password)
    EditText wifiPassword;

    /**
     * One client sends both steps; the Disposables it returns are not kept.
     */
    private CamCommandClient cgiClient = new CamCommandClient();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nova_wifi;
    }

    @OnClick({R.id.ijk_back, R.id.ijk_settings})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.ijk_back) {
            finish();
            return;
        }
        // The button's listener handles both the back view and the confirm view, so this point is
        // reached only for confirm.
        cgiClient.sendNovaStrCommand(1, 3003, wifiName.getText().toString(), new ResultCallback<CamListCmdBean>() {
            @Override
            protected void onSuccess(CamListCmdBean result) {
                // Nested in the first callback, so the password is sent only after the name
                // succeeds. A rejected name never sends it.
                cgiClient.sendNovaStrCommand(1, 3004, wifiPassword.getText().toString(), new ResultCallback<CamListCmdBean>() {
                    @Override
                    protected void onSuccess(CamListCmdBean result) {
                        ToastUtil.show(R.string.note_settings_done);
                        finish();
                    }

                    @Override
                    protected void onError(Throwable e) {
                        // The name is already set when this fails, so the camera may keep the new
                        // name with its old password.
                        ToastUtil.show(R.string.album_del_failed);
                    }
                });
            }

            @Override
            protected void onError(Throwable e) {
                ToastUtil.show(R.string.album_del_failed);
            }
        });
    }
}
