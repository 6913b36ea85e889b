/*
 * Drives the camera album screens end to end under Robolectric. Each test puts files on a
 * temporary camera card, then reaches the album from MainActivity by tapping through the camera
 * tab, the camera kind and the live view. It then checks the listed names, the intents started,
 * toasts and dialogs, and which files remain on the card or in the local album under
 * FileUtil.basePath. Camera work finishes off the main thread, so every check that follows a
 * request is guarded by waitFor, which keeps idling the main looper. Files a test expects in the
 * local album go through local, so that clean can remove them and any folders they leave empty.
 */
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

import camera.CameraStandIn;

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
    /**
     * Local-album paths a test may create; clean removes them after each test whether or not they
     * were ever written.
     */
    private final List<File> made = new ArrayList<>();

    @After
    public void clean() {
        for (File file : made) {
            file.delete();
            // Deletes each parent in turn while delete succeeds, which it does only for an empty
            // folder, so the walk stops at the first folder that still holds something.
            for (File dir = file.getParentFile(); dir != null && dir.delete(); dir = dir.getParentFile()) ;
        }
    }

    private File local(String path) {
        // Only builds the path and records it; nothing is created here.
        File file = new File(FileUtil.basePath, path);
        made.add(file);
        return file;
    }

    /** Taps the view and builds the screen it started. */
    private static Activity next(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        // Runs the click's posted work so that the started activity has been recorded before it is
        // read.
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Builds the class named in the intent with that same intent, so the next screen sees its
        // extras, and takes it through setup to its resumed state.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** From the start: the camera tab, the kind of camera, its live view, then its album. */
    private static Activity album(int kind) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each tap starts the next screen: cam_link on the main screen, then kind (link_hi,
        // link_mstar or link_nova in these tests), then live_album on the live view.
        return next(next(next(main, R.id.cam_link), kind), R.id.live_album);
    }

    /**
     * Taps the tab at index in album_tabs; in these tests 1 lists photos, 2 locked files, and the
     * list first shown holds videos.
     */
    private static void tab(Activity album, int index) {
        ((ViewGroup) album.findViewById(R.id.album_tabs)).getChildAt(index).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static CamFileAdapter<?> rows(Activity album) {
        return (CamFileAdapter<?>) ((RecyclerView) album.findViewById(R.id.album_list)).getAdapter();
    }

    private static View row(Activity album, int position) {
        RecyclerView list = album.findViewById(R.id.album_list);
        // Scrolls first because findViewHolderForAdapterPosition finds only bound rows; scrolling
        // to the last row is also what makes the mstar album load its next page.
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> names(Activity album) {
        List<String> names = new ArrayList<>();
        for (Object file : rows(album).getData()) {
            // Rows hold HiCameraDevice or MstarCameraDevice items; anything else fails the cast.
            names.add(file instanceof HiCameraDevice ? ((HiCameraDevice) file).getStrFileName() : ((MstarCameraDevice) file).getStrFileName());
        }
        return names;
    }

    private static void tap(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String toast() {
        // Only the newest toast is seen, so a check must come after the toast it expects.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void hiVideosListTheFourFoldersInOrderAndOpenThePlayer() throws Exception {
        // The folders are filled in reverse, yet the list must read norm, norm_b, park, park_b.
        // The name's time 2026_12_16_101530 must show as 2026_12_16 10:15:30 in the row.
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
        // The player gets row 1 as its position and the card path sd//norm_b/… both in the camera
        // URL and as the local path; the Hi album sends device 0 and kind Movie.
        assertEquals(0, play.getIntExtra("arg_key_device", -1));
        assertEquals("http://192.168.0.1/sd//norm_b/2026_12_16_101530_02.MP4", play.getStringExtra("arg_key_file_browse_url"));
        assertEquals("Movie", play.getStringExtra("arg_key_file_browse_file"));
        assertEquals("sd//norm_b/2026_12_16_101530_02.MP4", play.getStringExtra("arg_key_file_browse_local_file"));
        assertEquals("2026_12_16_101530_02.MP4", play.getStringExtra("arg_key_file_browse_name"));
        assertEquals(1, play.getIntExtra("arg_key_file_browse_file_pos", -1));
        // Handing back result -8 with index 1 must remove that row from the list.
        shadowOf(album).receiveResult(play, -8, new Intent().putExtra("index", 1));
        ShadowLooper.idleMainLooper();
        assertFalse(names(album).contains("2026_12_16_101530_02.MP4"));
    }

    @Test
    public void aListThatFailsToastsAndSaysSo() throws Exception {
        // With the server stopped, the list request fails; the test expects the album_del_failed
        // toast and the camalbum_load_failed text in album_state.
        card.camera.stop();
        Activity album = album(R.id.link_hi);
        waitFor(() -> album.findViewById(R.id.album_state).getVisibility() == View.VISIBLE);
        assertEquals(album.getString(R.string.album_del_failed), toast());
        assertEquals(album.getString(R.string.camalbum_load_failed), ((TextView) album.findViewById(R.id.album_state)).getText().toString());
    }

    @Test
    public void hiPhotosAndLockedFilesListTheirTwoFolders() throws Exception {
        // Tab 1 must list photo and photo_b, tab 2 emr and emr_b, and the norm video neither.
        card.sdFile("photo_b/2026_12_16_101600_02.JPG");
        card.sdFile("photo/2026_12_16_101600_01.JPG");
        card.sdFile("emr_b/2026_12_15_090000_02.MP4");
        card.sdFile("emr/2026_12_15_090000_01.MP4");
        card.sdFile("norm/2026_12_16_101530_01.MP4");
        Activity album = album(R.id.link_hi);
        tab(album, 1);
        waitFor(() -> rows(album).getItemCount() == 2);
        assertEquals("[2026_12_16_101600_01.JPG, 2026_12_16_101600_02.JPG]", names(album).toString());
        tab(album, 2);
        // Also checks for .MP4 so that the wait cannot pass on the two photos still listed from
        // tab 1.
        waitFor(() -> rows(album).getItemCount() == 2 && names(album).get(0).endsWith(".MP4"));
        assertEquals("[2026_12_15_090000_01.MP4, 2026_12_15_090000_02.MP4]", names(album).toString());
        tap(row(album, 1));
        // A locked file opens the player with kind "Ro" rather than "Movie".
        assertEquals("Ro", shadowOf(album).getNextStartedActivity().getStringExtra("arg_key_file_browse_file"));
    }

    /**
     * Public, as is its method, because RxBus finds receivers through getMethods; the parameter is
     * Integer because an int parameter would never match an event.
     */
    public static class Bus {
        public final List<Object> events = new ArrayList<>();

        @Subscribe(code = 10004)
        public void on(Integer event) {
            events.add(event);
        }
    }

    @Test
    public void downloadsTheSelectedFilesNotYetInTheAlbum() throws Exception {
        card.sdFile("norm/2026_12_16_101530_01.MP4");
        card.sdFile("norm/2026_12_16_111530_01.MP4");
        card.sdFile("norm/2026_12_16_121530_01.MP4");
        // Of three card videos, the second is already in the local Movie folder with other
        // content; rows 0 and 1 are then selected by a long press and a tap.
        File kept = local("Movie/2026_12_16_111530_01.MP4");
        kept.getParentFile().mkdirs();
        Files.write(kept.toPath(), "mine".getBytes());
        File fetched = local("Movie/2026_12_16_101530_01.MP4");
        Bus bus = new Bus();
        RxBus.getInstance().register(bus);
        try {
            Activity album = album(R.id.link_hi);
            waitFor(() -> rows(album).getItemCount() == 3);
            row(album, 0).performLongClick();
            tap(row(album, 1));
            tap(album.findViewById(R.id.album_download));
            waitFor(() -> album.getString(R.string.note_settings_done).equals(toast()));
            // Only the missing file is fetched: its bytes are the card path that sdFile wrote, the
            // kept file still reads "mine", the unselected third is absent, and one event, 996,
            // arrives under code 10004.
            assertEquals("norm/2026_12_16_101530_01.MP4", new String(Files.readAllBytes(fetched.toPath())));
            assertEquals("mine", new String(Files.readAllBytes(kept.toPath())));
            assertFalse(local("Movie/2026_12_16_121530_01.MP4").exists());
            assertEquals("[996]", bus.events.toString());
        } finally {
            // Unregistered in finally so the shared bus holds no test object into the next test.
            RxBus.getInstance().unregister(bus);
        }
    }

    @Test
    public void deletesTheSelectedFilesOnTheCamera() throws Exception {
        // Two of three rows are selected and deleted; both the list and the card's norm folder
        // must end with only the third file.
        card.sdFile("norm/2026_12_16_101530_01.MP4");
        card.sdFile("norm/2026_12_16_111530_01.MP4");
        File other = card.sdFile("norm/2026_12_16_121530_01.MP4");
        Activity album = album(R.id.link_hi);
        waitFor(() -> rows(album).getItemCount() == 3);
        row(album, 0).performLongClick();
        tap(row(album, 1));
        tap(album.findViewById(R.id.album_delete));
        waitFor(() -> rows(album).getItemCount() == 1);
        assertEquals(album.getString(R.string.album_del_done), toast());
        assertEquals("[2026_12_16_121530_01.MP4]", names(album).toString());
        assertEquals("[" + other.getName() + "]", java.util.Arrays.toString(new File(card.folder.getRoot(), "norm").list()));
    }

    @Test
    public void photoAndLockedDeletesTheCameraCannotAnswerAreNotDone() throws Exception {
        card.sdFile("photo/2026_12_16_101600_01.JPG");
        card.sdFile("emr/2026_12_15_090000_01.MP4");
        Activity album = album(R.id.link_hi);
        // Runs once per tab. The server stops after a row is selected but before delete, so the
        // list loads but the delete gets no answer: the test expects dash_del_error, no
        // album_del_done at any point, and the row still listed.
        for (int page = 1; page <= 2; page++) {
            if (page == 2) {
                // The first pass stopped the server, so page 2 starts a new one on the same port;
                // assigning it to card.camera lets the rule stop it afterwards.
                card.camera = new CameraStandIn(card.folder.getRoot(), Integer.getInteger("camera.port"));
                card.camera.start();
            }
            tab(album, page);
            String name = page == 1 ? "2026_12_16_101600_01.JPG" : "2026_12_15_090000_01.MP4";
            waitFor(() -> names(album).contains(name));
            row(album, 0).performLongClick();
            card.camera.stop();
            tap(album.findViewById(R.id.album_delete));
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(album.getString(R.string.dash_del_error), toast());
            assertFalse(ShadowToast.showedToast(album.getString(R.string.album_del_done)));
            assertEquals("[" + name + "]", names(album).toString());
        }
    }

    private void mstarPhoto(String name, String time) throws Exception {
        // Puts the photo on the card with the given modification time and records where the test
        // expects it saved locally: Photo with the F/ or R/ removed, e.g. F/IMG_F07.JPG becomes
        // Photo/IMG_F07.JPG.
        File file = card.sdFile("Photo/" + name);
        file.setLastModified(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime());
        local("Photo/" + name.substring(2));
    }

    /** 21 front and 2 rear photos: IMG_F00, the oldest, comes on the second page. */
    private Activity mstarPages() throws Exception {
        for (int i = 0; i < 21; i++) {
            // Front photos are two minutes apart, 10:00 to 10:40, and rear ones are at 10:39 and
            // 11:00, which gives the newest-first order R01, F20, R00, F19.
            mstarPhoto(String.format("F/IMG_F%02d.JPG", i), String.format("2026-12-16 10:%02d", i * 2));
        }
        mstarPhoto("R/IMG_R00.JPG", "2026-12-16 10:39");
        mstarPhoto("R/IMG_R01.JPG", "2026-12-16 11:00");
        return album(R.id.link_mstar);
    }

    @Test
    public void mstarPhotosComeInSortedPagesOfFrontThenRearAndSaveThumbnails() throws Exception {
        Activity album = mstarPages();
        // The first page holds 22 of the 23 photos, newest first, leaving out the oldest, F00, and
        // album_state stays hidden.
        waitFor(() -> rows(album).getItemCount() == 22);
        List<String> first = names(album);
        assertEquals("[IMG_R01.JPG, IMG_F20.JPG, IMG_R00.JPG, IMG_F19.JPG]", first.subList(0, 4).toString());
        assertFalse(first.contains("IMG_F00.JPG"));
        assertEquals(View.GONE, album.findViewById(R.id.album_state).getVisibility());

        // Scrolling to row 21 loads the rest: F00 lands last at 22 and album_state shows
        // camalbum_no_more.
        row(album, 21);
        waitFor(() -> rows(album).getItemCount() == 23);
        assertEquals("IMG_F00.JPG", names(album).get(22));
        assertEquals(album.getString(R.string.camalbum_no_more), ((TextView) album.findViewById(R.id.album_state)).getText().toString());
        // Every recorded local path must come to exist, and a saved file must hold the card file's
        // bytes.
        waitFor(() -> made.stream().allMatch(File::exists));
        assertEquals("Photo/F/IMG_F07.JPG", new String(Files.readAllBytes(local("Photo/IMG_F07.JPG").toPath())));
    }

    @Test
    public void mstarDeleteAsksFirstAndWaits() throws Exception {
        // Newest first the rows are R00, F01, F00, so selecting rows 0 and 2 deletes R00 and F00
        // and leaves F01.
        mstarPhoto("F/IMG_F00.JPG", "2026-12-16 10:00");
        mstarPhoto("F/IMG_F01.JPG", "2026-12-16 10:01");
        mstarPhoto("R/IMG_R00.JPG", "2026-12-16 10:02");
        Activity album = album(R.id.link_mstar);
        waitFor(() -> rows(album).getItemCount() == 3);
        row(album, 0).performLongClick();
        tap(row(album, 2));
        tap(album.findViewById(R.id.album_delete));
        ViewGroup content = album.findViewById(android.R.id.content);
        // Delete first shows a SnackBarView as the content view's last child: child 1 holds the
        // album_del_confirm text and tapping child 2 confirms, after which a dialog shows until
        // the deletes finish.
        SnackBarView bar = (SnackBarView) content.getChildAt(content.getChildCount() - 1);
        assertEquals(album.getString(R.string.album_del_confirm), ((TextView) bar.getChildAt(1)).getText().toString());
        tap(bar.getChildAt(2));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> {
            // Advances the main looper's clock by 100 ms each round so that work posted with a
            // delay comes due.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return !ShadowDialog.getLatestDialog().isShowing();
        });
        assertEquals(album.getString(R.string.dash_del_success), toast());
        assertEquals("[IMG_F01.JPG]", names(album).toString());
        assertEquals("[IMG_F01.JPG]", java.util.Arrays.toString(new File(card.folder.getRoot(), "Photo/F").list()));
        assertFalse(new File(card.folder.getRoot(), "Photo/R/IMG_R00.JPG").exists());
        // The local saves of all three photos, deleted ones included, still finish.
        waitFor(() -> made.stream().allMatch(File::exists));
    }

    @Test
    public void thePhotoViewerLoadsSavesOnceAndDeletesOnTheCamera() throws Exception {
        File photo = card.sdFile("photo/2026_12_16_101600_01.JPG");
        // Overwrites the card file with a real 8×8 PNG so the viewer can decode it; pb_pic_browse
        // hides once it has loaded.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", photo);
        File saved = local("Photo/2026_12_16_101600_01.JPG");
        Activity album = album(R.id.link_hi);
        tab(album, 1);
        waitFor(() -> rows(album).getItemCount() == 1);
        tap(row(album, 0));
        Intent view = shadowOf(album).getNextStartedActivity();
        NewCameraImageActivity viewer = Robolectric.buildActivity(NewCameraImageActivity.class, view).setup().get();
        assertEquals(photo.getName(), ((TextView) viewer.findViewById(R.id.ijk_path_name)).getText().toString());
        waitFor(() -> viewer.findViewById(R.id.pb_pic_browse).getVisibility() == View.GONE);

        // The first download saves the card bytes unchanged to the local Photo folder; the second
        // finds that file and toasts album_file_exist.
        tap(viewer.findViewById(R.id.image_down));
        waitFor(() -> viewer.getString(R.string.album_download_saved).equals(toast()));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(saved.toPath()));
        tap(viewer.findViewById(R.id.image_down));
        assertEquals(viewer.getString(R.string.album_file_exist), toast());

        // Confirming delete removes the card file, and the viewer finishes with result -8 and
        // index 0, the row that was opened.
        tap(viewer.findViewById(R.id.image_del));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(viewer::isFinishing);
        assertEquals(-8, shadowOf(viewer).getResultCode());
        assertEquals(0, shadowOf(viewer).getResultIntent().getIntExtra("index", -1));
        assertFalse(photo.exists());
    }

    @Test
    public void theMstarViewerDeletesThePhotoItShowsOnTheSecondPage() throws Exception {
        Activity album = mstarPages();
        waitFor(() -> rows(album).getItemCount() == 22);
        row(album, 21);
        waitFor(() -> rows(album).getItemCount() == 23);
        // All 23 local saves finish before the viewer opens on F00, the last row after the second
        // page.
        waitFor(() -> made.stream().allMatch(File::exists));
        tap(row(album, 22));
        Intent view = shadowOf(album).getNextStartedActivity();
        NewCameraImageActivity viewer = Robolectric.buildActivity(NewCameraImageActivity.class, view).setup().get();
        tap(viewer.findViewById(R.id.image_del));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(viewer::isFinishing);
        assertFalse(new File(card.folder.getRoot(), "Photo/F/IMG_F00.JPG").exists());
        assertEquals(20, new File(card.folder.getRoot(), "Photo/F").list().length);
        // The viewer returns index 22; handing that result to the album drops F00's row, leaving
        // 22.
        assertEquals(22, shadowOf(viewer).getResultIntent().getIntExtra("index", -1));
        shadowOf(album).receiveResult(view, -8, shadowOf(viewer).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals(22, rows(album).getItemCount());
        assertFalse(names(album).contains("IMG_F00.JPG"));
    }

    private File novaFile(String path, String day) throws Exception {
        File file = card.sdFile("CARDV/" + path);
        // Dates the card file to midnight of the given day in the default time zone.
        file.setLastModified(new SimpleDateFormat("yyyy/MM/dd").parse(day).getTime());
        return file;
    }

    @Test
    public void novaListsItsFilesAndDeletesAMonthOfAKind() throws Exception {
        // Three movies across two months, one photo and one locked file: the list must show the
        // three movies, and DashCamApplication's photo and event lists one entry each.
        File november = novaFile("MOVIE/A.MP4", "2026/11/03");
        File december = novaFile("MOVIE/B.MP4", "2026/12/01");
        File later = novaFile("MOVIE/E.MP4", "2026/12/02");
        novaFile("PHOTO/C.JPG", "2026/11/05");
        novaFile("EMR/D.MP4", "2026/11/07");
        Activity album = album(R.id.link_nova);
        ListView list = album.findViewById(R.id.album_files);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(1, DashCamApplication.photoFiles.size());
        assertEquals(1, DashCamApplication.eventFiles.size());

        // Picking the first entry in the month dialog deletes November's only movie, A, and its
        // row.
        tap(album.findViewById(R.id.album_delete_month));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        waitFor(() -> album.getString(R.string.album_del_done).equals(toast()));
        assertFalse(november.exists());
        assertEquals(2, list.getAdapter().getCount());

        // the month's second delete fails: the first file has left the list, the second stays
        december.delete();
        // With B already gone from the card, deleting December removes E from card and list and
        // toasts album_del_failed; B's row remains, and the adapter's items are strings that start
        // with the file name.
        tap(album.findViewById(R.id.album_delete_month));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        waitFor(() -> album.getString(R.string.album_del_failed).equals(toast()));
        assertFalse(later.exists());
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(((String) list.getAdapter().getItem(0)).startsWith("B.MP4"));
    }

    @Test
    public void novaReadsTheCamerasListsAfreshOnEachVisit() throws Exception {
        // Each visit builds a new album screen; after A is deleted and B added, the second visit
        // must list only B.
        File gone = novaFile("MOVIE/A.MP4", "2026/11/03");
        ListView first = album(R.id.link_nova).findViewById(R.id.album_files);
        waitFor(() -> first.getAdapter() != null);
        gone.delete();
        novaFile("MOVIE/B.MP4", "2026/12/01");
        ListView again = album(R.id.link_nova).findViewById(R.id.album_files);
        waitFor(() -> again.getAdapter() != null);
        assertEquals(1, again.getAdapter().getCount());
        assertTrue(((String) again.getAdapter().getItem(0)).startsWith("B.MP4"));
    }
}
