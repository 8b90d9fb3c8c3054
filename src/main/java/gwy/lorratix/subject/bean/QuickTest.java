package gwy.lorratix.subject.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 文 件 名: QuickTest
 * 描    述: 快速测试
 */

public class QuickTest extends BaseResponseData implements Serializable {

    /**
     * Quick test paper. Its question list uses the top-level SubjectInfo type.
     */
    public String paperId;
    public String paperName;
    public ArrayList<SubjectInfo> subjectList;
}
