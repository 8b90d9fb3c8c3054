/*
 * User profile used by CommonListData and ThemeCommentInfo, holding both userId and user_id and
 * both imageUrl and image_url as separate fields.
 */
package gwy.lorratix.app.bean;

import gwy.lorratix.subject.bean.Level;

import java.io.Serializable;

public class UserInfo implements Serializable {

    public String userId;
    public String user_id;
    public String username;
    public String nickname;
    public String imageUrl;
    /**
     * An int here, while User.UserData.UserInfo keeps sex as a String.
     */
    public int sex;
    public int vip;//1为VIP用户
    public Level.LevelData level;
    public String image_url;
    public String current_exam_type_id;//冲刺卷小程序测试
    public String ranks;//排名
    public int subject_right_num;//默认0
    public int type;

}
