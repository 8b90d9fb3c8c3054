/*
 * Endless-practice question batch holding a vip flag, the paper id and the subjects. All three
 * fields are private and reached through getters and setters.
 */
package gwy.lorratix.app.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import java.util.List;

public class EndlessQuestionsBean extends BaseResponseData {

    private boolean is_vip;
    private String paperId;
    private List<SubjectDataBean> subjects;

    /**
     * Named like the field itself, without an is or get prefix.
     */
    public boolean is_vip() {
        return is_vip;
    }

    public void setIs_vip(boolean is_vip) {
        this.is_vip = is_vip;
    }

    public String getPaperId() {
        return paperId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public List<SubjectDataBean> getSubjects() {
        return subjects;
    }

    public void setSubjects(List<SubjectDataBean> subjects) {
        this.subjects = subjects;
    }

}
