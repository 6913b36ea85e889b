package cn.com.jalnenor.azdome.model.bean.cam.NovaSetting;

/**
 * The Nova camera's answer to a command: which cmd it answers, its status (0 done) and its value.
 */
public class CamListCmdBean {
    private String cmd;
    private int status;
    private String value;

    public String getCmd() {
        return cmd;
    }

    public int getStatus() {
        return status;
    }

    public String getValue() {
        return value;
    }
}
