// Stand-in for Tencent XG push's XGPushShowedResult (3.x API): a shown notification; the app never reads it.
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
