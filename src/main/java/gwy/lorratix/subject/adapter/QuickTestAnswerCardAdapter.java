/*
 * Shows a quick-test answer card as numbered circles, one per answerInfo entry. A circle is orange
 * when its entry has chosen answers and white-stroked when it has none. Taps are passed to the
 * optional OnItemClickLitener with the tapped view and its current position.
 */
package gwy.lorratix.subject.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gwy.lorratix.app.R;
import gwy.lorratix.subject.bean.AnswerCard;

public class QuickTestAnswerCardAdapter extends RecyclerView.Adapter<QuickTestAnswerCardAdapter.ViewHolder> {
    private Activity mContext;
    private AnswerCard answerCard;
    public QuickTestAnswerCardAdapter(Activity context, AnswerCard answerCard) {
        this.mContext = context;
        this.answerCard = answerCard;
    }

    public interface OnItemClickLitener
    {
        void onItemClick(View view, int position);
    }

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView answer;

        public ViewHolder(View view) {
            super(view);
            answer = (TextView) view.findViewById(R.id.tv_answerCardItem);

        }

    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_answer_card,parent,false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The click listener is attached only when one is set before binding. A listener set later
        // applies once rows are rebound.
        if (mOnItemClickLitener != null)
        {
            holder.answer.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Uses the layout position read at click time, so the reported index matches
                    // where the row is now.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.answer, pos);
                }
            });

        }
        // An empty choseAnswers list counts as unanswered. Any chosen answer turns the circle
        // orange.
        if (answerCard.answerInfo.get(position).choseAnswers.size() <= 0) {
            holder.answer.setBackgroundResource(R.drawable.bak_circle_stroke_05_white_ffffff);
        }else {
            holder.answer.setBackgroundResource(R.drawable.circle_orange_ffbc42);
        }
        // Numbers are 1-based, so position 0 shows "1".
        holder.answer.setText(String.valueOf(position + 1));

    }

    @Override
    public int getItemCount() {
        // A missing card or answerInfo gives an empty grid instead of throwing.
        return answerCard != null && answerCard.answerInfo != null ? answerCard.answerInfo.size() : 0;
    }
}
