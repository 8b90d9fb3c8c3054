// Stand-in for Tencent LiteAV's ITXLivePlayListener: the callback the simulated TXLivePlayer reports to.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
