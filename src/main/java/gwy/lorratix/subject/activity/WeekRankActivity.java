/*
 * List screen titled "必胜周榜" that loads a single WeekRankFragment and sets a yellow title bar
 * colour.
 */
package gwy.lorratix.subject.activity;

import android.view.View;

import gwy.lorratix.app.R;
import gwy.lorratix.base.activity.BaseListActivity;
import gwy.lorratix.subject.fragment.WeekRankFragment;

public class WeekRankActivity extends BaseListActivity implements View.OnClickListener {
	@Override
	public String getTitleText() {
		return "必胜周榜";
	}

	@Override
	public void initFragment() {
		loadPager(new WeekRankFragment());
	}

	@Override
	public void initTopLayout() {
		setTitleLayoutColor(R.color.yellow_FDEE9F);

	}
}
