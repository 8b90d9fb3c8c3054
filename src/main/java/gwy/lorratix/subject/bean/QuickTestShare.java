/*
 * Gathers what a quick-test share shows: the user's nickname and image URL, and the paper's name,
 * question count, right-answer count and total time as text.
 */
package gwy.lorratix.subject.bean;

/**
 * 文 件 名: QuickTestShare
 */

public class QuickTestShare {

    public UserInfo userInfo;//用户信息:昵称、图像

    public PaperInfo paperInfo;//试卷信息:名字,总共多少题、用时、正确率

    public class UserInfo {
        public String nickName;
        public String imageUrl;
    }

    public class PaperInfo {

        public String paperName;
        public int totalNum;//答题数量
        public int rightNum;//答对题数量
        public String totalTime;
    }
}
