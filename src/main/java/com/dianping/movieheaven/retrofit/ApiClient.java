/*
 * Builds one shared Retrofit service whose vod_search returns fastjson-parsed VodResource lists as
 * an RxJava Observable; applySchedulers runs such a call on io threads and delivers its results on
 * the main thread.
 */
package com.dianping.movieheaven.retrofit;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.dianping.movieheaven.R;
import com.dianping.movieheaven.app.MainApplication;
import com.dianping.movieheaven.model.VodResource;

import java.util.List;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ApiClient {

    public interface ApiService {
        /**
         * keyword is URL-encoded into the query, e.g. keyword abc gives vod/search?keyword=abc,
         * resolved against the base url.
         */
        @GET("vod/search")
        Observable<List<VodResource>> vod_search(@Query("keyword") String keyword);
    }

    private static ApiService service;

    /** The service at the server that the setting api_base_url names. */
    public static synchronized ApiService getService() {
        // Reads the base url through appInstance(), which is null until MainApplication.onCreate
        // runs; Retrofit also rejects a base url that does not end in a slash.
        if (service == null) {
            service = new Retrofit.Builder()
                    .baseUrl(MainApplication.appInstance().getString(R.string.api_base_url))
                    .addConverterFactory(Retrofit2ConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return service;
    }

    /** Does the request on the io threads and hands the answer to the main thread. */
    public static <T> Observable.Transformer<T, T> applySchedulers() {
        // Use as observable.compose(ApiClient.<T>applySchedulers()); each call builds a new
        // transformer.
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
