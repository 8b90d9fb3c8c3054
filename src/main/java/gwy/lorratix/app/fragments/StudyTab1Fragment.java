/*
 * A lesson tab page built on BaseThreadFragment with a Lesson response. loadData posts the index
 * request through the base class's HTTP helper and its callBack. getSuccessView inflates the
 * layout and finds the pager and indicator. initSuccessView reads the parsed tData to build the
 * banner carousel and the three lesson-list pages, so it needs the fields that getSuccessView
 * sets. initListener links the tab titles to the pager.
 */
package gwy.lorratix.app.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lorratix.baselib.base.BaseThreadFragment;

import gwy.lorratix.app.R;
import gwy.lorratix.app.bean.Lesson;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class StudyTab1Fragment extends BaseThreadFragment<Lesson> {

    /**
     * The title order must match the order of the pages added in initSuccessView.
     */
    private final String[] tabTitles = {"直播课", "系统课", "专项课"};
    private View view;
    public ViewPager vp_studyTab1_pager;
    private MagicIndicator mi_studyTab1_tab;
    private ArrayList<Fragment> fragments;
    private ArrayList<String> bannerImgs;
    private ArrayList<Lesson.LessonData.Banner> banners;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void onLoginStatusFailed() {

    }

    @Override
    protected void loadData() {
        Map<String, String> commonParamsMap = NetUtils.getCommonParamsMap();
        // Asks the index request for at most 50 entries.
        commonParamsMap.put("limit", "50");
        getHttpHelper()
                .clazz(Lesson.class)
                .url("http://api.prepcourse.example/api/bskgk/v2/index")
                .params(commonParamsMap)
                .callback(callBack)
                .build().execute();
    }

    @Override
    public void initSuccessWidget() {

    }

    @Override
    public void initListener() {
        ViewUtils.initTabs(tabTitles, vp_studyTab1_pager, mi_studyTab1_tab);
        // With three pages, a limit of 3 keeps every page attached, so switching tabs does not
        // recreate the lesson lists.
        vp_studyTab1_pager.setOffscreenPageLimit(3);
        // Opens on index 1, the second title in tabTitles.
        vp_studyTab1_pager.setCurrentItem(1);
    }

    @Override
    public void initSuccessView() {
        banners = tData.result.carouselList;
        bannerImgs = new ArrayList<>();
        // Adds pictures in banner order, so bannerImgs[i] belongs to banners[i].
        for(int i = 0; i < banners.size(); i ++)
            bannerImgs.add(banners.get(i).carouselPic);
        ViewUtils.bannerInit(view, banners, bannerImgs, null);
        mi_studyTab1_tab.setBackgroundColor(Color.parseColor("#ffffff"));
        fragments = new ArrayList<>();
        fragments.add(new CommonLessonListFragment("http://api.prepcourse.example/api/bskgk/v2/study/live"));
        fragments.add(new CommonLessonListFragment("http://api.prepcourse.example/api/bskgk/v2/study/system"));
        fragments.add(new CommonLessonListFragment("http://api.prepcourse.example/api/bskgk/v2/study/special"));
        // Uses the child fragment manager because the pages are nested inside this fragment.
        CommonFragmentPagerAdapter2 commonFragmentPagerAdapter = new CommonFragmentPagerAdapter2(getChildFragmentManager(), fragments);
        vp_studyTab1_pager.setAdapter(commonFragmentPagerAdapter);
    }

    @Override
    public View getSuccessView() {
        view = CommonUtil.inflateView(getActivity(), R.layout.fragment_study_tab1);
        vp_studyTab1_pager = (ViewPager) view.findViewById(R.id.vp_studyTab1_pager);
        mi_studyTab1_tab = (MagicIndicator) view.findViewById(R.id.mi_studyTab1_tab);
        return view;
    }
}
