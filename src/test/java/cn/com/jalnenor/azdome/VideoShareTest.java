/*
 * Robolectric tests of the trim-and-share screen, VideoShareActivity. Each test puts a clip in the
 * album and feeds Robolectric's media shadows with frames, and in the first test also one video
 * track. It then sets the VideoView shadow's duration to 30000 ms and fires its prepared listener
 * by hand, since no real decoder runs. The first test trims the default range and shares it. The
 * second scrolls the thumbnail strip, checks that playback still loops at the range end, and
 * checks that leaving the screen lets the main looper go idle.
 */
package cn.com.jalnenor.azdome;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import cn.com.jalnenor.azdome.ui.activity.video.VideoShareActivity;
import cn.com.jalnenor.azdome.ui.widgets.video.RangeSeekBarView;
import cn.com.jalnenor.azdome.ui.widgets.video.ZVideoView;
import cn.com.library.rxbus.RxBus;

import static cn.com.jalnenor.azdome.CameraTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoShareTest {
    @Rule
    public AlbumFolder album = new AlbumFolder();
    /**
     * PlayerTest's receiver, registered just before the share so that album shows only the refresh
     * the trim posted.
     */
    private final PlayerTest.BusEvents bus = new PlayerTest.BusEvents();

    @After
    public void tearDown() {
        RxBus.getInstance().unregister(bus);
    }

    @Test
    public void trimsTheRangeIntoMovieAndSharesIt() throws Exception {
        File clip = album.video("Movie", "2026_12_16_101530.MP4", "2026/12/16 10:15", 30);
        Uri uri = Uri.parse(clip.getPath());
        // One frame at time 0, so the thumbnail strip ends up with a single item.
        ShadowMediaMetadataRetriever.addFrame(RuntimeEnvironment.getApplication(), uri, 0,
                Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
        // The track's sample data. The trimmed file must contain exactly these bytes, so the trim
        // has to copy the samples unchanged.
        byte[] samples = {0, 0, 0, 1, 101, 66, 7};
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri, null),
                MediaFormat.createVideoFormat("video/avc", 64, 36), samples);

        // The screen takes the plain file path, as the player passes it.
        VideoShareActivity share = Robolectric.buildActivity(VideoShareActivity.class,
                new Intent().putExtra("arg_key_file_browse_url", clip.getPath())).setup().get();
        ZVideoView video = share.findViewById(R.id.video_view);
        ShadowVideoView shadowVideo = shadowOf(video);
        // The duration is set first, so it is in place when the prepared callback runs.
        shadowVideo.setDuration(30000);
        shadowVideo.getOnPreparedListener().onPrepared(new MediaPlayer());
        RangeSeekBarView range = (RangeSeekBarView) ((ViewGroup) share.findViewById(R.id.sb_linear_seekbar)).getChildAt(0);
        // For the 30000 ms clip, the default range runs from 0 to 20000 ms.
        assertEquals(0, range.getSelectedMinValue());
        assertEquals(20000, range.getSelectedMaxValue());

        // playing to the end of the range goes back to its start
        video.seekTo(20000);
        ShadowLooper.idleMainLooper();
        assertEquals(0, video.getCurrentPosition());
        assertFalse(video.isPlaying());
        RecyclerView thumbs = share.findViewById(R.id.mVideoThumbRecyclerView);
        // Thumbnails load off the main thread, so the test polls for the one frame.
        waitFor(() -> thumbs.getAdapter().getItemCount() == 1);

        RxBus.getInstance().register(bus);
        share.findViewById(R.id.ijk_complete).performClick();
        // peek leaves the intent in place, so the getNextStartedActivity call below still finds
        // it.
        waitFor(() -> shadowOf(share).peekNextStartedActivity() != null);
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The trimmed file sits in the clip's folder, Movie, under the name the Uri ends in.
        File trimmed = new File(clip.getParent(), shared.getLastPathSegment());
        assertEquals("/DashCamData/Movie/" + trimmed.getName(), shared.getPath());
        assertArrayEquals(samples, Files.readAllBytes(trimmed.toPath()));
        assertEquals(Integer.valueOf(6), bus.album);
    }

    /** Runs the main looper's tasks one at a time until the condition holds, at most 100: a poll re-posts itself. */
    private static void runUntil(BooleanSupplier condition) {
        // The condition is checked before each task, so a condition that already holds runs
        // nothing. After 100 tasks this returns without failing and leaves the check to the
        // caller's assertion.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    @Test
    public void theStripScrolledBackToItsStartKeepsTheRangeAndBackEndsThePoll() throws Exception {
        File clip = album.video("Movie", "2026_12_16_101530.MP4", "2026/12/16 10:15", 30);
        Uri uri = Uri.parse(clip.getPath());
        // Fifteen frames 2,000,000 µs apart, covering 0 to 28 s, because MediaMetadataRetriever
        // times are in microseconds; the strip then holds 15 items.
        for (int i = 0; i < 15; i++) {
            ShadowMediaMetadataRetriever.addFrame(RuntimeEnvironment.getApplication(), uri, i * 2000000L,
                    Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
        }
        ActivityController<VideoShareActivity> controller = Robolectric.buildActivity(VideoShareActivity.class,
                new Intent().putExtra("arg_key_file_browse_url", clip.getPath())).setup();
        VideoShareActivity share = controller.get();
        ZVideoView video = share.findViewById(R.id.video_view);
        shadowOf(video).setDuration(30000);
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        video.seekTo(20000);
        runUntil(() -> video.getCurrentPosition() == 0);
        RecyclerView thumbs = share.findViewById(R.id.mVideoThumbRecyclerView);
        waitFor(() -> thumbs.getAdapter().getItemCount() == 15);
        // The strip is laid out at 320x48 so scrollBy can move it. Scrolling 100 px right and then
        // back returns it to its start.
        thumbs.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(48, View.MeasureSpec.EXACTLY));
        thumbs.layout(0, 0, 320, 48);
        thumbs.scrollBy(100, 0);
        thumbs.scrollBy(-100, 0);

        // playing again reaches the end of the range at 20 s and goes back to its start
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        video.seekTo(20000);
        runUntil(() -> video.getCurrentPosition() == 0);
        assertEquals(0, video.getCurrentPosition());

        // Playback is started once more, then Back is tapped and the screen is paused, stopped and
        // destroyed. The looper must then go idle within 100 tasks, which holds only if the poll
        // stops re-posting itself.
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        share.findViewById(R.id.ijk_back).performClick();
        controller.pause().stop().destroy();
        runUntil(() -> shadowOf(Looper.getMainLooper()).isIdle());
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }
}
