package gwy.lorratix.mine.activity;

import android.support.v4.app.Fragment;

import gwy.lorratix.base.activity.BaseTabActivity;
import gwy.lorratix.mine.fragment.PaperSubjectListFragment;
import gwy.lorratix.mine.fragment.SubjectListFragment;

import java.util.ArrayList;

/**
 * 我的收藏：行测题目（收藏类型 1）和申论试卷（收藏类型 5）两页
 */
public class SubjectCollectionActivity extends BaseTabActivity {

    @Override
    public String[] getTitles() {
        return new String[]{"行测", "申论"};
    }

    @Override
    public ArrayList<Fragment> getFragments() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new SubjectListFragment());
        fragments.add(new PaperSubjectListFragment());
        return fragments;
    }
}
