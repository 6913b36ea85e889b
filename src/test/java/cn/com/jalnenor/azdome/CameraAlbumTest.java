package cn.com.jalnenor.azdome;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import cn.com.jalnenor.azdome.adapter.album.CamFileAdapter;
import cn.com.jalnenor.azdome.global.DashCamApplication;
import cn.com.jalnenor.azdome.model.bean.hi.HiCameraDevice;
import cn.com.jalnenor.azdome.model.bean.mstar.MstarCameraDevice;
import cn.com.jalnenor.azdome.ui.activity.MainActivity;
import cn.com.jalnenor.azdome.ui.activity.cam.hi.NewCameraImageActivity;
import cn.com.jalnenor.azdome.ui.widgets.SnackBarView;
import cn.com.library.rxbus.RxBus;
import cn.com.library.rxbus.Subscribe;
import cn.com.library.utils.FileUtil;

import static cn.com.jalnenor.azdome.CameraTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraAlbumTest {
    @Rule
    public CameraTestSupport card = new CameraTestSupport();
    private final List<File> made = new ArrayList<>();

    @After
    public void clean() {
        for (File file : made) {
            file.delete();
            for (File dir = file.getParentFile(); dir != null && dir.delete(); dir = dir.getParentFile()) ;
        }
    }

    private File local(String path) {
        File file = new File(FileUtil.basePath, path);
        made.add(file);
        return file;
    }

    /** Taps the view and builds the screen it started. */
    private static Activity next(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** From the start: the camera tab, the kind of camera, its live view, then its album. */
    private static Activity album(int kind) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return next(next(next(main, R.id.cam_link), kind), R.id.live_album);
    }

    private static void tab(Activity album, int index) {
        ((ViewGroup) album.findViewById(R.id.album_tabs)).getChildAt(index).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static CamFileAdapter<?> rows(Activity album) {
        return (CamFileAdapter<?>) ((RecyclerView) album.findViewById(R.id.album_list)).getAdapter();
    }

    private static View row(Activity album, int position) {
        RecyclerView list = album.findViewById(R.id.album_list);
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> names(Activity album) {
        List<String> names = new ArrayList<>();
        for (Object file : rows(album).getData()) {
            names.add(file instanceof HiCameraDevice ? ((HiCameraDevice) file).getStrFileName() : ((MstarCameraDevice) file).getStrFileName());
        }
        return names;
    }

    private static void tap(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void hiVideosListTheFourFoldersInOrderAndOpenThePlayer() throws Exception {
        card.sdFile("park_b/2026_12_14_080000_04.MP4");
        card.sdFile("park/2026_12_14_080000_03.MP4");
        card.sdFile("norm_b/2026_12_16_101530_02.MP4");
        card.sdFile("norm/2026_12_16_101530_01.MP4");
        Activity album = album(R.id.link_hi);
        waitFor(() -> rows(album).getItemCount() == 4);
        assertEquals("[2026_12_16_101530_01.MP4, 2026_12_16_101530_02.MP4, 2026_12_14_080000_03.MP4, 2026_12_14_080000_04.MP4]",
                names(album).toString());
        assertEquals("2026_12_16 10:15:30", ((TextView) row(album, 0).findViewById(R.id.file_time)).getText().toString());

        tap(row(album, 1));
        Intent play = shadowOf(album).getNextStartedActivity();
        assertEquals("cn.com.jalnenor.azdome.ui.activity.video.NewIjkPlayerActivity", play.getComponent().getClassName());
        assertEquals(0, play.getIntExtra("arg_key_device", -1));
        assertEquals("http://192.168.0.1/sd//norm_b/2026_12_16_101530_02.MP4", play.getStringExtra("arg_key_file_browse_url"));
        assertEquals("Movie", play.getStringExtra("arg_key_file_browse_file"));
        assertEquals("sd//norm_b/2026_12_16_101530_02.MP4", play.getStringExtra("arg_key_file_browse_local_file"));
        assertEquals("2026_12_16_101530_02.MP4", play.getStringExtra("arg_key_file_browse_name"));
        assertEquals(1, play.getIntExtra("arg_key_file_browse_file_pos", -1));
        shadowOf(album).receiveResult(play, -8, new Intent().putExtra("index", 1));
        ShadowLooper.idleMainLooper();
        assertFalse(names(album).contains("2026_12_16_101530_02.MP4"));
    }

    @Test
    public void aListThatFailsToastsAndSaysSo() throws Exception {
        card.camera.stop();
        Activity album = album(R.id.link_hi);
        waitFor(() -> album.findViewById(R.id.album_state).getVisibility() == View.VISIBLE);
        assertEquals(album.getString(R.string.album_del_failed), toast());
        assertEquals(album.getString(R.string.camalbum_load_failed), ((TextView) album.findViewById(R.id.album_state)).getText().toString());
    }
}
