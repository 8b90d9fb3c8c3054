/*
 * Shows an answer card as a bottom sheet half the screen tall over an AnalysisActivity, so the
 * user can jump to a question. It has two modes. When typeNames is given, each name becomes a
 * section with a full-width header and five-column number cells. Otherwise a flat five-column grid
 * is built by QuickTestAnswerCardAdapter2 from errorStates1. Tapping a cell moves the activity's
 * pager and closes the dialog; tapping the top area or the number text only closes it.
 */
package gwy.lorratix.app.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.utils.ScreenUtils;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.views.SpaceItemDecoration;
import gwy.lorratix.subject.activity.AnalysisActivity;
import gwy.lorratix.subject.adapter.QuickTestAnswerCardAdapter2;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.util.ArrayList;

/**
 * 答题卡
 *
 */
public class AnalysisCardDialog extends Dialog {

    /**
     * Host screen that supplies the pager number and receives the jumps; when it is null, initView
     * is skipped and the dialog shows a bare layout.
     */
    private AnalysisActivity analysisActivity;
    private RecyclerView gv_analysisDialog_list;
    public TextView tv_analysisDialog_time;
    private RelativeLayout rl_analysisDialog_top; // 上部文字区域
    private TextView iv_analysisDialog_number;
    private QuickTestAnswerCardAdapter2 quickTestAnswerCardAdapter;

    private SectionedRecyclerViewAdapter sectionAdapter;
    //知识点名称
    private ArrayList<String> typeNames;
    /**
     * Parallel to typeNames: entry i holds the states for section i, indexed by the same item
     * position as the matching subjectNums entry.
     */
    private ArrayList<ArrayList<Integer>> errorStates;
    /**
     * Entry i holds the question numbers shown in section i; its size sets that section's item
     * count.
     */
    private ArrayList<ArrayList<Integer>> subjectNums = new ArrayList<>();

    /**
     * 快速出题
     */
    private ArrayList<String> subjectIds;
    /**
     * Flat-mode data; errorPositions decides which QuickTestAnswerCardAdapter2 constructor is
     * used.
     */
    private ArrayList<Integer> errorStates1, errorPositions;

    /**
     * Sectioned-mode constructor: a non-null typeNames makes initView build sections.
     */
    public AnalysisCardDialog(AnalysisActivity analysisActivity, ArrayList<String> typeNames, ArrayList<ArrayList<Integer>> errorStates, ArrayList<ArrayList<Integer>> subjectNums) {
        super(analysisActivity);
        this.analysisActivity = analysisActivity;
        this.typeNames = typeNames;
        this.errorStates = errorStates;
        this.subjectNums = subjectNums;
    }

    /**
     * Flat-mode constructor: typeNames stays null, so initView takes the flat branch.
     */
    public AnalysisCardDialog(AnalysisActivity analysisActivity, ArrayList<String> subjectIds, ArrayList<Integer> errorStates, ArrayList<Integer> errorPositions, boolean isError) {
        super(analysisActivity);
        this.analysisActivity = analysisActivity;
        this.subjectIds = subjectIds;
        this.errorStates1 = errorStates;
        this.errorPositions = errorPositions;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        View view = View.inflate(MyApplication.getContext(), R.layout.dialog_anaylisis_card, null);
        setContentView(view);

        // Every view lookup and listener below needs the host activity, so they are set up only
        // when it exists.
        if (analysisActivity != null)
            initView();

        Window dialogWindow = getWindow();
        // A colour value of 0 is fully transparent, so the layout's own background shows instead
        // of the default dialog frame.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));

        // 设置对话框大小
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight(MyApplication.getContext()) / 2);
        // 对话框显示在底部
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;

