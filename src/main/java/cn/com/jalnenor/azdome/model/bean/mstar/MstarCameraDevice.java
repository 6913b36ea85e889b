package cn.com.jalnenor.azdome.model.bean.mstar;

/**
 * One file of the Mstar camera's card as the album lists it: its path on the card (also its
 * address there), its size, its time "yyyy-MM-dd HH:mm:ss", and whether the user selected it.
 */
public class MstarCameraDevice {
    private final String strNamePath;
    private final String strFileName;
    private final String strUrlPath;
    private final long size;
    private final String strTime;
    private boolean select;

    public MstarCameraDevice(String folder, String path, long size, String time) {
        this.strNamePath = path;
        this.strFileName = path.substring(path.lastIndexOf('/') + 1);
        this.strUrlPath = "http://203.0.113.1" + path;
        this.size = size;
        this.strTime = time;
    }

    public String getStrNamePath() {
        return strNamePath;
    }

    public String getStrFileName() {
        return strFileName;
    }

    public String getStrUrlPath() {
        return strUrlPath;
    }

    public long getSize() {
        return size;
    }

    public String getStrTime() {
        return strTime;
    }

    public boolean getSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
