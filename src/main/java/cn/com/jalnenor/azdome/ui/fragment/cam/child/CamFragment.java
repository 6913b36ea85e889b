/*
 * Shows whether the dash cam link is up and, on a tap, connects to the cam over the phone's Wi-Fi.
 * refreshIpAddress stores the phone's address, and a gateway derived from it, in AppConstants.
 * registerDevice sends "register" with that address; only a reply containing "Success" leads to
 * setRecordMode, which sends "NORM_REC" and then opens the live video screen. A failed register
 * sets retryPending and shows a Wi-Fi dialog, at most once per tap because shouldConnect is then
 * cleared. The label follows AppConstants.isConnected on resume and follows event 10006 while the
 * fragment lives.
 */
package cn.com.jalnenor.azdome.ui.fragment.cam.child;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.jalnenor.azdome.R;
import cn.com.jalnenor.azdome.constant.AppConstants;
import cn.com.jalnenor.azdome.network.CamCommandClient;
import cn.com.jalnenor.azdome.network.ResultCallback;
import cn.com.jalnenor.azdome.util.FileUriUtils;
import cn.com.jalnenor.azdome.service.MessageService;
import cn.com.jalnenor.azdome.ui.activity.cam.CameraLinkActivity;
import cn.com.jalnenor.azdome.ui.activity.cam.HiVideoActivity;
import cn.com.jalnenor.azdome.ui.widgets.WaitDialog;
import cn.com.library.base.fragment.BaseCompatFragment;
import cn.com.library.utils.ToastUtil;
import cn.com.library.rxbus.RxBus;
import cn.com.library.rxbus.Subscribe;
import cn.com.library.widgets.LoadingDialog;

import com.gyf.barlibrary.ImmersionBar;
import com.kongzue.dialog.v3.d;

import java.net.SocketTimeoutException;
import java.util.Arrays;

public class CamFragment extends BaseCompatFragment {

    @BindView(R.id.cam_link)
    TextView cam_link;
    @BindView(R.id.isonline)
    TextView isOnline;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    private boolean registerCheckError = false, sendCheckError = false, shouldConnect = true;
    private WaitDialog waitDialog;
    /**
     * One command client per fragment, used for both the register and the record-mode commands.
     */
    private CamCommandClient cmdClient = new CamCommandClient();
	
    public static CamFragment newInstance(){
        Bundle fragmentArgs = new Bundle();
        CamFragment fragment = new CamFragment();
        fragment.setArguments(fragmentArgs);
        return fragment;
    }
	
    /**
     * Registers for event 10006 here, and onDestroy rather than onDestroyView unregisters, so the
     * subscription lasts the fragment's whole life.
     */
    @Override
    public void initData() {
        super.initData();
        RxBus.getInstance().register(this);
    }
	
