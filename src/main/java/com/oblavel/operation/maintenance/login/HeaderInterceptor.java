/*
 * Keeps a map of header names to values and, as an OkHttp interceptor, copies every entry onto
 * each outgoing request. The map is read on every call, so a value changed later through
 * setHeaderParams applies from the next request on.
 */
package com.oblavel.operation.maintenance.login;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sets each stored header on every request, replacing any value of the same name. An empty value
 * is still sent.
 */
public class HeaderInterceptor implements Interceptor {

    /**
     * A ConcurrentHashMap, so an update from any thread is seen by requests that run afterwards.
     * It throws on a null name or value.
     */
    private final Map<String, String> headerParams = new ConcurrentHashMap<>();

    public HeaderInterceptor setHeaderParams(String name, String value) {
        headerParams.put(name, value);
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        for (Map.Entry<String, String> e : headerParams.entrySet()) {
            // header() replaces rather than appends, so the request's own value for that name is
            // dropped.
            builder.header(e.getKey(), e.getValue());
        }
        return chain.proceed(builder.build());
    }

    public static class Builder {
        private final HeaderInterceptor interceptor = new HeaderInterceptor();

        public Builder addHeaderParams(String name, String value) {
            interceptor.setHeaderParams(name, value);
            return this;
        }

        public HeaderInterceptor build() {
            return interceptor;
        }
    }
}
