/*
 * There are three ways of sending: get puts the params in the query string, post sends them as a
 * urlencoded form, and update sends a multipart form with one file part per path. All three skip
 * entries whose key or value is null. Each one then hands its request to execute, which uses the
 * shared client and a new Gson instance.
 */
package com.lorratix.baselib.http;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking HTTP calls of RequestTask. Each returns the response parsed into clazz, or null on any
 * transport or parse failure, which RequestTask reports as a network error.
 */
public class HttpUtils {
    private static final String TAG = "HttpUtils";

    public static <T> T get(Context context, String url, Class<T> clazz, Map<String, String> params, boolean needSecretKey) {
        // An unparsable url yields null before any network call is made.
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            return null;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    builder.addQueryParameter(e.getKey(), e.getValue());
                }
            }
        }
        return execute(context, new Request.Builder().url(builder.build()).get().build(), clazz);
    }

    public static <T> T post(Context context, String url, Map<String, String> params, Class<T> clazz) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    body.add(e.getKey(), e.getValue());
                }
            }
        }
        return execute(context, new Request.Builder().url(url).post(body.build()).build(), clazz);
    }

    public static <T> T update(Context context, String url, List<String> filePaths, Class<T> clazz, Map<String, String> params) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    body.addFormDataPart(e.getKey(), e.getValue());
                }
            }
        }
        // filePaths is iterated without a null check, so it must be non-null; each path becomes a
        // part named "file" carrying the file's own name, e.g. two paths give two file parts. A
        // missing file only fails when the body is written inside execute, which then returns
        // null.
        for (String path : filePaths) {
            File file = new File(path);
            body.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        return execute(context, new Request.Builder().url(url).post(body.build()).build(), clazz);
    }

    private static <T> T execute(Context context, Request request, Class<T> clazz) {
        // try-with-resources closes the response, and with it the connection, on every path out of
        // this block.
        try (Response response = HttpClientFactory.createClient(context).newCall(request).execute()) {
            // A non-2xx status or a missing body is logged with the status code and turned into
            // null.
            if (!response.isSuccessful() || response.body() == null) {
                Log.d(TAG, request.url() + " -> " + response.code());
                return null;
            }
            // Malformed JSON throws inside the try and also ends as null; JSON fields that clazz
            // lacks are ignored, and clazz fields missing from the JSON keep their defaults.
            return new Gson().fromJson(response.body().string(), clazz);
        } catch (Exception e) {
            Log.d(TAG, request.url() + " -> " + e);
            return null;
        }
    }
}
