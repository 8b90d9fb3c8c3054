// Stand-in for Tencent X5's DownloadListener: the platform android.webkit.DownloadListener under the X5 name.
package com.tencent.smtt.sdk;

public interface DownloadListener extends android.webkit.DownloadListener {
}
