package cn.com.jalnenor.azdome.model.bean.cam.NovaSetting;

import java.io.Serializable;

/**
 * One option of a Nova setting: the index sent with the setting's cmd and the name shown.
 */
public class NovaCamSettingItemBean implements Serializable {
    private int index;
    private String name;

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }
}
