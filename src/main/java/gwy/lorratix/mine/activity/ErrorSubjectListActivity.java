package gwy.lorratix.mine.activity;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gwy.lorratix.app.R;
import gwy.lorratix.app.bus.CommonBus;
import gwy.lorratix.app.views.adapters.SubjectTypeAdapter;
import gwy.lorratix.base.activity.BaseListActivity;
import gwy.lorratix.mine.bus.ErrorPracticeBus;
import gwy.lorratix.mine.bus.SubjectTypeBus;
import gwy.lorratix.mine.fragment.ErrorSubjectListFragment;

/**
 * 我的错题：顶部六个题型（选中后发 SubjectTypeBus），中间错题列表，底部"开始练习"（发 ErrorPracticeBus）
 */
public class ErrorSubjectListActivity extends BaseListActivity {

    private SubjectTypeAdapter subjectTypeAdapter;

    @Override
    public String getTitleText() {
        return getResources().getString(R.string.error_note);
    }

    @Override
    public void initTopLayout() {
        RecyclerView typeList = new RecyclerView(this);
        typeList.setLayoutManager(new GridLayoutManager(this, 6));
        subjectTypeAdapter = new SubjectTypeAdapter();
        subjectTypeAdapter.setClickPos(0);
        subjectTypeAdapter.setOnItemClickLitener(new SubjectTypeAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int pos) {
                subjectTypeAdapter.setClickPos(pos);
                SubjectTypeBus subjectTypeBus = new SubjectTypeBus();
                // 申论是单独的组卷类型，没有题型代码；行测的题型按 SubjectTypeAdapter 的顺序
                // （常识判断、言语理解与表达、数量关系、判断推理、资料分析）对应题型代码
                // 00、01、03、04、02，与真题按题型加载的顺序相同
                if (pos == 5) {
                    subjectTypeBus.setPaperTypeId("201609271721417481770429");
                    subjectTypeBus.setSectionCode(null);
                } else {
                    subjectTypeBus.setPaperTypeId("201607301639232601224301");
                    subjectTypeBus.setSectionCode(new String[]{"00", "01", "03", "04", "02"}[pos]);
                }
                CommonBus.getInstance().post(subjectTypeBus);
            }
        });
        typeList.setAdapter(subjectTypeAdapter);
        topLayout.addView(typeList, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void initFragment() {
        loadPager(new ErrorSubjectListFragment());
    }

    @Override
    public void initBottomLayout() {
        TextView startButton = new TextView(this);
        startButton.setText("开始练习");
        startButton.setGravity(Gravity.CENTER);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ErrorPracticeBus errorPracticeBus = new ErrorPracticeBus();
                errorPracticeBus.setStartPractice(true);
                CommonBus.getInstance().post(errorPracticeBus);
            }
        });
        bottomLayout.addView(startButton, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
