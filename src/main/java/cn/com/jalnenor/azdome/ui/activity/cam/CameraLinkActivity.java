/*
 * Records which camera type the user picked in AppConstants.cameraType, where the album screen
 * reads it. It then opens that type's live view with the stream address under
 * arg_key_file_browse_url. The Nova address is read from AppConstants rather than written here.
 */
package cn.com.jalnenor.azdome.ui.activity.cam;

import android.content.Intent;
import android.view.View;

import butterknife.OnClick;

import cn.com.jalnenor.azdome.R;
import cn.com.jalnenor.azdome.constant.AppConstants;
import cn.com.library.base.activity.BaseCompatActivity;

/**
 * The user says which kind of camera the phone is linked to, and gets that kind's live view.
 */
public class CameraLinkActivity extends BaseCompatActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_camera_link;
    }

    @OnClick({R.id.link_hi, R.id.link_nova, R.id.link_mstar, R.id.ijk_back})
    public void onViewClicked(View view) {
        // One intent carries the stream address whichever button was pressed.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.link_hi:
                AppConstants.cameraType = 1;
                intent.putExtra("arg_key_file_browse_url", "rtsp://192.168.0.1:554/livestream/5");
                launchActivity(HiVideoActivity.class, intent);
                break;
            case R.id.link_nova:
                AppConstants.cameraType = 2;
                intent.putExtra("arg_key_file_browse_url", AppConstants.novaLiveUrl);
                launchActivity(NovaVideoActivity.class, intent);
                break;
            case R.id.link_mstar:
                AppConstants.cameraType = 3;
                intent.putExtra("arg_key_file_browse_url", "rtsp://203.0.113.1/liveRTSP/v1");
                launchActivity(MstarVideoActivity.class, intent);
                break;
            default:
                break;
        }
        // Every click closes this screen, back included, so going back from a live view does not
        // return here.
        finish();
    }
}
