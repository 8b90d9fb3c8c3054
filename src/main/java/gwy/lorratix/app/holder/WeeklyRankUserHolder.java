/*
 * Renders one row of a weekly ranking from a UserRanck: rank label, nickname, correct-answer
 * count, round avatar and VIP marks, with a highlighted background for the top rows. A tap on the
 * row opens UserSpaceActivity for that user, and the listener reads tData at tap time.
 */
package gwy.lorratix.app.holder;

import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.subject.activity.UserSpaceActivity;
import gwy.lorratix.subject.bean.UserRanck;
import gwy.lorratix.app.utils.CircleTransform;

public class WeeklyRankUserHolder extends BaseViewHolder<UserRanck> {

    private TextView tv_my_rank_num;
    private TextView tv_user_name;
    private TextView tv_right_answer_count;
    private ImageView iv_user_img,iv_answer_vip_header;
    private View header_circle_answer;
    private LinearLayout ll_root;
    public WeeklyRankUserHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void refreshView() {
        // Positions 0, 1 and 2, the first three rows, get the yellow background. Any other
        // position, including a negative one, gets the normal background. Both cases are set
        // explicitly so a recycled row never keeps the highlight.
        if(position >= 0 && position <= 2){
            ll_root.setBackgroundResource(R.drawable.sp_rank_user_yellow);
        }else{
            ll_root.setBackgroundResource(R.drawable.sp_rank_user_nor);
        }
        tv_right_answer_count.setText(String.valueOf(tData.getRight_num()));
        tv_user_name.setText(tData.getNickname());
        // Html.fromHtml turns the B tags into bold styling, and the rank index sits between a
        // fixed prefix and suffix.
        tv_my_rank_num.setText(Html.fromHtml("<B>第"+tData.getRank_index()+"名</B>"));
        // Glide loads the avatar URL and applies CircleTransform before the image reaches
        // iv_user_img.
        Glide.with(MyApplication.getContext()).load(tData.getImage_url()).transform(new CircleTransform(MyApplication.getContext())).into(iv_user_img);
        refreshVipStatus();
        ll_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyApplication.getContext(), UserSpaceActivity.class);
                intent.putExtra("userid",tData.getUser_id());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApplication.getContext().startActivity(intent);
            }
        });
    }

    private void refreshVipStatus() {
        if(tData!= null){
            // Only vip 1 counts as VIP. Any other value hides the ring and the badge and resets
            // the name colour, so a recycled row never keeps VIP styling.
            if(tData.getVip() == 1){
                header_circle_answer.setVisibility(View.VISIBLE);
                iv_answer_vip_header.setVisibility(View.VISIBLE);
                tv_user_name.setTextColor(Color.parseColor("#FF5F2E"));
            }else{
                iv_answer_vip_header.setVisibility(View.GONE);
                header_circle_answer.setVisibility(View.GONE);
                tv_user_name.setTextColor(Color.parseColor("#333333"));
            }
        }
    }

    @Override
    public void initView(View rootView) {
        ll_root = (LinearLayout) rootView.findViewById(R.id.rl_item_root);
        tv_my_rank_num = (TextView) rootView.findViewById(R.id.tv_my_rank_num);
        tv_user_name = (TextView) rootView.findViewById(R.id.tv_user_name);
        tv_right_answer_count = (TextView) rootView.findViewById(R.id.tv_right_answer_count);
        iv_user_img = (ImageView) rootView.findViewById(R.id.iv_user_img);
        iv_answer_vip_header = (ImageView) rootView.findViewById(R.id.iv_answer_vip_header);
        header_circle_answer = rootView.findViewById(R.id.header_circle_answer);
    }
}
