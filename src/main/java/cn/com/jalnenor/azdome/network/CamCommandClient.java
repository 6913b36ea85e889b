/*
 * Sends commands to the camera type the caller picks (Hi, Nova or Mstar) and returns the
 * Disposable so the caller can cancel before the reply arrives. Each public method builds its
 * request on a fresh text service for that camera's base address. It then passes the request to
 * deliver, which applies the shared schedulers and routes the result to the callback's onSuccess
 * and any failure to onError. Nova requests first go through deliverNova, which also publishes the
 * raw JSON and then parses it into the callback's type argument.
 */
package cn.com.jalnenor.azdome.network;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import cn.com.jalnenor.azdome.api.ApiService;
import cn.com.library.net.RetrofitClient;
import cn.com.library.net.RxSchedulers;
import cn.com.library.rxbus.RxBus;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

/**
 * Sends commands and settings to the linked camera and hands the reply to a callback on the main
 * thread. Hi and Mstar replies are text; a Nova reply is JSON, read into the callback's type and
 * also posted on RxBus 9002.
 */
public class CamCommandClient {
    private static final String HI_URL = "http://192.168.0.1/cgi-bin/hisnet/";
    private static final String NOVA_URL = "http://192.168.1.254";
    private static final String MSTAR_URL = "http://192.72.1.1/cgi-bin/";

    private ApiService hi() {
        return RetrofitClient.createStringService(HI_URL, ApiService.class);
    }

    private ApiService nova() {
        return RetrofitClient.createStringService(NOVA_URL, ApiService.class);
    }

    private ApiService mstar() {
        return RetrofitClient.createStringService(MSTAR_URL, ApiService.class);
    }

    /**
     * Hi commands without an argument, with one, and parameter settings all return the camera's
     * plain text reply.
     */
    public Disposable sendCommand(String cmd, ResultCallback<String> callback) {
        return deliver(hi().hiCommand(cmd), callback);
    }

    public Disposable sendCommand(String cmd, String arg, ResultCallback<String> callback) {
        return deliver(hi().hiCommand(cmd, arg), callback);
    }

    public Disposable setParameter(String type, String value, ResultCallback<String> callback) {
        return deliver(hi().setHiParameter(type, value), callback);
    }

    /**
     * par is sent as its decimal text; for example, 3 becomes "3".
     */
    public <T> Disposable sendNovaCommand(int custom, int cmd, int par, ResultCallback<T> callback) {
        return deliverNova(nova().novaCommand(custom, cmd, String.valueOf(par)), callback);
    }

    public <T> Disposable sendNovaStrCommand(int custom, int cmd, String str, ResultCallback<T> callback) {
        return deliverNova(nova().novaStrCommand(custom, cmd, str), callback);
    }

    public <T> Disposable sendNovaQuery(int custom, int cmd, ResultCallback<T> callback) {
        return deliverNova(nova().novaQuery(custom, cmd), callback);
    }

    public Disposable mstarQuery(String action, String property, ResultCallback<String> callback) {
        return deliver(mstar().mstarCommand(action, property), callback);
    }

    public Disposable mstarSet(String action, String property, String value, ResultCallback<String> callback) {
        return deliver(mstar().mstarCommand(action, property, value), callback);
    }

    /**
     * The target type is read from the callback's generic superclass. The callback must therefore
     * be a subclass that fixes T, such as new ResultCallback<CamListCmdBean>() {...}, which gives
     * CamListCmdBean. A callback that leaves T open fails the cast to ParameterizedType.
     */
    private <T> Disposable deliverNova(Observable<String> call, ResultCallback<T> callback) {
        Type type = ((ParameterizedType) callback.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        // The raw JSON is posted on the bus before parsing, so listeners on 9002 receive it even
        // when Gson then fails. That failure is thrown inside map and so reaches callback.onError.
        return deliver(call.doOnNext(json -> RxBus.getInstance().post(9002, json))
                .map(json -> new Gson().<T>fromJson(json, type)), callback);
    }

    /**
     * subscribe routes each item to onSuccess and the first error to onError. The returned
     * Disposable is the caller's only way to stop the callback from firing after its screen has
     * gone.
     */
    private <T> Disposable deliver(Observable<T> call, ResultCallback<T> callback) {
        return call.compose(RxSchedulers.applySchedulers())
                .subscribe(callback::onSuccess, callback::onError);
    }
}
