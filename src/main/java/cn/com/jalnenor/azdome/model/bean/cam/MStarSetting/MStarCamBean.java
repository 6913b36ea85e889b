package cn.com.jalnenor.azdome.model.bean.cam.MStarSetting;

import java.util.List;

/**
 * One page of a folder's files as the Mstar camera lists them: how many this page holds, and the
 * files.
 */
public class MStarCamBean {
    private int amount;
    private List<MStarCamItemBean> file;

    public int getAmount() {
        return amount;
    }

    public List<MStarCamItemBean> getFile() {
        return file;
    }
}
