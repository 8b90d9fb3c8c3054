/*
 * Maps one stored download record by its creation time and video id. Equality and hashing both use
 * only createTime, so videoId never affects lookups.
 */
package gwy.lorratix.app.download.utils.dbcontrol.bean;

/**
 * 用于记录数据库中信息的映射关系
 */
public class DownloadKey {
    /**
     * 创建时间作为主键
     */
    public long createTime;

    /**
     * 视频id
     */
    public String videoId;

    @Override
    public int hashCode() {
        // 取时间的最后七位加上时间转为int后除以10的7次方
        String s = String.valueOf(createTime);
        int i = s.length() - 8;
        String s1 ="";
        if (i>0){
            s1 = s.substring(i + 1);
        }else{
            s1 = s.substring(8);
        }
        int timeMark = (int) createTime / 10000000;
        return  Integer.parseInt(s1) + timeMark;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof DownloadKey) {
            DownloadKey key = (DownloadKey) obj;
            if (createTime == key.createTime) {
                result = true;
            }
        }
        return result;
    }
}
