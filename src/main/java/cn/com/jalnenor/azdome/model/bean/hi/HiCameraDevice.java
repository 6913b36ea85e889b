package cn.com.jalnenor.azdome.model.bean.hi;

/**
 * One file of the Hi camera's card as an album lists it: its name, its path on the card, its
 * address and its thumbnail's, its date and time, and whether the user selected it.
 */
public class HiCameraDevice {
    private String strFileName;
    private String strUrlPath;
    private String strUrlImg;
    private String strNamePath;
    private String strNameTime;
    private String strLiveTime;
    private String strDate;
    private int strhifr;
    private boolean lock;
    private boolean estacion;
    private boolean select;

    public String getStrFileName() {
        return strFileName;
    }

    public void setStrFileName(String strFileName) {
        this.strFileName = strFileName;
    }

    public String getStrUrlPath() {
        return strUrlPath;
    }

    public void setStrUrlPath(String strUrlPath) {
        this.strUrlPath = strUrlPath;
    }

    public String getStrUrlImg() {
        return strUrlImg;
    }

    public void setStrUrlImg(String strUrlImg) {
        this.strUrlImg = strUrlImg;
    }

    public String getStrNamePath() {
        return strNamePath;
    }

    public void setStrNamePath(String strNamePath) {
        this.strNamePath = strNamePath;
    }

    public String getStrNameTime() {
        return strNameTime;
    }

    public void setStrNameTime(String strNameTime) {
        this.strNameTime = strNameTime;
    }

    public String getStrLiveTime() {
        return strLiveTime;
    }

    public void setStrLiveTime(String strLiveTime) {
        this.strLiveTime = strLiveTime;
    }

    /**
     * The date and the time, joined by a tab.
     */
    public void setStrDate(String strDate) {
        this.strDate = strDate;
    }

    /**
     * 0 for the front camera's folder, 1 for the rear's.
     */
    public void setStrhifr(int strhifr) {
        this.strhifr = strhifr;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    /**
     * Whether the file was recorded while parked.
     */
    public void setEstacion(boolean estacion) {
        this.estacion = estacion;
    }

    public boolean getSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
