/*
 * Sends form POST and GET requests through one lazily built Retrofit service that returns
 * BaseBean. Every call subscribes on the IO scheduler, delivers on the main thread and is tied to
 * the activity or fragment lifecycle, ending at DESTROY. Callers pass full URLs from RequestsURL
 * and a DefaultObserver that sorts the result.
 */
package com.bradavia.jpys.request;

import com.bradavia.jpys.base.BaseBean;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.trello.rxlifecycle2.components.support.RxFragment;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 发请求：POST 表单或 GET，在 IO 线程请求，主线程回调，页面销毁时取消。
 */
public class OpickLoader {

    interface Service {
        @FormUrlEncoded
        @POST
        Observable<BaseBean> post(@Url String url, @FieldMap Map<String, String> params);

        @GET
        Observable<BaseBean> get(@Url String url);
    }

    private static Service service;

    /**
     * Built on first use and reused afterwards; synchronized so two first calls cannot build two
     * services. The base URL and timeouts are fixed at that moment.
     */
    private static synchronized Service service() {
        if (service == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            service = new Retrofit.Builder()
                    .baseUrl(RequestsURL.getBaseUrl())
                    .client(client)
                    // 整数读成 Long，data 再次转成 JSON 时不会变成 1.0
                    .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(Service.class);
        }
        return service;
    }

    /**
     * The raw DefaultObserver type makes the subscribe call unchecked, hence the suppression.
     */
    @SuppressWarnings("unchecked")
    public static void onPost(RxAppCompatActivity activity, String url, Map<String, String> params, DefaultObserver observer) {
        service().post(url, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.<BaseBean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(observer);
    }

    @SuppressWarnings("unchecked")
    public static void onPost(RxFragment fragment, String url, Map<String, String> params, DefaultObserver observer) {
        service().post(url, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(fragment.<BaseBean>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(observer);
    }

    @SuppressWarnings("unchecked")
    public static void onGet(RxAppCompatActivity activity, String url, DefaultObserver observer) {
        service().get(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.<BaseBean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(observer);
    }
}
