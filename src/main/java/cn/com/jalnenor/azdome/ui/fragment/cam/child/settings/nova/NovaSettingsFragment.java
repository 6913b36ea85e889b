/*
 * Builds a Nova camera settings list from the menus cached in DashCamApplication.novaSettingMenus,
 * with one row per menu entry and a footer for time sync, SD format, Wi-Fi and device info.
 * initData flattens the menus into camItems and creates the adapter, and initUI attaches that
 * adapter and the header and footer, so initUI relies on initData having run first. Row clicks
 * hand the row's options and command to NovaSettinglistActivity. The fragment also registers on
 * RxBus for code 9002 replies, and handles command 3020 by posting confirm dialogs on a private
 * HandlerThread. onDestroy unregisters from RxBus and stops that thread's looper.
 */
package cn.com.jalnenor.azdome.ui.fragment.cam.child.settings.nova;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.com.jalnenor.azdome.R;
import cn.com.jalnenor.azdome.adapter.cam.NovaSettingAdapter;
import cn.com.jalnenor.azdome.constant.AppConstants;
import cn.com.jalnenor.azdome.data.json.JsonUtil;
import cn.com.jalnenor.azdome.device.nova.NovaDeviceState;
import cn.com.jalnenor.azdome.network.CamCommandClient;
import cn.com.jalnenor.azdome.network.ResultCallback;
import cn.com.jalnenor.azdome.util.FormatUtil;
import cn.com.jalnenor.azdome.global.DashCamApplication;
import cn.com.jalnenor.azdome.model.bean.cam.NovaSetting.CamListCmdBean;
import cn.com.jalnenor.azdome.model.bean.cam.NovaSetting.NovaCamSDBean;
import cn.com.jalnenor.azdome.model.bean.cam.NovaSetting.NovaCamSettingItemBean;
import cn.com.jalnenor.azdome.model.bean.cam.NovaSetting.NovaCamSettingListBean;
import cn.com.jalnenor.azdome.model.bean.cam.NovaSetting.getbean.NovaCamGetItem;
import cn.com.jalnenor.azdome.ui.activity.MainActivity;
import cn.com.jalnenor.azdome.ui.activity.cam.NovaVideoActivity;
import cn.com.jalnenor.azdome.ui.activity.cam.nova.NovaWifiActivity;
import cn.com.jalnenor.azdome.ui.activity.cam.setting.NovaSettinglistActivity;
import cn.com.jalnenor.azdome.ui.activity.domestic.DomesticMainActivity;
import cn.com.jalnenor.azdome.ui.activity.domestic.LiveNovaActivity;
import cn.com.jalnenor.azdome.ui.widgets.WaitDialog;
import cn.com.library.base.fragment.BaseCompatFragment;
import cn.com.library.utils.PrefsHelper;
import cn.com.library.utils.ToastUtil;
import cn.com.library.rxbus.RxBus;
import cn.com.library.rxbus.Subscribe;
import cn.com.library.widgets.LoadingDialog;

import com.gyf.barlibrary.ImmersionBar;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Nova相机  Settings
 */
public class NovaSettingsFragment extends BaseCompatFragment {
    private CamCommandClient cgiClient;
    private NovaSettingAdapter settingsAdapter;
    /**
     * One item per menu entry, in menu order; row positions from the adapter index into this list.
     */
    private List<NovaCamGetItem> camItems;
    private PrefsHelper prefs;//本地配置首选项
    /**
     * Bound to the looper of the HandlerThread started in initData; onDestroy quits that looper.
     */
    private Handler cmdHandler;
    /*界面绑定*/
    @BindView(R.id.rv_setting)
    XRecyclerView rv_setting;//配置项列表

    public NovaSettingsFragment() {
        this.camItems = new ArrayList<>();
        this.cgiClient = new CamCommandClient();
    }

    @Override
    public void initData() {
        super.initData();
        // Registration enables rxBusEvent; the matching unregister happens in onDestroy.
        RxBus.getInstance().register(this);
        //建立handler消息处理机制,来处理控制命令消息
        final HandlerThread handlerThread;
        (handlerThread = new HandlerThread("Thread for Setting CGI")).start();
        this.cmdHandler = new Handler(handlerThread.getLooper());
        this.prefs = new PrefsHelper(this.getActivity(), true);//获取本地首选项
        // When no menus are cached, no items are added and the list holds only its header and
        // footer.
        this.rv_setting.setLayoutManager(new LinearLayoutManager(this.getActivity(), LinearLayoutManager.VERTICAL, false));
        if (DashCamApplication.novaSettingMenus != null) {
            for (int i = 0; i < DashCamApplication.novaSettingMenus.size(); ++i) {
                final List<NovaCamSettingListBean> menu = DashCamApplication.novaSettingMenus.get(i).getMenu();
                for (int j = 0; j < menu.size(); ++j) {
                    // Every entry of a group shares that group's cmd and name and differs only in
                    // its option list. For example, groups holding 3 and 2 entries give 5 items,
                    // the first 3 carrying group 0's cmd.
                    this.camItems.add(new NovaCamGetItem(DashCamApplication.novaSettingMenus.get(i).getCmd(), String.valueOf(DashCamApplication.novaSettingMenus.get(i).getName()), menu.get(j).getOption().size(), menu.get(j).getOption()));
                }
            }
        }
        // The adapter receives both the flattened items and the raw menu list, which may be null.
        this.settingsAdapter = new NovaSettingAdapter(camItems, DashCamApplication.novaSettingMenus);
        this.rv_setting.setPullRefreshEnabled(false);
    }

