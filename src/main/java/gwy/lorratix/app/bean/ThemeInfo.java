/*
 * One topic channel: titles, images, share link, participant count and its comments as
 * ThemeCommentInfo, using the same field names as the topic fields of CommonListData.
 */
package gwy.lorratix.app.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import java.util.List;

public class ThemeInfo extends BaseResponseData {



    public int id;
    public String title;
    public String topic_image;//频道图标
    public String activity_title;//频道标题
    public String activity_desc;//频道简介
    public String activity_content;
    public String share_url;
    public int participant_count;//频道参与人数
    public String background_image;
    public List<ThemeCommentInfo> comment_list;
}
