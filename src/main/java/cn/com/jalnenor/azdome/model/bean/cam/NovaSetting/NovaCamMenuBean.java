package cn.com.jalnenor.azdome.model.bean.cam.NovaSetting;

import java.util.List;

/**
 * One setting of the Nova camera's settings menu: the cmd that sets it, its name and its menu
 * entries.
 */
public class NovaCamMenuBean {
    private int cmd;
    private String name;
    private List<NovaCamSettingListBean> menu;

    public int getCmd() {
        return cmd;
    }

    public String getName() {
        return name;
    }

    public List<NovaCamSettingListBean> getMenu() {
        return menu;
    }
}
