/*
 * Represents one choice in a setting's option list. It pairs the raw value with a selected flag
 * and a localized display text. Each constructor that receives a value calls initText once, which
 * picks a translation table by command number and falls back to the raw value. Constructors
 * without a command pass 0 and so use the generic table; the one without a Context uses the
 * application context.
 */
package cn.com.jalnenor.azdome.model.bean.cam.HiSetting;

import android.content.Context;

import cn.com.jalnenor.azdome.R;
import cn.com.jalnenor.azdome.global.DashCamApplication;

public class ResolutionBean {
    private String resolution;
    private boolean isSelected = false;
    /**
     * Used only inside initText to resolve string resources, and only when a case matches.
     */
    private Context context;
    /**
     * Computed only at construction; it has no setter, and setResolution does not refresh it.
     */
    private String resolutionText;

    /**
     * resolution must not be null, because initText switches on it; context is dereferenced only
     * when the value matches a case in the chosen table.
     */
    public ResolutionBean(Context context,String resolution, boolean isSelected,int cmd){
        this.context = context;
        this.resolution = resolution;
        this.isSelected = isSelected;
        initText(resolution,cmd);
    }

    public ResolutionBean(Context context,String resolution, boolean isSelected){
        this.context = context;
        this.resolution = resolution;
        this.isSelected = isSelected;
        initText(resolution,0);
    }


    public ResolutionBean(String resolution, boolean isSelected){
        this.context = DashCamApplication.getContext();
        this.resolution = resolution;
        this.isSelected = isSelected;
        initText(resolution,0);
    }

    /**
     * Leaves resolution, context and resolutionText null, so getResolutionText returns null for
     * such an object.
     */
    public ResolutionBean(boolean isSelected){
        this.isSelected = isSelected;
    }

    // Maps a raw setting value to its localized display text; unknown values are kept as they are
    private void initText(String resolution,int cmd) {
        // Example: cmd 1017 with "1/5S" gives settings_second_0_2, while "LOW" is not in this
        // table and stays "LOW"; under cmd 0 it would become settings_audio_low.
        if (1017 == cmd){
                switch (resolution) {
                    case "OFF":
                        resolutionText = context.getResources().getString(R.string.settings_normal);
                        break;
                    case "1/5S":
                        resolutionText = context.getString(R.string.settings_second_0_2);
                        break;
                    case "1/2S":
                        resolutionText = context.getString(R.string.settings_second_0_5);
                        break;
                    case "1S":
                        resolutionText = context.getString(R.string.settings_second_1);
                        break;
                    default:
                        resolutionText = resolution;
                }
                return;
        }else if (1013 == cmd){
            // Under 1013, "OFF" becomes settings_off, whereas the 1017 branch above maps it to
            // settings_normal.
            switch (resolution) {
                case "OFF":
                    resolutionText = context.getString(R.string.settings_off);
                    break;
                case "LOW":
                    resolutionText = context.getString(R.string.settings_sen_low);
                    break;
                case "MIDDLE":
                    resolutionText = context.getString(R.string.settings_sen_med);
                    break;
                case "HIGH":
                    resolutionText = context.getString(R.string.settings_sen_high);
                    break;
                default:
                    resolutionText = resolution;
            }
            return;
        }else {
            // Generic table for cmd 0 and every command other than 1017 and 1013; each branch's
            // default keeps the raw value as the text.
            switch (resolution) {
                case "MUTE":
                    resolutionText = context.getString(R.string.settings_audio_mute);
                    break;
                case "LOW":
                    resolutionText = context.getString(R.string.settings_audio_low);
                    break;
                case "MIDDLE":
                    resolutionText = context.getString(R.string.settings_audio_mid);
                    break;
                case "HIGH":
                    resolutionText = context.getString(R.string.settings_audio_high);
                    break;
                case "NORMAL":
                    resolutionText = context.getString(R.string.note_normal);
                    break;
                case "OFF":
                    resolutionText = context.getString(R.string.settings_off);
                    break;
                case "TIMELAPSE":
                    resolutionText = context.getString(R.string.note_tl);
                    break;
                case "1/5S":
                    resolutionText = context.getString(R.string.settings_second_0_2);
                    break;
                case "1/2S":
                    resolutionText = context.getString(R.string.settings_second_0_5);
                    break;
                case "1S":
                    resolutionText = context.getString(R.string.settings_second_1);
                    break;
                case "1MIN":
                    resolutionText = context.getString(R.string.settings_minute_1);
                    break;
                case "3MINS":
                    resolutionText = context.getString(R.string.settings_minute_3);
                    break;
                case "5MINS":
                    resolutionText = context.getString(R.string.settings_minute_5);
                    break;
                default:
                    resolutionText = resolution;
            }
        }

    }

    public String getResolution() {
        return resolution;
    }

    /**
     * Changes only the raw value; resolutionText keeps the text computed from the value passed to
     * the constructor.
     */
    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getResolutionText() {
        return resolutionText;
    }

    @Override
    public String toString() {
        return "ResolutionBean{" +
                "resolution='" + resolution + '\'' +
                ", isSelected=" + isSelected +
                ", resolutionText='" + resolutionText + '\'' +
                '}';
    }
}
