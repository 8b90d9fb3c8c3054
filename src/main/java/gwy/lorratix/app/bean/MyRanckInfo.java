/*
 * Plain bean for one user's rank summary; every value, counts and rates included, is held as a
 * String behind a getter and setter.
 */
package gwy.lorratix.app.bean;

public class MyRanckInfo {
    //总题数
    private String total_num;
    //    对的题数
    private String right_num;
//    超越排名趋势
    private String up_rank;
    //    超越百分比
    private String rank_rate;
    //    科目正确率
    private String subject_right_rate;
    //    名次
    private String rank;

    private String week;

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    /**
     * Counts come back as text, so a caller needing arithmetic must parse them, and any field
     * never set returns null.
     */
    public String getRight_num() {
        return right_num;
    }

    public void setRight_num(String right_num) {
        this.right_num = right_num;
    }

    public String getTotal_num() {
        return total_num;
    }

    public void setTotal_num(String total_num) {
        this.total_num = total_num;
    }

    public String getUp_rank() {
        return up_rank;
    }

    public void setUp_rank(String up_rank) {
        this.up_rank = up_rank;
    }

    public String getRank_rate() {
        return rank_rate;
    }

    public void setRank_rate(String rank_rate) {
        this.rank_rate = rank_rate;
    }

    /**
     * Returned exactly as stored; no percent sign or scale is added or removed here.
     */
    public String getSubject_right_rate() {
        return subject_right_rate;
    }

    public void setSubject_right_rate(String subject_right_rate) {
        this.subject_right_rate = subject_right_rate;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }
}
