/*
 * Bottom sheet dialog showing an answer card for one of two test screens, picking its layout from
 * which constructor was used. With a QuickTestActivity it fills a five-column grid from an
 * AnswerCard through QuickTestAnswerCardAdapter. With a TureTestActivity it builds five sectioned
 * groups whose headers span the full row. Tapping a cell moves the owning activity to that
 * question and dismisses the dialog. The pause area and commit button call back into whichever
 * activity is set, and are only enabled outside simulate mode.
 */
package gwy.lorratix.app.dialog;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.QuickTestActivity;
import gwy.lorratix.app.activity.TureTestActivity;
import gwy.lorratix.app.bean.AnswerCard;
import gwy.lorratix.app.bean.TureTest;
import com.example.utils.ScreenUtils;
import gwy.lorratix.app.views.SpaceItemDecoration;
import gwy.lorratix.app.views.adapters.QuickTestAnswerCardAdapter;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class AnswerCardDialog extends DialogFragment implements View.OnClickListener {

    public TextView tv_answerDialog_time;
    private LinearLayout ll_test_pause;
    private TextView iv_answerCardDialog_number;
    private View view;

    private QuickTestActivity quickTestActivity;
    private AnswerCard answerCard;
    private QuickTestAnswerCardAdapter quickTestAnswerCardAdapter;
    private TureTestActivity tureTestActivity;
    private ArrayList<TureTest> tureTests;
    private ArrayList<Integer> postions;
    private SectionedRecyclerViewAdapter sectionAdapter;
    /**
     * Five section header titles; index i is paired with tureTests.get(i) and postions.get(i) when
     * sections are built.
     */
    private String[] types = new String[]{"\u5e38\u8bc6\u5224\u65ad", "\u8a00\u8bed\u7406\u89e3", "\u6570\u91cf\u5173\u7cfb",
            "\u5224\u65ad\u63a8\u7406", "\u8d44\u6599\u5206\u6790"};
    /**
     * When true, the pause area and commit button are left untouched, so their layout visibility
     * stands and no click listener is attached.
     */
    private boolean isSimulate;
    public AnswerCardDialog() {
        // 空的构造函数  不可删除

    }

    public AnswerCardDialog(QuickTestActivity quickTestActivity, AnswerCard answerCard) {
        this.quickTestActivity = quickTestActivity;
        this.answerCard = answerCard;
    }

    /**
     * positions holds the zero-based index of each section's first question within the whole
     * paper, so the list must line up with tureTests.
     */
    public AnswerCardDialog(TureTestActivity tureTestActivity, ArrayList<TureTest> tureTests,
                            ArrayList<Integer> positions, boolean isSimulate) {
        this.tureTestActivity = tureTestActivity;
        this.tureTests = tureTests;
        this.postions = positions;
        this.isSimulate = isSimulate;

    }

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_answer_card, null);
        initView();
        // ColorDrawable(0) is fully transparent, so only the inflated layout's own background
        // shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    /**
     * The activity reference decides the mode: a non-null tureTestActivity selects the sectioned
     * grid; otherwise quickTestActivity and answerCard are used.
     */
    private void initView() {
        tv_answerDialog_time = (TextView) view.findViewById(R.id.tv_answerDialog_time);
        iv_answerCardDialog_number = (TextView) view.findViewById(R.id.iv_answerCardDialog_number);
        // The page label is only set when the owning activity is not already finishing.
        if (tureTestActivity != null && !tureTestActivity.isFinishing()) {
            iv_answerCardDialog_number.setText(tureTestActivity.getPagerNumber());
        } else if (quickTestActivity != null && !quickTestActivity.isFinishing()) {
            iv_answerCardDialog_number.setText(quickTestActivity.getPagerNumber());
        }
        RecyclerView gv_answerCardDialog_list = (RecyclerView) view.findViewById(R.id.gv_answerCardDialog_list);
        if (tureTestActivity != null) {
            sectionAdapter = new SectionedRecyclerViewAdapter();
            // Exactly five sections are added, so tureTests and postions must each hold at least
            // five entries or get(i) throws.
            for (int i = 0; i < 5; i++) {
                sectionAdapter.addSection(new MovieSection(types[i], tureTests.get(i), postions.get(i)));
            }
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 5);
            // Headers return 5, the full span count, so each section title takes a whole row and
            // its items start on a fresh row below it.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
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
            gv_answerCardDialog_list.setLayoutManager(gridLayoutManager);
            // Adds 20dp of spacing, converted to pixels for the current screen, between grid
            // cells.
            gv_answerCardDialog_list.addItemDecoration(new SpaceItemDecoration(ScreenUtils.dp2px(getContext(), 20)));
            gv_answerCardDialog_list.setAdapter(sectionAdapter);
        } else {
            // 创建网格LayoutManager
            GridLayoutManager mgr = new GridLayoutManager(getContext(), 5);
            // 设置LayoutManager
            gv_answerCardDialog_list.setLayoutManager(mgr);
            quickTestAnswerCardAdapter = new QuickTestAnswerCardAdapter(getActivity(), answerCard);
            gv_answerCardDialog_list.setAdapter(quickTestAnswerCardAdapter);
            quickTestAnswerCardAdapter.setOnItemClickLitener(new QuickTestAnswerCardAdapter.OnItemClickLitener() {

                @Override
                public void onItemClick(View view, int position) {
                    // The flat grid position maps directly to the ViewPager page index.
                    quickTestActivity.vp_quickTest.setCurrentItem(position);
                    dismiss();
                }
            });
        }
        Button btn_answerCardDialog_commit = (Button) view.findViewById(R.id.btn_answerCardDialog_commit);
        ll_test_pause = (LinearLayout) view.findViewById(R.id.ll_test_pause);
        if (!isSimulate) {
            ll_test_pause.setVisibility(View.VISIBLE);
            ll_test_pause.setOnClickListener(this);
            btn_answerCardDialog_commit.setVisibility(View.VISIBLE);
            btn_answerCardDialog_commit.setOnClickListener(this);
        }
        iv_answerCardDialog_number.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizes the window to the full screen width and 70% of its height, pinned to the bottom; a
        // 1920-pixel-tall display gives a 1344-pixel-tall dialog.
        DisplayMetrics dm = new DisplayMetrics();
        android.view.WindowManager.LayoutParams wlp = getDialog().getWindow()
                .getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        getDialog().getWindow().setLayout(dm.widthPixels, (int) (dm.heightPixels * 0.7));
        getDialog().getWindow().setAttributes(wlp);
        // 设置点击dialog外部可取消
        getDialog().setCanceledOnTouchOutside(true);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the BottomDialog style before any view is created, which is why this runs in
        // onCreate.
        setStyle(STYLE_NO_TITLE, R.style.BottomDialog);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_answerCardDialog_commit:
                if (tureTestActivity != null) {
                    // Commit goes to the true-test activity when present; otherwise
                    // quickTestActivity.onBack is called with 2.
                    tureTestActivity.commit();
                } else {
                    quickTestActivity.onBack(2);
                }
                break;
            // Tapping the page number label closes the dialog.
            case R.id.iv_answerCardDialog_number:
                dismiss();
                break;
            case R.id.ll_test_pause:
                if (tureTestActivity != null) {
                    // Pauses the activity's handler first, then shows the activity's own pause
                    // dialog through its fragment manager; this dialog itself stays open.
                    tureTestActivity.pauseHandler();
                    tureTestActivity.subjectPauseDialog.show(tureTestActivity.getSupportFragmentManager(), null);
                } else if (quickTestActivity != null) {
                    quickTestActivity.pauseHandler();
                    quickTestActivity.subjectPauseDialog.show(quickTestActivity.getSupportFragmentManager(), null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * One section per question type, rendering tureTest's exam details as numbered cells offset by
     * pos.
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
            // Each entry in examDetailInfo becomes one numbered cell in this section.
            return tureTest.result.examDetailInfo.size(); // number of items of this section
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {

            return new ItemViewHolder(view);
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            // Local position is shifted by the section start; with pos 20, the first cell shows 21
            // and reads answerInfo index 20.
            itemHolder.answer.setText(String.valueOf(pos + position + 1));
            // An empty choseAnswers list marks the question as unanswered and gives it the
            // outlined circle; any chosen answer gives the filled orange circle.
            if (tureTestActivity.answerCard.answerInfo.get(pos + position).choseAnswers.size() <= 0) {
                itemHolder.answer.setBackgroundResource(R.drawable.bak_circle_stroke_05_white_ffffff);

            } else {
                itemHolder.answer.setBackgroundResource(R.drawable.circle_orange_ffbc42);

            }
            itemHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Jumps the activity to the absolute question index, not the index within this
                    // section.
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

    /**
     * Holds the title text view of a section header row.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        private final TextView title;

        public HeaderViewHolder(View view) {
            super(view);

            title = (TextView) view.findViewById(R.id.tv_answer_type);
        }
    }

    /**
     * Keeps the whole cell view so the click area covers the entire cell, not just the number
     * text.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        private final TextView answer;
        private final View rootView;

        public ItemViewHolder(View view) {
            super(view);
            rootView = view;
            answer = (TextView) view.findViewById(R.id.tv_answerCardItem);
        }
    }
}
