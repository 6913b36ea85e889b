package cn.com.jalnenor.azdome.model.bean.cam.NovaSetting.getbean;

import java.util.List;

import cn.com.jalnenor.azdome.model.bean.cam.NovaSetting.NovaCamSettingItemBean;

/**
 * One row of the Nova settings list: the setting's cmd and name, and its options and their count.
 */
public class NovaCamGetItem {
    private int cmd;
    private String name;
    private int count;
    private List<NovaCamSettingItemBean> options;

    public NovaCamGetItem(int cmd, String name, int count, List<NovaCamSettingItemBean> options) {
        this.cmd = cmd;
        this.name = name;
        this.count = count;
        this.options = options;
    }

    public int getCmd() {
        return cmd;
    }

    public String getName() {
        return name;
    }

    public List<NovaCamSettingItemBean> getOptions() {
        return options;
    }
}
