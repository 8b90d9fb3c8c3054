package gwy.lorratix.subject.bean;

/**
 * 文 件 名: MaterialInfo
 * 描    述: 材料信息
 */

public class MaterialInfo {

    /**
     * Material text, shown next to the questions of the same paper.
     */
    public String content;
    public String createTime;
    public int id;
    public String paperId;
    public String title;
}
