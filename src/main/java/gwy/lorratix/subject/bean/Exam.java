/*
 * Maps the user's subject tree. result.userSubjectTree lists the top-level categories, each has
 * children, and those children's children have no further level, so the tree is exactly three
 * deep. Every node repeats subTypeName, section_code, doNums and subjectNums, so the same counts
 * can be read at any depth.
 */
package gwy.lorratix.subject.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import java.io.Serializable;
import java.util.ArrayList;

public class Exam extends BaseResponseData implements Serializable {

    public ExamData result;

    public class ExamData implements Serializable {

        public ArrayList<SubjectInfo> userSubjectTree;

        public class SubjectInfo implements Serializable {

            public String subTypeName;
            public int doNums;
            public int subjectNums;
            public String section_code;
            public ArrayList<ChildrenInfo> children;

            public class ChildrenInfo implements Serializable {

                public String subTypeName;
                public int doNums;
                public int subjectNums;
                public String section_code;
                public ArrayList<ChildrenInfo2> children;

                /**
                 * Leaf level: it has no children list, so the nesting stops here.
                 */
                public class ChildrenInfo2 implements Serializable {

                    public String subTypeName;
                    public int doNums;
                    public int subjectNums;
                    public String section_code;

                }
            }
        }
    }
}
