/*
 * Video settings carried in PlayBean.videoInfo, holding only a play timeout.
 */
package com.cyvirel.school.playerlib.player.bean;

/**
 * 视频的相关信息
 */

public class VideoInfoBean {

    public int playTimeOut;

}
