/*
 * Single-method callback interface; implementers receive a parameterless onDownloadFailed call.
 */
package com.alrano.pdf.listener;

public interface DownloadFailedListener {
    void onDownloadFailed();
}
