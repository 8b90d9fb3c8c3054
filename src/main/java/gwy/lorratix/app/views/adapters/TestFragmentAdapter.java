/*
 * Supplies the pages of the answering ViewPager, one RadioSubjectFragment per question. getItem
 * builds each fragment from the question, the answer card entry and the long-press state at the
 * same index. It also passes on the infinite-mode flag, paper name and paper type id that were
 * given at construction. The three lists must line up by index: answerCardDatas and longStates
 * need an entry for every index below info.size(), which is the page count. setData swaps in new
 * lists and tells the pager to refresh.
 */
package gwy.lorratix.app.views.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import gwy.lorratix.app.bean.AnswerCard;
import gwy.lorratix.app.bean.SubjectInfo;
import gwy.lorratix.app.fragments.RadioSubjectFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 答题页ViewPager的适配器
 */
public class TestFragmentAdapter extends FragmentStatePagerAdapter {

    private List<SubjectInfo> info;
    private ArrayList<ArrayList<Integer>> longStates; //长按状态
    /**
     * This list belongs to the adapter: answer data is copied into it with clear and addAll. info
     * and longStates, by contrast, stay as the caller's references.
     */
    private List<AnswerCard.AnswerCardData> answerCardDatas = new ArrayList<>();
    private boolean isInfinityMode;        //是否是无限做题模式

    private String paperName, paperTypeId;

    /**
     * This constructor sets no lists, so info stays null until setData is called. setData must
     * therefore run before the pager asks for getCount.
     */
    public TestFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public TestFragmentAdapter(FragmentManager supportFragmentManager, List<SubjectInfo> subjectList, List<AnswerCard.AnswerCardData> answerInfo, ArrayList<ArrayList<Integer>> longStates, boolean isInfinityMode, String paperName, String paperTypeId) {
        super(supportFragmentManager);
        this.info = subjectList;
        answerCardDatas.clear();
        answerCardDatas.addAll(answerInfo);
        this.longStates = longStates;
        this.isInfinityMode = isInfinityMode;
        this.paperName = paperName;
        this.paperTypeId = paperTypeId;
    }

    public void setData(List<SubjectInfo> subjectList, List<AnswerCard.AnswerCardData> answerInfo, ArrayList<ArrayList<Integer>> longStates) {
        this.info = subjectList;
        answerCardDatas.clear();
        answerCardDatas.addAll(answerInfo);
        this.longStates = longStates;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built on every call. Because FragmentStatePagerAdapter can ask for a
        // destroyed page again, that page is rebuilt from whatever the lists hold at the time.
        RadioSubjectFragment fragment = new RadioSubjectFragment(info.get(position), answerCardDatas.get(position),
                longStates.get(position), isInfinityMode);
        fragment.setPaperName(paperName);
        fragment.setPaperTypeId(paperTypeId);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return info.size();
    }
}
