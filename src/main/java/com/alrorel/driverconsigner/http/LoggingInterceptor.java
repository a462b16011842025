/*
 * Adds the app's common headers to each outgoing OkHttp request, then logs the request and the
 * response body without consuming that body.
 */
package com.alrorel.driverconsigner.http;

import com.alrorel.driverconsigner.utils.Logger;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public class LoggingInterceptor implements Interceptor {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private String TAG = "LoggingInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The token and version are read from ApiFactory's static fields on every call, so a
        // changed token takes effect on the next request. addHeader appends and does not replace.
        request = request
                .newBuilder()
                .addHeader("token", ApiFactory.apiToken)
                .addHeader("platform", "android")
                .addHeader("client", "shipper")
                .addHeader("version", ApiFactory.versionCode)
                .build();
        long t1 = System.nanoTime();

        // the token header is masked before logging
        Logger.e(TAG, String.format("url = %s, \r\n connection = %s, \r\n request headers = %s", request.url(), chain.connection(), request.headers().newBuilder().set("token", "***").build()));

        Response response = chain.proceed(request);
        ResponseBody responseBody = response.body();
        long contentLength = responseBody.contentLength();
        BufferedSource source = responseBody.source();
        // The whole body is buffered and a clone is logged, which leaves the original buffer
        // unread for the caller.
        source.request(Long.MAX_VALUE);
        Buffer buffer = source.buffer();
        Charset charset = UTF8;
        MediaType contentType = responseBody.contentType();
        if (contentType != null) {
            // A charset named in Content-Type is used; otherwise UTF-8.
            charset = contentType.charset(UTF8);
        }
        // contentLength is -1 when unknown, so only a body declared empty skips logging.
        if (contentLength != 0) {
            Buffer cloneBuffer = buffer.clone();
            Logger.i(TAG, "响应内容:" + cloneBuffer.readString(charset));
        }
        long t2 = System.nanoTime();
        Logger.i(TAG, String.format("response for %s ,header = %s", response.request().url().toString(), response.headers()));

        return response;

    }
}
