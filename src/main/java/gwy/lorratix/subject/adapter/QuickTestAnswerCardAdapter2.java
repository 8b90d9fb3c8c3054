/*
 * Shows an answer card as numbered circles in a RecyclerView, in one of two modes fixed at
 * construction. When errorPos is given, each item is a red circle labelled with a stored
 * zero-based index plus one. Otherwise each errorStates entry gives one circle, labelled with its
 * position plus one and coloured by its state. getItemCount and onBindViewHolder both choose the
 * mode by whether errorPos is null.
 */
package gwy.lorratix.subject.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;

import java.util.ArrayList;

public class QuickTestAnswerCardAdapter2 extends RecyclerView.Adapter<QuickTestAnswerCardAdapter2.ViewHolder>{
    private Activity mContext;

    private ArrayList<Integer> errorStates;
    private ArrayList<Integer> errorPos;

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public QuickTestAnswerCardAdapter2(Activity context, ArrayList<Integer> errorStates) {
        this.mContext = context;
        this.errorStates=errorStates;
    }

    public QuickTestAnswerCardAdapter2(Activity context, ArrayList<Integer> errorStates,ArrayList<Integer> errorPos) {
        this.mContext = context;
        this.errorStates=errorStates;
        this.errorPos=errorPos;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_answer_card, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The listener is attached only while binding, so a callback set after items are bound
        // reaches them only once they are rebound.
        if(mOnItemClickLitener != null){
            holder.answer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position at tap time rather than using the bound position, which
                    // can be stale after items move.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.answer,pos);
                }
            });
        }

        if(errorPos!=null){
            // Stored indices are zero-based: an errorPos of [2, 7] shows circles labelled 3 and 8.
            holder.answer.setText(String.valueOf(errorPos.get(position)+1));

            holder.answer.setBackgroundResource(R.drawable.circle_red);
            holder.answer.setTextColor(MyApplication.getContext().getResources().getColor(R.color.white_ffffff));
        }else{
            holder.answer.setText(String.valueOf(position+1));
            // A state of 0 draws a red circle with white text; any other value draws a light
            // circle with gray text.
            if(errorStates.get(position)==0){
                holder.answer.setBackgroundResource(R.drawable.circle_red);
                holder.answer.setTextColor(MyApplication.getContext().getResources().getColor(R.color.white_ffffff));
            }else{
                holder.answer.setBackgroundResource(R.drawable.bak_circle_white_f9f9f9);
                holder.answer.setTextColor(MyApplication.getContext().getResources().getColor(R.color.gray_666666));
            }
        }
    }

    @Override
    public int getItemCount() {
        return errorPos!=null?errorPos.size():errorStates.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView answer;

        public ViewHolder(View view) {
            super(view);
            answer = (TextView) view.findViewById(R.id.tv_answerCardItem);
        }
    }

    public interface OnItemClickLitener{
        void onItemClick(View view , int position);
    }
}
