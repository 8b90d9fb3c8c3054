/*
 * Three fields: a user id, an int status and a web image URL.
 */
package gwy.lorratix.app.bean;

/**
 * 用户与用户之间分享数据实体类
 */
public class UserShareInfoBean {
    public String user_id;
    public int status;
    public String web_image_url;
}
