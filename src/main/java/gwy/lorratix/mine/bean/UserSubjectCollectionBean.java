package gwy.lorratix.mine.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import gwy.lorratix.subject.bean.SubjectInfo;

import java.util.List;

/**
 * 收藏的题目或试卷（/api/bskgk/user/my_item，collectType 1 或 5）
 */
public class UserSubjectCollectionBean extends BaseResponseData {

    private CollectionResult result;

    public CollectionResult getResult() {
        return result;
    }

    public class CollectionResult {
        private List<SubjectInfo> myCollectedSubjectList;

        public List<SubjectInfo> getMyCollectedSubjectList() {
            return myCollectedSubjectList;
        }
    }
}
