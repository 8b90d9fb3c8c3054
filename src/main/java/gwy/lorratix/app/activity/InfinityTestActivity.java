/*
 * Runs an endless practice session over the SubjectInfo list passed in the intent. For each
 * question it builds a blank AnswerCardData and a four-zero option-length list, and shows all
 * questions in a non-swiping pager through TestFragmentAdapter. Page changes update
 * currentPositon, subjectId and subjectDes, which the collect, share and analysis buttons read,
 * and also refresh the collect icon through NetUtils. Pen drawings are kept per page in drwaPaths,
 * keyed by pager index. They are handed to the pen popup when it opens and saved back when it
 * closes. Registration on TestBus happens in onCreate only when the subject list is present, and
 * onDestroy undoes it.
 */
package gwy.lorratix.app.activity;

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

import gwy.lorratix.app.R;
import gwy.lorratix.app.bean.AnswerCard;
import gwy.lorratix.app.bean.SubjectInfo;
import gwy.lorratix.app.bus.TestBus;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.NetUtils;
import com.example.utils.StringUtils;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.subject.view.DrawPath;
import gwy.lorratix.app.views.NoScrollViewPager;
import gwy.lorratix.app.views.adapters.TestFragmentAdapter;
import gwy.lorratix.app.window.DrawPopwindow;
import gwy.lorratix.app.window.SharePopwindow;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 无尽模式
 */
public class InfinityTestActivity extends AppCompatActivity implements View.OnClickListener{
    private RelativeLayout rl_infinityTest_back,rl_infinityTest_write,rl_infinityTest_collect,rl_infinityTest_share;
    private NoScrollViewPager vp_infinityTest;
    private LinearLayout ll_infinityTest_bottom;
    private TextView tv_infinityTest_analysis,tv_infinityTest_next;

    /**
     * Index-aligned with subjectList, one entry per question. The same list instance becomes
     * answerCard.answerInfo and is passed to the adapter.
     */
    public ArrayList<AnswerCard.AnswerCardData> answerInfo=new ArrayList<>();
    private ArrayList<SubjectInfo> subjectList;
    /**
     * Index-aligned with subjectList; each inner list starts as four zeros, one per option slot.
     */
    private ArrayList<ArrayList<Integer>> longStates=new ArrayList<>();//选项内容长度标识集合
    private AnswerCard answerCard;
    private DrawPopwindow drawPopwindow;
    /**
     * Keyed by pager index. A page has no entry until the pen popup is closed with X on it, so
     * lookups for an untouched page return null.
     */
    private HashMap<Integer,ArrayList<DrawPath>> drwaPaths=new HashMap<>();
    private String subjectId;//题目id
    private String subjectDes;//题目描述
    //收藏相关
    private ImageView iv_infinityTest_collect;

    /**
     * Starts at 0, the first page, and is otherwise changed only in onPageSelected; nextPager
     * compares it with the list size.
     */
    private int currentPositon;

