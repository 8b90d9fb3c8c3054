/*
 * Plain bean for one entry in a rank list, holding user identity, counts, rate, sex, VIP level,
 * exam type and week behind getters and setters; counts and rates are Strings, codes are ints.
 */
package gwy.lorratix.app.bean;

public class UserRanck {
    //正确题目总量
    private String subject_right_num;
    //    名次
    private String rank_index;
    /**
     * nickname and username are stored apart; neither falls back to the other here.
     */
    private String nickname;
    //    总题目数量
    private String total_num;
    //    正确比例
    private String subject_right_rate;
    //    对的题数
    private String right_num;
    private String user_id;
    //    用户性别 1:男 2:女
    private int sex;
    private String image_url;

    private String username;
    //    0 :普通 1 :vip  2:老师
    private int vip;

    private String current_exam_type_id;
    /**
     * An int code with no values listed here; 0 when unset.
     */
    private int type;

    private String week;

    /**
     * Returns 0 when never set, so an unset entry reads as an ordinary user.
     */
    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    /**
     * rank_index is text, so ordering rows by it compares strings: "10" sorts before "9".
     */
    public String getRank_index() {
        return rank_index;
    }

    public void setRank_index(String rank_index) {
        this.rank_index = rank_index;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSubject_right_num() {
        return subject_right_num;
    }

    public void setSubject_right_num(String subject_right_num) {
        this.subject_right_num = subject_right_num;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * Counts come back as Strings and null when unset, so parse and null-check before arithmetic.
     */
    public String getTotal_num() {
        return total_num;
    }

    public void setTotal_num(String total_num) {
        this.total_num = total_num;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Held as a String id, not an int code like type.
     */
    public String getCurrent_exam_type_id() {
        return current_exam_type_id;
    }

    public void setCurrent_exam_type_id(String current_exam_type_id) {
        this.current_exam_type_id = current_exam_type_id;
    }

    public String getRight_num() {
        return right_num;
    }

    public void setRight_num(String right_num) {
        this.right_num = right_num;
    }

    /**
     * Returns 0 when never set, which is neither of the two codes listed on the field.
     */
    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getSubject_right_rate() {
        return subject_right_rate;
    }

    public void setSubject_right_rate(String subject_right_rate) {
        this.subject_right_rate = subject_right_rate;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
