/*
 * Shows one paper in three tabs, whose titles from getTitles line up by index with the fragments
 * from getFragments. Each fragment receives the paperId extra of the launching intent, and
 * jumpFirstPager switches back to the first tab.
 */
package gwy.lorratix.subject.activity;

import android.support.v4.app.Fragment;

import gwy.lorratix.base.activity.BaseTabActivity;
import gwy.lorratix.subject.fragment.MaterialFragment;
import gwy.lorratix.subject.fragment.PaperFragment;
import gwy.lorratix.subject.fragment.PaperSubjectListFragment;
import gwy.lorratix.subject.fragment.TestPaperListFragment;

import java.util.ArrayList;

public class PaperSubjectActivity extends BaseTabActivity {


    private TestPaperListFragment testPaperListFragment;


    @Override
    public String[] getTitles() {
        return new String[]{"材料", "问题", "例文"};
    }

    @Override
    public ArrayList<Fragment> getFragments() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        MaterialFragment materialFragment = new MaterialFragment();
        materialFragment.setPaperId(getIntent().getStringExtra("paperId"));
        fragments.add(materialFragment);
        PaperSubjectListFragment paperSubjectListFragment = new PaperSubjectListFragment();
        paperSubjectListFragment.setPaperId(getIntent().getStringExtra("paperId"));
        fragments.add(paperSubjectListFragment);

        PaperFragment p = new PaperFragment();
        // PaperFragment gets the paper id, with null and 0 as its other two arguments.
        p.setData(getIntent().getStringExtra("paperId"),null,0);
        fragments.add(p);
        return fragments;
    }

    public void jumpFirstPager(){
        // vp_commonTab_frag comes from the base class; the switch is skipped while it is null.
        if(vp_commonTab_frag!=null)
        vp_commonTab_frag.setCurrentItem(0);
    }


}
