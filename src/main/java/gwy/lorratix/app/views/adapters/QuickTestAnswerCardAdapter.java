/*
 * Draws a quiz answer card with one numbered circle per entry in answerCard.answerInfo. A circle
 * is filled orange when that question has at least one chosen answer, and outlined white
 * otherwise. Taps are forwarded to the registered listener with the holder's position at click
 * time.
 */
package gwy.lorratix.app.views.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gwy.lorratix.app.R;
import gwy.lorratix.app.bean.AnswerCard;

public class QuickTestAnswerCardAdapter extends RecyclerView.Adapter<QuickTestAnswerCardAdapter.ViewHolder> {
    private AnswerCard answerCard;
    private Activity mContext;
    private OnItemClickLitener mOnItemClickLitener;

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
    public QuickTestAnswerCardAdapter(Activity context, AnswerCard answerCard){
        this.mContext = context;
        this.answerCard = answerCard;
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener){
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_answer_card,parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if(mOnItemClickLitener != null){
            holder.answer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position at click time, not the one captured at bind.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.answer,pos);
                }
            });
        }
        // An empty choseAnswers list means unanswered; both branches set the background, so a
        // recycled circle never keeps the other state.
        if(answerCard.answerInfo.get(position).choseAnswers.size() <= 0){
            holder.answer.setBackgroundResource(R.drawable.bak_circle_stroke_05_white_ffffff);
        }else {
            holder.answer.setBackgroundResource(R.drawable.circle_orange_ffbc42);
        }
        // Labels are 1-based, so position 0 shows "1".
        holder.answer.setText(String.valueOf(position + 1));
    }

    @Override
    public int getItemCount() {
        // A missing card or a missing answer list yields zero circles instead of failing.
        return answerCard != null && answerCard.answerInfo != null ? answerCard.answerInfo.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        TextView answer;

        public ViewHolder(View view) {
            super(view);
            answer =(TextView)view.findViewById(R.id.tv_answerCardItem);
        }
    }
}
