/*
 * Pager adapter that makes one QuestionListFragment per entry of an AnswerTab page list. getCount
 * returns 0 until setData gives it a response.
 */
package gwy.lorratix.quiz.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import gwy.lorratix.quiz.bean.AnswerTab;
import gwy.lorratix.quiz.fragment.QuestionListFragment;

public class QuizFragmentAdapter extends FragmentStatePagerAdapter {
    public QuizFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    private AnswerTab mData;

    public void setData(AnswerTab data) {
        this.mData = data;
    }

    @Override
    public Fragment getItem(int position) {
        QuestionListFragment fragment = new QuestionListFragment();
        // Each page gets its entry's page_id as category and its own index as position; getItem
        // assumes mData has been set.
        fragment.setCategory_id(mData.result.questionPageList.get(position).page_id, position);
        return fragment;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.result.questionPageList.size();
    }
}
