/*
 * Shows the settings screen for the connected dash camera and returns to its live view when the
 * user leaves. On creation it picks one settings fragment and adds it into the settings container.
 * The choice comes from the global camera type, and on the type-1 path also from the model code
 * and name. For camera type 1 it first tells the camera, through the shared command client, that
 * the app is on its settings page; on leaving, it sends a start command and clears that page flag
 * before opening the live screen. The toolbar back area and the hardware back key both leave
 * through the same path, which picks the live activity and stream address from the camera type, a
 * stored integer preference or the build flavor, then finishes this activity.
 */
package cn.com.jalnenor.azdome.ui.activity.cam;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.jalnenor.azdome.R;
import cn.com.jalnenor.azdome.constant.AppConstants;
import cn.com.jalnenor.azdome.network.ResultCallback;
import cn.com.jalnenor.azdome.network.CamCommandClient;
import cn.com.jalnenor.azdome.util.ModelChecker;
import cn.com.jalnenor.azdome.global.DashCamApplication;
import cn.com.jalnenor.azdome.model.bean.cam.NovaSetting.CamListCmdBean;
import cn.com.jalnenor.azdome.ui.activity.domestic.LiveHiActivity;
import cn.com.jalnenor.azdome.ui.activity.domestic.LiveMStarActivity;
import cn.com.jalnenor.azdome.ui.activity.domestic.LiveNovaActivity;
import cn.com.jalnenor.azdome.ui.fragment.cam.child.settings.hi.GS63EKPTSettingFragment;
import cn.com.jalnenor.azdome.ui.fragment.cam.child.settings.hi.GS63SKAPSettingsFragment;
import cn.com.jalnenor.azdome.ui.fragment.cam.child.settings.hi.GS63SUNSettingsFragment;
import cn.com.jalnenor.azdome.ui.fragment.cam.child.settings.hi.GS63SZXSettingsFragment;
import cn.com.jalnenor.azdome.ui.fragment.cam.child.settings.hi.GS63TSettingsFragment;
import cn.com.jalnenor.azdome.ui.fragment.cam.child.settings.hi.HiSettingsFragment;
import cn.com.jalnenor.azdome.ui.fragment.cam.child.settings.hi.NewHiSettingsFragment;
import cn.com.jalnenor.azdome.ui.fragment.cam.child.settings.mstar.MstarSettingsFragment;
import cn.com.jalnenor.azdome.ui.fragment.cam.child.settings.nova.NovaSettingsFragment;
import cn.com.library.base.activity.BaseCompatActivity;
import cn.com.library.utils.Logger;
import cn.com.library.utils.PrefsHelper;
import cn.com.library.utils.ToastUtil;
import cn.com.library.widgets.LoadingDialog;

/**
 * 相机设置
 *
 */

public class CameraSettingsActivity extends BaseCompatActivity {


