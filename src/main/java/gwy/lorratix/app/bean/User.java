/*
 * Logged-in user response: result holds the profile and a bind_phone int; the profile carries
 * username, nickname, image, token and review state.
 */
package gwy.lorratix.app.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import java.io.Serializable;

/**
 * 用户信息==登录后
 */
public class User extends BaseResponseData implements Serializable{

    public UserData result;

    public class UserData implements Serializable{

        public UserInfo userinfo;
        public int bind_phone;

        /**
         * This nested UserInfo shadows gwy.lorratix.app.bean.UserInfo inside User; the two are
         * unrelated types.
         */
        public class UserInfo implements Serializable{

            public String username;
            public String nickname;
            public String user_id;
            public String sex;
            public String image_url;
            public int type;//2没有提交,1审核不通过,0等待审核
            public String token;
            public int classId;//保存读书会
            public String subject_right_num;
        }
    }
}
