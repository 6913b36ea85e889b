/*
 * Builds the Hi camera's settings list from one request that returns the menu and the current
 * values: the values replace DashCamApplication.currentValues, and each menu adds a heading row
 * followed by a row per item, with each item also kept by its cmd in menuItems. Clicking a row
 * looks up its item and current value by cmd; the plate number opens its own editor and comes back
 * through onActivityResult, any other item offers its values in a single-choice dialog. A chosen
 * value is sent with CamCommandClient, and on a response containing "Success" showValue writes it
 * into the shared values and rebuilds the row. Rows, menu items and values all meet on cmd, so a
 * cmd repeated across menus keeps only the last item in menuItems.
 */
package cn.com.jalnenor.azdome.ui.fragment.cam.child.settings.hi;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import cn.com.jalnenor.azdome.R;
import cn.com.jalnenor.azdome.adapter.cam.HiSettingAdapter;
import cn.com.jalnenor.azdome.api.ApiService;
import cn.com.jalnenor.azdome.global.DashCamApplication;
import cn.com.jalnenor.azdome.model.bean.cam.HiSetting.HiGetSettingBean;
import cn.com.jalnenor.azdome.model.bean.cam.HiSetting.HiSettingBean;
import cn.com.jalnenor.azdome.model.bean.cam.HiSetting.ResolutionBean;
import cn.com.jalnenor.azdome.network.CamCommandClient;
import cn.com.jalnenor.azdome.network.ResultCallback;
import cn.com.jalnenor.azdome.ui.activity.cam.hi.NewHiLicensePlateActivity;
import cn.com.library.base.fragment.BaseCompatFragment;
import cn.com.library.net.RetrofitClient;
import cn.com.library.net.RxSchedulers;
import cn.com.library.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hi相机 Settings: the camera's settings menu with its current values. A setting's values are
 * offered in a list and the chosen one is sent to the camera; the licence plate is edited on its
 * own screen.
 */
public class HiSettingsFragment extends BaseCompatFragment {
    @BindView(R.id.rv_setting)
    RecyclerView rv_setting;

