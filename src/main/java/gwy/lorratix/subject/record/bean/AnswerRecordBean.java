/*
 * An answer card together with its stored last option id, kept as one saved record.
 */
package gwy.lorratix.subject.record.bean;

import gwy.lorratix.subject.bean.AnswerCard;

public class AnswerRecordBean {
	public String lastOptionsId;
	public AnswerCard card;
}
