package cn.com.jalnenor.azdome.api;

import java.util.List;

import cn.com.jalnenor.azdome.model.bean.cam.HiSetting.HiGetSettingBean;
import cn.com.jalnenor.azdome.model.bean.cam.MStarSetting.MStarCamBean;
import cn.com.jalnenor.azdome.model.bean.cam.NovaSetting.CamFileBean;
import cn.com.jalnenor.azdome.model.bean.cam.NovaSetting.CamListCmdBean;
import cn.com.jalnenor.azdome.model.bean.cam.NovaSetting.NovaCamMenuBean;
import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Every HTTP call the app makes of a camera. Hi calls go to http://192.168.0.1/cgi-bin/hisnet/,
 * Nova calls to http://192.168.1.254/, Mstar calls to http://<camera>/cgi-bin/.
 */
public interface ApiService {

    /* Hi */

    @GET("command.cgi")
    Observable<String> hiCommand(@Query("-cmd") String cmd);

    @GET("command.cgi")
    Observable<String> hiCommand(@Query("-cmd") String cmd, @Query("-arg") String arg);

    @GET("setcommparam.cgi")
    Observable<String> setHiParameter(@Query("-type") String type, @Query("-value") String value);

    @GET("deletefile.cgi")
    Observable<String> deleteHiFile(@Query("-name") String name);

    @GET("getdirfilecount.cgi")
    Observable<String> getFileCount(@Query("-dir") String dir);

    /**
     * The folder's files from the start-th to the end-th, as `sd//dir/name;` lines.
     */
    @GET("getdirfilelist.cgi")
    Observable<String> getFileList(@Query("-dir") String dir, @Query("-start") int start, @Query("-end") int end);

    /**
     * The settings menu and the current values, as JSON.
     */
    @GET("getsetting.cgi")
    Observable<HiGetSettingBean> getHiSettings();

    /* Nova: the reply is JSON text */

    @GET("/")
    Observable<String> novaCommand(@Query("custom") int custom, @Query("cmd") int cmd, @Query("par") String par);

    @GET("/")
    Observable<String> novaStrCommand(@Query("custom") int custom, @Query("cmd") int cmd, @Query("str") String str);

    @GET("/")
    Observable<String> novaQuery(@Query("custom") int custom, @Query("cmd") int cmd);

    /**
     * One page of the card's files, newest first.
     */
    @GET("/?custom=1&cmd=3015")
    Observable<CamFileBean> getFileList(@Query("start") int start, @Query("pagesize") int pagesize);

    /**
     * How many files of a camera (slot), of a kind (pagetype: 0 video, 1 photo, 2 event) and of a
     * day (sdate "yyyyMMdd", empty for all) the card holds, in value.
     */
    @GET("/?custom=1&cmd=3016")
    Observable<CamListCmdBean> getCmdList(@Query("slot") int slot, @Query("pagetype") int pagetype, @Query("sdate") String sdate);

    /**
     * The settings menus: each setting's cmd, name and options.
     */
    @GET("/?custom=1&cmd=3031")
    Observable<List<NovaCamMenuBean>> getNovaSettingMenus();

    /* Mstar */

    @GET("Config.cgi")
    Observable<String> mstarCommand(@Query("action") String action, @Query("property") String property);

    @GET("Config.cgi")
    Observable<String> mstarCommand(@Query("action") String action, @Query("property") String property, @Query("value") String value);

    /**
     * One page of a folder's files, as JSON: action "dir" for the front camera, "reardir" for the
     * rear.
     */
    @GET("Config.cgi")
    Observable<MStarCamBean> getMstarFileList(@Query("action") String action, @Query("property") String property,
                                              @Query("format") String format, @Query("count") int count, @Query("from") int from);
}
