/*
 * Drives the album tab of MainActivity over video files that the AlbumFolder rule creates. It
 * covers ordering with date headers in a three-column grid, opening the player, reloads by bus
 * event and pull-to-refresh, and edit mode. at() finds a file's adapter position by path. cell()
 * forces a layout so that position has a bound view. Most tests start with openAlbum(), which
 * fills the fields and waits for the list; the empty-album test builds the activity itself
 * instead.
 */
package cn.com.jalnenor.azdome;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.time.Duration;
import java.util.List;

import cn.com.jalnenor.azdome.adapter.album.DashCamFileAdapter;
import cn.com.jalnenor.azdome.constant.DashCamFileLocal;
import cn.com.jalnenor.azdome.ui.activity.MainActivity;
import cn.com.jalnenor.azdome.ui.activity.video.NewIjkPlayerActivity;
import cn.com.library.rxbus.RxBus;

import static cn.com.jalnenor.azdome.CameraTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalAlbumTest {
    @Rule
    public AlbumFolder album = new AlbumFolder();
    private MainActivity main;
    private RecyclerView list;
    private File a, b, c;

    private void openAlbum() throws Exception {
        // Two videos share a day in "Movie", with a the later time, and c sits in "Ro" a day
        // earlier. The last argument is a duration in seconds, which the test later sees as 65 →
        // "01:05".
        a = album.video("Movie", "2026_12_16_101530.MP4", "2026/12/16 10:15", 30);
        b = album.video("Movie", "2026_12_16_090000.MP4", "2026/12/16 09:00", 10);
        c = album.video("Ro", "2026_12_15_200000.MP4", "2026/12/15 20:00", 65);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(R.id.tab_album);
        list = main.findViewById(R.id.rv_local);
        // The list loads asynchronously, so the setup waits until c, the last expected item, is
        // present.
        waitFor(() -> at(c) >= 0);
    }

    private void tap(int id) {
        main.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private List<DashCamFileLocal> shown() {
        return ((DashCamFileAdapter) list.getAdapter()).getFileList();
    }

    /**
     * Returns -1 while the list or its adapter is not there yet, so waitFor can poll before the
     * first load. Paths are compared with getFilePath, and the list is re-read on each step.
     */
    private int at(File file) {
        if (list == null || list.getAdapter() == null) return -1;
        for (int i = 0; i < shown().size(); i++) if (file.getPath().equals(shown().get(i).getFilePath())) return i;
        return -1;
    }

    private View cell(File file) {
        // RecyclerView binds view holders only after measure and layout. The list is laid out at
        // exactly 480 by 2000 px on every call, so positions after a reload get fresh cells. An
        // item outside that height would have no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(at(file)).itemView;
    }

    private String count() {
        return ((TextView) main.findViewById(R.id.edit_count)).getText().toString();
    }

    private static void idleFor(long millis) {
        // Advances the main looper's clock, so posts delayed by that many milliseconds run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void listsNewestDateFirstAndOpensThePlayerAndReloads() throws Exception {
        openAlbum();
        // Newest first: a directly precedes b on the same day, and the earlier day's group comes
        // after. Each group starts with a date header at the position just before its first video.
        assertEquals(at(a) + 1, at(b));
        assertTrue(at(b) < at(c));
        assertEquals("2026/12/16", shown().get(at(a) - 1).getDate());
        assertTrue(shown().get(at(a) - 1).isDateHeader());
        assertEquals("2026/12/15", shown().get(at(c) - 1).getDate());
        GridLayoutManager grid = (GridLayoutManager) list.getLayoutManager();
        // Headers take all 3 spans and videos take 1, so each day starts a new row.
        assertEquals(3, grid.getSpanCount());
        assertEquals(3, grid.getSpanSizeLookup().getSpanSize(at(c) - 1));
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(at(c)));
        assertEquals("01:05", ((TextView) cell(c).findViewById(R.id.item_time)).getText().toString());

        cell(c).performClick();
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(NewIjkPlayerActivity.class.getName(), player.getComponent().getClassName());
        // The player gets device 1, the local path, the duration in seconds, and the folder name
        // "Ro" as the file extra.
        assertEquals(1, player.getIntExtra("arg_key_device", 0));
        assertEquals(c.getPath(), player.getStringExtra("arg_key_file_browse_local"));
        assertEquals(65, player.getIntExtra("arg_key_file_browse_video_time", 0));
        assertEquals("Ro", player.getStringExtra("arg_key_file_browse_file"));

        File d = album.video("Movie", "2026_12_17_080000.MP4", "2026/12/17 08:00", 5);
        // Event 10008 triggers a reload that runs after a delay; idling 300 ms lets it run. d has
        // the latest date, so it lands before a.
        RxBus.getInstance().post(10008, 6);
        idleFor(300);
        waitFor(() -> at(d) >= 0);
        assertTrue(at(d) < at(a));
    }

    /** Pulls the list down far enough to refresh. */
    private void pull() {
        // All events share one timestamp. They drag from y 10 to y 300, a 290 px pull, then
        // release.
        View refresh = main.findViewById(R.id.rv_srl);
        long now = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 300, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 300, 0));
    }

    @Test
    public void pullingDownReloadsASecondLaterAndClosesTheHeader() throws Exception {
        openAlbum();
        File e = album.video("Ro", "2026_12_14_080000.MP4", "2026/12/14 08:00", 5);
        pull();
        // The reload fires 1000 ms after the release: the new file is still absent at 999 ms and
        // appears after 1 ms more. A further 300 ms closes the header, so the list's translation
        // returns to 0 and the header child becomes invisible.
        idleFor(999);
        assertEquals(-1, at(e));
        idleFor(1);
        waitFor(() -> at(e) >= 0);
        idleFor(300);
        assertEquals(0f, list.getTranslationY(), 0f);
        assertEquals(View.INVISIBLE, ((ViewGroup) main.findViewById(R.id.rv_srl)).getChildAt(0).getVisibility());
    }

    @Test
    public void editModeSelectsDeletesAndClears() throws Exception {
        openAlbum();
        View edit = main.findViewById(R.id.edit_start);
        // A long press enters edit mode: the edit button hides, every cell shows its check, and
        // the pressed video counts as selected. Tapping c makes the count 2.
        cell(b).performLongClick();
        assertEquals(View.GONE, edit.getVisibility());
        assertEquals(View.VISIBLE, cell(a).findViewById(R.id.item_check).getVisibility());
        cell(c).performClick();
        assertEquals(main.getString(R.string.album_selected, 2), count());

        // every video selected by taps: Select all unselects, then selects the videos of both dates
        cell(a).performClick();
        // Tapping a made all three selected, so the first Select all clears everything. The second
        // selects only non-header items, giving 3.
        tap(R.id.edit_all);
        for (DashCamFileLocal item : shown()) assertFalse(item.isSelected());
        assertEquals(main.getString(R.string.album_selected, 0), count());
        tap(R.id.edit_all);
        for (DashCamFileLocal item : shown()) assertEquals(!item.isDateHeader(), item.isSelected());
        assertEquals(main.getString(R.string.album_selected, 3), count());

        // Deselecting a leaves b and c selected, so delete removes their files from disk at once
        // while the list reloads later.
        cell(a).performClick();
        tap(R.id.edit_delete);
        assertFalse(b.exists() || c.exists());
        assertTrue(a.exists());
        waitFor(() -> at(a) >= 0 && at(b) < 0 && at(c) < 0);

        // the reloaded list keeps edit mode
        assertEquals(View.VISIBLE, cell(a).findViewById(R.id.item_check).getVisibility());
        // The check image is verified by the resource it was created from: on for selected, off
        // after the reload.
        cell(a).performClick();
        assertEquals(android.R.drawable.checkbox_on_background,
                shadowOf(((ImageView) cell(a).findViewById(R.id.item_check)).getDrawable()).getCreatedFromResId());
        assertEquals(main.getString(R.string.album_selected, 1), count());
        // a reload in edit mode drops the selection and its count
        RecyclerView.Adapter<?> before = list.getAdapter();
        // A new adapter instance marks that the reload has replaced the list.
        RxBus.getInstance().post(10008, 6);
        idleFor(300);
        waitFor(() -> list.getAdapter() != before);
        assertEquals(android.R.drawable.checkbox_off_background,
                shadowOf(((ImageView) cell(a).findViewById(R.id.item_check)).getDrawable()).getCreatedFromResId());
        assertEquals(main.getString(R.string.album_selected, 0), count());
        // Done leaves edit mode, clears the selection just made, and shows the edit button again.
        cell(a).performClick();
        tap(R.id.edit_done);
        assertFalse(shown().get(at(a)).isSelected());
        assertEquals(main.getString(R.string.album_selected, 0), count());
        assertEquals(View.VISIBLE, edit.getVisibility());

        // deleting the last video leaves the placeholder
        tap(R.id.edit_start);
        // With a as the only video, deleting it shows the rv_ijk_preview placeholder and hides the
        // list.
        cell(a).performClick();
        tap(R.id.edit_delete);
        waitFor(() -> main.findViewById(R.id.rv_ijk_preview).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void editAndDoneOnAnEmptyAlbumChangeNothing() throws Exception {
        // On an empty album, edit then done keeps the placeholder. After a file is added and a
        // pull reload runs, edit mode shows checks on the new cell.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(R.id.tab_album);
        list = main.findViewById(R.id.rv_local);
        tap(R.id.edit_start);
        tap(R.id.edit_done);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rv_ijk_preview).getVisibility());

        a = album.video("Movie", "2026_12_16_101530.MP4", "2026/12/16 10:15", 30);
        pull();
        idleFor(1000);
        waitFor(() -> at(a) >= 0);
        tap(R.id.edit_start);
        assertEquals(View.VISIBLE, cell(a).findViewById(R.id.item_check).getVisibility());
    }

    @Test
    public void leavingTheTabEndsEditMode() throws Exception {
        openAlbum();
        cell(b).performLongClick();
        // Switching to the camera tab and back ends edit mode. The list is looked up again before
        // waiting, and a plain click then opens the player instead of toggling selection.
        tap(R.id.tab_camera);
        tap(R.id.tab_album);
        list = main.findViewById(R.id.rv_local);
        waitFor(() -> at(b) >= 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.edit_start).getVisibility());
        assertEquals(View.GONE, cell(b).findViewById(R.id.item_check).getVisibility());
        cell(b).performClick();
        assertEquals(b.getPath(), shadowOf(main).getNextStartedActivity().getStringExtra("arg_key_file_browse_local"));
    }
}