    @Override
    public void onResume() {
        super.onResume();
        // Shows the link state again, as initUI does, and closes a leftover Wi-Fi dialog when the
        // screen returns.
        isOnline.setText(getResources().getString(AppConstants.isConnected ? R.string.main_connecting : R.string.main_connect));
       

        if (waitDialog!=null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }

    /**
     * Pausing also closes the Wi-Fi dialog, so it does not stay open while the fragment is away.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (waitDialog!=null && waitDialog.isShowing()) waitDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getInstance().unregister(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cam_;
    }

    @Override
    public void initUI(View view, @Nullable Bundle savedInstanceState) {
        if (AppConstants.isConnected) isOnline.setText(getResources().getString(R.string.main_connecting));
        else isOnline.setText(getResources().getString(R.string.main_connect));
    }

    /**
     * Reads the address again each time the fragment starts, so a Wi-Fi change made while away is
     * picked up.
     */
    @Override
    public void onStart() {
        super.onStart();
        refreshIpAddress();
    }

    @OnClick({R.id.isonline, R.id.cam_link})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.isonline:
                // Re-arms the single dialog per tap that retryConnect allows.
                shouldConnect = true;
                if (AppConstants.localIp.equals("0.0.0.0")) refreshIpAddress();
                if (FileUriUtils.isWifiConnected(mContext)) {
                    LoadingDialog.show(activity, getResources().getString(R.string.main_connecting), false);
                    registerDevice();
                }
                else showWifiDialog();
                break;
            case R.id.cam_link:
				openActivity(CameraLinkActivity.class);
                break;
            default: break;
        }
    }

    /**
     * Runs only after a register error. Clearing shouldConnect keeps further errors from opening
     * another dialog until the next tap sets it back, and retryPending stays true until record
     * mode succeeds.
     */
    private void retryConnect() {
        if (retryPending && shouldConnect) {
            LoadingDialog.dismiss();
            showWifiDialog();

            shouldConnect = !shouldConnect;
        }
    }

    /*********DashCam IP Address Settings*********/
    private void refreshIpAddress() {
        WifiManager wm = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String ipAddress = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        String gateWay = ipAddress.substring(0, ipAddress.lastIndexOf('.')) + ".1";
        AppConstants.gatewayIp = gateWay; AppConstants.localIp = ipAddress;

        com.orhanobut.logger.Logger.d(gateWay); com.orhanobut.logger.Logger.d(ipAddress);
    }

    private boolean retryPending = false;

    private void registerDevice() {
        // The status and timer lists are reset before each register attempt.
        initCommandLists();
        cmdClient.sendCommand("register", AppConstants.localIp, new ResultCallback<String>() {
            @Override
            protected void onSuccess(String result) {
                // Replies are matched by substring: "Success" moves on to record mode, 6666 and
                // 7777 get their own messages, and any other reply shows the dash_cam_registered
                // message.
                if (result.contains("Success")) {//OK
                    setRecordMode();
                } else {
                    if (result.contains("6666")) { //USB mode is in use
                        LoadingDialog.dismiss();
                        ToastUtil.showLong(R.string.main_usb_mode_now);
                    } else if (result.contains("7777")) { //Live stream is occupied
                        LoadingDialog.dismiss();
                        ToastUtil.showLong(R.string.main_occupied);
                    } else {
                        LoadingDialog.dismiss();
                        ToastUtil.showLong(getResources().getString(R.string.dash_cam_registered));
                    }
                }
            }

            @Override
            protected void onError(Throwable exception) {
                retryPending = true;
                retryConnect();
            }
        });
    }

    private void initCommandLists() {
        // Twelve entries each. Arrays.asList gives fixed-size lists backed by these arrays, so
        // entries can be replaced but not added or removed.
        String[] statusArray = {"s00","s00","s00","s00","s00","s00","s00","s00","s00","s00","s00","s00"};
        String[] timerArray = {"0","0","0","0","0","0","0","0","0","0","0","0"};
        AppConstants.statusList = Arrays.asList(statusArray);
        AppConstants.timerList = Arrays.asList(timerArray);
    }

    private void setRecordMode() {
        cmdClient.sendCommand("NORM_REC",
                new ResultCallback<String>() {
                    @Override
                    protected void onSuccess(String result) {
                        // On success this clears retryPending and MessageService.connectPending,
                        // sets cameraType to 1, and opens HiVideoActivity with a fixed stream URL.
                        LoadingDialog.dismiss();
                        isOnline.setText(getResources().getString(R.string.main_connecting));
                        retryPending = false;

                        MessageService.connectPending = false;
                        AppConstants.cameraType = 1;

                        Intent intent = new Intent();
                        intent.putExtra("arg_key_file_browse_url", "rtsp://192.168.0.1:554/livestream/5");
                        openActivityWith(HiVideoActivity.class, intent);
                    }

                    @Override
                    protected void onError(Throwable exception) {
                        LoadingDialog.dismiss();
                        // A timeout gets the response message; any other error gets the same
                        // message as an unrecognised register reply.
                        if (exception instanceof SocketTimeoutException) {
                            ToastUtil.showLong(getResources().getString(R.string.dash_hi_setting_response));
                        } else
                            ToastUtil.showLong(getResources().getString(R.string.dash_cam_registered));
                    }
                });
    }

    /**
     * Builds a new dialog on each call. Its dismiss listener closes that same dialog, and the
     * lambda opens the system Wi-Fi picker.
     */
    private void showWifiDialog() {
        d.g();
        waitDialog = WaitDialog.create(getActivity());
        waitDialog.showDialog(waitDialog,false,R.string.album_note,R.string.connect_wifi, DialogDismisser.wrap(waitDialog),
                 () -> startActivity(new Intent("android.net.wifi.PICK_WIFI_NETWORK")));
    }

    @Subscribe(code = 10006)
    public void rxBusEvent(String linkState) {
        // Only "0" and "1" change the label; any other value leaves it as it is.
        switch (linkState) {
            case "0":
                    isOnline.setText(getResources().getString(R.string.main_connect));
                break;
            case "1":
                isOnline.setText(getResources().getString(R.string.main_connecting));
                break;
        }
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.main_color_gray)
                .init();
    }
	
}
