// Stand-in for Tencent's cloud Downloader: really downloads the URL over HTTP into the app's cache folder, off the main thread, reporting progress, success and failure.
package com.tencent.download;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.download.core.DownloadResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A finished file is stored as &lt;cacheDir&gt;/tencent_download/&lt;md5 of url&gt;&lt;extension of
 * the url's file name&gt; and its path is given in DownloadResult.getPath(). The listener is
 * called on the download thread, as the real SDK does.
 */
public class Downloader {

    public interface DownloadListener {
        void onDownloadSucceed(String url, DownloadResult result);

        void onDownloadFailed(String url, DownloadResult result);

        void onDownloadProgress(String url, long downloadedSize, float percent);

        void onDownloadCanceled(String url);
    }

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final File dir;
    private final ThreadPoolExecutor executor;
    private volatile boolean keepAlive = true;

    public Downloader(Context context, String appId, String persistenceId) {
        dir = new File(context.getCacheDir(), "tencent_download");
        executor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "cloud-download");
                t.setDaemon(true);
                return t;
            }
        });
    }

    public void setMaxConcurrent(int count) {
        int n = Math.max(1, count);
        if (n >= executor.getCorePoolSize()) {
            executor.setMaximumPoolSize(n);
            executor.setCorePoolSize(n);
        } else {
            executor.setCorePoolSize(n);
            executor.setMaximumPoolSize(n);
        }
    }

    /** Downloads always start from the first byte, so range requests change nothing here. */
    public void enableHTTPRange(boolean enable) {
    }

    public void enableKeepAlive(boolean enable) {
        keepAlive = enable;
    }

    public boolean download(final String url, final DownloadListener listener) {
        if (TextUtils.isEmpty(url) || listener == null) {
            return false;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                fetch(url, listener);
            }
        });
        return true;
    }

    private void fetch(String url, DownloadListener listener) {
        File target = new File(dir, localName(url));
        File part = new File(dir, target.getName() + ".part");
        Response response = null;
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new java.io.IOException("cannot create " + dir);
            }
            Request.Builder request = new Request.Builder().url(url);
            if (!keepAlive) {
                request.header("Connection", "close");
            }
            response = CLIENT.newCall(request.build()).execute();
            if (!response.isSuccessful() || response.body() == null) {
                listener.onDownloadFailed(url, new DownloadResult(url, null, response.code(),
                        "HTTP " + response.code() + " " + response.message()));
                return;
            }
            ResponseBody body = response.body();
            long total = body.contentLength();
            long done = 0;
            InputStream in = body.byteStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    listener.onDownloadProgress(url, done, total > 0 ? (float) done / total : 0f);
                }
            } finally {
                out.close();
            }
            if (target.exists() && !target.delete() || !part.renameTo(target)) {
                throw new java.io.IOException("cannot write " + target);
            }
            listener.onDownloadSucceed(url, new DownloadResult(url, target.getAbsolutePath(), 0, "success"));
        } catch (Exception e) {
            part.delete();
            listener.onDownloadFailed(url, new DownloadResult(url, null, -1, String.valueOf(e.getMessage())));
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    private static String localName(String url) {
        String name = url;
        int q = name.indexOf('?');
        if (q >= 0) {
            name = name.substring(0, q);
        }
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        String ext = dot >= 0 && name.length() - dot <= 6 ? name.substring(dot) : "";
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, md5)) + ext;
        } catch (Exception e) {
            return Integer.toHexString(url.hashCode()) + ext;
        }
    }
}
