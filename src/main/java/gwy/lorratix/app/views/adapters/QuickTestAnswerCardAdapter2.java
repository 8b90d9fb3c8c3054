/*
 * Draws an answer card of numbered circles in one of two modes, chosen by which constructor was
 * used. With errorPos, it shows only the listed question indices, each labelled 1-based and drawn
 * red. Without it, it shows every question: red when errorStates holds 0 at that index, and light
 * gray otherwise. getItemCount makes the same choice, so one list drives both the labels and the
 * row count. Taps report the holder's position within whichever list is shown, not the question
 * index.
 */
package gwy.lorratix.app.views.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;

import java.util.ArrayList;

public class QuickTestAnswerCardAdapter2 extends RecyclerView.Adapter<QuickTestAnswerCardAdapter2.ViewHolder> {
    private Activity mContext;
    private OnItemClickLitener mOnItemClickLitener;

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
    /**
     * Per-question state read by position: 0 is drawn red, and any other value is drawn light
     * gray.
     */
    private ArrayList<Integer> errorStates;
    /**
     * Zero-based question indices to show; when non-null, this list overrides errorStates for both
     * the count and the labels.
     */
    private ArrayList<Integer> errorPos;

    public QuickTestAnswerCardAdapter2(Activity context, ArrayList<Integer> errorStates){
        this.mContext = context;
        this.errorStates = errorStates;
    }

    public QuickTestAnswerCardAdapter2(Activity context, ArrayList<Integer> errorStates, ArrayList<Integer> errorPos){
        this.mContext = context;
        this.errorStates = errorStates;
        this.errorPos = errorPos;
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener){
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public QuickTestAnswerCardAdapter2.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_answer_card,parent, false);
        return new QuickTestAnswerCardAdapter2.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final QuickTestAnswerCardAdapter2.ViewHolder holder, final int position) {
        if(mOnItemClickLitener != null){
            holder.answer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    // The position here is the holder's current position in the shown list.
                    mOnItemClickLitener.onItemClick(holder.answer,pos);
                }
            });
        }
        // Example: errorPos [2, 5] gives two red circles labelled "3" and "6".
        if(errorPos != null){
            holder.answer.setText(String.valueOf(errorPos.get(position) + 1));
            holder.answer.setBackgroundResource(R.drawable.circle_red);
            // Text color is set in every branch together with the background, so a recycled circle
            // does not keep white text on a gray fill.
            holder.answer.setTextColor(MyApplication.getContext().getResources().getColor(R.color.white_ffffff));
        }else {
            holder.answer.setText(String.valueOf(position + 1));
            // Example: errorStates [1, 0, 1] gives circle "1" gray, circle "2" red and circle "3"
            // gray.
            if(errorStates.get(position) == 0) {
                holder.answer.setBackgroundResource(R.drawable.circle_red);
                holder.answer.setTextColor(MyApplication.getContext().getResources().getColor(R.color.white_ffffff));
            }else {
                holder.answer.setBackgroundResource(R.drawable.bak_circle_white_f9f9f9);
                holder.answer.setTextColor(MyApplication.getContext().getResources().getColor(R.color.gray_666666));
            }
        }
    }

    @Override
    public int getItemCount() {
        // Makes the same mode choice as onBindViewHolder, so positions always index into the list
        // that is being shown.
        return errorPos != null ? errorPos.size() : errorStates.size() ;
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        TextView answer;

        public ViewHolder(View view) {
            super(view);
            answer =(TextView)view.findViewById(R.id.tv_answerCardItem);
        }
    }
}
