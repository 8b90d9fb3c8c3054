/*
 * Serializable result of a finished endless practice: per-item scores, the right, total and time
 * values as Strings, and a share link and title.
 */
package gwy.lorratix.app.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import java.io.Serializable;
import java.util.List;

public class EndlessComleteBean extends BaseResponseData implements Serializable {

    public String paperId;
    public List<ScoreInfoBean> score_info;
    public String right_num;
    public String total_num;
    public String total_time;
    public String share_url;
    public String share_title;
}
