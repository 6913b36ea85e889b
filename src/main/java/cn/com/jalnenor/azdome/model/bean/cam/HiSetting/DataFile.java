package cn.com.jalnenor.azdome.model.bean.cam.HiSetting;

/**
 * A camera file to download: the name it is saved under and its address.
 */
public class DataFile {
    private final String name;
    private final String url;

    public DataFile(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
