/*
 * Checks that CamFileRemoteSource, CamSettingsRemoteSource, and CamFileRemoteFetcher all turn the
 * camera's file list and count replies into the same beans. Two files are placed on the card, a
 * movie and a photo. Each result is stored from its subscriber, and the test waits until all five
 * have arrived.
 */
package cn.com.jalnenor.azdome;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.jalnenor.azdome.model.bean.cam.NovaSetting.CamFileBean;
import cn.com.jalnenor.azdome.model.bean.cam.NovaSetting.CamListCmdBean;
import cn.com.jalnenor.azdome.model.remote.cam.CamFileRemoteFetcher;
import cn.com.jalnenor.azdome.model.remote.cam.CamFileRemoteSource;
import cn.com.jalnenor.azdome.model.remote.cam.CamSettingsRemoteSource;

import static cn.com.jalnenor.azdome.CameraTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NovaRemoteSourceTest {
    @Rule
    public CameraTestSupport card = new CameraTestSupport();

    @Test
    public void eachSourceGivesTheCamerasListAndCountAsBeans() throws Exception {
        // The video gets a fixed modification time and appears second in the first page's list.
        card.sdFile("CARDV/MOVIE/2026_1216_101530_F.MP4").setLastModified(1000000000000L);
        card.sdFile("CARDV/PHOTO/2026_1216_101600_F.JPG");
        CamFileBean[] pages = new CamFileBean[3];
        CamListCmdBean[] counts = new CamListCmdBean[2];
        // Results may arrive off the test thread, so they go into array slots that waitFor polls.
        CamFileRemoteSource.create().getFileList(0, 10).subscribe(page -> pages[0] = page);
        CamSettingsRemoteSource.create().getFileList(0, 10).subscribe(page -> pages[1] = page);
        // Starting from 1 rather than 0 returns one entry, while the amount still reports both
        // files.
        CamFileRemoteFetcher.create().getFileList(1, 10).subscribe(page -> pages[2] = page);
        CamFileRemoteSource.create().getCmdList(0, 0, "").subscribe(count -> counts[0] = count);
        CamSettingsRemoteSource.create().getCmdList(0, 1, "").subscribe(count -> counts[1] = count);
        waitFor(() -> pages[0] != null && pages[1] != null && pages[2] != null && counts[0] != null && counts[1] != null);

        for (CamFileBean page : pages) assertEquals(2, page.getAmount());
        assertEquals("2026_1216_101530_F.MP4", pages[0].getList().get(1).getName());
        assertEquals("video", pages[1].getList().get(1).getType());
        assertEquals(1, pages[2].getList().size());
        // Both sources give the count reply as the text "1".
        assertEquals("1", counts[0].getValue());
        assertEquals("1", counts[1].getValue());
    }
}
