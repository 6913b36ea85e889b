/*
 * Plays the live stream whose address comes in arg_key_file_browse_url. Its buttons open the
 * settings or the album, or close the screen. The Mstar and Nova live views reuse this screen by
 * subclassing it.
 */
package cn.com.jalnenor.azdome.ui.activity.cam;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.jalnenor.azdome.R;
import cn.com.library.base.activity.BaseCompatActivity;

/**
 * The camera's live view: plays the stream given in arg_key_file_browse_url.
 */
public class HiVideoActivity extends BaseCompatActivity {

    @BindView(R.id.live_video)
    VideoView liveVideo;

    /**
     * Protected so subclasses can read the address they were started with.
     */
    protected String streamUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        streamUrl = getIntent().getStringExtra("arg_key_file_browse_url");
        liveVideo.setVideoURI(Uri.parse(streamUrl));
        liveVideo.start();
    }

    @OnClick(R.id.live_settings)
    public void openSettings() {
        // Opening settings closes the live view, unlike the album, which opens on top of it.
        launchActivity(CameraSettingsActivity.class, new Intent());
        finish();
    }

    @OnClick({R.id.ijk_back})
    public void onViewClicked(View view) {
        finish();
    }

    @OnClick(R.id.live_album)
    public void openAlbum() {
        launchActivity(CamAlbumActivity.class, new Intent());
    }

    @Override
    protected void onDestroy() {
        // Playback is stopped before the base class tears the screen down.
        liveVideo.stopPlayback();
        super.onDestroy();
    }
}
