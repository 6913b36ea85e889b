/*
 * Fills the album screen's tab strip according to AppConstants.cameraType, which
 * CameraLinkActivity sets to 1, 2 or 3. Each addTab creates a text tab whose click recolours every
 * tab and swaps its own fragment into the container. After the tabs are added, the first one is
 * clicked so its page shows at once. Any other type leaves the strip empty and nothing is shown.
 */
package cn.com.jalnenor.azdome.ui.activity.cam;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.jalnenor.azdome.R;
import cn.com.jalnenor.azdome.constant.AppConstants;
import cn.com.jalnenor.azdome.global.DashCamApplication;
import cn.com.jalnenor.azdome.ui.fragment.cam.album.HiAlbumFragment;
import cn.com.jalnenor.azdome.ui.fragment.cam.album.HiVideoAlbumFragment;
import cn.com.jalnenor.azdome.ui.fragment.cam.album.MstarAlbumFragment;
import cn.com.jalnenor.azdome.ui.fragment.cam.album.NovaAlbumFragment;
import cn.com.library.base.activity.BaseCompatActivity;

/**
 * The linked camera's album, a tab for each kind of its files: Hi videos, photos and locked files;
 * Nova videos, photos and events; Mstar photos.
 */
public class CamAlbumActivity extends BaseCompatActivity {

    @BindView(R.id.album_tabs)
    LinearLayout tabs;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cam_album;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        switch (AppConstants.cameraType) {
            case 1:
                addTab(R.string.camalbum_videos, new HiVideoAlbumFragment());
                addTab(R.string.camalbum_photos, HiAlbumFragment.newInstance(false));
                addTab(R.string.camalbum_locked, HiAlbumFragment.newInstance(true));
                break;
            case 2:
                // Each visit reads the camera's lists afresh.
                DashCamApplication.videoFiles.clear();
                DashCamApplication.photoFiles.clear();
                DashCamApplication.eventFiles.clear();
                addTab(R.string.camalbum_videos, NovaAlbumFragment.newInstance(0));
                addTab(R.string.camalbum_photos, NovaAlbumFragment.newInstance(1));
                addTab(R.string.camalbum_events, NovaAlbumFragment.newInstance(2));
                break;
            case 3:
                addTab(R.string.camalbum_photos, new MstarAlbumFragment());
                break;
            default:
                break;
        }
        // With no tabs there is nothing to select, so the container stays empty.
        if (tabs.getChildCount() > 0) {
            tabs.getChildAt(0).performClick();
        }
    }

    /**
     * The page is made once, in initView, and kept by the listener. Clicking the same tab again
     * replaces the container with that same fragment.
     */
    private void addTab(int title, Fragment page) {
        TextView tab = new TextView(this);
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setOnClickListener(view -> {
            for (int i = 0; i < tabs.getChildCount(); i++) {
                TextView other = (TextView) tabs.getChildAt(i);
                // Only the clicked tab turns white and the others get the mask colour, so exactly
                // one tab looks selected.
                other.setTextColor(getResources().getColor(other == view ? R.color.white : R.color.mask_color));
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.album_container, page).commit();
        });
        // Width 0 with weight 1 gives every tab an equal share of the strip.
        tabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
    }

    @OnClick(R.id.ijk_back)
    public void onBackClicked(View view) {
        finish();
    }
}
