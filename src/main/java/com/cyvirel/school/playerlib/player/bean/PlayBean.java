/*
 * Plain public-field holder handed to IWLPlayer.play, grouping one playback's source URL, name,
 * cover image, payment, live and ad data, video type and format, and flags for seeking, paying and
 * rate.
 */
package com.cyvirel.school.playerlib.player.bean;

import com.cyvirel.school.playerlib.player.api.VIDEOFORMAT;
import com.cyvirel.school.playerlib.player.api.VIDEOTYPE;

public class PlayBean {

    public PayInfo payInfo;
    public LiveInfoBean liveInfo;
    public boolean needSeek;
    public String sharePriceInfo;
    public VideoInfoBean videoInfo;
    public String playUrl;
    public String videoName;
    public String imageUrl;
    public boolean needPay;
    public int beyond_time;
    public VIDEOTYPE videotype;
    public VideoAdBean adInfo;
    public boolean isRateOpen;
    public VIDEOFORMAT videoformat;
}
