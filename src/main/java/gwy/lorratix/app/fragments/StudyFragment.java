/*
 * Builds a tabbed study screen from a category list fetched over HTTP. loadData first asks
 * InitApiManager for a timestamp, adds it to the common params as "_t_", and only then sends a GET
 * whose result, read as HomeData, is later read from tData. initSuccessView turns the categories
 * into pager pages and collects their titles, and initListener uses those titles for the tab
 * indicator, so it needs initSuccessView to have run first. initListener also reports page start
 * and end to analytics as tabs change. A bus subscription, held from onCreateView until onDestroy,
 * lets other screens trigger a reload or show a teacher push overlay that opens a web page when
 * tapped.
 */
package gwy.lorratix.app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.otto.Subscribe;
import com.tendcloud.tenddata.TCAgent;
import com.lorratix.baselib.base.BaseThreadFragment;
import com.lorratix.baselib.base.ILazyTabFragment;
import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.activity.UserCourseActivity;
import gwy.lorratix.app.activity.WebActivity;
import gwy.lorratix.app.bean.HomeData;
import gwy.lorratix.app.bean.TeacherPushBean;
import gwy.lorratix.app.bus.CommentBus;
import gwy.lorratix.app.bus.bean.HomeRefreshBean;
import gwy.lorratix.app.manager.EventManager;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class StudyFragment extends BaseThreadFragment<HomeData> implements View.OnClickListener {
	private TextView tv_study_myLesson;
	private ViewPager vp_study_vp;
	/**
	 * Pager pages, index-aligned with tabTitles; rebuilt on every initSuccessView call.
	 */
	private ArrayList<ILazyTabFragment> fragments;
	private MagicIndicator mi_study_tab;
	private View view;
	CommonFragmentPagerAdapter2 commonFragmentPagerAdapter;
	/**
	 * Holds one title per entry in fragments; replaced by a new list each time initSuccessView
	 * runs.
	 */
	private ArrayList<String> tabTitles = new ArrayList<String>();
	private RelativeLayout rl_test_test;
	private ImageView iv_test_img;
	/**
	 * The last push accepted by showTeacher; goWebActivity reads it when the overlay image is
	 * tapped.
	 */
	private TeacherPushBean pushBean;
	/**
	 * Makes sure the analytics start event for the first tab is sent only once per fragment
	 * instance.
	 */
	private boolean isInited;
	private RelativeLayout rl_study_search;
	/**
	 * Set by the first initListener call, so only that call resets the pager to tab 0.
	 */
	private AtomicBoolean inited = new AtomicBoolean(false);
	/**
	 * Starts at -1 so that the first onPageSelected always counts as a change.
	 */
	private int selectedPostion = -1;
	/**
	 * Both start at 0, so the first switch ends tab 0. For example, selecting tab 2 at startup
	 * gives prepostion 0 and currentpostion 2, which starts title 2 and ends title 0.
	 */
	private int currentpostion, prepostion;
	private boolean busRegistered;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Registered here rather than in onCreate; the flag keeps a recreated view from
		// registering again before onDestroy unregisters.
		if (!busRegistered) {
			CommentBus.getInstance().register(this);
			busRegistered = true;
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void onLoginStatusFailed() {
	}

	@Override
	protected void loadData() {

		// The map is captured by the callback and gets "_t_" only after the timestamp arrives; the
		// timestamp call itself gets its own fresh params map.
		final Map<String, String> commonParamsMap = NetUtils.getCommonParamsMapNew();


		InitApiManager.getTimeStamp(MyApplication.getContext(), new InitApiManager.GetTimeCallback() {
			@Override
			public void onTimeBack(String time) {
				commonParamsMap.put("_t_", time);
				// Runs inside the callback, so each load is two requests in sequence;
				// refreshHomeData goes through this same path.
				getHttpHelper().dataMode(DataMode.DATA_UPDATE_CACHE).clazz(HomeData.class).url("http://api.platform.example/content/operation/list").method(HttpMethod.GET).
						params(commonParamsMap).callback(callBack).build().execute();
			}
		}, "http://api.platform.example/initial", NetUtils.getCommonParamsMapNew());

	}

	@Override
	public void initSuccessWidget() {
	}

	@Override
	public void initListener() {
		tv_study_myLesson.setOnClickListener(this);
		// The titles come from initSuccessView, which is why that method has to run before this
		// one.
		String[] titles = tabTitles.toArray(new String[tabTitles.size()]);
		ViewUtils.initTabs(titles, vp_study_vp, mi_study_tab, 1);
		// Keeps one neighbouring page on each side alive, besides the visible one.
		vp_study_vp.setOffscreenPageLimit(1);
		if (!inited.get()) {
			vp_study_vp.setCurrentItem(0);
		}
		inited.set(true);
		vp_study_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


			}

			@Override
			public void onPageSelected(int position) {
				// A repeated selection of the same position sends no analytics events.
				if (position != selectedPostion) {
					selectedPostion = position;
					// The pager position is used directly as an index into category_list, so this
					// check stops a position past the list's end.
					if (tData != null
							&& tData.category_list != null
							&& tData.category_list.size() > position) {
						prepostion = currentpostion;
						currentpostion = position;

						// Starts the new tab's page before ending the previous one, both keyed by
						// category title.
						EventManager.onPageStart(tData.category_list.get(currentpostion).title);
						EventManager.onPageEnd(tData.category_list.get(prepostion).title);
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// The analytics start for the first tab is sent only once, and only when the list has a
		// first entry.
		if (!isInited && !tData.category_list.isEmpty()) {
			isInited = true;
			TCAgent.onPageStart(MyApplication.getContext(), tData.category_list.get(0).title);
		}
	}

	@Subscribe
	public void refreshHomeData(HomeRefreshBean bean) {
		if (bean != null && bean.refreshHome) {
			loadData();
		}
	}

	@Override
	public void initSuccessView() {
		fragments = new ArrayList<ILazyTabFragment>();
		tabTitles = new ArrayList<String>();
		for (int i = 0; i < tData.category_list.size(); i++) {
			// Type "0" with a non-empty id becomes a native page and type "1" becomes a web page.
			// A title is added only when a page was added, so titles and pages match.
			if (tData.category_list.get(i).category_type.equals("0") && !TextUtils.isEmpty(tData.category_list.get(i).id)) {
				// The category index i is passed, not the page index. These differ once a category
				// has been skipped.
				ChoiseFragment fragment = new ChoiseFragment(tData.category_list.get(i).id + "", i);
				// Tells the child page whether the home data came from cache.
				fragment.setLoadDataFromCache(tData.isCache());
				fragments.add(fragment);
			} else if (tData.category_list.get(i).category_type.equals("1")) {
				fragments.add(new WebFragment(tData.category_list.get(i).category_weburl_content));
			}
			if (fragments.size() > tabTitles.size()) {
				tabTitles.add(tData.category_list.get(i).title);
			}

		}
		// A new adapter is created on each rebuild, using the child fragment manager so that the
		// pages are nested in this fragment.
		commonFragmentPagerAdapter = new CommonFragmentPagerAdapter2(getChildFragmentManager());
		commonFragmentPagerAdapter.setData(fragments);
		vp_study_vp.setAdapter(commonFragmentPagerAdapter);

	}

	@Subscribe
	public void showTeacher(TeacherPushBean push) {
		if (push != null && !TextUtils.isEmpty(push.head_url) && !TextUtils.isEmpty(push.title) && !TextUtils.isEmpty(push.id)
				&& !TextUtils.isEmpty(push.url))
			if (rl_test_test != null && rl_test_test.getVisibility() == View.GONE) {
				rl_test_test.setVisibility(View.VISIBLE);
				pushBean = push;
				Glide.with(getContext()).load(pushBean.head_url).into(iv_test_img);
			}
	}

	@Override
	public View getSuccessView() {
		// The view is inflated and bound only once; later calls return the same view.
		if (view == null) {
			view = CommonUtil.inflateView(getActivity(), R.layout.fragment_study);
			tv_study_myLesson = (TextView) view.findViewById(R.id.tv_study_myLesson);
			mi_study_tab = (MagicIndicator) view.findViewById(R.id.mi_study_tab);
			vp_study_vp = (ViewPager) view.findViewById(R.id.vp_study_vp);
			iv_test_img = (ImageView) view.findViewById(R.id.iv_test_img);
			rl_test_test = (RelativeLayout) view.findViewById(R.id.rl_test_test);
			// Draws the push overlay above the pager and tabs.
			rl_test_test.bringToFront();
			iv_test_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goWebActivity();
				}
			});
		}
		return view;
	}

	private void goWebActivity() {
		// Does nothing without an accepted push or while the host activity is missing or
		// finishing.
		if (pushBean != null && getActivity() != null && !getActivity().isFinishing()) {
			Intent intent = new Intent(getActivity(), WebActivity.class);
			intent.putExtra("url", pushBean.url);
			intent.putExtra("title", pushBean.title);
			intent.putExtra("push_id", pushBean.id);
			// Marks the web page as opened from a push, alongside the push id and page.
			intent.putExtra("is_push", "1");
			intent.putExtra("page",pushBean.page);
			startActivity(intent);
		}

	}

	@Override
	public void onClick(View view) {
		// The my-lesson label is the only view registered to this listener.
		switch (view.getId()) {
			case R.id.tv_study_myLesson:
				startActivity(new Intent(getActivity(), UserCourseActivity.class));
				break;

		}
	}

	@Override
	public void onDestroy() {
		// Clears the flag together with unregistering, so a new onCreateView registers again.
		CommentBus.getInstance().unregister(this);
		busRegistered = false;
		super.onDestroy();
	}
}
