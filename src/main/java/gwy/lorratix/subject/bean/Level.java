/*
 * Holds the list of levels. Each level has a name, a grade, an experience value, a server-supplied
 * hint message, an icon link and a display title.
 */
package gwy.lorratix.subject.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import java.util.ArrayList;

public class Level extends BaseResponseData {

    public ArrayList<LevelData> levels;

    public class LevelData {

        public String name;
        public int experience; // 经历值
        public int grade;
        public String msg; // Server传给我们每一级升级需要的培训时长和模拟考试次数的提示信息
        public String level_image; // 等级图标的链接
        public String level_show; // 等级称号
    }
}
