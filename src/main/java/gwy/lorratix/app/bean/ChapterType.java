/*
 * Carries a list of chapters, each with id, name and chapterIndex, under the usual code, msg and
 * result wrapper.
 */
package gwy.lorratix.app.bean;

import java.util.ArrayList;

public class ChapterType {

    public String code;
    public String msg;
    public ChapterTypeData result;

    public class ChapterTypeData {

        public ArrayList<ChapterTypeDataInfo> chapterlInfoList;

        public class ChapterTypeDataInfo {
            public String chapterId;
            public String chapterName;
            public int chapterIndex;
        }
    }

}
