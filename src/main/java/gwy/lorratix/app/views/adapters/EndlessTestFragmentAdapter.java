/*
 * Feeds a pager with one EndlessQuestionsFragment per subject. Three lists are read by the same
 * page position: subjects, answer card data and long states. The constructor and setData replace
 * each list only when the new one is non-null and non-empty; otherwise the old contents stay. The
 * page count comes from the subject list alone, so the other two lists must hold at least as many
 * entries, or getItem fails with an index error.
 */
package gwy.lorratix.app.views.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import gwy.lorratix.app.bean.AnswerCard;
import gwy.lorratix.app.bean.SubjectDataBean;
import gwy.lorratix.app.fragments.EndlessQuestionsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 无限模式切换题库
 */
public class EndlessTestFragmentAdapter extends FragmentStatePagerAdapter {
    private List<SubjectDataBean> info = new ArrayList<SubjectDataBean>();
    private List<AnswerCard.AnswerCardData> answerCardDatas = new ArrayList<AnswerCard.AnswerCardData>();
    private ArrayList<ArrayList<Integer>> longStates = new ArrayList<ArrayList<Integer>>();
    private boolean isInfinityMode;//无限模式
    private String paperName;
    private String paperTypeId;

    public EndlessTestFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public EndlessTestFragmentAdapter(FragmentManager supportFragmentManager, List<SubjectDataBean> subjectList, List<AnswerCard.AnswerCardData> answerInfo, ArrayList<ArrayList<Integer>> longStates, boolean isInfinityMode, String paperName,String paperTypeId) {
        super(supportFragmentManager);

        addSubjectList(subjectList);
        addAnswerInfos(answerInfo);
        addLongStates(longStates);
        this.isInfinityMode = isInfinityMode;
        this.paperName=paperName;
        this.paperTypeId=paperTypeId;
    }

    private void addLongStates(ArrayList<ArrayList<Integer>> longStates) {
        // An empty or null argument leaves the current states as they are instead of clearing
        // them.
        if (longStates != null && longStates.size() > 0) {
            this.longStates.clear();
            for (ArrayList<Integer> longState : longStates) {
                this.longStates.add(longState);
            }
        }
    }

    private void addAnswerInfos(List<AnswerCard.AnswerCardData> answerInfo) {
        if (answerInfo != null && answerInfo.size() > 0) {
            answerCardDatas.clear();
            for (AnswerCard.AnswerCardData answerInfo2 : answerInfo) {
                answerCardDatas.add(answerInfo2);
            }
        }
    }

    private void addSubjectList(List<SubjectDataBean> subjectList) {
        if (subjectList != null && subjectList.size() > 0) {
            info.clear();
            for (SubjectDataBean info2 : subjectList) {
                info.add(info2);
            }
        }
    }

    /**
     * All three lists are replaced before notifyDataSetChanged, so the pager recounts and rebuilds
     * pages from the new data.
     */
    public void setData(List<SubjectDataBean> subjectList, List<AnswerCard.AnswerCardData> answerInfo, ArrayList<ArrayList<Integer>> longStates) {
        addAnswerInfos(answerInfo);
        addLongStates(longStates);
        addSubjectList(subjectList);
        this.notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {

        EndlessQuestionsFragment questionsFragment = new EndlessQuestionsFragment();
        // A fresh fragment is built whenever the pager needs this page. It reads the same position
        // from all three lists.
        questionsFragment.setAnswerCardData(answerCardDatas.get(position));
        questionsFragment.setIsInfinityMode(true);
        questionsFragment.setData(info.get(position));
        questionsFragment.setLongState(longStates.get(position));
        return questionsFragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        // The page count follows the subject list only.
        return info.size();
    }

}
