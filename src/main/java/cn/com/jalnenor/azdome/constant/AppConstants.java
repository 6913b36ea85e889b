package cn.com.jalnenor.azdome.constant;

import java.util.List;

/**
 * State shared by the screens while the app runs: which camera is linked and what it said.
 */
public class AppConstants {
    /**
     * The linked camera's kind: 1 Hi, 2 Nova, 3 Mstar; 0 while none is linked.
     */
    public static int cameraType = 0;
    public static boolean isConnected = false;
    public static boolean isDomestic = false;
    public static boolean isDarkTheme = false;
    public static boolean novaLoggedIn = false;
    public static String novaLiveUrl = "http://192.168.1.254:8192";
    public static String localIp = "0.0.0.0";
    public static String gatewayIp = "0.0.0.1";
    public static String modelCode;
    public static String modelName;
    public static List<String> statusList;
    public static List<String> timerList;

    /**
     * The Hi camera's folders: emergency, normal and parking videos of the front then the rear
     * camera, then the front and rear photos.
     */
    public static String[] hiDirs = {"emr", "norm", "park", "emr_b", "norm_b", "park_b", "photo", "photo_b"};

    /**
     * The Hi folder each album presenter is listing.
     */
    public static class CurrentDir {
        public static String photo;
        public static String ro;
        public static String roSecond;
    }

    public static class HiFolder {
        public static String primary;
        public static String current;
    }

    public static class CameraInfo {
        public static String about;
    }
}
