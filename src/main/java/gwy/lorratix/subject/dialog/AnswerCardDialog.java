/*
 * Shows an answer card as a bottom sheet half the screen tall, listing each question of the
 * current paper as a numbered cell so the user can jump to it, pause, or submit. The constructor
 * used decides the mode. With a real-exam activity the cells are grouped into titled sections, one
 * per TureTest, and a tap calls setCurrentPosition. With a quick-test activity a single flat grid
 * drives that activity's ViewPager. Taps on the paper-number label, the commit button and the
 * pause row all go through onClick, which forwards to whichever owning activity is set.
 */
package gwy.lorratix.subject.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.utils.ScreenUtils;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.views.SpaceItemDecoration;
import gwy.lorratix.subject.activity.QuickTestActivity;
import gwy.lorratix.subject.activity.TureTestActivity;
import gwy.lorratix.subject.adapter.QuickTestAnswerCardAdapter;
import gwy.lorratix.subject.bean.AnswerCard;
import gwy.lorratix.subject.bean.TureTest;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.util.ArrayList;

public class AnswerCardDialog extends Dialog implements View.OnClickListener {

    private TextView iv_answerCardDialog_number;
    /**
     * Only one of quickTestActivity and tureTestActivity is set, by the constructor used, and the
     * other stays null; the null checks below pick the mode from that.
     */
    private QuickTestActivity quickTestActivity;
    private QuickTestAnswerCardAdapter quickTestAnswerCardAdapter;
    private AnswerCard answerCard;
    private TureTestActivity tureTestActivity;
    private ArrayList<TureTest> tureTests;
    /**
     * Per section, the index in the whole paper of that section's first question; entry i goes
     * with tureTests.get(i).
     */
    private ArrayList<Integer> postions;
    public TextView tv_answerDialog_time;
    private LinearLayout ll_test_pause;
    /**
     * Only the real-exam constructor sets this, so a quick-test dialog keeps false and always
     * shows the pause row and commit button.
     */
    private boolean isSimulate;
    private SectionedRecyclerViewAdapter sectionAdapter;

    public AnswerCardDialog(QuickTestActivity quickTestActivity, AnswerCard answerCard) {
        super(quickTestActivity);
        this.quickTestActivity = quickTestActivity;
        this.answerCard = answerCard;
    }

    /**
     * Section titles by index; initView reads types[i] for each TureTest, so there can be at most
     * five sections.
     */
    private String[] types = {"常识判断", "言语理解", "数量关系", "判断推理", "资料分析"};

    public AnswerCardDialog(TureTestActivity tureTestActivity, ArrayList<TureTest> tureTests, ArrayList<Integer> postions, boolean isSimulate) {
        super(tureTestActivity);
        this.tureTestActivity = tureTestActivity;
        this.tureTests = tureTests;
        this.postions = postions;
        this.isSimulate = isSimulate;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        View view = View.inflate(MyApplication.getContext(), R.layout.dialog_answer_card, null);
        setContentView(view);
        initView();
        // Window setup runs after setContentView and initView: a transparent background so the
        // layout's own shape shows, full width, half the screen height, anchored to the bottom
        // edge.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight(MyApplication.getContext()) / 2);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);
    }

