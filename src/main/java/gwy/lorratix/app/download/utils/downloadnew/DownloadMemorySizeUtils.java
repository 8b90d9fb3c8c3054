/*
 * Gives a rough byte estimate of one download record. It adds a fixed 20 once, the default-charset
 * byte length of seven string fields, and a flat 50 for the non-string fields. A null record
 * counts as 0.
 */
package gwy.lorratix.app.download.utils.downloadnew;

import gwy.lorratix.app.download.utils.dbcontrol.bean.SQLDownLoadInfo;

public class DownloadMemorySizeUtils {

    public static int getDownloadInfo(SQLDownLoadInfo downLoadInfo){
        if (downLoadInfo == null){
            return 0;
        }
        int size = 0;
        // The 20 is added only once, before fileName, not for each string.
        int stringHead = 20;
        // fileName属性
        String str = downLoadInfo.getFileName();
        size += stringHead;
        size += str.getBytes().length;
        // filePath属性
        str = downLoadInfo.getFilePath();
        size += str.getBytes().length;
        // lessonId属性
        str = downLoadInfo.getLessonID();
        size += str.getBytes().length;
        // lessonName属性
        str = downLoadInfo.getLessonName();
        size += str.getBytes().length;
        // taskID 属性
        str = downLoadInfo.getTaskID();
        size += str.getBytes().length;
        // url属性
        str = downLoadInfo.getUrl();
        size += str.getBytes().length;
        // userId属性
        str = downLoadInfo.getUserID();
        size += str.getBytes().length;
        // 其他固定基本类型属性属性
        size += 50;
        return size;
    }
}
