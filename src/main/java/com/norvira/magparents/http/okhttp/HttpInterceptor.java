/*
 * Wraps each call in the chain. It logs the method and URL before the call, then the status and
 * elapsed time after it, or the exception on failure.
 */
package com.norvira.magparents.http.okhttp;

import com.norvira.magparents.utils.LogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Application interceptor for every API call: logs the request and how the server answered,
 * with the time it took.
 */
public class HttpInterceptor implements Interceptor {
    private static final String TAG = "HttpInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.nanoTime();
        LogUtil.i(TAG, "--> " + request.method() + " " + request.url());
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            LogUtil.i(TAG, "<-- failed " + request.url() + ": " + e);
            // Rethrown so the caller still receives the failure; the interceptor only logs it.
            throw e;
        }
        // Elapsed nanoseconds divided by 1,000,000 give whole milliseconds: 250,400,000 ns logs as
        // 250 ms.
        LogUtil.i(TAG, "<-- " + response.code() + " " + request.url() + " ("
                + (System.nanoTime() - start) / 1000000 + " ms)");
        return response;
    }
}
