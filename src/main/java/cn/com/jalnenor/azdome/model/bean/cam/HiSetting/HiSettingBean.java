/*
 * Holds one row of a settings list, either a section header or a setting item, with its texts
 * turned into localized strings when it is built. The one-argument constructor makes a header:
 * TopText maps four known topic keys to a fixed id and a string resource, and passes any other
 * text through. The five-argument constructor makes an item. Its Name comes from HiItemName, and
 * its Item_title is found in the shared DashCamApplication.currentValues list by command number
 * and then translated by initText. The six-argument form takes the title as given. Setters replace
 * fields later without running any of these lookups again.
 */
package cn.com.jalnenor.azdome.model.bean.cam.HiSetting;

import cn.com.jalnenor.azdome.R;
import cn.com.jalnenor.azdome.util.CamValueMapper;
import cn.com.jalnenor.azdome.global.DashCamApplication;
import cn.com.library.util.ResourceUtils;

public class HiSettingBean {
    /**
     * Section index 0 to 3 for the four known headers; items take it from the caller, and a header
     * with an unknown topic keeps the default 0.
     */
    private int id;
    /**
     * Set only by the header constructor or setSubTopic; it stays null for items.
     */
    private String SubTopic;
    private int item;
    /**
     * Command number used to find this item's current value in DashCamApplication.currentValues;
     * the header constructor leaves it at 0.
     */
    private int cmd;
    /**
     * Localized item label, or the raw key itself when HiItemName has no mapping for it.
     */
    private String Name;
    /**
     * Stored exactly as passed in; no mapping or translation is applied to it.
     */
    private String Switch;
    /**
     * Display text of the item's current value; it stays null when no current value matched cmd or
     * the matched raw value was null.
     */
    private String Item_title;

    /**
     * Header constructor: item, cmd, Name, Switch and Item_title keep their defaults. TopText must
     * not be null, because a switch on a null String throws NullPointerException.
     */
    public HiSettingBean(String TopText) {
        TopText(TopText);
    }

    //初始化条目设置 id,item,cmd,Name,Switch
    public HiSettingBean(int id, int item, int cmd, String Name, String Switch) {
        this.id = id;
        this.item = item;
        this.cmd = cmd;
        this.Switch = Switch;
        // Name must not be null here either, since HiItemName switches on it.
        HiItemName(Name);
        // The lookup reads currentValues as they are at this moment, so those values must be
        // loaded before items are built; changes made later do not reach this title.
        HiItemCmd(cmd);
    }

    //初始化条目设置 id,item,cmd,Name,Switch,Item_title
    public HiSettingBean(int id, int item, int cmd, String Name, String Switch, String Item_title) {
        this.id = id;
        this.item = item;
        this.cmd = cmd;
        this.Switch = Switch;
        // Here the caller supplies the title directly, and no currentValues lookup is done, so cmd
        // is only stored.
        this.Item_title = Item_title;
        HiItemName(Name);
    }

    /**
     * Scans every entry without stopping at the first match, so if several entries share cmd, the
     * last one sets Item_title; with no match the title stays null. The entry's id carries the raw
     * value string that gets translated.
     */
    private void HiItemCmd(int cmd) {
        for (HiGetSettingBean.CurrentValuesBean currentValuesBean : DashCamApplication.currentValues){
            if (currentValuesBean.getCmd() == cmd){
                // For command 1027 the raw value first goes through CamValueMapper.mapValue and is
                // then translated with cmd 0, which selects the generic table in initText. Every
                // other command is translated under its own number, e.g. cmd 1013 with value "LOW"
                // gives settings_sen_low rather than settings_audio_low.
                if (currentValuesBean.getCmd() == 1027){
                    this.Item_title = initText(CamValueMapper.mapValue(currentValuesBean.getId()),0);
                } else {
                    this.Item_title = initText(currentValuesBean.getId(),currentValuesBean.getCmd());
                }
            }

        }
    }

    /**
     * Matching is exact and case-sensitive: "Voice" gives id 1 and the audio settings title, while
     * "voice" falls to default, keeping id 0 and showing "voice" unchanged.
     */
    private void TopText(String TopText) {
        switch (TopText) {
            case "Video":
                id = 0;
                SubTopic = ResourceUtils.getString(R.string.settings_video_settings);  //视频设置
                break;
            case "Voice":
                id = 1;
                SubTopic = ResourceUtils.getString(R.string.settings_audio_settings);  //录音设置
                break;
            case "Parking monitoring":
                id = 2;
                SubTopic = ResourceUtils.getString(R.string.hi_dash_setting_monitoring);   //停车监控
                break;
            case "Administration":
                id = 3;
                SubTopic = ResourceUtils.getString(R.string.settings_system_settings);//系统管理
                break;
            default:
                SubTopic = TopText;
                break;
        }
    }

