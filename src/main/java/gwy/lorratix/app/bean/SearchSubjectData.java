package gwy.lorratix.app.bean;

/**
 * A subject hit from search; totalNum and rightNum are ints, unlike the text counts in the rank
 * beans.
 */
public class SearchSubjectData {
    public String subjectId;
    public String subjectName;//科目名称
    public String materialDecript;//多选题目
    public String analysis;//解析
    public String subjectDes;//多选标题
    public String source;//来源
    public int totalNum;//做题总数
    public int rightNum;//做对数量
}