    @Override
    public void initUI(final View view, @Nullable final Bundle savedInstanceState) {
        // A parent is passed only so the inflated views get layout params; attachToRoot is false,
        // so neither view is added there.
        final View header = LayoutInflater.from(activity).inflate(R.layout.recyclerview_nova_header, activity.findViewById(android.R.id.content), false);
        final View footer = LayoutInflater.from(activity).inflate(R.layout.recyclerview_nova_foot, activity.findViewById(R.id.Linear_content), false);

        final RelativeLayout rl_nova_setting_time = footer.findViewById(R.id.nova_setting_time);
        final RelativeLayout rl_nova_del_sd = footer.findViewById(R.id.nova_delsd_all);
        final RelativeLayout rl_nova_wifi = footer.findViewById(R.id.nova_setting_wifi);
        final RelativeLayout rl_nova_about = footer.findViewById(R.id.nova_about_recorder);
        ((TextView) footer.findViewById(R.id.nova_get_about)).setText(AppConstants.CameraInfo.about);
        final TextView sdCardView = footer.findViewById(R.id.nova_sd_get);
        // The initial SD text comes from a static field on LiveNovaActivity or NovaDeviceState,
        // depending on the build flag.
        if (AppConstants.isDomestic) {
            sdCardView.setText(LiveNovaActivity.sdCardText);
        } else {
            sdCardView.setText(NovaDeviceState.sdCardText);
        }
        //同步时间
        rl_nova_setting_time.setOnClickListener(v -> {
            // Command 3005 sends the current date and 3006 sends the current time. Only the second
            // command's callbacks report to the user, and the first command's result is ignored.
            cgiClient.sendNovaStrCommand(1, 3005, FormatUtil.currentDate(), new ResultCallback<CamListCmdBean>() {
                @Override
                protected void onSuccess(final CamListCmdBean obj) {
                }

                @Override
                protected void onError(final Throwable t) {

                }
            });
            cgiClient.sendNovaStrCommand(1, 3006, FormatUtil.currentTime(), new ResultCallback<CamListCmdBean>() {
                @Override
                protected void onSuccess(final CamListCmdBean list) {
                    ToastUtil.show(R.string.note_settings_done);
                }

                @Override
                protected void onError(final Throwable t) {
                    ToastUtil.show(R.string.album_del_failed);
                }
            });
        });
        //全部删除
        rl_nova_del_sd.setOnClickListener(v -> {
            final AlertDialog formatDialog = new AlertDialog.Builder(activity)
                    .setTitle(this.getResources().getString(R.string.settings_format_tf_card))
                    .setMessage(this.getResources().getString(R.string.settings_f_tf_undone))
                    .setNegativeButton(this.getResources().getString(R.string.album_cancel), (dialog, which) -> {
                        dialog.dismiss();
                    })
                    .setPositiveButton(this.getResources().getString(R.string.dash_confirm), (dialog, which) -> {
                        LoadingDialog.show(getActivity());
                        // Command 3010 with value 1 formats the card. On success the three cached
                        // file lists are cleared, and 3017 is queried so the footer shows the new
                        // size parsed from the reply's numeric value.
                        cgiClient.sendNovaCommand(1, 3010, 1, new ResultCallback<CamListCmdBean>() {
                            @Override
                            protected void onSuccess(final CamListCmdBean list) {
                                DashCamApplication.videoFiles.clear();
                                DashCamApplication.photoFiles.clear();
                                DashCamApplication.eventFiles.clear();
                                LoadingDialog.dismiss();
                                ToastUtil.show(R.string.note_settings_done);
                                NovaSettingsFragment.this.cgiClient.sendNovaQuery(1, 3017, new ResultCallback<NovaCamSDBean>() {
                                    @Override
                                    protected void onSuccess(final NovaCamSDBean sdInfo) {
                                        // sdCardView is the footer view captured in initUI, so the
                                        // updated size appears in this list's footer.
                                        sdCardView.setText(FormatUtil.formatSize(Long.parseLong(sdInfo.getValue())));
                                    }

                                    @Override
                                    protected void onError(final Throwable t) {
                                    }
                                });
                            }

                            @Override
                            protected void onError(final Throwable t) {
                                LoadingDialog.dismiss();
                                ToastUtil.show(R.string.album_del_failed);
                            }
                        });
                        // The confirm dialog closes right after the request is sent, while
                        // LoadingDialog covers the wait for the reply.
                        dialog.dismiss();
                    }).create();
            formatDialog.show();
        });
        //WiFi SSID设置
        rl_nova_wifi.setOnClickListener(v -> {
            openActivity(NovaWifiActivity.class);
        });
        this.rv_setting.a(header);//设置头部
        this.rv_setting.setFootView(footer, new com.jcodecraeer.xrecyclerview.a() {
            @Override
            public void a(View view) {

            }

            @Override
            public void a(View view, boolean b) {

            }
        });
        this.rv_setting.addItemDecoration(this.rv_setting.new b(ContextCompat.getDrawable(activity, R.drawable.divider_sample)));
        this.rv_setting.setAdapter(this.settingsAdapter);
        //点击进入对应配置项的二级菜单
        this.settingsAdapter.setOnItemClickListener(position -> {
            // position counts the rows, one per menu entry, so the row's own item gives its options.
            List<NovaCamSettingItemBean> options = camItems.get(position).getOptions();
            final Intent intent = new Intent(this.getActivity(), NovaSettinglistActivity.class);
            // The cast succeeds only if the list returned by getOptions is Serializable at
            // runtime; otherwise a ClassCastException is thrown here.
            intent.putExtra("NovaSetting", (Serializable) options);
            // The command comes from the group the entry belongs to, so entries of one group send
            // the same command.
            intent.putExtra("NovaSetting_cmd", camItems.get(position).getCmd());
            this.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_left);
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getInstance().unregister(this);
        // quitSafely lets messages already due finish and drops delayed ones, so dialogs posted
        // just before destruction may still run.
        this.cmdHandler.getLooper().quitSafely();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_nova_setting;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Only the font darkness depends on the build flag; both branches use the same status bar
        // color.
        immersionBar = ImmersionBar.with(this);
        if (AppConstants.isDomestic) {
            immersionBar.statusBarDarkFont(false);
        } else {
            immersionBar.statusBarDarkFont(true);
        }
        immersionBar.fitsSystemWindows(true).statusBarColor(R.color.ic_toolbar_).init();
    }

    /**
     * 控制命令，接收返回结果，类型比较多，需要根据cmd来区分
     */
    @Subscribe(code = 9002)
    public void rxBusEvent(final String content) {
        // The cmd field is compared as a string, so the reply must carry "3020" exactly. Any other
        // command, or any status other than 1 or 8, is ignored.
        final CamListCmdBean infoBean = JsonUtil.fromJson(content, CamListCmdBean.class);
        if ("3020".equals(infoBean.getCmd())) {//启动Live View
            if (infoBean.getStatus() == 1) {
                // The dialog is posted to the handler thread created in initData rather than
                // created inline in the event callback.
                this.cmdHandler.post(() -> {
                    final WaitDialog dialog = WaitDialog.create(activity);
                    dialog.showConfirm(dialog, false, R.string.album_note, R.string.dialog_activity_start, () -> {
                        final Intent intent = new Intent();
                        intent.putExtra("arg_key_file_browse_url", AppConstants.novaLiveUrl);
                        // A stored "Domestic" value of 1 or 2 opens LiveNovaActivity. A value of
                        // 3, and any other value, including the default 0 when nothing is stored,
                        // opens NovaVideoActivity. Both targets receive the live URL in the same
                        // extra.
                        switch (prefs.getInt("Domestic", 0)) {
                            case 1:
                            case 2:
                                this.openActivityWith(LiveNovaActivity.class, intent);
                                break;
                            case 3:
                                this.openActivityWith(NovaVideoActivity.class, intent);
                                break;
                            default:
                                this.openActivityWith(NovaVideoActivity.class, intent);
                                break;
                        }
                        // The host activity finishes after the new screen is opened, so back
                        // navigation does not return to these settings.
                        activity.finish();
                    });
                });
            } else if (infoBean.getStatus() == 8) {
                this.cmdHandler.post(() -> {
                    final WaitDialog dialog = WaitDialog.create(activity);
                    dialog.showConfirm(dialog, false, R.string.album_note, R.string.note_rear_camera, () -> {
                        // The same "Domestic" preference maps 1 or 2 to DomesticMainActivity and
                        // every other value to MainActivity.
                        switch (prefs.getInt("Domestic", 0)) {
                            case 1:
                            case 2:
                                this.openActivity(DomesticMainActivity.class);
                                break;
                            case 3:
                                this.openActivity(MainActivity.class);
                                break;
                            default:
                                this.openActivity(MainActivity.class);
                                break;
                        }
                        activity.finish();
                    });
                });
            }
        }
    }

}
