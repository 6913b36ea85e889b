package cn.com.jalnenor.azdome.constant;

/**
 * One entry of the local album's grid: a video (its path, date "yyyy/MM/dd" and length in
 * seconds) or the header of a date. A header is never selected.
 */
public class DashCamFileLocal {
    private String filePath;
    private String date;
    private int videoTime;
    private boolean dateHeader;
    private boolean selected;
    private int selectedIndex;

    public DashCamFileLocal(String date, boolean dateHeader) {
        this.date = date;
        this.dateHeader = dateHeader;
    }

    public DashCamFileLocal(String filePath, String date, int videoTime) {
        this.filePath = filePath;
        this.date = date;
        this.videoTime = videoTime;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getDate() {
        return date;
    }

    public int getVideoTime() {
        return videoTime;
    }

    public boolean isDateHeader() {
        return dateHeader;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected && !dateHeader;
    }

    /**
     * Selects or unselects the entry, with the number of entries selected so far.
     */
    public void setSelectedIndex(boolean selected, int selectedIndex) {
        setSelected(selected);
        this.selectedIndex = selectedIndex;
    }
}
