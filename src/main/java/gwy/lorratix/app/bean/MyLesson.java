/*
 * Lists the user's courses as LessonInfo records, with BaseResponseData as its base.
 */
package gwy.lorratix.app.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import java.util.ArrayList;

public class MyLesson extends BaseResponseData {

    public MyLessonData result;

    public class MyLessonData {
        public ArrayList<LessonInfo> myCourseList;
    }

}
