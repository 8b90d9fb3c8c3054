/*
 * Payload of a category list response; QuestionListFragment reads questions, and also topics on
 * its first tab.
 */
package gwy.lorratix.quiz.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import java.util.List;

/**
 * 问答列表
 */

public class QuestionListResult extends BaseResponseData {
    public List<QuestionInfo> questions;
    public List<TopicInfo> topics;
    public List<QuestionInfo> questionInfoList;
}
