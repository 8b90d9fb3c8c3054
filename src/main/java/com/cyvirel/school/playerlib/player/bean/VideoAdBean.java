/*
 * Public-field holder for one video ad, carried in PlayBean.adInfo and read directly.
 */
package com.cyvirel.school.playerlib.player.bean;

public class VideoAdBean {

    public int id;
    public int skip_type;
    public String course_id;
    public String web_image_url;
    public String h5_url;
    public int show_type;
    public int seconds;
}
