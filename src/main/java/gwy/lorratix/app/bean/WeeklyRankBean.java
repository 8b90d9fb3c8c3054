/*
 * Response bean for rank data: the user's own MyRanckInfo summary, a message string and the list
 * of UserRanck rows.
 */
package gwy.lorratix.app.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import java.util.List;

public class WeeklyRankBean extends BaseResponseData {
    private MyRanckInfo user_rank;
    private String rank_msg;
    private List<UserRanck> rank_list;

    public String getRank_msg() {
        return rank_msg;
    }

    public void setRank_msg(String rank_msg) {
        this.rank_msg = rank_msg;
    }

    /**
     * Returns the stored list itself, null until set; edits through it change this bean.
     */
    public List<UserRanck> getRank_list() {
        return rank_list;
    }

    public void setRank_list(List<UserRanck> rank_list) {
        this.rank_list = rank_list;
    }

    public MyRanckInfo getUser_rank() {
        return user_rank;
    }

    public void setUser_rank(MyRanckInfo user_rank) {
        this.user_rank = user_rank;
    }
}
