/*
 * Sets up the HTTP stack for the app server as a lazily built singleton that owns one cookie jar,
 * one OkHttp client and one Retrofit instance. create turns a service interface into a proxy bound
 * to them. Every response body goes through Gson first and then through the envelope check, so
 * callers get a parsed body only when the envelope code is zero. The singleton is rebuilt whenever
 * the context or the server prefix changes, and each rebuild makes a new cookie jar over the same
 * preferences file. cleanCookie works on whichever instance is current.
 */
package com.tortelix.live.recorder.biz.api;

import android.content.Context;

import com.tortelix.live.recorder.biz.api.resp.BaseResponse;
import com.tortelix.live.recorder.biz.exception.ResultException;
import com.tortelix.live.recorder.biz.persistentcookiejar.ClearableCookieJar;
import com.tortelix.live.recorder.biz.persistentcookiejar.PersistentCookieJar;
import com.tortelix.live.recorder.biz.persistentcookiejar.cache.SetCookieCache;
import com.tortelix.live.recorder.biz.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.tortelix.live.recorder.util.Env;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the one OkHttp client (with the persistent cookie jar that carries the session) and the
 * Retrofit instance on the API server. A reply whose envelope carries a non-zero code becomes a
 * ResultException, which Retrofit hands to the callback's onFailure.
 */
public class ApiManager {

    /**
     * getInstance replaces this rather than changing it. getInstance and cleanCookie both hold the
     * class lock while they use it.
     */
    private static ApiManager instance;

    private final Context context;
    private final String baseUrl;
    private final ClearableCookieJar cookieJar;
    private final Retrofit retrofit;

    private ApiManager(Context context) {
        this.context = context;
        // Retrofit rejects a base URL that doesn't end in a slash. With the slash, relative paths
        // such as user/login resolve under the prefix.
        this.baseUrl = Env.getNodeApiServerPrefix() + "/";
        // The jar loads the cookies saved on an earlier run into its cache at once, so a rebuilt
        // manager keeps the session.
        cookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(context));
        OkHttpClient client = new OkHttpClient.Builder()
                .cookieJar(cookieJar)
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
        // Wrapping the Gson factory makes the envelope check run on every response type Gson can
        // parse, before Retrofit delivers the result.
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(new EnvelopeConverterFactory(GsonConverterFactory.create()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    /**
     * One instance per application context and server address.
     */
    public static synchronized ApiManager getInstance(Context context) {
        // The context is compared by reference, and App always passes its one application context,
        // so the instance stays. A changed Env prefix forces a new client, whose cookie jar
        // reloads from the same preferences file.
        if (instance == null || instance.context != context
                || !instance.baseUrl.equals(Env.getNodeApiServerPrefix() + "/")) {
            instance = new ApiManager(context);
        }
        return instance;
    }

    public <T> T create(Class<T> service) {
        // Each call builds a new proxy. Calls on that proxy keep using this instance's client even
        // if getInstance later replaces the singleton.
        return retrofit.create(service);
    }

    /**
     * Drops the stored session cookies.
     */
    public static synchronized void cleanCookie() {
        if (instance != null) {
            // Empties both the in-memory cache and the saved preferences. Does nothing if no call
            // has built the manager yet.
            instance.cookieJar.clear();
        }
    }

    /**
     * Gson conversion, then the envelope check for every BaseResponse.
     */
    private static class EnvelopeConverterFactory extends Converter.Factory {

        /**
         * The stock Gson factory, which does the actual JSON parsing and request serialising.
         */
        private final Converter.Factory gson;

        EnvelopeConverterFactory(Converter.Factory gson) {
            this.gson = gson;
        }

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            // Delegating per type keeps Gson's adapter for the declared return type, for example
            // LoginResp.
            final Converter<ResponseBody, ?> converter = gson.responseBodyConverter(type, annotations, retrofit);
            return new Converter<ResponseBody, Object>() {
                @Override
                public Object convert(ResponseBody value) throws IOException {
                    Object body = converter.convert(value);
                    // Only bodies that extend BaseResponse are checked; any other type passes
                    // through untouched.
                    if (body instanceof BaseResponse) {
                        BaseResponse response = (BaseResponse) body;
                        if (response.code != 0) {
                            // msg wins over message. For example, code 5 with msg null and message
                            // "x" throws ResultException(5, "x"). Because it is an IOException
                            // thrown inside the converter, Retrofit reports it through onFailure
                            // instead of onResponse.
                            throw new ResultException(response.code,
                                    response.msg != null ? response.msg : response.message);
                        }
                    }
                    return body;
                }
            };
        }

        /**
         * Text parts go as plain text; Gson would quote them.
         */
        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
            // Matches the exact type only. A String @Part such as roomAdd's name reaches the
            // server as abc, not "abc".
            if (type == String.class) {
                return new Converter<String, RequestBody>() {
                    @Override
                    public RequestBody convert(String value) {
                        return RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"), value);
                    }
                };
            }
            // Anything else, such as a model object, becomes Gson's JSON body.
            return gson.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
        }
    }
}
