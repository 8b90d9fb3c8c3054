/*
 * Displays remote PDFs by caching each one on external storage under a name derived from the MD5
 * of its URL. fromUrl checks the URL, then loadPdf either reports the cached file at once or
 * starts a background download. The download streams into a uniquely named temporary file and
 * renames it to the cache name on success. Progress, finish and failure callbacks are posted to
 * the main thread through H. destory sets a flag that the download thread polls at several points,
 * and it clears the listener so that late callbacks go nowhere.
 */
package gwy.lorratix.app.views;

import okhttp3.Request;
import okhttp3.Response;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.example.utils.EncryptUtils;
import com.example.utils.SDCardUtils;
import com.example.utils.SQLUtils;
import com.github.barteksc.pdfviewer.PDFView;
import com.lorratix.baselib.http.HttpClientFactory;
import com.lorratix.baselib.utils.ThreadMananger;

import gwy.lorratix.app.activity.MyApplication;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MyPdfView extends PDFView
{

    /**
     * Computed once when the class loads, from the first path SDCardUtils returns for the
     * application context.
     */
    public static final String DOWNLOAD_PATH = SDCardUtils.getPaths(MyApplication.getContext()).get(0) + "/wlpdf";

    private Handler H = new Handler(Looper.getMainLooper());

    private OnLoadListener mListener;

    /**
     * Set by destory and polled by the download thread; once true, the download stops at its next
     * check.
     */
    private boolean isDestory;

    public MyPdfView(Context context, AttributeSet set)
    {
        super(context, set);
    }

    public void fromUrl(String url, OnLoadListener l)
    {
        // A null or empty URL, or a null listener, makes this a silent no-op with no callback.
        if (!TextUtils.isEmpty(url) && l != null)
        {
            this.mListener = l;

            // The test is case-sensitive on the URL's end, so a URL with a query string or
            // fragment after ".pdf" is rejected as not a PDF.
            if (!url.endsWith(".pdf"))
            {
                l.onLoadFaild("非PDF文件！");
            } else
            {
                loadPdf(url);
            }

        }
    }

    private void loadPdf(final String url)
    {
        final File file = checkDownloaded(url);
        // A file already present is returned without any size or content check; downloads are
        // written to a temporary file and only renamed to this name once complete.
        if (file != null)
        {
            if (mListener != null)
            {
                // A cached file is reported synchronously on the caller's thread, unlike download
                // results, which are posted through H.
                mListener.onLoadFinish(file);
            }
        } else
        {
            downloadPDF(url);
        }
    }

    private void downloadPDF(final String url)
    {
        ThreadMananger.getThreadProxyPool().execute(new Runnable()
        {
            @Override
            public void run()
            {
                File downloadFolder = new File(DOWNLOAD_PATH);
                if (!downloadFolder.exists())
                {
                    downloadFolder.mkdirs();
                }

                final File pdfFile = new File(DOWNLOAD_PATH, getPdfName(url));
                // The nanoTime suffix gives each download its own temporary file, so two downloads
                // of the same URL do not write into one file. Only a finished copy takes the cache
                // name.
                final File downloadFile = new File(DOWNLOAD_PATH, getPdfName(url) + "." + System.nanoTime() + ".tmp");
                Request request = new Request.Builder()
                        .url(url)
                        .build();

                InputStream is = null;
                BufferedOutputStream os = null;

                try
                {
                    // Checked again before the request and after the response, so a view destroyed
                    // in the meantime stops without writing anything.
                    if (isDestory)
                    {
                        return;
                    }

                    Response response = HttpClientFactory.createClient(MyApplication.getContext()).newCall(request).execute();
                    if (!response.isSuccessful())
                    {
                        response.close();
                        onFailed("下载失败");
                        return;
                    }

                    if (isDestory)
                    {
                        return;
                    }

                    // OkHttp reports -1 when the length is unknown, and that value is passed on to
                    // onLoading as the total.
                    final long total = response.body().contentLength();

                    downloadFile.createNewFile();

                    os = new BufferedOutputStream(new FileOutputStream(downloadFile, false));
                    is = response.body().byteStream();
                    byte[] buffer = new byte[1024];
                    int len = 0;

                    long pro = 0;
                    while ((len = is.read(buffer)) != -1)
                    {
                        if (isDestory)
                        {
                            onFailed("下载失败");
                            if (downloadFile.exists())
                            {
                                downloadFile.delete();
                            }

                            return;
                        }

                        os.write(buffer, 0, len);
                        os.flush();

                        pro += len;

                        // Posts one progress message per buffer read of up to 1024 bytes. For a 10
                        // 240-byte body with full reads, that is ten posts ending at pro = 10240.
                        onPro(total, pro);
                    }

                    // Closed before the rename so that all buffered bytes are on disk when the
                    // file takes its cache name.
                    os.close();
                    if (!downloadFile.renameTo(pdfFile))
                    {
                        // Handled by the catch below, which deletes the temporary file and reports
                        // failure like any other error.
                        throw new IOException("rename failed");
                    }

                    onFinish(pdfFile);
                } catch (Exception e)
                {
                    e.printStackTrace();

                    if (downloadFile.exists())
                    {
                        downloadFile.delete();
                    }

                    onFailed("下载失败");
                } finally
                {
                    // The streams may still be open on early returns or exceptions, so both are
                    // closed quietly here whatever the path.
                    SQLUtils.closeSilently(is);
                    SQLUtils.closeSilently(os);
                }
            }
        });
    }

    private void onFailed(final String msg)
    {
        if (mListener != null)
        {
            H.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // Checked again inside the posted runnable because destory may clear the
                    // listener between posting and running.
                    if (mListener != null)
                    {
                        mListener.onLoadFaild(msg);
                    }
                }
            });
        }
    }

    private void onFinish(final File f)
    {
        if (mListener != null)
        {
            H.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (mListener != null)
                    {
                        mListener.onLoadFinish(f);
                    }
                }
            });
        }
    }

    private void onPro(final long total, final long pro)
    {
        // Posted unconditionally; only the listener check at run time filters progress after
        // destory.
        H.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mListener != null)
                {
                    mListener.onLoading(total, pro);
                }
            }
        });
    }

    /**
     * 判断是否已经下载过
     * @param url
     * @return
     */
    private File checkDownloaded(String url)
    {
        // Returns null when either the folder or the named file is absent, which sends loadPdf
        // down the download path.
        File f = null;
        File download_folder = new File(DOWNLOAD_PATH);
        if (download_folder.exists())
        {
            String fileName = getPdfName(url);
            f = new File(DOWNLOAD_PATH, fileName);
            if (!f.exists())
            {
                f = null;
            }

        }
        return f;
    }

    public void destory()
    {
        // Downloads in flight observe this flag at their next check, and recycle releases the
        // PDFView's own rendering state.
        this.isDestory = true;
        this.mListener = null;
        recycle();
    }

    public String getPdfName(String url)
    {
        // Lowercased so the same URL always maps to the same cache file name, for both lookup and
        // download.
        return EncryptUtils.md5(url).toLowerCase() + ".pdf";
    }

    public interface OnLoadListener
    {
        void onLoadFinish(File file);

        void onLoadFaild(String msg);

        void onLoading(long totalBytesCount, long progress);
    }
}
