/*
 * Builds Retrofit services on one shared OkHttp client, which allows 10 seconds to connect and 20
 * to read. Each call makes a new Retrofit for the given base URL. The two methods differ only in
 * their converters.
 */
package cn.com.library.net;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Makes the Retrofit services that talk to the camera: createService reads JSON replies into
 * beans, createStringService reads the reply as plain text.
 */
public class RetrofitClient {
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();

    /**
     * Scalars is added first, and Retrofit tries converters in the order added, so String and
     * primitive types are read as text and all other types go to Gson.
     */
    public static <T> T createService(String baseUrl, Class<T> service) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(service);
    }

    /**
     * With only the scalars converter, service methods here must use String or primitive body
     * types.
     */
    public static <T> T createStringService(String baseUrl, Class<T> service) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(service);
    }
}
