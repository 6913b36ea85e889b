package cn.com.jalnenor.azdome.model.bean.cam.NovaSetting;

import java.util.List;

/**
 * One page of the Nova camera's file list: how many files the card holds and this page's files.
 */
public class CamFileBean {
    private int amount;
    private List<FileBean> list;

    public int getAmount() {
        return amount;
    }

    public List<FileBean> getList() {
        return list;
    }

    /**
     * One file on the card: its name, its path on the camera (also its address there), its size,
     * its time "yyyy/MM/dd HH:mm:ss" and its kind: "video", "photo" or "event".
     */
    public static class FileBean {
        private String name;
        private String fpath;
        private long size;
        private String time;
        private String type;

        public String getName() {
            return name;
        }

        public String getFpath() {
            return fpath;
        }

        public long getSize() {
            return size;
        }

        public String getTime() {
            return time;
        }

        public String getType() {
            return type;
        }
    }
}
