package cn.com.jalnenor.azdome.model.bean.cam.NovaSetting;

/**
 * The Nova camera's answer about its SD card: value is the free space in bytes.
 */
public class NovaCamSDBean {
    private String value;

    public String getValue() {
        return value;
    }
}
