/*
 * Response carrying a list of question reviews, each with its time, content type, text, picture
 * and the reviewer's UserInfo.
 */
package gwy.lorratix.app.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import java.util.ArrayList;

public class CommentList extends BaseResponseData {

    public CommentListData result;


    public class CommentListData {
        public ArrayList<CommentListInfo> questionReviewList;

        public class CommentListInfo {
            public String commentTime;
            public String contentType;
            public String reviewContent;
            public String reviewPic;
            public UserInfo userInfo;

        }

    }
}
