package com.lorratix.baselib.protocal;

/** Thread the callback runs on: the main thread, or the worker thread that made the request. */
public enum ThreadType {
    /**
     * Callbacks on SYNC_THREAD run off the main thread, so they must not touch views.
     */
    MAIN_THREAD, SYNC_THREAD
}