    /**
     * Sends single setting changes; the list itself is read through RetrofitClient instead.
     */
    private CamCommandClient cgiClient = new CamCommandClient();
    /**
     * Backs the adapter directly, so each change here is followed by a notify call.
     */
    private List<HiSettingBean> settings = new ArrayList<>();
    /* 菜单项, 按cmd */
    private Map<Integer, HiGetSettingBean.ItemBean> menuItems = new HashMap<>();
    private HiSettingAdapter settingAdapter;
    /**
     * Row of the plate setting, kept across the editor screen so onActivityResult knows which row
     * to update.
     */
    private int plateRow;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_hi_setting;
    }

    @Override
    public void initUI(View view, @Nullable Bundle savedInstanceState) {
        rv_setting.setLayoutManager(new LinearLayoutManager(activity));
        settingAdapter = new HiSettingAdapter(settings);
        settingAdapter.setOnItemClickListener(this::onSettingClicked);
        rv_setting.setAdapter(settingAdapter);
        loadSettings();
    }

    /**
     * Reads the menu and the current values, and lists a heading row for each heading and a row
     * for each setting.
     */
    private void loadSettings() {
        // A failed request only shows a toast and leaves the list as it was.
        RetrofitClient.createService("http://192.168.0.1/cgi-bin/hisnet/", ApiService.class)
                .getHiSettings()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(bean -> {
                    // The shared values are cleared before refilling, while settings is only
                    // appended to here, so the rows are built once, from initUI.
                    DashCamApplication.currentValues.clear();
                    DashCamApplication.currentValues.addAll(bean.getCurrentValues());
                    for (HiGetSettingBean.MenuBean menu : bean.getMenu()) {
                        HiSettingBean heading = new HiSettingBean(menu.getTitle());
                        settings.add(heading);
                        for (HiGetSettingBean.ItemBean item : menu.getItems()) {
                            menuItems.put(item.getCmd(), item);
                            // Item rows are linked to their heading by its id and carry the item's
                            // cmd, name and type.
                            settings.add(new HiSettingBean(heading.getId(), 1, item.getCmd(), item.getName(), item.getType()));
                        }
                    }
                    settingAdapter.notifyDataSetChanged();
                }, error -> ToastUtil.show(R.string.dash_hi_setting_response));
    }

    private void onSettingClicked(final int position) {
        final HiSettingBean setting = settings.get(position);
        // The row's cmd finds both its menu item and its current value; current is null when the
        // camera reported no value for that cmd.
        final HiGetSettingBean.ItemBean item = menuItems.get(setting.getCmd());
        String current = currentValue(setting.getCmd());
        // The plate is picked out by the item's name, not its cmd.
        if ("PlateNumber".equals(item.getName())) {
            plateRow = position;
            Intent intent = new Intent(activity, NewHiLicensePlateActivity.class);
            intent.putExtra("arg_key_hi_setting_value", current);
            startActivityForResult(intent, 1);
            return;
        }
        final List<ResolutionBean> values = new ArrayList<>();
        String[] texts = new String[item.getValues().size()];
        // Stays -1, which leaves nothing checked in the dialog, when no value equals the current
        // one.
        int checked = -1;
        for (String value : item.getValues()) {
            ResolutionBean bean = new ResolutionBean(activity, value, value.equals(current), setting.getCmd());
            // values.size() is read before the add, so it is the index this bean takes; example:
            // the third value matching gives checked 2.
            if (bean.isSelected()) checked = values.size();
            texts[values.size()] = bean.getResolutionText();
            values.add(bean);
        }
        new AlertDialog.Builder(activity)
                .setTitle(setting.getName())
                .setSingleChoiceItems(texts, checked, (dialog, which) -> {
                    dialog.dismiss();
                    // The dialog closes at once; the row changes only later, if the camera reports
                    // success.
                    sendValue(position, values.get(which).getResolution());
                })
                .show();
    }

    private void sendValue(final int position, final String value) {
        // Example: a response containing "Success" updates the row and toasts done, one containing
        // "5555" toasts not supported, and any other text changes nothing.
        cgiClient.setParameter(settings.get(position).getSwitch(), value, new ResultCallback<String>() {
            @Override
            protected void onSuccess(String response) {
                if (response.contains("Success")) {
                    showValue(position, value);
                    ToastUtil.show(R.string.note_settings_done);
                } else if (response.contains("5555")) {
                    ToastUtil.show(R.string.note_not_support);
                }
            }

            @Override
            protected void onError(Throwable e) {
                ToastUtil.show(R.string.album_del_failed);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 from the plate editor carries the new text; any other code leaves the row
        // as it was.
        if (resultCode == 1) {
            showValue(plateRow, data.getStringExtra("arg_key_hi_setting_result"));
        }
    }

    /**
     * Keeps the setting's new value with the current values and rebuilds its row from them.
     */
    private void showValue(int position, String value) {
        HiSettingBean setting = settings.get(position);
        List<HiGetSettingBean.CurrentValuesBean> currentValues = DashCamApplication.currentValues;
        // Every entry with the row's cmd is replaced; a cmd with no entry gets none added, so
        // currentValue still returns null for it.
        for (int i = 0; i < currentValues.size(); i++) {
            if (currentValues.get(i).getCmd() == setting.getCmd()) {
                currentValues.set(i, new HiGetSettingBean.CurrentValuesBean(setting.getCmd(), value));
            }
        }
        // The row is rebuilt with the item's name and the old row's id, cmd and switch, keeping
        // its place in the list.
        settings.set(position, new HiSettingBean(setting.getId(), 1, setting.getCmd(),
                menuItems.get(setting.getCmd()).getName(), setting.getSwitch()));
        settingAdapter.notifyItemChanged(position);
    }

    /**
     * Linear search of the shared values: the first entry with this cmd gives its id, and null
     * means none was reported.
     */
    private String currentValue(int cmd) {
        for (HiGetSettingBean.CurrentValuesBean value : DashCamApplication.currentValues) {
            if (value.getCmd() == cmd) return value.getId();
        }
        return null;
    }
}
