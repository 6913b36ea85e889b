/*
 * Lists the options of one Nova setting, passed in the intent, by name. A tap sends the chosen
 * option's index with the setting's command and closes on success. Which command is sent depends
 * on NovaSetting_cmd, which defaults to 0.
 */
package cn.com.jalnenor.azdome.ui.activity.cam.setting;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.jalnenor.azdome.R;
import cn.com.jalnenor.azdome.model.bean.cam.NovaSetting.CamListCmdBean;
import cn.com.jalnenor.azdome.model.bean.cam.NovaSetting.NovaCamSettingItemBean;
import cn.com.jalnenor.azdome.network.CamCommandClient;
import cn.com.jalnenor.azdome.network.ResultCallback;
import cn.com.library.base.activity.BaseCompatActivity;
import cn.com.library.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Nova相机设置二级菜单: the options of one setting; the chosen one is sent with the setting's cmd.
 */
public class NovaSettinglistActivity extends BaseCompatActivity {
    @BindView(R.id.setting_list)
    ListView settingList;

    private CamCommandClient cgiClient = new CamCommandClient();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_list;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initView(Bundle savedInstanceState) {
        // The intent must carry this list, because the loop below reads it at once.
        final List<NovaCamSettingItemBean> options = (List<NovaCamSettingItemBean>) getIntent().getSerializableExtra("NovaSetting");
        final int cmd = getIntent().getIntExtra("NovaSetting_cmd", 0);
        // Names are added in list order, so a list position is also the index into options.
        List<String> names = new ArrayList<>();
        for (NovaCamSettingItemBean option : options) {
            names.add(option.getName());
        }
        settingList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        settingList.setOnItemClickListener((parent, view, position, id) ->
                cgiClient.sendNovaCommand(1, cmd, options.get(position).getIndex(), new ResultCallback<CamListCmdBean>() {
                    @Override
                    protected void onSuccess(CamListCmdBean result) {
                        ToastUtil.show(R.string.note_settings_done);
                        finish();
                    }

                    @Override
                    protected void onError(Throwable e) {
                        ToastUtil.show(R.string.album_del_failed);
                    }
                }));
    }

    @OnClick(R.id.ijk_back)
    public void onBack() {
        finish();
    }
}
