/*
 * Response bean with a list of level entries; each has int experience and grade plus String image,
 * message, name and display fields.
 */
package gwy.lorratix.app.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import java.util.ArrayList;

/**
 * Description: 用户等级信息
 */

public class Level extends BaseResponseData {
    public ArrayList<LevelData> levels;

    public class LevelData {
        public int experience;
        public int grade;
        public String level_image;
        public String msg;
        public String name;
        public String level_show;
    }
}
