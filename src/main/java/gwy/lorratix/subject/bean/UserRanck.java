/*
 * Holds one row of a weekly ranking list: user id, names, sex, avatar, counts, rank, rate,
 * rank-change type, exam type id, week and a VIP flag. Each is private behind a getter and setter.
 * WeeklyRankBean keeps these rows in rank_list.
 */
package gwy.lorratix.subject.bean;

public class UserRanck {


    private String user_id;
    private String username;
    private int sex; // 性别
    private String image_url; // 头像
    /**
     * right_num and subject_right_num are separate String fields with their own accessors, and
     * setting one does not change the other.
     */
    private String right_num; // 正确题目数
    /**
     * A String, so ranks compare as text: "10" sorts before "9" unless parsed first.
     */
    private String rank_index; // 周排名
    private String subject_right_rate; // 正确率
    /**
     * Only 0, 1 and 2 have listed meanings. Nothing here checks the value, so any other int is
     * stored as given.
     */
    private int type;// 排名是否变化：0,不变化，1：上升 2 ：下降。
    private String current_exam_type_id; // 模拟考试实体ID
    private String total_num;
    /**
     * username and nickname are separate fields; neither is filled from the other.
     */
    private String nickname;
    private String subject_right_num; // 正确题目数
    private String week;//当前周数
    /**
     * An int rather than a boolean, unlike is_vip elsewhere, and nothing here limits it to 0 and
     * 1.
     */
    private int vip;//新添加用来判断是否是VIP

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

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
