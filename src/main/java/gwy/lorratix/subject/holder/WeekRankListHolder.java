/*
 * Holds the views of one weekly-rank list row. The constructor finds the root layout, rank number,
 * user name, right-answer count, avatar, VIP header image and header circle by id once. An adapter
 * can then set them through these public fields without searching the view tree on every bind.
 */
package gwy.lorratix.subject.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import gwy.lorratix.app.R;

public class WeekRankListHolder extends RecyclerView.ViewHolder {
	public LinearLayout ll_root;
	public TextView tv_my_rank_num;
	public TextView tv_user_name;
	public TextView tv_right_answer_count;
	public SimpleDraweeView iv_user_img;
	public ImageView iv_answer_vip_header;
	public View header_circle_answer;
	
	public WeekRankListHolder(View view) {
		super(view);
		// Each cast assumes the inflated layout holds that widget type under the id; otherwise
		// construction throws ClassCastException.
		ll_root = (LinearLayout) view.findViewById(R.id.rl_item_root);
		tv_my_rank_num = (TextView) view.findViewById(R.id.tv_my_rank_num);
		tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
		tv_right_answer_count = (TextView) view.findViewById(R.id.tv_right_answer_count);
		iv_user_img = (SimpleDraweeView) view.findViewById(R.id.iv_user_img);
		iv_answer_vip_header = (ImageView) view.findViewById(R.id.iv_answer_vip_header);
		header_circle_answer = view.findViewById(R.id.header_circle_answer);
	}
	
}
