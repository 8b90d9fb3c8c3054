// Stand-in for Tencent XG push's XGPushConfig (3.x API): keeps the debug switch, nothing else.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    private static volatile boolean debug;

    public static void enableDebug(Context context, boolean enable) {
        // Only stored; turns on no logging.
        debug = enable;
    }
}
