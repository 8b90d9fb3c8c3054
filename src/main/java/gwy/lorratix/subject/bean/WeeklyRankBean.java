/*
 * Holds a weekly ranking response: rank_list of UserRanck rows, the current user's own entry as
 * MyRanckInfo, and a rank_msg text. All three are private behind getters and setters.
 */
package gwy.lorratix.subject.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import java.util.List;

public class WeeklyRankBean extends BaseResponseData {

    private List<UserRanck> rank_list;
    private MyRanckInfo user_rank;
    private String rank_msg;

    public String getRank_msg() {
        return rank_msg;
    }

    public void setRank_msg(String rank_msg) {
        this.rank_msg = rank_msg;
    }

    /**
     * Returns the stored list itself, so changes a caller makes show up here.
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
