/*
 * Event payload carrying a CommonType list by reference, so receivers see the sender's own list.
 */
package gwy.lorratix.app.bus.bean;

import gwy.lorratix.app.bean.CommonType;

import java.util.List;

/**
 * 题目页列表刷新
 */

public class QuizRefreshBean {
    public List<CommonType> questionPageList;
}
