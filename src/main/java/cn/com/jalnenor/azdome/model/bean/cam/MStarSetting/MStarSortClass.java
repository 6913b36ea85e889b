/*
 * Orders Mstar album files newest first by comparing their time strings.
 */
package cn.com.jalnenor.azdome.model.bean.cam.MStarSetting;

import java.util.Comparator;

import cn.com.jalnenor.azdome.model.bean.mstar.MstarCameraDevice;

/**
 * Orders the Mstar camera's files newest first.
 */
public class MStarSortClass implements Comparator<MstarCameraDevice> {
    @Override
    public int compare(MstarCameraDevice first, MstarCameraDevice second) {
        // Fixed-width "yyyy-MM-dd HH:mm:ss" times sort as text in time order, so putting second
        // first gives descending order.
        return second.getStrTime().compareTo(first.getStrTime());
    }
}