    /**
     * Bound by ButterKnife from the layout; applyThemeColors recolors it, so it is usable only
     * after view binding has run.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Bound from the toolbar layout; the back click this class handles goes through ijk_back, not
     * this view.
     */
    @BindView(R.id.iv_back)
    ImageView ivBack;
    /**
     * Title text whose color applyThemeColors changes to white in the domestic build.
     */
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Clickable back area; its click runs openLiveView rather than a plain finish, so leaving
     * settings goes through the live-view return path.
     */
    @BindView(R.id.ijk_back)
    RelativeLayout ijk_back;
    /**
     * One command client serves every camera request of this screen: the page-flag calls in
     * initData and openLiveView, and the start and login commands. It is created with the
     * activity, so it exists before initData runs.
     */
    private CamCommandClient cmdClient = new CamCommandClient();
    /**
     * Preference helper created in initView; the live-view callbacks read the stored "Domestic"
     * integer through it, so openLiveView relies on initView having run first.
     */
    private PrefsHelper prefs;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_camera_settings;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Created here, once the activity is running and can serve as a context, and kept for the
        // callbacks in openLiveView.
        prefs = new PrefsHelper(this, true);
        // Only the domestic build recolors the toolbar and title; other builds keep the layout's
        // own colors.
        if (AppConstants.isDomestic) {
            applyThemeColors();
        }
    }

    /**
     * Runs after initView; the fragment choice reads only global AppConstants values, so they must
     * be set before this screen starts.
     */
    @Override
    protected void initData() {
        // Selects the settings fragment from the global camera type: 1 takes the command-client
        // path with the page flag, and 2 and 3 add one fixed fragment each. Any other value adds
        // nothing and leaves the container empty.
        switch (AppConstants.cameraType) {
            case 1:
                // The dialog stays visible until the APP_SET_PAGE request started in
                // addDomesticSettingsFragment returns; both of its callbacks dismiss it.
                LoadingDialog.show(this, getResources().getString(R.string.main_loading), false);

                // The fragment is added at once; it does not wait for the camera to confirm the
                // page flag.
                addDomesticSettingsFragment();
                break;
            case 2:
                addNovaSettingsFragment();
                break;
            case 3:
                addMstarSettingsFragment();
                break;
            default:
                break;
        }

    }

    /**
     * Sends APP_SET_PAGE=1 to the camera and, without waiting for the reply, adds the settings
     * fragment chosen from the model code and name. The reply only closes the loading dialog
     * opened by initData; on failure a toast is shown too, and the fragment stays in place either
     * way.
     */
    private void addDomesticSettingsFragment() {
        cmdClient.setParameter("APP_SET_PAGE", "1", new ResultCallback<String>() {
            @Override
            protected void onSuccess(String resultBean) {
                LoadingDialog.dismiss();
            }

            @Override
            protected void onError(Throwable error) {
                ToastUtil.show(R.string.album_del_failed);
                LoadingDialog.dismiss();
            }
        });
        // When the model code passes ModelChecker, the model name picks one of several fragments;
        // otherwise NewHiSettingsFragment is used whatever the name.
        if (ModelChecker.isMatch(AppConstants.modelCode)) {
            // The null check must come before the switch, because switching on a null String
            // throws NullPointerException.
            if (AppConstants.modelName == null) {
                getSupportFragmentManager().beginTransaction().add(R.id.settings_container,
                        new HiSettingsFragment())
                        .commit();
            } else {
                // Names are compared exactly, case included. Example: "GS63S-KAPKAM" adds
                // GS63SKAPSettingsFragment, while "gs63s-kapkam" or any unlisted name falls to the
                // default and adds GS63TSettingsFragment.
                switch (AppConstants.modelName) {
                    // Two names share GS63SZXSettingsFragment through fall-through.
                    case "GS63S-V380":
                    case "GS63S-ZX":
                        getSupportFragmentManager().beginTransaction().add(R.id.settings_container,
                                new GS63SZXSettingsFragment())
                                .commit();
                        break;
                    case "GS63S-KAPKAM":
                        getSupportFragmentManager().beginTransaction().add(R.id.settings_container,
                                new GS63SKAPSettingsFragment())
                                .commit();
                        break;
                    case "GS63E-KAPTURE":
                        getSupportFragmentManager().beginTransaction().add(R.id.settings_container,
                                new GS63EKPTSettingFragment())
                                .commit();
                        break;
                    case "GS63S-UNIDEN":
                        getSupportFragmentManager().beginTransaction().add(R.id.settings_container,
                                new GS63SUNSettingsFragment())
                                .commit();
                        break;
                    // This case and the next three named cases add GS63TSettingsFragment, the same
                    // fragment the default adds for any unlisted name.
                    case "M06P-ZX":
                        getSupportFragmentManager().beginTransaction().add(R.id.settings_container,
                                new GS63TSettingsFragment())
                                .commit();
                        break;
                    case "GS63T-ZX":
                        getSupportFragmentManager().beginTransaction().add(R.id.settings_container,
                                new GS63TSettingsFragment())
                                .commit();
                        break;
                    case "GS63T-DA380B-ZX-BE":
                        getSupportFragmentManager().beginTransaction().add(R.id.settings_container,
                                new GS63TSettingsFragment())
                                .commit();
                        break;
                    case "GS63E-Xblitz":
                        getSupportFragmentManager().beginTransaction().add(R.id.settings_container,
                                new GS63TSettingsFragment())
                                .commit();

                        break;
                    default:
                        getSupportFragmentManager().beginTransaction().add(R.id.settings_container,
                                new GS63TSettingsFragment())
                                .commit();
                        break;
                }

            }
        } else {

            // Reached only when the model code does not match; the model name is not consulted
            // here.
            getSupportFragmentManager().beginTransaction().add(R.id.settings_container,
                    new NewHiSettingsFragment())
                    .commit();
        }


    }

    /**
     * Adds the settings fragment for camera type 2; no camera request or loading dialog comes
     * before it.
     */
    private void addNovaSettingsFragment() {
        getSupportFragmentManager().beginTransaction().add(R.id.settings_container,
                new NovaSettingsFragment())
                .commit();
    }

    /**
     * Adds the settings fragment for camera type 3, also without any request to the camera.
     */
    private void addMstarSettingsFragment() {
        getSupportFragmentManager().beginTransaction().add(R.id.settings_container,
                new MstarSettingsFragment())
                .commit();
    }


    /**
     * ButterKnife routes clicks on ijk_back here.
     */
    @OnClick({R.id.ijk_back})
    public void onClick(View view) {
        // Only ijk_back is bound, so the switch has a single case; any other id does nothing.
        switch (view.getId()) {
            case R.id.ijk_back:
                openLiveView();
                break;
        }
    }

    /**
     * Intercepts the back key so that leaving settings goes through openLiveView instead of the
     * default finish.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                openLiveView();
                // Returning true consumes the key, so the default back handling never runs. When
                // cameraType is not 1, 2 or 3, openLiveView does nothing, and the back key then
                // has no effect.
                return true;
            default:
                break;
        }
        // Any other key keeps the base activity's handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns to live view for the current camera type. For types 1 to 3 it launches a live
     * activity and calls finish(), whether the camera requests succeed or fail. The domestic and
     * non-domestic branches run the same steps, so a change to one must be copied to the other to
     * keep them alike.
     */
    private void openLiveView() {
        if (AppConstants.isDomestic) {
            switch (AppConstants.cameraType) {
                case 1:
                    // Shown before the start command and dismissed in either callback of that
                    // command, not after the later page-flag request.
                    LoadingDialog.show(this, getResources().getString(R.string.main_loading), false);
                    // Sequence for type 1: send "start"; on success, send APP_SET_PAGE=0, which
                    // undoes the 1 sent when the settings page opened. The live screen opens after
                    // that second reply. If "start" fails, the page-flag request is skipped and
                    // the live screen opens at once.
                    cmdClient.sendCommand("start", new ResultCallback<String>() {
                        @Override
                        protected void onSuccess(String resultBean) {
                            LoadingDialog.dismiss();
                            cmdClient.setParameter("APP_SET_PAGE", "0", new ResultCallback<String>() {
                                @Override
                                protected void onSuccess(String resultBean) {
                                    // The stream address is fixed for this camera type, not read
                                    // from settings.
                                    Intent intent = new Intent();
                                    intent.putExtra("arg_key_file_browse_url",
                                            "rtsp://192.168.0.1:554/livestream/5");
                                    // The stored "Domestic" preference picks the screen. A value
                                    // of 1 or 2 opens LiveHiActivity; 3 or any other value,
                                    // including the default 0 when the key is absent, opens
                                    // HiVideoActivity.
                                    switch (prefs.getInt("Domestic", 0)) {
                                        case 1:
                                        case 2:
                                            launchActivity(LiveHiActivity.class, intent);
                                            break;
                                        case 3:
                                            launchActivity(HiVideoActivity.class, intent);
                                            break;
                                        default:
                                            launchActivity(HiVideoActivity.class, intent);
                                            break;
                                    }
                                    // Finishing after the launch removes this settings screen, so
                                    // it does not stay beneath the live screen.
                                    finish();
                                }

                                @Override
                                protected void onError(Throwable error) {
                                    // The page-flag failure is only logged; the user still reaches
                                    // live view.
                                    Logger.error("nq", String.valueOf(error));
                                    Intent intent = new Intent();
                                    intent.putExtra("arg_key_file_browse_url",
                                            "rtsp://192.168.0.1:554/livestream/5");
                                    switch (prefs.getInt("Domestic", 0)) {
                                        case 1:
                                        case 2:
                                            launchActivity(LiveHiActivity.class, intent);
                                            break;
                                        case 3:
                                            launchActivity(HiVideoActivity.class, intent);
                                            break;
                                        default:
                                            launchActivity(HiVideoActivity.class, intent);
                                            break;
                                    }
                                    finish();
                                }
                            });
                        }

                        @Override
                        protected void onError(Throwable error) {
                            // The dialog must be dismissed here too, because on this path no
                            // page-flag request follows.
                            LoadingDialog.dismiss();
                            Logger.error("nq", String.valueOf(error));
                            Intent intent = new Intent();
                            intent.putExtra("arg_key_file_browse_url", "rtsp://192.168.0.1:554/livestream/5");
                            switch (prefs.getInt("Domestic", 0)) {
                                case 1:
                                case 2:
                                    launchActivity(LiveHiActivity.class, intent);
                                    break;
                                case 3:
                                    launchActivity(HiVideoActivity.class, intent);
                                    break;
                                default:
                                    launchActivity(HiVideoActivity.class, intent);
                                    break;
                            }
                            finish();
                        }
                    });
                    break;
                case 2:
                    // novaLoggedIn is global state shared beyond this screen. When it is already
                    // set, the saved novaLiveUrl is used and no camera request is made.
                    if (AppConstants.novaLoggedIn) {
                        Intent intent = new Intent();
                        intent.putExtra("arg_key_file_browse_url", AppConstants.novaLiveUrl);
                        switch (prefs.getInt("Domestic", 0)) {
                            case 1:
                            case 2:
                                launchActivity(LiveNovaActivity.class, intent);
                                break;
                            case 3:
                                launchActivity(NovaVideoActivity.class, intent);
                                break;
                            default:
                                launchActivity(NovaVideoActivity.class, intent);
                                break;
                        }
                        finish();
                    } else {
                        LoadingDialog.show(this, getResources().getString(R.string.main_loading), false);
                        // Sends the fixed command values to the camera. The reply only decides the
                        // stored login flag; the live screen opens with the same fixed address on
                        // both success and failure.
                        cmdClient.sendNovaCommand(1, 3001, 1, new ResultCallback<CamListCmdBean>() {
                            @Override
                            protected void onSuccess(CamListCmdBean resultBean) {
                                LoadingDialog.dismiss();
                                // Setting the flag lets the next return to live view skip this
                                // request.
                                AppConstants.novaLoggedIn = true;
                                Intent intent = new Intent();
                                intent.putExtra("arg_key_file_browse_url", "http://192.168.1.254:8192");
                                // Same preference rule as for type 1: 1 or 2 opens
                                // LiveNovaActivity, and anything else opens NovaVideoActivity.
                                switch (prefs.getInt("Domestic", 0)) {
                                    case 1:
                                    case 2:
                                        launchActivity(LiveNovaActivity.class, intent);
                                        break;
                                    case 3:
                                        launchActivity(NovaVideoActivity.class, intent);
                                        break;
                                    default:
                                        launchActivity(NovaVideoActivity.class, intent);
                                        break;
                                }
                                finish();
                            }

                            @Override
                            protected void onError(Throwable error) {
                                LoadingDialog.dismiss();
                                // Clearing the flag makes the next return to live view try the
                                // request again.
                                AppConstants.novaLoggedIn = false;
                                Intent intent = new Intent();
                                intent.putExtra("arg_key_file_browse_url", "http://192.168.1.254:8192");
                                switch (prefs.getInt("Domestic", 0)) {
                                    case 1:
                                    case 2:
                                        launchActivity(LiveNovaActivity.class, intent);
                                        break;
                                    case 3:
                                        launchActivity(NovaVideoActivity.class, intent);
                                        break;
                                    default:
                                        launchActivity(NovaVideoActivity.class, intent);
                                        break;
                                }
                                finish();
                            }
                        });
                    }
                    break;
                case 3:
                    // Type 3 sends nothing to the camera and switches at once, so no loading
                    // dialog is shown.
                    Intent intent = new Intent();
                    intent.putExtra("arg_key_file_browse_url", "rtsp://203.0.113.1/liveRTSP/v1");
                    // Here the build flavor, not the stored preference, decides: two named flavors
                    // open LiveMStarActivity and all others open MstarVideoActivity. A String
                    // switch needs a non-null flavor.
                    switch (DashCamApplication.getFlavor(this)) {
                        case "Domestic":
                        case "KaCam":
                            launchActivity(LiveMStarActivity.class, intent);
                            break;
                        default:
                            launchActivity(MstarVideoActivity.class, intent);
                            break;
                    }
                    finish();
                    break;
                // An unknown camera type launches nothing and does not finish, so this screen
                // stays open.
                default:
                    break;
            }
        } else {
            // Non-domestic branch; each case repeats the domestic steps above with the same
            // addresses, preference rule and activities.
            switch (AppConstants.cameraType) {
                case 1:
                    LoadingDialog.show(this, getResources().getString(R.string.main_loading), false);
                    // Same start-then-page-flag sequence as the domestic type-1 path; the live
                    // screen opens after either outcome.
                    cmdClient.sendCommand("start", new ResultCallback<String>() {
                        @Override
                        protected void onSuccess(String resultBean) {
                            LoadingDialog.dismiss();
                            cmdClient.setParameter("APP_SET_PAGE", "0", new ResultCallback<String>() {
                                @Override
                                protected void onSuccess(String resultBean) {
                                    Intent intent = new Intent();
                                    intent.putExtra("arg_key_file_browse_url",
                                            "rtsp://192.168.0.1:554/livestream/5");
                                    switch (prefs.getInt("Domestic", 0)) {
                                        case 1:
                                        case 2:
                                            launchActivity(LiveHiActivity.class, intent);
                                            break;
                                        case 3:
                                            launchActivity(HiVideoActivity.class, intent);
                                            break;
                                        default:
                                            launchActivity(HiVideoActivity.class, intent);
                                            break;
                                    }
                                    finish();
                                }

                                @Override
                                protected void onError(Throwable error) {
                                    Logger.error("nq", String.valueOf(error));
                                    Intent intent = new Intent();
                                    intent.putExtra("arg_key_file_browse_url",
                                            "rtsp://192.168.0.1:554/livestream/5");
                                    switch (prefs.getInt("Domestic", 0)) {
                                        case 1:
                                        case 2:
                                            launchActivity(LiveHiActivity.class, intent);
                                            break;
                                        case 3:
                                            launchActivity(HiVideoActivity.class, intent);
                                            break;
                                        default:
                                            launchActivity(HiVideoActivity.class, intent);
                                            break;
                                    }
                                    finish();
                                }
                            });
                        }

                        @Override
                        protected void onError(Throwable error) {
                            LoadingDialog.dismiss();
                            Logger.error("nq", String.valueOf(error));
                            Intent intent = new Intent();
                            intent.putExtra("arg_key_file_browse_url", "rtsp://192.168.0.1:554/livestream/5");
                            switch (prefs.getInt("Domestic", 0)) {
                                case 1:
                                case 2:
                                    launchActivity(LiveHiActivity.class, intent);
                                    break;
                                case 3:
                                    launchActivity(HiVideoActivity.class, intent);
                                    break;
                                default:
                                    launchActivity(HiVideoActivity.class, intent);
                                    break;
                            }
                            finish();
                        }
                    });
                    break;
                case 2:
                    // Same login-flag shortcut as above: a set flag skips the request and uses
                    // novaLiveUrl.
                    if (AppConstants.novaLoggedIn) {
                        Intent intent = new Intent();
                        intent.putExtra("arg_key_file_browse_url", AppConstants.novaLiveUrl);
                        switch (prefs.getInt("Domestic", 0)) {
                            case 1:
                            case 2:
                                launchActivity(LiveNovaActivity.class, intent);
                                break;
                            case 3:
                                launchActivity(NovaVideoActivity.class, intent);
                                break;
                            default:
                                launchActivity(NovaVideoActivity.class, intent);
                                break;
                        }
                        finish();
                    } else {
                        LoadingDialog.show(this, getResources().getString(R.string.main_loading), false);
                        // The reply updates novaLoggedIn; the live screen opens on both outcomes.
                        cmdClient.sendNovaCommand(1, 3001, 1, new ResultCallback<CamListCmdBean>() {
                            @Override
                            protected void onSuccess(CamListCmdBean resultBean) {
                                LoadingDialog.dismiss();
                                AppConstants.novaLoggedIn = true;
                                Intent intent = new Intent();
                                intent.putExtra("arg_key_file_browse_url", "http://192.168.1.254:8192");
                                switch (prefs.getInt("Domestic", 0)) {
                                    case 1:
                                    case 2:
                                        launchActivity(LiveNovaActivity.class, intent);
                                        break;
                                    case 3:
                                        launchActivity(NovaVideoActivity.class, intent);
                                        break;
                                    default:
                                        launchActivity(NovaVideoActivity.class, intent);
                                        break;
                                }
                                finish();
                            }

                            @Override
                            protected void onError(Throwable error) {
                                LoadingDialog.dismiss();
                                AppConstants.novaLoggedIn = false;
                                Intent intent = new Intent();
                                intent.putExtra("arg_key_file_browse_url", "http://192.168.1.254:8192");
                                switch (prefs.getInt("Domestic", 0)) {
                                    case 1:
                                    case 2:
                                        launchActivity(LiveNovaActivity.class, intent);
                                        break;
                                    case 3:
                                        launchActivity(NovaVideoActivity.class, intent);
                                        break;
                                    default:
                                        launchActivity(NovaVideoActivity.class, intent);
                                        break;
                                }
                                finish();
                            }
                        });
                    }
                    break;
                case 3:
                    Intent intent = new Intent();
                    intent.putExtra("arg_key_file_browse_url", "rtsp://203.0.113.1/liveRTSP/v1");
                    // The flavor decides the live activity, as in the domestic branch.
                    switch (DashCamApplication.getFlavor(this)) {
                        case "Domestic":
                        case "KaCam":
                            launchActivity(LiveMStarActivity.class, intent);
                            break;
                        default:
                            launchActivity(MstarVideoActivity.class, intent);
                            break;
                    }
                    finish();
                    break;
                // Unknown type: no launch and no finish.
                default:
                    break;
            }
        }
    }

    /**
     * Recolors the toolbar background and title text for the domestic build. It relies on the
     * ButterKnife-bound toolbar and tvTitle, so it must run after view binding.
     */
    private void applyThemeColors() {
        // 设置Toolbar的颜色
        toolbar.setBackgroundColor(getResources().getColor(R.color.domestic_main_red));
        // 设置标题颜色
        tvTitle.setTextColor(getResources().getColor(R.color.white));
    }
}
