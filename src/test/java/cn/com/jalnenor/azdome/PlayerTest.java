/*
 * Robolectric tests of the video player screen, NewIjkPlayerActivity, which is reached either by
 * tapping a video in MainActivity's local album or by an intent carrying a camera file's extras.
 * The card rule puts files on the camera's SD card with sdFile and owns the camera the player
 * talks to; the album rule supplies local videos. AppConstants.cameraType is static and picks the
 * camera kind, and tearDown puts it back to 0. Taps and dialog confirms idle the main looper so
 * posted work has run before any assertion, while downloads and camera deletes are awaited with
 * waitFor. bus records the album refresh posted on RxBus code 10008.
 */
package cn.com.jalnenor.azdome;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.dueeeke.videoplayer.player.IjkPlayer;
import com.dueeeke.videoplayer.player.IjkVideoView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cn.com.jalnenor.azdome.constant.AppConstants;
import cn.com.jalnenor.azdome.ui.activity.MainActivity;
import cn.com.jalnenor.azdome.ui.activity.video.NewIjkPlayerActivity;
import cn.com.jalnenor.azdome.ui.activity.video.VideoShareActivity;
import cn.com.library.rxbus.RxBus;
import cn.com.library.rxbus.Subscribe;
import cn.com.library.utils.FileUtil;

