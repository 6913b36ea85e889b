package cn.com.jalnenor.azdome.device.nova;

/**
 * What the Nova live view read from the camera for the settings page.
 */
public class NovaDeviceState {
    /**
     * The SD card's free space, as shown.
     */
    public static String sdCardText;
}
