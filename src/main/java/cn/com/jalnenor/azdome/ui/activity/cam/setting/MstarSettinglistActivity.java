/*
 * Shows the resolution or exposure choices from resources as a single-choice list, with the
 * camera's current value checked. A tap sends that option's own text as the new value and closes
 * on success. The setting extra picks the list: "resolution" selects VideoRes, and any other
 * value, or none, selects EV.
 */
package cn.com.jalnenor.azdome.ui.activity.cam.setting;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.jalnenor.azdome.R;
import cn.com.jalnenor.azdome.network.CamCommandClient;
import cn.com.jalnenor.azdome.network.ResultCallback;
import cn.com.library.base.activity.BaseCompatActivity;
import cn.com.library.utils.ToastUtil;

import java.util.Arrays;

/**
 * Mstar 设置列表: the resolution or exposure values, the camera's current one checked; the chosen
 * one is set on the camera.
 */
public class MstarSettinglistActivity extends BaseCompatActivity {
    @BindView(R.id.setting_list)
    ListView settingList;

    private CamCommandClient cgiClient = new CamCommandClient();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        boolean resolution = "resolution".equals(getIntent().getStringExtra("arg_key_mstar_setting"));
        final String property = resolution ? "VideoRes" : "EV";
        // The same flag picks both the property name and its option list, so the two always match.
        final String[] options = getResources().getStringArray(resolution ? R.array.mstar_reduction_list : R.array.mstar_exposure_list);
        settingList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        settingList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, options));
        // The current value is matched by its text. If it is absent or not among the options,
        // indexOf gives -1.
        settingList.setItemChecked(Arrays.asList(options).indexOf(getIntent().getStringExtra("arg_key_mstar_setting_position")), true);
        settingList.setOnItemClickListener((parent, view, position, id) ->
                cgiClient.mstarSet("set", property, options[position], new ResultCallback<String>() {
                    @Override
                    protected void onSuccess(String result) {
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
