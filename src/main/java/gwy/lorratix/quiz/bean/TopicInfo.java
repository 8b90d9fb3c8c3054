/*
 * Model of one featured topic: title, icon, image, participant count, topic id and extra params;
 * QuizTopicListAdapter lists these.
 */
package gwy.lorratix.quiz.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import gwy.lorratix.app.bean.CommonType;

import java.io.Serializable;

/**
 * 精彩话题
 */

public class TopicInfo extends BaseResponseData implements Serializable {
    public int id;
    public String topic_title;
    public String topic_icon;
    public String topic_image;
    public int participant_count;
    public String topic_id;
    public CommonType params;
}
