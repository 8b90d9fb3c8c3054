/*
 * Shows one study tab with a banner carousel and a single page of interview lessons. loadData
 * requests the lesson index through the inherited HTTP helper, and the parsed Lesson comes back as
 * tData. getSuccessView inflates the layout and keeps the pager. initSuccessView then fills the
 * banner and the pager. It reads both view and vp_studyTab1_pager, so getSuccessView must run
 * before it.
 */
package gwy.lorratix.app.fragments;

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

/**
 * @describe : 口试预热页面
 */

public class StudyTab2Fragment extends BaseThreadFragment<Lesson> {
	private View view;
	private ArrayList<String> bannerImgs;
	private ArrayList<Lesson.LessonData.Banner> banners;
	public ViewPager vp_studyTab1_pager;
	// 切换的页面
	private ArrayList<Fragment> fragments;
	private MagicIndicator mi_studyTab1_tab;
	

	@Override
	protected void onLoginStatusFailed() {

	}

	@Override
	protected void loadData() {
		Map<String, String> map = NetUtils.getCommonParamsMap();
		map.put("limit", "50");
		// The common parameters plus limit=50 go to the index endpoint. The response is parsed
		// into Lesson and handed to the inherited callBack.
		getHttpHelper().clazz(Lesson.class).url("http://i2.studyapp.example/api/bskgk/v2/index").params(map).callback(callBack).build().execute();
	}

	@Override
	public void initSuccessWidget() {

	}


	@Override
	public void initListener() {

	}

	@Override
	public void initSuccessView() {
		// This assumes tData and its result are already filled. A null result or a null carousel
		// list throws here.
		banners = tData.result.carouselList;
		bannerImgs = new ArrayList<String>();
		// URLs are added in banner order, so index i of bannerImgs always matches banners.get(i).
		for (int i = 0; i < banners.size(); i++) {
			bannerImgs.add(banners.get(i).carouselPic);
		}
		// 轮播图初始化
		ViewUtils.bannerInit(view, banners, bannerImgs,null);

		// 课程列表
		initListData();

		// ViewPager初始化
		CommonFragmentPagerAdapter2 adapter = new CommonFragmentPagerAdapter2(getChildFragmentManager(), fragments);
		// The adapter pages over the one-element list built by initListData.
		vp_studyTab1_pager.setAdapter(adapter);
	}

	private void initListData(){
		fragments = new ArrayList<Fragment>();
		fragments.add(new CommonLessonListFragment("http://i2.studyapp.example/api/bskgk/v2/study/interview"));

	}
	@Override
	public View getSuccessView() {
		// 初始化View
		view = CommonUtil.inflateView(getActivity(), R.layout.fragment_study_tab1);

		vp_studyTab1_pager = (ViewPager) view.findViewById(R.id.vp_studyTab1_pager);
		mi_studyTab1_tab = (MagicIndicator) view.findViewById(R.id.mi_studyTab1_tab);
		// The tab indicator is hidden because the pager holds a single fragment.
		mi_studyTab1_tab.setVisibility(View.GONE);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	
}
