package cn.com.jalnenor.azdome.model.bean.cam.HiSetting;

import java.util.List;

/**
 * The Hi camera's settings as it reports them: its settings menu under headings, and the current
 * values.
 */
public class HiGetSettingBean {
    private List<MenuBean> menu;
    private List<CurrentValuesBean> currentValues;

    public List<MenuBean> getMenu() {
        return menu;
    }

    public List<CurrentValuesBean> getCurrentValues() {
        return currentValues;
    }

    /**
     * One heading of the menu and its settings.
     */
    public static class MenuBean {
        private String title;
        private List<ItemBean> items;

        public String getTitle() {
            return title;
        }

        public List<ItemBean> getItems() {
            return items;
        }
    }

    /**
     * One setting: its cmd, its name key, the type it is set by and the values it takes.
     */
    public static class ItemBean {
        private int cmd;
        private String name;
        private String type;
        private List<String> values;

        public int getCmd() {
            return cmd;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public List<String> getValues() {
            return values;
        }
    }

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
