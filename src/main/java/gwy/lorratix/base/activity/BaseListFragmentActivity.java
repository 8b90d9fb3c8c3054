/*
 * A concrete list screen whose content is chosen by intent extras: "title" fills the title bar,
 * and the integer "listType" picks which fragment initFragment loads. For some types it recolors
 * the bars or configures the fragment first. It also centers the title text after the base setup.
 */
package gwy.lorratix.base.activity;

import android.view.View;
import android.widget.RelativeLayout;

import gwy.lorratix.app.R;
import gwy.lorratix.app.fragments.CourseListFragment;
import gwy.lorratix.app.fragments.TopicListFragment;
import gwy.lorratix.mine.fragment.HandoutListFragment;
import gwy.lorratix.mine.fragment.MessageListFragment;
import gwy.lorratix.mine.fragment.OrderListFragment;
import gwy.lorratix.mine.fragment.RecordListFragment;
import gwy.lorratix.mine.fragment.VoucherListFragment;
import gwy.lorratix.news.fragment.UserArticleListFragment;
import gwy.lorratix.quiz.fragment.MyQuestionListFragment;
import gwy.lorratix.quiz.fragment.QuestionListFragment;

public class BaseListFragmentActivity extends BaseListActivity implements View.OnClickListener {

    @Override
    public String getTitleText() {
        return getIntent().getStringExtra("title");
    }

    @Override
    public void initWidget() {
        // The base setup runs first, so initFragment below has already run by the time the title
        // is centered.
        super.initWidget();
        if (titleTextNew != null) {
            // Assumes the title's parent is a RelativeLayout; otherwise this cast fails.
            RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) titleTextNew.getLayoutParams();
            rllp.addRule(RelativeLayout.CENTER_IN_PARENT);
            titleTextNew.setLayoutParams(rllp);
        }
    }

    @Override
    public void initFragment() {
        // A missing listType reads as 0, which matches no case, so the pager gets no page; unknown
        // values behave the same way.
        switch (getIntent().getIntExtra("listType", 0)) {
            case 10001:
                loadPager(new OrderListFragment());
                break;
            case 10002:
                loadPager(new RecordListFragment());
                break;
            case 10007:
                // setLayoutColor takes effect here because initView has already run, so
                // titleLayout is set.
                setLayoutColor(R.color.white_ffffff);
                loadPager(new MessageListFragment());
                break;
            case 10004:
                setLayoutColor(R.color.white_f2f2f2);
                loadPager(new HandoutListFragment());
                break;
            case 100017:
                loadPager(new VoucherListFragment());
                break;
            case 100018:
                //已失效
                VoucherListFragment voucherLoseListFragment = new VoucherListFragment();
                // The plain VoucherListFragment loaded for 100017 skips this call.
                voucherLoseListFragment.setVoucherStatus(2);
                loadPager(voucherLoseListFragment);
                break;
            case 100019:
                CourseListFragment courseListFragment = new CourseListFragment();
                // category_id comes straight from the intent; when it is absent, the fragment
                // receives null.
                courseListFragment.setCategory_id(getIntent().getStringExtra("category_id"));
                loadPager(courseListFragment);
                break;
            case 10013:
                TopicListFragment topicListFragment = new TopicListFragment();
                loadPager(topicListFragment);
                break;
            case 10008:
                QuestionListFragment questionListFragment = new QuestionListFragment();
                loadPager(questionListFragment);
                break;
            case 10012:
                setLayoutColor(R.color.white_ffffff);
                loadPager(new UserArticleListFragment());
                break;
            case 10010:
                loadPager(new MyQuestionListFragment());
                break;
        }
    }
}