        // The gravity edit only takes effect once the attributes are written back to the window.
        dialogWindow.setAttributes(lp);
    }

    /**
     * 初始化界面控件
     */
    private void initView() {
        rl_analysisDialog_top = (RelativeLayout) findViewById(R.id.rl_analysisDialog_top);
        rl_analysisDialog_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        iv_analysisDialog_number = (TextView) findViewById(R.id.iv_analysisDialog_number);
        iv_analysisDialog_number.setText(analysisActivity.getPagerNumber());

        tv_analysisDialog_time = (TextView) findViewById(R.id.tv_analysisDialog_time);
        gv_analysisDialog_list = (RecyclerView) findViewById(R.id.gv_analysisDialog_list);
        // The mode is chosen by whether typeNames was passed, not by which other lists are set.
        if (typeNames != null) {
            sectionAdapter = new SectionedRecyclerViewAdapter();
            for (int i = 0; i < typeNames.size(); i++) {
                // Reads index i from all three lists, so errorStates and subjectNums need at least
                // typeNames.size() entries or this throws.
                sectionAdapter.addSection(new MovieSection(typeNames.get(i), errorStates.get(i), subjectNums.get(i)));
            }
            GridLayoutManager glm = new GridLayoutManager(getContext(), 5);
            glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Headers take all 5 spans, so each title sits on its own row; a section of 7
                    // items lays out as a header row, a full row of 5 and a row of 2, and the next
                    // header starts a new row.
                    switch (sectionAdapter.getSectionItemViewType(position)) {
                        case SectionedRecyclerViewAdapter.VIEW_TYPE_HEADER:
                            return 5;
                        default:
                            return 1;
                    }
                }
            });
            gv_analysisDialog_list.setLayoutManager(glm);

            // 20 dp converted to pixels for the gap between cells.
            gv_analysisDialog_list.addItemDecoration(new SpaceItemDecoration(ScreenUtils.dp2px(getContext(), 20)));
            gv_analysisDialog_list.setAdapter(sectionAdapter);
        } else {
            GridLayoutManager mgr = new GridLayoutManager(getContext(), 5);
            gv_analysisDialog_list.setLayoutManager(mgr);

            if (errorPositions != null)
                quickTestAnswerCardAdapter = new QuickTestAnswerCardAdapter2(analysisActivity, errorStates1, errorPositions);
            else
                quickTestAnswerCardAdapter = new QuickTestAnswerCardAdapter2(analysisActivity, errorStates1);
            gv_analysisDialog_list.setAdapter(quickTestAnswerCardAdapter);

            quickTestAnswerCardAdapter.setOnItemClickLitener(new QuickTestAnswerCardAdapter2.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Flat mode uses the adapter position directly as the pager page.
                    analysisActivity.vp_analysis.setCurrentItem(position);
                    dismiss();
                }
            });
        }

        // The number text is a second close target, along with the top area.
        iv_analysisDialog_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * One knowledge-point section: a header with the title and one cell per entry in pos.
     */
    class MovieSection extends StatelessSection {
        String title;
        ArrayList<Integer> errorState;
        ArrayList<Integer> pos;

        public MovieSection(String title, ArrayList<Integer> errorState, ArrayList<Integer> pos) {
            super(R.layout.list_item_answer_type, R.layout.list_item_answer_card);

            this.title = title;
            this.errorState = errorState;
            this.pos = pos;
        }

        @Override
        public int getContentItemsTotal() {
            // The count comes from pos; errorState is read at the same index, so it must be at
            // least as long.
            return pos.size();
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;

            // The cell shows the question number from pos, not its position within the section.
            itemHolder.answer.setText(String.valueOf(pos.get(position)));
            // A state of 1 draws a light circle with grey text; any other value draws a red circle
            // with white text.
            if (errorState.get(position) == 1) {
                itemHolder.answer.setBackgroundResource(R.drawable.bak_circle_white_f9f9f9);
                itemHolder.answer.setTextColor(analysisActivity.getResources().getColor(R.color.gray_666666));
            } else {
                itemHolder.answer.setBackgroundResource(R.drawable.circle_red);
                itemHolder.answer.setTextColor(analysisActivity.getResources().getColor(R.color.white_ffffff));
            }
            itemHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the question number from pos, not the in-section position, to the
                    // activity, then closes.
                    analysisActivity.setVp(pos.get(position));
                    dismiss();
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
            return new HeaderViewHolder(view);
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            headerHolder.title.setText(title);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        private final TextView title;

        public HeaderViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tv_answer_type);
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        private final View rootView;
        private final TextView answer;

        public ItemViewHolder(View view) {
            super(view);
            // The whole item view is kept so the entire cell reacts to taps, not just the text.
            rootView = view;
            answer = (TextView) view.findViewById(R.id.tv_answerCardItem);
        }
    }
}