    /**
     * Turns a setting key into a localized label by exact, case-sensitive match; a key that is not
     * listed becomes the label unchanged.
     */
    private void HiItemName(String NameText) {
        switch (NameText) {
            case "LuminaireFrequency":
                Name = ResourceUtils.getString(R.string.hi_setting_bean_luminaire_frequency);
                break;
            case "PictureInPicture":
                Name = ResourceUtils.getString(R.string.live_pip);
                break;
            case "SPEEDOSD":
                Name = ResourceUtils.getString(R.string.settings_speed_stamp);
                break;
            case "GPSOSD":
                Name = ResourceUtils.getString(R.string.settings_gps_stamp);
                break;
            case "TIMEOSD":
                Name = ResourceUtils.getString(R.string.settings_time_stamp);
                break;
            case "BITMAPOSD":
                Name = ResourceUtils.getString(R.string.settings_logo_stamp);
                break;
            case "Resolution":
                Name = ResourceUtils.getString(R.string.settings_resolution);
                break;
            case "DistortionCorrection":
                Name = ResourceUtils.getString(R.string.settings_distortion_correction);
                break;
            case "VideoEncode":
                Name = ResourceUtils.getString(R.string.settings_encoding_format);
                break;
            case "WaterMark":
                Name = ResourceUtils.getString(R.string.hi_setting_bean_water_mark);
                break;
            case "WDR":
                Name = ResourceUtils.getString(R.string.hi_setting_bean_wdr);
                break;
            case "Audio":
                Name = ResourceUtils.getString(R.string.settings_mic);
                break;
            case "KeyTone":
                Name = ResourceUtils.getString(R.string.settings_key_tone);
                break;
            case "Volume":
                Name = ResourceUtils.getString(R.string.dash_setting_volume);
                break;
            case "EdgSound":
                Name = ResourceUtils.getString(R.string.note_tf_full);
                break;
            case "G-Sensor":
                Name = ResourceUtils.getString(R.string.settings_g_sensor_sensitivity);
                break;
            case "ParkingMonitor":
                Name = ResourceUtils.getString(R.string.settings_parking_mode);
                break;
            case "MotionDetection":
                Name = ResourceUtils.getString(R.string.cam_settings_detection);
                break;
            case "RecordType":
                Name = ResourceUtils.getString(R.string.hi_setting_bean_record_type);
                break;
            case "LapseInterval":
                Name = ResourceUtils.getString(R.string.settings_time_lapse);
                break;
            case "LoopRecord":
                Name = ResourceUtils.getString(R.string.settings_loop_recording);
                break;
            case "BootSound":
                Name = ResourceUtils.getString(R.string.settings_boot_up_tone);
                break;
            case "WorkMode":
                Name = ResourceUtils.getString(R.string.hi_setting_bean_work_mode);
                break;
            case "UsbMode":
                Name = ResourceUtils.getString(R.string.settings_usb_mode);
                break;
            case "SpeedUnit":
                Name = ResourceUtils.getString(R.string.settings_speed_unit);
                break;
            case "ScreenDormant":
                Name = ResourceUtils.getString(R.string.settings_auto_sleep);
                break;
            case "AutoPowerOff":
                Name = ResourceUtils.getString(R.string.dash_setting_shutdown_time);
                break;
            case "DateTimeSetting":
                Name = ResourceUtils.getString(R.string.settings_date_time);
                break;
            case "TimeZoneSetting":
                Name = ResourceUtils.getString(R.string.settings_time_zone);
                break;
            case "Language":
                Name = ResourceUtils.getString(R.string.dash_language);
                break;
            case "Wifi":
                Name = ResourceUtils.getString(R.string.settings_wifi);
                break;
            case "GpsInfo":
                Name = ResourceUtils.getString(R.string.settings_gps_info);
                break;
            case "PlateNumber":
                Name = ResourceUtils.getString(R.string.settings_licence_car);
                break;
            case "StorageSpace":
                Name = ResourceUtils.getString(R.string.settings_tf_card_storage);
                break;
            // This key contains a space and must arrive with it, or it falls through to the
            // default branch.
            case "Format SD":
                Name = ResourceUtils.getString(R.string.settings_format_tf_card);
                break;
            case "ResetSystem":
                Name = ResourceUtils.getString(R.string.settings_reset_device);
                break;
            case "About":
                Name = ResourceUtils.getString(R.string.main_about);
                break;
            case "BackRec":
                Name = ResourceUtils.getString(R.string.hi_setting_bean_back_rec);
                break;
            default: {
                Name = NameText;
            }
            break;
        }

    }

