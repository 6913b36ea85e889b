package cn.com.jalnenor.azdome.model.bean.cam.MStarSetting;

import com.google.gson.annotations.SerializedName;

/**
 * One file of a listed page: its path on the card, its size and its time "yyyy-MM-dd HH:mm:ss".
 */
public class MStarCamItemBean {
    @SerializedName("name")
    private String name_;
    @SerializedName("size")
    private long size_;
    @SerializedName("time")
    private String time_;

    public String getName_() {
        return name_;
    }

    public long getSize_() {
        return size_;
    }

    public String getTime_() {
        return time_;
    }
}
