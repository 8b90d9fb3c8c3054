/*
 * Topic response: a topic list or a single topic, plus regular and top comment lists of
 * ThemeCommentInfo.
 */
package gwy.lorratix.app.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import java.util.List;

public class Theme extends BaseResponseData {


	public List<ThemeInfo> topics;
    public List<ThemeCommentInfo> comments;
	public ThemeInfo topic;
    public List<ThemeCommentInfo> top_comments;
}
