/*
 * Builds the Retrofit clients for the network layer. retrofit() hands out one shared static
 * instance, rebuilding it when it is missing or the type differs from mType, and otherwise
 * refreshes the Bearer header for the project type. createRetrofit maps the type to a base URL and
 * adds a Gson converter. retrofitCookiesFile builds a slower client that keeps cookies, and it too
 * replaces the shared instance.
 */
package com.oblavel.operation.maintenance.login;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.oblavel.operation.maintenance.OMApplication;
import com.oblavel.operation.maintenance.common.AppInfo;
import com.oblavel.operation.maintenance.common.Logger;
import com.oblavel.operation.maintenance.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitProvider {

    /**
     * Last built client; both reloadRetrofit and retrofitCookiesFile overwrite it.
     */
    private static Retrofit retrofit;
    private static final String TAG = "RetrofitUtils";
    private static String mType = "";
    /**
     * Header interceptor of the current shared client; retrofit() edits its Authorization value in
     * place.
     */
    private static HeaderInterceptor baseCommonInterceptor;
    private static HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Logger.debug(TAG, message);
        }
    });

    /**
     * Rebuilds the shared client with a fresh Authorization header: token "abc" gives "Bearer
     * abc", and an empty token gives an empty header value.
     */
    public synchronized static Retrofit reloadRetrofit(String token, String type) {
        Logger.debug(TAG, type);
        String tempToken = "";
        if (!"".equals(token)) {
            tempToken = "Bearer " + token;
        }
        baseCommonInterceptor = new HeaderInterceptor.Builder()
                .addHeaderParams("Authorization", tempToken)
                .build();
        // Only request and response lines are logged, so the Authorization header and the
        // bodies (the login's password and token) stay out of the log.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        // Connect, read and write each allow 20 seconds, and OkHttp retries failed connections.
        OkHttpClient okHttpClientModel = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .addInterceptor(baseCommonInterceptor)
                .addInterceptor(httpLoggingInterceptor)
                .build();
        retrofit = createRetrofit(okHttpClientModel, type);
        return retrofit;
    }

    /**
     * Type "robot" uses a fixed external host, "ips" uses AppInfo.ipsUrl, and any other value,
     * null included, uses AppInfo.baseUrl.
     */
    private static Retrofit createRetrofit(OkHttpClient okHttpClientModel, String type) {
        Retrofit.Builder builder = new Retrofit.Builder();
        Logger.debug(TAG, type);
        try {
            if ("robot".equals(type)) {
                builder.baseUrl("https://open.ys7.com/");
            } else if ("ips".equals(type)) {
                builder.baseUrl(AppInfo.ipsUrl);
            } else {
                builder.baseUrl(AppInfo.baseUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        builder.client(okHttpClientModel);
        // ResponseTypeAdapterFactory is registered with Gson, so it is consulted for every
        // response type.
        builder.addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                .registerTypeAdapterFactory(new ResponseTypeAdapterFactory())
                .create()));
        return builder.build();
    }

    /**
     * Returns the shared client for a type, rebuilding it with the stored token when it is missing
     * or the type differs from mType.
     */
    public synchronized static Retrofit retrofit(Context context, String type) {
        if (!mType.equals(type)) {
            retrofit = null;
        }
        if (retrofit == null) {
            reloadRetrofit(UserInfoUtils.getToken(context), type);
        } else {
            // For a reused "project" client, the token is read again and written into the shared
            // interceptor, so a newly saved token is sent without a rebuild.
            if ("project".equals(type)) {
                baseCommonInterceptor.setHeaderParams("Authorization", !"".equals(UserInfoUtils.getToken(context)) ? "Bearer " + UserInfoUtils.getToken(context) : "");
            }
        }
        return retrofit;
    }

    /**
     * Unlike retrofit(), this always builds a new client with its own interceptors, 120-second
     * timeouts and full body logging, and it is not synchronized.
     */
    public static Retrofit retrofitCookiesFile(Context context, String type) {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Logger.info(TAG, "retrofitCookiesFile:" + message);
            }
        });
        String tempToken = "";
        if (!"".equals(UserInfoUtils.getToken(context))) {
            tempToken = "Bearer " + UserInfoUtils.getToken(context);
        }
        HeaderInterceptor baseCommonInterceptor = new HeaderInterceptor.Builder()
                .addHeaderParams("Authorization", tempToken)
                .build();

        // The cast requires the application object itself, whose map holds the cookies between
        // calls.
        final HashMap cookieStore = ((OMApplication) context).getCookieStore();

        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Logging is added before the header interceptor, so the logged request is the one before
        // Authorization is set.
        OkHttpClient okHttpClientModel = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .addInterceptor(httpLoggingInterceptor)
                .addInterceptor(baseCommonInterceptor)
                .cookieJar(new CookieJar() {
                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        Logger.error(TAG, "retrofitCookiesFile:" + url.toString());

                        // All cookies share one key, so each response replaces the whole stored
                        // list rather than merging with it.
                        cookieStore.put(HttpUrl.parse("cookie"), cookies);
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        List<Cookie> cookies = (List<Cookie>) cookieStore.get(HttpUrl.parse("cookie"));
                        // Only the stored cookies that match this request's URL (domain, path,
                        // https) are sent; OkHttp expects a non-null list, so it may be empty.
                        List<Cookie> matching = new ArrayList<Cookie>();
                        if (cookies != null) {
                            for (Cookie cookie : cookies) {
                                if (cookie.matches(url)) {
                                    matching.add(cookie);
                                }
                            }
                        }
                        return matching;
                    }
                })
                .build();
        // Replaces the shared instance too, so retrofit() may later hand out this cookie client.
        retrofit = createRetrofit(okHttpClientModel, type);
        return retrofit;
    }
}
