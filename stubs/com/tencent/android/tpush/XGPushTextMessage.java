// Stand-in for Tencent XG push's XGPushTextMessage (3.x API): a pass-through message; the app never reads it.
package com.tencent.android.tpush;

public class XGPushTextMessage {
}