    private TestBus testBus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infinity_test);
        // Without the subjectInfos extra all setup is skipped, including bus registration. That is
        // why onDestroy checks testBus for null.
        if(getIntent().getSerializableExtra("subjectInfos")!=null){
            CacheUtils.putBoolean(getApplicationContext(),"Test_Click_State",true);
            subjectList= (ArrayList<SubjectInfo>) getIntent().getSerializableExtra("subjectInfos");
            answerCard=new AnswerCard();
            testBus=TestBus.getInstance();
            testBus.register(this);
            initView();
            initFragment();
            initListener();
        }
    }
    @Override
    protected void onDestroy() {
        if(testBus!=null){
            testBus.unregister(this);
        }
        super.onDestroy();
    }

    private void initView(){
        ViewUtils.titleTrans(this);
        rl_infinityTest_back= (RelativeLayout) findViewById(R.id.rl_infinityTest_back);
        rl_infinityTest_write= (RelativeLayout) findViewById(R.id.rl_infinityTest_write);
        rl_infinityTest_collect= (RelativeLayout) findViewById(R.id.rl_infinityTest_collect);
        iv_infinityTest_collect= (ImageView) findViewById(R.id.iv_infinityTest_collect);
        rl_infinityTest_share= (RelativeLayout) findViewById(R.id.rl_infinityTest_share);
        vp_infinityTest= (NoScrollViewPager) findViewById(R.id.vp_infinityTest);
        ll_infinityTest_bottom= (LinearLayout) findViewById(R.id.ll_infinityTest_bottom);
        tv_infinityTest_analysis= (TextView) findViewById(R.id.tv_infinityTest_analysis);
        tv_infinityTest_next= (TextView) findViewById(R.id.tv_infinityTest_next);
    }

    private void initFragment(){
        //初始配置answerCard
        for(int i=0;i<subjectList.size();i++){
            // AnswerCardData is an inner class, so each instance is created against the answerCard
            // that owns it.
            AnswerCard.AnswerCardData data=answerCard.new AnswerCardData();
            data.subjectId=subjectList.get(i).subjectId;
            // An empty chosen item and a cost time of "0" mark the question as not yet answered.
            data.choseItem="";
            data.correctItem=subjectList.get(i).correctItem;
            data.costTime="0";
            data.section_code=subjectList.get(i).section_code;
            answerInfo.add(data);

            ArrayList<Integer> longState=new ArrayList<>();
            for(int j=0;j<4;j++){
                longState.add(0);
            }
            longStates.add(longState);
        }
        answerCard.paperId="";
        // The adapter is only set when the paperTypeId extra is non-empty. Otherwise the pager
        // stays empty and subjectId stays null.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("paperTypeId"))){
            answerCard.paperTypeId=getIntent().getStringExtra("paperTypeId");
            answerCard.paperName="无尽模式";
            answerCard.answerInfo=answerInfo;
            TestFragmentAdapter commonFragmentPagerAdapter=new TestFragmentAdapter(getSupportFragmentManager(),subjectList,answerCard.answerInfo,longStates,true,answerCard.paperName,answerCard.paperTypeId);
            vp_infinityTest.setAdapter(commonFragmentPagerAdapter);
            vp_infinityTest.setCurrentItem(0);
            // Requires at least one subject, since get(0) throws on an empty list. Later pages set
            // these fields in onPageSelected.
            subjectDes=subjectList.get(0).subjectDes;
            subjectId=subjectList.get(0).subjectId;
            NetUtils.getCollectState(InfinityTestActivity.this,subjectId,iv_infinityTest_collect);//初始化收藏状态
        }
    }

    private void initListener(){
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
                currentPositon=position;
                // These per-page values are what the collect, share and analysis clicks act on.
                subjectId=subjectList.get(currentPositon).subjectId;
                subjectDes=subjectList.get(currentPositon).subjectDes;
                //改变收藏状态
                NetUtils.getCollectState(InfinityTestActivity.this,subjectId,iv_infinityTest_collect);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_infinityTest_back:
                finish();
                break;
            case R.id.rl_infinityTest_write:
                //点击笔
                ArrayList<DrawPath> mSavePath = drwaPaths.get(vp_infinityTest.getCurrentItem());
                drawPopwindow=new DrawPopwindow(InfinityTestActivity.this,mSavePath);
                drawPopwindow.setOnClickListener(this);
                drawPopwindow.showAsDropDown(view);
                break;
            // The icon's tag string picks the direction: "0" calls NetUtils.collect with true, and
            // any other tag calls it with false.
            case R.id.rl_infinityTest_collect:
                //点击收藏-进入收藏接口
                if(iv_infinityTest_collect.getTag().equals("0")){
                    //收藏
                    NetUtils.collect(this,subjectId,iv_infinityTest_collect,true,rl_infinityTest_collect,true);
                }else{
                    //取消收藏
                    NetUtils.collect(this,subjectId,iv_infinityTest_collect,false,rl_infinityTest_collect,true);
                }
                break;
            case R.id.rl_infinityTest_share:
                //点击分享
                SharePopwindow sharePopwindow=new SharePopwindow(InfinityTestActivity.this,subjectId,2, StringUtils.delHTMLTag(subjectDes));
                sharePopwindow.showAtLocation(view, Gravity.TOP,0,0);
                break;
            case R.id.tv_infinityTest_analysis:
                //点击解析
                Intent intent=new Intent(getApplicationContext(), AnalysisActivity.class);
                // The analysis screen receives a list holding only the current question's id.
                ArrayList<String> subjectIds=new ArrayList<>();
                subjectIds.add(subjectId);
                intent.putStringArrayListExtra("subjectIds",subjectIds);
                startActivity(intent);
                break;
            case R.id.tv_infinityTest_next:
                //点击下一题
                nextPager();
                break;
            // These four ids are the pen popup's buttons. They reach this method because the popup
            // was given this activity as its click listener. X stores the paint view's savePath
            // under the current page index, which restores the drawing when the pen is reopened on
            // that page.
            case R.id.img_x_close:
                //点击笔X
                drwaPaths.put(vp_infinityTest.getCurrentItem(),drawPopwindow.paintView.savePath);
                drawPopwindow.dismiss();
                break;
            case R.id.img_trash_can:
                //点击笔垃圾桶
                drawPopwindow.paintView.removeAllPaint();
                drawPopwindow.updataTop();
                break;
            case R.id.img_cancel_left:
                //点击笔cancel
                drawPopwindow.paintView.undo();
                drawPopwindow.updataTop();
                break;
            case R.id.img_recover_right:
                //点击笔right
                drawPopwindow.paintView.redo();
                drawPopwindow.updataTop();
                break;
        }
    }

    /**
     * Example with five questions (positions 0 to 4): at position 3 the pager animates to 4, and
     * at position 4 the button text changes and the activity finishes. The bottom bar is hidden in
     * every case.
     */
    private void nextPager() {
        if(currentPositon<subjectList.size()-1){
            vp_infinityTest.setCurrentItem(vp_infinityTest.getCurrentItem()+1,true);
        }else if(currentPositon==subjectList.size()-1){
            tv_infinityTest_next.setText("结束测试");
            finish();
        }
        setBottomState(false);
    }

    /**
     * 设置按钮区域显示状态
     *
     * @param b
     */
    public void setBottomState(boolean b) {
        // True shows the bar; false uses GONE, which also removes its layout space. Inside this
        // class only nextPager calls it, always with false.
        if(b){
            ll_infinityTest_bottom.setVisibility(View.VISIBLE);
        }else{
            ll_infinityTest_bottom.setVisibility(View.GONE);
        }
    }
}
