// Stand-in for UMeng Share's ShareContent: what a ShareAction will share.
package com.umeng.socialize;

import com.umeng.socialize.media.UMImage;

public class ShareContent {
    public String mTitle;
    public String mText;
    String mTargetUrl;
    UMImage mMedia;
}
