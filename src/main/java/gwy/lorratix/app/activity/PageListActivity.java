/*
 * Hosts a ChoiseFragment for the page given by the "page_id" extra inside BaseListActivity, and
 * sets the centred title whenever a TitleTextBean is posted on CommonBus.
 */
package gwy.lorratix.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.squareup.otto.Subscribe;

import gwy.lorratix.app.bus.CommonBus;
import gwy.lorratix.app.bus.bean.TitleTextBean;
import gwy.lorratix.app.fragments.ChoiseFragment;
import gwy.lorratix.base.activity.BaseListActivity;

public class PageListActivity extends BaseListActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registration comes before super.onCreate; an event that arrives while titleTextNew is
		// still null is dropped by the check in setTitleText.
		CommonBus.getInstance().register(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public String getTitleText() {
		// Starts with an empty title; the real one arrives through the bus.
		return "";
	}

	@Subscribe
	public void setTitleText(TitleTextBean text) {
		// Null events, empty titles or a missing title view are ignored.
		if (text != null && !TextUtils.isEmpty(text.title) && titleTextNew != null) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleTextNew.getLayoutParams();
			// Centres the title in its parent before the text is set.
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			titleTextNew.setLayoutParams(params);
			titleTextNew.setText(text.title);
		}
	}
	
	@Override
	public void initFragment() {
		ChoiseFragment choiseFragment = new ChoiseFragment();
		choiseFragment.setPage_id(getIntent().getStringExtra("page_id"));
		loadPager(choiseFragment);
	}

	@Override
    protected void onDestroy() {
		super.onDestroy();
		// Paired with the registration in onCreate so the bus stops delivering to a destroyed
		// activity.
		CommonBus.getInstance().unregister(this);
    }
}
