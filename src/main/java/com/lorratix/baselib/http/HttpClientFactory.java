/*
 * Lazily builds one OkHttpClient with a 15 s connect timeout and 30 s read and write timeouts;
 * createClient is synchronized, so concurrent first calls still create a single instance, which
 * every later call returns.
 */
package com.lorratix.baselib.http;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** The one OkHttp client the app's requests, downloads and PDF fetches share. */
public class HttpClientFactory {
    private static OkHttpClient client;

    public static synchronized OkHttpClient createClient(Context context) {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }
}
