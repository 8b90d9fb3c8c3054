// Stand-in for Tencent HTTP-DNS's Logger: writes to android.util.Log.
package com.tencent.msdk.dns;

import android.util.Log;

public class Logger {
    public static void i(String msg) {
        Log.i("HttpDns", String.valueOf(msg));
    }
}
