/*
 * Plain bean pairing a nickname and image url with a paper's name, total time, total count and
 * right count.
 */
package gwy.lorratix.app.bean;

public class QuickTestShare {

    public UserInfo userInfo;
    public PaperInfo paperInfo;

    /**
     * Inside this class, UserInfo means this nested type.
     */
    public class UserInfo {
        public String nickName;
        public String imageUrl;
    }

    public class PaperInfo {
        public String paperName;// 试卷名
        public String totalTime;//总用时
        public int totalNum;// 总题数
        public int rightNum;// 答对多少题目
    }

}
