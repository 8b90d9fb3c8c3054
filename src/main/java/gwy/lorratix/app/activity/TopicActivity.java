/*
 * Offers two practice tabs, each pairing a TopicType1Fragment page with a paperTypeId. The start
 * button opens QuickTestActivity. Tab clicks set currentPos, paperTypeId, the tab background and
 * the page. Start then reads currentPos and the public code and name fields to fill the extras.
 * This class only reads those fields and never assigns them.
 */
package gwy.lorratix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorratix.baselib.base.ILazyTabFragment;

import gwy.lorratix.app.R;
import gwy.lorratix.app.fragments.TopicType1Fragment;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.app.views.NoScrollViewPager;
import gwy.lorratix.app.views.adapters.CommonFragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 专项练习
 *
 */

public class TopicActivity extends AppCompatActivity implements View.OnClickListener {

	private RelativeLayout rl_topic_back;
	private LinearLayout ll_topic_tabs;
	private View view_topic_tab1, view_topic_tab2;
	private TextView tv_topic_start;
	private NoScrollViewPager vp_topic_pager;

	private ArrayList<ILazyTabFragment> fragments;

	/**
	 * The initial value is the same id tab 1 sets, so start works before any tab is tapped.
	 */
	private String paperTypeId = "201607301639232601224301";
	public String defaultCode1;
	public String defaultCode2;
	public String defaultName1;
	public String defaultName2;
	public String typeName;
	public String section_code;
	/**
	 * 0 or 1, matching the page index of the selected tab.
	 */
	private int currentPos = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic);

		initView();
		initListener();
		initPager();
	}

	private void initView() {
		ViewUtils.titleTrans(this);

		rl_topic_back = (RelativeLayout) findViewById(R.id.rl_topic_back);
		ll_topic_tabs = (LinearLayout) findViewById(R.id.ll_topic_tabs);

		view_topic_tab1 = findViewById(R.id.view_topic_tab1);
		view_topic_tab2 = findViewById(R.id.view_topic_tab2);

		tv_topic_start = (TextView) findViewById(R.id.tv_topic_start);

		vp_topic_pager = (NoScrollViewPager) findViewById(R.id.vp_topic_pager);
	}

	private void initListener() {
		rl_topic_back.setOnClickListener(this);
		view_topic_tab1.setOnClickListener(this);
		view_topic_tab2.setOnClickListener(this);
		tv_topic_start.setOnClickListener(this);
	}

	private void initPager() {
		fragments = new ArrayList<>();
		// The constructor argument order must match tab positions 0 and 1.
		fragments.add(new TopicType1Fragment(1));
		fragments.add(new TopicType1Fragment(2));

		CommonFragmentPagerAdapter commonFragmentPagerAdapter = new CommonFragmentPagerAdapter(getSupportFragmentManager(), fragments);
		vp_topic_pager.setAdapter(commonFragmentPagerAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_topic_back:
				finish();
				break;
			case R.id.view_topic_tab1:
				currentPos = 0;
				paperTypeId = "201607301639232601224301";
				// The tab strip's background drawable is what marks the selected tab.
				ll_topic_tabs.setBackgroundResource(R.drawable.exam_select_tab1);
				vp_topic_pager.setCurrentItem(0, true);
				break;
			case R.id.view_topic_tab2:
				currentPos = 1;
				paperTypeId = "201609271721417481770429";
				ll_topic_tabs.setBackgroundResource(R.drawable.exam_select_tab2);
				vp_topic_pager.setCurrentItem(1, true);
				break;
			case R.id.tv_topic_start:
				Intent intent = new Intent(new Intent(getApplicationContext(), QuickTestActivity.class));
				// A non-empty section_code wins; otherwise the default for the current tab is
				// used. For example, with section_code null and currentPos 1, defaultCode2 is
				// sent.
				if (!TextUtils.isEmpty(section_code)) {
					intent.putExtra("sectionCode", section_code);
				} else {
					if (currentPos == 0) {
						intent.putExtra("sectionCode", defaultCode1);
					} else if (currentPos == 1) {
						intent.putExtra("sectionCode", defaultCode2);
					}
				}
				intent.putExtra("paperTypeId", paperTypeId);
				// The title follows the same rule: typeName if non-empty, else defaultName1 or
				// defaultName2 by tab.
				if (!TextUtils.isEmpty(typeName)) {
					intent.putExtra("title", typeName);
				} else {
					if (currentPos == 0) {
						intent.putExtra("title", defaultName1);
					} else if (currentPos == 1) {
						intent.putExtra("title", defaultName2);
					}
				}
				startActivity(intent);
				break;
			default:
				break;
		}
	}


}