    public int getCmd() {
        return cmd;
    }

    /**
     * Changing cmd afterwards does not repeat the title lookup; Item_title keeps what was found at
     * construction.
     */
    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSubTopic() {
        return SubTopic;
    }

    public void setSubTopic(String subTopic) {
        SubTopic = subTopic;
    }

    public int getItem() {
        return item;
    }

    public void setItem(int item) {
        this.item = item;
    }

    public String getName() {
        return Name;
    }

    /**
     * Stores the text as given, without running it through HiItemName.
     */
    public void setName(String name) {
        Name = name;
    }

    public String getSwitch() {
        return Switch;
    }

    public void setSwitch(String aSwitch) {
        Switch = aSwitch;
    }

    public String getItem_title() {
        return Item_title;
    }

    public void setItem_title(String item_title) {
        Item_title = item_title;
    }

    @Override
    public String toString() {
        return "HiSettingBean{" +
                "id=" + id +
                ", SubTopic='" + SubTopic + '\'' +
                ", item=" + item +
                ", cmd=" + cmd +
                ", Name='" + Name + '\'' +
                ", Switch='" + Switch + '\'' +
                ", Item_title='" + Item_title + '\'' +
                '}';
    }


    // Maps a raw setting value to its localized display text; unknown values are returned unchanged
    private String initText(String resolution, int cmd) {
        // A null raw value gives a null title; returning early also avoids the
        // NullPointerException that a switch on null would throw.
        if (resolution == null) return null;
        // Commands 1017 and 1013 have their own tables because the same raw value reads
        // differently there: "OFF" becomes settings_normal under 1017 but settings_off under 1013
        // or any other command.
        if (1017 == cmd){
            switch (resolution) {
                case "OFF":
                    resolution = DashCamApplication.getContext().getString(R.string.settings_normal);
                    break;
                case "1/5S":
                    resolution = DashCamApplication.getContext().getString(R.string.settings_second_0_2);
                    break;
                case "1/2S":
                    resolution = DashCamApplication.getContext().getString(R.string.settings_second_0_5);
                    break;
                case "1S":
                    resolution = DashCamApplication.getContext().getString(R.string.settings_second_1);
                    break;
            }
        }else if (1013 == cmd){
            switch (resolution) {
                case "OFF":
                    resolution = DashCamApplication.getContext().getString(R.string.settings_off);
                    break;
                case "LOW":
                    resolution = DashCamApplication.getContext().getString(R.string.settings_sen_low);
                    break;
                case "MIDDLE":
                    resolution = DashCamApplication.getContext().getString(R.string.settings_sen_med);
                    break;
                case "HIGH":
                    resolution = DashCamApplication.getContext().getString(R.string.settings_sen_high);
                    break;
            }
        }else {
            // Generic table for all other commands, including the 0 used for command 1027. This
            // switch has no default, so a value matching no case is returned unchanged, e.g.
            // "2MINS" stays "2MINS".
            switch (resolution) {
                case "MUTE":
                    resolution = DashCamApplication.getContext().getString(R.string.settings_audio_mute);
                    break;
                case "LOW":
                    resolution = DashCamApplication.getContext().getString(R.string.settings_audio_low);
                    break;
                case "MIDDLE":
                    resolution = DashCamApplication.getContext().getString(R.string.settings_audio_mid);
                    break;
                case "HIGH":
                    resolution = DashCamApplication.getContext().getString(R.string.settings_audio_high);
                    break;
                case "NORMAL":
                    resolution = DashCamApplication.getContext().getString(R.string.note_normal);
                    break;
                case "OFF":
                    resolution = DashCamApplication.getContext().getString(R.string.settings_off);
                    break;
                case "TIMELAPSE":
                    resolution = DashCamApplication.getContext().getString(R.string.note_tl);
                    break;
                case "1/5S":
                    resolution = DashCamApplication.getContext().getString(R.string.settings_second_0_2);
                    break;
                case "1/2S":
                    resolution = DashCamApplication.getContext().getString(R.string.settings_second_0_5);
                    break;
                case "1S":
                    resolution = DashCamApplication.getContext().getString(R.string.settings_second_1);
                    break;
                case "1MIN":
                    resolution = DashCamApplication.getContext().getString(R.string.settings_minute_1);
                    break;
                case "3MINS":
                    resolution = DashCamApplication.getContext().getString(R.string.settings_minute_3);
                    break;
                case "5MINS":
                    resolution = DashCamApplication.getContext().getString(R.string.settings_minute_5);
                    break;
            }
        }
        return resolution;
    }


}
