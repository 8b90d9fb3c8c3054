/*
 * Feeds a ViewPager one EndlessQuestionsFragment per subject. The subject list, the answer-card
 * data and the long-state lists are kept as parallel lists indexed by page position. The
 * constructor or setData copies the caller's lists in, and getItem hands each new fragment the
 * entries at its position.
 */
package gwy.lorratix.subject.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import gwy.lorratix.subject.bean.AnswerCard;
import gwy.lorratix.subject.bean.SubjectDataBean;
import gwy.lorratix.subject.fragment.EndlessQuestionsFragment;

import java.util.ArrayList;
import java.util.List;

public class EndlessTestFragmentAdapter extends FragmentStatePagerAdapter {

    /**
     * getCount uses only info's size, while getItem indexes all three lists. answerCardDatas and
     * longStates therefore need at least as many entries as info, or getItem throws.
     */
    private List<SubjectDataBean> info = new ArrayList<>();
    private  List<AnswerCard.AnswerCardData> answerCardDatas = new ArrayList<>();
    private  ArrayList<ArrayList<Integer>> longStates = new ArrayList<>();
    // 是否为无限模式
    private boolean isInfinityMode;
    private String paperName;
    private String paperTypeId;

    public EndlessTestFragmentAdapter(FragmentManager fm) {
        super(fm);

    }

    public EndlessTestFragmentAdapter(FragmentManager supportFragmentManager, List<SubjectDataBean> subjectList, List<AnswerCard.AnswerCardData> answerInfo, ArrayList<ArrayList<Integer>> longStates, boolean infinityMode, String paperName, String paperTypeId) {
        super(supportFragmentManager);
        addSubjectList(subjectList);
        addAnswerInfos(answerInfo);
        addLongStates(longStates);
        this.isInfinityMode = infinityMode;
        this.paperName = paperName;
        this.paperTypeId = paperTypeId;
    }

    // 添加长选
    private void addLongStates(ArrayList<ArrayList<Integer>> longStates) {
        // Null or empty input leaves the current content unchanged instead of clearing it. The two
        // other add methods follow the same rule.
        if (longStates == null || longStates.size() <= 0)
            return;
        // Copies the elements into the adapter's own list, so later changes to the caller's outer
        // list don't affect the pages.
        this.longStates.clear();
        for (ArrayList<Integer> item : longStates) {

            this.longStates.add(item);
        }
    }

    private void addAnswerInfos(List<AnswerCard.AnswerCardData> answerInfo) {
        if (answerInfo == null || answerInfo.size() <= 0)
            return;
        this.answerCardDatas.clear();
        for (AnswerCard.AnswerCardData item : answerInfo) {
            this.answerCardDatas.add(item);
        }
    }

    private void addSubjectList(List<SubjectDataBean> subjectList) {
        if (subjectList == null || subjectList.size() <= 0)
            return;
        this.info.clear();
        for (SubjectDataBean item : subjectList) {
            this.info.add(item);
        }

    }

    /**
     * Each argument is applied on its own, so one non-empty list can replace its data while null
     * ones keep the old data. notifyDataSetChanged then makes the pager refresh its count and
     * pages.
     */
    public void setData(List<SubjectDataBean> subjectList, List<AnswerCard.AnswerCardData> answerInfo, ArrayList<ArrayList<Integer>> longStates) {
        addAnswerInfos(answerInfo);
        addLongStates(longStates);
        addSubjectList(subjectList);
        notifyDataSetChanged();
    }
    @Override
    public Fragment getItem(int position) {
        // The base pager calls this only when a page must be created. Each call builds a new
        // fragment and sets its data before returning it.
        EndlessQuestionsFragment endlessQuestionsFragment = new EndlessQuestionsFragment();
        endlessQuestionsFragment.setAnswerCardData(answerCardDatas.get(position));
        endlessQuestionsFragment.setIsInfinityMode(true);
        endlessQuestionsFragment.setData(info.get(position));
        endlessQuestionsFragment.setLongState(longStates.get(position));
        return endlessQuestionsFragment;
    }



    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        // The page count comes from the subject list alone.
        return info.size();
    }
}
