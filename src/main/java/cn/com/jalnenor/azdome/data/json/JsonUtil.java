package cn.com.jalnenor.azdome.data.json;

import com.google.gson.Gson;

/**
 * Reads the camera's JSON replies into beans.
 */
public class JsonUtil {
    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }
}
