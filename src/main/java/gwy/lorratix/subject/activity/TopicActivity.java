/*
 * Shows a two-tab quick-test picker over a pager that holds two TopicType1Fragment instances. Tab
 * clicks move the pager, swap the tab background and paper type id, and swap the per-tab pick
 * through switchSelection. The start button launches QuickTestActivity with sectionCode,
 * paperTypeId and title extras. A non-empty section_code or typeName in the public fields is used;
 * otherwise the defaults for the shown tab are sent.
 */
package gwy.lorratix.subject.activity;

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
import gwy.lorratix.app.adapter.CommonFragmentPagerAdapter;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.app.views.NoScrollViewPager;
import gwy.lorratix.subject.fragment.TopicType1Fragment;

import java.util.ArrayList;

public class TopicActivity extends AppCompatActivity implements View.OnClickListener{

    private RelativeLayout rl_topic_back;
    private LinearLayout ll_topic_tabs;
    private View view_topic_tab1;
    private View view_topic_tab2;
    private TextView tv_topic_start;
    private NoScrollViewPager vp_topic_pager;

    public String section_code;
    public String typeName;

    public String defaultCode1;
    public String defaultName1;
    public String defaultCode2;
    public String defaultName2;

    /**
     * Starts at the first tab's value, so pressing start before any tab click sends the first
     * tab's paper type.
     */
    private String paperTypeId="201607301639232601224301";
    private ArrayList<ILazyTabFragment> fragments;
    private int currentPos=0;//0 for the first tab, 1 for the second
    /**
     * Indexed by tab position, these hold the saved pick of whichever tab is not shown; they start
     * as null entries.
     */
    private String[] pickedCodes = new String[2];
    private String[] pickedNames = new String[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic);
        // Views must be found before initListener attaches click handlers to them, so this order
        // matters.
        initView();
        initListener();
        initPager();
    }

    private void initView(){
        ViewUtils.titleTrans(TopicActivity.this);

        rl_topic_back= (RelativeLayout) findViewById(R.id.rl_topic_back);
        ll_topic_tabs= (LinearLayout) findViewById(R.id.ll_topic_tabs);
        view_topic_tab1 = findViewById(R.id.view_topic_tab1);
        view_topic_tab2 = findViewById(R.id.view_topic_tab2);
        tv_topic_start = (TextView) findViewById(R.id.tv_topic_start);
        vp_topic_pager= (NoScrollViewPager) findViewById(R.id.vp_topic_pager);
    }

    private void initListener(){
        rl_topic_back.setOnClickListener(this);
        view_topic_tab1.setOnClickListener(this);
        view_topic_tab2.setOnClickListener(this);
        tv_topic_start.setOnClickListener(this);
    }

    private void initPager(){
        fragments = new ArrayList<>();
        // Fragment order must match tab positions: argument 1 sits at pager index 0 and argument 2
        // at index 1.
        fragments.add(new  TopicType1Fragment(1));
        fragments.add(new  TopicType1Fragment(2));
        CommonFragmentPagerAdapter commonFragmentPagerAdapter = new CommonFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        vp_topic_pager.setAdapter(commonFragmentPagerAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_topic_back:
                this.finish();
                break;
            case R.id.view_topic_tab1:
                // This must run before currentPos is updated, because switchSelection files the
                // current pick under the old position.
                switchSelection(0);
                currentPos = 0;
                paperTypeId = "201607301639232601224301";
                ll_topic_tabs.setBackgroundResource(R.drawable.exam_select_tab1);
                vp_topic_pager.setCurrentItem(0,true);
                break;
            case R.id.view_topic_tab2:
                switchSelection(1);
                currentPos = 1;
                paperTypeId = "201609271721417481770429";
                ll_topic_tabs.setBackgroundResource(R.drawable.exam_select_tab2);
                vp_topic_pager.setCurrentItem(1,true);
                break;
            case R.id.tv_topic_start:
                // The inner Intent is copied into a new one, so the extras below go on the outer
                // copy that is started.
                Intent  intent = new Intent(new Intent(getApplicationContext(),QuickTestActivity.class));
                // A non-empty section_code (the shown tab's pick) overrides the tab defaults; if
                // currentPos were ever outside 0 and 1, no sectionCode extra would be sent.
                if(!TextUtils.isEmpty(section_code)){
                    intent.putExtra("sectionCode",section_code);
                }else {
                    if(currentPos==0){
                        intent.putExtra("sectionCode",defaultCode1);
                    }else if(currentPos==1){
                        intent.putExtra("sectionCode",defaultCode2);
                    }
                }
                // The paper type is always sent, whichever tab the fallback chose.
                intent.putExtra("paperTypeId",paperTypeId);
                if(!TextUtils.isEmpty(typeName)){
                    intent.putExtra("title",typeName);
                }else {
                    if(currentPos==0){
                        intent.putExtra("title",defaultName1);
                    }else if(currentPos==1){
                        intent.putExtra("title",defaultName2);
                    }
                }
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Each tab keeps its own pick: the shown tab's section_code and typeName are put aside and
     * the other tab's are brought back, so a pick never leaks into the other paper type.
     */
    private void switchSelection(int pos) {
        // Example: on tab 0 with section_code "A", tapping tab 1 stores "A" in pickedCodes[0] and
        // loads pickedCodes[1], which is null the first time, so start falls back to defaultCode2.
        // Tapping the tab that is already shown stores and reloads the same values.
        pickedCodes[currentPos] = section_code;
        pickedNames[currentPos] = typeName;
        section_code = pickedCodes[pos];
        typeName = pickedNames[pos];
    }
}