    private void initView() {
        tv_answerDialog_time = (TextView) findViewById(R.id.tv_answerDialog_time);
        iv_answerCardDialog_number = (TextView) findViewById(R.id.iv_answerCardDialog_number);
        // The number label is filled from whichever owner is not finishing; if neither qualifies,
        // the label keeps its layout text.
        if (tureTestActivity != null && !tureTestActivity.isFinishing()) {
            iv_answerCardDialog_number.setText(tureTestActivity.getPagerNumber());
        } else if (quickTestActivity != null && !quickTestActivity.isFinishing()) {
            iv_answerCardDialog_number.setText(quickTestActivity.getPagerNumber());
        }
        RecyclerView gv_answerCardDialog_list = (RecyclerView) findViewById(R.id.gv_answerCardDialog_list);
        if (tureTestActivity != null) {
            sectionAdapter = new SectionedRecyclerViewAdapter();
            // Each TureTest becomes one section whose title, data and starting offset share index
            // i, so postions needs at least as many entries as tureTests.
            for (int i = 0; i < tureTests.size(); i++) {
                sectionAdapter.addSection(new MovieSection(types[i], tureTests.get(i), postions.get(i)));
            }
            GridLayoutManager glm = new GridLayoutManager(getContext(), 5);
            // Headers span all five columns and cells take one each, so a section of 7 questions
            // lays out as a full-width title row, then a row of 5 and a row of 2.
            glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    switch (sectionAdapter.getSectionItemViewType(position)) {
                        case SectionedRecyclerViewAdapter.VIEW_TYPE_HEADER:
                            return 5;
                        default:
                            return 1;
                    }
                }
            });
            gv_answerCardDialog_list.setLayoutManager(glm);
            gv_answerCardDialog_list.addItemDecoration(new SpaceItemDecoration(ScreenUtils.dp2px(getContext(), 20)));
            gv_answerCardDialog_list.setAdapter(sectionAdapter);
        } else {
            // Quick-test mode has no sections: a plain five-column grid whose adapter position is
            // passed straight to the ViewPager as the page index.
            GridLayoutManager mgr = new GridLayoutManager(getContext(), 5);
            gv_answerCardDialog_list.setLayoutManager(mgr);
            quickTestAnswerCardAdapter = new QuickTestAnswerCardAdapter(quickTestActivity, answerCard);
            gv_answerCardDialog_list.setAdapter(quickTestAnswerCardAdapter);
            quickTestAnswerCardAdapter.setOnItemClickLitener(new QuickTestAnswerCardAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                    quickTestActivity.vp_quickTest.setCurrentItem(position);
                    dismiss();
                }
            });
        }


        Button btn_answerCardDialog_commit = (Button) findViewById(R.id.btn_answerCardDialog_commit);
        ll_test_pause = (LinearLayout) findViewById(R.id.ll_test_pause);
        // Both controls are made visible and clickable only here, so in simulate mode they stay as
        // the layout declares them and never reach onClick.
        if (!isSimulate) {
            ll_test_pause.setVisibility(View.VISIBLE);
            ll_test_pause.setOnClickListener(this);
            btn_answerCardDialog_commit.setVisibility(View.VISIBLE);
            btn_answerCardDialog_commit.setOnClickListener(this);
        }


        iv_answerCardDialog_number.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_answerCardDialog_number:
                dismiss();
                break;
            case R.id.btn_answerCardDialog_commit:
                if (tureTestActivity != null) {
                    // Commit hands off to the owner: a real exam calls commit(), a quick test
                    // calls onBack(2); the dialog itself does not dismiss here.
                    tureTestActivity.commit();
                } else {
                    quickTestActivity.onBack(2);
                }
                break;
            case R.id.ll_test_pause:
                // Pause stops the owner's handler first, then shows the owner's own pause dialog
                // on top; this card is left open underneath.
                if (tureTestActivity != null) {
                    tureTestActivity.pauseHandler();
                    tureTestActivity.subjectPauseDialog.show();
                } else if (quickTestActivity != null) {
                    quickTestActivity.pauseHandler();
                    quickTestActivity.subjectPauseDialog.show();
                }
                break;
        }
    }

    /**
     * Cell holder: rootView takes the tap, answer shows the question number and its answered
     * state.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private final View rootView;
        private final TextView answer;

        public ItemViewHolder(View view) {
            super(view);

            this.rootView = view;
            this.answer = (TextView) view.findViewById(R.id.tv_answerCardItem);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final TextView title;

        public HeaderViewHolder(View view) {
            super(view);
            this.title = (TextView) view.findViewById(R.id.tv_answer_type);
        }
    }

    /**
     * One section of the real-exam card: a header with the part title, then one cell per question
     * of its TureTest, with pos shifting local positions to paper-wide indexes.
     */
    class MovieSection extends StatelessSection {

        String title;
        TureTest tureTest;
        int pos;

        public MovieSection(String title, TureTest tureTest, int pos) {
            super(R.layout.list_item_answer_type, R.layout.list_item_answer_card);
            this.title = title;
            this.tureTest = tureTest;
            this.pos = pos;
        }

        @Override
        public int getContentItemsTotal() {
            // The cell count comes from this TureTest's examDetailInfo, while answered state is
            // read from the activity's answerCard at the shifted index.
            return tureTest.result.examDetailInfo.size();
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            // The local position is shifted by pos into the paper-wide index: with pos 20, the
            // first cell is labelled 21 and reads answerInfo index 20.
            itemHolder.answer.setText(String.valueOf(pos + position + 1));
            // A question counts as answered once its choseAnswers list is non-empty: orange filled
            // circle, otherwise a white outline.
            if (tureTestActivity.answerCard.answerInfo.get(pos + position).choseAnswers.size() <= 0) {
                itemHolder.answer.setBackgroundResource(R.drawable.bak_circle_stroke_05_white_ffffff);
            } else {
                itemHolder.answer.setBackgroundResource(R.drawable.circle_orange_ffbc42);
            }
            itemHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Jumps the exam to the same paper-wide index used for the label, then closes
                    // the card.
                    tureTestActivity.setCurrentPosition(pos + position);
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
}
