/*
 * Runs a practice session over the subject list held as TestResultManager's error subject infos,
 * showing one subject per page of a NoScrollViewPager. onCreate reads that list and, if it is
 * present, builds a blank answer card and per-subject state before the pager adapter is attached;
 * onDestroy clears the list again. Page changes keep currentPositon, subjectId and subjectDes in
 * step with the visible subject, and the collect, share and analysis buttons act on those values.
 * The activity is also the click listener of the drawing popup, and the popup's sketch paths are
 * kept per page in drwaPaths.
 */
package gwy.lorratix.subject.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.utils.StringUtils;

import gwy.lorratix.app.R;
import gwy.lorratix.app.bus.TestBus;
import gwy.lorratix.app.bus.TestResultManager;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.app.views.CustomToast;
import gwy.lorratix.app.views.NoScrollViewPager;
import gwy.lorratix.app.window.SharePopwindow;
import gwy.lorratix.subject.adapter.TestFragmentAdapter;
import gwy.lorratix.subject.bean.AnswerCard;
import gwy.lorratix.subject.bean.SubjectInfo;
import gwy.lorratix.subject.view.DrawPath;
import gwy.lorratix.subject.window.DrawPopwindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InfinityTestActivity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout rl_infinityTest_back, rl_infinityTest_write, rl_infinityTest_collect, rl_infinityTest_share;
    private ImageView iv_infinityTest_collect;
    private NoScrollViewPager vp_infinityTest; //答题选项页面
    private LinearLayout ll_infinityTest_bottom;
    private TextView tv_infinityTest_analysis, tv_infinityTest_next;

    /**
     * Holds one card per subject in subjectList order, with the chosen item and cost time; it is
     * handed to the adapter as the answer card's answerInfo.
     */
    public ArrayList<AnswerCard.AnswerCardData> answerInfo = new ArrayList<>();//答题卡
    private AnswerCard answerCard;
    private List<SubjectInfo> subjectList; //试题列表信息
    /**
     * Holds one list of four zeros per subject, parallel to subjectList, and is passed to
     * TestFragmentAdapter.
     */
    private ArrayList<ArrayList<Integer>> longStates = new ArrayList<>();
    /**
     * Saved sketch paths keyed by pager position; an entry is filled when the drawing popup is
     * closed.
     */
    private HashMap<Integer, ArrayList<DrawPath>> drwaPaths = new HashMap<>();  //草稿path
    private DrawPopwindow drawPopwindow;

    /**
     * Index of the visible page; it starts at 0 to match setCurrentItem(0) and is updated in
     * onPageSelected.
     */
    private int currentPositon;
    private String subjectId, subjectDes;

    private TestBus testBus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infinity_test);

        // Without the shared list nothing is set up and the screen closes after a toast. testBus
        // then stays null, which onDestroy checks before unregistering.
        if (TestResultManager.getInstance().getErrorSubjectInfos() != null) {
            CacheUtils.putBoolean(getApplicationContext(), "Test_Click_State", true);
            subjectList = TestResultManager.getInstance().getErrorSubjectInfos();
            answerCard = new AnswerCard();

            testBus = TestBus.getInstance();
            testBus.register(this);

            initView();
            initFragment();
            initListener();
        } else {
            CustomToast.showToast("题目获取失败请重试！");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (testBus != null) {
            testBus.unregister(this);
        }
        // Resets the shared list to null on every destroy, including when onCreate found none.
        TestResultManager.getInstance().setErrorSubjectInfos(null);
    }

    private void initView() {
        ViewUtils.titleTrans(this);
        rl_infinityTest_back = (RelativeLayout) findViewById(R.id.rl_infinityTest_back);
        rl_infinityTest_write = (RelativeLayout) findViewById(R.id.rl_infinityTest_write);
        rl_infinityTest_collect = (RelativeLayout) findViewById(R.id.rl_infinityTest_collect);
        iv_infinityTest_collect = (ImageView) findViewById(R.id.iv_infinityTest_collect);
        rl_infinityTest_share = (RelativeLayout) findViewById(R.id.rl_infinityTest_share);
        vp_infinityTest = (NoScrollViewPager) findViewById(R.id.vp_infinityTest);

        ll_infinityTest_bottom = (LinearLayout) findViewById(R.id.ll_infinityTest_bottom);
        tv_infinityTest_analysis = (TextView) findViewById(R.id.tv_infinityTest_analysis);
        tv_infinityTest_next = (TextView) findViewById(R.id.tv_infinityTest_next);
    }

    private void initFragment() {
        for (int i = 0; i < subjectList.size(); i++) {
            AnswerCard.AnswerCardData card = answerCard.new AnswerCardData();
            card.subjectId = subjectList.get(i).subjectId;
            // Each card starts unanswered, with an empty choseItem and costTime "0"; correctItem
            // and section_code are copied from the subject.
            card.choseItem = "";
            card.correctItem = subjectList.get(i).correctItem;
            card.costTime = "0";
            card.section_code = subjectList.get(i).section_code;
            answerInfo.add(card);

            ArrayList<Integer> longState = new ArrayList<>();
            for (int j = 0; j < 4; j++) {
                longState.add(0);
            }
            longStates.add(longState);
        }
        answerCard.paperId = "";
        // The adapter and the first-subject state are set only when the intent carries a non-empty
        // paperTypeId; otherwise the pager is left without an adapter.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("paperTypeId"))) {
            answerCard.paperTypeId = getIntent().getStringExtra("paperTypeId");
            answerCard.paperName = "无尽模式";
            answerCard.answerInfo = answerInfo;
            TestFragmentAdapter adapter = new TestFragmentAdapter(getSupportFragmentManager(),
                    subjectList, answerCard.answerInfo, longStates, true, answerCard.paperName, answerCard.paperTypeId);
            vp_infinityTest.setAdapter(adapter);
            vp_infinityTest.setCurrentItem(0);

            subjectDes = subjectList.get(0).subjectDes;
            subjectId = subjectList.get(0).subjectId;
            // Loads the collect state of the first subject into the icon, as onPageSelected does
            // for the pages after it.
            NetUtils.getCollectState(subjectId, iv_infinityTest_collect);
        }
    }

    private void initListener() {
        rl_infinityTest_back.setOnClickListener(this);
        rl_infinityTest_write.setOnClickListener(this);
        rl_infinityTest_collect.setOnClickListener(this);
        rl_infinityTest_share.setOnClickListener(this);
        tv_infinityTest_analysis.setOnClickListener(this);
        tv_infinityTest_next.setOnClickListener(this);

        vp_infinityTest.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPositon = position;
                subjectId = subjectList.get(currentPositon).subjectId;
                subjectDes = subjectList.get(currentPositon).subjectDes;
                NetUtils.getCollectState(subjectId, iv_infinityTest_collect);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_infinityTest_back:
                finish();
                break;
            case R.id.rl_infinityTest_write:
                // Reopens the popup with the paths saved for the current page, or with null when
                // that page has none yet; the popup's buttons call back into the cases below.
                ArrayList<DrawPath> mSavePath = drwaPaths.get(vp_infinityTest.getCurrentItem());
                drawPopwindow = new DrawPopwindow(InfinityTestActivity.this, mSavePath);
                drawPopwindow.setOnClickListener(InfinityTestActivity.this);
                drawPopwindow.showAsDropDown(view);
                break;
            case R.id.rl_infinityTest_collect:
                // The icon's tag carries the collect state: a tag of "0" calls collect with true,
                // and any other tag calls it with false.
                if (iv_infinityTest_collect.getTag().equals("0")) {
                    NetUtils.collect(subjectId, iv_infinityTest_collect, true, rl_infinityTest_collect, true);
                } else {
                    NetUtils.collect(subjectId, iv_infinityTest_collect, false, rl_infinityTest_collect, true);
                }
                break;
            case R.id.rl_infinityTest_share:
                // HTML tags are stripped from the description before it goes to the share popup.
                SharePopwindow s = new SharePopwindow(InfinityTestActivity.this, subjectId, 2, StringUtils.delHTMLTag(subjectDes));
                s.showAtLocation(view, Gravity.TOP, 0, 0);
                break;
            case R.id.tv_infinityTest_analysis:
                // Analysis is opened for the current subject only, passed as a one-element id
                // list.
                Intent intent = new Intent(getApplicationContext(), AnalysisActivity.class);
                ArrayList<String> subjectIds = new ArrayList<>();
                subjectIds.add(subjectId);
                intent.putStringArrayListExtra("subjectIds", subjectIds);
                startActivity(intent);
                break;
            case R.id.tv_infinityTest_next:
                nextPager();
                break;
            case R.id.img_x_close:
                // Saves the popup's paths under the current page before dismissing, so reopening
                // the popup on this page restores the sketch.
                drwaPaths.put(vp_infinityTest.getCurrentItem(), drawPopwindow.paintView.savePath);
                drawPopwindow.dismiss();
                break;
            case R.id.img_trash_can:
                drawPopwindow.paintView.removeAllPaint();
                // After clear, undo and redo, the popup's top bar is refreshed through updataTop.
                drawPopwindow.updataTop();
                break;
            case R.id.img_cancel_left:
                drawPopwindow.paintView.undo();
                drawPopwindow.updataTop();
                break;
            case R.id.img_recover_right:
                drawPopwindow.paintView.redo();
                drawPopwindow.updataTop();
                break;
        }
    }

    /**
     * Moves to the next page while one remains; on the last page it sets the button text and
     * finishes. In both cases the bottom bar is hidden afterwards.
     */
    private void nextPager() {
        if (currentPositon < (subjectList.size() - 1)) {
            vp_infinityTest.setCurrentItem(vp_infinityTest.getCurrentItem() + 1, true);
        } else if (currentPositon == (subjectList.size() - 1)) {
            tv_infinityTest_next.setText("结束测试");
            finish();
        }
        setBottomState(false);
    }

    /**
     * Shows the bottom bar for true and hides it with GONE for false; nextPager always passes
     * false.
     */
    public void setBottomState(boolean state) {
        if (state) {
            ll_infinityTest_bottom.setVisibility(View.VISIBLE);
        } else {
            ll_infinityTest_bottom.setVisibility(View.GONE);
        }
    }
}
