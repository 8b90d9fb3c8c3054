/*
 * Caches the three text views of the weekly-rank title row, found by id once in the constructor,
 * so an adapter can set rank, per and rightNum text directly.
 */
package gwy.lorratix.subject.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import gwy.lorratix.app.R;

public class WeekRankTitleHolder extends RecyclerView.ViewHolder {
	
	public TextView rank;
	public TextView per;
	public TextView rightNum;
	
	public WeekRankTitleHolder(View view) {
		super(view);
		rank = (TextView) view.findViewById(R.id.tv_weekRank_rank);
		per = (TextView) view.findViewById(R.id.tv_weekRank_per);
		rightNum= (TextView) view.findViewById(R.id.tv_weekRank_rightNum);
	}
	
}