import static cn.com.jalnenor.azdome.CameraTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * One camera file name is shared by the card file, both URL extras and the download path, so
     * the download test can find its copy under FileUtil.basePath/Movie/NAME.
     */
    private static final String NAME = "2026_12_16_101530_01.MP4";
    @Rule
    public CameraTestSupport card = new CameraTestSupport();
    @Rule
    public AlbumFolder album = new AlbumFolder();
    /**
     * Registered only just before a delete, so its album field shows the refresh that delete
     * posted and nothing earlier.
     */
    private final BusEvents bus = new BusEvents();

    /**
     * Receives RxBus events with code 10008; album holds the last Integer received and stays null
     * until one arrives. VideoShareTest reuses this class.
     */
    public static class BusEvents {
        Integer album;

        @Subscribe(code = 10008)
        public void onAlbum(Integer event) {
            album = event;
        }
    }

    /**
     * cameraType is static and two tests set it to 1; without this reset, a later test would open
     * its camera file as that camera kind.
     */
    @After
    public void tearDown() {
        RxBus.getInstance().unregister(bus);
        AppConstants.cameraType = 0;
    }

    /** The player as the local album opens it for a tap on the file. */
    private NewIjkPlayerActivity fromAlbum(File file) {
        // setup runs the activity through create, start and resume. The album tab click posts
        // work, so the looper is idled before the list is looked up.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_album).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView list = main.findViewById(R.id.rv_local);
        // The adapter is set some time after the tab opens, so the test polls for it.
        waitFor(() -> list.getAdapter() != null);
        // Robolectric does not lay the list out by itself, and RecyclerView binds no view holders
        // before a layout. Without this 480x800 pass, findViewHolderForAdapterPosition would
        // return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The row click only records the intent. The player is built from that recorded intent, so
        // it receives exactly the extras the album sent.
        return Robolectric.buildActivity(NewIjkPlayerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * Builds the player as a camera file list would open it: the file's HTTP URL, its card path,
     * its folder Movie and list position 3. The delete test expects that position back as the
     * index extra.
     */
    private NewIjkPlayerActivity cameraFile() {
        Intent intent = new Intent().putExtra("arg_key_device", 0)
                .putExtra("arg_key_file_browse_url", "http://192.168.0.1/sd//norm/" + NAME)
                .putExtra("arg_key_file_browse_file", "Movie")
                .putExtra("arg_key_file_browse_local_file", "sd//norm/" + NAME)
                .putExtra("arg_key_file_browse_name", NAME)
                .putExtra("arg_key_file_browse_file_pos", 3);
        return Robolectric.buildActivity(NewIjkPlayerActivity.class, intent).setup().get();
    }

    /**
     * Idling after the click lets posted handlers, dialogs and toasts appear before the caller
     * asserts.
     */
    private static void tap(NewIjkPlayerActivity player, int id) {
        player.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Presses the positive button of the most recent dialog; the cast throws ClassCastException if
     * that dialog is not a support AlertDialog.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String url(NewIjkPlayerActivity player) {
        return ((IjkVideoView) player.findViewById(R.id.videoView)).getUrl();
    }

    /**
     * The two album videos differ in folder and in the last argument to album.video, and the share
     * button takes each a different way: one to the trim screen, the other to the system share
     * sheet. The second is then deleted through the player.
     */
    @Test
    public void playsSharesAndDeletesAnAlbumVideo() throws Exception {
        File video = album.video("Ro", "2026_12_16_090000.MP4", "2026/12/16 09:00", 45);
        NewIjkPlayerActivity player = fromAlbum(video);
        assertEquals("file://" + video.getPath(), url(player));
        assertEquals(video.getName(), ((TextView) player.findViewById(R.id.iv_title)).getText().toString());
        tap(player, R.id.ijk_share);
        Intent trim = shadowOf(player).getNextStartedActivity();
        assertEquals(VideoShareActivity.class.getName(), trim.getComponent().getClassName());
        assertEquals(video.getPath(), trim.getStringExtra("arg_key_file_browse_url"));
        // Removed so the next album listing does not show it.
        video.delete();

        File shortVideo = album.video("Movie", "2026_12_16_101530.MP4", "2026/12/16 10:15", 12);
        player = fromAlbum(shortVideo);
        tap(player, R.id.ijk_share);
        // The share opens a chooser; the ACTION_SEND intent it wraps is carried in the chooser's
        // EXTRA_INTENT.
        Intent send = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream is a FileProvider content Uri, whose path follows the file's folder under
        // DashCamData.
        assertEquals(Uri.parse("content://cn.com.jalnenor.azdome.fileprovider/DashCamData/Movie/2026_12_16_101530.MP4"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));

        RxBus.getInstance().register(bus);
        tap(player, R.id.video_del);
        confirm();
        assertFalse(shortVideo.exists());
        // Deleting from the album posts 6 with code 10008, and the player then closes itself.
        assertEquals(Integer.valueOf(6), bus.album);
        assertTrue(player.isFinishing());
    }

    @Test
    public void downloadsACameraFileAndThenPlaysTheCopy() throws Exception {
        // The file goes on the camera's card before the player is built, so the download has
        // something to fetch.
        card.sdFile("norm/" + NAME);
        NewIjkPlayerActivity player = cameraFile();
        // Until it is downloaded, the player streams from the camera's http address.
        assertEquals("http://192.168.0.1/sd//norm/" + NAME, url(player));
        tap(player, R.id.video_down);
        File copy = new File(FileUtil.basePath + "/Movie/" + NAME);
        // The download completes some time after the click, so the test polls until the saved
        // toast is the latest one.
        waitFor(() -> player.getString(R.string.album_download_saved).equals(ShadowToast.getTextOfLatestToast()));
        // The copy is compared byte for byte with the text norm/NAME; any change the download made
        // to the body would fail here.
        assertEquals("norm/" + NAME, new String(java.nio.file.Files.readAllBytes(copy.toPath()), "UTF-8"));
        TextView label = player.findViewById(R.id.video_download_tv);
        // After a download the label is drawn in mask_color, and a second tap only shows the
        // file-exists toast.
        assertEquals(player.getResources().getColor(R.color.mask_color), label.getCurrentTextColor());
        tap(player, R.id.video_down);
        assertEquals(player.getString(R.string.album_file_exist), ShadowToast.getTextOfLatestToast());

        assertEquals("file://" + copy.getPath(), url(cameraFile()));
    }

    @Test
    public void deletesACameraFileOnTheHiCameraAndReturnsItsPosition() throws Exception {
        // Camera kind 1 sends the delete to the camera; the test name calls it the Hi camera.
        AppConstants.cameraType = 1;
        File onCard = card.sdFile("norm/" + NAME);
        NewIjkPlayerActivity player = cameraFile();
        tap(player, R.id.video_del);
        confirm();
        // The delete is a network call, so the test waits until the player finishes.
        waitFor(player::isFinishing);
        assertFalse(onCard.exists());
        // The player finishes with result code -8 and puts the list position from
        // arg_key_file_browse_file_pos, here 3, under index.
        assertEquals(-8, shadowOf(player).getResultCode());
        assertEquals(3, shadowOf(player).getResultIntent().getIntExtra("index", 0));
    }

    @Test
    public void aFailedDeleteStaysAndAPlayerErrorSwitchesToIjk() {
        AppConstants.cameraType = 1;
        NewIjkPlayerActivity player = cameraFile();
        IjkVideoView videoView = player.findViewById(R.id.videoView);
        // IjkVideoView holds an android VideoView as its first child. Firing that view's error
        // listener by hand simulates a playback failure.
        VideoView inner = (VideoView) ((ViewGroup) videoView).getChildAt(0);
        shadowOf(inner).getOnErrorListener().onError(null, 1, 0);
        // The first error makes the view switch its engine to IjkPlayer while keeping the same
        // URL.
        assertTrue(videoView.getPlayerConfig().mAbstractPlayer instanceof IjkPlayer);
        assertEquals("http://192.168.0.1/sd//norm/" + NAME, videoView.getUrl());
        // neither player can play it: the second error is left as it is
        Object ijk = videoView.getPlayerConfig();
        shadowOf(inner).getOnErrorListener().onError(null, 1, 0);
        // Compared by reference, so a rebuilt config would fail even if it were equal.
        assertTrue(ijk == videoView.getPlayerConfig());

        // With the camera stopped, the delete request gets no answer, so the player must report a
        // failure instead of finishing.
        card.camera.stop();
        tap(player, R.id.video_del);
        confirm();
        // The failure arrives after the request, so the test polls for any toast and then checks
        // its text.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(player.getString(R.string.album_del_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(player.isFinishing());
    }
}
