package cn.com.jalnenor.azdome.model.bean.cam.HiSetting;

/**
 * The Hi camera's settings as it reports them.
 */
public class HiGetSettingBean {

    /**
     * One setting's current value: the setting's cmd and the raw value the camera holds.
     */
    public static class CurrentValuesBean {
        private int cmd;
        private String id;

        public CurrentValuesBean(int cmd, String id) {
            this.cmd = cmd;
            this.id = id;
        }

        public int getCmd() {
            return cmd;
        }

        public String getId() {
            return id;
        }
    }
}
