/*
 * Resolves a URL's host through MSDKDnsResolver and rewrites the URL to use the resolved IP. The
 * singleton keeps the first Context passed to getManager, and init hands that context to the
 * resolver. getDnsByUrl parses the host on a pool thread and asks WGGetHostByName for addresses.
 * It then posts either the rewritten URL or the original one to the main thread through H.
 */
package gwy.lorratix.app.manager;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.msdk.dns.Logger;
import com.tencent.msdk.dns.MSDKDnsResolver;
import com.lorratix.baselib.utils.ThreadMananger;

import java.util.Vector;

/**
 * Show：HttpDns管理类 对应dns初始化 获取url IP地址
 */
public class HttpDnsMananger {
    private Context context;
    private static HttpDnsMananger sManager;
    /**
     * Bound to the main looper, so callbacks posted through it run on the UI thread.
     */
    private Handler H = new Handler(Looper.getMainLooper());
    private String host;//host地址
    private String hostIp;//域名ip地址


    private HttpDnsMananger(Context context) {
        this.context = context;
    }

    public static HttpDnsMananger getManager(Context context) {
        if (null == sManager) {
            synchronized (HttpDnsMananger.class) {
                if (null == sManager) {
                    // Only the first caller's context is kept; contexts passed on later calls are
                    // ignored.
                    sManager = new HttpDnsMananger(context);
                }
            }
        }
        return sManager;
    }
    public void init(){
        MSDKDnsResolver.getInstance().init(context);
    }
    //解析url，在主线程回调域名替换为IP后的url，解析不到则回调原url
    public void getDnsByUrl(final String url,final HttpDnsCallback callback) {
        ThreadMananger.getThreadProxyPool().execute(new Runnable() {
            @Override
            public void run() {
                // A null callback, an empty URL or a URL without a host returns without ever
                // calling back.
                if (null != callback && !TextUtils.isEmpty(url)) {
                    Uri uri = Uri.parse(url);
                    final String host = uri.getHost();
                    if (!TextUtils.isEmpty(host)) {
                        Vector<String> strings = HttpDnsMananger.WGGetHostByName(host);
                        if (null != strings && strings.size() > 0) {//dns解析到ip
                            // String.replace swaps every occurrence of the host text in the URL,
                            // and only the first resolved address is used. Example: with addresses
                            // "ip1;ip2", the host is replaced by ip1.
                            final String urlNew = url.replace(host, strings.get(0));
                            H.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onUrlReturn(urlNew);
                                }
                            });

                        } else {
                            H.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onUrlReturn(url);
                                }
                            });
                        }
                    }
                }
            }
        });

    }
    private static Vector<String> WGGetHostByName(String paramString) {
        String[] temp;
        String Ips = MSDKDnsResolver.getInstance().getAddrByName(paramString);

        Logger.i("Final to user ips are:" + Ips);
        Vector<String> mVector = new Vector<String>();
        // A null result gives an empty vector, so the caller falls back to the original URL.
        if (Ips != null) {
            // Multiple addresses come back separated by ";" and are added in order, so the first
            // one listed is the one the caller uses.
            if (Ips.contains(";")) {
                temp = Ips.split(";");
                for (int i = 0; i < temp.length; i++) {
                    mVector.add(temp[i]);
                }
            } else {
                mVector.add(Ips);
            }
        }
        return mVector;
    }

    public interface HttpDnsCallback {
        void onUrlReturn(String url);
    }
}
