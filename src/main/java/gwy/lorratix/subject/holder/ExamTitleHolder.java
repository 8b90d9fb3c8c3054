/*
 * Looks up the search, ranking, topic, answer-card, true-test, simulate, scrolling-text and
 * error-note views of a RecyclerView header row once, and exposes them as public fields for
 * binding code to fill and wire. It also lifts six numbered button images above their siblings so
 * they draw on top.
 */
package gwy.lorratix.subject.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.utils.ViewUtils;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;

public class ExamTitleHolder extends RecyclerView.ViewHolder {

    public RelativeLayout rl_exam_search;//搜索
    public TextView tv_exam_search;//搜索
    public RelativeLayout rl_exam_rankList;//入围 我的排名
    public TextView tv_exam_rank;//入围 我的排名
    public RelativeLayout ll_exam_topic;//题库
    public RelativeLayout ll_exam_answerCard;//做题卡
    public RelativeLayout ll_exam_tureTest;//真题演练
    public RelativeLayout ll_exam_simulate;//模拟
    public TextView tv_exam_scrollText;//滚动的文字
    public LinearLayout ll_exam_scroll;//滚动的文字
    public RelativeLayout ll_exam_errorNote;//错题笔记

    public ExamTitleHolder(View view) {
        super(view);
        rl_exam_search = (RelativeLayout) view.findViewById(R.id.rl_exam_search);
        tv_exam_search = (TextView) view.findViewById(R.id.tv_exam_search);
        rl_exam_rankList = (RelativeLayout) view.findViewById(R.id.rl_exam_rankList);
        tv_exam_rank = (TextView) view.findViewById(R.id.tv_exam_rank);
        ll_exam_topic = (RelativeLayout) view.findViewById(R.id.ll_exam_topic);
        ll_exam_answerCard = (RelativeLayout) view.findViewById(R.id.ll_exam_answerCard);
        ll_exam_tureTest = (RelativeLayout) view.findViewById(R.id.ll_exam_tureTest);
        ll_exam_simulate = (RelativeLayout) view.findViewById(R.id.ll_exam_simulate);
        tv_exam_scrollText = (TextView) view.findViewById(R.id.tv_exam_scrollText);
        ll_exam_scroll = (LinearLayout) view.findViewById(R.id.ll_exam_scroll);
        ll_exam_errorNote = (RelativeLayout) view.findViewById(R.id.ll_exam_errorNote);
        // Walks i from 1 through 6 and resolves each id by its resource name, iv_exam_btnImg1
        // through iv_exam_btnImg6, with ViewUtils.getViewId, because the numbered ids are built as
        // strings rather than taken from R.
        int i = 1;
        while (i < 7) {
            View bgImage = view.findViewById(ViewUtils.getViewId(MyApplication.getContext(), "iv_exam_btnImg" + String.valueOf(i)));
            // bringToFront moves the image to the end of its parent's child order, so it is drawn
            // over the siblings that share its area. If a name has no view in this row,
            // findViewById returns null and this call throws.
            bgImage.bringToFront();
            i++;
        }
    }
}
