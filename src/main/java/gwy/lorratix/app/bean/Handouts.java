/*
 * Lists course handouts by name, course name and URL, extending BaseResponseData instead of
 * declaring code and msg itself.
 */
package gwy.lorratix.app.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import java.util.ArrayList;

public class Handouts  extends BaseResponseData {

    public HandoutsData result;

    public class HandoutsData {

        public ArrayList<HandoutsInfo> handoutsList;

        public class HandoutsInfo {
            public String handoutsName;
            public String courseName;
            public String handoutsUrl;

        }

    }

}
